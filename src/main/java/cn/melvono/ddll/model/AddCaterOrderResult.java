/*
 * Carries a caterOrderId and an orderId together as one value.
 */
package cn.melvono.ddll.model;

public class AddCaterOrderResult {

    public int caterOrderId;
    public int orderId;
}
