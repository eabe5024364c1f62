/*
 * Loads dishes for one restId, flattens the category groups into a single swipeable list and tags
 * each dish with its group's category name. Swiping a row or calling deleteAll sends a JSON array
 * of dishIds to updateSellClearNum with zeros, then reloads the list on success. The fragment also
 * reloads on any UpdataGuQingEvent and listens for it from onViewCreated until onDestroyView.
 */
package cn.melvono.ddll.pages.statistics

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.GuQingAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.UpdataGuQingEvent
import cn.melvono.ddll.model.SellClear
import cn.melvono.ddll.utils.getRestApi
import cn.melvono.ddll_common.network.other.RxObservable
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import com.google.gson.Gson
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_guqing.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 *
 *
 * 沽清列表
 */
class GuQingListFrag : BaseFragment() {
    override val contentView: Int = R.layout.fragment_guqing

    private var mAdapter: GuQingAdapter? = null

    /**
     * Holds 0 until initArguments reads it. getList sends it as a string query value.
     */
    private var restId: Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering here and unregistering in onDestroyView limits event delivery to the time
        // the view and adapter exist, because onEvent reloads into that adapter.
        EventBus.getDefault().register(this)
    }

    override fun initArguments() {
        // The !! throws if the fragment was created without a Bundle. If the key is missing,
        // getInt returns 0.
        restId = arguments!!.getInt("restId")
    }

    override fun initView() {
        tv_add.setOnClickListener {
            // The add page gets the same Bundle, so it works on the same restId.
            addToStack(AddGuQingFrag().apply {
                arguments = this@GuQingListFrag.arguments
            })
        }

        mAdapter = GuQingAdapter(ArrayList())
        rv.layoutManager = LinearLayoutManager(context)
        // 设置菜单创建器。
        rv.setSwipeMenuCreator { _, swipeRightMenu, i ->
            val width = resources.getDimension(R.dimen.dimen_52).toInt()
            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // 视图类型 819 不添加删除菜单
            if (i != BaseQuickAdapter.FOOTER_VIEW) {
                // Footer rows get no menu. Every other row gets one red delete item whose width
                // comes from dimen_52 and whose height matches the row.
                val deleteItem = SwipeMenuItem(context)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(height)
                        .setBackgroundColor(Color.RED)
                swipeRightMenu.addMenuItem(deleteItem)
            }
        }
        rv.setSwipeMenuItemClickListener { bridge ->
            // 关闭菜单。
            bridge.closeMenu()
            // adapterPosition indexes mAdapter.data. The single dishId is wrapped in a list so the
            // payload has the same JSON-array shape that deleteAll sends.
            delete(Gson().toJson(arrayOf(mAdapter!!.data[bridge.adapterPosition].dishId).toList()))
        }
        rv.adapter = mAdapter
    }

    override fun initData() {
        getList()
    }

    private fun getList() {
        setLoading(true)
        val map = HashMap<String, String>()
        map["restId"] = restId.toString()
        map["queryType"] = "2"
        getRestApi().getSellClearMenu(map)
                .compose(getRequestLifecycleEvent())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<SellClear>(this) {
                    override fun onSuccess(t: SellClear?) {
                        // The category name is copied onto each dish before flattening because the
                        // flat list drops the groups. For example, groups of 2 and 3 dishes become
                        // five rows, and each row keeps its own group's name.
                        t?.list?.forEach { data ->
                            data.dishes.forEach {
                                it.dishCategoryName = data.dishCategoryName
                            }
                        }
                        // A null response or list passes null to setNewData.
                        mAdapter?.setNewData(t?.list?.map { it.dishes }?.flatten())
                    }
                })
    }

    private fun delete(ids: String) {
        setLoading(true)
        // The zeros are sent for every listed id. On success, getList reloads the list so the rows
        // show the server's state.
        getRestApi().updateSellClearNum(ids, 0, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<Any>(this) {
                    override fun onSuccess(t: Any?) {
                        getList()
                    }
                })
    }

    @Subscribe
    fun onEvent(event: UpdataGuQingEvent) {
        getList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    fun deleteAll() {
        // Sends nothing if the adapter isn't built yet or holds no rows. Otherwise, every loaded
        // dishId goes out in a single request.
        if (mAdapter != null && mAdapter!!.data.isNotEmpty()) {
            val ids = mAdapter!!.data.map { it.dishId }
            delete(Gson().toJson(ids))
        }
    }
}
