/*
 * Shows a restaurant's dishes in a two-column grid beside a category list, lets the user set
 * quantities, keeps a pull-up cart in sync, and passes the chosen dishes to MakeDiningOrderFrag.
 * getData flattens the categories returned by restApi.getMenu into one list: a full-width heading
 * row per category, followed by its dishes. DishMenuAdapter and CartListAdapter hold the same Dish
 * objects, so a bookNum change made through either one shows in the other after a notify. setNum
 * recomputes the count, the total and the submit state after every change, and hasSelectFoods,
 * which it sets, decides whether the cart icon responds.
 */
package cn.melvono.ddll.pages.order.make.dining

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewStub
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.CartListAdapter
import cn.melvono.ddll.adapter.DishMenuAdapter
import cn.melvono.ddll.adapter.MenuAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.model.Dish
import cn.melvono.ddll.model.DishInfo
import cn.melvono.ddll.model.Menu
import cn.melvono.ddll.utils.restApi
import cn.melvono.ddll_common.widget.MaxHeightRecyclerView
import cn.melvono.ddll_common.widget.dialogs.AddDishDialog
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder
import cn.melvono.ddll_common.network.other.RxObservable

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers

import me.kaigao.utils.gone
import me.kaigao.utils.getStatusBarHeight
import me.kaigao.utils.toSmartString
import me.kaigao.utils.visible

class OrderDishFrag : BaseFragment() {
  
  /**
   * Read again from the arguments in initArguments, defaulting to 1. A value of 1 relabels the
   * submit button, 4 retitles the page, and it is forwarded unchanged to the next fragment.
   */
  private var type = 1
  
  companion object {
    /**
     * Writes type into the supplied bundle, or into a new one when bd is null, and uses that
     * bundle as the fragment's arguments.
     */
    fun newInstance(bd: Bundle?, type: Int): OrderDishFrag {
      val frag = OrderDishFrag()
      frag.arguments = bd ?: Bundle()
      frag.arguments?.putInt("type", type)
      return frag
    }
  }
  
  /**
   * Sent as a string to restApi.getMenu; it is 0 when the arguments lack "restId".
   */
  private var restId = 0
  
  override fun initArguments() {
    arguments?.let {
      restId = it.getInt("restId", 0)
      type = it.getInt("type", 1)
    }
    
    if (type == 1) {
      view?.findViewById<TextView>(R.id.submit)?.run {
        text = "现在用餐"
      }
    }
  }
  
  override fun initView() {
    if (type == 4) {
      view?.findViewById<TextView>(R.id.tv_title)?.run {
        text = "加菜"
      }
    }
    
    view?.findViewById<ImageView>(R.id.back)?.run {
      setOnClickListener {
        back()
      }
    }
    
    view?.findViewById<RecyclerView>(R.id.rv_menu)?.run {
      layoutManager = LinearLayoutManager(this@OrderDishFrag.context)
    }
    adapter = DishMenuAdapter(ArrayList())
    
    // Rows whose dishId is 0 span both grid columns; every other row takes one column.
    adapter?.setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup {
      override fun getSpanSize(manager: GridLayoutManager?, i: Int): Int {
        return if (adapter?.getItem(i)?.run {
            dishId == 0
          } == true) 2 else 1
      }
    })
    
    
    // Stays disabled until setNum finds at least one booked dish.
    view?.findViewById<TextView>(R.id.submit)?.run {
      isEnabled = false
    }
    
    view?.findViewById<TextView>(R.id.submit)?.run {
      setOnClickListener {
        // Does nothing when no dish has bookNum above zero. Otherwise the booked dishes are stored
        // as JSON under "list" in this fragment's arguments, and those same arguments go to the
        // next page.
        adapter!!.data.filter { it.bookNum > 0 }.run {
          if (isEmpty()) return@run
          
          arguments?.putString("list", Gson().toJson(this))
          addToStack(MakeDiningOrderFrag.newInstance(arguments, type))
        }
      }
    }
    
