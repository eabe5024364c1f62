/*
 * Backs a screen for editing the customer details of an existing catering order: it loads the
 * order, fills the form, and sends the edits back through EditInfoPresenter. The order of calls is
 * initArguments, then initView, which creates the presenter, then initData, which requests the
 * detail that EditInfoPresenter returns through onSuccess. The complete button sends the fields
 * built by getSubmitRequest. If the server answers with auto-send-back items, a dialog lets the
 * user resend the same request flagged autoSendBack. A successful save comes back as
 * onSuccess(""), which closes the screen and posts EditInfoEvent.
 */
package cn.melvono.ddll.pages.order.edit.dining

import android.os.Bundle

import cn.melvono.ddll.R
import cn.melvono.ddll.event.EditInfoEvent
import cn.melvono.ddll.model.CaterOrderDetail
import cn.melvono.ddll.model.CustomerOrigin
import cn.melvono.ddll.model.VipPlanInfo
import cn.melvono.ddll.pages.order.make.base.BaseMakeOrderFrag
import cn.melvono.ddll_common.base.OnItemClickListener
import cn.melvono.ddll_common.model.AutoSendBack
import cn.melvono.ddll_common.widget.dialogs.OrderAutoRemiderDialog

import kotlinx.android.synthetic.main.fragment_edit_customer_info.*

import me.kaigao.utils.visible

import org.greenrobot.eventbus.EventBus

class EditCustomerInfoFrag : BaseMakeOrderFrag<EditInfoContract.MakeOrderPresenter>(), EditInfoContract.MakeOrderView {
    private var caterOrderId: Int = 0
    /**
     * Stays null until a detail arrives in onSuccess, so taps on the complete button before that
     * do nothing.
     */
    private var orderState: Int? = null
    override val contentView = R.layout.fragment_edit_customer_info
    private var caterOrderDetail: CaterOrderDetail? = null
    private var olderPlanId = 0

    private var isRelativeOrder = false

    companion object {
        /**
         * The bundle keys here must match the ones initArguments reads back.
         */
        fun newInstance(caterOderId: Int, restId: Int = 0, isRelativeOrder: Boolean): EditCustomerInfoFrag {
            val frag = EditCustomerInfoFrag()
            val bundle = Bundle()
            bundle.putInt("caterOrderId", caterOderId)
            bundle.putInt("restId", restId)
            bundle.putBoolean("isRelativeOrder",isRelativeOrder)
            frag.arguments = bundle
            return frag
        }
    }

    override fun initArguments() {
        // Throws if the fragment has no arguments, so it has to be built through newInstance.
        caterOrderId = arguments!!.getInt("caterOrderId")
        restId = arguments!!.getInt("restId")
        isRelativeOrder = arguments!!.getBoolean("isRelativeOrder",false)
    }

    override fun initView() {
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener { back() }
        mPresenter = EditInfoPresenter(this)
        btn_complete.setOnClickListener {
            if (orderState != null) {
                // Only an order whose orderState is 0 requires a phone number; for other states an
                // empty phone is submitted as-is.
                if (et_phone.text.toString().isEmpty() && orderState == 0) {
                    toast("手机号不能为空")
                    return@setOnClickListener
                }
                mPresenter?.modifyInfo(getSubmitRequest())
            }
        }
    }

    override fun initData() {
        mPresenter?.getFoodOrderDetail(caterOrderId)
    }

    override fun noUseDiscount() {

    }

    override fun onDiscountChanged() {

    }

    override fun setDiscount() {

    }

    /**
     * Only the first VIP result after a detail load skips super: it is stored in mVipInfo and
     * caterOrderDetail is cleared, so any later result goes through super.updataVipInfo.
     */
    override fun updataVipInfo(bean: VipPlanInfo) {
        if (caterOrderDetail != null) {
            mVipInfo = bean
            caterOrderDetail = null
        } else {
            super.updataVipInfo(bean)
        }
    }

