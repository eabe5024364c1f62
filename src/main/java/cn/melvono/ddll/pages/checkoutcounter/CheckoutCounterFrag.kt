/*
 * Runs a checkout counter for one order, where fees are entered in five row lists: common
 * receipts, enterprise credit, membership cards, member balance and points. initData builds the
 * five adapters before the presenter's first request, so the updata callbacks have lists to fill.
 * Rows are then edited through dialogs and through PayChannelEvent and CardSelectEvent from pushed
 * pages. After an edit, recalculate usually folds every row's fee into receiptMoney and needMoney.
 * tv_submit checks canSubmit and sends getSubmitParams. payResult then finishes, opens an online
 * payment page, or reloads the order.
 */
package cn.melvono.ddll.pages.checkoutcounter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.CheckoutCounterAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.CardSelectEvent
import cn.melvono.ddll.event.CheckoutCounterEvent
import cn.melvono.ddll.event.PayChannelEvent
import cn.melvono.ddll.model.CommonReceipt
import cn.melvono.ddll.model.OrderPayment
import cn.melvono.ddll.model.PaymentResult
import cn.melvono.ddll.pages.order.details.dining.FoodOrderDetailFrag
import cn.melvono.ddll_common.base.OnItemClickListener
import cn.melvono.ddll_common.model.AutoSendBack
import cn.melvono.ddll_common.widget.dialogs.CheckoutTypeDialog
import cn.melvono.ddll_common.widget.dialogs.InputNumberDialog
import cn.melvono.ddll_common.widget.dialogs.OrderAutoRemiderDialog
import cn.melvono.ddll_common.widget.dialogs.PayRemarkDialog
import cn.melvono.ddll_common.widget.pop.NoticePop
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView

import kotlinx.android.synthetic.main.fragment_checkout_counter.*

