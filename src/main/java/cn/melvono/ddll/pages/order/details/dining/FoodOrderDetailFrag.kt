/*
 * Shows one dining order's details and lets staff act on it. initArguments reads caterOrderId,
 * initData creates the presenter and requests the detail, and onSuccess receives either a
 * CaterOrderDetail or a Long time. The loaded detail is kept in orderDetails and passed to helpers
 * that fill header fields, set row visibility and enablement, rebuild the top-right menu list,
 * write the operation record, and fill the dish list, the bill groups and the bottom button. Click
 * handlers read orderDetails to open child fragments, and several EventBus event types make
 * onEvent reload the detail, which runs the whole fill again.
 */
package cn.melvono.ddll.pages.order.details.dining

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.BillGroup
import cn.melvono.ddll.adapter.BillListAdapter
import cn.melvono.ddll.adapter.MenuExpendAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.CancelOrderEvent
import cn.melvono.ddll.event.CheckoutCounterEvent
import cn.melvono.ddll.event.DishDetailEvent
import cn.melvono.ddll.event.EditInfoEvent
import cn.melvono.ddll.event.ModifyOrderEvent
import cn.melvono.ddll.event.SelectDeskEvent
import cn.melvono.ddll.event.SubDiscountEvent
import cn.melvono.ddll.event.TableEvent
import cn.melvono.ddll.event.TempAccountEvent
import cn.melvono.ddll.model.CaterOrderDetail
import cn.melvono.ddll.model.ChoiceItem
import cn.melvono.ddll.model.Payment
import cn.melvono.ddll.pages.checkoutcounter.CheckoutCounterFrag
import cn.melvono.ddll.pages.order.common.SubDiscountFrag
import cn.melvono.ddll.pages.order.details.common.CancelOrderFrag
import cn.melvono.ddll.pages.order.details.common.TempAccoutFrag
import cn.melvono.ddll.pages.order.edit.common.EditRemarkFrag
import cn.melvono.ddll.pages.order.edit.common.ModifyCouponMoneyFrag
import cn.melvono.ddll.pages.order.edit.dining.EditCustomerInfoFrag
import cn.melvono.ddll.pages.order.edit.dining.ModifyPeopleNumFrag
import cn.melvono.ddll.pages.order.make.dining.OrderDishFrag
import cn.melvono.ddll.pages.order.make.dining.SelectDeskFrag
import cn.melvono.ddll.widget.PrintersDialog
import cn.melvono.ddll_common.enums.FoodOrderStatus
import cn.melvono.ddll_common.enums.MenuType
import cn.melvono.ddll_common.widget.pop.MenuPop
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.utils.NavUtils
import com.google.gson.Gson
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.fragment_food_order_detail.*
import me.kaigao.utils.format
import me.kaigao.utils.gone
import me.kaigao.utils.toDate
import me.kaigao.utils.toDateString
import me.kaigao.utils.visible
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * des:订单详情
 */
class FoodOrderDetailFrag : BaseFragment(), OrderDetailsContract.View {


    /**
     * Id of the order being shown, read from the arguments; it stays 0 when the argument is
     * missing and is sent to the presenter and to the child fragments this screen opens.
     */
    internal var caterOrderId = 0
    /**
     * Created in initData; until then every mPresenter?. call does nothing.
     */
    internal var mPresenter: OrderDetailsContract.Presenter? = null
    /**
     * Rebuilt from scratch by handlePopMenu on each load; while it is still null, the menu button
     * click does nothing.
     */
    private var popMenuList: MutableList<MenuType>? = null
    /**
     * The last detail received in onSuccess; handlers that use !! on it need a load to have
     * finished first.
     */
    private var orderDetails: CaterOrderDetail? = null
    private var menuAdapter: MenuExpendAdapter? = null
    private var billAdapter: BillListAdapter? = null
    override fun getContentView(): Int {
        return R.layout.fragment_food_order_detail
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration happens here and unregistration in onDestroyView, so the @Subscribe
        // handlers only run while the view exists.
        EventBus.getDefault().register(this)
    }

    override fun initArguments() {
        // Needs arguments to be set; a missing key falls back to 0.
        caterOrderId = arguments!!.getInt("caterOrderId", 0)
    }


