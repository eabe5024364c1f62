/*
 * A title-less dialog that reads a dish name and a price and hands both to the listener. The name
 * is trimmed and must not be empty. The price text must parse as a Double, so "12.5" passes, while
 * an empty field or "12元" shows a toast and keeps the dialog open. The dialog closes only after a
 * successful hand-off.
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
 * Asks for the name and price of a dish that is not on the menu; a name and a valid price are
 * required before it is handed on.
 */
class AddDishDialog(context: Context?) : Dialog(context) {

    private var listener: OnClickListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_add_dish)
        // The transparent window background replaces the default dialog background, so only the
        // layout itself is drawn.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val etName = findViewById<EditText>(R.id.et_name)
        val etPrice = findViewById<EditText>(R.id.et_price)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            val name = etName.text.toString().trim()
            val price = etPrice.text.toString().toDoubleOrNull()
            when {
                name.isEmpty() -> Toast.makeText(getContext(), "请输入菜品名称", Toast.LENGTH_SHORT).show()
                price == null -> Toast.makeText(getContext(), "请输入正确的价格", Toast.LENGTH_SHORT).show()
                else -> {
                    // With no listener set, the values are dropped, but the dialog still closes.
                    listener?.onClick(name, price)
                    dismiss()
                }
            }
        }
    }

    fun setListener(listener: OnClickListener) {
        this.listener = listener
    }

    interface OnClickListener {
        fun onClick(name: String, price: Double)
    }
}
