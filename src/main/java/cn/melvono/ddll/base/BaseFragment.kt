package cn.melvono.ddll.base

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import cn.melvono.ddll_common.base.ActionView
import cn.melvono.ddll_common.network.model.base.BaseRequest
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.components.support.RxFragment
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import me.kaigao.utils.toast

/**
 * Fragment base: inflates the layout, then runs initArguments, initView and initData once the
 * view exists; shows the loader and messages; moves between the pages of its BaseActivity.
 * A page names its layout by overriding either contentView or getContentView().
 */
abstract class BaseFragment : RxFragment(), ActionView {

    open val contentView: Int? get() = null

    /**
     * A page that overrides neither contentView nor this fails when its view is created.
     */
    open fun getContentView(): Int = contentView ?: throw IllegalStateException("no layout")

    abstract fun initArguments()

    abstract fun initView()

    abstract fun initData()

    private var loading: Dialog? = null

    /**
     * attachToRoot is false because the fragment manager adds the view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(getContentView(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments come first, so initView and initData can use them.
        initArguments()
        initView()
        initData()
    }

    override fun onDestroyView() {
        // The loader is dismissed before the view goes, so the dialog does not outlive the page.
        loading?.dismiss()
        super.onDestroyView()
    }

    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    override fun setLoading(isLoading: Boolean, isCenter: Boolean) {
        if (isLoading) startLoading(true, isCenter) else loading?.dismiss()
    }

    fun startLoading(cancelable: Boolean, isCenter: Boolean, onDismiss: DialogInterface.OnDismissListener? = null) {
        // A detached page has no context and shows no loader.
        val context = context ?: return
        // Only one loader at a time. Dismissing the old one fires its own onDismiss listener.
        loading?.dismiss()
        loading = Dialog(context).apply {
            setContentView(ProgressBar(context))
            setCancelable(cancelable)
            setOnDismissListener(onDismiss)
            // When not centred, nothing is dimmed behind the loader.
            if (!isCenter) window?.setDimAmount(0f)
            show()
        }
    }

    override fun toast(msg: String?) = context.toast(msg)

    /**
     * The stream ends at DESTROY. The cast to Observable<Nothing> only changes the static type.
     */
    @Suppress("UNCHECKED_CAST")
    override val requestLifecycleEvent: ObservableTransformer<Any?, Nothing>
        get() = ObservableTransformer { up -> up.compose(bindUntilEvent<Any?>(FragmentEvent.DESTROY)) as Observable<Nothing> }

    fun <T> getRequestLifecycleEvent(): LifecycleTransformer<BaseRequest<T>> = bindUntilEvent(FragmentEvent.DESTROY)

    override fun relogin() {
        (activity as? BaseActivity)?.relogin()
    }

    open fun back() {
        (activity as? BaseActivity)?.popFragment()
    }

    fun backImm() {
        // The pop is done on return, unlike back(), which only queues it.
        fragmentManager?.popBackStackImmediate()
    }

    fun addToStack(fragment: BaseFragment) {
        (activity as? BaseActivity)?.addFragmentToStack(fragment)
    }

    /** Returns to the page of the same class below, popping those above; that page reloads on its events. */
    fun restart(fragment: BaseFragment) {
        // This relies on entries being named by class name. Flag 0 keeps the found entry and pops
        // only those above it.
        if (fragmentManager?.fragments?.any { it.javaClass == fragment.javaClass } == true) {
            fragmentManager?.popBackStack(fragment.javaClass.name, 0)
        } else {
            reloadRootFragment(fragment)
        }
    }

    /** Clears the stack and shows fragment as its only page. */
    fun reloadRootFragment(fragment: BaseFragment) {
        // Popping detaches this page too, so its activity is taken first.
        val activity = activity as? BaseActivity
        // A null name with INCLUSIVE pops every entry on the stack.
        fragmentManager?.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        activity?.addFragmentToStack(fragment)
    }

    /** Replaces this page and all below it with fragment. */
    fun cleanAndAddFragment(fragment: BaseFragment) = reloadRootFragment(fragment)

    /** Takes fragment off the stack, wherever it stands; the last page closes the activity. */
    fun finish(fragment: BaseFragment) {
        val manager = fragment.fragmentManager ?: return
        // Removing the only page would leave an empty activity, so the activity closes instead.
        if (manager.backStackEntryCount <= 1) {
            fragment.activity?.finish()
        } else {
            manager.beginTransaction().remove(fragment).commit()
        }
    }
}