    override fun initView() {
        ibt_back.setOnClickListener { back() }
        // Whether this row can be clicked is decided on each load by setViewsVisbility.
        rl_customer_info.setOnClickListener {
            addToStack(
                EditCustomerInfoFrag.newInstance(
                    caterOrderId,
                    orderDetails!!.restId,
                    orderDetails!!.isCombinationOrder
                )
            )


        }
        //菜品
        rv_menu.layoutManager = LinearLayoutManager(context)
        // Turning off nested scrolling lets the enclosing nestedScrollView do the scrolling for
        // this list.
        rv_menu.isNestedScrollingEnabled = false
        // Starts empty; handleMenuList fills it after each load.
        menuAdapter = MenuExpendAdapter(context, ArrayList())
        rv_menu.adapter = menuAdapter
        menuAdapter?.listener = (object :MenuExpendAdapter.OnClickLisener{
            override fun onClick(isGroup: Boolean, any: Any) {
                // Top-level dishes and sub-dishes both open DishDetailFrag, keyed by their own
                // serviceId.
                when (any) {
                    is CaterOrderDetail.ItemsMapBean -> {
                        addToStack(DishDetailFrag.newInstance(any.serviceId,caterOrderId))
                    }
                    is CaterOrderDetail.ItemsMapBean.SubDishListBean -> {
                        addToStack(DishDetailFrag.newInstance(any.serviceId,caterOrderId))
                    }
                }
            }
        })
        //账单明细
        rv_bill.layoutManager = LinearLayoutManager(context)
        rv_bill.isNestedScrollingEnabled =false
        billAdapter = BillListAdapter(context, ArrayList())
        rv_bill.adapter = billAdapter
        ///按钮底部
        tv_btn.setOnClickListener { v -> handlerBtnClick(v) }
        ibtn_menu.setOnClickListener { view ->
            popMenuList?.apply {
                MenuPop(context)
                    .addMenus(this)
                    .setListener { popMenuClick(it) }
                    .showAsDropDown(view)
            }

        }
        booking.setOnClickListener {
            // Inside apply, the bare caterOrderId below is the detail's own property, not the
            // fragment field; other handlers write this@FoodOrderDetailFrag when they mean the
            // field.
            orderDetails?.apply {
                val args = Bundle()
                args.putInt("restId", restId)
                args.putInt("caterOrderId", caterOrderId)
                args.putInt("discountChannel", discountChannel)
                args.putDouble("discount", channelDiscount)
                args.putInt("quickDiscountId", quickDiscountId)
                args.putInt("orderState", orderState)
                // The mode argument is 3 when menuAdapter has no items and 4 otherwise.
                addToStack(OrderDishFrag.newInstance(args, if (menuAdapter?.itemCount==0)3 else 4))

            }

        }
        rl_select_desk.setOnClickListener {
            orderDetails?.apply {
                // Desk changes are blocked in orderState 2; otherwise the picker gets today's date
                // and the ids of the boards already assigned.
                if (orderState==2) return@setOnClickListener
                addToStack(
                    SelectDeskFrag.newInstance(
                        format(Date(), "yyyy-MM-dd"),
                        restId, false,
                        boardDetailResps?.map { it.boardId }?.toMutableList(),
                        caterOrderId,
                        orderId,
                        1
                    )
                )
            }
        }
        // A later SubDiscountEvent with a non-null vipSelect is handled in onEvent by calling
        // modifyQuickDiscount.
        rl_quick_discount.setOnClickListener {
            orderDetails!!.apply {
                addToStack(
                    SubDiscountFrag.newInstance(
                        restId,
                        orderPlanId,
                        discountRelatedId,
                        orderId,
                        caterOrderId,
                        type
                    )
                )
            }


        }
        rl_coupon.setOnClickListener {
            orderDetails!!.apply {
                // Current fees of the type-5 and type-10 payment entries, or 0.0 when an entry is
                // absent, passed in as the starting values.
                val money = payments?.find { it.type == 5 }?.fee ?: 0.0
                val membernoMoney = payments?.find { it.type == 10 }?.fee ?: 0.0
                addToStack(ModifyCouponMoneyFrag.newInstance(this@FoodOrderDetailFrag.caterOrderId, money, membernoMoney))
            }

        }
        // setViewsVisbility enables this row only with restPermission in states 0, 1, 4 or 8.
        rl_people_num.setOnClickListener {
            orderDetails!!.apply {
                addToStack(ModifyPeopleNumFrag.newInstance(orderId, this@FoodOrderDetailFrag.caterOrderId, peopleNum))
            }

        }
        rl_eat_time.setOnClickListener {
            showTimePicker()
        }
        // A null remark is passed as an empty string.
        tv_remark.setOnClickListener {
            orderDetails!!.apply {
                addToStack(EditRemarkFrag.newInstance(this@FoodOrderDetailFrag.caterOrderId, remark ?: ""))
            }


        }
        // tv_reject is only shown in orderState 4 (see setBottomStatus). It opens CancelOrderFrag
        // with 1, while the menu's cancel entry passes 0.
        tv_reject.setOnClickListener {
            addToStack(CancelOrderFrag.newInstance(caterOrderId, 1))
        }

    }

