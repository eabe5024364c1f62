/*
 * Lets a plain no-argument Kotlin function serve as a view click listener.
 */
package cn.melvono.ddll.pages.checkoutcounter

import android.view.View

internal class FooterClickListener(private val footerAction: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        this.footerAction.invoke()
    }
}
