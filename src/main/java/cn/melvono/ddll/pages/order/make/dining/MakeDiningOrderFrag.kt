/*
 * Builds and submits a dining order form whose visible sections and request fields depend on the
 * integer type placed in the arguments. initArguments parses a JSON dish list into dishList,
 * initView and initViewVisibility wire the screen for that type, and the button sends either
 * postData or dishOperate output to the presenter as a string map. Desk and discount choices come
 * back through EventBus events or base-class callbacks, which update selectBoards or subPlanId and
 * ask the presenter to reprice. updataDishesPrice writes the server prices into the adapter and
 * the total, which also caps the coupon amount. On success it posts refresh events and opens the
 * order detail page.
 */
package cn.melvono.ddll.pages.order.make.dining

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.BookingDishAdapter
import cn.melvono.ddll.event.OrderListEvent
import cn.melvono.ddll.event.SelectDeskEvent
import cn.melvono.ddll.event.SubDiscountEvent
import cn.melvono.ddll.event.TableEvent
import cn.melvono.ddll.model.AddCaterOrderResult
import cn.melvono.ddll.model.Board
import cn.melvono.ddll.model.Dish
import cn.melvono.ddll.model.DishesPrice
import cn.melvono.ddll.model.emuns.OriginType
import cn.melvono.ddll.model.emuns.PlanLevel
import cn.melvono.ddll.pages.order.common.SubDiscountFrag
import cn.melvono.ddll.pages.order.details.dining.FoodOrderDetailFrag
import cn.melvono.ddll.pages.order.make.base.BaseMakeOrderFrag
import cn.melvono.ddll.utils.CollectionUtils
import cn.melvono.ddll_common.widget.MTextWatcher

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.utils.NavUtils
import com.bigkoo.pickerview.view.TimePickerView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import java.util.Date

