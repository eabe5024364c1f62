package cn.melvono.ddll.model;

import java.util.List;

/**
 * The discount plans that may apply to an order, and the last custom price if one was set.
 */
public class SubDiscount {

    public List<ListBean> list;
    public Double lastCustomPrice;

    public static class ListBean {
        public int planId;
        public String name;
        /**
         * A DiscountChannelType id, tested with its companion helpers.
         */
        public int channelType;
    }
}
