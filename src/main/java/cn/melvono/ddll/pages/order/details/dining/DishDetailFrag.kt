/*
 * Shows one dish of a catering order, loaded by caterOrderId and serviceId, and lets the user
 * return it, gift it or edit its remark. Return and gift open DishOperationDialog, which calls
 * back onClick with the operation type and quantity. onClick then posts restApi.dishOpr, and on
 * success goes back and posts DishDetailEvent. The fragment registers on EventBus in onViewCreated
 * and unregisters in onDestroyView. A ModifyDishRemarkEvent triggers a reload so the edited remark
 * is shown. dishDetail stays null until a load succeeds, and the click handlers read it with !!.
 */
package cn.melvono.ddll.pages.order.details.dining

import android.os.Bundle
import android.view.View
import cn.melvono.ddll.R
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.DishDetailEvent
import cn.melvono.ddll.event.ModifyDishRemarkEvent
import cn.melvono.ddll.model.DishDetail
import cn.melvono.ddll.pages.order.edit.common.EditRemarkFrag
import cn.melvono.ddll.utils.restApi
import cn.melvono.ddll_common.network.other.RxObservable
import cn.melvono.ddll_common.widget.dialogs.DishOperationDialog
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_dish_detail.*
import me.kaigao.utils.gone
import me.kaigao.utils.toDateString
import me.kaigao.utils.visible
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 菜品详情
 */
class DishDetailFrag : BaseFragment(), DishOperationDialog.PositiveBtnClickListener {

    private var serviceId = 0

    private var caterOrderId = 0

    private var dishDetail: DishDetail? = null

    companion object {

        /**
         * create a instance for DishDetailFrag
         */
        fun newInstance(serviceId: Int, caterOrderId: Int): DishDetailFrag {
            return DishDetailFrag().apply {
                arguments = Bundle().apply {
                    putInt("caterOrderId", caterOrderId)
                    putInt("serviceId", serviceId)
                }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.fragment_dish_detail
    }

    override fun initArguments() {
        caterOrderId = arguments!!.getInt("caterOrderId")
        serviceId = arguments!!.getInt("serviceId")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        getDishDetail()
    }

    override fun initView() {
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener { back() }
        tv_return.setOnClickListener {
            // The last argument is the operation type returned to onClick: 0 means return here and
            // 1 means gift.
            DishOperationDialog(context, dishDetail!!.dishName, dishDetail!!.bookNum, dishDetail!!.price, 0)
                    .apply { setListener(this@DishDetailFrag) }.show()
        }
        tv_send.setOnClickListener {
            DishOperationDialog(context, dishDetail!!.dishName, dishDetail!!.bookNum, dishDetail!!.price, 1)
                    .apply { setListener(this@DishDetailFrag) }.show()
        }
        tv_remark.setOnClickListener {
            // The remark editor starts from the text currently shown in tv_remark.
            addToStack(EditRemarkFrag.newInstance(caterOrderId, tv_remark.text.toString(), 1, serviceId))
        }
    }

    private fun getDishDetail() {
        setLoading(true)
        restApi.getDishDetail(caterOrderId, serviceId)
                .compose(requestLifecycleEvent).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<DishDetail>(this) {
                    override fun onSuccess(data: DishDetail?) {
                        data?.let {
                            dishDetail = it
                            tv_dish_name.text = it.dishName
                            tv_dish_num.text = "${it.bookNum}份"
                            tv_dish_money.text = "￥${it.price}"
                            tv_people.text = it.operatorName
                            // creationTime is formatted as "yyyy-MM-dd HH:mm".
                            tv_time.text = it.creationTime.toDateString("yyyy-MM-dd HH:mm")
                            // A null remark is shown as an empty label.
                            tv_remark.text = it.remark ?: ""
                            // Both buttons are hidden on every load, so a reload after a state
                            // change cannot leave an outdated button visible. Return needs only
                            // restPermission. Gift also needs serviceState other than 2 and isSend
                            // equal to 1. For example, with permission, serviceState 2 and isSend
                            // 1, only return is shown.
                            tv_send.gone()
                            tv_return.gone()
                            if (it.restPermission) {
                                if (it.serviceState != 2 && it.isSend == 1) {
                                    tv_send.visible()
                                }
                                tv_return.visible()
                            }
                        }
                    }
                })
    }

    override fun onClick(type: Int, num: Int) {
        setLoading(true)
        val map = HashMap<String, String>()
        map["caterOrderId"] = caterOrderId.toString()
        // Dialog type 0 (return) maps to oprType "2". Any other type, such as 1 (gift), maps to
        // "4".
        map["oprType"] = if (type == 0) {
            "2"
        } else {
            "4"
        }
        // dishes is a JSON array with one object, for example
        // [{"bookNum":2,"dishId":7,"remark":"","serviceId":3}]. bookNum is the quantity chosen in
        // the dialog, not the ordered amount.
        val jsonArray = JsonArray()
        val jsonObject = JsonObject()
        jsonObject.addProperty("bookNum", num)
        jsonObject.addProperty("dishId", dishDetail!!.dishId)
        // The remark is taken from the label, so it matches what the user last saw after any
        // reload.
        jsonObject.addProperty("remark", tv_remark.text.toString())
        jsonObject.addProperty("serviceId", serviceId)
        jsonArray.add(jsonObject)
        val gson = Gson()
        val dishes = gson.toJson(jsonArray)
        map["dishes"] = dishes
        restApi.dishOpr(map).compose(requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<Any>(this) {
                    override fun onSuccess(data: Any?) {
                        toast(if (type == 0) "退菜成功" else "赠菜成功")
                        back()
                        EventBus.getDefault().post(DishDetailEvent())
                    }
                })
    }

    @Subscribe
    fun onEvent(modifyDishRemarkEvent: ModifyDishRemarkEvent) {
        getDishDetail()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the register call in onViewCreated. Without it, the next onViewCreated
        // would register the same subscriber again, which EventBus rejects with an exception.
        EventBus.getDefault().unregister(this)
    }
}
