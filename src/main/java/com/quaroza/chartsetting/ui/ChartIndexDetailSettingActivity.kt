/*
 * Edits the numeric parameters of one chart index and saves them. updateSettingData turns raw
 * values into one ChartIndexParam row each, taking names and allowed ranges for indexType from
 * IndexSettingHelper. saveParams writes the adapter's rows back to that index as comma-joined
 * strings, saves it, then syncs ChartPrefs. The adapter list is the state both methods share.
 */
package com.quaroza.chartsetting.ui

import android.content.Context
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import base.stock.tools.view.ViewUtil
import com.quaroza.quote.data.ChartIndexParam
import com.quaroza.quotechart.ChartIndex
import com.quaroza.quotechart.ChartPrefs
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.utils.IndexSettingHelper

class ChartIndexDetailSettingActivity : BaseChartIndexSettingActivity() {
    override fun createListAdapter() {
        adapter = ChartIndexAdapter(context)
    }

    override fun updateSettingData(indexParam: IntArray, checkedStatus: IntArray?) {
        val helper = IndexSettingHelper()
        val paramsName = helper.getParamsName(indexType)
        val paramRange: Array<Pair<Int, Int>>? = helper.getParamRange(indexType)
        // Leaves the adapter unchanged when names or ranges are missing; otherwise both must be at
        // least as long as indexParam, since they are read at the same i.
        if (paramRange.isNullOrEmpty() || paramsName.isNullOrEmpty()) return

        var i = 0
        adapter.clear()
        for (d in indexParam) {
            val range = paramRange[i]
            val s = paramsName[i]
            // A missing or short checkedStatus defaults the row to 1, e.g. values [12,26,9] with
            // status [1,0] give the third row checked 1.
            val param = ChartIndexParam(s, range.first, range.second, d, d,
                    checked = if (checkedStatus != null && checkedStatus.size > i) checkedStatus[i] else 1)
            adapter.add(param)
            ++i
        }
    }

    override fun saveParams() {
        val index = ChartIndex.getChartIndex(indexType)
        // Both strings keep row order, so rows [12,26,9] checked [1,0,1] are stored as "12,26,9"
        // and "1,0,1".
        val param = adapter.list.map { it.value }.joinToString(",")
        val checkStatus = adapter.list.map { it.checked }.joinToString(",")
        index.param = param
        index.checkStatus = checkStatus
        index.save()

        ChartPrefs.syncChartIndexData()
    }

    private class ChartIndexAdapter(context: Context) : MyArrayAdapter<ChartIndexParam>(context, 0) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var layout = convertView
            if (layout == null) {
                val group = ViewUtil.newInstance(context, R.layout.list_item_params_index_setting_portrait) as ViewGroup
                group.tag = BaseChartIndexSettingActivity.ViewHolder(group)
                layout = group
            }
            val holder = layout.tag as BaseChartIndexSettingActivity.ViewHolder
            val item = getItem(position)
            holder.bindData(item)
            return layout
        }
    }

}
