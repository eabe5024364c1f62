/*
 * Opens with the soft keyboard requested and reads an amount. Only when the trimmed text parses as
 * a Double does it hand that trimmed text, not the number, to the listener and close. Any other
 * text shows a toast and leaves the dialog open for another try.
 */
package cn.melvono.ddll_common.widget.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import cn.melvono.ddll_common.R

/**
 * Asks for an amount on the number keyboard; only text that reads as a number is handed on.
 */
class InputNumberDialog(context: Context?) : Dialog(context) {

    private var listener: OnClickListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_input_number)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Asks for the keyboard to show as soon as the window takes focus, so the amount can be
        // typed without first tapping the field.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        val etNumber = findViewById<EditText>(R.id.et_number)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            val text = etNumber.text.toString().trim()
            if (text.toDoubleOrNull() == null) {
                Toast.makeText(getContext(), "请输入正确的金额", Toast.LENGTH_SHORT).show()
            } else {
                // The caller receives the string form, so "12.50" stays "12.50" instead of
                // becoming 12.5.
                listener?.onClick(text)
                dismiss()
            }
        }
    }

    fun setListener(listener: OnClickListener) {
        this.listener = listener
    }

    interface OnClickListener {
        fun onClick(temp: String)
    }
}
