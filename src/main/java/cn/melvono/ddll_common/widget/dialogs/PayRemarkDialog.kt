/*
 * Shows an editable remark field. On confirm, it passes the text to the listener exactly as typed,
 * untrimmed and possibly empty, then closes. setContent prefills the field and puts the cursor at
 * its end.
 */
package cn.melvono.ddll_common.widget.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.EditText
import android.widget.TextView

import cn.melvono.ddll_common.R

/**
 * Edits the remark of a payment row, starting from its current remark.
 */
class PayRemarkDialog(context: Context) : Dialog(context) {

    private var listener: OnSureClickListener? = null
    private val etRemark: EditText

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_pay_remark)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        etRemark = findViewById(R.id.et_remark)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // No check is made here, so an empty remark is handed on like any other.
            listener?.onClick(etRemark.text.toString())
            dismiss()
        }
    }

    fun setContent(content: String?) {
        // A null content leaves the field empty, and the cursor then sits at 0.
        etRemark.setText(content)
        etRemark.setSelection(etRemark.text.length)
    }

    fun setListener(listener: OnSureClickListener) {
        this.listener = listener
    }

    interface OnSureClickListener {
        fun onClick(content: String)
    }
}
