/*
 * Fragment with two linked lists for the id passed in as restId: categories on the left, and
 * dishes on the right with a header row per category. getData fetches the data, tags each dish
 * with its category name and pinyin, stores it in originList and hands it to handleList, which
 * fills both adapters. Typing in the search box filters originList through matchList and feeds the
 * result back to handleList. After the user selects one dish, one of two dialogs confirms an
 * update through updataGuQing, which reloads everything on success. Dragging the dish list
 * highlights the matching category, tapping a category scrolls to its header, and isAutoScroll
 * keeps these two paths from fighting each other.
 */
package cn.melvono.ddll.pages.statistics

import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.AddGuQingRightAdapter
import cn.melvono.ddll.adapter.MenuAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.UpdataGuQingEvent
import cn.melvono.ddll.model.Menu
import cn.melvono.ddll.model.SellClear
import cn.melvono.ddll.utils.getRestApi
import cn.melvono.ddll_common.network.other.RxObservable
import cn.melvono.ddll_common.utils.ChineseToPinyin
import cn.melvono.ddll_common.widget.MTextWatcher
import cn.melvono.ddll_common.widget.dialogs.GuQingAddDialog
import cn.melvono.ddll_common.widget.dialogs.GuQingOverDialog
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_add_guqing.*
import org.greenrobot.eventbus.EventBus

class AddGuQingFrag : BaseFragment() {

    override val contentView: Int = R.layout.fragment_add_guqing

    override fun initArguments() {
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener { back() }
    }

    private var menuAdapter: MenuAdapter? = null
    private var rightAdapter: AddGuQingRightAdapter? = null
    private var restId = 0

