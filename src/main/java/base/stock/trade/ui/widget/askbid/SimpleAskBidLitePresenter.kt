/*
 * Offers only the detail level, with no selection and no loading, and unlike the other presenters
 * sends no change notifications on reset.
 */
package base.stock.trade.ui.widget.askbid

import com.quaroza.kernel.data.IBContract

class SimpleAskBidLitePresenter(contract: IBContract?) : AbstractAskBidLitePresenter(contract) {
    override fun resetLevelDatas() {
        levelDatas = listOf(LEVEL_DATA_DETAIL)
        curLevelDataRaw = null
    }

    override fun loadData(manual: Boolean) {

    }
}