import me.kaigao.utils.format
import me.kaigao.utils.gone
import me.kaigao.utils.invisble
import me.kaigao.utils.toRetain2
import me.kaigao.utils.toSmartString
import me.kaigao.utils.visible

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MakeDiningOrderFrag : BaseMakeOrderFrag<MakeDiningOrderContract.MakeOrderPresenter>(),
        MakeDiningOrderContract.MakeOrderView {
    companion object {
        /**
         * The caller's Bundle is reused when given, so "type" is written into that same object and
         * replaces any "type" already there; a null bundle gets a fresh one.
         */
        fun newInstance(bd: Bundle?, type: Int): MakeDiningOrderFrag {
            return MakeDiningOrderFrag().apply {
                arguments = bd ?: Bundle()
                arguments?.putInt("type", type)
            }
        }
    }

    override fun setDiscount() {
    }//餐饮下单 不需要处理

    override val contentView: Int = R.layout.fragment_booking_desk
    /**
     * Desk ids from the "ids" argument; postData sends them as boardList for type 0 and as
     * boardLogIds for type 5.
     */
    var boardIds: List<Int>? = null
    var selectBoards: List<Board>? = null//多选的桌台
    var userPeople: Int = 0  // 台位预约人数
    /**
     * Set from planId in onDiscountChanged or from a SubDiscountEvent; it becomes the planId
     * inside the pricing request's orders entry and the subPlanId of the submitted order.
     */
    var subPlanId: Int = 0
    var type: Int = 0//0 点菜下单 1台位预定
    var dishList: MutableList<Dish>? = null
    /**
     * Multiplier used only by dishOperate; getDouble yields 0.0 when "discount" is absent, which
     * makes the sent totalPrice 0.
     */
    var discount: Double = 0.0

    override fun initArguments() {
        // getIntegerArrayList returns null when "ids" is missing, so boardIds may be null.
        boardIds = arguments!!.getIntegerArrayList("ids")
        restId = arguments!!.getInt("restId", 0)
        type = arguments!!.getInt("type", 0)
        discount = arguments!!.getDouble("discount")
        dishList = mutableListOf()
        val jsonList = arguments!!.getString("list")
        if (!jsonList.isNullOrEmpty()) {
            val listType = object : TypeToken<ArrayList<Dish>>() {

            }.type
            // Parsed dishes are appended to the empty list just created, so dishList is never null
            // after this method.
            dishList!!.addAll(Gson().fromJson<MutableList<Dish>>(jsonList, listType))
            for (dish in dishList!!) {
                // Each parsed dish gets discount 10.0 and a local line total, e.g. price 12.5 with
                // bookNum 2 gives totalPrice 25.0; initView sums these into the first shown total
                // before any server pricing.
                dish.discount = 10.0
                dish.totalPrice = dish.price * dish.bookNum.toDouble()
            }
        }
    }

    override fun initView() {

        // Type 0 and any unlisted type keep the layout's own title.
        when {
            type == 1 || type == 5 -> requireView().findViewById<TextView>(R.id.tv_title).text = "订单确认"
            type == 4 || type == 3 -> {// 加菜 / 修改菜品
                requireView().findViewById<TextView>(R.id.tv_title).text = "加菜"
                requireView().findViewById<TextView>(R.id.tv_remark_tag).text = "菜品备注"
            }
        }
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.icon_back)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { back() }
        // Types 3 and 4 change dishes on an existing order through dishOperate; every other type
        // creates an order through postData.
        requireView().findViewById<Button>(R.id.button).setOnClickListener {
            if (type == 4 || type == 3) {
                dishOperate()
            } else {
                postData()
            }
        }
        initViewVisibility()

        // The adapter is created only when dishes exist, and the repricing paths check for a
        // non-null adapter, so no pricing request is made for an order without dishes.
        if (dishList != null && dishList!!.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rv_dish).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rv_dish).isNestedScrollingEnabled = false
            requireView().findViewById<RecyclerView>(R.id.rv_dish).setHasFixedSize(true)
            requireView().findViewById<RecyclerView>(R.id.rv_dish).adapter = BookingDishAdapter(dishList!!, type)
            var price = 0.0
            dishList!!.forEach { price += it.totalPrice }
            setTotalPrice(price)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_select_desk).setOnClickListener {
            // The picker gets today's date, restId and whether this is a type 1 booking; its
            // choice comes back as a SelectDeskEvent.
            addToStack(SelectDeskFrag.newInstance(Date().format("yyyy-MM-dd"), restId, type == 1, null))
        }
        // Clearing selectBoards makes postData leave out boardList, and for types 1 and 5 also
        // peopleNum; userPeople keeps its old value but is only read while boards are selected.
        requireView().findViewById<TextView>(R.id.tv_unselect_desk).setOnClickListener {
            selectBoards = null
            requireView().findViewById<ImageView>(R.id.iv_unselect_desk).visible()
            requireView().findViewById<ImageView>(R.id.iv_selected_desk).invisble()
            requireView().findViewById<TextView>(R.id.tv_board_names).text = ""
        }
        // The chosen discount comes back through a SubDiscountEvent.
        requireView().findViewById<RelativeLayout>(R.id.fl_discount).setOnClickListener { addToStack(SubDiscountFrag.newInstance(restId, planId, discountRelatedId)) }
        // Caps the typed coupon amount at allPrice: with allPrice 80.0, typing 95 replaces the
        // text with "80.0" and moves the cursor to the end. Empty text is ignored and non-numeric
        // text counts as 0.0, so it is never capped.
        requireView().findViewById<EditText>(R.id.et_coupon_money).addTextChangedListener(object : MTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.toString().isEmpty()) {
                    return
                }
                if ((s.toString().toDoubleOrNull() ?: 0.0) > allPrice) {
                    requireView().findViewById<EditText>(R.id.et_coupon_money).setText(allPrice.toString())
                    setSelection()
                }
            }

            fun setSelection() {
                Selection.setSelection(requireView().findViewById<EditText>(R.id.et_coupon_money).editableText
                        , requireView().findViewById<EditText>(R.id.et_coupon_money).text.length)
            }
        })
        // The picker shows year, month, day, hour and minute but not seconds, matching the
        // "yyyy-MM-dd HH:mm" text it writes back.
        requireView().findViewById<TextView>(R.id.tv_time).setOnClickListener {
            //时间选择器 ，自定义布局
            val pickerView: TimePickerView = TimePickerBuilder(context, OnTimeSelectListener { date, v ->
                requireView().findViewById<TextView>(R.id.tv_time).text = date.format("yyyy-MM-dd HH:mm")
            }).setType(booleanArrayOf(true, true, true, true, true, false)).build()

            // The dialog is as wide as the measured root layout, pinned bottom-right, and lifted
            // by the navigation bar height when that bar is shown.
            val params = FrameLayout.LayoutParams(pickerView.dialogContainerLayout.layoutParams)
            params.width = requireView().findViewById<ConstraintLayout>(R.id.cl_root).measuredWidth
            params.gravity = Gravity.BOTTOM or Gravity.RIGHT
            if (NavUtils.isNavigationBarShow(activity)) {
                params.bottomMargin = NavUtils.getBottomNavigatorHeight(context)
            }
            pickerView.dialogContainerLayout.layoutParams = params
            pickerView.show()
        }
    }

    /**
     * Hides sections per type: 0 hides desk and coupon; 1 hides customer info; 3 and 4 hide
     * everything except dishes and remark; 5 hides desk and customer info. The dish section shows
     * only when dishes exist.
     */
    private fun initViewVisibility() {
        if (type == 0) {//不显示台桌、优惠券信息
            requireView().findViewById<ConstraintLayout>(R.id.cl_desk).gone()
            requireView().findViewById<TextView>(R.id.tv_coupon_tag).gone()
            requireView().findViewById<ConstraintLayout>(R.id.cl_coupon_info).gone()
        } else if (type == 1) {//不显示顾客信息
            requireView().findViewById<TextView>(R.id.tv_customer_info_tag).gone()
            requireView().findViewById<ConstraintLayout>(R.id.cl_customer_info).gone()
        } else if (type == 4 || type == 3) {//加菜 // 修改 只显示菜品列表
            requireView().findViewById<View>(R.id.include).gone()
            requireView().findViewById<TextView>(R.id.tv_customer_info_tag).gone()
            requireView().findViewById<ConstraintLayout>(R.id.cl_customer_info).gone()
            requireView().findViewById<ConstraintLayout>(R.id.cl_desk).gone()
            requireView().findViewById<TextView>(R.id.tv_coupon_tag).gone()
            requireView().findViewById<ConstraintLayout>(R.id.cl_coupon_info).gone()
        } else if (type == 5) {// 填写信息下单 隐藏台位
            requireView().findViewById<ConstraintLayout>(R.id.cl_desk).gone()
            requireView().findViewById<TextView>(R.id.tv_customer_info_tag).gone()
            requireView().findViewById<ConstraintLayout>(R.id.cl_customer_info).gone()
        }

        if (dishList == null || dishList!!.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_dish_tag).gone()
            requireView().findViewById<TextView>(R.id.tv_dish_coupon).gone()
            requireView().findViewById<ConstraintLayout>(R.id.cl_dish).gone()
        } else {
            requireView().findViewById<TextView>(R.id.tv_dish_tag).visible()
            requireView().findViewById<ConstraintLayout>(R.id.cl_dish).visible()
        }
    }

    /**
     * An empty discountName shows "不使用折扣". planId is copied into subPlanId before repricing, so
     * the request carries the newly chosen plan; the false argument is passed through to the
     * presenter unchanged.
     */
    override fun onDiscountChanged() {
        requireView().findViewById<TextView>(R.id.tv_coupon).text = if (discountName.isNullOrEmpty()) "不使用折扣" else discountName
        subPlanId = planId
        if (requireView().findViewById<RecyclerView>(R.id.rv_dish).adapter != null) {
            mPresenter?.getFoodsPrice(getFoodsPriceParams(), false)
        }
    }

    override fun initData() {
        mPresenter = MakeDiningOrderPresenter(this)
        // The default reservation time is now plus 1000 × 60 × 30 = 1,800,000 ms, i.e. 30 minutes
        // ahead.
        requireView().findViewById<TextView>(R.id.tv_time).text = Date().apply { time += (1000 * 60 * 30).toLong() }.format("yyyy-MM-dd HH:mm")
    }

    /**
     * Reprices without touching subPlanId, so the previous sub-plan id is still sent.
     */
    override fun noUseDiscount() {
        requireView().findViewById<TextView>(R.id.tv_coupon).text = "不使用折扣"
        if (requireView().findViewById<RecyclerView>(R.id.rv_dish).adapter != null) {
            mPresenter?.getFoodsPrice(getFoodsPriceParams(), false)
        }
    }

    @Suppress("unused")
    @Subscribe
    fun onEvent(event: SelectDeskEvent) {
        // A null selection is ignored. Names are joined with joinToString's default ", ", e.g.
        // "A1, A2", and the selected-desk icon replaces the unselected one.
        if (event.selectBoard != null) {
            selectBoards = event.selectBoard
            userPeople = event.num
            requireView().findViewById<TextView>(R.id.tv_board_names).text = event.selectBoard!!.joinToString(transform = { it.boardName })
            requireView().findViewById<ImageView>(R.id.iv_selected_desk).visible()
            requireView().findViewById<ImageView>(R.id.iv_unselect_desk).invisble()
        }
    }

    @Suppress("unused")
    @Subscribe
    fun onEvent(event: SubDiscountEvent) {
        // Unlike onDiscountChanged, this calls getFoodsPrice with the presenter's default second
        // argument.
        if (event.vipSelect != null) {
            requireView().findViewById<TextView>(R.id.tv_coupon).text = event.vipSelect!!.name
            subPlanId = event.vipSelect!!.planId
            if (requireView().findViewById<RecyclerView>(R.id.rv_dish).adapter != null) {
                mPresenter?.getFoodsPrice(getFoodsPriceParams())
            }
        }
    }

    /**
     * Builds a one-element orders array from the adapter's current dishes, e.g.
     * [{"planId":"7","restId":3,"dishes":[{"bookNum":2,"dishId":11,"price":12.5}]}]. The inner
     * planId is subPlanId while the top-level planId is the base class planId. The adapter cast
     * requires that initView created the adapter, which every caller checks first.
     */
    private fun getFoodsPriceParams(): Map<String, String> {
        val map = hashMapOf<String, String>()
        val planList = mutableListOf<Any>()
        val dishList = mutableListOf<Any>()
        val planMap = hashMapOf<String, Any?>()
        planMap["planId"] = subPlanId.toString()
        planMap["restId"] = restId
        (requireView().findViewById<RecyclerView>(R.id.rv_dish).adapter as BookingDishAdapter)
                .data.forEach {
                    val dishMap = hashMapOf<String, Any?>()
                    dishMap["bookNum"] = it.bookNum
                    dishMap["dishId"] = it.dishId
                    dishMap["price"] = it.price
                    dishList.add(dishMap)
                }
        planMap["dishes"] = dishList
        planList.add(planMap)
        map["planChangedLevel"] = PlanLevel.CHILD_DISCOUNT.id.toString()
        map["orders"] = Gson().toJson(planList)
        map["planId"] = planId.toString()
        map["discountRelatedId"] = discountRelatedId.toString()
        return map
    }

    //整合下单表单数据：联系人、手机号、客户来源、预约到店时间、人数、桌台、管家、销售、菜品。
    private fun postData() {
        val phone = requireView().findViewById<EditText>(R.id.et_phone).text.toString()
        val remark = requireView().findViewById<EditText>(R.id.et_remark).text.toString()
        val peopleNum = requireView().findViewById<EditText>(R.id.et_people_num).text.toString()//餐饮预约人数

        val orderData = mRelativeOrder
        // A phone number is required only when no related order exists and the type is neither 1
        // nor 5.
        if (orderData == null && (type != 1 && type != 5)) {
            if (phone.isEmpty()) {
                toast("手机号不能为空")
                return
            }
        }


        if (type != 1 && type != 5) {
            // Booking types 1 and 5 take the head count from the desk picker, so only the other
            // types require a positive typed number.
            if (peopleNum.isEmpty() || peopleNum.toInt() <= 0) {
                toast("人数不能为空或者0")
                return
            }
        }

        // A company customer origin requires an enterprise to be chosen.
        if (OriginType.isCompany(getOriginId())) {
            if (requireView().findViewById<TextView>(R.id.tv_enterprise).text.toString().isEmpty()) {
                toast("请选择企业")
                return
            }
        }
        val params: HashMap<String, String> = hashMapOf()

        // Type 0 sends the desk ids it was opened with, type 5 sends them as board log ids, and
        // other types send the boardIds of desks picked on this screen, if any.
        if (type == 0) {// 不在预定期间
            params["boardList"] = Gson().toJson(boardIds)//正常桌台
        } else if (type == 5) {
            params["boardLogIds"] = Gson().toJson(boardIds)
        } else {//预定期间
            if (!selectBoards.isNullOrEmpty()) {
                params["boardList"] = Gson().toJson(selectBoards!!.map { it.boardId })
            }
        }

        // For types 1 and 5 the head count is the one chosen with the desks and is sent only when
        // desks are selected.
        if (type == 1 || type == 5) {//预定
            if (!selectBoards.isNullOrEmpty()) {
                params["peopleNum"] = userPeople.toString()
            }
        } else {
            params["peopleNum"] = peopleNum//非台位预定时候取人数输入框的人数
        }


        // operationType maps type 1 to 1, 5 to 2 and 0 to 3; any other type sends 0.
        var opratType = 0
        when (type) {
            1 -> opratType = 1
            5 -> opratType = 2
            0 -> opratType = 3

        }
        params["operationType"] = opratType.toString()

        params["discountRelatedId"] = discountRelatedId.toString()


        params["customerPhone"] = requireView().findViewById<EditText>(R.id.et_phone).text.toString()
        params["customerName"] = requireView().findViewById<EditText>(R.id.et_name).text.toString()
        params["originId"] = getOriginId().toString()
        params["origin"] = requireView().findViewById<TextView>(R.id.tv_customer_origin).text.toString()
        params["salerId"] = sellerId.toString()
        params["butlerId"] = butlerId.toString()

        // Customer info is visible only for type 0 and types not handled in initViewVisibility, so
        // only those send reserveTime.
        if (requireView().findViewById<ConstraintLayout>(R.id.cl_customer_info).visibility == View.VISIBLE) {
            val time = requireView().findViewById<TextView>(R.id.tv_time).text
            params["reserveTime"] = "$time"
        }
        params["restId"] = restId.toString()
        params["planId"] = planId.toString()

        // The same planId is sent as both planId and orderPlanId.
        params["orderPlanId"] = planId.toString()
        params["subPlanId"] = subPlanId.toString()

        if (remark.isNotEmpty()) {
            params["remark"] = remark
        }
        // The coupon text is sent raw; the text watcher and setTotalPrice keep it at or below the
        // current total.
        if (requireView().findViewById<EditText>(R.id.et_coupon_money).text.toString().isNotEmpty()) {
            params["discount"] = requireView().findViewById<EditText>(R.id.et_coupon_money).text.toString()
        }

        // Order dishes carry dishName as well, which the pricing request leaves out.
        if (dishList != null && dishList!!.isNotEmpty()) {
            val jsonArray = JsonArray()
            for (dish in dishList!!) {
                val jsonObject = JsonObject()
                jsonObject.addProperty("bookNum", dish.bookNum)
                jsonObject.addProperty("dishId", dish.dishId)
                jsonObject.addProperty("dishName", dish.dishName)
                jsonObject.addProperty("price", dish.price)
                jsonArray.add(jsonObject)
            }
            params["dishItems"] = Gson().toJson(jsonArray)
        }

        // A related order links this submission through its orderId.
        if (mRelativeOrder != null) {
            params["orderId"] = "${mRelativeOrder!!.orderId}"
        }
        mPresenter?.submit(params)
    }

    /**
     * Types 3 and 4 both send oprType "3" for the caterOrderId in the arguments, which is 0 when
     * absent. A non-empty remark is copied into every dish entry.
     */
    private fun dishOperate() {
        val remark = requireView().findViewById<EditText>(R.id.et_remark).text.toString()
        val params: HashMap<String, String> = hashMapOf()
        var totalPrice = 0.0
        // The total is price × bookNum × discount, the order's channel discount handed on by the
        // detail page. Per-dish discounts from the server are not used here. Example: with discount
        // 0.9, two dishes at 12.5 × 2 send totalPrice "45.00".
        dishList!!.forEach { totalPrice += it.price * it.bookNum.toDouble() * discount }
        // The summed total is passed through toRetain2 before being turned into a string.
        params["totalPrice"] = totalPrice.toRetain2().toString()
        params["oprType"] = "3"
        params["caterOrderId"] = arguments!!.getInt("caterOrderId").toString()
        val jsonArray = JsonArray()
        for (dish in dishList!!) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("bookNum", dish.bookNum)
            jsonObject.addProperty("dishId", dish.dishId)
            jsonObject.addProperty("dishName", dish.dishName)
            jsonObject.addProperty("price", dish.price)
            if (remark.isNotEmpty()) {
                jsonObject.addProperty("remark", remark)
            }
            jsonArray.add(jsonObject)
        }
        val dishes = Gson().toJson(jsonArray)
        params["dishes"] = dishes
        mPresenter?.dishOperate(params)
    }

    private fun setTvCoupon(discountName: String?) {
        requireView().findViewById<TextView>(R.id.tv_coupon).text =
                if (TextUtils.isEmpty(discountName)) "不使用折扣" else discountName
    }

    /**
     * Last total shown by setTotalPrice; the coupon watcher uses it as its upper bound.
     */
    var allPrice: Double = 0.0
    /**
     * Only the first entry of dishesPrice.list is used. Its total always replaces the shown total,
     * but per-dish prices, totals, discounts and tags are copied only when the server returns
     * dishes, matched by position, so the server list must be in the same order as the adapter's.
     * Both branches yield Unit.
     */
    override fun updataDishesPrice(dishesPrice: DishesPrice) = if (requireView().findViewById<RecyclerView>(R.id.rv_dish).adapter != null) {

        val adapter = (requireView().findViewById<RecyclerView>(R.id.rv_dish).adapter as BookingDishAdapter)

        val dishList = adapter.data
        val price = dishesPrice.list.first()
        setTotalPrice(price.totalPrice)
        val rightList = price.dishes
        if (CollectionUtils.isEmpty(price.dishes)) {
        } else {
            for (index in 0 until dishList.size) {
                val currentDish = dishList[index]
                val rightDish = rightList[index]
                currentDish.price = rightDish.price
                currentDish.totalPrice = rightDish.totalPrice
                currentDish.discount = rightDish.discount
                currentDish.discountTag = rightDish.discountTag
            }
            adapter.notifyDataSetChanged()
            setTvCoupon(price.discountTag)
        }
        Unit
    } else {
    }

    /**
     * Shows "总计 " followed by "￥" and the amount in red, and stores the amount as allPrice. When a
     * new lower total drops below the typed coupon, e.g. a coupon of 60 against a total of 50, the
     * coupon text is reset to the total.
     */
    private fun setTotalPrice(price: Double) {
        allPrice = price
        requireView().findViewById<TextView>(R.id.tv_all_price).text = "总计 "
        val totalPrice = "￥" + price.toSmartString()
        val tpSS = SpannableString(totalPrice)     //字体颜色
        tpSS.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.txt_red)), 0,
                totalPrice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tv_all_price).append(tpSS)
        //折扣 大于 总价改为总价
        val couponMoney = requireView().findViewById<EditText>(R.id.et_coupon_money).text.toString()
        if (couponMoney.isNotEmpty() && (couponMoney.toDoubleOrNull() ?: 0.0) > price) {
            requireView().findViewById<EditText>(R.id.et_coupon_money).setText(price.toSmartString())
        }

    }


    /**
     * TableEvent and OrderListEvent let other screens refresh before the stack is cleared and the
     * new order's detail page is shown with its caterOrderId.
     */
    override fun onSuccess(result: AddCaterOrderResult) {
        EventBus.getDefault().post(TableEvent())
        EventBus.getDefault().post(OrderListEvent())
        cleanAndAddFragment(FoodOrderDetailFrag().apply {
            arguments = Bundle().apply { putInt("caterOrderId", result.caterOrderId) }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
