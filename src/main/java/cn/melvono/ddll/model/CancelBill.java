/*
 * Name and amount pair, set once through the constructor.
 */
package cn.melvono.ddll.model;

public class CancelBill {
    public String name;
    public double money;

    public CancelBill(String name, double money) {
        this.name = name;
        this.money = money;
    }
}
