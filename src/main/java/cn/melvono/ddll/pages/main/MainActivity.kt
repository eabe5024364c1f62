/*
 * Keeps one RestaurantMainFrag on screen and points it at the restaurant picked in the drawer
 * list. initView wires the clicks and registers for events. initData loads the list and picks its
 * first row. choose marks the pick, retitles the page, and either adds the fragment or hands it
 * the new restId. A ToggleCampEvent runs the load again.
 */
package cn.melvono.ddll.pages.main

import android.os.Bundle
import android.support.v4.view.GravityCompat
import android.support.v7.widget.LinearLayoutManager
import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.RestaurantAdapter
import cn.melvono.ddll.base.BaseActivity
import cn.melvono.ddll.event.ToggleCampEvent
import cn.melvono.ddll.model.RestaurantList
import cn.melvono.ddll.pages.TransferActivity
import cn.melvono.ddll.pages.main.dining.RestaurantMainFrag
import cn.melvono.ddll.utils.restApi
import cn.melvono.ddll_common.network.exceptions.MessageException
import cn.melvono.ddll_common.network.model.base.BaseRequest
import cn.melvono.ddll_common.network.other.RxObservable
import com.alibaba.android.arouter.facade.annotation.Route
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The main screen after sign-in: the chosen restaurant's tables and orders (RestaurantMainFrag),
 * a side list of the camp's restaurants, and the way to switch camp.
 */
@Route(path = "/ddll/main")
class MainActivity : BaseActivity() {

    override val contentView: Int = R.layout.activity_main

    /**
     * One instance for the activity's life: choose adds it once and afterwards only refreshes it.
     */
    private val mainFrag = RestaurantMainFrag()
    /**
     * Starts empty; initData fills it.
     */
    private val restaurants = RestaurantAdapter(ArrayList())

    override fun initView() {
        tv_title.setOnClickListener { drawer.openDrawer(GravityCompat.START) }
        tv_camp.setOnClickListener {
            drawer.closeDrawers()
            TransferActivity.startMe(this, null, 2)
        }
        rv_restaurant.layoutManager = LinearLayoutManager(this)
        rv_restaurant.adapter = restaurants
        // position indexes restaurants.data, the rows this adapter shows.
        restaurants.setOnItemClickListener { _, _, position ->
            drawer.closeDrawers()
            choose(restaurants.data[position])
        }
        // onEvent needs this registration, and onDestroy undoes it.
        EventBus.getDefault().register(this)
    }

    /** Loads the camp's restaurants and shows the first. */
    override fun initData() {
        // onSuccess touches views, so results come back on the main thread; doError is overridden,
        // so a refusal other than RELOGIN shows nothing.
        restApi.restaurantList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<RestaurantList>() {
                    override fun onSuccess(t: RestaurantList?) {
                        restaurants.setNewData(t?.list)
                        // An empty or null list picks nothing, so the fragment stays unadded.
                        t?.list?.firstOrNull()?.let { choose(it) }
                    }

                    override fun doError(e: MessageException) {
                        if (e.code == BaseRequest.RELOGIN) relogin()
                    }
                })
    }

    /** The pages share one arguments bundle, so its restId follows the choice. */
    private fun choose(restaurant: RestaurantList.Restaurant) {
        // Compares by identity, so only the passed row is marked: with rows A, B and C, choosing B
        // leaves only B.isSelect true.
        restaurants.data.forEach { it.isSelect = it === restaurant }
        restaurants.notifyDataSetChanged()
        tv_title.text = restaurant.restName
        // Only a later pick reaches this branch, after the first one set the bundle, so the !!
        // holds; the bundle is updated in place, then the board reloads.
        if (mainFrag.isAdded) {
            mainFrag.arguments!!.putInt("restId", restaurant.restId)
            mainFrag.refreshBoard(restaurant.restId)
        } else {
            mainFrag.arguments = Bundle().apply { putInt("restId", restaurant.restId) }
            // No back-stack entry, unlike addFragmentToStack, so popFragment's count leaves this
            // page out.
            supportFragmentManager.beginTransaction().add(R.id.fl_content, mainFrag).commit()
        }
    }

    /**
     * Switching camp reloads the list, which then picks the new camp's first restaurant.
     */
    @Subscribe
    fun onEvent(event: ToggleCampEvent) = initData()

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
