/*
 * Shows business choices loaded from the server and hands the tapped one back through EventBus.
 * initData runs one unfiltered load and places the result in the adapter. A click posts a
 * SelectEvent of type BUSINESS carrying the item at that position, then closes the screen. Nothing
 * is returned directly: whoever opened this screen must be subscribed to SelectEvent to receive
 * the choice.
 */
package cn.melvono.ddll.pages.order.make.common

import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.BusinessChoiceAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.SelectEvent
import cn.melvono.ddll.event.SelectEvent.Type
import cn.melvono.ddll.model.BusinessChoice
import cn.melvono.ddll.utils.getRestApi
import cn.melvono.ddll_common.network.other.RxObservable
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_business_choice.view.*
import org.greenrobot.eventbus.EventBus

class CompanyListFrag : BaseFragment() {

    /**
     * Built in initView. Clicks index into its current data, and each load replaces that data.
     */
    private var mAdapter: BusinessChoiceAdapter? = null

    override fun getContentView(): Int {
        return R.layout.fragment_business_choice
    }

    override fun initArguments() {

    }

    override fun initView() {
        view!!.toolbar.setNavigationIcon(R.drawable.icon_back)
        view!!.toolbar.setNavigationOnClickListener { back() }
        mAdapter = BusinessChoiceAdapter(ArrayList())
        view!!.rv.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                    // Every item gets a dimen_16 gap above it, and only the last item also gets
                    // dimen_25 below. The last item is detected by comparing its adapter position
                    // with itemCount - 1.
                    outRect?.top = resources.getDimension(R.dimen.dimen_16).toInt()
                    // Extra bottom space after the last item
                    parent?.let {
                        if (it.getChildAdapterPosition(view) == (it.adapter!!.itemCount - 1))
                            outRect?.bottom = resources.getDimension(R.dimen.dimen_25).toInt()
                    }
                }
            })
            adapter = mAdapter
        }
        mAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // The chosen BusinessChoice list entry travels in the event's any field, and type
                // BUSINESS lets listeners tell it apart from other selections. The screen closes
                // right after posting.
                EventBus.getDefault().post(SelectEvent().apply { type = Type.BUSINESS.value;any = mAdapter!!.data[position] })
                back()
            }
        })
    }

    override fun initData() {
        getBusinessChoice()
    }

    /**
     * Only non-default filters are sent: an empty keyword or a sordId of 0 leaves that key out.
     * initData's call therefore requests the list with an empty map. The sordId value is sent
     * under the key "sortId".
     */
    private fun getBusinessChoice(keyword: String = "", sordId: Int = 0) {
        var map = HashMap<String, String>()
        if (keyword.isNotEmpty()) {
            map["keyword"] = keyword
        }
        if (sordId != 0) {
            map["sortId"] = sordId.toString()
        }
        setLoading(true)
        getRestApi().getBusinessChoice(map)
                .compose(requestLifecycleEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<BusinessChoice>(this) {
                    override fun onSuccess(data: BusinessChoice?) {
                        // Replaces the whole list; a null response or list is passed straight to
                        // the adapter.
                        mAdapter?.setNewData(data?.list)
                    }
                })
    }

}
