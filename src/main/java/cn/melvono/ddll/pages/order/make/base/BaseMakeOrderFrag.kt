/*
 * Runs the customer section of an order-making screen: phone, name, customer origin, company or
 * member plan, seller and butler. Typing a phone number asks the presenter for VIP discount data.
 * The result is applied in updataVipInfo, which sets planId, discountRelatedId and discountName
 * and then calls onDiscountChanged so subclasses can react. Choices made on pushed list fragments
 * come back as EventBus events to the onEvent overloads, which can arrive between the register
 * call in onViewCreated and the unregister call in onDestroyView. A relative-order event fills the
 * fields from an existing order and disables editing until the hand-input tab resets everything.
 */
package cn.melvono.ddll.pages.order.make.base

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.melvono.ddll.R
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.RelativeOrderEvent
import cn.melvono.ddll.event.SelectEvent
import cn.melvono.ddll.model.BusinessChoice
import cn.melvono.ddll.model.CompanyDiscount
import cn.melvono.ddll.model.CustomerOrigin
import cn.melvono.ddll.model.EmployeeList
import cn.melvono.ddll.model.RelativeOrderList
import cn.melvono.ddll.model.VipPlanInfo
import cn.melvono.ddll.model.VipSelect
import cn.melvono.ddll.model.emuns.DiscountChannelType
import cn.melvono.ddll.model.emuns.OriginType
import cn.melvono.ddll.pages.order.make.common.CompanyListFrag
import cn.melvono.ddll.pages.order.make.common.CustomerOriginListFrag
import cn.melvono.ddll.pages.order.make.common.RelativeOrderListFrag
import cn.melvono.ddll.pages.order.make.common.SellerOrHouseKeeperFrag
import cn.melvono.ddll.pages.order.make.common.VipSelectFrag
import cn.melvono.ddll.utils.CollectionUtils
import cn.melvono.ddll_common.widget.MTextWatcher

import me.kaigao.utils.gone
import me.kaigao.utils.visible

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Subclasses fix the presenter type T, assign mPresenter and implement noUseDiscount, setDiscount
 * and onDiscountChanged. The public ids hold the current selection that those callbacks can read.
 */
abstract class BaseMakeOrderFrag<T : BaseMakeOrderPresenter> : BaseFragment(), BaseMakeOrderView {

    var nodeId: Int = 0
    var orderId: Int = 0
    var orderType: Int = 0
    var planId: Int = 0
    var sellerId = 0
    var discountChannel: Int = 0
    var discountName: String? = null
    /**
     * Holds a vipId, a cardId, a company id from handleBusiness, or a relative order's value; 0
     * means no discount target.
     */
    var discountRelatedId: Int = 0
    var butlerId = 0
    var companyId = 0
    var restId = 0
    var canRefresh: Boolean = true

    /**
     * 0 is hand input, 1 selects neither tab, and any other value is the relative-order tab. Only
     * 0 leaves the inputs editable.
     */
    private var currentTabPosition = 0

    /**
     * Non-null while an existing order is applied. The phone watcher checks it, so filling
     * et_phone from that order does not start a lookup.
     */
    protected var mRelativeOrder: RelativeOrderList.ListBean? = null

    /**
     * The last lookup result, null until the first one arrives. The member-plan row ignores taps
     * while it is null.
     */
    var mVipInfo: VipPlanInfo? = null

    var mPresenter: T? = null

