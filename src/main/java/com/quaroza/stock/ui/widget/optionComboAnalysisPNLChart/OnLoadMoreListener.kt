/*
 * Receives the left and right load-more callbacks that the chart relays through its dispatch
 * methods.
 */
package com.quaroza.stock.ui.widget.optionComboAnalysisPNLChart

interface OnLoadMoreListener {

    fun onLeftLoadMore()

    fun onRightLoadMore()

}
