package cn.melvono.ddll.model.emuns

/**
 * The system customer origins (ids 0 and below; the server's own origins have ids above 0):
 * walk-in, member and company.
 */
enum class OriginType(val value: Int, private val des: String) {

    NORMAL(-1, "散客"),
    VIP(-2, "会员"),
    COMPANY(-5, "企业");

    /**
     * des, the label shown; the enum's own name property stays the constant name.
     */
    fun getName(): String = des

    companion object {
        fun isCompany(id: Int): Boolean = `is`(id, COMPANY)

        fun isVip(id: Int): Boolean = `is`(id, VIP)

        /**
         * Plain equality on value. Server origins (ids above 0) never match.
         */
        fun `is`(id: Int, type: OriginType): Boolean = id == type.value
    }
}
