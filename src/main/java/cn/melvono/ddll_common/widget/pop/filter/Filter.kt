/*
 * Holds one entry of a filter list, which is either a group header (isGroup) or a choosable
 * option, with isSelect as the chosen flag and pid shared by options of one set.
 */
package cn.melvono.ddll_common.widget.pop.filter

class Filter {
    var name: String = ""
    var id: Int
    var pid: Int = 0
    var isGroup = false
    var isSelect = false

    constructor(name: String, id: Int, pid: Int) {
        this.name = name
        this.id = id
        this.pid = pid
    }

    /**
     * Header-style constructor: pid stays 0 and isSelect stays false.
     */
    constructor(isGroup: Boolean, name: String, id: Int) {
        this.isGroup = isGroup
        this.name = name
        this.id = id
    }

    constructor(isGroup: Boolean, name: String, isSelect: Boolean, id: Int, pid: Int) {
        this.isGroup = isGroup
        this.name = name
        this.isSelect = isSelect
        this.id = id
        this.pid = pid
    }
}
