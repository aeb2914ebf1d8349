/*
 * Shows one list under three tabs of broker data for a Hong Kong stock: position change (tab 0),
 * holding trend (tab 1) and position ratio (tab 2). Each tab has its own data property and its own
 * adapter. Selecting a tab, or reselecting it, swaps the list's header and adapter, fills the
 * adapter from that tab's data, switches the empty view and the unit label, and shows the data's
 * date. setContract must run before any tab is rendered, because it creates the three adapters
 * that the choice listener dereferences with !!.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView

import base.stock.data.contract.Contract
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.invisible
import base.stock.tools.visible

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.fundamental.HKOrganizationHolding
import com.quaroza.kernel.data.quote.fundamental.HKOrganizationPositionChange
import com.quaroza.kernel.data.quote.fundamental.HKOrganizationPositionRatio
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.adapter.PositionChangeAdapter
import com.quaroza.stockdetail.ui.adapter.PositionRatioAdapter
import com.quaroza.stockdetail.ui.adapter.TrendAdapter

/**
 * Hosts the inflated layout; all child views are bound once in init, so the lateinit fields are
 * set before any setter or public method can use them.
 */
class HKBrokerHoldingView : FrameLayout {
    private lateinit var settlementDay: TextView
    private lateinit var singleChoice: SingleChoiceView
    private lateinit var emptyView: View
    private lateinit var list: ListView
    private lateinit var unitsTenThousand: TextView

    /**
     * Kept after a non-null setContract call; a null contract never overwrites it.
     */
    private var contract: IBContract? = null

    private var trendAdapter: TrendAdapter? = null
    private var positionChangeAdapter: PositionChangeAdapter? = null
    private var positionRatioAdapter: PositionRatioAdapter? = null

    var hKOrganizationHolding: HKOrganizationHolding? = null
        set(value) {
            field = value
            // Only re-renders when the holding-trend tab is showing; otherwise the new value is
            // read the next time tab 1 is selected.
            if (singleChoice.isSelectPos(1)) {
                singleChoice.reselect()
            }
        }

    var hKOrganizationPositionChange: HKOrganizationPositionChange? = null
        set(value) {
            field = value
            // Re-renders only if the position-change tab is current.
            if (singleChoice.isSelectPos(0)) {
                singleChoice.reselect()
            }
        }

    var hKOrganizationPositionRatio: HKOrganizationPositionRatio? = null
        set(value) {
            field = value
            // Re-renders only if the position-ratio tab is current.
            if (singleChoice.isSelectPos(2)) {
                singleChoice.reselect()
            }
        }

    constructor(context: Context) : this(context, null)

