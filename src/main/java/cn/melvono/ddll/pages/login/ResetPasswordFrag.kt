/*
 * Supplies layout_resetpassword as the reset page; LoginAct pushes it over the login page, and its
 * setup hooks do nothing.
 */
package cn.melvono.ddll.pages.login

import cn.melvono.ddll.R
import cn.melvono.ddll.base.BaseFragment

/**
 * Des:重置密码页面
 */
class ResetPasswordFrag : BaseFragment() {

    override fun getContentView(): Int {
        return R.layout.layout_resetpassword
    }

    override fun initArguments() {
    }

    override fun initView() {

    }

    override fun initData() {
    }

}
