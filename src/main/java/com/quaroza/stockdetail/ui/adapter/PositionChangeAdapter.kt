/*
 * ListView adapter that draws two columns of institutions: position increases on the left (mList)
 * and decreases on the right (mList2). Each side has a name, a bar scaled against that side's
 * first item, and a formatted share value. The header holds a TabBar whose index maps through
 * periodMap to a period string. Selecting a tab clears both lists and asks FundamentalModel to
 * load that period. setPeriod moves the tab and stores the period, and row taps pass it when
 * opening an institution's detail page. The row count is the longer of the two lists, and the
 * shorter side is drawn blank.
 */
package com.quaroza.stockdetail.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.data.OneOneMap
import base.stock.tools.NumberUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.fundamental.HKOrganizationPositionChange
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.stock.navigation.IHKBrokerNavigations
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.widget.TabBar
import com.quaroza.stockdetail.R

import java.util.Objects

/**
 * The adapter's own item type is not used for rows. Every row is built from mList and mList2
 * through the overridden getCount and getView.
 */
class PositionChangeAdapter(context: Context, contractP: IBContract, all: Boolean) : MyArrayAdapter<Objects>(context, 0) {
    /**
     * contract and isAll feed both the period reload and the detail navigation.
     */
    private var contract: IBContract = contractP
    private var isAll: Boolean = all
    private var mList: List<HKOrganizationPositionChange.ItemBean.ChangeItemsBean> = ArrayList()
    /**
     * The first entry's value sets the left bar's maximum width; an empty list leaves the previous
     * width in place.
     */
    fun setIncrease(increase: List<HKOrganizationPositionChange.ItemBean.ChangeItemsBean>) {
        mList = increase
        if (!CollectionUtil.isEmpty(mList)) {
            barMaxWidthLeft = getBarMaxWidth(mList[0].changeShares.toDouble())
        }
    }

    private var mList2: List<HKOrganizationPositionChange.ItemBean.ChangeItemsBean> = ArrayList()
    internal var headerView: View? = null
    fun setDecrease(decrease: List<HKOrganizationPositionChange.ItemBean.ChangeItemsBean>) {
        mList2 = decrease
        if (!CollectionUtil.isEmpty(mList2)) {
            barMaxWidthRight = getBarMaxWidth(mList2[0].changeShares.toDouble())
        }
    }

    private var maxIncrease: Long = 0
    private var maxDecrease: Long = 0
    private var barMaxWidthLeft = 0f
    private var barMaxWidthRight = 0f
    /**
     * The bar gets half the screen width minus 50dp, minus 4dp for each character of the formatted
     * value. Example: on a 1080 px screen where 50dp is 150 px and 4dp is 12 px, a five-character
     * label gives 540 − 150 − 60 = 330 px.
     */
    private fun getBarMaxWidth(max: Double): Float {
        val valueStr = NumberUtil.doubleBigToStringWithUnit(max, true)
        val screenWidth = DensityUtil.getScreenWidth().toFloat()
        return screenWidth / 2 - DensityUtil.dp2px(50f) - DensityUtil.dp2px(4f) * valueStr.length
    }

    fun setHeaderView(headerView: View?) {
        this.headerView = headerView
    }

    /**
     * The header is inflated on first use. Each call sets the tab listener again, replacing the
     * previous one.
     */
    fun getHeaderView(): View? {
        if (headerView == null) {
            headerView = ViewUtil.newInstance(context, R.layout.list_item_analysis_tab_position_header)
        }
        headerView!!.apply {
            findViewById<TabBar>(R.id.tab_bar).setTabSelectedListener { _, position ->
                setIncrease(ArrayList())
                setDecrease(ArrayList())
                barMaxWidthLeft = 0f
                barMaxWidthRight = 0f
                FundamentalModel.loadHKOrganizationPositionChange(contract, isAll, periodMap.getVal(position))
            }
        }
        return headerView
    }

    companion object {
        const val PERIOD_DAY = "day"
        const val PERIOD_WEEK = "week"
        const val PERIOD_MONTH = "month"
        const val PERIOD_QUARTER = "quarter"
        const val PERIOD_YEAR = "year"
    }

    /**
     * Filled in the init block with tab index 0..4 mapped to day, week, month, quarter and year.
     * It is declared above that block, so it exists before the puts run.
     */
    private var periodMap = OneOneMap<Int, String>()
    /**
     * getHeaderView always returns a view, inflating it if needed, so the tab can be set before
     * any row is drawn.
     */
    fun setPeriod(value: String) {
        getHeaderView()?.apply {
            val tabBar = findViewById<TabBar>(R.id.tab_bar)
            tabBar?.currentTab = periodMap.getKeyByValue(value)
        }
        mPeriod = value
    }

    fun getPeriod(): String = mPeriod

    override fun getCount(): Int = mList.size.coerceAtLeast(mList2.size)

