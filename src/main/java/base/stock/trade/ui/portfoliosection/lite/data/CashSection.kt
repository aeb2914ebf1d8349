/*
 * Wraps one PlainCashSection as the only child of a multi-section with head view type 10. It adds
 * the cash title and a fold state that is read from and written to TradePrefs per group type and
 * portfolio id, while asset and loan updates go straight to that child.
 */
package base.stock.trade.ui.portfoliosection.lite.data

import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.ForexCurrency
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R

import com.quaroza.stock.ui.recyclerview.section.HeaderFooterMultiSection

class CashSection(val secGroupType:String,val portfolioId:Long,private val plainSection:PlainCashSection)
    :HeaderFooterMultiSection<PlainCashSection>(secGroupType, listOf(plainSection),viewTypeHead = 10),ICashSection {

    /**
     * Defaults to the "CASH" group with portfolio id 0, so its fold state is stored under id 0.
     */
    constructor(): this("CASH",0L,PlainCashSection("CASH",0L))

    override var text: String? = ResourceUtil.getString(R.string.common_cash)
    override var expand: Boolean = TradePrefs.getPortfolioLiteSectionExpand(
        secGroupType,
        portfolioId
    ) //获取缓存值
        set(value) {
            field = value
            //保存设定的值
            TradePrefs.setPortfolioLiteSectionExpand(value, secGroupType, portfolioId)
        }

    override fun setAsset(asset: OmnibusAsset, main: Boolean) {
        plainSection.setAsset(asset,main)
    }

    override fun updateLoanStatus(list: List<ForexCurrency>?) {
        plainSection.updateLoanStatus(list)
    }
}
