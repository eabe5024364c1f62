/*
 * Wraps a list of companies to choose from, each with an id, a name, a type number and contact
 * details.
 */
package cn.melvono.ddll.model;

import java.util.List;

public class BusinessChoice {

    public List<ListBean> list;

    public static class ListBean {
        public int id;
        public String companyName;
        public int companyType;
        public String contactName;
        public String contactPhone;
        public String contractNum;
    }
}
