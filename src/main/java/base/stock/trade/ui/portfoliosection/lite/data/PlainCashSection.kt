/*
 * Converts an OmnibusAsset into per-currency cash rows for a simple section, with head view type
 * 12 and row type 13. Each setAsset call rebuilds and replaces the rows, and calls with main =
 * true also guarantee a main-currency row and pick the interest notice.
 */
package base.stock.trade.ui.portfoliosection.lite.data

import base.stock.data.Currency
import base.stock.tiger.trade.data.ForexCurrency
import base.stock.tiger.trade.data.omnibus.AssetsByCurrency
import base.stock.tiger.trade.data.omnibus.OmnibusAsset

import com.quaroza.stock.ui.recyclerview.section.HeaderFooterSimpleSection

/**
 * 现金资产信息section
 */
class PlainCashSection(
    val secGroupType:String,
    val portfolioId:Long,
    viewType: Int = 13,
    viewTypeHead: Int = 12
) : HeaderFooterSimpleSection<AssetsByCurrency>(secGroupType, viewType, viewTypeHead,1024),ICashSection {

    /**
     * First row with nonzero accrued interest, or null; only main calls update it.
     */
    var noticeData:AssetsByCurrency? =  null
    var loanStatus = listOf<ForexCurrency>()

    override fun updateLoanStatus(list: List<ForexCurrency>?) {
        loanStatus = ForexCurrency.filterLoan(list)
    }

    override fun setAsset(asset: OmnibusAsset, main: Boolean) {
        // A NULL main currency falls back to USD, so the main-row check and the placeholder always
        // have a currency name.
        val mainStockCurrency = asset.mainCurrency.let { if(it == Currency.NULL) Currency.USD else it }
        val assetList = mutableListOf<AssetsByCurrency>()
        asset.assetsByCurrency?.forEach { assetCur ->
            //如果是main数据并且币种是主币的话始终保留
            val isMainCurrency = (main && assetCur.currency == mainStockCurrency.name)

            //其他余额为0的不显示
            val needFilterOther = assetCur.cashBalance == 0.0 && assetCur.accruedInterest == 0.0 &&
                    (
                            (assetCur.contraAssetInfo != null && assetCur.contraAssetInfo!!.offsetAmount == 0.0 && assetCur.contraAssetInfo!!.outstandingAmount == 0.0) //余额为0则不添加,否则添加
                                    || assetCur.contraAssetInfo == null
                            )
            // For example, a row with zero cash, zero interest and no contra info is dropped
            // unless it is the main currency of a main call; kept rows still need a valid currency
            // name.
            if (isMainCurrency || !needFilterOther) {
                if(Currency.isValidCurrencyName(assetCur.currency)) assetList.add(assetCur)
            }
        }
        // Rows sort by currency code string, e.g. USD, HKD becomes HKD, USD.
        if(assetList.size > 1) {
            assetList.sortBy { it.currency }
        }

        /**
         * main 条件下列表为空时补一条主币的 NaN 数据
         */
        if (main) {
            if (assetList.isEmpty()) {
                assetList.add(AssetsByCurrency.createNaN(mainStockCurrency.name))
            }

            //利息显示
            noticeData = assetList.firstOrNull { it.accruedInterest != 0.0 } //利息存在则展示

        }
        datas = assetList
    }
}