import me.kaigao.utils.toRetain2
import me.kaigao.utils.visible

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CheckoutCounterFrag : BaseFragment(), CheckoutCounterContract.View {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Receives PayChannelEvent and CardSelectEvent from the selection pages; onDestroyView
        // unregisters to balance this.
        EventBus.getDefault().register(this)
    }

    /**
     * Created in initData, so calls made before then go through ?. and do nothing.
     */
    private var mPresenter: CheckoutCounterContract.Presenter? = null
    private var orderId: Int = 0 //订单id
    private var orderType: Int = 0 //订单类型
    private var isSettle: Boolean = false //是否结账
    private var totalPrice: Double = 0.0 //订单总价
    /**
     * Comes from the server's paid total and feeds the needMoney formula in recalculate.
     */
    private var paidMoney: Double = 0.0 //已付款
    private var receiptMoney: Double = 0.0 //收款
    /**
     * Stays null until updataOrderInfo first runs, and canSubmit refuses to submit while it is
     * null.
     */
    private var needMoney: Double? = null //还需收
    private var businessJson: String = ""//业务信息json
    private var operationType: Int = 0 //操作类型
    /**
     * Sent as "penalty" on every load, and added as an extra payment entry when operationType is
     * 4.
     */
    private var penaltyMoney: Double = 0.0 //违约金
    /**
     * Copied into each common receipt row created from a PayChannelEvent.
     */
    private var depositAble: Boolean = false//是否可收取押金

    override fun getContentView(): Int = R.layout.fragment_checkout_counter

    override fun initArguments() {
        // Needs the bundle from newInstance. Absent keys read as 0 or false, and businessJson is
        // absent whenever it was null or empty.
        orderId = arguments!!.getInt("orderId")
        isSettle = arguments!!.getBoolean("isSettle", false)
        orderType = arguments!!.getInt("orderType")
        businessJson = arguments!!.getString("businessJson") ?: ""
        operationType = arguments!!.getInt("operationType")
        // The key is spelled exactly as newInstance writes it, so both must change together.
        penaltyMoney = arguments!!.getDouble("penaltyMoeny")
    }

    override fun initView() {
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener { back() }

        tv_submit.setOnClickListener {
            // The presenter answers through payResult.
            if (canSubmit()) mPresenter?.submit(getSubmitParams())
        }
    }

    override fun initData() {
        initCommonAdapter()
        initEnterprise()
        initCardsAdapter()
        initMemberAdapter()
        initIntegralAdapter()

        // Built only after the adapters exist, because the first request fills them through the
        // View callbacks.
        mPresenter = CheckoutCounterPresenter(this)
        mPresenter!!.getOrderPayment(getRequestParams())
    }

    //企业授信
    private fun initEnterprise() {
        // No footer and no swipe menu, so rows here come only from updataEnterprise; the empty
        // action is never invoked.
        enterpriseAdapter = rv_enterprise.initRv(1, false, "") {}
        enterpriseAdapter!!.setOnItemChildClickListener(EnterpriseItemClickListener(this))
    }

    //会员储值
    private fun initMemberAdapter() {
        // Rows come only from updataMember; each row's tempFee is the cap later lowered by
        // adjustIntegralAdapter.
        memberAdapter = rv_member.initRv(3, false, "") {}
        memberAdapter!!.setOnItemChildClickListener(MemberItemClickListener(this))
    }

    //积分
    @SuppressLint("SetTextI18n")
    private fun initIntegralAdapter() {
        // Rows come only from updataIntegral, and fee edits go through adjustIntegralAdapter.
        integralAdapter = rv_integral.initRv(2, false, "") {}
        integralAdapter!!.setOnItemChildClickListener(IntegralItemClickListener(this))
    }

    //会员卡储值
    private fun initCardsAdapter() {
        // The card list gets both a footer and swipe delete; its fee edits are spread by
        // adjustCardFee.
        cardAdapter = rv_card.initRv(4, true, "添加会员卡抵扣") {
            //去卡账户选择
            val cards = cards!![0].cards
            // Account ids already on the counter are passed along so the selection page knows
            // them; the chosen card returns as a CardSelectEvent.
            val selectAccountIds = cardAdapter?.data?.map { it.accountId }

            addToStack(
                CardsSelectFrag.newInstance(cards, selectAccountIds as ArrayList<Int>)
            )
        }
        cardAdapter!!.setOnItemChildClickListener(CardItemClickListener(this))
    }

    /**
     * 常规收款
     */
    private fun initCommonAdapter() {
        commonAdapter = rv_common.initRv(0, true, "添加常规收款") {
            // The amount still owed (0 before the first load) and the channel ids already in use
            // go to the channel picker, whose choice returns as a PayChannelEvent with a negative
            // position.
            val needMoney = this.needMoney ?: 0.0
            val orderId = this.orderId
            val alreadyIds = commonAdapter!!.data.map { it.payChannelId }
            addToStack(
                PayChannelFrag.newInstance(needMoney, orderId, alreadyIds.toMutableList(), true, onpassType = 2)
            )
        }
        commonAdapter!!.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
            handleCommonClick(view, position)
        })
    }

    /**
     * 常规收款item子view点击处理
     */
    private fun handleCommonClick(view: View, position: Int) {
        // The row at the clicked position is edited in place, and each change is followed by
        // notifyItemChanged to redraw it.
        val bean = commonAdapter!!.data[position]
        when (view.id) {
            R.id.tv_money -> {//修改金额
                createDialog {
                    // Rows with parentType 1 are refunds stored as negative fees. An online refund
                    // is capped by the payment matching the chosen serial number: with 50 paid and
                    // 80 entered, fee becomes -50, and with no matching payment the cap is 0.
                    if (bean.parentType == 1) {
                        if (bean.isOnLine) {//在线退款
                            val temp = bean.payments.firstOrNull {
                                it.serialNum == bean.serialNum
                            }
                            bean.fee = -minOf(temp?.amount ?: 0.0, it)
                        } else {//线下退款
                            bean.fee = -it
                        }
                    } else bean.fee = it

                    commonAdapter!!.notifyItemChanged(position)
                    recalculate()
                }

            }

            R.id.ibtn_delete -> {//展开删除菜单
                // This only opens the swipe menu; the row is removed by the swipe menu listener
                // set in initRv.
                rv_common.smoothOpenRightMenu(position)
            }

            R.id.tv_able_fee -> {//查看已收取金额
                val menu = NoticePop(this.context)
                menu.setGrayTxt("${bean.payChannel} ${bean.serialNum}")
                // Shows the amount of the payment whose serial number matches the row's; with no
                // match the text shows null.
                menu.setNormalTxt("已收取￥${bean.payments.firstOrNull { it.serialNum == bean.serialNum }?.amount}")
                menu.showAsDropDown(view)
            }

            R.id.tv_pay_channel_name -> {//修改收款渠道
                val needMoney = this.needMoney ?: 0.0
                val orderId = this.orderId
                val alreadyIds = commonAdapter!!.data.map { it.payChannelId }
                // Passing the position makes the returned PayChannelEvent replace this row rather
                // than add one.
                addToStack(
                    PayChannelFrag.newInstance(needMoney, orderId, alreadyIds.toMutableList(), true, position,
                        if (bean.parentType == 0) 2 else 1,
                        bean.parentType == 0)
                )
            }

            R.id.tv_serial_num -> {//选择流水号
                // A row without payments has no serial numbers to pick from, so the tap is
                // ignored.
                if (bean.payments.isNullOrEmpty()) return
                // The chosen serial number selects which payment caps an online refund and which
                // payId is submitted.
                val serialNums = bean.payments.map { it.serialNum }
                val dialog = CheckoutTypeDialog(this.context, serialNums, "选择流水号")
                dialog.setListener(BaseQuickAdapter.OnItemClickListener { _, _, which ->
                    bean.serialNum = serialNums[which]
                    commonAdapter!!.notifyItemChanged(position)

                    dialog.dismiss()
                })
                dialog.show()
            }

            R.id.tv_pay_type -> {//押金/订单金额
                val payType = listOf("押金", "订单金额")
                val dialog = CheckoutTypeDialog(this.context, payType, "请选择")
                // Choice 0 maps to type 1 on a receipt or 3 on a refund; choice 1 maps to 0 or 2.
                // The toggles below keep this pairing when switching direction.
                dialog.setListener(BaseQuickAdapter.OnItemClickListener { _, _, which ->
                    if (which == 0) bean.type = if (bean.parentType == 0) 1 else 3
                    else bean.type = if (bean.parentType == 0) 0 else 2

                    commonAdapter!!.notifyItemChanged(position)
                    dialog.dismiss()
                })
                dialog.show()
            }

            R.id.tv_remark -> {//备注
                val dialog = PayRemarkDialog(this.context!!)
                dialog.setContent(bean.remark)
                dialog.setListener(object : PayRemarkDialog.OnSureClickListener {
                    override fun onClick(content: String) {
                        bean.remark = content
                        commonAdapter?.notifyItemChanged(position)
                    }
                })
                dialog.show()
            }

            R.id.tv_receipt -> {//切换收退
                // Switching direction resets fee to 0, so a fee with the old sign is not carried
                // over. Type 3 becomes 1, and anything else becomes 0.
                if (bean.parentType == 0) return

                bean.parentType = 0
                bean.fee = 0.0
                bean.type = if (bean.type == 3) 1 else 0
                commonAdapter!!.notifyItemChanged(position)
                recalculate()
            }

            R.id.tv_refund -> {//切换收退
                if (bean.parentType == 1) return
                // An online row can only become a refund when it has payments to refund against.
                if (bean.isOnLine && bean.payments.isNullOrEmpty()) return

                bean.fee = 0.0
                bean.parentType = 1
                // Type 1 becomes 3, and anything else becomes 2, which keeps the deposit-or-order
                // choice across the switch.
                bean.type = if (bean.type == 1) 3 else 2
                commonAdapter!!.notifyItemChanged(position)
                recalculate()
            }
        }
    }

    /**
     * 适配器item子view点击事件弹框
     */
    internal fun createDialog(clickAction: (fee: Double) -> Unit) {
        val dialog = InputNumberDialog(this.context)
        dialog.setListener(object : InputNumberDialog.OnClickListener {
            override fun onClick(temp: String) {
                clickAction(temp.toDouble())
            }
        })
        dialog.show()
    }

    /**
     * autoSendBackReq is true only for the reload confirmed in the showAutoBackInfo dialog.
     */
    private fun getRequestParams(autoSendBackReq: Boolean = false): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["isSettle"] = isSettle.toString()
        params["orderId"] = orderId.toString()
        params["orderType"] = orderType.toString()
        params["autoSendBack"] = autoSendBackReq.toString()
        // businessJson and operationType are sent only when set, but penalty is always sent, even
        // as 0.0.
        if (businessJson.isNotEmpty()) params["businessJson"] = businessJson
        if (operationType != 0) params["operationType"] = operationType.toString()
        params["penalty"] = penaltyMoney.toString()
        return params
    }

    /**
     * 调整积分适配器
     */
    internal fun adjustIntegralAdapter(input: Double, position: Int, type: Int) {
        // The branch follows the row's type before this call, and the new type is stored
        // afterwards.
        val bean = integralAdapter!!.data[position]
        if (bean.type == 0) {
            // A points receipt is capped by the smaller of ableFee and lastFee, and member balance
            // rows are then re-capped by what is left.
            bean.fee = minOf(input, minOf(bean.ableFee, bean.lastFee))

            //调整会员适配器
            memberAdapter?.data?.forEach {
                // Example: a member row with ableFee 100, lastFee 80 and a points fee of 30 gets
                // tempFee 50, and a fee of 60 on it drops to 50.
                var temp = minOf(it.ableFee, it.lastFee) - bean.fee
                if (temp < 0) temp = 0.0
                it.tempFee = temp
                if (it.fee > it.tempFee) it.fee = it.tempFee
            }
            memberAdapter?.notifyDataSetChanged()
        } else {
            // The refund branch stores a negative fee, capped by paidFee.
            bean.fee = -minOf(input, bean.paidFee)
        }
        bean.type = type
        integralAdapter!!.notifyItemChanged(position)
        recalculate()
    }

    /**
     * @param input
     * @param currentPostion
     */
    internal fun adjustCardFee(input: Double, currentPostion: Int) {
        // All card rows share one limit, the first CardBean's ableFee. Rows before the edited one
        // keep their fees, and the edited row gets the smaller of the input and what remains.
        val data = cardAdapter!!.data
        val ableFee = cards!![0].ableFee
        var temp = ableFee
        var tempSum = 0.0
        var loopPosition = 0

        data.forEach {
            // Example: limit 100, fees [30, 40, 50], editing row 1 to 60. Row 0 adds 30. Row 1
            // becomes min(70, 60) = 60. Row 2 has rest 70 - 60 = 10 and drops from 50 to 10.
            if (loopPosition < currentPostion) {
                tempSum += it.fee
            } else {
                // tempSum leaves out the edited row, so the input itself is taken out through rest
                // instead.
                val remain = ableFee - tempSum
                val rest = remain - input
                if (loopPosition > currentPostion) {
                    if (rest <= 0) {
                        it.fee = 0.0
                    } else {
                        val diff = rest - it.fee
                        if (diff < 0) {
                            it.fee += diff
                        }
                    }
                    // A later row's fee uses up the limit too, so each row after it gets less.
                    tempSum += it.fee
                } else {
                    it.fee = minOf(remain, input)
                }
            }
            // Each row's tempFee is its cap: lastFee or the limit left after earlier rows,
            // whichever is smaller.
            it.tempFee = if (it.lastFee < temp) it.lastFee else temp
            temp -= it.fee
            loopPosition++
        }
        cardAdapter?.notifyDataSetChanged()
        recalculate()
    }

    /**
     * 适配器生成方法
     * @param type
     * @param haveFooter
     * @param footDes
     * @param action
     */
    private fun <T> SwipeMenuRecyclerView.initRv(type: Int, haveFooter: Boolean, footDes: String, action: () -> Unit): CheckoutCounterAdapter<T> {
        // Adapter type codes used here are 0 common, 1 enterprise, 2 points, 3 member and 4 card.
        val adapter = CheckoutCounterAdapter<T>(type, mutableListOf())
        this.layoutManager = object : LinearLayoutManager(this@CheckoutCounterFrag.context) {}
        isNestedScrollingEnabled = false
        this.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                // Adds a 12dp gap below every item except the last, and the footer counts as the
                // last item when there is one.
                if (parent!!.getChildAdapterPosition(view) != parent.adapter.itemCount - 1 && outRect != null) {
                    outRect.bottom = this@CheckoutCounterFrag.resources.getDimension(R.dimen.dimen_12).toInt()
                }
            }
        })

        // Only the common and card lists can have rows deleted by the user.
        if (type == 0 || type == 4) {
            isLongPressDragEnabled = false
            setSwipeMenuCreator { _, swipeRightMenu, viewType ->
                if (viewType == BaseQuickAdapter.FOOTER_VIEW) return@setSwipeMenuCreator
                val deleteItem = SwipeMenuItem(this@CheckoutCounterFrag.context)

                deleteItem.text = "删除"
                deleteItem.setTextColor(Color.WHITE)
                deleteItem.width = this@CheckoutCounterFrag.resources.getDimension(R.dimen.dimen_64).toInt()
                deleteItem.height = LinearLayout.LayoutParams.MATCH_PARENT
                deleteItem.setBackgroundColor(Color.RED)
                swipeRightMenu.addMenuItem(deleteItem)
            }

            setSwipeMenuItemClickListener {
                it.closeMenu()

                // Removing a row is followed by recalculate, so the deleted fee leaves the totals.
                adapter.remove(it.adapterPosition)
                recalculate()
            }
        }

        if (haveFooter) {
            val footerView = LayoutInflater.from(this@CheckoutCounterFrag.context).inflate(R.layout.footer_checkout_counter_add, null)
            // The footer runs the caller's action, which opens a selection page.
            footerView.setOnClickListener{action.invoke()}

            val tvDescription = footerView.findViewById<TextView>(R.id.tv_des)
            tvDescription.text = footDes
            adapter.addFooterView(footerView)
        }
        this.adapter = adapter

        return adapter
    }

    override fun updataIntegral(game: List<OrderPayment.AccountBean>?) {
        if (game != null && game.isNotEmpty()) {
            tv_integral.visible()
            rv_integral.visible()
            // addData appends rows. A null or empty list leaves the section as it was.
            integralAdapter?.addData(game)
        }
    }

    override fun updataMember(member: List<OrderPayment.AccountBean>?) {
        if (member != null && member.isNotEmpty()) {
            tv_member.visible()
            rv_member.visible()
            member.forEach {
                // The cap starts at the smaller of ableFee and lastFee, before any points
                // deduction.
                it.tempFee = minOf(it.ableFee, it.lastFee)
            }
            memberAdapter?.addData(member)
        }
    }

    override fun updataCards(card: List<OrderPayment.CardBean>?) {
        if (card != null && card.isNotEmpty() && !card[0].cards.isNullOrEmpty()) {
            tv_card.visible()
            rv_card.visible()
            // This adds no rows; it only keeps the card list for the footer and adjustCardFee.
            // Rows are added by CardSelectEvent.
            this.cards = card

            this.cards?.forEach {
                it.cards!!.forEach { temp ->
                    temp.tempFee = it.ableFee
                }
            }
        }
    }

    override fun updataEnterprise(company: List<OrderPayment.AccountBean>?) {
        if (company != null && company.isNotEmpty()) {
            tv_enterprise.visible()
            rv_enterprise.visible()
            enterpriseAdapter?.addData(company)
        }
    }

    override fun updataOrderInfo(need: OrderPayment.NeedBean?, paid: OrderPayment.PaidBean?, price: Double) {
        if (need != null) {
            totalPrice = need.total
            tv_order_money.text = "￥${need.total}"
        }
        if (paid != null) {
            paidMoney = paid.total
            tv_paid.text = "￥${paid.total}"
        }

        // Each load starts the counter afresh: the rows from before go with their fees, and this
        // load fills the account rows again.
        listOf(commonAdapter, enterpriseAdapter, cardAdapter, memberAdapter, integralAdapter).forEach { it?.setNewData(null) }
        receiptMoney = 0.0
        // needMoney takes the server's price directly; recalculate derives it instead from
        // totalPrice minus paidMoney minus receiptMoney.
        needMoney = price
        setBottomMoneyInfo()
    }

    override fun updataDepositStatus(depositStatus: Boolean) {
        depositAble = depositStatus
    }

    /**
     * 赋值收款信息
     */
    private fun setBottomMoneyInfo() {
        tv_receipt_money.text = "本次收款：￥${toRetain2(receiptMoney)}"
        // A null needMoney is shown as 0.
        tv_need_money.text = "还需收款：￥${toRetain2(needMoney ?: 0.0)}"
    }

    @Subscribe
    fun onEvent(event: PayChannelEvent) {
        // A negative position adds a row, and any other position replaces the channel on that
        // existing row.
        if (event.channel == null) return
        if (event.position < 0) {
            val bean = CommonReceipt()
            bean.payChannel = event.channel!!.name
            bean.payChannelId = event.channel!!.id
            // The new row takes the whole remaining amount. With total 200, paid 150 and no rows,
            // it gets 50, receiptMoney becomes 50 and needMoney becomes 0.
            bean.fee = needMoney!!
            bean.depositAble = depositAble
            // Channel ids -6, -7, -11 and -12 are marked online, and online rows need a serial
            // number when refunding.
            bean.isOnLine = when (bean.payChannelId) {
                -6, -7, -11, -12 -> true
                else -> false
            }

            receiptMoney += needMoney!!
            needMoney = 0.0
            // A negative remaining amount starts the row as a refund, with type 2.
            if (bean.fee < 0) {
                bean.parentType = 1
                bean.type = 2
            } else {
                bean.parentType = 0
                bean.type = 0
            }

            val serialList = mPresenter?.normalPaidList
            if (!serialList.isNullOrEmpty()) {
                // Payments are taken from the first online entry in the presenter's paid list that
                // has the same channel id and some payments.
                val temp = serialList.firstOrNull { it.payChannelId == bean.payChannelId && it.isOnline && !it.payments.isNullOrEmpty() }
                bean.payments = temp?.payments
            }

            commonAdapter?.addData(bean)
            setBottomMoneyInfo()
        } else {
            val bean = commonAdapter?.data?.get(event.position)
            // Choosing the same channel again changes nothing.
            if (bean != null && bean.payChannelId == event.channel!!.id && bean.payChannel == event.channel!!.name) return
            bean?.payChannel = event.channel!!.name
            bean?.payChannelId = event.channel!!.id
            bean?.isOnLine = when (bean?.payChannelId) {
                -6, -7, -11, -12 -> true
                else -> false
            }
            // The old payments belong to the old channel, so they are dropped before the new
            // channel's are looked up.
            bean?.payments = null

            // An online row's fee is reset because its refund cap depends on the payments just
            // replaced.
            if (bean != null && bean.isOnLine) bean.fee = 0.0

            val serialList = mPresenter?.normalPaidList
            if (!serialList.isNullOrEmpty()) {
                val temp = serialList.firstOrNull { bean?.payChannelId == it.payChannelId && it.isOnline && !it.payments.isNullOrEmpty() }
                bean?.payments = temp?.payments
            }

            commonAdapter?.notifyItemChanged(event.position)
            recalculate()
        }
    }

    @Subscribe
    fun onEvent(event: CardSelectEvent) {//会员卡选择卡
        if (event.card == null) return
        // A negative position adds a card. Otherwise the card at that index is replaced in place,
        // and the totals drop the old card's fee.
        if (event.position < 0) {
            cardAdapter?.addData(event.card!!)
        } else {
            cardAdapter?.data?.set(event.position, event.card!!)
            cardAdapter?.notifyItemChanged(event.position)
            recalculate()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 本次收款信息计算
     */
    internal fun recalculate() {
        // Positive and negative fees are summed apart but then added together, so receiptMoney is
        // the net. Receipts of 100 and a card refund of -30 give 70.
        var earnSum = 0.0
        var retreatSum = 0.0

        enterpriseAdapter?.data?.forEach {
            if (it.fee >= 0) earnSum += it.fee
            else retreatSum += it.fee
        }
        integralAdapter?.data?.forEach {
            if (it.fee >= 0) earnSum += it.fee
            else retreatSum += it.fee
        }
        memberAdapter?.data?.forEach {
            if (it.fee >= 0) earnSum += it.fee
            else retreatSum += it.fee
        }
        cardAdapter?.data?.forEach {
            if (it.fee >= 0) earnSum += it.fee
            else retreatSum += it.fee
        }
        commonAdapter?.data?.forEach {
            if (it.fee >= 0) earnSum += it.fee
            else retreatSum += it.fee
        }

        // Every list counts equally, so every path that changes a fee must call this to keep the
        // bottom text true.
        receiptMoney = earnSum + retreatSum
        // This can go negative when more is entered than the order still owes. Settling requires
        // it to be 0 to the cent.
        needMoney = totalPrice - paidMoney - receiptMoney

        setBottomMoneyInfo()
    }

    override fun payResult(t: PaymentResult) {
        if (t.isSuccess) {
            // A success without a QR code finishes the checkout. With a QR code, the online
            // payment page is shown first.
            if (t.qrcodeHtml.isNullOrEmpty()) {
                if (isSettle) toast("结账成功")
                else toast("收银成功")
                restart(FoodOrderDetailFrag())
                // This tells other subscribers that the checkout finished.
                EventBus.getDefault().post(CheckoutCounterEvent())
            } else {
                // Newlines are removed from the HTML before it is handed to the web page.
                addToStack(OnlinePayWebFrag.newInstance(t.tradeNum, t.qrcodeHtml.replace("\n", "")))
            }
        } else {
            toast("订单总结发生变化，请核对后重新收银")
            // The reload reaches updataOrderInfo, which empties every list, so the entered rows
            // are lost.
            mPresenter?.getOrderPayment(getRequestParams())
        }
    }

    private fun canSubmit(): Boolean {
        needMoney ?: return false
        // Settling needs the net to be zero to the cent. needMoney is a Double built up by
        // subtraction, so it is compared in whole cents, as it is shown.
        if (isSettle && Math.round(needMoney!! * 100) != 0L) {
            toast("订单未结清，不能完成收银")
            return false
        }
        // An online refund row must have a serial number, because its payId is looked up by that
        // number on submit.
        if (commonAdapter?.data?.firstOrNull { it.isOnLine && it.serialNum.isNullOrEmpty() && it.parentType == 1 } != null) {
            toast("请选择流水号")
            return false
        }

        return true
    }

    private fun getSubmitParams(): Map<String, String> {
        val params = HashMap<String, String>()

        if (businessJson.isNotEmpty()) params["businessJson"] = businessJson

        val paymentArray = JsonArray()
        commonAdapter?.data?.forEach {
            val pay = JsonObject()
            // Fees are sent as absolute values; receipt or refund is carried by type.
            pay.addProperty("fee", Math.abs(it.fee))
            pay.addProperty("payChannel", it.payChannel)
            pay.addProperty("payChannelId", it.payChannelId)
            // payId is sent only for online refund rows, from the payment matching the chosen
            // serial number.
            if (it.parentType == 1 && it.isOnLine) pay.addProperty("payId", it.payments.firstOrNull { payment -> it.serialNum == payment.serialNum }?.payId)
            pay.addProperty("type", it.type)
            pay.addProperty("remark", it.remark)
            paymentArray.add(pay)
        }
        // operationType 4 adds the penalty as one more payment, with channel id -5 and type 4.
        if (operationType == 4) {//违约金
            val pay = JsonObject()
            pay.addProperty("fee", Math.abs(penaltyMoney))
            pay.addProperty("payChannel", "违约金")
            pay.addProperty("payChannelId", -5)
            pay.addProperty("type", 4)
            paymentArray.add(pay)
        }
        params["payments"] = Gson().toJson(paymentArray)

        val tokenArray = JsonArray()
        // accountType is 0 for points, 1 for member balance, 2 for cards and 3 for enterprise
        // credit.
        integralAdapter?.data?.forEach { tokenArray.add(collection(it, 0)) }
        memberAdapter?.data?.forEach { tokenArray.add(collection(it, 1)) }
        cardAdapter?.data?.forEach { tokenArray.add(collection(it, 2)) }
        enterpriseAdapter?.data?.forEach { tokenArray.add(collection(it, 3)) }
        params["tokenPayments"] = Gson().toJson(tokenArray)

        params["orderId"] = orderId.toString()
        // orderType is sent as "0" here, not the orderType field that loading uses.
        params["orderType"] = "0"
        params["isSettle"] = isSettle.toString()
        return params
    }

    /**
     * Builds one tokenPayments entry with the absolute fee. The direction travels in the row's
     * type.
     */
    private fun collection(bean: OrderPayment.AccountBean, type: Int): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("accountId", bean.accountId)
        jsonObject.addProperty("accountType", type)
        jsonObject.addProperty("fee", Math.abs(bean.fee))
        jsonObject.addProperty("type", bean.type)
        return jsonObject
    }

    override fun showAutoBackInfo(list: List<AutoSendBack.AutoSendBackItem>, sendBackType: Int) {
        val dialog = OrderAutoRemiderDialog(this.context)
        dialog.setData(list)
        dialog.sendBackType(sendBackType)
        dialog.setOnItemClickListener(object : OnItemClickListener {
            override fun onClick(vararg parm: Any?) {
                // Confirming reloads with autoSendBack set to true.
                mPresenter?.getOrderPayment(getRequestParams(true))
            }
        })
        dialog.setCanceledOnTouchOutside(false)
        // Cancelling leaves the page, and touching outside the dialog does not dismiss it.
        dialog.setOnCancelClickListener {
            back()
        }
        dialog.show()
    }

    companion object {
        /**
         * The arguments are read back by initArguments. businessJson is stored only when it is
         * non-empty.
         */
        fun newInstance(orderId: Int, orderType: Int, isSettle: Boolean, businessJson: String?, operationType: Int = 0, penaltyMoney: Double = 0.0): CheckoutCounterFrag {
            val fragment = CheckoutCounterFrag()
            val bundle = Bundle()
            bundle.putInt("orderId", orderId)
            bundle.putInt("orderType", orderType)
            bundle.putBoolean("isSettle", isSettle)
            bundle.putInt("operationType", operationType)
            bundle.putDouble("penaltyMoeny", penaltyMoney)
            if (!businessJson.isNullOrEmpty()) bundle.putString("businessJson", businessJson)

            fragment.arguments = bundle
            return fragment
        }
    }

    private var commonAdapter: CheckoutCounterAdapter<CommonReceipt>? = null
    internal var enterpriseAdapter: CheckoutCounterAdapter<OrderPayment.AccountBean>? = null
    internal var cardAdapter: CheckoutCounterAdapter<OrderPayment.AccountBean>? = null
    internal var memberAdapter: CheckoutCounterAdapter<OrderPayment.AccountBean>? = null
    internal var integralAdapter: CheckoutCounterAdapter<OrderPayment.AccountBean>? = null
    /**
     * Set by updataCards and null before then; the card footer and adjustCardFee read only its
     * first element.
     */
    internal var cards: List<OrderPayment.CardBean>? = null
}
