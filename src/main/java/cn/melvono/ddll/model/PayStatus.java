/*
 * Wrapper around a single int payment status.
 */
package cn.melvono.ddll.model;

public class PayStatus {
	/**
	 * 支付状态，0代表未支付，1代表已支付
	 */
	public int status;
}