    override fun initView() {
        // arguments!! throws if the fragment was created without a bundle, and a missing "restId"
        // key reads as 0.
        restId = arguments!!.getInt("restId")
        menuAdapter = MenuAdapter(arrayListOf())
        rv_menu.adapter = menuAdapter
        rv_menu.layoutManager = LinearLayoutManager(context)
        menuAdapter!!.setOnItemClickListener { adapter, view, position ->
        }

        val layoutManager = LinearLayoutManager(context)
        rightAdapter = AddGuQingRightAdapter(arrayListOf())
        rv_dish.layoutManager = layoutManager
        rv_dish.adapter = rightAdapter
        rv_dish.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                val pos = parent?.getChildAdapterPosition(view)
                pos?.let {
                    // 分类标题行上方留出间距
                    if (rightAdapter!!.getItemViewType(it) == 0) {
                        outRect?.top = resources.getDimension(R.dimen.dimen_16).toInt()
                    }
                }
            }
        })
        // Keeps at most one dish selected. Rows with dishId 0 are ignored so header rows cannot be
        // picked; the old selection is cleared and both rows are redrawn.
        rightAdapter?.setOnItemClickListener { adapter, view, position ->
            val dish = rightAdapter!!.data[position]
            if (dish.dishId == 0) return@setOnItemClickListener
            rightAdapter!!.data.firstOrNull { it.isSelected }?.let {
                val index = rightAdapter!!.data.indexOf(it)
                it.isSelected = false
                rightAdapter?.notifyItemChanged(index)
            }
            dish.isSelected = true
            rightAdapter?.notifyItemChanged(position)
        }

        // Does nothing unless a dish is selected. The dialog starts at the dish's current
        // sellClearNum, and the confirmed count is sent as type 1.
        tv_guqing.setOnClickListener {
            val dish: SellClear.ListBean.DishesBean? = rightAdapter?.data?.firstOrNull { it.isSelected }
            dish?.let {
                GuQingAddDialog(context).setDishName(it.dishName)
                        .setInitCount(it.sellClearNum)
                        .setOnClickListener(object : GuQingAddDialog.OnClickListener {
                            override fun onClick(num: Int) {
                                updataGuQing(1, num, arrayListOf(it.dishId))
                            }

                        })
                        .show()
            }
        }
        // Marks the selected dish as sold out: type 2 with a count of 0.
        tv_sell_out.setOnClickListener {
            val dish: SellClear.ListBean.DishesBean? = rightAdapter?.data?.firstOrNull { it.isSelected }
            dish?.let {
                GuQingOverDialog(context).setDishName(it.dishName)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                updataGuQing(2, 0, arrayListOf(it.dishId))
                            }

                        })
                        .show()
            }
        }
        rv_dish.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // isAutoScroll is false only from a drag until the list goes idle, so both the
                // user's drag and the fling that follows it update the category. Scrolls started
                // by a category tap begin from idle and are skipped.
                if (isAutoScroll) return
                val firstVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition()
                // Header rows also carry dishCategoryName, so the first visible row maps to a
                // category whether it is a header or a dish.
                val dish: SellClear.ListBean.DishesBean = rightAdapter!!.data.get(firstVisibleItemPosition)
                val category = menuAdapter!!.data.firstOrNull { it.selected }
                // Returns early when the right category is already highlighted, which avoids a
                // full menu refresh on every scroll pixel.
                if (category?.name == dish.dishCategoryName) return
                category?.selected = false
                val finalCategory = (menuAdapter!!.data.firstOrNull { it.name == dish.dishCategoryName })
                finalCategory?.selected = true
                menuAdapter!!.notifyDataSetChanged()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isAutoScroll = false
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isAutoScroll = true
                }
            }
        })
        menuAdapter!!.setOnItemClickListener { _, _, position ->
            val item: Menu? = menuAdapter!!.data.firstOrNull { it.selected }
            item?.let {
                val index = menuAdapter!!.data.indexOf(it)
                it.selected = false
                menuAdapter!!.notifyItemChanged(index)
            }
            val current = menuAdapter!!.data[position]
            current.selected = true
            val text = current.name
            menuAdapter!!.notifyItemChanged(position)
            // handleList adds each category's header before its dishes, so the first row with this
            // name is the header and the list scrolls to the category's title.
            val find = rightAdapter!!.data.first { it.dishCategoryName == text }
            find.let {
                smoothMoveToPosition(rv_dish, rightAdapter!!.data.indexOf(it))
            }
        }
        // An empty box restores the full originList; any other text rebuilds the lists from
        // matches.
        et_search.addTextChangedListener(object : MTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()) handleList(originList)
                else matchList(s.toString())
            }
        })
    }

    private var originList: MutableList<SellClear.ListBean>? = null
    /**
     * Builds new category objects holding only the matching dishes, and drops categories left with
     * none. Pinyin is matched ignoring case, while the dish name is matched exactly. For example,
     * "ab" keeps a dish whose fulltters is "xAby" and drops one with "zz". The dish objects
     * themselves are shared with originList, so handleList's resetting of isSelected and isLast
     * also changes them there.
     */
    fun matchList(s: String) {
        val list: MutableList<SellClear.ListBean> = arrayListOf()
        originList?.forEach { bean ->
            val sellClearBean = SellClear.ListBean()
            sellClearBean.dishes = arrayListOf()
            sellClearBean.dishCategoryId = bean.dishCategoryId
            sellClearBean.dishCategoryName = bean.dishCategoryName
            sellClearBean.dishes.addAll(bean.dishes.filter { it.fulltters.contains(other = s, ignoreCase = true) || it.dishName.contains(s) })

            if (sellClearBean.dishes.isNotEmpty()) {
                list.add(sellClearBean)
            }
        }
        handleList(list)
    }

    /**
     * Aligns the target row with the top of the list when possible, rather than just bringing it
     * into view.
     */
    private fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        // 第一个可见位置
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        // 最后一个可见位置
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.childCount - 1))
        when {
            position < firstItem -> // 如果跳转位置在第一个可见位置之前，就smoothScrollToPosition可以直接跳转
                mRecyclerView.smoothScrollToPosition(position)
            position <= lastItem -> {
                // 跳转位置在第一个可见项之后，最后一个可见项之前
                val    movePosition = position - firstItem
                if (movePosition in 0 until mRecyclerView.childCount) {
                    val top = mRecyclerView.getChildAt(movePosition).top
                    mRecyclerView.smoothScrollBy(0, top)
                }
            }
            else ->
                // 如果要跳转的位置在最后可见项之后，则调用smoothScrollToPosition将要跳转的位置滚动到可见位置
                mRecyclerView.smoothScrollToPosition(position)
        }
    }

    /**
     * Set only by onScrollStateChanged: false while dragging, true once the list goes idle.
     */
    private var isAutoScroll = true // 判断是自动滚动还是手动拖动

    override fun initData() {
        getData()
    }

    /**
     * selects is sent as a JSON array such as [42]. A null or empty list returns before any
     * request or loading indicator. On success, UpdataGuQingEvent is posted on the default
     * EventBus and the data is reloaded, which also clears the dish selection.
     */
    internal fun updataGuQing(type: Int, number: Int, selects: MutableList<Int>?) {
        if (selects.isNullOrEmpty()) return
        setLoading(true)
        getRestApi().updateSellClearNum(Gson().toJson(selects), type, number)
                .compose(getRequestLifecycleEvent())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<Any>(this) {
                    override fun onSuccess(t: Any?) {
                        EventBus.getDefault().post(UpdataGuQingEvent())
                        getData()
                    }
                })
    }

    private fun getData() {
        setLoading(true)
        val map = hashMapOf<String, String>()
        map["restId"] = restId.toString()
        // queryType is always sent as "1" from this screen.
        map["queryType"] = "1"
        getRestApi().getSellClearMenu(map)
                .compose(getRequestLifecycleEvent())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxObservable<SellClear>(this) {
                    override fun onSuccess(t: SellClear?) {
                        originList = t?.list
                        // map is used only for its side effects. Each dish gets its category name,
                        // which the flat list and the scroll sync need, plus a pinyin string that
                        // matchList searches.
                        originList?.map {
                            it.dishes?.map { dish ->
                                dish.dishCategoryName = it.dishCategoryName
                                dish.fulltters = ChineseToPinyin.getInstance().getPinYin(dish.dishName)
                            }
                        }
                        handleList(originList)
                    }
                })
    }

    /**
     * Flattens categories into rows, for example A(a1, a2) and B(b1) become [A header, a1, a2, B
     * header, b1], with a2 and b1 marked isLast. The first category is preselected, and every
     * dish's selection is cleared.
     */
    private fun handleList(list: MutableList<SellClear.ListBean>?) {
        val menus: List<Menu>? = list?.map { Menu(it.dishCategoryName, it.dishCategoryId) }
        menus?.firstOrNull()?.selected = true
        menuAdapter?.setNewData(menus)
        val newList = arrayListOf<SellClear.ListBean.DishesBean>()
        list?.run {
            forEach { bean ->
                // 分类标题行
                val fake = SellClear.ListBean.DishesBean().apply {
                    dishCategoryName = bean.dishCategoryName
                }
                newList.add(fake)
                bean.dishes?.forEach {
                    it.isSelected = false
                    it.isLast = false
                }
                // last() throws on an empty list, so categories without dishes get no isLast mark.
                if (!bean.dishes.isNullOrEmpty()) {
                    bean.dishes.last().isLast = true
                }
                newList.addAll(bean.dishes)
            }
        }
        rightAdapter?.setNewData(newList)
    }
}