    /**
     * Opens a picker that starts at the order's expectStartTime. On selection it sends the chosen
     * time in epoch milliseconds to modifyTime, and onSuccess's Long branch shows a changed time.
     * The type array shows year, month, day, hour and minute and hides seconds.
     */
    private fun showTimePicker() {
        val calendar = Calendar.getInstance()
        // Needs a loaded detail; the local copy makes the callback use the same order even if
        // orderDetails is replaced later.
        val detail = orderDetails!!
        calendar.time = detail.expectStartTime.toDate()
        val timePickerView = TimePickerBuilder(context, OnTimeSelectListener { date, v ->
            mPresenter?.modifyTime(
                detail.orderId,
                caterOrderId,
                detail.peopleNum,
                date.time
            )
        })
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setDate(calendar)
            .build()

        // Resizes the dialog container to the width of cl_root, anchors it to the bottom-right,
        // and lifts it above the navigation bar when that bar is shown.
        val dialogLayout: ViewGroup = timePickerView.dialogContainerLayout
        val params = FrameLayout.LayoutParams(dialogLayout.layoutParams)
        val view = cl_root
        params.width = view.measuredWidth
        params.gravity = Gravity.BOTTOM or Gravity.RIGHT

        if (NavUtils.isNavigationBarShow(activity as Activity)) {
            params.bottomMargin = NavUtils.getBottomNavigatorHeight(context)
        }
        timePickerView.dialogContainerLayout.layoutParams = params
        timePickerView.show()
    }


    /**
     * Dispatches on the button's displayed text, which setBottomStatus sets. The strings here must
     * match those labels exactly, and any other text does nothing.
     */
    private fun handlerBtnClick(v: View) {
        val btnText = tv_btn.text.toString()
        when (btnText) {
            "结账", "重新结账" ->
                //结账
                toCheckout(true)
            "同意并入厨" ->
                mPresenter?.confirmOrder(caterOrderId, 1)
            "入厨", "开台并入厨" ->
                //入厨
                mPresenter?.openBoardAndCook(caterOrderId, orderDetails?.restId!!)
            "撤台" ->
                //撤台
                mPresenter?.closeBoard(caterOrderId, orderDetails?.restId!!)
        }
    }

    /**
     * Opens the checkout screen. isSettle is true from the bottom button and false from the menu's
     * checkout entry. Only the settling case sends a JSON parameter string: functionType is "3"
     * when cbt_cancel is checked and "2" otherwise, and caterOrderId and restId are sent as
     * strings, for example caterOrderId "15" and restId "3". Key order follows HashMap.
     */
    private fun toCheckout(isSettle: Boolean) {
        var settleParams: String? = null
        if (isSettle) {
            val params = HashMap<Any, String>()
            params["functionType"] = if (cbt_cancel.isChecked) "3" else "2"
            params["caterOrderId"] = caterOrderId.toString()
            params["restId"] = orderDetails?.restId.toString()
            settleParams = Gson().toJson(params)
        }
        addToStack(CheckoutCounterFrag.newInstance(caterOrderId, 0, isSettle, settleParams))
    }

    /**
     * The presenter has to exist before the first request; the reply arrives in onSuccess.
     */
    override fun initData() {
        mPresenter = OrderDetailsPresenter(this)
        mPresenter!!.getFoodOrderDetail(caterOrderId)
    }

