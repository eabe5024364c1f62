/*
 * One receipt line: pay channel id and name, fee, online and deposit flags, type and parent type
 * codes, a serial number, a payment id, and the channel's payments.
 */
package cn.melvono.ddll.model;

import java.util.List;

public class CommonReceipt {

    public int payChannelId;
    public boolean isOnLine;
    public double fee;
    public String payChannel;
    public String remark;
    public boolean depositAble;
    public List<OrderPayment.NormalPaidListBean.PaymentsBean> payments;

    public int type;
    public int parentType;

    public String serialNum;
    public long payId;
}
