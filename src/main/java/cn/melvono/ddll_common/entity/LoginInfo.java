package cn.melvono.ddll_common.entity;

import java.util.List;

/**
 * The reply of user/login; it is saved whole and read back for the token that signs requests.
 */
public class LoginInfo {

    public UserBean user;
    public List<CampBean> camps;

    public static class UserBean {
        public int uid;
        public int lastCampId;
        /**
         * Read back from the saved LoginInfo to sign requests.
         */
        public String token;
    }

    public static class CampBean {
        public int campId;
        public String campName;
    }
}
