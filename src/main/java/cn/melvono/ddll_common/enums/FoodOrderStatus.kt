package cn.melvono.ddll_common.enums

/**
 * States of a catering order: the code the server sends and the label shown for it.
 */
enum class FoodOrderStatus(val status: Int, val value: String) {

    RESERVED(0, "已预订"),
    PROGRESSING(1, "就餐中"),
    FINISHED(2, "已结束"),
    CANCELED(3, "已取消"),
    PENDING(4, "待处理"),
    REJECT(5, "已拒绝"),
    /**
     * Codes 6 and 7 are not listed, so getString gives "" for them.
     */
    RESETTLE(8, "反结账");

    companion object {
        /**
         * The label of a state code; empty for a code not listed.
         */
        fun getString(state: Int): String = values().firstOrNull { it.status == state }?.value ?: ""
    }
}
