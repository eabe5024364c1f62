/*
 * Supplies layout_register as the register page; LoginAct pushes it over the login page, and its
 * setup hooks do nothing.
 */
package cn.melvono.ddll.pages.login

import cn.melvono.ddll.R
import cn.melvono.ddll.base.BaseFragment

/**
 * Des:注册页面
 */
class RegisterFrag : BaseFragment() {

    override fun getContentView(): Int {
        return R.layout.layout_register
    }

    override fun initArguments() {
    }

    override fun initView() {

    }

    override fun initData() {
    }


}
