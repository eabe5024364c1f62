package cn.melvono.ddll_common.model;

import java.util.List;

/**
 * A reply part: when a change would send items back on its own, the server lists them here
 * instead of applying it; the change is sent again with autoSendBack=true once confirmed.
 */
public class AutoSendBack {

    public int sendBackType;
    /**
     * The items shown for confirmation before the change is sent again with autoSendBack=true.
     */
    public List<AutoSendBackItem> autoSendBackItems;

    public static class AutoSendBackItem {
        public String name;
        public double fee;
    }
}
