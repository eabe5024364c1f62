package cn.melvono.ddll_common.interfaces

import android.app.Dialog

/**
 * The confirm button of a dialog: the dialog itself (the listener dismisses it) and what was
 * entered.
 */
interface PositiveBtnClickListener<T> {
    /**
     * t is what was entered, typed by T for each dialog.
     */
    fun onClick(dialog: Dialog, t: T)
}