    @SuppressLint("SetTextI18n")
    override fun onSuccess(t: Any) {
        if (t is CaterOrderDetail) {//详情
            visible(nestedScrollView)
            // Stored before the helpers below run, because handleBillList and the click handlers
            // read orderDetails rather than t.
            orderDetails = t
            //客户名字
            t.apply {
                tv_name.text = if (customerName.isNullOrEmpty()) "未填写" else customerName
                //teg
                tv_tag.text = t.origin
                //电话
                tv_phone.text = customerPhone
                //人数
                tv_people_num.text = peopleNum.toString() + "人"
                //预计用餐时间
                tv_use_time.text = if (orderTime.isNullOrEmpty()) "" else orderTime
                //预订时间
                tv_booking_time.text = creationTime
                //费用
                tv_money.text = "￥" + ((payments?.find { it.type == 13 }?.fee) ?: 0.0)
                //桌号
                if (boardDetailResps.isNullOrEmpty()) {
                    tv_desk_code.text = "未排桌"
                    tv_desk_name.text = "未排桌"
                } else {
                    // All board codes are joined with 、 (codes A1 and A2 give "A1、A2"), but only
                    // the first board's name is shown.
                    tv_desk_code.text =
                        boardDetailResps.joinToString("、") { it.boardCode }
                    tv_desk_name.text = boardDetailResps.first().boardName
                }
                // The label depends on itemsMap: empty or null shows 点菜, otherwise 加菜.
                booking.text = if (itemsMap.isNullOrEmpty()) "点菜" else "加菜"
                // Runs first among the helpers: it hides booking, then shows it again only for
                // some states.
                handleOrderStatus(this)
                //折扣 优惠券
                tv_coupon.text =
                    if (showDiscount.isNullOrEmpty()) "不使用折扣" else showDiscount
                // Shown only when the type-5 fee is positive, for example 20.0 becomes "￥20.0";
                // otherwise the text is empty.
                tv_coupon_money.text = (payments?.find { it.type == 5 }?.fee ?: 0.0).run {
                    if (this>0) "￥"+this else ""
                }
                //备注
                tv_remark.text = t.remark
                //销售信息
                if (!salerString.isNullOrEmpty()) {
                    visible(tv_seller)
                    tv_seller.text = salerString
                } else {
                    gone(tv_seller)
                }
                //管家
                if (!butlerStr.isNullOrEmpty()) {
                    visible(tv_butler)
                    tv_butler.text = butlerStr
                } else {
                    gone(tv_butler)
                }

                // States 4 and 5 hide the bill list; handleBillList also labels the total as 订单总价
                // for those states.
                if (orderState == 4 || orderState == 5) {
                    gone(rv_bill)
                } else {
                    visible(rv_bill)
                }
                //手机号
                setViewsVisbility(this)
                //右上角menu
                handlePopMenu(this)
                //操作记录
                handleOperationRecord(this)
                //菜单列表
                handleMenuList(this)
                //账单处理：
                handleBillList(payments)
                //底部
                setBottomStatus(this)
                // Printers are only requested when operationId is positive; the list comes back
                // through showPrintersDialog.
                if (operationId > 0)
                    mPresenter?.getPrinters(
                        orderDetails?.restId ?: 0,
                        caterOrderId,
                        orderDetails?.operationId ?: 0
                    )
            }


        } else if (t is Long) { //预计用餐时间修改成功
            // The Long is an epoch-millisecond time, formatted down to seconds.
            tv_use_time.text = t.toDateString("yyyy-MM-dd HH:mm:ss")
            EventBus.getDefault().post(TableEvent())
        }


    }

    /**
     * An empty list opens no dialog. The chosen printer ids are sent to print together with the
     * loaded detail's restId, caterOrderId and operationId.
     */
    override fun showPrintersDialog(list: List<ChoiceItem>) {
        if (list.isEmpty()) return
        val dialog = PrintersDialog(context)
        dialog.updataList(list)
        dialog.setListener(object :PrintersDialog.OnSelectListener{
            override fun onSelectIds(list: List<Int>) {

                mPresenter?.print(orderDetails!!.restId,orderDetails!!.caterOrderId,orderDetails!!.operationId,list)
            }
        })
        dialog.show()
    }

