/*
 * Simple section of Holding rows, with head view type 21 and row type 22, whose list setHoldings
 * replaces wholesale; its three display flags default to false.
 */
package base.stock.trade.ui.portfoliosection.lite.data

import com.quaroza.kernel.data.Holding
import com.quaroza.stock.ui.recyclerview.section.HeaderFooterSimpleSection

/**
 * 只有持仓信息的 holding section
 */
class PlainHoldingSection(
    val secGroupType:String,
    val portfolioId:Long,
    viewType:Int = 22,
    viewTypeHead:Int = 21) : HeaderFooterSimpleSection<Holding>(secGroupType,viewType,viewTypeHead,1024),IHoldingSection {

    //是否显示持仓列红点
    var holdingColumnRedDot:Boolean = false
    var showTodayPnlPercent:Boolean = false
    var showYesterdayPnl:Boolean = false

    /**
     * A null list is passed straight to datas.
     */
    override fun setHoldings(holdings: List<Holding>?) {
        datas = holdings
    }

}
