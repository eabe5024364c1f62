/*
 * Shows one booked dish with its price and booked count, plus a stepper whose value num stays
 * between 1 and bookNum. The type picks the title: 0 gives the first title and any other value the
 * second. The same type is passed back unchanged on confirm. Confirming sends type and num to the
 * listener and closes the dialog; cancelling only closes it.
 */
package cn.melvono.ddll_common.widget.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView

import cn.melvono.ddll_common.R

/**
 * Returns (type 0, 退菜) or gifts (type 1, 赠菜) some of a booked dish: the count goes from 1 up
 * to the number booked, and the listener gets the type and the count.
 */
class DishOperationDialog(context: Context?, dishName: String?, private val bookNum: Int, price: Double, private val type: Int) :
    Dialog(context) {

    private var listener: PositiveBtnClickListener? = null
    /**
     * Starts at 1, so confirming straight away acts on a single portion.
     */
    private var num = 1
    private val tvNum: TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_dish_operation)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<TextView>(R.id.tv_title).text = if (type == 0) "退菜" else "赠菜"
        findViewById<TextView>(R.id.tv_dish_name).text = dishName
        // The price uses Double's default formatting, so 28.0 shows as ￥28.0.
        findViewById<TextView>(R.id.tv_price).text = "￥$price"
        findViewById<TextView>(R.id.tv_book_num).text = "已点${bookNum}份"
        tvNum = findViewById(R.id.tv_num)
        tvNum.text = num.toString()
        findViewById<TextView>(R.id.tv_minus).setOnClickListener {
            // Floor of 1: at num 1, a tap on minus does nothing.
            if (num > 1) {
                num--
                tvNum.text = num.toString()
            }
        }
        findViewById<TextView>(R.id.tv_plus).setOnClickListener {
            // Ceiling of bookNum: with 3 booked, plus stops at 3. If bookNum is 1 or less, plus
            // never moves num, and num stays at 1.
            if (num < bookNum) {
                num++
                tvNum.text = num.toString()
            }
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            listener?.onClick(type, num)
            dismiss()
        }
    }

    fun setListener(listener: PositiveBtnClickListener) {
        this.listener = listener
    }

    interface PositiveBtnClickListener {
        fun onClick(type: Int, num: Int)
    }
}