    GridLayoutManager(activity, 2).run glManager@{
      view?.findViewById<RecyclerView>(R.id.rv_dish)?.run {
        layoutManager = this@glManager
        adapter = this@OrderDishFrag.adapter
      }
      view?.findViewById<RecyclerView>(R.id.rv_dish)?.setHasFixedSize(true)
      view?.findViewById<RecyclerView>(R.id.rv_dish)?.addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect?, view: View, parent: RecyclerView?, state: RecyclerView.State?) {
          val i = parent?.getChildLayoutPosition(view)
          // With two spans, a one-span item's column is 0 or 1. For example, with spec 20: column
          // 0 gets left 0 and right 16 (20 − 20/6, truncated), while column 1 gets left 3 and
          // right 13. The two items together take 20 of horizontal spacing.
          val column = spanSizeLookup.getSpanIndex(i!!, 2)
          val spanSize = spanSizeLookup.getSpanSize(i)
          val spec = resources.getDimension(R.dimen.dimen_10)
          
          if (spanSize == 1) {
            //left
            outRect?.left = (column * spec / 6).toInt()
            //right
            outRect?.right = (spec - (column + 1) * spec / 6).toInt()
            //top
            outRect?.top = spec.toInt()
            outRect?.bottom = spec.toInt()
          } else if (i == 0) {
            outRect?.run {
              top = spec.toInt()
            }
          }
        }
      })
    }
    
    // Called with the tapped item's window location. The fly animation is skipped when that
    // location is null, but the count and total are refreshed either way.
    adapter?.setOnItemClick(object : DishMenuAdapter.ItemClick {
      override fun onItemClick(location: IntArray?) {
        location?.run {
          addAnim(location)
        }
        
        setNum()
      }
    })
    
    adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
      override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, i: Int) {
        val bean = this@OrderDishFrag.adapter!!.data[i]
        // A row with both ids set to -2 is the "add custom dish" placeholder that getData appends
        // after category -2.
        if (bean.dishCategoryId == -2 && bean.dishId == -2) {
          val dialog = AddDishDialog(context)
          
          dialog.setListener(object : AddDishDialog.OnClickListener {
            override fun onClick(name: String, price: Double) {
              // Removes the last row, which is where the placeholder sits when category -2 comes
              // last. It then appends the custom dish (dishId -1, category -2) and re-adds the
              // placeholder so it stays at the end.
              this@OrderDishFrag.adapter?.remove(this@OrderDishFrag.adapter!!.data.size - 1)
              this@OrderDishFrag.adapter?.addData(
                  Dish().apply {
                    dishId = -1
                    dishName = name
                    this.dishCategoryId = bean.dishCategoryId
                    this.price = price
                    state = 1
                  }
              )
              this@OrderDishFrag.adapter?.addData(
                  Dish().apply {
                    dishId = -2
                    dishCategoryId = -2
                  }
              )
            }
          })
          dialog.show()
        }
      }
    })
    
    // Keeps the category list in step with scrolling: the category of the first visible grid item
    // is selected and scrolled into view. That id must exist in the menu data because first() is
    // used.
    view?.findViewById<RecyclerView>(R.id.rv_dish)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = view?.findViewById<RecyclerView>(R.id.rv_dish)?.layoutManager as GridLayoutManager
        val position = layoutManager.findFirstVisibleItemPosition()
        
        val id = (view?.findViewById<RecyclerView>(R.id.rv_dish)?.adapter as DishMenuAdapter).getItem(position).dishCategoryId
        
        (view?.findViewById<RecyclerView>(R.id.rv_menu)?.adapter as MenuAdapter).run {
          data.forEach { it.selected = false }
        }
        
        
        (view?.findViewById<RecyclerView>(R.id.rv_menu)?.adapter as MenuAdapter).run {
          data.first { it.id == id }.let {
            val i = this.data.indexOf(it)
            it.selected = true
            view?.findViewById<RecyclerView>(R.id.rv_menu)?.smoothScrollToPosition(i)
            (view?.findViewById<RecyclerView>(R.id.rv_menu)?.adapter as MenuAdapter).notifyDataSetChanged()
          }
        }
      }
    })
    
    
    view?.findViewById<ImageView>(R.id.icon)?.run {
      setOnClickListener {
        // Ignored while nothing is booked. The first tap inflates the stub, which runs
        // initViewStub through the inflate listener. Later taps toggle visibility and rebuild the
        // cart rows before showing them.
        if (!hasSelectFoods) return@setOnClickListener
        if (vsLayout == null) {
          this@OrderDishFrag.view?.findViewById<ViewStub>(R.id.vs_cart)?.inflate()
        } else {
          if (vsLayout!!.visibility == View.VISIBLE) {
            vsLayout!!.visibility = View.GONE
          } else {
            refreshCartList()
            vsLayout!!.visibility = View.VISIBLE
          }
        }
      }
    }
    
    // Must be registered before the first icon tap, because vsLayout is only set from this
    // callback.
    view?.findViewById<ViewStub>(R.id.vs_cart)?.run {
      setOnInflateListener { _, inflated ->
        initViewStub(inflated)
      }
    }
    
    view?.findViewById<View>(R.id.include_empty)?.run {
      this.findViewById<ImageView>(R.id.iv_empty)?.setImageResource(R.drawable.icon_no_dish)
      this.findViewById<TextView>(R.id.tv_empty_des)?.text = "没有可选择菜品，请去示例平台网页版设置"
    }
  }
  
  /**
   * Null until the cart stub is inflated; back() and the cart handlers use it to hide the cart.
   */
  private var vsLayout: View? = null
  
  private fun initViewStub(view: View?) {
    vsLayout = view
    
    // filter keeps references to the same Dish objects as the grid adapter, so changing bookNum
    // here also changes the grid's data.
    cartListAdapter = CartListAdapter(adapter?.data?.filter { it.bookNum > 0 } as List<Dish>)
    
    this@OrderDishFrag.view?.findViewById<MaxHeightRecyclerView>(R.id.cart_list)?.run {
      layoutManager = LinearLayoutManager(context)
      adapter = cartListAdapter
      val divider =
          DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL).apply {
            this.setDrawable(
                ContextCompat.getDrawable(
                    this@run.context,
                    R.drawable.divider_vertical
                )!!
            )
          }
      addItemDecoration(divider)
    }
    
    
    cartListAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
      override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        // dish is captured before any removal, so the indexOf lookup later can still find its grid
        // row after the cart row is gone.
        var dish = cartListAdapter!!.data[i]
        var num = dish.bookNum
        
        if (view.id == R.id.minus) {
          cartListAdapter!!.data[i]
              .run {
                bookNum = --num
              }
          
          // Decrementing to 0 drops the row from the cart. The dish stays in the grid with bookNum
          // 0.
          if (num == 0) {
            cartListAdapter!!.remove(i)
          } else {
            cartListAdapter?.notifyItemChanged(i)
          }
          
        } else if (view.id == R.id.plus) {
          cartListAdapter!!.data[i]
              .run {
                bookNum = ++num
              }
          cartListAdapter?.notifyItemChanged(i)
        }
        
        // Hides the cart panel once its last row is gone.
        if (cartListAdapter?.data?.size == 0) {
          vsLayout?.run {
            visibility = View.GONE
          }
        }
        
        var position = this@OrderDishFrag.adapter!!.data.indexOf(dish)
        this@OrderDishFrag.adapter?.notifyItemChanged(position)
        
        this@OrderDishFrag.setNum()
      }
    })
    
    this@OrderDishFrag.view?.findViewById<TextView>(R.id.tv_clean)?.run {
      setOnClickListener {
        // Clearing the cart alone is not enough: every grid dish is reset to bookNum 0 so the grid
        // and the totals match the empty cart.
        cartListAdapter?.data?.clear()
        cartListAdapter?.notifyDataSetChanged()
        
        
        adapter?.run {
          data?.forEach {
            it.bookNum = 0
          }
        }
        this@OrderDishFrag.adapter?.notifyDataSetChanged()
        
        vsLayout?.run {
          visibility = View.GONE
        }
        
        this@OrderDishFrag.setNum()
      }
    }
    
    // A tap on the root layout closes the open cart.
    this@OrderDishFrag.view?.findViewById<ConstraintLayout>(R.id.cl_root)?.run {
      setOnClickListener {
        vsLayout?.run {
          visibility = View.GONE
        }
      }
    }
  }
  
  private fun refreshCartList() {
    cartListAdapter?.run {
      // Rebuilds the cart rows from the current bookNum values, so changes made in the grid while
      // the cart was hidden appear.
      setNewData(adapter?.data?.filter { it.bookNum > 0 } as List<Dish>)
    }
  }
  
  override fun initData() {
    getData()
  }
  
  private var cartListAdapter: CartListAdapter? = null
  
  internal var adapter: DishMenuAdapter? = null
  
  // 判断是否有选择的商品
  private var hasSelectFoods = false
  
  private fun setNum() {
    // For example, two dishes at 12.5 booked twice and once, plus one at 8 booked once, give a
    // count of 4 and a sum of 45.5.
    var count = adapter!!.data.map { it.bookNum }.sum()
    if (count == 0) {
      view?.findViewById<TextView>(R.id.tv_sum)?.run {
        visibility = View.INVISIBLE
      }
      view?.findViewById<TextView>(R.id.submit)?.run {
        isEnabled = false
      }
      
      view?.findViewById<TextView>(R.id.tv_count)?.run {
        text = "未选购任何商品"
      }
      
      // Read by the cart icon handler, so a tap on the icon does nothing while this is false.
      hasSelectFoods = false
    } else {
      hasSelectFoods = true
      
      view?.findViewById<TextView>(R.id.tv_sum)?.run {
        visibility = View.VISIBLE
      }
      
      view?.findViewById<TextView>(R.id.submit)?.run {
        isEnabled = true
      }
      
      var sum = adapter!!.data.map { (it.bookNum * it.price) }.sum()
      
      var strSum = (sum.toSmartString())
      // "￥" occupies index 0, so strSum starts at index 1 and the line break follows at
      // strSum.length + 1.
      var stringText = "￥$strSum\n共计"
      
      // For strSum "33", the bold span covers indices 0 to 4 (exclusive): the currency sign, the
      // digits and the break. The 1.4 size span covers indices 1 to 3, the digits only.
      var spanString = SpannableString(stringText)
      //typeface:设置字体
      spanString.setSpan(TypefaceSpan("default-bold"), spanString.indexOf(strSum) - 1, strSum.length + 1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      
      //relative:修改相对大小
      spanString.setSpan(RelativeSizeSpan(1.4f), spanString.indexOf(strSum), strSum.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      
      view?.findViewById<TextView>(R.id.tv_count)?.run {
        text = ""
        append(spanString)
      }
    }
    
    // Set on both paths. While the count is 0 the badge is INVISIBLE rather than GONE, so it keeps
    // its layout space.
    view?.findViewById<TextView>(R.id.tv_sum)?.run {
      text = count.toString()
    }
  }
  
  override fun getContentView(): Int {
    return R.layout.fragment_order_dish
  }
  
  /**
   * Mutates the caller's location array. Start and end are both shifted by half the screen width
   * and by the status bar height. The control point shares the end's x and the start's y, so the
   * dot curves from the tapped item toward the count badge.
   */
  private fun addAnim(location: IntArray) {
    val mCurrLocation = IntArray(2)
    view?.findViewById<TextView>(R.id.tv_sum)?.getLocationInWindow(mCurrLocation)
    
    location[0] -= resources.displayMetrics.widthPixels / 2
    location[1] -= context!!.getStatusBarHeight()
    
    mCurrLocation[0] -= resources.displayMetrics.widthPixels / 2
    mCurrLocation[1] -= context!!.getStatusBarHeight()
    
    val start = Point(location[0],location[1])
    val end = Point(mCurrLocation[0],mCurrLocation[1])
    val controlPoint = Point(mCurrLocation[0],location[1])
    
    // quadratic Bezier curve from start to end through the control point
    val anim = ValueAnimator.ofObject(object : TypeEvaluator<Point> {
      override fun evaluate(t: Float, startValue: Point, endValue: Point): Point {
        // Quadratic Bézier. For example, with start (100,800), control (300,800), end (300,1500)
        // and t = 0.5: x = 25 + 150 + 75 = 250 and y = 200 + 400 + 375 = 975.
        val x = (1 - t) * (1 - t) * startValue.x + 2 * t * (1 - t) * controlPoint.x + t * t * endValue.x
        val y = (1 - t) * (1 - t) * startValue.y + 2 * t * (1 - t) * controlPoint.y + t * t * endValue.y
        return Point(x.toInt(), y.toInt())
      }
    }, start, end)
    
    anim.interpolator = LinearInterpolator()
    anim.duration = 500
    
    // A 50×50 red dot is added to the fl layout for the flight and removed when the flight ends.
    val flyView = ImageView(activity)
    flyView.layoutParams = FrameLayout.LayoutParams(50, 50)
    flyView.x = location[0].toFloat()
    flyView.y = location[1].toFloat()
    flyView.setImageResource(R.drawable.oval_bg_red)
    view?.findViewById<ConstraintLayout>(R.id.fl)?.run {
      addView(flyView)
    }
    
    val animatorSet = AnimatorSet()
    val animatorSetX = ObjectAnimator.ofFloat(view?.findViewById<ImageView>(R.id.icon), "scaleX", 1f, 1.2f, 0.8f, 1f)
    val animatorSetY = ObjectAnimator.ofFloat(view?.findViewById<ImageView>(R.id.icon), "scaleY", 1f, 1.2f, 0.8f, 1f)
    
    animatorSet.run {
      interpolator = DecelerateInterpolator()
      play(animatorSetX).with(animatorSetY)
    }
    
    anim.addUpdateListener { valueAnimator ->
      flyView.x = (valueAnimator.animatedValue as Point).x.toFloat()
      flyView.y = (valueAnimator.animatedValue as Point).y.toFloat()
    }
    
    anim.addListener(object : Animator.AnimatorListener {
      override fun onAnimationRepeat(animation: Animator?) {
      }
      
      override fun onAnimationEnd(animation: Animator?) {
        view?.findViewById<ConstraintLayout>(R.id.fl)?.run {
          removeView(flyView)
        }
        // The cart icon's scale bounce (1 → 1.2 → 0.8 → 1) plays only after the dot arrives.
        animatorSet.start()
      }
      
      override fun onAnimationCancel(animation: Animator?) {
      }
      
      override fun onAnimationStart(animation: Animator?) {
      }
    })
    
    anim.start()
  }
  
  private fun getData() {
    setLoading(true)
    
    restApi.getMenu(restId.toString())
        .compose(requestLifecycleEvent)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : RxObservable<DishInfo>(this) {
          override fun onSuccess(t: DishInfo?) {
            
            t?.run {
              
              var menus = (ArrayList(list
                  .map { return@map Menu(it.dishCategoryName, it.dishCategoryId) }))
              this@OrderDishFrag.view?.findViewById<RecyclerView>(R.id.rv_menu)?.run {
                var menuAdapter = MenuAdapter(menus)
                menuAdapter.run {
                  
                  setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                      menus.forEach {
                        it.selected = false
                      }
                      
                      menus[i].selected = true
                      menuAdapter.notifyDataSetChanged()
                      
                      val layoutManager = this@OrderDishFrag.view?.findViewById<RecyclerView>(R.id.rv_dish)?.layoutManager as GridLayoutManager
                      
                      // The target is the full-width heading row (dishId 0) whose dishCategoryName
                      // equals the tapped menu name. When no such row exists, the tap only changes
                      // the highlight.
                      val index = (this@OrderDishFrag.view?.findViewById<RecyclerView>(R.id.rv_dish)?.adapter as DishMenuAdapter).data.filter { it.dishId == 0 && it.dishCategoryName == menus[i].name }
                      if (index.isEmpty()) return
                      // Offset 0 puts the heading at the top of the grid.
                      layoutManager.scrollToPositionWithOffset((this@OrderDishFrag.view?.findViewById<RecyclerView>(R.id.rv_dish)?.adapter as DishMenuAdapter).data.indexOf(index[0]), 0)
                    }
                  })
                }
                
                adapter = menuAdapter
              }
              
              
              var localList = ArrayList<Dish>()
              // Each dish gets its category's id and name and takes price from dishPrice, because
              // setNum and the cart use price. A heading row per category precedes its dishes.
              list.forEach { category ->
                category.dishes.forEach { dish ->
                  dish.dishCategoryId = category.dishCategoryId
                  dish.dishCategoryName = category.dishCategoryName
                  dish.price = dish.dishPrice
                }
                localList.add(
                    Dish(category.dishCategoryName, category.dishCategoryId)
                )
                localList.addAll(category.dishes)

                // Only category -2 gets the trailing placeholder row that opens AddDishDialog.
                if (category.dishCategoryId == -2) {
                  localList.add(
                      Dish().apply {
                        dishId = -2
                        dishCategoryId = -2
                      }
                  )
                }
              }
              
              (this@OrderDishFrag.view?.findViewById<RecyclerView>(R.id.rv_dish)?.adapter as DishMenuAdapter).setNewData(localList)
              
              // The empty view shows only when no category was returned, since any category adds
              // at least its heading row.
              if (localList.size == 0) {
                this@OrderDishFrag.view?.findViewById<View>(R.id.include_empty)?.run {
                  visible()
                }
              } else {
                this@OrderDishFrag.view?.findViewById<View>(R.id.include_empty)?.run {
                  gone()
                }
              }
            }
          }
        })
  }
  
  override fun back() {
    // When the cart panel is open, the first back press only closes it; the next one leaves the
    // page.
    if (vsLayout != null && vsLayout!!.visibility == View.VISIBLE) {
      vsLayout!!.visibility = View.GONE
      return
    }
    
    super.back()
  }
}
