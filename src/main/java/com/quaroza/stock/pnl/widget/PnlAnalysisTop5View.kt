/*
 * Shows a profit or loss top-5 list, chosen by a two-option toggle and backed by a PnlTopAdapter.
 * setData must be called first: it creates the adapter and attaches it to the list, and until then
 * updateTop5 and toggle changes do nothing because top5Adapter is null. Each toggle change re-runs
 * updateTop5 with the data stored by setData. Data passed straight to updateTop5 is not stored, so
 * the next toggle switch goes back to the stored copy. The empty view follows the size the adapter
 * reports through its data watcher.
 */
package com.quaroza.stock.pnl.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView

import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.tiger.trade.data.PnlAnalysisData
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.stock.pnl.PnlAccountAnalysisRealtimeFragment
import com.quaroza.stock.pnl.PnlTopAdapter
import com.quaroza.stock.pnl.R
import com.quaroza.stock.ui.widget.SingleChoiceView

class PnlAnalysisTop5View @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {

    private var componentListener: PnlAccountAnalysisRealtimeFragment.PnlComponentListener? = null

    private val layoutTop5: View
            by lazyFind(R.id.layout_top_5)
    private val vTop5Title: TextView
            by lazyFind(R.id.top_5_title)
    private val vTop5Choice: SingleChoiceView
            by lazyFind(R.id.top_5_choice)
    private val vTop5List: ListView
            by lazyFind(R.id.top_5_list)
    private val vTop5Empty: View
            by lazyFind(R.id.top_5_empty)
    private val vTop5Share: View
            by lazyFind(R.id.top_5_share)
    private val vTop5ViewAll: View
            by lazyFind(R.id.top_5_view_all)

    /**
     * Stored by setData and reused on toggle changes; it is an empty PnlAnalysisData until setData
     * is called.
     */
    private var pnlAnalysisData: PnlAnalysisData = PnlAnalysisData()
    private var segType: SegType = SegType.SEC
    private var top5Adapter: PnlTopAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_pnl_account_analysis_top_5, this, true)
        vTop5Choice.itemPadding = DensityUtil.dp2px(20F)
        // Position 0 is profit and position 1 is loss; updateTop5 and the share key both depend on
        // this order.
        vTop5Choice.setData(listOf(
                ResourceUtil.getString(R.string.common_profit_top) + "5",
                ResourceUtil.getString(R.string.common_loss_top) + "5"
        ))
        // Starts on the profit option.
        vTop5Choice.initReselect(0)
        vTop5Choice.onChoiceChangedListener = (object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                updateTop5(pnlAnalysisData)
            }
        })

        vTop5ViewAll.setOnClickListener {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.VIEW_PNL_LIST))
        }

        vTop5Share.setOnClickListener {
            // The share key follows the selected option: "loss_top" for position 1, otherwise
            // "win_top".
            componentListener?.onShare(if (vTop5Choice.isSelectPos(1))
                "loss_top"
            else
                "win_top")
        }
    }

    fun setComponentListener(listener: PnlAccountAnalysisRealtimeFragment.PnlComponentListener) {
        componentListener = listener
    }

    fun setData(segType: SegType, pnlAnalysisData: PnlAnalysisData, useConsolidated: Boolean) {
        this.segType = segType
        this.pnlAnalysisData = pnlAnalysisData
        // Only a securities segment in consolidated mode retitles the list; the title is not reset
        // by later calls.
        if (segType == SegType.SEC && useConsolidated) {
            vTop5Title.setText(R.string.mobile_comm_common_securities_ranking)
        }
        // Each call builds a new adapter, so the list stays empty until updateTop5 fills it again.
        top5Adapter = PnlTopAdapter(segType, false)
        vTop5List.adapter = top5Adapter
        // The empty view is shown exactly when the adapter reports zero items.
        top5Adapter?.setDataWatcher { size ->
            vTop5Empty.visibleOrGone(size == 0)
        }
    }

    /**
     * Any selection other than position 1 shows the profit rank; a missing rank passes null to
     * setDatas.
     */
    fun updateTop5(pnlAnalysisData: PnlAnalysisData) {
        if (vTop5Choice.isSelectPos(1)) {
            top5Adapter?.setDatas(pnlAnalysisData.lossRank?.items)
        } else {
            top5Adapter?.setDatas(pnlAnalysisData.profitRank?.items)
        }
    }
}
