/*
 * Screen that lists an order's operation logs and sends a receipt to printers the user picks.
 * Arguments are copied into fields first; initView then wires the toolbar, list and click
 * handlers, and initData sets the print-type label and loads the logs. Tapping a log row or the
 * type row fetches the printers for that operation id, builds a grouped choice list, and shows it
 * in a dialog. The ids picked there go to print as a JSON array. Each of the three requests turns
 * loading on, is composed with requestLifecycleEvent, and handles its result on the main thread.
 */
package cn.melvono.ddll.pages.order.details.dining

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.OperationLogsAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.model.ChoiceItem
import cn.melvono.ddll.model.OperationLogs
import cn.melvono.ddll.model.Printers
import cn.melvono.ddll.utils.getRestApi
import cn.melvono.ddll.widget.PrintersDialog
import cn.melvono.ddll_common.network.other.RxObservable
import cn.melvono.ddll_common.widget.DividerItemDecoration

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers

import me.kaigao.utils.visible

class PrintFrag : BaseFragment() {
	private var restId = 0
	private var caterOrderId = 0
	private var orderState = 0
	private var mAdapter: OperationLogsAdapter? = null

	companion object {
		/**
		 * The keys written here must match the ones initArguments reads, or the fields stay 0.
		 */
		fun newInstance(restId: Int, caterOrderId: Int, orderState: Int): PrintFrag {
			val fragment = PrintFrag()
			val args = Bundle()
			args.putInt("restId", restId)
			args.putInt("caterOrderId", caterOrderId)
			args.putInt("orderState", orderState)
			fragment.arguments = args
			return fragment
		}
	}

	override val contentView: Int
		get() = R.layout.fragment_print

	/**
	 * The arguments!! calls throw if the fragment was created without an arguments bundle, so it
	 * should be built through newInstance.
	 */
	override fun initArguments() {
		restId = arguments!!.getInt("restId")
		caterOrderId = arguments!!.getInt("caterOrderId")
		orderState = arguments!!.getInt("orderState")
	}

	override fun initView() {
		view!!.findViewById<View>(R.id.include).findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.icon_back)
		view!!.findViewById<View>(R.id.include).findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { back() }
		view!!.findViewById<View>(R.id.include).findViewById<TextView>(R.id.tv_title).setText(R.string.title_print_receipt)
		mAdapter = OperationLogsAdapter(ArrayList())
		view!!.findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
		view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
		val decoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
		decoration.setDrawable(ContextCompat.getDrawable(context!!, R.drawable.bg_line_e5e5e5)!!)
		view!!.findViewById<RecyclerView>(R.id.rv).addItemDecoration(decoration)
		// Each row passes its own log's operationId, so the printer list and the later print
		// request are tied to that log entry.
		mAdapter?.setOnItemClickListener { _, _, i -> getPrinters(mAdapter!!.data[i].operationId) }
		// The type row passes -1 rather than a log's operationId, and that -1 is carried on into
		// print.
		view!!.findViewById<RelativeLayout>(R.id.rl_type).setOnClickListener { getPrinters(-1) }
	}


	override fun initData() {
		// Any orderState other than 0, 1, 8 or 2 leaves the type label unchanged.
		when (orderState) {
			0 -> view!!.findViewById<TextView>(R.id.tv_print_type).text = "预订单"
			1, 8 -> view!!.findViewById<TextView>(R.id.tv_print_type).text = "点菜单"
			2 -> view!!.findViewById<TextView>(R.id.tv_print_type).text = "结账单"
		}
		getOperationLogs()
	}

	private fun getOperationLogs() {
		setLoading(true)
		getRestApi()
				.getOperationLogs(restId, caterOrderId)
				.compose(requestLifecycleEvent)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(object : RxObservable<OperationLogs>(this) {
					override fun onSuccess(operationLogs: OperationLogs?) {
						// The type row and tag are made visible only after the logs request
						// succeeds.
						visible(view!!.findViewById(R.id.rl_type))
						visible(view!!.findViewById(R.id.tv_print_tag))
						mAdapter?.setNewData(operationLogs?.list)
					}
				})
	}

	private fun getPrinters(opterationId: Int) {
		setLoading(true)
		getRestApi()
				.getPrinters(restId, opterationId, caterOrderId)
				.compose(requestLifecycleEvent)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(object : RxObservable<Printers>(this@PrintFrag) {
					override fun onSuccess(printers: Printers?) {
						// A null response shows nothing, and a status of 0 shows a toast instead
						// of the dialog.
						if (printers != null) {
							if (printers.status == 0) {
								toast("未开启打印服务")
								return
							}
							// Each non-empty group gets a header item built with 0, followed by
							// its printers. For example, two front printers and an empty back list
							// give a front header plus two entries, with no back header.
							val choiceItems: MutableList<ChoiceItem> = ArrayList()
							val frontPrinters = printers.front
							if (frontPrinters != null && frontPrinters.isNotEmpty()) {
								choiceItems.add(ChoiceItem("前台打印机", 0))
								for (fp in frontPrinters) {
									choiceItems.add(ChoiceItem(fp))
								}
							}
							val backPrinters = printers.back
							if (backPrinters != null && backPrinters.isNotEmpty()) {
								choiceItems.add(ChoiceItem("后台打印机", 0))
								for (bp in backPrinters) {
									choiceItems.add(ChoiceItem(bp))
								}
							}
							val printersDialog = PrintersDialog(context)
							printersDialog.updataList(choiceItems)
							printersDialog.setListener(object : PrintersDialog.OnSelectListener {
								override fun onSelectIds(list: List<Int>) {
									// opterationId is captured from getPrinters, so the selection
									// is printed for the same operation whose printers were
									// listed.
									print(list, opterationId)
								}
							})
							printersDialog.show()
						}
					}
				})
	}


	fun print(printerIds: List<Int?>?, opterationId: Int) {
		setLoading(true)
		// Gson serializes the id list, so [3, 5] becomes the string "[3,5]".
		val printerIdsStr = Gson().toJson(printerIds)
		getRestApi()
				.print(restId, caterOrderId, opterationId, printerIdsStr)
				.compose(requestLifecycleEvent)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(object : RxObservable<Any?>(this) {
					// The success result is not used here.
					override fun onSuccess(t: Any?) {
					}
				})
	}

}
