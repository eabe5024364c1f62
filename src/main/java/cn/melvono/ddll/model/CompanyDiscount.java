/*
 * A company's discount plan: a plan id, the company name, and a discount per node keyed by node
 * id, type and subtype.
 */
package cn.melvono.ddll.model;

import java.util.List;

public class CompanyDiscount {

    public int planId;
    public String companyName;
    public List<DiscountListBean> discountList;

    public static class DiscountListBean {

        public int nodeId;
        public int nodeType;
        public int nodeSubType;
        public double discount;
    }
}
