/*
 * Lists the stock detail page modules. Each pairs the fully qualified class name of the view that
 * renders it with a string resource for its title and a flag for default visibility. Most names
 * come from local widget classes, while POSITION_ORDER, PREDICTIONS_IN_COMMUNITY and
 * CRYPTO_POPULAR_LIST get theirs from navigation interfaces when the enum initialises.
 * valueOfOrNull turns a stored name back into a constant without throwing.
 */
package com.quaroza.stockdetail.data

import androidx.annotation.StringRes
import com.quaroza.hkBroker.widget.HKAskBidBroker
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.AnalystRecommendationsView
import com.quaroza.stockdetail.ui.widget.CompanyProfileView
import com.quaroza.stockdetail.ui.widget.CryptoInfoAndLinkView
import com.quaroza.stockdetail.ui.widget.OrderBookView
import com.quaroza.stockdetail.ui.widget.PremiumsHubView
import com.quaroza.stockdetail.ui.widget.StockBelongedConceptView
import com.quaroza.stockdetail.ui.widget.StockBelongedIndustryView
import com.quaroza.stockdetail.ui.widget.StockDetailChipsChartView
import com.quaroza.stockdetail.ui.widget.StockDetailDepthBigDealView
import com.quaroza.stockdetail.ui.widget.StockDetailFundAnalysisView
import com.quaroza.stockdetail.ui.widget.StockDetailMainLargeOrderView
import com.quaroza.stockdetail.ui.widget.StockDetailOptionEnter
import com.quaroza.stockdetail.ui.widget.StockDetailWarEnter
import com.quaroza.stockdetail.ui.widget.StockFundamentalLiteView
import com.quaroza.stockdetail.ui.widget.StockTradeTickAndDistributionView
import com.quaroza.stockdetail.ui.widget.TimeActiveView

/**
 * viewClass is a plain class-name string, so entries can take names from navigation lookups as
 * well as from imported widget classes. defaultShowAtLiteWhenStock stays true unless a constant
 * passes false, which is the case for all but STATS, POSITION_ORDER, INDUSTRY, CONCEPT,
 * COMPANY_PROFILE and PREMIUM_HUB.
 */
enum class StockDetailModule(
    val viewClass: String,
    @StringRes val nameRes: Int,
    val defaultShowAtLiteWhenStock: Boolean = true,
) {

    STATS(StockFundamentalLiteView::class.java.name, R.string.mobile_comm_common_stats),
    /**
     * The name is fetched from ITradeNavigations when the enum class initialises, so this call
     * runs once, before any constant is used.
     */
    POSITION_ORDER(ITradeNavigations.getTradeModuleViewName(), R.string.common_position_order),
    ORDER_BOOK(OrderBookView::class.java.name, R.string.common_order_book, false),
    PRICES_VOLUMES(StockTradeTickAndDistributionView::class.java.name, R.string.common_prices_and_volumes, false),
    HK_ASK_BID_BROKERS(HKAskBidBroker::class.java.name, R.string.common_bidask_brokers, false),
    WAR_ENTER(StockDetailWarEnter::class.java.name, R.string.common_warrants_and_cbbcs, false),
    OPTION_ENTER(StockDetailOptionEnter::class.java.name, R.string.common_option_1, false),
    PREDICTIONS_IN_COMMUNITY(ICommunityNavigations.getSymbolTrendAttitudeViewName(), R.string.mobile_comm_common_predictions_community, false),
    INDUSTRY(StockBelongedIndustryView::class.java.name, R.string.common_industry_1),
    CONCEPT(StockBelongedConceptView::class.java.name, R.string.common_theme),
    US_DEPTH_BIG_ORDER(StockDetailDepthBigDealView::class.java.name, R.string.mobile_comm_common_large_pending_order_detection, false),
    DISTRIBUTION(StockDetailChipsChartView::class.java.name, R.string.common_position_cost, false),
    FLOW_ANALYSIS(StockDetailFundAnalysisView::class.java.name, R.string.common_capital_flow_analysis, false),
    LARGE_ORDER(StockDetailMainLargeOrderView::class.java.name, R.string.common_block_orders, false),

    MARKET_SCANNER(TimeActiveView::class.java.name, R.string.common_market_scanner_1, false),
    ANALYSTS_RECOMMENDATIONS(AnalystRecommendationsView::class.java.name, R.string.common_analyst_recommendation, false),
    COMPANY_PROFILE(CompanyProfileView::class.java.name, R.string.mobile_comm_common_about),

    PREMIUM_HUB(PremiumsHubView::class.java.name, R.string.mobile_comm_common_prem_hub),

    /**
     * Both crypto entries share the same title resource.
     */
    CRYPTO_POPULAR_LIST(IMarketUiNavigations.getCryptoPopularListViewName(), R.string.common_22, false),
    CRYPTO_INFO(CryptoInfoAndLinkView::class.java.name, R.string.common_22, false),
    ;

    companion object {
        /**
         * valueOf matches constant names exactly. So "ORDER_BOOK" returns ORDER_BOOK, while
         * "order_book" or an unknown name returns null instead of throwing.
         */
        fun valueOfOrNull(name: String): StockDetailModule? {
            return try {
                valueOf(name)
            } catch (e: Exception) {
                null
            }
        }
    }
}
