/*
 * Reads a whole number from the count field, gives it to the listener and then closes. Text that
 * does not parse as an Int shows a toast and leaves the dialog open. The setters return the
 * dialog, so a caller can chain setDishName, setInitCount and setOnClickListener before show(). No
 * range is checked, so 0 is handed on like any other count.
 */
package cn.melvono.ddll_common.widget.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import cn.melvono.ddll_common.R

/**
 * Sets how many of a dish are left to sell (沽清), starting from its current count; a whole
 * number is required before it is handed on.
 */
class GuQingAddDialog(context: Context?) : Dialog(context) {

    private var listener: OnClickListener? = null
    private val tvDishName: TextView
    private val etNum: EditText

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_guqing_add)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tvDishName = findViewById(R.id.tv_dish_name)
        etNum = findViewById(R.id.et_num)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // Text too large for an Int, such as 99999999999, fails toIntOrNull and gets the same
            // toast as an empty field.
            val num = etNum.text.toString().toIntOrNull()
            if (num == null) {
                Toast.makeText(getContext(), "请输入数量", Toast.LENGTH_SHORT).show()
            } else {
                listener?.onClick(num)
                dismiss()
            }
        }
    }

    fun setDishName(name: String?): GuQingAddDialog {
        tvDishName.text = name
        return this
    }

    fun setInitCount(count: Int): GuQingAddDialog {
        etNum.setText(count.toString())
        // Moves the cursor to the end of the prefilled count, for example after both digits of 12.
        etNum.setSelection(etNum.text.length)
        return this
    }

    fun setOnClickListener(listener: OnClickListener): GuQingAddDialog {
        this.listener = listener
        return this
    }

    interface OnClickListener {
        fun onClick(num: Int)
    }
}
