/*
 * Holds the fixed set of watchlist label entries shown by the label explanation screen. Sixteen
 * keyed entries with large icons back labelMap, which LabelListBean.fromModuleRuleItem uses to
 * turn server module rules into settings rows. The seven status entries and the signal entries
 * have small icons and no key, so they only fill the explanation grids. The signal list gets a
 * contra trading entry only when area equals "SGP" and both Volatiles.isTBSG() and
 * AccountKernelModel.isContraAccount() return true. area comes from Volatiles.getLocation() for
 * tourist accounts and from Volatiles.getRegion() otherwise.
 */
package com.quaroza.portfolio.ui.setting

import base.stock.tools.Volatiles
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.portfolio.R

/**
 * Being a Kotlin object, its properties are computed once, on first access, in declaration order.
 * area is therefore read before signalList is built, and signalList must stay declared below it;
 * labelMap likewise needs labelList above it. Neither area nor signalList follows later account or
 * region changes. The same LabelListBean instances live for the whole process, and this matters
 * because fromModuleRuleItem writes their status.
 */
object LabelExplanationViewModel {
    /**
     * 所有的列表信息
     */
    private val labelList = listOf(
            LabelListBean(R.drawable.ic_position_big, R.string.mobile_comm_common_watchlist_icon_position, key = "portfolio"),//持仓股
            LabelListBean(R.drawable.ic_earnings_forecast_big, R.string.mobile_comm_common_watchlist_icon_earnings_forecast, key = "financeNotice"),//业绩预告
            LabelListBean(R.drawable.ic_ex_right_big, R.string.mobile_comm_common_watchlist_icon_ex_right, key = "dividend"),//除权日
            LabelListBean(R.drawable.ic_rev_split_big, R.string.mobile_comm_common_watchlist_icon_reverse_split, key = "reverseSplit"),//合股
            LabelListBean(R.drawable.ic_split_big2, R.string.mobile_comm_common_watchlist_icon_stock_split, key = "shareSplit"),//拆股
            LabelListBean(R.drawable.ic_dividend_grownth_big, R.string.mobile_comm_common_watchlist_icon_dividend_growth, key = "dividendIncrease"),//股息增长
            LabelListBean(R.drawable.ic_movement_explanation_big, R.string.mobile_comm_common_watchlist_icon_movement_explanation, key = "movement"),//异动
            LabelListBean(R.drawable.ic_insider_trades_big, R.string.mobile_comm_common_watchlist_icon_insider_trades, key = "insiderTrades"),//内部交易
            LabelListBean(R.drawable.ic_analyst_rating_big, R.string.mobile_comm_common_watchlist_icon_analyst_rating, key = "rating"),//分析师评级
            LabelListBean(R.drawable.ic_deep_analysis_big, R.string.mobile_comm_common_watchlist_icon_deep_analysis, key = "analysis"),//深度分析
            LabelListBean(R.drawable.ic_major_event_big, R.string.mobile_comm_common_watchlist_icon_major_event, key = "event"),//重大事件
            LabelListBean(R.drawable.ic_earnings_viewpoints_big, R.string.mobile_comm_common_watchlist_icon_earnings_viewpoints, key = "viewpoints"),//业绩观点
            LabelListBean(R.drawable.ic_earnings_express_big, R.string.mobile_comm_common_watchlist_icon_earnings_express, key = "express"),//早盘预告
            LabelListBean(R.drawable.ic_earnings_preview_big, R.string.mobile_comm_common_watchlist_icon_earnings_preview, key = "preview"),//财报前瞻
            LabelListBean(R.drawable.ic_earnings_report_big, R.string.mobile_comm_common_watchlist_icon_earnings_report, key = "earnings"),//财报数据
            LabelListBean(R.drawable.ic_label_contra_big, R.string.mobile_comm_common_supportcontra_contratrading, key = "contraTradeable")
    )

    /**
     * Maps each bean's key to the bean itself. The keys in labelList are distinct, so all sixteen
     * entries are kept; a repeated key would keep only the last one. The values are the same
     * objects as in labelList, so a status set through the map stays on them. Example: a rule with
     * moduleName "rating" resolves to the analyst-rating bean, while a name missing from the list
     * returns null and that row is dropped.
     */
    val labelMap = labelList.associateBy({ it.key }, { it })

    /**
     * 不同市场显示的信息有差异
     */
    val area = if (AccountKernelModel.isTouristAccount()) Volatiles.getLocation() else Volatiles.getRegion()
    /**
     * 需要动态配置的列表信息
     */
    val statusList = listOf(
            LabelListBean(R.drawable.ic_delay_small, R.string.mobile_comm_common_watchlist_icon_delay_quotes),//延时，非实时
            LabelListBean(R.drawable.ic_auction_small, R.string.mobile_comm_common_watchlist_icon_auction),//竞拍
            LabelListBean(R.drawable.ic_fut_expire_small, R.string.mobile_comm_common_watchlist_icon_expire),//到期
            LabelListBean(R.drawable.ic_fut_removed_small, R.string.mobile_comm_common_watchlist_icon_remove),//移除
            LabelListBean(R.drawable.ic_remarks_small, R.string.mobile_comm_common_watchlist_icon_remarks),//备注
            LabelListBean(R.drawable.ic_grey_market_small, R.string.mobile_comm_common_watchlist_icon_grey_market),//暗盘
            LabelListBean(R.drawable.ic_delist_small, R.string.mobile_comm_common_watchlist_icon_tobe_delisted)//即将摘牌
    )

