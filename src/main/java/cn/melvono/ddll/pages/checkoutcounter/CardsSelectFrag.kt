/*
 * Shows a list of payment accounts for the user to pick one. The caller passes the accounts as
 * JSON, the account ids already chosen, and a slot position. initArguments rebuilds the list and
 * drops the chosen accounts, and initView builds the adapter on that list. A tap posts a
 * CardSelectEvent carrying the slot position and the card on the default EventBus, then goes back.
 */
package cn.melvono.ddll.pages.checkoutcounter

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.melvono.ddll.R
import cn.melvono.ddll.adapter.CardsSelectAdapter
import cn.melvono.ddll.base.BaseFragment
import cn.melvono.ddll.event.CardSelectEvent
import cn.melvono.ddll.model.OrderPayment
import cn.melvono.ddll_common.widget.DividerItemDecoration
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseQuickAdapter
import cn.melvono.ddll_common.widget.recyclerViewAdapter.BaseViewHolder

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import kotlinx.android.synthetic.main.fragment_cards_select.*

import org.greenrobot.eventbus.EventBus

class CardsSelectFrag : BaseFragment() {

    companion object {
        /**
         * position defaults to -1 and is only echoed back in the event; a null or empty ids list
         * is not stored, so the fragment then reads null ids.
         */
        fun newInstance(cards: List<OrderPayment.AccountBean>, ids: ArrayList<Int>?, position: Int = -1): CardsSelectFrag {
            val frag = CardsSelectFrag()
            val bundle = Bundle()
            bundle.putString("json", Gson().toJson(cards))
            bundle.putInt("position", position)
            if (ids != null && !ids.isEmpty()) {
                bundle.putIntegerArrayList("ids", ids)
            }
            frag.arguments = bundle
            return frag
        }
    }

    var cards: MutableList<OrderPayment.AccountBean>? = null
    override fun getContentView() = R.layout.fragment_cards_select

    override fun initArguments() {
        // The TypeToken keeps the generic element type so Gson builds AccountBean objects rather
        // than maps.
        val type: Type = object : TypeToken<List<OrderPayment.AccountBean?>?>() {}.type
        cards = Gson().fromJson(arguments!!.getString("json"), type)
        position = arguments!!.getInt("position")
        selectIds = arguments!!.getIntegerArrayList("ids")
        // For each id, the first card with that accountId is removed; e.g. cards with ids 1, 2, 3
        // and ids [2] leave 1 and 3 on screen. Ids with no match change nothing.
        if (selectIds != null && !selectIds!!.isEmpty()) {
            for (id in selectIds!!) {
                var remove: OrderPayment.AccountBean? = null
                if (cards != null) {
                    for (card in cards!!) {
                        if (card.accountId == id) {
                            remove = card
                            break
                        }
                    }
                }
                if (remove != null) {
                    cards!!.remove(remove)
                }
            }
        }
    }

    var selectIds: List<Int?>? = null
    var position = -1

    override fun initData() {
    }

    override fun initView() {
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                back()
            }
        })
        rv.layoutManager = LinearLayoutManager(context)
        rv.addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
        // The adapter takes cards as filled by initArguments, so that must run first.
        val adapter = CardsSelectAdapter(cards)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(quickAdapter: BaseQuickAdapter<Any?, BaseViewHolder?>?, view: View?, position: Int) {
                val card: OrderPayment.AccountBean = adapter.getData()[position]
                val eventBus = EventBus.getDefault()
                val event = CardSelectEvent()
                // The fragment's own slot position is sent, not the tapped row's index, which the
                // listener parameter shadows.
                event.position = this@CardsSelectFrag.position
                event.card = card
                eventBus.post(event)
                back()
            }

        })
        rv.adapter = adapter
    }

}