    private var mPeriod = PERIOD_DAY
    /**
     * Classic view-holder reuse: the click listeners are attached once per inflated row. They read
     * the holder's position at click time, so a recycled row opens the item it currently shows.
     * The size checks ignore taps on a blank side.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var viewHolder: ViewHolder? = null
        if (convertView == null) {
            viewHolder = ViewHolder()
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_analysis_tab_position, parent, false)
            viewHolder.bind(convertView)
            convertView!!.setTag(viewHolder)
            convertView.findViewById<View>(R.id.left).setOnClickListener {
                if (viewHolder!!.position < mList.size) {
                    val itemBean = mList[viewHolder!!.position]
                    IHKBrokerNavigations.startOrgnizationDetailActivity(context, contract, itemBean.orgId, itemBean.orgName, mPeriod)
                }
            }
            convertView.findViewById<View>(R.id.right).setOnClickListener {
                if (viewHolder!!.position < mList2.size) {
                    val itemBean = mList2[viewHolder!!.position]
                    IHKBrokerNavigations.startOrgnizationDetailActivity(context, contract, itemBean.orgId, itemBean.orgName, mPeriod)
                }
            }
        }
        viewHolder = convertView.tag as ViewHolder
        viewHolder.position = position
        val layoutParamsLeft = viewHolder.bar1!!.layoutParams
        if (position < mList.size) {
            val itemBean = mList[position]
            // The maximum is taken from row 0 whenever it binds, and other rows scale against it.
            // Example: row 0 has 2,000,000 shares, a row has 500,000, and the width is 330, giving
            // 0.25 × 330 = 82.
            if (position == 0) {
                maxIncrease = itemBean.changeShares
            }
            val barWidthLeft = (1.0f * itemBean.changeShares / maxIncrease * barMaxWidthLeft).toInt()

            layoutParamsLeft.width = barWidthLeft
            viewHolder.bar1!!.layoutParams = layoutParamsLeft
            viewHolder.name1!!.text = itemBean.orgName
            viewHolder.value1!!.text = NumberUtil.doubleBigToStringWithUnit(itemBean.changeShares.toDouble(), true)
        } else {
            layoutParamsLeft.width = 0
            viewHolder.name1!!.setText(R.string.empty)
            viewHolder.value1!!.setText(R.string.empty)
            viewHolder.bar1!!.layoutParams = layoutParamsLeft
        }
        val layoutParamsRight = viewHolder.bar2!!.layoutParams
        if (position < mList2.size) {
            val itemBean = mList2[position]
            if (position == 0) {
                maxDecrease = itemBean.changeShares
            }
            val barWidthRight = (1.0f * itemBean.changeShares / maxDecrease * barMaxWidthRight).toInt()

            layoutParamsRight.width = barWidthRight
            viewHolder.bar2!!.layoutParams = layoutParamsRight
            viewHolder.name2!!.text = itemBean.orgName
            viewHolder.value2!!.text = NumberUtil.doubleBigToStringWithUnit(itemBean.changeShares.toDouble(), true)
        } else {
            layoutParamsRight.width = 0
            viewHolder.name2!!.setText(R.string.empty)
            viewHolder.value2!!.setText(R.string.empty)
            viewHolder.bar2!!.layoutParams = layoutParamsRight
        }
        return convertView
    }

    /**
     * Sets the left width only while it is still zero, keeping 10 px back. It posts
     * notifyDataSetChanged so rows rebind after the current pass with the new width.
     */
    private fun setBarWidthLeft(barWidthLeft: Float, convertView: View) {
        if (barMaxWidthLeft == 0f) {
            barMaxWidthLeft = barWidthLeft - 10
            convertView.post { notifyDataSetChanged() }
        }
    }

    private fun setBarWidthRight(barWidthRight: Float, convertView: View) {
        if (barMaxWidthRight == 0f) {
            barMaxWidthRight = barWidthRight - 10
            convertView.post { notifyDataSetChanged() }
        }
    }

    /**
     * Holds the six row views and the list position last bound, which the click listeners read.
     */
    inner class ViewHolder {
        var position = 0
        var name1: TextView? = null
        var bar1: View? = null
        var value1: TextView? = null
        var name2: TextView? = null
        var bar2: View? = null
        var value2: TextView? = null
        fun bind(convertView: View?) {
            name1 = convertView!!.findViewById(R.id.tv_name_1)
            bar1 = convertView.findViewById(R.id.bar_1)
            value1 = convertView.findViewById(R.id.tv_value_1)
            name2 = convertView.findViewById(R.id.tv_name_2)
            bar2 = convertView.findViewById(R.id.bar_2)
            value2 = convertView.findViewById(R.id.tv_value_2)
        }
    }

    init {
        periodMap.put(0, PERIOD_DAY)
        periodMap.put(1, PERIOD_WEEK)
        periodMap.put(2, PERIOD_MONTH)
        periodMap.put(3, PERIOD_QUARTER)
        periodMap.put(4, PERIOD_YEAR)
    }
}
