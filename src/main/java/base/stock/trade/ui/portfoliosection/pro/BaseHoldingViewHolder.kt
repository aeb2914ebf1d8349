/*
 * Section view holder that delegates all IBaseHoldingViewHolder members to a
 * BaseHoldingViewHolderProxy sharing its segType.
 */
package base.stock.trade.ui.portfoliosection.pro

import android.view.View
import base.stock.data.SegType
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter

open class BaseHoldingViewHolder(view: View, val segType: SegType? = null) : BaseSectionAdapter.BaseSectionViewHolder(view),
    IBaseHoldingViewHolder by BaseHoldingViewHolderProxy(segType)
