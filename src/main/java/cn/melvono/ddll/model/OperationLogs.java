package cn.melvono.ddll.model;

import java.util.List;

public class OperationLogs {
	/**
	 * 订单状态 参照 cn.melvono.ddll.Config 常量
	 */
	public int caterOrderStatus;
	public List<ListBean> list;

	public static class ListBean {
		/**
		 *  操作状态 参照 cn.melvono.ddll.Config 常量
		 */
		public int operationId;
		public String operationName;
		public String printContent;
		/**
		 * Held as a long, unlike the int dates in some other models.
		 */
		public long operationTime;
	}
}
