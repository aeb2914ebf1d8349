/*
 * Builds and saves the parameter settings of one chart index as a flat list. The list holds a
 * title row for the index, its ordinary parameters, a guideline title row and then its guideline
 * parameters. updateSettingData fills the adapter from IndexSettingHelper's names and ranges plus
 * the current values, and saveParams walks the same adapter to write the values back. Because
 * saving reads the rows top to bottom, the stored comma-separated string follows the displayed
 * order.
 */
package com.quaroza.chartsetting.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.quote.data.ChartIndexParam
import com.quaroza.quotechart.ChartIndex
import com.quaroza.quotechart.ChartPrefs
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.utils.IndexSettingHelper

class GuidelineChartIndexSettingActivity: BaseChartIndexSettingActivity() {

    override fun updateSettingData(indexParam: IntArray, checkedStatus: IntArray?) {

        // Empty values, or missing names or ranges, return before the adapter is cleared, so any
        // rows it already holds stay on screen.
        if (indexParam.isEmpty()) return

        val indexSettingHelper = IndexSettingHelper()

        val paramsNameList = indexSettingHelper.getParamsName(indexType)
        val rangeList = indexSettingHelper.getParamRange(indexType)
        if (rangeList == null || rangeList.isEmpty() || paramsNameList == null || paramsNameList.isEmpty()) {
            return
        }


        adapter.clear()
        val indexTitle = indexSettingHelper.getIndexTitle(indexType)

        adapter.add(ChartIndexParam(
                indexTitle, isTitle = true
        ))


        val indicatorParams = mutableListOf<String>()
        paramsNameList.forEach {
            if (!indexSettingHelper.isGuidelineParam(it)) {
                indicatorParams.add(it)
            }
        }

        // Positions run from 0 up to the count of non-guideline names, and paramsNameList,
        // rangeList and indexParam are all read at that same position. For example, with names [A,
        // B, G] where only G is a guideline, positions 0 and 1 become rows.
        indicatorParams.indices.forEach {
            val paramName = paramsNameList[it]
            val min = rangeList[it].first
            val max = rangeList[it].second
            val value = indexParam[it]
            adapter.add(ChartIndexParam(
                    paramName, min, max, value, value
            ))
        }

        val guidelineTitle = ResourceUtil.getString(R.string.common_guideline_settings)
        adapter.add(ChartIndexParam(
                guidelineTitle, isTitle = true
        ))

        val guideLineParams = mutableListOf<String>()
        paramsNameList.forEach {
            if (indexSettingHelper.isGuidelineParam(it)) {
                guideLineParams.add(it)
            }
        }

        // indexOf returns the first match, so a name listed twice would reuse the range and value
        // at its first position.
        guideLineParams.forEach {
            val index = paramsNameList.indexOf(it)
            val paramName = paramsNameList[index]
            val min = rangeList[index].first
            val max = rangeList[index].second
            val value = indexParam[index]
            adapter.add(ChartIndexParam(
                    paramName, min, max, value, value
            ))
        }
    }





    override fun createListAdapter() {
        adapter = GuidelineAdapter(context)
    }

    /**
     * Values of non-title rows are joined top to bottom. For example, rows 12 and 26 followed by
     * guideline 9 give "12,26,9", which is stored on the index, saved and then synced through
     * ChartPrefs.
     */
    override fun saveParams() {
        var chartIndex = ChartIndex.getChartIndex(indexType)
        val resultParams = mutableListOf<Int>()
        for (i in 0 until adapter.count) {
            val item = adapter.getItem(i)
            if (!item.isTitle) {
                resultParams.add(item.value)
            }
        }
        chartIndex.param = resultParams.joinToString(",")
        chartIndex.save()
        ChartPrefs.syncChartIndexData()
    }

    private class GuidelineAdapter(context: Context)
        : MyArrayAdapter<ChartIndexParam>(context, 0) {

        companion object {

            const val VIEW_TYPE_TITLE = 0
            const val VIEW_TYPE_ITEM = 1
        }

        /**
         * Two view types keep title and parameter views in separate recycling pools, so a
         * convertView reaching the item branch was built from the parameter layout.
         */
        override fun getViewTypeCount(): Int {
            return 2
        }

        override fun getItemViewType(position: Int): Int {
            return if (getItem(position).isTitle) VIEW_TYPE_TITLE else VIEW_TYPE_ITEM
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            var view = convertView
            // Title rows are inflated fresh each time and ignore convertView. Parameter rows reuse
            // convertView and keep their ViewHolder in the view's tag, so a recycled view is bound
            // through the same holder.
            if (getItemViewType(position) == VIEW_TYPE_TITLE) {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_index_setting_title, parent, false)
                val title = view.findViewById<TextView>(R.id.text_index_setting_title)
                val item = getItem(position)
                title.text = item?.name
            } else {
                view = view ?: (ViewUtil.newInstance(context, R.layout.list_item_params_index_setting_portrait) as ViewGroup).apply {
                    this.tag = ViewHolder(this)
                }
                val holder = view!!.tag as ViewHolder
                val item = getItem(position)
                holder.bindData(item!!)
            }

            return view
        }



    }
}
