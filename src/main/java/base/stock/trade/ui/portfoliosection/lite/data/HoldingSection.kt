/*
 * Holding counterpart of CashSection: one PlainHoldingSection child under a head of view type 20,
 * titled by SecGroupType.getText, with the fold state kept in TradePrefs per group type and
 * portfolio id.
 */
package base.stock.trade.ui.portfoliosection.lite.data

import base.stock.tiger.trade.TradePrefs

import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.SecGroupType
import com.quaroza.stock.ui.recyclerview.section.HeaderFooterMultiSection

class HoldingSection (
    val secGroupType:String,
    val portfolioId:Long,
    val plainSection:PlainHoldingSection
)
    :HeaderFooterMultiSection<PlainHoldingSection>(secGroupType,
    listOf(plainSection),viewTypeHead = 20),IHoldingSection {

    constructor(secGroupType: String):this(secGroupType,0L,PlainHoldingSection(secGroupType,0L))

    override var text: String? = SecGroupType.getText(secGroupType)
    override var expand: Boolean = TradePrefs.getPortfolioLiteSectionExpand(
        secGroupType,
        portfolioId
    ) //获取缓存值
        set(value) {
            field = value
            //保存设定的值
            TradePrefs.setPortfolioLiteSectionExpand(value, secGroupType, portfolioId)
        }

    override fun setHoldings(holdings: List<Holding>?) {
        plainSection.setHoldings(holdings)
    }

    /**
     * Setting orderCount copies it into orderCountNullable, which is null until the first
     * assignment, so readers can tell an unset count from 0.
     */
    var orderCount = 0
        set(value) {
            field = value
            orderCountNullable = value
        }
    var orderCountNullable:Int? = null

}
