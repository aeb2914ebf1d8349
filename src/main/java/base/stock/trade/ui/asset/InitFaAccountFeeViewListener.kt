/*
 * Item click listener that ignores every click, whatever the tag and key.
 */
package base.stock.trade.ui.asset

import base.stock.trade.ui.viewmodel.AssetDetailModel

class InitFaAccountFeeViewListener internal constructor() : AssetDetailModel.ItemClickListener {
    override fun onClickItem(tag: String, key: String) {}

}
