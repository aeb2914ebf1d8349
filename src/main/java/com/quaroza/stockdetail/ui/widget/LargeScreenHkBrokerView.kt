/*
 * Shows a stock's ask and bid broker queues in an expandable list, with a light tap opening the
 * broker detail page. onResume asks FundamentalModel to load broker data for contract.symbol. The
 * result arrives as a broadcast on either of the two registered events and goes to updateBrokers.
 * That method filters and tags the parsed data, then hands it to HkBrokersAdapter, which flattens
 * it into group rows (price levels) with broker child rows. contract should therefore be set
 * before the view resumes, since it drives loading, filtering and navigation.
 */
package com.quaroza.stockdetail.ui.widget

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import base.stock.consts.Event
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.TextViewUtil

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.AskBidBrokers
import com.quaroza.kernel.data.IBContract
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.stock.navigation.IHKBrokerNavigations
import com.quaroza.stock.ui.widget.ViewHolder
import com.quaroza.stockdetail.R

import kotlin.math.sqrt

class LargeScreenHkBrokerView : FrameLayout, ViewBroadCastHelper.OnRegisterEvent, ViewBroadCastHelper.ActivityStateListener {
    /**
     * Resolved on first use, which happens in updateBrokers after the constructor has inflated the
     * layout.
     */
    private val livHkBrokers by lazy { findViewById<ExpandableListView>(R.id.liv_hk_brokers) }
    /**
     * Stays null until the first accepted broadcast; after that the same adapter is reused and
     * only its data is swapped.
     */
    private var adapter: HkBrokersAdapter? = null
    private val viewBroadCastHelper = ViewBroadCastHelper(this, this)
    var contract: IBContract = IBContract.DEFAULT_CONTRACT

    /**
     * Only this two-argument constructor exists, so the view is built from XML; attachToRoot true
     * makes the inflated list a child of this frame.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_hk_brokers_large_screen, this, true)
    }

    override fun onPause() {

    }

    /**
     * Reset on every ACTION_DOWN; -1 only marks that no gesture has started.
     */
    private var lastX = -1f
    private var lastY = -1f
    /**
     * Sums the path length of all moves since the last DOWN, not the straight-line displacement,
     * so 30px right then 30px back counts as 60.
     */
    private var totalDistance = 0.0