    /**
     * The presenter calls this with the loaded CaterOrderDetail, and with an empty string after a
     * save succeeds; only the detail fills the form.
     */
    override fun onSuccess(t: Any?) {
        if (t is CaterOrderDetail) {
            caterOrderDetail = t
            orderState = caterOrderDetail?.orderState
            et_name.setText(t.customerName ?: "")
            et_phone.setText(t.customerPhone ?: "")
            tv_customer_origin.text = t.origin ?: ""
            planId = t.planId
            // planId may change while editing, but olderPlanId keeps the loaded value for the
            // submit request.
            olderPlanId = t.planId
            discountRelatedId = t.discountRelatedId
            butlerId =t.butlerId
            sellerId =t.salerId
            discountChannel = t.discountChannel
            // The Elvis operator binds tighter than >, so a null or empty salerString both show
            // the placeholder text.
            if (t.salerString?.length ?:0>0){
                tv_seller.text = t.salerString
            }else{
                tv_seller.text = "无"
            }
            if (t.butlerStr?.length ?:0>0){
                tv_butler.text = t.butlerStr
            }else{
                tv_butler.text = "无"
            }
            // Rebuilds the loaded origin as a list item so handleCustomerOrigin receives the same
            // kind of value as a new pick.
            val bean = CustomerOrigin.ListBean().apply {
                name = t.origin
                id = t.originId
            }
            handleCustomerOrigin(bean)
            // The enterprise row is made visible only when originId is -5; otherwise its
            // visibility is not changed here.
            if (t.originId == -5) {
                ll_enterprise.visible()
                v_enterprise.visible()
                tv_enterprise.text = t.discountRelatedName ?: ""
            }

            // The VIP tag and member plan row are shown only for discountChannel 1 or 4.
            if (discountChannel == 1 || discountChannel == 4) {
                tv_vip_tag.visible()
                tv_vip_tag.text = t.vipLevel
                ll_mem_plan.visible()
                v_mem_plan.visible()
                tv_mem_plan.text = t.discountRelatedName
            }

            // When hasThisCaterOrderOnly is false, tab 2 is selected.
            if (!t.hasThisCaterOrderOnly){
                seletTab(2)
            }
        } else {
            // Any non-detail value, including the "" sent after a successful modifyInfo, leaves
            // the screen and tells subscribers through EventBus that the info changed.
            back()
            EventBus.getDefault().post(EditInfoEvent())
        }
    }

    override fun showAutoBackInfo(list: List<AutoSendBack.AutoSendBackItem>, sendBackType: Int) {
        val dialog = OrderAutoRemiderDialog(context)
        dialog.setData(list)
        dialog.sendBackType(sendBackType)
        // Choosing a dialog item resubmits the current form with autoSendBack set, so the fields
        // are read again at that moment.
        dialog.setOnItemClickListener(OnItemClickListener {
            mPresenter?.modifyInfo(getSubmitRequest(true))
        })
        dialog.show()
    }

    /**
     * All values go as strings; for example, caterOrderId 12 with no related order and autoBack
     * false yields the base keys plus discountRelatedId, with no related-order or autoSendBack
     * keys.
     */
    private fun getSubmitRequest(autoBack: Boolean = false): java.util.HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            put("phone", et_phone.text.toString())
            put("caterOrderId", caterOrderId.toString())
            put("name", et_name.text.toString())
            put("origin", tv_customer_origin.text.toString())
            put("originId", getOriginId().toString())
            put("salerId", sellerId.toString())
            put("butlerId", butlerId.toString())
            put("planId", planId.toString())
            // olderPlanId is the plan the order had when its detail loaded.
            put("olderPlanId", olderPlanId.toString())
            // Related-order keys are added only when a related order is set.
            if (mRelativeOrder!=null){
                put("relatedOrderId",mRelativeOrder!!.orderId.toString())
                put("relatedOrderType",mRelativeOrder!!.orderType.toString())
            }
            put("discountRelatedId", discountRelatedId.toString())
            // The key is added only when true, so a first submit never carries autoSendBack.
            if (autoBack) {
                put("autoSendBack", autoBack.toString())
            }


        }
    }
}
