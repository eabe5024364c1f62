package cn.melvono.ddll_common.widget.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import cn.melvono.ddll_common.R
import cn.melvono.ddll_common.interfaces.PositiveBtnClickListener

/**
 * Opens a desk (开台): asks for the number of diners and hands it on as text, only when it is a
 * whole number above 0. The listener closes the dialog.
 */
class OpenDeskDialog(context: Context?) : Dialog(context) {

    private var listener: PositiveBtnClickListener<String>? = null
    private val tvDesk: TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_open_desk)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tvDesk = findViewById(R.id.tv_desk)
        val etPeople = findViewById<EditText>(R.id.et_people_num)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            val text = etPeople.text.toString().trim()
            val num = text.toIntOrNull()
            // Blank, decimal, zero and negative counts all get the same toast.
            if (num == null || num <= 0) {
                Toast.makeText(getContext(), "请输入就餐人数", Toast.LENGTH_SHORT).show()
            } else {
                // Handing on num.toString() normalises the text, so 007 becomes 7. The dialog
                // stays open here; the listener gets it and closes it.
                listener?.onClick(this, num.toString())
            }
        }
    }

    /**
     * The desk being opened, shown above the count.
     */
    fun setDeskText(desk: String?): OpenDeskDialog {
        tvDesk.text = desk
        // Made visible here, so the desk line shows once a desk has been set.
        tvDesk.visibility = View.VISIBLE
        return this
    }

    fun setOnClickListener(listener: PositiveBtnClickListener<String>) {
        this.listener = listener
    }
}
