/*
 * Presenter whose level reset and loadData are empty, so any data it shows comes from the base
 * class.
 */
package base.stock.trade.ui.widget.askbid

import com.quaroza.kernel.data.IBContract

class BondAskBidLitePresenter(contract: IBContract) : AbstractAskBidLitePresenter(contract) {

    override fun resetLevelDatas() {

    }

    override fun loadData(manual: Boolean) {

    }

}
