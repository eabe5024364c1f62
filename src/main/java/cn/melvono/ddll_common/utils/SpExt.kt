package cn.melvono.ddll_common.utils

import cn.melvono.ddll_common.entity.LoginInfo

/** "key".spSave(value): the receiver form of spSave. */
fun String.spSave(value: Any) = spSave(this, value)

/**
 * A null receiver saves "null", which reads back as no user.
 */
fun LoginInfo?.spSavaUser() = spSavaUser(this)
