/*
 * Keeps the last rendered holding section so that its group type and its today-PnL flag can change
 * the label and explanation-link lookups for column fields. Any case those checks do not cover
 * falls back to PositionSettingsLiteModel. Until render runs, the section is null, so only the
 * fallbacks apply. Two parallel when tables map field keys to tracking names; unknown keys pass
 * through unchanged, and null becomes an empty string.
 */
package base.stock.trade.ui.portfoliosection.lite

import android.view.View
import base.stock.tiger.trade.model.PositionSettingsLiteModel
import base.stock.tools.ResourceUtil
import base.stock.tools.orDefault
import base.stock.trade.ui.R
import base.stock.trade.ui.portfoliosection.lite.data.PlainHoldingSection
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter

open class BaseHoldingViewHolder(
    protected val adapter: PortfolioLiteSectionAdapter,
    itemView: View
) : BaseSectionAdapter.BaseSectionViewHolder(itemView) {
    /**
     * Stays null before the first render, and also after a render with any other section type,
     * because the safe cast stores null in that case.
     */
    private var section: PlainHoldingSection? = null

    val secGroupType: String?
        get() = section?.secGroupType

    override fun render(section: BaseSectionAdapter.BaseSection?, sectionPosition: Int, position: Int) {
        super.render(section, sectionPosition, position)
        this.section = section as? PlainHoldingSection
    }

    fun getReadableText(filed: String?): String? {
        // In a NOTE group, a MarketValue column gets the amount label instead of the shared label.
        if (filed == "MarketValue") {
            if (secGroupType == "NOTE") {
                return ResourceUtil.getString(R.string.mobile_comm_common_amount)
            }
        }
        if (filed == "TodayProfitAndLoss") {
            // orDefault(true) treats a missing section or a null flag as showing the percent, so
            // only an explicit false swaps in the daily P/L label.
            if (section?.showTodayPnlPercent.orDefault(true).not()) {
                return ResourceUtil.getString(R.string.common_daily_pl)
            }
        }
        return PositionSettingsLiteModel.getReadableText(filed)
    }

    fun getExplainUrl(field: String?): String? {
        // HOLDING groups never get an explanation link; every other group type, including null
        // before render, defers to the model.
        if (secGroupType == "HOLDING") return null
        return PositionSettingsLiteModel.getExplainUrl(field)
    }

    /**
     * Unlisted fields log under their own key, and a null field logs as an empty string.
     */
    fun getLogName(field: String?) = when (field) {
        "YesterdayPnl" -> "昨日收益按钮"
        "DailyPnl" -> "日收益按钮"
        "AccumulatedPnl" -> "累计收益按钮"
        "ProfitAndLoss" -> "持仓盈亏按钮"
        "LatestPrice" -> "现价按钮"
        "MktNLatest" -> "市值 | 现价按钮"
        "AmountNNAV" -> "金额 | 最新净值按钮"
        "FloatingProfitAndLoss" -> "未实现盈亏按钮"
        "MarketValue" -> "市值按钮"
        "TodayProfitAndLoss" -> "今日盈亏按钮"
        "AccruedInterest" -> "应计利息按钮"
        else -> field.orEmpty()
    }

    /**
     * Uses the same keys as getLogName, each with a shorter name, so a field added to one table
     * should be added to the other too.
     */
    fun getFieldLogName(field: String?) = when (field) {
        "YesterdayPnl" -> "昨日收益"
        "DailyPnl" -> "日收益"
        "AccumulatedPnl" -> "累计收益"
        "ProfitAndLoss" -> "持仓盈亏"
        "LatestPrice" -> "现价"
        "MktNLatest" -> "市值 | 现价"
        "AmountNNAV" -> "金额 | 最新净值"
        "FloatingProfitAndLoss" -> "未实现盈亏"
        "MarketValue" -> "市值"
        "TodayProfitAndLoss" -> "今日盈亏"
        "AccruedInterest" -> "应计利息"
        else -> field.orEmpty()
    }

}
