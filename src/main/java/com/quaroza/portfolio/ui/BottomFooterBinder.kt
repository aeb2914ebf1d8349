/*
 * Refreshes a ListFooterTipsView on each bind from PortfolioModel's current group type and
 * HK-region watch count, then shows or hides it by updateState's result.
 */
package com.quaroza.portfolio.ui

import base.stock.data.Region
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.data.quote.PortfolioGroupType
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.ui.widget.ListFooterTipsView

internal class BottomFooterBinder(private val footer:ListFooterTipsView)
    :Function1<Any?,Unit>{
    /**
     * The bound item p1 is ignored, so every bind gives the same footer state whatever row is
     * passed.
     */
    override fun invoke(p1:Any?){
        val currentGroupType:PortfolioGroupType = PortfolioModel.getCurrentGroupType()
        val hkNum = PortfolioModel.getCurrentGroupWatchNumByRegion(Region.HK)
        ViewUtil.setVisibleOrGone(footer, footer.updateState(currentGroupType,hkNum,true,false))
    }
}
