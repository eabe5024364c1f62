/*
 * Bundles a list of boards with a restPermission flag and printerTips text.
 */
package cn.melvono.ddll.model;

import java.util.List;

public class BoardListInfo {

    public boolean restPermission;
    public String printerTips;
    public List<Board> list;

}
