package com.quaroza.portfolio.ui

import android.view.View
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.data.config.getConfigData
import com.quaroza.quote.model.PortfolioModel

fun View.visibleOrGone2(labels: List<String>, item: PortfolioItem) {
    // Views without a String tag are left as they are; the tag is the module id looked up in
    // config.
    val moduleId = tag as? String ?: return
    if (!labels.contains(moduleId)) {
        gone()
        return
    }
    val isSwitchOn =
        getConfigData(PortfolioModel.moduleRules, moduleId, "watchlistIconSupportSwitch")
            .toBoolean()
    if (!isSwitchOn) {
        visible()
        return
    }
    val watchlistIconSelected =
        getConfigData(PortfolioModel.moduleRules, moduleId, "watchlistIconSelected")
    // With the switch on, "all" shows the view, "onlyPortfolio" shows it only for held items, and
    // any other value hides it.
    visibleOrGone(watchlistIconSelected == "all" || (watchlistIconSelected == "onlyPortfolio" && item.isInHolding))
}
