package cn.melvono.ddll_common.enums

/**
 * The actions of the order popup menu (MenuPop); type tells them apart, label is the row text.
 */
enum class MenuType(val type: Int, val label: String) {

    /**
     * Actions are told apart by type, which runs from 0 to 5.
     */
    CANCEL(0, "取消订单"),
    CHECKOUT(1, "结账"),
    PRINT(2, "打印"),
    TEMPACCOUNT(3, "临时挂账"),
    ANTICHECKOUT(4, "反结账"),
    UNDODESK(5, "撤台");

}
