/*
 * Order-book presenter whose hooks all do nothing, so its permission map stays empty: no
 * permission is selected, nothing loads, and the size level stays 1.
 */
package com.quaroza.quotechart.tradedata.stockOrderBookPresenter

import base.stock.tools.component.ViewBroadCastHelper

import com.quaroza.kernel.data.IBContract

class ComplexOptionOrderBookPresenter(contract: IBContract, viewBroadCastHelper: ViewBroadCastHelper) :
    AbStockOrderBookPresenter(contract, viewBroadCastHelper) {

    override fun loadData() {}

    override fun registerEvent() {}

    override fun updateConfig() {}
}
