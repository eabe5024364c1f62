/*
 * Lists the dish booking totals for one restaurant on one chosen day, with set meals and single
 * dishes in separate headed sections. The text of tv_date is the only record of the chosen day:
 * the picker and both arrow buttons read it, change it and call getList, which sends it with
 * restId to the server. handleData then regroups the returned rows by type before handing them to
 * the adapter.
 */
package cn.melvono.ddll.pages.statistics

import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.DishBookingListAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.model.DishBookingList
import cn.melvono.ddll.utils.getRestApi
import cn.melvono.ddll_common.network.other.RxObservable

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.utils.NavUtils

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.fragment_dish_booking_list.*

import me.kaigao.utils.format
import me.kaigao.utils.toDate
import me.kaigao.utils.toDateString

class DishBookingListFrag : BaseFragment() {
    override val contentView = R.layout.fragment_dish_booking_list

    private var mAdapter: DishBookingListAdapter? = null
    private var restId = 0

    override fun initArguments() {
        restId = arguments!!.getInt("restId")
    }

    override fun initView() {
        // Starts on today; every handler parses this text back with toDate, so it must stay in a
        // form toDate accepts.
        tv_date.text = Date().format("yyyy-MM-dd")

        //列表
        rv.layoutManager = LinearLayoutManager(context)
        mAdapter = DishBookingListAdapter(arrayListOf())
        rv.adapter = mAdapter

        tv_date.setOnClickListener {
            val cal = Calendar.getInstance()
            // The picker opens on the day currently shown, not on today.
            cal.time = tv_date.text.toString().toDate()

            val timeView = TimePickerBuilder(context, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View?) {
                    tv_date.text = date.time.toDateString()
                    getList()
                }
            })
                //只显示年月日
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setDate(cal)
                .build()

            val dialogLayout = timeView.dialogContainerLayout
            val params = dialogLayout.layoutParams

            // The container's params are copied into FrameLayout params so the picker can match
            // cl_root's measured width and sit bottom-right, raised above the navigation bar when
            // one is shown.
            val frameParams = FrameLayout.LayoutParams(params)

            frameParams.width = cl_root.measuredWidth
            frameParams.gravity = Gravity.BOTTOM or Gravity.RIGHT

            if (NavUtils.isNavigationBarShow(activity)) {
                frameParams.bottomMargin = NavUtils.getBottomNavigatorHeight(context)
            }

            timeView.dialogContainerLayout.layoutParams = frameParams

            timeView.show()
        }

        ibtn_date_left.setOnClickListener {
            val cal = Calendar.getInstance()
            cal.time = tv_date.text.toString().toDate()
            // Calendar.add rolls across month and year ends, so going back from the first of a
            // month lands on the last day of the previous month.
            cal.add(Calendar.DATE, -1)

            tv_date.text = cal.time.time.toDateString()

            getList()
        }

        ibtn_date_right.setOnClickListener {
            val cal = Calendar.getInstance()
            cal.time = tv_date.text.toString().toDate()
            cal.add(Calendar.DATE, 1)

            tv_date.text = cal.time.time.toDateString()

            getList()
        }
    }

    override fun initData() {
        getList()
    }

    fun getList() {
        setLoading(true)

        getRestApi().dishesAccounting(tv_date.text.toString(), restId)
            .compose(requestLifecycleEvent)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObservable<DishBookingList>(this) {
                override fun onSuccess(t: DishBookingList?) {
                    // A null body is ignored, which leaves the previous day's rows on screen.
                    if (t != null) {
                        handleData(t)
                    }
                }
            })
    }

    private fun handleData(t: DishBookingList) {
        // Rows are split by type: 0 goes to the set-meal section and 1 to the dish section. Rows
        // of any other type are dropped, and a null list leaves both groups null.
        val meals = t.list?.filter { it.type == 0 }?.toMutableList()
        val dishes = t.list?.filter { it.type == 1 }?.toMutableList()

        if (meals.isNullOrEmpty().not()) {
            val dish = DishBookingList.ListBean()
            dish.level = 1
            dish.name = "套餐名"

            // Both inserts go to index 0, so the level-2 row added second ends up first: each
            // section reads level-2 title, then level-1 column header, then its items.
            meals?.add(0, dish)

            val meal = DishBookingList.ListBean()
            meal.level = 2
            meal.name = "套餐(套餐包含的单个菜品数量已经计算在菜品内)"
            meals?.add(0, meal)
        }

        if (dishes.isNullOrEmpty().not()) {
            val dish = DishBookingList.ListBean()
            dish.level = 1
            dish.name = "菜品名"

            dishes?.add(0, dish)

            val meal = DishBookingList.ListBean()
            meal.level = 2
            meal.name = "菜品"
            dishes?.add(0, meal)
        }

        // Example: three type-0 rows and two type-1 rows give nine rows: title, header, three
        // meals, title, header, two dishes. An empty group adds no header rows, so an empty
        // response shows an empty list.
        val list = arrayListOf<DishBookingList.ListBean>()
        list.addAll(meals ?: emptyList())
        list.addAll(dishes ?: emptyList())

        mAdapter?.setNewData(list)
    }
}
