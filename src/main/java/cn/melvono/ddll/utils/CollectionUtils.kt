/*
 * Emptiness checks for collections that may be null.
 */
package cn.melvono.ddll.utils

/**
 * Null counts as empty.
 */
object CollectionUtils {

    fun isEmpty(c: Collection<*>?): Boolean = c == null || c.isEmpty()

    fun isNotEmpty(c: Collection<*>?): Boolean = !isEmpty(c)
}
