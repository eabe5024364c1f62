/*
 * Holds one receipt line: payment type, paid and unpaid fees and quantities, handler contact
 * details and, for account-based types, the account it is charged to.
 */
package cn.melvono.ddll.model;

public class IrregularReceipt {
	public String serialNum;
	/**
	 * 付款类型，0代表现金，1代表银行卡，2代表微信支付宝，3代表协议单位，4代表城市月结
	 */
	public int type;
	/**
	 * 消费记录等待审核的金额
	 */
	public double fee;
	/**
	 * 已付金额
	 */
	public double paidFee;
	/**
	 * 未付金额
	 */
	public double ableFee;
	/**
	 * 已结数量
	 */
	public double paidNum;
	/**
	 * 未结数量
	 */
	public double ableNum;
	/**
	 * 数量
	 */
	public double num;
	/**
	 * 单价
	 */
	public double lastFee;
	/**
	 * 余数
	 */
	public double lastNum;
	/**
	 * 经办人姓名
	 */
	public String userName;
	/**
	 * 经办人电话
	 */
	public String userPhone;
	/**
	 * 账户类型，0代表协议单位，1代表城市挂账
	 */
	public int accountType;
	/**
	 * 当type为3,4时，表示某个协议单位或城市挂账id
	 */
	public int accountId;
	public String accountName;
}
