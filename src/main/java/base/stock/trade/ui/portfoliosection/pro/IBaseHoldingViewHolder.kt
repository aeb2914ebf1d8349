/*
 * Defines what a holding view holder must provide. It decides per Region whether margin ratio and
 * option data are shown and exposes the widths of the market value, PnL and item columns. It also
 * refreshes a row's values from PinnedData, in a plain TextView form and an UpDownTextView form.
 */
package base.stock.trade.ui.portfoliosection.pro

import android.widget.TextView

import base.stock.data.Region
import base.stock.trade.ui.portfoliosection.pro.data.PinnedData

import com.quaroza.stock.ui.widget.UpDownTextView

import java.util.ArrayList
import java.util.HashMap

interface IBaseHoldingViewHolder {

    fun isShowMarginRatio(region: Region): Boolean

    fun isShowOptionData(region: Region): Boolean

    val holdingMktWidth: Int

    val holdingPnlWidth: Int

    val holdingItemWidth: Int

    /**
     * Both refresh variants take the same arguments: a map of value views keyed by string, a list
     * of views and the group type. They differ only in the view class.
     */
    fun refreshPosition(valueMap: HashMap<String, TextView>,
                        holdingValues: ArrayList<TextView>,
                        secGroupType: String?,
                        pinnedData: PinnedData)

    fun refreshPositionUpDown(valueMap: HashMap<String, UpDownTextView>,
                              holdingValues: ArrayList<UpDownTextView>,
                              secGroupType: String?,
                              pinnedData: PinnedData)
}
