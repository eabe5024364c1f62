/*
 * Shows the orders of one board for one restaurant and date, and opens an order's detail page when
 * a row is tapped. initArguments copies the filters from the arguments into fields, and
 * getBoardOrderList then sends them as the request query and puts the response list in the
 * adapter. While its view exists, the fragment is registered on the default EventBus, so a
 * CancelOrderEvent posted elsewhere closes this page.
 */
package cn.melvono.ddll.pages.order.others

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.OrderListAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.CancelOrderEvent
import cn.melvono.ddll.model.FoodOrderList
import cn.melvono.ddll.pages.order.details.dining.FoodOrderDetailFrag
import cn.melvono.ddll.utils.getRestApi
import cn.melvono.ddll_common.network.other.RxObservable
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_booking_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DiningBookingListFrag : BaseFragment() {
    companion object {
        /**
         * The bundle becomes the fragment's arguments unchanged; initArguments reads the keys
         * date, restId, boardId and boardName from it.
         */
        fun newInstance(bd: Bundle): DiningBookingListFrag {
            val frag = DiningBookingListFrag()
            frag.arguments = bd
            return frag
        }
    }

    private var mAdapter: OrderListAdapter? = null
    
    override val contentView = R.layout.fragment_booking_list

    /**
     * Request filters, left at 0 and an empty string until initArguments fills them.
     */
    var boardId = 0
    var restId = 0
    var date = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This register is paired with the unregister in onDestroyView; EventBus rejects
        // registering the same subscriber twice, so keep the two balanced if either one moves.
        EventBus.getDefault().register(this)
    }

    override fun initArguments() {
        date = arguments!!.getString("date")
        restId = arguments!!.getInt("restId")
        boardId = arguments!!.getInt("boardId")

        val title = arguments!!.getString("boardName")

        // tv_title belongs to the inflated layout, so this method can only run after the content
        // view exists.
        tv_title.text = title
    }

    override fun initView() {
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener {
            back()
        }

        //recyclerView
        mAdapter = OrderListAdapter(arrayListOf())

        rv.adapter = mAdapter
        rv.layoutManager = LinearLayoutManager(context)
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect?,
                view: View?,
                parent: RecyclerView?,
                state: RecyclerView.State?
            ) {
                // Every row, the first included, gets a top gap of the dimen_12 size, truncated to
                // whole pixels.
                outRect?.top = resources.getDimension(R.dimen.dimen_12).toInt()
            }
        })
        
        mAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // The clicked row's foodOrderId is passed as caterOrderId.
                addToStack(FoodOrderDetailFrag().also {
                    it.arguments = Bundle().also { bd ->
                        bd.putInt("caterOrderId", mAdapter!!.data[position].foodOrderId)
                    }
                })
            }
        }
    }

    override fun initData() {
        getBoardOrderList()
    }

    private fun getBoardOrderList() {
        setLoading(true)

        val map = HashMap<String, String>()
        map["boardId"] = boardId.toString()
        map["dateTime"] = date
        map["restId"] = restId.toString()

        // All three filters go into the query as strings; onSuccess updates the adapter, so
        // results are observed on the main thread.
        getRestApi().getBoardOrderList(map)
            .compose(requestLifecycleEvent)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObservable<FoodOrderList>(this) {
                override fun onSuccess(t: FoodOrderList?) {
                    // The whole list is replaced, not appended to; a null response or null list is
                    // passed on as it is.
                    mAdapter?.setNewData(t?.list)
                }
            })
    }

    //收到取消订单事件，直接关闭当前页面
    @Subscribe
    fun onEvent(event: CancelOrderEvent) {
        finish(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here stops onEvent from calling finish after the fragment's view is gone.
        EventBus.getDefault().unregister(this)
    }
}
