/*
 * Each constant pairs a label string resource with an icon drawable resource and can build its own
 * tile: a centred TextView showing the label with the icon attached, a fixed width of one fifth of
 * the screen (less 8dp), and the constant stored as the view's tag. createItemView is the only
 * public entry point; the two private helpers resolve the resource ids when it is called.
 */
package com.quaroza.quote.ui.marketadpter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.market.R

/**
 * Both ids are var on a singleton constant, so reassigning one changes every view built afterwards
 * from that constant.
 */
enum class Entrance(var nameResId: Int, var iconResId: Int) {
    IPO(R.string.common_ipo_subscription, R.drawable.ic_market_ipo),
    VALUATION_ANALYSIS(R.string.common_valuation_analysis, R.drawable.ic_market_valuation_analysis),
    SEAT_TRACKING(R.string.common_seat_tracking, R.drawable.ic_broker_hold),
    FUND_ANALYSIS(R.string.common_capital_flow_analysis, R.drawable.ic_market_fund_analysis),
    SHORT_STATISTICS(R.string.mobile_comm_common_short_statistics, R.drawable.ic_market_short_statistics),
    ETF_MALL(R.string.mobile_comm_common_etf_mall, R.drawable.ic_market_hot_etf),
    REPORT_DIVIDEND(R.string.common_financial, R.drawable.ic_market_report_dividen),
    STOCK_ADVISOR(R.string.mobile_comm_common_screener, R.drawable.ic_market_stock_advisor),
    TIGER_EXPERIMENTAL(R.string.common_tiger_lab, R.drawable.ic_market_tiger_experimental),
    HOT_ETF(R.string.common_popular_etf, R.drawable.ic_market_hot_etf),
    STOCK_PREDICT(R.string.common_similar_candlesticks, R.drawable.ic_market_stock_predict),
    SIMILAR_STOCK(R.string.common_candlestick_technical_selector, R.drawable.ic_market_similar_stock),
    OPTION_RANK(R.string.common_options, R.drawable.ic_market_option_rank),
    HOUR_TRADING_RANK(R.string.common_prepostmarket, R.drawable.ic_market_hour_trading),
    RI(R.string.mobile_comm_common_recurring_investment, R.drawable.ic_market_ri),
    BOND(R.string.mobile_comm_common_us_treasury, R.drawable.ic_market_us_bond),
    OVER_NIGHT_RANK(R.string.mobile_comm_common_24h, R.drawable.ic_market_over_night),
    CONTRA_TRADING_RANK(R.string.mobile_comm_common_supportcontra_contratrading, R.drawable.ic_market_contra_trading);

    private fun getNameString(): String = ResourceUtil.getString(nameResId)

    private fun getDrawable(context: Context): Drawable = ResourceUtil.getDrawable(context, iconResId)

    fun createItemView(context: Context): View {
        val textView = TextView(context)
        // Together with the right padding below, this takes 5dp from the fixed tile width for the
        // text and icon.
        ViewUtil.setViewPadding(textView, ViewUtil.DIRECTION.Left, DensityUtil.dp2px(context, 2.5f))
        ViewUtil.setViewPadding(textView, ViewUtil.DIRECTION.Right, DensityUtil.dp2px(context, 2.5f))
        textView.gravity = Gravity.CENTER
        textView.compoundDrawablePadding = DensityUtil.dp2px(context, 6f)
        ViewUtil.setTextSize(textView, R.dimen.text_size_micro)
        textView.background = ResourceUtil.getDrawableFromTheme(context, R.attr.btnBgTransparent)

        textView.text = getNameString()
        ViewUtil.setTextViewDrawable(textView, getDrawable(context), 1)
        // Min and max width are the same value, so every tile is exactly this wide; e.g. a 1080px
        // screen at density 3 gives (1080 − 24) / 5 = 211.2, truncated to 211px.
        textView.maxWidth = ((DensityUtil.getScreenWidth() - DensityUtil.dp2px(context, 8f)) / 5f).toInt()
        textView.minWidth = ((DensityUtil.getScreenWidth() - DensityUtil.dp2px(context, 8f)) / 5f).toInt()
        // Labels longer than two lines are cut with an ellipsis at the end.
        textView.maxLines = 2
        // Keeps the current extra spacing and only raises the multiplier to 1.05.
        textView.setLineSpacing(textView.lineSpacingExtra, 1.05f)
        textView.ellipsize = TextUtils.TruncateAt.END
        // Lets code that holds only the view recover which constant it stands for.
        textView.tag = this
        return textView
    }
}
