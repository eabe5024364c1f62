/*
 * Shows a caller-supplied list of customer origins under the title "其他" and reports back the row
 * the user taps. newInstance stores the list in the arguments under "data", and initArguments
 * reads it back. initView attaches an empty adapter, and initData then fills it. A tap leaves the
 * screen and posts a SelectEvent of type OTHERCUSTOMER carrying the tapped ListBean.
 */
package cn.melvono.ddll.pages.order.make.common

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.CustomerOriginAapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.SelectEvent
import cn.melvono.ddll.model.CustomerOrigin
import cn.melvono.ddll_common.widget.DividerItemDecoration
import kotlinx.android.synthetic.main.fragment_customer_origin.*
import org.greenrobot.eventbus.EventBus

class OtherOriginListFrag : BaseFragment() {

   override fun getContentView() = R.layout.fragment_customer_origin

   override fun initArguments() {
      // Arguments are null when newInstance got no list, so otherOrigns stays null here.
      otherOrigns = arguments?.getParcelableArrayList("data")
   }

   override fun initView() {
      toolbar.setNavigationIcon(R.drawable.icon_back)
      toolbar.setNavigationOnClickListener { back() }
      tv_title.text = "其他"

      mAdapter = CustomerOriginAapter(mutableListOf())
      rv.layoutManager = LinearLayoutManager(rv.context)
      rv.adapter = mAdapter
      rv.addItemDecoration(DividerItemDecoration(rv.context, 1))
      mAdapter!!.setOnItemClickListener { _, _, i ->
         val item=mAdapter!!.data[i]
         back()
         EventBus.getDefault().post(SelectEvent().apply {
            type=SelectEvent.Type.OTHERCUSTOMER.value
            any=item
         })
      }
   }

   override fun initData() {
      // A null or empty list leaves the adapter's initial empty list in place.
      if (otherOrigns != null && otherOrigns!!.isNotEmpty()) {
         mAdapter?.setNewData(otherOrigns!!)
      }
   }


   private var mAdapter: CustomerOriginAapter? = null
   private var otherOrigns: ArrayList<CustomerOrigin.ListBean>? = null

   companion object {
      fun newInstance(list: ArrayList<CustomerOrigin.ListBean>? = null): OtherOriginListFrag {
         return OtherOriginListFrag().apply {
            // With a null list no Bundle is set at all.
            if (list != null) {
               arguments = Bundle().apply {
                  putParcelableArrayList("data", list)
               }
            }
         }
      }
   }
}
