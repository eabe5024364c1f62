/*
 * Lets the user pick a seller or a butler from the employee list and returns the choice. The
 * "type" argument sets the labels and title, goes to the adapter and chooses the request filter.
 * It also travels back in the posted SelectEvent as type2, so the receiver can tell which role was
 * picked.
 */
package cn.melvono.ddll.pages.order.make.common

import android.support.v7.widget.LinearLayoutManager
import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.SellerOrHouseKeeperAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.SelectEvent
import cn.melvono.ddll.model.EmployeeList
import cn.melvono.ddll.utils.getRestApi
import cn.melvono.ddll_common.network.other.RxObservable
import cn.melvono.ddll_common.widget.DividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_seller_or_house_keeper.*
import org.greenrobot.eventbus.EventBus

class SellerOrHouseKeeperFrag : BaseFragment() {
   override fun getContentView() = R.layout.fragment_seller_or_house_keeper

   // 1 selects a seller, anything else a butler
   private var type = 0
   override fun initArguments() {
      // Requires arguments to be set; a missing "type" key gives 0, which takes the butler branch.
      type = arguments!!.getInt("type", 0)
      if (type == 1) {
         tv_tag1.text = "销售员"
         tv_tag2.text = "手机号"
         tv_title.text = getString(R.string.title_select_seller)
      } else {
         tv_tag1.text = "管家"
         tv_tag2.text = "客房数"
         tv_title.text = getString(R.string.title_select_bulter)
      }
   }

   override fun initView() {
      toolbar.setNavigationIcon(R.drawable.icon_back)
      toolbar.setNavigationOnClickListener { back() }
      val mAdapter = SellerOrHouseKeeperAdapter(mutableListOf(), type)
      rv.layoutManager = LinearLayoutManager(rv.context)
      rv.addItemDecoration(DividerItemDecoration(rv.context, 1))
      rv.adapter = mAdapter

      mAdapter.setOnItemClickListener { _, _, i ->
         EventBus.getDefault().post(SelectEvent().apply {
            this.type = SelectEvent.Type.SELLERORHK.value
            // Inside apply a bare type would mean the event's own field, so the fragment's value
            // is reached through the outer this.
            type2 = this@SellerOrHouseKeeperFrag.type
            any = mAdapter.data[i]
         })
         back()
      }
   }

   override fun initData() {
      getEmployeeList()
   }


   private fun getEmployeeList() {
      setLoading(true)
      val map = HashMap<String, String>()
      // Type 1 filters by salerType 2 and type 2 by butlerType 4; any other type, such as the
      // default 0, sends an empty map.
      if (type == 1) {
         map["salerType"] = 2.toString()
      }
      if (type == 2) {
         map["butlerType"] = 4.toString()
      }
      getRestApi().getEmployeeList(map).compose(getRequestLifecycleEvent())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(object : RxObservable<EmployeeList?>(this) {
            override fun onSuccess(t: EmployeeList?) {
               (rv.adapter as SellerOrHouseKeeperAdapter).setNewData(t?.list)
            }

         })
   }

}
