/*
 * A function object that reads an asset item's second destructured component and discards it.
 */
package com.quaroza.stock.pnl

import com.quaroza.stock.ui.dialogs.AssetExchangeWindow

object AssetItemSecondComponentReader:  (AssetExchangeWindow.AssetItem) -> Unit{
    override fun invoke(it: AssetExchangeWindow.AssetItem) {
        it.component2()
    }
}
