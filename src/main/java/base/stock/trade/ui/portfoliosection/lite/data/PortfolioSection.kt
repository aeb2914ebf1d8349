/*
 * Account-level section that nests a cash child and a holding child under one head of view type
 * 30, forwarding ICashSection and IHoldingSection calls to them through Kotlin delegation.
 */
package base.stock.trade.ui.portfoliosection.lite.data

import base.stock.tiger.trade.TradePrefs

import com.quaroza.kernel.data.PortfolioId
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter
import com.quaroza.stock.ui.recyclerview.section.HeaderFooterMultiSection

/**
 * 帐户持仓 section，组合了现金 section 和持仓 section
 */
class PortfolioSection(
    val portfolioId:Long,
    val cashSection: PlainCashSection,
    val holdingSection: PlainHoldingSection
) : HeaderFooterMultiSection<BaseSectionAdapter.BaseSection>(
    PortfolioId.getSectionName(portfolioId),
    listOf(cashSection,holdingSection),viewTypeHead = 30
) ,ICashSection by cashSection, IHoldingSection by holdingSection
{
    // Stored with a null group type and the portfolio id, unlike the child-level sections, which
    // pass their own group type.
    override var expand: Boolean =
        TradePrefs.getPortfolioLiteSectionExpand(null,portfolioId) //获取缓存值
        set(value) {
            field = value
            //保存设定的值
            TradePrefs.setPortfolioLiteSectionExpand(value, null, portfolioId)
        }

    var orderCount: Int = 0

    constructor(portfolioId: Long):this(portfolioId,PlainCashSection("CASH",portfolioId),PlainHoldingSection(
        "HOLDING",portfolioId))

}
