/*
 * Result of a payment request: QR code HTML, trade number, a status held as a double, and a
 * success flag.
 */
package cn.melvono.ddll.model;

public class PaymentResult {
	public String qrcodeHtml;
	public String tradeNum;
	public double status;
	public boolean isSuccess;
}
