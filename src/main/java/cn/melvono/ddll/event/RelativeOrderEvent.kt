/*
 * Carries one untyped value, so receivers must check or cast it before use.
 */
package cn.melvono.ddll.event

class RelativeOrderEvent {
    var any: Any? = null
}
