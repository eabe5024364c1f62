/*
 * Wraps a list of camps, each with ids, counts, addresses, date text, type codes and a payment QR
 * code URL; isSelect carries a selection flag next to that data.
 */
package cn.melvono.ddll.model;

import java.util.List;

public class CampsInfo {

    public List<CampsBean> camps;

    public static class CampsBean {
        public int campId;
        public int applyNum;
        public String campName;
        public int campType;
        public String requestDate;
        public String endDate;
        public int days;
        public int hotelType;
        public int userType;
        public String userAddress;
        public String campAddress;
        public int networkNum;
        public String alipayQrcodeUrl;
        public int type;
        public boolean isSelect;
    }
}
