/*
 * Carries a profit-and-loss breakdown with totals, daily values, per-security-type details and
 * option and warrant lists, and getPnlDetail picks one type's detail, merging warrant and IOPT
 * entries.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.data.contract.SecType

data class PnlComponent(
    val totalPnl: Double = 0.0,
    val realizedPnl: Double = 0.0,
    val unRealizedPnl: Double = 0.0,
    val dailyPnlList: List<DailyPnl>?,
    val secPnlDetailList: List<SecPnlDetail?>?,
    val optionPnlList: List<OptionOrWarrantPnl>?,
    val warAndCbbcPnlList: List<OptionOrWarrantPnl>?,
    val totalPnlDetail: TotalPnlDetail?
) {

    fun getPnlDetail(type: SecType): SecPnlDetail? {
        // The last entry of the requested type wins, and the result is null when none matches or
        // the list is null.
        var detail = secPnlDetailList?.findLast {
            it?.secType == type.value
        }
        if (type == SecType.WAR) {
            // 窝轮与IOPT合并，遇到第一对即返回
            if (secPnlDetailList != null) {
                for (d in secPnlDetailList) {
                    if (d?.secType == SecType.IOPT.value) {
                        if (detail != null && d != null) {
                            // Fields are summed but detail's secType is kept, so WAR totalPnl 10
                            // plus IOPT totalPnl 5 returns a WAR detail with 15.
                            return SecPnlDetail(
                                detail.secType,
                                detail.totalPnl + d.totalPnl,
                                detail.unRealizedPnl + d.unRealizedPnl,
                                detail.netDividend + d.netDividend,
                                detail.realizedPnl + d.realizedPnl,
                                detail.marketValue + d.marketValue,
                                detail.positionDays + d.positionDays,
                                detail.transactions + d.transactions,
                                detail.holdingQty + d.holdingQty
                            )
                        }
                        // With no WAR entry, the first IOPT entry stands in, so a second IOPT
                        // would be added to it and a lone one is returned as is.
                        detail = d
                    }
                }
            }
        }
        return detail
    }

}
