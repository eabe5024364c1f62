/*
 * Shows an account and password form, encrypts the password with AESUtils and sends both through
 * commonsApi.login. When the result lists camps, it stores the camp id, uid and user, opens the
 * main route and finishes the host activity. The register and forgot-password links cast the host
 * to LoginAct, so this fragment must be hosted by that activity.
 */
package cn.melvono.ddll.pages.login

import cn.melvono.ddll.R
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.utils.commonsApi
import cn.melvono.ddll_common.entity.LoginInfo
import cn.melvono.ddll_common.network.exceptions.MessageException
import cn.melvono.ddll_common.network.other.RxObservable
import cn.melvono.ddll_common.utils.AESUtils
import cn.melvono.ddll_common.utils.spSavaUser
import cn.melvono.ddll_common.utils.spSave
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.layout_login.*
import me.kaigao.utils.log
import me.kaigao.utils.toast

class LoginFrag : BaseFragment() {

    override fun initArguments() {
    }

    override fun relogin() {
    }

    override fun getContentView(): Int {
        return R.layout.layout_login
    }

    var areaCode = "86"

    override fun initView() {
        tv_registered.setOnClickListener {
            (activity as LoginAct).register()
        }
        tv_forgot_pwd.setOnClickListener {
            (activity as LoginAct).resetPwd()
        }
        tv_login.setOnClickListener {
            // A request is made only when both fields are non-empty; if either is blank, the same
            // toast is shown.
            if (et_accout.text.toString().isNotEmpty() && et_password.text.toString().isNotEmpty()) {
                val aesUtils = AESUtils()
                // The password goes to login in encrypted form, as returned by encrypt.
                val password = aesUtils.encrypt(et_password.text.toString().toByteArray())
                login(et_accout.text.toString(), password)
            } else if (et_accout.text.toString().isEmpty()) {
                activity.toast("手机号或者密码不能为空")
            } else if (et_password.text.toString().isEmpty()) {
                activity.toast("手机号或者密码不能为空")
            }
        }
    }

    override fun initData() {
    }

    private fun login(account: String, pwd: String) {

        startLoading(true, false)
        // bindToLifecycle ties the request to this fragment's lifecycle, and results arrive on the
        // main thread because the handlers show toasts and navigate.
        commonsApi.login(account, pwd)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<LoginInfo>(this) {
                    override fun onSuccess(t: LoginInfo?) {
                        // A null result is ignored, leaving the user on this page.
                        if (t != null) {

                            // A login with no camps is refused with a toast, and nothing is
                            // stored.
                            if (t.camps.isNullOrEmpty())
                                toast("没有营业点。")
                            else {
                                spSave("campId", t.user.lastCampId)
                                // LoginAct checks this uid on the next launch to skip the login
                                // page.
                                spSave("uid", t.user.uid)
                                spSavaUser(t)
                                ARouter.getInstance().build("/ddll/main").navigation()
                                activity?.finish()
                            }
                        }
                    }

                    override fun doError(e: MessageException) {
                        // The base error handling runs first, then the message is logged.
                        super.doError(e)
                        e.message.log()
                    }
                })
    }
}
