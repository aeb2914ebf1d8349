/*
 * Computes holding column widths and maps the configured position data fields onto a row's value
 * views. Both refresh methods read the ordered field list for the segment (falling back to SEC)
 * and group. They bind each field to the next view by position and add a YesterdayProfitAndLoss
 * slot right after TodayProfitAndLoss when the pinned data asks for it. Views left over are then
 * hidden.
 */
package base.stock.trade.ui.portfoliosection.pro

import android.view.Gravity
import android.widget.TextView
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.portfoliosection.pro.data.PinnedData
import com.quaroza.stock.ui.widget.UpDownTextView

class BaseHoldingViewHolderProxy(val segType: SegType? = null) : IBaseHoldingViewHolder {

    /**
     * Splits the screen width minus 125dp into three equal columns; e.g. a 1080px screen at
     * density 3 gives (1080 - 375) / 3 = 235px.
     */
    override val holdingItemWidth: Int
        get() = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(125f)) / 3
    override val holdingMktWidth: Int
        get() = holdingItemWidth + DensityUtil.dp2px(16f)
    override val holdingPnlWidth: Int
        get() = holdingItemWidth + DensityUtil.dp2px(12f)

    override fun isShowOptionData(region: Region): Boolean {
        return region.isUs || region.isHk
    }

    override fun isShowMarginRatio(region: Region): Boolean {
        // Ignores region; the answer depends only on whether the segment's assets, defaulting to
        // SEC, are a cash account.
        return !ElmeRioDataModel.getAssets(segType ?: SegType.SEC).isCashAccount
    }

    override fun refreshPosition(valueMap: HashMap<String, TextView>, holdingValues: ArrayList<TextView>, secGroupType: String?, pinnedData: PinnedData) {
        valueMap.clear()
        // Counts the view slots consumed so far; it advances even when no view exists, so fields
        // beyond the view list are dropped.
        var dataFieldIndex = 0
        val dataField = PositionSettingsModel.getDataField(segType ?: SegType.SEC, secGroupType)
        dataField.forEach { filed ->
            holdingValues.getOrNull(dataFieldIndex++)?.let {
                valueMap[filed] = it
            }
            // Yesterday's P&L takes the slot right after today's P&L
            if (pinnedData.showYesterdayPnl) {
                if ("TodayProfitAndLoss" == filed) {
                    holdingValues.getOrNull(dataFieldIndex++)?.let {
                        valueMap["YesterdayProfitAndLoss"] = it
                    }
                }
            }
        }
        // Views below the consumed count stay visible; e.g. 3 fields plus a yesterday slot over 6
        // views shows views 0 to 3 and hides 4 and 5.
        holdingValues.forEachIndexed { index, view ->
            view.visibleOrGone(index < dataFieldIndex)
        }
    }

    /**
     * Same mapping as refreshPosition, except each bound view is also right-aligned and vertically
     * centred.
     */
    override fun refreshPositionUpDown(valueMap: HashMap<String, UpDownTextView>, holdingValues: ArrayList<UpDownTextView>, secGroupType: String?, pinnedData: PinnedData) {
        valueMap.clear()
        var dataFieldIndex = 0
        val dataField = PositionSettingsModel.getDataField(segType ?: SegType.SEC, secGroupType)
        dataField.forEach { filed ->
            holdingValues.getOrNull(dataFieldIndex++)?.let {
                valueMap[filed] = it
                it.setTextGravity(Gravity.END or Gravity.CENTER_VERTICAL)
            }
            if (pinnedData.showYesterdayPnl) {
                if ("TodayProfitAndLoss" == filed) {
                    holdingValues.getOrNull(dataFieldIndex++)?.let {
                        valueMap["YesterdayProfitAndLoss"] = it
                        it.setTextGravity(Gravity.END or Gravity.CENTER_VERTICAL)
                    }
                }
            }
        }
        holdingValues.forEachIndexed { index, view ->
            view.visibleOrGone(index < dataFieldIndex)
        }
    }

}