    /**
     * Both constructors inflate the layout. Blocking descendant focus means the list and other
     * children cannot take focus inside this view.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        init(context)
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.list_item_hk_stock_broker_hold, this).apply {
            settlementDay = findViewById(R.id.tv_settlement_day)
            singleChoice = findViewById(R.id.single_choice)
            emptyView = findViewById(R.id.layout_empty_view)
            list = findViewById(R.id.list)
            unitsTenThousand = findViewById(R.id.tv_unit_ten_thousand)
            // Stays hidden until the position-change tab has data to show.
            unitsTenThousand.invisible()

            singleChoice.setData(listOf(
                    ResourceUtil.getString(R.string.common_position_3),
                    ResourceUtil.getString(R.string.common_holding_),
                    ResourceUtil.getString(R.string.common_position)))
            // Tabs: 0 = position change, 1 = holding trend, 2 = position ratio
            singleChoice.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
                override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                    when (pos) {
                        0 -> {
                            if (byUser) {
                                TrackUtils.onAppBehavior("\u6807\u7684\u8be6\u60c5\u9875", "\u7ecf\u7eaa\u5546-\u589e\u4ed3/\u51cf\u4ed3")
                            }
                            // Removes every tab's header first, so that only the current tab's
                            // header is on the list and switching tabs does not stack headers.
                            resetHeaderView()
                            list.addHeaderView(positionChangeAdapter!!.getHeaderView())
                            // Both lists are emptied before filling, so an empty or missing change
                            // leaves no rows from an earlier render.
                            positionChangeAdapter?.setIncrease(mutableListOf())
                            positionChangeAdapter?.setDecrease(mutableListOf())
                            // When the item is non-empty, its increase list, decrease list and
                            // period are all expected to be non-null, since each is read with !!.
                            if (hKOrganizationPositionChange?.item != null && !hKOrganizationPositionChange!!.item!!.isEmpty()) {
                                positionChangeAdapter?.setIncrease(hKOrganizationPositionChange!!.item!!.increaseItems!!)
                                positionChangeAdapter?.setDecrease(hKOrganizationPositionChange!!.item!!.decreaseItems!!)
                                positionChangeAdapter?.setPeriod(hKOrganizationPositionChange!!.item!!.period!!)
                                emptyView.gone()
                                unitsTenThousand.visible()
                            } else {
                                unitsTenThousand.invisible()
                                emptyView.visible()
                            }

                            list.adapter = positionChangeAdapter
                            positionChangeAdapter?.notifyDataSetChanged()

                            // Every dash in the date becomes a slash; when there is no item, the
                            // date text is set to null.
                            settlementDay.text = hKOrganizationPositionChange?.item?.date?.replace("-", "/")
                        }
                        1 -> {
                            if (byUser) {
                                TrackUtils.onAppBehavior("\u6807\u7684\u8be6\u60c5\u9875", "\u7ecf\u7eaa\u5546-\u6301\u80a1\u53d8\u5316")
                            }
                            resetHeaderView()
                            trendAdapter!!.clear()
                            // Unlike tab 0, the header is added only when there is data, so an
                            // empty trend shows the empty view without column headers.
                            if (hKOrganizationHolding?.item != null && !hKOrganizationHolding?.item!!.isEmpty) {
                                list.addHeaderView(trendAdapter!!.getHeaderView())
                                trendAdapter!!.addAll(hKOrganizationHolding!!.item?.items)
                                emptyView.gone()
                            } else {
                                emptyView.visible()
                            }
                            list.adapter = trendAdapter
                            settlementDay.text = hKOrganizationHolding?.item?.date?.replace("-", "/")
                            unitsTenThousand.invisible()
                        }
                        2 -> {
                            if (byUser) {
                                TrackUtils.onAppBehavior("\u6807\u7684\u8be6\u60c5\u9875", "\u7ecf\u7eaa\u5546-\u4ed3\u4f4d\u5360\u6bd4")
                            }
                            resetHeaderView()
                            positionRatioAdapter!!.clear()
                            val item = hKOrganizationPositionRatio?.item
                            if (item != null && !item.isEmpty()) {
                                list.addHeaderView(positionRatioAdapter!!.headerView)
                                // The bar limit is 45% of the list's measured width, so a 1000 px
                                // list gives 450. Before layout, the measured width is 0 and so is
                                // the limit.
                                positionRatioAdapter!!.barMaxWidth = (list.measuredWidth * 0.45f).toInt()
                                positionRatioAdapter!!.addAll(item.brokerPositions)
                                emptyView.gone()
                            } else {
                                emptyView.visible()
                            }
                            list.adapter = positionRatioAdapter

                            settlementDay.text = hKOrganizationPositionRatio?.item?.date?.replace("-", "/")
                            unitsTenThousand.invisible()
                        }
                    }
                }
            }
        }
    }

    /**
     * Called before every tab render and on contract change, since each adapter supplies its own
     * header view.
     */
    private fun resetHeaderView() {
        list.removeHeaderView(trendAdapter?.headerView)
        list.removeHeaderView(positionChangeAdapter?.headerView)
        list.removeHeaderView(positionRatioAdapter?.headerView)
    }

    /**
     * Builds fresh adapters for the new contract and drops all three data sets. Each setter may
     * re-render its tab if that tab is current, and the final reselect renders the current tab
     * again, now with empty data.
     */
    fun setContract(contract: IBContract?, isAll: Boolean) {
        if(contract == null) return
        this.contract = contract
        resetHeaderView()
        // The contract is cast to Contract, so the IBContract passed in must also be a Contract.
        trendAdapter = TrendAdapter(context, contract as Contract)
        positionChangeAdapter = PositionChangeAdapter(context, contract, isAll)
        positionRatioAdapter = PositionRatioAdapter(context, contract)
        trendAdapter!!.clear()
        positionChangeAdapter!!.clear()
        positionRatioAdapter!!.clear()
        hKOrganizationHolding = null
        hKOrganizationPositionRatio = null
        hKOrganizationPositionChange = null
        singleChoice.reselect()
    }

    /**
     * Returns "day" until setContract has created the position-change adapter; after that, it
     * returns the adapter's period.
     */
    fun getPositionChangePeriod(): String {
        if (positionChangeAdapter == null) {
            return "day"
        }
        return positionChangeAdapter!!.getPeriod()
    }

    fun setSelectedTab(tab: Int) {
        singleChoice.setSelectedPos(tab)
    }

    fun reselect() {
        singleChoice.reselect()
    }

    /**
     * Has no effect before setContract. It does not re-render the list by itself.
     */
    fun setSelectedPeriod(period: String) {
        positionChangeAdapter?.setPeriod(period)
    }

    /**
     * Returns the tab index as mapped in the choice listener: 0, 1 or 2.
     */
    fun getCurrentTab() = singleChoice.getSelectedPos()
}
