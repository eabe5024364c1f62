package cn.melvono.ddll_common.entity

/**
 * A row of MenuupPop: the text resource shown, the item it stands for and whether it can be
 * picked.
 */
class Label(val textRes: Int, val item: String, val enable: Boolean)
