/*
 * Wraps a WheelTime date and time picker in a focusable popup configured entirely by a
 * PickerOptions object. initView inflates the layout, builds the wheels and checks the optional
 * start and end dates. It then applies the range, the initial value, the labels and the styling in
 * a fixed sequence. The sure button parses the wheel text into a Date, passes it to the options'
 * listener and closes the popup. The cancel button only closes it.
 */
package cn.melvono.ddll_common.widget.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import cn.melvono.ddll_common.R

import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.view.WheelTime

import java.util.Calendar

/**
 * options is kept for the popup's lifetime, because the range and time helpers below read it after
 * construction.
 */
class TimeSelectPop(context: Context?, private val options :PickerOptions ) : PopupWindow(context) {

    private var mContext: Context? = null
    private var wheelTime : WheelTime? = null

    init {
        this.mContext = context
        initView()
    }

    private fun initView(){
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_time_picker, null)
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The wheels are created from views inside contentView, so this must follow the inflate
        // call.
        wheelTime = WheelTime(contentView, options.type, options.textGravity, options.textSizeContent)
        val startDate = options.startDate
        val endDate = options.endDate
        // When both bounds are set, only their order is checked, and a start later than the end
        // throws. When only one bound is set, that bound's year is checked instead: a start year
        // below 1900 or an end year above 2100 throws.
        if (startDate != null && endDate != null) {
            if (startDate.compareTo(endDate) > 0) {
                throw RuntimeException("起始时间不能晚于结束时间")
            } else {
                setRangeDate()
            }
        } else if (startDate != null) {
            if (startDate[Calendar.YEAR] < 1900) {
                throw RuntimeException("起始时间不能早于1900")
            } else {
                setRangeDate()
            }
        } else if (endDate != null) {
            if (endDate[Calendar.YEAR] > 2100) {
                throw RuntimeException("结束时间不能大于2100")
            } else {
                setRangeDate()
            }
        } else {
            setRangeDate()
        }
        // setTime follows setRangeDate and setMinDivisor, so both are already applied when
        // setPicker receives the initial values.
        wheelTime?.setMinDivisor(options.min_divisor)
        setTime()
        wheelTime?.setLabels(
            options.label_year,
            options.label_month,
            options.label_day,
            options.label_hours,
            options.label_minutes,
            options.label_seconds
        )
        wheelTime?.setTextXOffset(
            options.x_offset_year, options.x_offset_month, options.x_offset_day, options.x_offset_hours,
            options.x_offset_minutes, options.x_offset_seconds
        )
        wheelTime?.setCyclic(options.cyclic)
        wheelTime?.setDividerColor(options.dividerColor)
        wheelTime?.setLineSpacingMultiplier(options.lineSpacingMultiplier)
        wheelTime?.setTextColorOut(options.textColorOut)
        wheelTime?.setTextColorCenter(options.textColorCenter)
        wheelTime?.isCenterLabel(options.isCenterLabel)

        contentView.findViewById<TextView>(R.id.tv_sure).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // WheelTime.getTime() returns text, which is parsed back with
                // WheelTime.dateFormat. The popup still dismisses when no timeSelectListener is
                // set.
                options.timeSelectListener?.onTimeSelect(WheelTime.dateFormat.parse(wheelTime?.getTime()), view)
                dismiss()
            }
        })
        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                dismiss()
            }
        })

    }

    /**
     * Both bounds are passed as they are, and either one may be null.
     */
    private fun setRangeDate() {
        wheelTime?.setRangDate(options.startDate,options.endDate)
    }

    /**
     * Takes the initial wheel position from options.date, or from the current clock when that is
     * null. Calendar.MONTH counts from zero, so a March date passes month = 2 to setPicker.
     */
    private fun setTime(){
        val year: Int
        val month: Int
        val day: Int
        val hours: Int
        val minute: Int
        val seconds: Int
        val calendar = Calendar.getInstance()
        if (options.date == null) {
            calendar.timeInMillis = System.currentTimeMillis()
            year = calendar[Calendar.YEAR]
            month = calendar[Calendar.MONTH]
            day = calendar[Calendar.DAY_OF_MONTH]
            hours = calendar[Calendar.HOUR_OF_DAY]
            minute = calendar[Calendar.MINUTE]
            seconds = calendar[Calendar.SECOND]
        } else {
            year = options.date[Calendar.YEAR]
            month = options.date[Calendar.MONTH]
            day = options.date[Calendar.DAY_OF_MONTH]
            hours = options.date[Calendar.HOUR_OF_DAY]
            minute = options.date[Calendar.MINUTE]
            seconds = options.date[Calendar.SECOND]
        }
        wheelTime?.setPicker(year, month, day, hours, minute, seconds)
    }
}