    // Views of the customer section, looked up in the fragment's layout on each access
    private val et_phone: EditText get() = view!!.findViewById<EditText>(R.id.et_phone)
    /**
     * Each getter uses view!!, so touching any of these when the fragment has no view throws
     * NullPointerException.
     */
    private val et_name: EditText get() = view!!.findViewById<EditText>(R.id.et_name)
    private val ll_customer_origin: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.ll_customer_origin)
    private val ll_enterprise: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.ll_enterprise)
    private val ll_mem_plan: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.ll_mem_plan)
    private val ll_seller: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.ll_seller)
    private val ll_butler: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.ll_butler)
    private val tv_relative: TextView get() = view!!.findViewById<TextView>(R.id.tv_relative)
    private val tv_hand_input: TextView get() = view!!.findViewById<TextView>(R.id.tv_hand_input)
    private val tv_butler: TextView get() = view!!.findViewById<TextView>(R.id.tv_butler)
    private val tv_seller: TextView get() = view!!.findViewById<TextView>(R.id.tv_seller)
    private val tv_customer_origin: TextView get() = view!!.findViewById<TextView>(R.id.tv_customer_origin)
    private val tv_enterprise: TextView get() = view!!.findViewById<TextView>(R.id.tv_enterprise)
    private val tv_mem_plan: TextView get() = view!!.findViewById<TextView>(R.id.tv_mem_plan)
    private val tv_vip_tag: TextView get() = view!!.findViewById<TextView>(R.id.tv_vip_tag)
    private val v_mem_plan: View get() = view!!.findViewById<View>(R.id.v_mem_plan)
    private val v_enterprise: View get() = view!!.findViewById<View>(R.id.v_enterprise)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Event handlers write to views, so registration lasts exactly as long as the view.
        EventBus.getDefault().register(this)
        et_phone.addTextChangedListener(object : MTextWatcher() {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Lookups run only for manual entry with a non-company origin. An emptied field is
                // treated as a lookup with no VIP user, which takes the reset branch of
                // updataVipInfo.
                if (mRelativeOrder == null && !OriginType.isCompany(getOriginId())) {
                    if (s.isNullOrEmpty()) {
                        updataVipInfo(VipPlanInfo())
                    } else {
                        // Every text change sends a new request. No debouncing is done here.
                        mPresenter?.getVipDiscount(s.toString(), 0, 1)
                    }

                }
            }

        })

        ll_customer_origin.setOnClickListener {
            addToStack(CustomerOriginListFrag.newInstance())
        }
        ll_enterprise.setOnClickListener {
            addToStack(CompanyListFrag())
        }
        ll_mem_plan.setOnClickListener {
            if (mVipInfo == null) return@setOnClickListener

            addToStack(VipSelectFrag().apply {
                val bundle = Bundle()
                // VipSelectFrag gets the typed phone, with orderId and orderType fixed at 0. Its
                // choice comes back as a VIPSELECT SelectEvent, which goes to handleVipPlan.
                bundle.putString("phone", et_phone.text.toString())
                bundle.putInt("orderId", 0)
                bundle.putInt("orderType", 0)
                arguments = bundle
            })
        }
        ll_seller.setOnClickListener {
            addToStack(SellerOrHouseKeeperFrag().apply {
                val bundle = Bundle()
                // Type 1 asks for a seller. The same value comes back as event.type2, where 1 sets
                // sellerId.
                bundle.putInt("type", 1)
                arguments = bundle
            })
        }
        ll_butler.setOnClickListener {
            addToStack(SellerOrHouseKeeperFrag().apply {
                val bundle = Bundle()
                // Type 2 asks for a butler. Any type2 other than 1 sets butlerId.
                bundle.putInt("type", 2)
                arguments = bundle
            })
        }
        tv_relative.setOnClickListener {
            addToStack(RelativeOrderListFrag())
        }
        tv_hand_input.setOnClickListener {
            // Already on the hand-input tab, so there is nothing to reset.
            if (currentTabPosition == 0) return@setOnClickListener
            // Cleared before et_phone is emptied so the watcher is not blocked by a relative
            // order. updataVipInfo is also called explicitly below, so the reset happens even when
            // the watcher skips it because of a company origin.
            mRelativeOrder = null
            et_name.setText("")
            et_phone.setText("")
            setOriginType(OriginType.NORMAL)
            butlerId = 0
            tv_butler.text = "无"
            sellerId = 0
            tv_seller.text = "无"
            updataVipInfo(VipPlanInfo())
            seletTab(0)
        }
        seletTab(0)
    }

    /**
     * The plan is picked in this order. First comes the VIP user's own level, when defaultPlanId
     * equals vipUser.planId. Next comes the first card whose planId equals defaultPlanId. Example:
     * defaultPlanId 7, user planId 3, cards with planIds 5 and 7 picks the second card, giving
     * discountRelatedId = its cardId and a name of "cardName serial". With no user or no match,
     * the reset block at the end runs.
     */
    override fun updataVipInfo(vipInfo: VipPlanInfo) {
        mVipInfo = vipInfo
        val vipUser = vipInfo.vipUser
        val cards = vipInfo.cards
        val defaultPlanId = vipInfo.defaultPlanId
        if (vipUser != null) {
            et_name.setText(vipUser.vipName)
            // mVipInfo is already set, so a VIP origin goes through showVipPlanInfo, which applies
            // the same plan. onDiscountChanged can therefore run twice for one result.
            setOriginType(if (vipUser.isIsVip) OriginType.VIP else OriginType.NORMAL)
            val vipLevelName = vipUser.vipLevelName
            setVipShow(true, vipLevelName)
            if (vipInfo.defaultPlanId == vipUser.planId) {
                discountRelatedId = vipUser.vipId
                planId = vipUser.planId
                discountName = vipUser.vipLevelName
                showVipCard(discountName)
                onDiscountChanged()
                return
            }
            if (CollectionUtils.isNotEmpty(cards)) {
                for (bean in cards) {
                    if (bean.planId != null && bean.planId == defaultPlanId) {
                        discountRelatedId = bean.cardId
                        planId = bean.planId
                        discountName = "${bean.cardName} ${bean.cardSerialNum}"
                        showVipCard(discountName)
                        onDiscountChanged()
                        return
                    }
                }
            }
        }
        // Also reached with a VIP user when no plan matches. The origin then drops back to NORMAL
        // and the VIP tag is hidden.
        discountRelatedId = 0
        planId = 0
        setOriginType(OriginType.NORMAL)
        setVipShow(false)
        showVipCard("")
        discountName = ""
        onDiscountChanged()
    }

    abstract fun noUseDiscount()

    fun setOriginType(type: OriginType) {
        setOriginType(type.value, type.getName())
    }

    /**
     * The tag stores the numeric origin that getOriginId reads back; the text is only for display.
     * Company hides the VIP tag and shows an empty enterprise row. VIP hides the company row, then
     * either reapplies the cached plan or, with no lookup yet, shows the tag only when a discount
     * name is held. Any other origin hides both rows.
     */
    fun setOriginType(originType: Int, channelName: String) {
        tv_customer_origin.text = channelName
        tv_customer_origin.tag = originType
        if (OriginType.isCompany(originType)) {
            setVipShow(false, "")
            showCompany("")
        } else if (OriginType.`is`(originType, OriginType.VIP)) {
            setCompanyVis(false)
            if (mVipInfo == null) {
                setVipShow(!discountName.isNullOrEmpty())
                showVipCard("")
            } else {
                showVipPlanInfo()
            }
        } else {
            showVipCard("")
            setCompanyVis(false)
        }
    }

    fun getOriginId(): Int {
        // Before any origin is set the tag is null, which reads as 0.
        return tv_customer_origin.tag as Int? ?: 0
    }


    /**
     * Uses the same plan choice as updataVipInfo but never resets. With no user or no matching
     * plan, it leaves the current discount state untouched.
     */
    private fun showVipPlanInfo() {
        mVipInfo?.run {
            val vipUser = this.vipUser
            vipUser ?: return
            val cards = this.cards
            val vipLevelName = vipUser.vipLevelName
            setVipShow(true, vipLevelName)
            if (this.defaultPlanId == vipUser.planId) {
                discountRelatedId = vipUser.vipId
                planId = vipUser.planId
                discountName = vipUser.vipLevelName
                showVipCard(discountName)
                onDiscountChanged()
                return
            }
            if (CollectionUtils.isNotEmpty(cards)) {
                for (bean in cards) {
                    if (bean.planId != null && bean.planId == defaultPlanId) {
                        discountRelatedId = bean.cardId
                        planId = bean.planId
                        discountName = "${bean.cardName} ${bean.cardSerialNum}"
                        showVipCard(discountName)
                        onDiscountChanged()
                        return
                    }
                }
            }
        }
    }

    override fun setCompanyDiscount(companyDiscount: CompanyDiscount) {
        // Only planId is taken from the company discount before the subclass is told.
        planId = companyDiscount.planId
        noUseDiscount()
    }

    abstract fun setDiscount()

    abstract fun onDiscountChanged()

    @Subscribe
    fun onEvent(event: SelectEvent) {
        // Events with a null payload are ignored. The payload is cast according to type, so a
        // payload of the wrong class throws ClassCastException.
        event.any ?: return
        val type = event.type
        if (type == SelectEvent.Type.CUSTOMER.value) {
            handleCustomerOrigin(event.any as CustomerOrigin.ListBean)
        } else if (type == SelectEvent.Type.BUSINESS.value) {
            handleBusiness(event.any as BusinessChoice.ListBean)
        } else if (type == SelectEvent.Type.SELLERORHK.value) {
            val type2 = event.type2
            val bean = event.any as EmployeeList.ListBean
            if (type2 == 1) {
                sellerId = bean.employeeId
                // The seller label shows the phone, while the butler label below shows
                // roomInServiceCount.
                tv_seller.text = "${bean.realName}(${bean.phone})"
            } else {
                butlerId = bean.employeeId
                tv_butler.text = "${bean.realName}(${bean.roomInServiceCount})"
            }
        } else if (type == SelectEvent.Type.VIPSELECT.value) {
            handleVipPlan(event.any as VipSelect)
        }
    }

    fun showCompany(name: String?) {
        setMemberPlanVis(false)
        setCompanyVis(true)
        // An empty name shows the hint and clears any earlier company name.
        if (TextUtils.isEmpty(name)) {
            tv_enterprise.hint = "请选择企业"
            tv_enterprise.text = ""
        } else {
            tv_enterprise.text = name
        }
    }

    /**
     * An empty name only hides the plan row. A non-empty name shows the plan row and hides the
     * company row, so this path never shows both.
     */
    fun showVipCard(name: String?) {
        if (TextUtils.isEmpty(name)) {
            setMemberPlanVis(false)
        } else {
            setCompanyVis(false)
            setMemberPlanVis(true)
            tv_mem_plan.text = name
        }
    }

    fun setVipShow(isShow: Boolean, vipLel: String = "") {
        tv_vip_tag.text = vipLel
        tv_vip_tag.visibility = if (isShow) View.VISIBLE else View.GONE
        // The icon is set on every call, even when the tag is hidden. context!! requires the
        // fragment to be attached.
        tv_vip_tag.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context!!, R.drawable.icon_vip_logo)
                , null, null, null)
    }

    private fun setMemberPlanVis(show: Boolean) {
        if (show) {
            visible(ll_mem_plan)
            visible(v_mem_plan)
        } else {
            gone(ll_mem_plan)
            gone(v_mem_plan)
        }
    }

    private fun setCompanyVis(show: Boolean) {
        if (show) {
            visible(ll_enterprise)
            visible(v_enterprise)
        } else {
            gone(ll_enterprise)
            gone(v_enterprise)
        }
    }

    @Subscribe
    fun onEvent(event: RelativeOrderEvent) {
        // Payloads of any other type are ignored.
        if (event.any is RelativeOrderList.ListBean) {
            // Switching to tab 2 first disables the inputs. mRelativeOrder is set before et_phone
            // is filled so the watcher skips the lookup.
            seletTab(2)
            mRelativeOrder = event.any as RelativeOrderList.ListBean
            et_name.setText(mRelativeOrder!!.customerName ?: "")
            et_phone.setText(mRelativeOrder!!.customerPhone ?: "")
            // setOriginType below rewrites this text and also stores the origin id in the tag.
            tv_customer_origin.text = mRelativeOrder!!.origin ?: ""

            if (mRelativeOrder!!.salerString != null && mRelativeOrder!!.salerString!!.isNotEmpty()) {
                tv_seller.text = mRelativeOrder!!.salerString
            } else {
                tv_seller.text = "无"
            }

            if (mRelativeOrder!!.butlerStr != null && mRelativeOrder!!.butlerStr!!.isNotEmpty()) {
                tv_butler.text = mRelativeOrder!!.butlerStr
            } else {
                tv_butler.text = "无"
            }

            setOriginType(mRelativeOrder!!.originId, mRelativeOrder!!.origin)

            showDiscountRelatedName(mRelativeOrder!!.discountRelatedName)
            // This runs after setOriginType and overrides its VIP-tag visibility. The tag shows
            // for VIP or VIPCARD channels.
            setVipIconVisibility(DiscountChannelType.`is`(mRelativeOrder!!.discountChannel, DiscountChannelType.VIP, DiscountChannelType.VIPCARD))

            // These replace the seller and butler texts set above and store the ids in the view
            // tags. The sellerId and butlerId fields are not changed here.
            setSaler(mRelativeOrder!!.salerId, mRelativeOrder!!.salerString)

            setButler(mRelativeOrder!!.butlerId, mRelativeOrder!!.butlerStr)

            // The order's discount ids are taken as they are before subclasses are notified.
            discountRelatedId = mRelativeOrder!!.discountRelatedId
            planId = mRelativeOrder!!.orderPlanId
            onDiscountChanged()
        }
    }

    fun setSaler(salerId: Int, name: String?) {
        // -1 means no seller. It is shown as "无" with tag 0.
        if (salerId == -1) {
            tv_seller.text = "无"
            tv_seller.tag = 0
        } else {
            tv_seller.text = name ?: ""
            tv_seller.tag = salerId
        }
    }

    fun setButler(butlerId: Int, name: String?) {
        if (butlerId == -1) {
            tv_butler.text = "无"
            tv_butler.tag = 0
        } else {
            tv_butler.text = name ?: ""
            tv_butler.tag = butlerId
        }
    }

    fun setVipIconVisibility(isShow: Boolean) {
        tv_vip_tag.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun showDiscountRelatedName(name: String?) {
        discountName = name
        // VIP and non-company origins both use the plan row; only company origins use the
        // enterprise row.
        if (OriginType.isVip(getOriginId()))
            showVipCard(name)
        else if (OriginType.isCompany(getOriginId()))
            showCompany(name)
        else
            showVipCard(name)
    }

    protected fun seletTab(position: Int) {
        currentTabPosition = position
        when (position) {
            0 -> {
                tv_hand_input.isSelected = true
                tv_relative.isSelected = false
            }
            1 -> {
                tv_hand_input.isSelected = false
                tv_relative.isSelected = false
            }
            else -> {
                tv_hand_input.isSelected = false
                tv_relative.isSelected = true
            }
        }
        // Only the hand-input tab allows editing. The relative-order tab and tab 1 lock the
        // fields.
        setEnable(position == 0)
    }

    private fun setEnable(enable: Boolean) {
        et_name.isEnabled = enable
        et_phone.isEnabled = enable
        // Non-clickable rows no longer respond to the tap listeners set in onViewCreated.
        ll_customer_origin.isClickable = enable
        ll_enterprise.isClickable = enable
        ll_mem_plan.isClickable = enable
        ll_seller.isClickable = enable
        ll_butler.isClickable = enable
    }

    /**
     * Writing planId back as defaultPlanId makes later showVipPlanInfo calls, such as on an origin
     * change, reapply this choice instead of the server default.
     */
    private fun handleVipPlan(bean: VipSelect) {
        discountRelatedId = bean.discountRelatedId
        planId = bean.planId
        tv_mem_plan.text = bean.name
        discountName = bean.name
        onDiscountChanged()
        mVipInfo?.let {
            it.defaultPlanId = planId
        }
    }

    protected fun handleCustomerOrigin(bean: CustomerOrigin.ListBean) {

        // Reselecting the current origin does nothing, so the current discount is kept.
        val tag = tv_customer_origin.tag as Int?
        if (tag != null && tag == bean.id) return
        tv_customer_origin.text = bean.name
        tv_customer_origin.tag = bean.id
        // Any new origin drops the company id and the discount name.
        discountName = ""
        companyId = 0
        if (OriginType.isCompany(bean.id)) {
            setVipShow(false, "")
            showCompany("")
        } else {
            // A cached lookup result with a VIP user is reused instead of querying again. In that
            // case the discount is not reset here.
            if (mVipInfo?.vipUser != null) {
                showVipPlanInfo()
                return
            }
            showVipCard("")
            // With a phone number and no cached result, the lookup result resets or sets the
            // discount via updataVipInfo, so this path returns early. Otherwise it falls through
            // to the reset below.
            if (mVipInfo == null && getPhone().isNotEmpty()) {
                mPresenter?.getVipDiscount(getPhone(), 0, 1, orderId, orderType)
                return
            }
        }
        // This is reached for company origins and for non-company origins with no VIP user and no
        // lookup to wait for.
        discountRelatedId = 0
        planId = 0
        onDiscountChanged()
    }

    /**
     * The company id doubles as discountRelatedId, and the discount name is a fixed label. planId
     * arrives later through setCompanyDiscount.
     */
    private fun handleBusiness(bean: BusinessChoice.ListBean) {
        discountRelatedId = bean.id
        discountName = "企业"
        tv_enterprise.text = bean.companyName
        mPresenter?.getCompanyDiscount(bean.id, restId, 1, 0, 0)
    }

    fun setPhone(s: String) {
        // setText triggers the phone watcher, so this can start a VIP lookup.
        et_phone.setText(s)
    }

    fun getPhone(): String {
        return et_phone.text.toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so no events reach this fragment after
        // its view is gone.
        EventBus.getDefault().unregister(this)
    }
}