    // Moves are swallowed; a touch that travelled less than 50px in total opens the broker detail page.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when {
            ev?.action == MotionEvent.ACTION_DOWN -> {
                totalDistance = 0.0
                lastX = ev.x
                lastY = ev.y
            }
            ev?.action == MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x - lastX
                val moveY = ev.y - lastY
                val distance = sqrt((moveX * moveX + moveY * moveY).toDouble())
                lastX = ev.x
                lastY = ev.y
                totalDistance += distance
                // Returning true without calling super keeps moves from reaching the list, so the
                // list itself never scrolls from a drag here.
                return true
            }
            ev?.action == MotionEvent.ACTION_UP -> {
                // Example: one move of (30, 40) adds exactly 50, which is not below 50, so no
                // navigation happens; a DOWN then UP with no move leaves 0 and navigates.
                if (totalDistance < 50) {
                    IHKBrokerNavigations.startAskBidBrokerDetailPage(context, contract)
                }
                // UP is still passed on so children see the end of the gesture.
                return super.dispatchTouchEvent(ev)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onResume() {
        FundamentalModel.loadAskBidBrokerData(contract.symbol)
    }

    /**
     * Both events feed the same handler, so either one can refresh the list.
     */
    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_HK_ASK_BID_BROKERS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateBrokers(intent)
            }
        })
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_MARKET_TEN, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateBrokers(intent)
            }
        })
    }

    private fun updateBrokers(intent: Intent) {
        val bean = AskBidBrokers.fromJson(IntentUtil.extractMsg(intent))
        // Data is accepted only on success with both lists present, and only when it names no
        // symbol or names this contract's fullSymbol; anything else is silently ignored.
        if (IntentUtil.isSuccessWithoutError(intent) && bean != null && (bean.symbol == null || bean.symbol == contract.fullSymbol) && bean.bidBroker != null && bean.askBroker != null) {
            // Sides are tagged here, before the adapter reads isAsk for labels and colours.
            for (broker in bean.bidBroker) {
                broker.isAsk = false
            }
            for (broker in bean.askBroker) {
                broker.isAsk = true
            }
            if (adapter == null) {
                adapter = HkBrokersAdapter(context, bean)
                livHkBrokers.setAdapter(adapter)
            } else {
                adapter!!.data = bean
                adapter!!.updateData()
                adapter!!.notifyDataSetChanged()
            }
            // Every group is re-expanded after each update, and group clicks are consumed, so
            // levels cannot be collapsed.
            for (i in 0 until adapter!!.groupCount) {
                livHkBrokers.expandGroup(i)
            }
            livHkBrokers.setOnGroupClickListener { _, _, _, _ ->
                true
            }
            livHkBrokers.visibility = View.VISIBLE
            visibility = View.VISIBLE

            // Scroll so the boundary between ask and bid rows sits in the middle of the view.
            livHkBrokers.post {
                // Counts flat rows: the placeholder plus, per ask level, one header and
                // brokerCount children. Example: levels with 3 and 2 brokers give 4 + 3 + 1 = 8,
                // so flat position 8 is the first bid header, placed height/2 from the top.
                livHkBrokers.setSelectionFromTop(bean.askBroker.sumBy { it.brokerCount + 1 } + 1, height / 2)
            }
        }
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        viewBroadCastHelper.registerLifeCycle(lifecycle)
    }

    /**
     * Flattens one AskBidBrokers into group rows: a placeholder, then ask levels from highest to
     * lowest, then bid levels in their given order.
     */
    @SuppressLint("ResourceAsColor")
    inner class HkBrokersAdapter(val context: Context, var data: AskBidBrokers) : BaseExpandableListAdapter() {
        private val adapterList: MutableList<AskBidBrokers.BrokerBean> = mutableListOf()
        /**
         * Seven shades per side, indexed by level.
         */
        private val askColors = mutableListOf<Int>()
        private val bidColors = mutableListOf<Int>()

        init {
            updateData()
        }

        /**
         * Rewrites the broker field of the ask beans inside data itself, so it expects freshly
         * parsed data each time; callers must notify the list afterwards.
         */
        fun updateData() {
            adapterList.clear()
            askColors.clear()
            bidColors.clear()
            // Ask rows in reverse order, each carrying the brokers of the next lower level;
            // the leading placeholder (price -1) holds the brokers of the highest ask level.
            for (index in 0..data.askBroker.size) {
                val askBrokerBean = if (index == 0) {
                    AskBidBrokers.BrokerBean().apply {
                        price = -1.0
                    }
                } else {
                    // Example with asks [A1, A2, A3]: the placeholder takes A3's brokers, A3 takes
                    // A2's, A2 takes A1's, and A1 gets null. Each level's brokers thus render just
                    // above its header.
                    data.askBroker[data.askBroker.size - index]
                }
                askBrokerBean.broker = if (index == data.askBroker.size) {
                    null
                } else {
                    data.askBroker[data.askBroker.size - index - 1].broker
                }
                askBrokerBean.isAsk = true
                adapterList += askBrokerBean
            }
            adapterList += data.bidBroker
            val redDown = KernelPrefs.isRedDown()
            val defAlpha = 0.35f
            // Alpha steps from 0.35 down to 0.05 in steps of 0.05; isRedDown decides which side
            // gets the red base colour.
            for (index in 0 until 7) {
                val relAlpha = defAlpha - index * 0.05f
                val normalColor = ResourceUtil.getColorWithAlpha(R.color.bg_hk_broker_red, relAlpha)
                val reverseColor = ResourceUtil.getColorWithAlpha(R.color.bg_hk_broker_green, relAlpha)
                if (!redDown) {
                    askColors += reverseColor
                    bidColors += normalColor
                } else {
                    askColors += normalColor
                    bidColors += reverseColor
                }
            }
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return false
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
            val group = getGroup(groupPosition)
            // The placeholder shows as an empty view, so only its children (the highest ask
            // level's brokers) are visible.
            if (group.price == -1.0) {
                return View(context)
            }
            val view = LayoutInflater.from(context).inflate(R.layout.list_item_large_screen_broker_title, parent, false)
            val levelView = ViewHolder.get<TextView>(view, R.id.txt_brokers_level)
            val priceView = ViewHolder.get<TextView>(view, R.id.txt_brokers_price)
            val countView = ViewHolder.get<TextView>(view, R.id.txt_brokers_count)

            levelView.text = (if (group.isAsk) {
                ResourceUtil.getString(R.string.common_sell_2)
            } else {
                ResourceUtil.getString(R.string.common_buy_1)
            }) + group.level
            priceView.text = group.priceString
            countView.text = group.brokerCountString
            view.setBackgroundColor(getColorByLevel(group.level, group.isAsk))
            return view
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            // Null broker means no child rows, which is always the case for the lowest ask level
            // after the shift.
            if (getGroup(groupPosition).broker == null) {
                return 0
            }
            return getGroup(groupPosition).broker.size
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return 0
        }

        override fun getChild(groupPosition: Int, childPosition: Int): AskBidBrokers.BrokerItem? {
            if (getGroup(groupPosition).broker == null) {
                return null
            }
            return getGroup(groupPosition).broker[childPosition]
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        override fun getGroup(groupPosition: Int): AskBidBrokers.BrokerBean {
            return adapterList[groupPosition]
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
            val broker = getChild(groupPosition, childPosition)
            broker?.let { it ->
                val view = LayoutInflater.from(context).inflate(R.layout.list_item_large_screen_broker_item, parent, false)
                val brokerId = ViewHolder.get<TextView>(view, R.id.txt_broker_id)
                val brokerName = ViewHolder.get<TextView>(view, R.id.txt_broker_name)

                brokerName.text = it.name

                brokerId.text = it.id
                TextViewUtil.adjustWidth(brokerName)

                // An ask group's children belong to the next group's level because of the shift in
                // updateData. Example: the placeholder's children take group 1's level.
                view.setBackgroundColor(getColorByLevel(if (getGroup(groupPosition).isAsk) {
                    getGroup(groupPosition + 1).level
                } else {
                    getGroup(groupPosition).level
                }, getGroup(groupPosition).isAsk))

                return view
            }
            // Fallback when getChild found no broker list.
            return View(context)
        }

        override fun getGroupCount(): Int {
            return adapterList.size
        }

        fun getColorByLevel(level: Int, isAsk: Boolean): Int {
            return run {
                // Levels of 7 or more get colour 0, which is fully transparent.
                if (CollectionUtil.isEmpty(askColors) || level >= askColors.size) {
                    0
                } else {
                    if (isAsk) {
                        askColors
                    } else {
                        bidColors
                    }[level]
                }
            }
        }
    }
}
