package cn.melvono.ddll.model.emuns

/**
 * Where an order's discount comes from (the discountChannel / channelType codes).
 */
enum class DiscountChannelType(val id: Int, val des: String) {

    VIP(1, "会员折扣"),
    COMPANY(2, "企业折扣"),
    QUICK(3, "快捷折扣"),
    VIPCARD(4, "会员卡折扣");

    companion object {
        /**
         * Codes are matched by id. A code not listed gives false from every helper.
         */
        fun isMember(type: Int): Boolean = `is`(type, VIP)

        fun isCompany(type: Int): Boolean = `is`(type, COMPANY)

        fun isCard(type: Int): Boolean = `is`(type, VIPCARD)

        /**
         * Whether the code is one of the given channels.
         */
        fun `is`(type: Int, vararg types: DiscountChannelType): Boolean = types.any { it.id == type }
    }
}
