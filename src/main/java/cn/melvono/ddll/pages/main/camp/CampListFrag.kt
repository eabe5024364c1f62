/*
 * Shows the camps returned by the REST API and lets the user switch the active camp. initView sets
 * up the toolbar and the RecyclerView with an empty adapter, then initData loads the list. Camps
 * of campType 1 are dropped, and the one matching the stored "campId" is marked as selected.
 * Tapping a different camp calls toggleCamp. Once the server confirms, toggleCamp saves the new
 * id, closes the host activity and posts a ToggleCampEvent. Both requests are bound to the
 * fragment's DESTROY event and handled on the main thread.
 */
package cn.melvono.ddll.pages.main.camp

import android.support.v7.widget.LinearLayoutManager

import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.CampListAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.ToggleCampEvent
import cn.melvono.ddll.model.CampsInfo
import cn.melvono.ddll.utils.getRestApi
import cn.melvono.ddll_common.network.other.RxObservable
import cn.melvono.ddll_common.utils.getSpInt
import cn.melvono.ddll_common.utils.getSpUser
import cn.melvono.ddll_common.utils.spSave
import cn.melvono.ddll_common.utils.spSavaUser
import cn.melvono.ddll_common.widget.DividerItemDecoration

import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_camplist.*

import org.greenrobot.eventbus.EventBus

class CampListFrag : BaseFragment() {

    /**
     * Created empty in initView and filled by getCampList. The click listener reads the tapped row
     * from its data by position.
     */
    private var adapter: CampListAdapter? = null

    override fun getContentView() = R.layout.fragment_camplist

    override fun initArguments() {}

    override fun initView() {
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener {
            back()
        }
        tv_title.text = getString(R.string.title_camp_toggle)
        // Starts with an empty list so the RecyclerView can be attached before the request in
        // initData returns.
        adapter = CampListAdapter(ArrayList())
        rv_camp.apply {
            layoutManager = LinearLayoutManager(context)
            // The qualifier is needed because inside apply, a bare adapter refers to the
            // RecyclerView's own property.
            adapter = this@CampListFrag.adapter
            addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
        }
        adapter?.setOnItemClickListener { _, _, i ->
            val campId = this@CampListFrag.adapter!!.data[i].campId
            // Selecting the current camp does nothing
            if (campId == getSpInt("campId")) return@setOnItemClickListener
            // Nothing is stored locally here. The stored camp changes only after the server
            // accepts the switch in toggleCamp.
            toggleCamp(campId)
        }
    }

    override fun initData() {
        getCampList()
    }

    private fun getCampList() {
        setLoading(true)
        getRestApi().getCampList()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<CampsInfo>(this@CampListFrag) {
                    override fun onSuccess(t: CampsInfo?) {
                        // If the stored campId is 7, only camp 7 gets isSelect true. If the
                        // response or its camps is null, setNewData receives null.
                        adapter?.setNewData(t?.camps?.filter {
                            it.campType != 1
                        }?.map {
                            it.isSelect = it.campId == getSpInt("campId")
                            it
                        })
                    }
                })
    }

    private fun toggleCamp(newCampId: Int) {
        setLoading(true)
        getRestApi().toggleCamp(newCampId.toString())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<Any>(this@CampListFrag) {
                    override fun onSuccess(t: Any?) {
                        val sp = getSpUser()
                        // If there is no stored user, lastCampId is skipped. The "campId" key is
                        // still saved on the next lines.
                        sp?.user?.lastCampId = newCampId
                        sp.spSavaUser()
                        "campId".spSave(newCampId)
                        activity?.finish()
                        // Posted after the stored id is updated, so subscribers that read "campId"
                        // see the new camp.
                        EventBus.getDefault().post(ToggleCampEvent())
                    }
                })
    }

}
