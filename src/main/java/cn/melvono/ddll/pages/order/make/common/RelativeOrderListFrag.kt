/*
 * Shows a searchable, paged list of orders and hands the chosen one back. loadData builds the
 * query and either shows the result as a fresh page or appends it. The server's flag and
 * lastOrderIds are kept and sent with the next request, and the last row's sortId marks where the
 * next page starts. A keyboard search clears both values and reloads. Tapping a child view of a
 * row posts a RelativeOrderEvent with that row and leaves.
 */
package cn.melvono.ddll.pages.order.make.common

import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.RelativeAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.RelativeOrderEvent
import cn.melvono.ddll.model.RelativeOrderList
import cn.melvono.ddll.utils.getRestApi
import cn.melvono.ddll_common.network.other.RxObservable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_relative_order_list.*
import org.greenrobot.eventbus.EventBus

class RelativeOrderListFrag : BaseFragment() {

   override fun getContentView() = R.layout.fragment_relative_order_list

   override fun initArguments() {

   }

   override fun initView() {
      toolbar.setNavigationIcon(R.drawable.icon_back)
      toolbar.setNavigationOnClickListener { back() }
      mAdapter = RelativeAdapter(mutableListOf())
      rv.layoutManager = LinearLayoutManager(context)
      rv.adapter = mAdapter
      rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
         override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
            // Adds a dimen_12 gap above every row, the first one included.
            outRect?.top = resources.getDimension(R.dimen.dimen_12).toInt()
         }
      })
      // Fires on clicks of child views inside a row, not on the row itself.
      mAdapter!!.setOnItemChildClickListener { _, _, i ->
         EventBus.getDefault().post(RelativeOrderEvent().apply {
            any = mAdapter!!.data[i]
         })
         back()
      }

      et_search.setOnEditorActionListener { _, actionId, _ ->
         when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
               val keyword = et_search.text.toString()
               // a new search starts paging from the beginning
               flag = null
               lastOrderIds = null
               loadData(getLoading = true, keyword = keyword)
               true
            }
            else -> false
         }
      }

      mAdapter?.setOnLoadMoreListener({
         val keyword = et_search.text.toString()
         // Continues from the last shown row and resends the current search text, so the next page
         // belongs to the same search.
         val sortId = mAdapter?.data?.last()?.sortId ?: 0
         loadData(getLoading = false, sortId = sortId, keyword = keyword)
      }, rv)
   }


   /**
    * Paging state returned by the server; null means the value is left out of the request, as on
    * the first load.
    */
   private var flag: Boolean? = null
   private var lastOrderIds: String? = null
   override fun initData() {
      loadData(true)
   }


   private fun loadData(getLoading: Boolean, keyword: String = "", sortId: Int = 0) {
      setLoading(getLoading)
      val map = HashMap<String, String>()
      map["searchType"] = "1"
      // Zero, the default, leaves sortId out, and the success handler below then treats the result
      // as a first page.
      if (sortId > 0) {
         map["sortId"] = sortId.toString()
      }
      if (keyword.length > 0) {
         map["keyword"] = keyword
      }
      if (flag != null) {
         map["flag"] = flag.toString()
      }
      if (!lastOrderIds.isNullOrEmpty()) {
         map["lastOrderIds"] = lastOrderIds!!
      }
      getRestApi().getSearchList(map).compose(getRequestLifecycleEvent())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(object : RxObservable<RelativeOrderList?>(this) {
            override fun onSuccess(t: RelativeOrderList?) {
               t?.apply {
                  this@RelativeOrderListFrag.flag = this.flag
                  this@RelativeOrderListFrag.lastOrderIds = this.lastOrderIds
                  mAdapter?.loadMoreComplete()
                  // With sortId 0 the list is replaced, so the first load or a new search drops
                  // older rows; any other value appends.
                  if (sortId == 0) {
                     mAdapter?.setNewData(list)
                  } else {
                     mAdapter?.addData(list)
                  }

                  // Load-more stays enabled only while the server reports hasNextPage.
                  mAdapter?.setEnableLoadMore(hasNextPage)
               }
            }

            override fun onError(e: Throwable) {
               super.onError(e)
               // Ends the load-more state on failure too; the paging values stay as they were.
               mAdapter?.loadMoreComplete()
            }
         })
   }

   private var mAdapter: RelativeAdapter? = null
}
