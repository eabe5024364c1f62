/*
 * A function object that maps a board detail bean to its boardName, for use where a String mapper
 * is expected.
 */
package cn.melvono.ddll.pages.order.details.dining

import cn.melvono.ddll.model.CaterOrderDetail

internal object BoardNameMapper: (CaterOrderDetail.BoardDetailRespsBean) -> String{
    override fun invoke(bean: CaterOrderDetail.BoardDetailRespsBean): String {
        return bean.boardName
    }
}