    /*
    * 根据订单的状态和订单包含的权限显示各类信息
    * */
    private fun setViewsVisbility(t: CaterOrderDetail) {
        //电话
        if (t.customerPhone.isNullOrEmpty()) {
            gone(tv_phone)
        } else {
            visible(tv_phone)
            tv_phone.text = t.customerPhone
        }
        //折扣
        if (t.discountChannel == 1 || t.discountChannel == 4) {
            visible(tv_vip_name)
            tv_vip_name.text = t.vipLevel
        } else {
            gone(tv_vip_name)
        }
        // The desk row is hidden when boardInfoStatus is 0, or in states 2 and 3 when no board is
        // assigned.
        if (t.boardInfoStatus == 0 ||
            ((t.orderState == 2 || t.orderState == 3) && t.boardDetailResps.isNullOrEmpty())
        ) {
                gone(rl_select_desk)
            gone(v_select_desk)
        } else {
            visible(rl_select_desk)
            visible(v_select_desk)
        }

        //人数是否显示
        if (t.orderState == 2 && t.peopleNum == 0) {
            gone(rl_people_num)
            gone(v_people_num)
        } else {
            visible(rl_people_num)
            visible(v_people_num)
            if (t.restPermission && (t.orderState == 0 || t.orderState == 1 || t.orderState == 4 || t.orderState == 8)) {
                rl_people_num.isEnabled = true
                tv_people_num.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    ContextCompat.getDrawable(
                        context!!,
                        R.mipmap.arrow_right
                    ), null
                )
            } else {
                rl_people_num.isEnabled = false
                tv_people_num.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null
                )
            }
        }
        //顾客信息
        rl_customer_info.isEnabled =
            (t.restPermission && t.orderState != 4 && t.orderState != 3 && t.orderState != 5
                    && t.orderState != 2)
        //预计用餐时间
        rl_eat_time.isEnabled = (t.restPermission && t.orderState == 0)
        //优惠券金额
        rl_coupon.isEnabled = t.restPermission && (t.orderState == 0 || t.orderState == 1 || t.orderState == 8 ||
                t.settleAccounts)
        //备注
        tv_remark.isEnabled = t.restPermission


    }


    /**
     * Builds the menu entries in a fixed order: cancel, checkout, print, temp account, then
     * anti-checkout. It hides the menu button when no entry qualifies.
     */
    private fun handlePopMenu(t: CaterOrderDetail) {
        popMenuList = ArrayList()
        if (t.orderState == 0 && t.hasRole && t.restPermission)
        {
            popMenuList!!.add(MenuType.CANCEL)
            //取消订单
        }
        if ((t.orderState == 0 || t.orderState == 1 || t.orderState == 8) && t.restPermission)
        {
            popMenuList!!.add(MenuType.CHECKOUT)
            //结账
        }
        if (t.restPermission && t.showPrint) {//是否有打印订单的权限
            popMenuList!!.add(MenuType.PRINT)
        }
        // The temp-account entry needs a non-zero type-15 fee, which is the amount handleBillList
        // shows as still due or to refund, and it needs state 1.
        val fee = t.payments?.find { it.type == 15 }?.fee ?: 0.0
        if (fee != 0.0 && t.orderState == 1) {
            popMenuList!!.add(MenuType.TEMPACCOUNT)
        } //人工整单反结账
        // Anti-checkout depends only on resettleAble, with no permission check.
        if (t.resettleAble) {
            popMenuList!!.add(MenuType.ANTICHECKOUT)
        }
        if (t.orderState != 4 && t.orderState != 5)
        {
            when (t.orderType) {
                0, 1, 2 -> {

                }
            }
        }

        if (popMenuList.isNullOrEmpty()) {
            gone(ibtn_menu)
        } else {
            visible(ibtn_menu)
        }
    }

    /**
     * Matches on MenuType.type; a null selection is ignored.
     */
    fun popMenuClick(type: MenuType?) {

        type?.apply {
            when (this.type) {
                MenuType.CANCEL.type -> {
                    addToStack(CancelOrderFrag.newInstance(caterOrderId, 0))
                }
                // Checkout from the menu sends no settle parameters.
                MenuType.CHECKOUT.type -> toCheckout(false)

                MenuType.ANTICHECKOUT.type -> mPresenter?.anitCheckout(caterOrderId, 0)
                MenuType.TEMPACCOUNT.type -> orderDetails!!.apply {
                    addToStack(
                        TempAccoutFrag.newInstance(
                            orderId,
                            this@FoodOrderDetailFrag.caterOrderId,
                            restId
                        )
                    )
                }
                // Inside apply, caterOrderId is the detail's own property.
                MenuType.PRINT.type -> orderDetails!!.apply {
                    addToStack(PrintFrag.newInstance(restId, caterOrderId, orderState))
                }
            }
        }
    }


    /**
     * Hides the bar, tv_reject and cbt_cancel before deciding anything, so a reload never keeps
     * controls from the previous state. The bar is shown for states 0, 1, 4 and 8, for
     * settleAccounts, or for state 2 with a board in use (boardState 2) and boards assigned.
     */
    private fun setBottomStatus(orderDetail: CaterOrderDetail) {

        gone(cl_bottom)
        gone(tv_reject)
        gone(cbt_cancel)
        val boardDetailResps = orderDetail.boardDetailResps
        if (orderDetail.orderState == 0 || orderDetail.orderState == 1 || orderDetail.orderState == 8 ||
            orderDetail.settleAccounts || (orderDetail.orderState == 2 && orderDetail.boardState == 2
                        && !boardDetailResps.isNullOrEmpty()) || orderDetail.orderState == 4
        ) {
            visible(cl_bottom)
            // State 0 is checked first, even when settleAccounts is true. It shows 开台并入厨 with
            // boards and 入厨 without them, and hides the bar again when there are no dishes.
            if (orderDetail.orderState == 0) {
                if (!orderDetail.itemsMap.isNullOrEmpty()) {
                    if (!boardDetailResps.isNullOrEmpty()) {
                        tv_btn.text = "开台并入厨"
                    } else {
                        tv_btn.text = "入厨"
                    }
                } else {
                    gone(cl_bottom)
                }

            } else if (orderDetail.orderState == 2 && orderDetail.boardState == 2
                && !boardDetailResps.isNullOrEmpty()) {
                tv_btn.text = "撤台"
                tv_receipt_des.text = "已结清"

            } else if (orderDetail.orderState == 4) {//拒绝
                visible(tv_reject)
                tv_btn.text = "同意并入厨"
            } else if (orderDetail.orderState == 8) {//重新结账
                tv_btn.text = "重新结账"
            } else {
                if (!boardDetailResps.isNullOrEmpty()) {
                    visible(cbt_cancel)
                }
                tv_btn.text = "结账"
            }
        }

    }

    /**
     * Builds the bill groups for billAdapter. 应收金额 always comes first. 实收金额 is added only when
     * settled entries exist. The last group comes from the type-15 fee and also supplies the large
     * amount written into tv_receipt_des.
     */
    private fun handleBillList(payments: List<Payment>?) {
        val list = ArrayList<BillGroup>()
        val yingshou = BillGroup("应收金额", null)
        list.add(yingshou)
        if (!payments.isNullOrEmpty()) {
            val shouru = payments.find { it.type == 13 }
            val zhiyezhi = payments.find { it.type == 4 }
            if (shouru != null)
                // The receivable amount is the type-13 fee plus the type-4 fee, for example 100.0
                // + 10.0 = 110.0. The items are whichever of types 24, 25, 5, 17, 11 and 4 are
                // present, in that order.
                yingshou.money = shouru.fee
            if (zhiyezhi != null)
                yingshou.money = yingshou.money + zhiyezhi.fee
            yingshou.items = ArrayList()
            addPaymentOpt(yingshou.items, payments.find { it.type == 24 })
            addPaymentOpt(yingshou.items, payments.find { it.type == 25 })
            addPaymentOpt(yingshou.items, payments.find { it.type == 5 })
            addPaymentOpt(yingshou.items, payments.find { it.type == 17 })
            addPaymentOpt(yingshou.items, payments.find { it.type == 11 })
            addPaymentOpt(yingshou.items, zhiyezhi)

            val shishou =
                payments.filter { it.type == 21 || it.type == 22 || it.type == 23 }

            if (shishou.isNotEmpty()) {
                val jine = BillGroup("实收金额", null)
                // Sums every type-21, type-22 and type-23 entry, for example 50.0 and 30.0 give
                // 80.0; those entries also become the group's items.
                jine.money = shishou.fold(0.0) { total: Double, next: Payment ->
                    total + next.fee
                }
                jine.items = shishou
                list.add(jine)
            }

        }
        val fanjie = payments?.find { it.type == 15 }?.fee ?: 0.0
        // A negative type-15 fee is shown as its absolute value under 需退金额 in red, so -12.5 shows
        // 12.5. Zero or a positive fee uses 还需收款.
        val jieTitle = if (fanjie < 0) "需退金额" else "还需收款"
        val jie =
            BillGroup(
                jieTitle,
                null
            )
        jie.money = Math.abs(fanjie)
        if (fanjie < 0) {
            jie.txtColor = R.color.txt_red
        }
        list.add(jie)
        billAdapter?.updataList(list)
        billAdapter?.notifyDataSetChanged()
        // For states 4 and 5 the label becomes 订单总价, but the amount is still taken from the last
        // group.
        tv_receipt_des.text = "${if (orderDetails?.orderState == 4 || orderDetails?.orderState == 5) "订单总价" else jieTitle}\n"
        var realValues = list.last().money.toString()
        var s = "￥$realValues"
        val sp = SpannableString(s)
        val styleSpan = StyleSpan(Typeface.BOLD)
        val relativeSizeSpan = RelativeSizeSpan(1.8f)
        // The whole string is bold, and the 1.8x size starts at index 1, so the ￥ sign keeps its
        // normal size. For "￥12.5", bold covers 0 to 5 and the larger size covers 1 to 5.
        sp.setSpan(styleSpan, 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp.setSpan(relativeSizeSpan, 1, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_receipt_des.append(sp)
    }

    /*
    *添加非空的选项
    * */
    private fun addPaymentOpt(list: MutableList<Payment>, payment: Payment?) {
        // Adds the payment only when it is non-null, which keeps absent payment types out of the
        // group.
        payment?.apply {
            list.add(payment)
        }
    }

    /**
     * Copies each dish's subDishList into items so the adapter shows the sub-dishes as that dish's
     * children. An empty or null itemsMap clears the adapter and hides the section.
     */
    private fun handleMenuList(t: CaterOrderDetail) {
        val itemsMapBeans = t.itemsMap
        if (!itemsMapBeans.isNullOrEmpty()) {
            visible(cl_menu)
            for (bean in itemsMapBeans) {
                bean.items=bean.subDishList
            }
            menuAdapter?.updataList(itemsMapBeans)
            menuAdapter!!.notifyDataSetChanged()

        } else {
            menuAdapter?.updataList(ArrayList())
            gone(cl_menu)
        }

    }

    /**
     * Writes the operation record as newline-separated lines. Order number and status always come
     * first, and the restaurant name always comes last. The board status line appears only when
     * boards exist, and an unknown boardState gives an empty value. Each time and staff line
     * appears only when its value is non-empty.
     */
    private fun handleOperationRecord(t: CaterOrderDetail) {
        val sb = StringBuilder()
        sb.append(
            "订单号：${t.orderNum}\n" +
                    "订单状态：${FoodOrderStatus.getString(t.orderState)}"
        )
        val boardDetailResps = t.boardDetailResps
        if (!boardDetailResps.isNullOrEmpty()) {
            sb.append(
                "\n桌子状态：${when (t.boardState) {
                    0 -> "空闲"
                    1 -> "已预订"
                    2 -> "使用中"
                    else -> ""
                }}"
            )
        }
        if (!t.creationTime.isNullOrEmpty()) {
            sb.append("\n预订时间：${t.creationTime}")
        }
        if (!t.reserveName.isNullOrEmpty()) {
            sb.append("\n预订员工：${t.reserveName}")
        }
        if (!t.cookTime.isNullOrEmpty()) {
            sb.append("\n入厨时间：${t.cookTime}")
        }
        if (!t.cookOperationName.isNullOrEmpty()) {
            sb.append("\n入厨操作人：${t.cookOperationName}")
        }

        if (!t.finishTime.isNullOrEmpty()) {
            sb.append("\n结账时间：${t.finishTime}")
        }

        if (!t.finishStaff.isNullOrEmpty()) {
            sb.append("\n结账员工：${t.finishStaff}")
        }

        if (!t.confirmTime.isNullOrEmpty()) {
            sb.append("\n审核时间：${t.confirmTime}")
        }

        if (!t.confirmStaff.isNullOrEmpty()) {
            sb.append("\n审核员工：${t.confirmStaff}")
        }

        if (!t.cancelTime.isNullOrEmpty()) {
            sb.append("\n取消时间：${t.cancelTime}")
        }

        if (!t.cancelStaff.isNullOrEmpty()) {
            sb.append("\n取消员工：${t.cancelStaff}")
        }
        sb.append("\n餐厅：${t.restName}")

        tv_operation_record.text = sb.toString()

    }

    @SuppressLint("SetTextI18n")
    private fun handleOrderStatus(t: CaterOrderDetail) {

        // booking is hidden first and shown again only for RESERVED, PROGRESSING, PENDING and
        // RESETTLE with restPermission. A state not listed below leaves tv_status as it was
        // before.
        gone(booking)
        when (t.orderState) {
            FoodOrderStatus.RESERVED.status -> {
                tv_status.text = (FoodOrderStatus.RESERVED.value)
                tv_status.setBackgroundResource(R.drawable.bg_rect_yellow_ffa133_rad_4)
                if (t.restPermission) visible(booking)
            }
            FoodOrderStatus.PROGRESSING.status -> {
                tv_status.text = (FoodOrderStatus.PROGRESSING.value)
                tv_status.setBackgroundResource(R.drawable.bg_rect_blue_4285f6_rad_4)
                if (t.restPermission) visible(booking)
            }
            FoodOrderStatus.FINISHED.status -> {
                tv_status.text = (FoodOrderStatus.FINISHED.value)
                tv_status.setBackgroundResource(R.drawable.bg_rect_gray_bfbfbf_rad_4)
            }
            FoodOrderStatus.CANCELED.status -> {
                tv_status.text = (FoodOrderStatus.CANCELED.value)
                tv_status.setBackgroundResource(R.drawable.bg_rect_gray_bfbfbf_rad_4)
            }
            FoodOrderStatus.PENDING.status -> {
                tv_status.text = (FoodOrderStatus.PENDING.value)
                tv_status.setBackgroundResource(R.drawable.bg_rect_green_66d88a_rad_4)
                if (t.restPermission) visible(booking)
            }

            FoodOrderStatus.REJECT.status -> {
                tv_status.text = (FoodOrderStatus.REJECT.value)
                tv_status.setBackgroundResource(R.drawable.bg_rect_gray_bfbfbf_rad_4)
            }
            FoodOrderStatus.RESETTLE.status -> {
                tv_status.text = (FoodOrderStatus.RESETTLE.value)
                tv_status.setBackgroundResource(R.drawable.bg_rect_red_f14949_rad_4)
                if (t.restPermission) visible(booking)
            }
        }
    }

    @Subscribe
    fun onEvent(event: CheckoutCounterEvent) {
        mPresenter?.getFoodOrderDetail(caterOrderId)
        EventBus.getDefault().post(TableEvent())
    }

    @Subscribe
    fun onEvent(event: SelectDeskEvent) {
        mPresenter?.getFoodOrderDetail(caterOrderId)
    }

    @Subscribe
    fun onEvent(event: EditInfoEvent) {
        mPresenter?.getFoodOrderDetail(caterOrderId)
    }

    @Subscribe
    fun onEvent(event: SubDiscountEvent) {
        // Acts only when vipSelect is non-null. planId comes from vipSelect, and orderDetails!!
        // needs a loaded detail.
        event.apply {
            this.vipSelect?.apply {
                mPresenter?.modifyQuickDiscount(
                    this@FoodOrderDetailFrag.caterOrderId,
                    orderDetails!!.orderId,
                    planId
                )
            }

        }
    }

    @Subscribe
    fun onEvent(event: DishDetailEvent) {
        mPresenter?.getFoodOrderDetail(caterOrderId)
    }

    @Subscribe
    fun onEvent(event: TempAccountEvent) {
        mPresenter?.getFoodOrderDetail(caterOrderId)
    }

    @Subscribe
    fun onEvent(event: ModifyOrderEvent) {
        mPresenter?.getFoodOrderDetail(caterOrderId)
    }

    @Subscribe
    fun onEvent(event: CancelOrderEvent) {
        mPresenter?.getFoodOrderDetail(caterOrderId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated.
        EventBus.getDefault().unregister(this)
    }

}
