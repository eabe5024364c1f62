/*
 * Shows a wrap-content notice popup with two text lines taken from pop_notice. Construction
 * inflates the layout, and the two setters change it afterwards. setGrayTxt only replaces the gray
 * line's text. setNormalTxt also makes the normal line visible and can restyle it.
 */
package cn.melvono.ddll_common.widget.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import cn.melvono.ddll_common.R

import me.kaigao.utils.visible

class NoticePop(context: Context?) : PopupWindow(context) {

    private var mContext: Context? = null

    init {
        this.mContext = context
        initView()
    }

    private fun initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_notice, null)
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    }

    fun setGrayTxt(des : String){
        contentView?.findViewById<TextView>(R.id.tv_gray)?.text = des
    }

    /**
     * Zero for color or size means "keep the current style". For example, setNormalTxt("Saved",
     * size = 14f) sets 14sp text and leaves the colour unchanged. This also means color 0, fully
     * transparent, cannot be applied here.
     */
    fun setNormalTxt(des : String,color: Int = 0,size : Float = 0f){
        contentView?.findViewById<TextView>(R.id.tv_normal)?.visible()
        contentView?.findViewById<TextView>(R.id.tv_normal)?.text = des
        if (color != 0){
            contentView?.findViewById<TextView>(R.id.tv_normal)?.setTextColor(color)
        }
        if (size != 0f){
            // The size is read as scaled pixels, so it follows the user's font-size setting.
            contentView?.findViewById<TextView>(R.id.tv_normal)?.setTextSize(TypedValue.COMPLEX_UNIT_SP,size)
        }
    }
}
