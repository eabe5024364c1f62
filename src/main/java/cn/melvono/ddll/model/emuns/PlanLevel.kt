/*
 * Lists three plan levels, each pairing an id from 0 to 2 with a description text.
 */
package cn.melvono.ddll.model.emuns

enum class PlanLevel(val id: Int, val des: String) {

    ODER_DISCOUNT(0, "大订单折扣"),
    TYPE_DISCOUNT(1, "业态折扣"),
    CHILD_DISCOUNT(2, "子订单折扣");

}
