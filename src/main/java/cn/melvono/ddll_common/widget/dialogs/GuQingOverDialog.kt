/*
 * Asks for confirmation, with the dish name placed in the question text. Confirming passes the
 * tapped confirm view to the listener and then closes; cancelling only closes. setDishName and
 * setOnClickListener return the dialog for chaining before show().
 */
package cn.melvono.ddll_common.widget.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView

import cn.melvono.ddll_common.R

/**
 * Asks whether a dish is to be marked sold out (已售完); confirming calls the listener.
 */
class GuQingOverDialog(context: Context?) : Dialog(context) {

    private var listener: View.OnClickListener? = null
    private val tvContent: TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_guqing_over)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tvContent = findViewById(R.id.tv_content)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // The view handed on is the confirm TextView, not a row or a dish.
            listener?.onClick(it)
            dismiss()
        }
    }

    fun setDishName(name: String?): GuQingOverDialog {
        // A null name gives empty quotes rather than the text "null".
        tvContent.text = "确定将「${name ?: ""}」设为已售完？"
        return this
    }

    fun setOnClickListener(listener: View.OnClickListener): GuQingOverDialog {
        this.listener = listener
        return this
    }
}
