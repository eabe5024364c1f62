/*
 * Groups a channel-order flag, a list of total prices per node and sub-order type, and the list of
 * payments.
 */
package cn.melvono.ddll.model;

import java.util.List;

public class CancelInfo {

    public boolean isChannelOrder;
    public List<SubOrdersTotalPriceListBean> subOrdersTotalPriceList;
    public List<Payment> payments;

    public static class SubOrdersTotalPriceListBean {
        public int nodeId;
        public int subOrderType;
        public String nodeName;
        public double totalPrice;
    }
}
