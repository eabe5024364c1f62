package cn.melvono.ddll.event

/**
 * A pick made on a list page: type says which list (a Type value), type2 the seller/butler page's
 * mode (1 seller, otherwise butler) and any the picked item, whose class goes with the type.
 */
class SelectEvent {
    /**
     * Holds a Type.value. The default 0 matches no Type.
     */
    var type: Int = 0
    var type2: Int = 0
    var any: Any? = null

    enum class Type(val value: Int) {
        CUSTOMER(1),
        BUSINESS(2),
        SELLERORHK(3),
        VIPSELECT(4),
        OTHERCUSTOMER(5)
    }
}
