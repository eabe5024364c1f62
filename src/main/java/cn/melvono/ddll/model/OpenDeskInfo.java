/*
 * Holds an opened table: open time, people count, restaurant, state, the opened boards and a list
 * of integers.
 */
package cn.melvono.ddll.model;

import java.util.List;

public class OpenDeskInfo {
	public String openTime;
	public int peopleNum;
	public String restName;
	public boolean restPermission;
	public int state;
	public List<OpenBoardsBean> openBoards;

	public static class OpenBoardsBean {
		public int boardId;
		public String boardName;
	}

	public String operatorName;
	public List<Integer> list;
}
