package cn.melvono.ddll.pages.main

import cn.melvono.ddll.R
import cn.melvono.ddll.base.BaseActivity

/**
 * The main screen, opened by route /ddll/main after sign-in.
 */
class MainActivity : BaseActivity() {

    override val contentView: Int = R.layout.activity_main

    override fun initView() {
        initStatusBar()
    }

    override fun initData() {
    }
}