    /**
     * 信号标签列表，新加坡合约账户额外显示合约交易标签
     */
    val signalList = if ("SGP" == area && Volatiles.isTBSG() && AccountKernelModel.isContraAccount()) {
        // Sixteen entries: the fifteen default signals in the same order, with the contra trading
        // icon added last. Each bean keeps the default empty key and status, so these entries are
        // not linked to any module rule. Here stock split is listed before reverse split, which is
        // the opposite of labelList.
        listOf(
                LabelListBean(R.drawable.ic_position_small, R.string.mobile_comm_common_watchlist_icon_position),//持仓股
                LabelListBean(R.drawable.ic_earnings_forecast_small, R.string.mobile_comm_common_watchlist_icon_earnings_forecast),//业绩预告
                LabelListBean(R.drawable.ic_ex_right_small, R.string.mobile_comm_common_watchlist_icon_ex_right),//除权日
                LabelListBean(R.drawable.ic_split_small, R.string.mobile_comm_common_watchlist_icon_stock_split),//拆股
                LabelListBean(R.drawable.ic_rev_split_small, R.string.mobile_comm_common_watchlist_icon_reverse_split),//合股
                LabelListBean(R.drawable.ic_dividend_growth_small, R.string.mobile_comm_common_watchlist_icon_dividend_growth),//股息增长
                LabelListBean(R.drawable.ic_movement_explanation_small, R.string.mobile_comm_common_watchlist_icon_movement_explanation),//异动
                LabelListBean(R.drawable.ic_insider_trades_small, R.string.mobile_comm_common_watchlist_icon_insider_trades),//内部交易
                LabelListBean(R.drawable.ic_analyst_rating_small, R.string.mobile_comm_common_watchlist_icon_analyst_rating),//分析师评级
                LabelListBean(R.drawable.ic_deep_analysis_small, R.string.mobile_comm_common_watchlist_icon_deep_analysis),//深度分析
                LabelListBean(R.drawable.ic_major_event_small, R.string.mobile_comm_common_watchlist_icon_major_event),//重大事件
                LabelListBean(R.drawable.ic_earnings_viewpoints_small, R.string.mobile_comm_common_watchlist_icon_earnings_viewpoints),//业绩观点
                LabelListBean(R.drawable.ic_earnings_express_small, R.string.mobile_comm_common_watchlist_icon_earnings_express),//早盘预告
                LabelListBean(R.drawable.ic_earnings_preview_small, R.string.mobile_comm_common_watchlist_icon_earnings_preview),//财报前瞻
                LabelListBean(R.drawable.ic_earnings_report_small, R.string.mobile_comm_common_watchlist_icon_earnings_report),//财报数据
                LabelListBean(R.drawable.ic_label_contra_small, R.string.mobile_comm_common_supportcontra_contratrading)
        )
    } else {
        // The default fifteen signals, used when any of the three conditions fails, for example
        // when area is "SGP" but isContraAccount() returns false. The activity's grid shows three
        // per row, so fifteen entries fill five rows, and sixteen need a sixth row holding one
        // item.
        listOf(
                LabelListBean(R.drawable.ic_position_small, R.string.mobile_comm_common_watchlist_icon_position),//持仓股
                LabelListBean(R.drawable.ic_earnings_forecast_small, R.string.mobile_comm_common_watchlist_icon_earnings_forecast),//业绩预告
                LabelListBean(R.drawable.ic_ex_right_small, R.string.mobile_comm_common_watchlist_icon_ex_right),//除权日
                LabelListBean(R.drawable.ic_split_small, R.string.mobile_comm_common_watchlist_icon_stock_split),//拆股
                LabelListBean(R.drawable.ic_rev_split_small, R.string.mobile_comm_common_watchlist_icon_reverse_split),//合股
                LabelListBean(R.drawable.ic_dividend_growth_small, R.string.mobile_comm_common_watchlist_icon_dividend_growth),//股息增长
                LabelListBean(R.drawable.ic_movement_explanation_small, R.string.mobile_comm_common_watchlist_icon_movement_explanation),//异动
                LabelListBean(R.drawable.ic_insider_trades_small, R.string.mobile_comm_common_watchlist_icon_insider_trades),//内部交易
                LabelListBean(R.drawable.ic_analyst_rating_small, R.string.mobile_comm_common_watchlist_icon_analyst_rating),//分析师评级
                LabelListBean(R.drawable.ic_deep_analysis_small, R.string.mobile_comm_common_watchlist_icon_deep_analysis),//深度分析
                LabelListBean(R.drawable.ic_major_event_small, R.string.mobile_comm_common_watchlist_icon_major_event),//重大事件
                LabelListBean(R.drawable.ic_earnings_viewpoints_small, R.string.mobile_comm_common_watchlist_icon_earnings_viewpoints),//业绩观点
                LabelListBean(R.drawable.ic_earnings_express_small, R.string.mobile_comm_common_watchlist_icon_earnings_express),//早盘预告
                LabelListBean(R.drawable.ic_earnings_preview_small, R.string.mobile_comm_common_watchlist_icon_earnings_preview),//财报前瞻
                LabelListBean(R.drawable.ic_earnings_report_small, R.string.mobile_comm_common_watchlist_icon_earnings_report)//财报数据
        )
    }


}
