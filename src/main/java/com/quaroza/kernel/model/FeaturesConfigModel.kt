/*
 * Holds the string keys of remotely delivered feature switches and the helpers that read them as
 * booleans or string lists. Each reader asks KernelService's Android service for the personalized
 * rule value of a key, casts it to the expected type, and falls back to a default when the value
 * is missing or of another type. A fixed local set of keys overrides the remote value in isTrue
 * and isFalse, while isTrueByOnlineFirst lets the remote value win. filterByMarket combines
 * several market switches with account quote and futures permissions from AccountKernelModel to
 * drop list items whose market should not be shown.
 */
package com.quaroza.kernel.model

import base.stock.data.Region
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.oauth.AccountKernelModel

/**
 * Holds no mutable state: every key is a compile-time constant and the only collection,
 * LOCAL_SETTING_TRUE, is a read-only set, so each result depends only on the remote rule data and
 * account state at the moment of the call.
 */
object FeaturesConfigModel {
    /**
     * 特性配置 key
     */

    /**
     * 下单
     */
    const val OrderPagePLSwitch = "OrderPagePLSwitchHide"

    /**
     * 市场隐藏
     */
    const val CNTabHide = "CNTabHide"
    /**
     * AUTabHide, NZTabHide and UKTabHide, together with CNTabHide, are read by filterByMarket,
     * where a true value removes that market's items even when quote permission is present.
     */
    const val AUTabHide = "AUTabHide"
    const val NZTabHide = "NZTabHide"
    const val UKTabHide = "UKTabHide"
    /**
     * Shares its string value with AnalysisTabModuleHide, so both constants read the same remote
     * switch and cannot be set apart.
     */
    const val HKOptionsTabHide = "AnalysisTabModuleHide"

    /**
     * 深色模式设置入口
     */
    const val DisplayModeHide: String = "DisplayModeHide"

    /** 周期选择菜单隐藏
     *
     */
    const val CandlestickTechHide = "CandlestickTechHide"


    /** SG港美股交易时间不足提示 */
    const val SGDelayedTickersHide: String = "SGDelayedTickersHide"

    /** 自动入金开关 */
    const val AutoInvestBtn: String = "AutoInvestBtnHide"

    /** 期权价外行权设置 */
    const val OptionExerciseOutOfTheMoneySettingShow: String = "OptionExerciseOutOfTheMoneySettingShow"

    /** 自动换汇合约代码余汇配置 */
    const val AutoRepayOmnibusMargin: String = "AUTOREPAY-OMMARGIN"
    /**
     * These values do not follow the constant names or the Hide suffix; the lookup uses the exact
     * string, so the constant name says nothing about the key actually sent.
     */
    const val AutoRepayOmnibusCash: String = "AUTOREPAY-OMCASH"
    const val AutoRepayContra: String = "AUTOREPAY-OMCONTRA"
    const val AutoForexOmnibusMargin: String = "AUTOFX-OMMARGIN"
    const val AutoForexOmnibusCash: String = "AUTOFX-OMCASH"
    const val AutoForexContra: String = "AUTOFX-OMCONTRA"

    /**
     * Listed in LOCAL_SETTING_TRUE, so isTrue returns true for it whatever the remote value is.
     */
    const val CommunityHide: String = "CommunityHide"

    /**
     * ETF分析tab/财务tab隐藏
     */
    const val ETFDetailsPageAnalysisTab: String = "ETFDetailsPageAnalysisTab"
    const val ETFDetailsPageFinancialsTab: String = "ETFDetailsPageFinancialsTab"

    /**
     * 个股分析tab/财务tab隐藏
     */
    const val StockDetailsPageAnalysisTab: String = "StockDetailsPageAnalysisTab"
    const val StockDetailsPageFinancialsTab: String = "StockDetailsPageFinancialsTab"

    // 详情页期权tab隐藏
    const val StockDetailsPageOptionsTabHide: String = "StockDetailsPageOptionsTabHide"

    const val MultiLagOptionsHide: String = "MultiLagOptionsHide"

    /**
     * 自动换汇转换目标货币控制配置
     */
    const val ConvertTargetSecT0: String = "Convert_Target_SEC_T_0"
    const val ConvertTargetSecT1: String = "Convert_Target_SEC_T_1"
    const val ConvertTargetSecT2: String = "Convert_Target_SEC_T_2"

    /**
     * 下单错误提示 购买力预警
     */
    const val BuyingPowerCheckPopUp: String = "BuyingPowerCheckPopUp"

    /**
     * 期货持仓设置
     */
    const val FutPositionSettingHide: String = "FutPositionSettingHide"


    /**
     * 设置-行情-底印
     */
    const val PortfolioSettingMarketHide: String = "PortfolioSettingMarketHide"

    /**
     * 交易-行情-涨跌额
     */
    const val PortfolioPagePLSwitch = "PortfolioPagePLSwitchHide"

    /**
     * 发现-行情-涨跌额
     */
    const val DiscoverPagePLSwitch = "DiscoverPagePLSwitchHide"

    /**
     * 个股-行情-涨跌额
     */
    const val StockPagePLSwitch = "StockPagePLSwitchHide"

    /**
     * 盈亏优惠券
     */
    const val ProfitLossCouponHide: String = "ProfitLossCouponHide"

    /**
     * 逾期期权提示
     */
    const val OptionChannelExpireOptionIsHide: String = "OptionChannelExpireOptionIsHide"

    /**
     * 市场趋势提示
     */
    const val OptionChannelMarketTrendsIsHide: String = "OptionChannelMarketTrendsIsHide"

    /** 高级行情权限开关 */
    const val HighLevelQuoteHide: String = "HighLevelQuoteHide"

    /** Launch页设置区 */
    const val PortfolioSettingTextHide: String = "PortfolioSettingTextHide"

    /** 详情页设置区：对比图，五档，逐笔，拆股 */
    const val TradePageSettingBtnHide: String = "TradePageSettingBtnHide"

    //行情权限显隐
    const val QuotespermissionHide: String = "QuotespermissionHide"

    const val SDKDisclosureShow: String = "SDKDisclosureShow"

    // 下单页面行情开关
    const val QuoteSwithingSettingsPreview: String = "QuoteSwithingSettingsPreviewHide"

    /**
     * 新功能引导
     */
    const val NewFeatureGuideHide: String = "NewFeatureGuideHide"

    /**
     * 支持横屏
     */
    const val SupportLandscape: String = "SupportLandscape"

    /**
     * 支持货币
     */
    const val SupportCurrency: String = "SupportCurrency"


    /**
     * 当日持仓与挂单
     */
    const val DetailPositionAndOrderView: String = "DetailPositionAndOrderView"

    /**
     * 关闭OTC交易权限校验
     */
    const val OTCTradePermissionCloseCheckHide: String = "OTCTradePermissionCloseCheckHide"

    /**
     * 是否使用本地个股配置，true使用本地，false跟随服务端
     */
    const val UseLocalStockDetailModuleConfig: String = "UseLocalStockDetailModuleConfig"

    /**
     * Lite版下单页隐藏条款打开
     */
    const val ExplanationEntryHide: String = "ExplanationEntryHide"

    /**
     * Pro/Lite版设置入口
     */
    const val ProLiteSettingEntry: String = "ProLiteSettingEntryHide"

    /**
     * 禁用账户状态请求
     */
    const val RequestAccountStatusDisable: String = "RequestAccountStatusDisable"

    /**
     * 下单页标题栏风险图标
     */
    const val PlaceOrderActionBarRiskIcon: String = "PlaceOrderActionBarRiskIcon"

    /**
     * Lite版 隐藏账户切换
     */
    const val PlaceOrderLiteAccountSwitch: String = "PlaceOrderLiteAccountSwitch"

    const val OptionAssistantHide: String = "OptionAssistantHide"
    /**
     * Same string as HKOptionsTabHide.
     */
    const val AnalysisTabModuleHide: String = "AnalysisTabModuleHide"
    const val AnalysisTabAnalystRecommendationsHide: String = "AnalysisTabAnalystRecommendationsHide"
    const val AnalysisTabAnalystPriceTargetsHide: String = "AnalysisTabAnalystPriceTargetsHide"

    /**
     * 最新收益
     */
    const val FinancialsTabLatestEarningsHide: String = "FinancialsTabLatestEarningsHide"

    /**
     * 收益预测
     */
    const val FinancialsTabEarningsEstimateHide: String = "FinancialsTabEarningsEstimateHide"

    /** 盈亏分析资产卡片闭合控制 */
    const val AssetCardFold = "AssetCardFold"

    /** 盈亏分析资产点数合约相关回调 */
    const val AssetAmountCallBack = "AssetAmountCallBack"

    /** 盈亏分析资产点数信息回调 */
    const val AssetCardCallBack = "AssetCardCallBack"

    const val ProfileTabModuleHide: String = "ProfileTabModuleHide"
    const val SecuritySettingsHide: String = "SecuritySettingsHide"
    const val AccountInfoHide: String = "AccountInfoHide"

    const val LargerScreenHide: String = "LargerScreenHide"

    /**
     * 财务tab
     */
    const val FinancialsTabModuleHide = "FinancialsTabModuleHide"

    const val AccountManagementHide: String = "AccountManagementHide"
    const val AccountSwitchHide: String = "AccountSwitchHide"
    const val DemoAccountSwitchHide: String = "DemoAccountSwitchHide"
    const val FundsHide: String = "FundsHide"
    const val MsgCenterSwitchHide: String = "MsgCenterSwitchHide"
    const val SMSEmailSwitchHide: String = "SMSEmailSwitchHide"
    const val WechatHide: String = "WechatHide"
    const val AcademyHide: String = "AcademyHide"
    const val OnlineChatHide: String = "OnlineChatHide"
    const val IntercomIconHide: String = "IntercomIconHide"
    const val InvestorqualificationHide: String = "InvestorqualificationHide"
    const val AboutHide: String = "AboutHide"
    const val BondEntryHide: String = "BondEntryHide"
    const val DepositEntryHide: String = "DepositEntryHide"
    const val OneClickRepayHide: String = "OneClickRepayHide"
    const val StockTransferEntryHide: String = "StockTransferEntryHide"
    const val TigerVaultEntryHide: String = "TigerVaultEntryHide"
    /**
     * Listed in LOCAL_SETTING_TRUE, so isTrue always returns true and isFalse always returns false
     * for it.
     */
    const val OptionDepositHide: String = "OptionDepositHide"
    const val AutoRepayHide: String = "AutoRepayHide"
    const val IPOHide: String = "IPOHide"
    const val ScreenerHide: String = "ScreenerHide"
    const val ShareHide: String = "ShareHide"
    const val TradeSettingHide: String = "TradeSettingHide"
    const val TradeComboTypeCheckHide: String = "TradeComboTypeCheckHide"

    /**
     * 自动平仓
     */
    const val AutoExitAfterTradeHide: String = "AutoExitAfterTradeHide"


    /**
     * 实验室入口
     */
    const val TigerLabHide: String = "TigerLabHide"

    /**
     * 个股
     */
    const val OptionsStockDetialsHide: String = "OptionsStockDetialsHide"

    /**
     * 发现页搜索按钮
     */
    const val HomePageSearchBtnHide: String = "HomePageSearchBtnHide"

    /**
     * 异动期权
     */
    const val UnusualOptionsHide: String = "UnusualOptionsHide"

    /**
     * 期权个股搜索隐藏
     */
    const val OptionsStockDetialsSearchHide: String = "OptionsStockDetialsSearchHide"

    /**
     * 期权聪明排序
     */
    const val OptionsSmartSortingHide: String = "OptionsSmartSortingHide"

    /**
     * 期权卖空提示
     */
    const val OptionsShortWarningHide: String = "OptionsShortWarningHide"

    /**
     * 个股页搜索按钮
     */
    const val StockPageSearchBtnHide: String = "StockPageSearchBtnHide"

    /**
     * 发现页热点雷达入口
     */
    const val HomeHotspotRadar: String = "HomeHotspotRadar"

    /**
     * 个股页热点雷达入口
     */
    const val HotspotRadar: String = "HotspotRadar"

    /**
     * 直播
     */
    const val LiveStreamHide: String = "LiveStreamHide"

    /**
     * 消息中心
     */
    const val MessageCenterMer: String = "WatchlistDCMessageCenter"

    /**
     * 快讯
     */
    const val LiveNewsHide: String = "LiveNewsHide"

    /**
     * 领涨板块隐藏开关
     */
    const val ConceptIndustriesHeatHide: String = "ConceptIndustriesHeatHide"

    /**
     * GPT助手隐藏开关
     */
    const val GptHide: String = "GptHide"

    const val WatchlistFunction: String = "WatchlistFunction"

    /**
     * 分享Logo入口隐藏开关
     */
    const val ShareLogoEntryHide: String = "ShareLogoEntryHide"

    /**
     * 历史相关K线图隐藏
     */
    const val SimilarCandlestickHide: String = "SimilarCandlestickHide"

    /**
     * 摊薄成本隐藏
     */
    const val DilutedCostHide: String = "DilutedCostHide"


    /**
     * 详情页下单按钮旁期权链隐藏
     */
    const val DetailsPageOptionsChainHide: String = "DetailsPageOptionsChainHide"

    /**
     * 持仓数据首页展示隐藏
     */
    const val HoldingDataDisplayedHide: String = "HoldingDataDisplayedHide"

    /**
     * 游客模式隐藏
     */
    const val TouristModeHide: String = "TouristModeHide"

    /**
     * 快捷下单
     */
    const val QuickPlaceOrderHide: String = "QuickPlaceOrderHide"

    const val ContraTestingDisplay: String = "ContraTestingDisplay"

    /**
     *强制行权提示信息
     */
    const val ExerciseMandatoryTips: String = "ExerciseMandatoryTips"

    /**
     * 期权卖出按钮
     */
    const val OptSellButtonHide: String = "OptSellButtonHide"

    /**
     * 港股通提示
     */
    const val HKCNConnectHide: String = "HKCNConnectHide"

    /**
     * 账户页搜索tab控制
     */
    const val SearchFundsTab: String = "SearchFundsTab"

    /**
     * 账户页面资金市值卡片资产展示
     */
    const val AssetCardAssetInfoIconHide = "AssetCardAssetInfoIconHide"

    /**
     * 组合详情改版
     */
    const val LitePortfolioVMHide: String = "LitePortfolioVMHide"

    /**
     *
     * 条件单隐藏
     * false: 打开   true:关闭
     **/
    const val ConditionalOrderHide: String = "ConditionalOrderHide"

    /**
     * App推送开关
     */
    const val AppPushSwitchHide: String = "AppPushSwitchHide"

    /////////////////////
    // 本地修改配置 START
    /////////////////////
    /**
     *  强制返回true的配置
     */
    val LOCAL_SETTING_TRUE = setOf(
        RequestAccountStatusDisable,
        UseLocalStockDetailModuleConfig,
        QuickPlaceOrderHide,
        ExplanationEntryHide,
        OrderPagePLSwitch,
        CommunityHide,
        AutoExitAfterTradeHide,
        ShareLogoEntryHide,
        OptionDepositHide
    )
    /////////////////////
    // 本地修改配置 END
    /////////////////////

    /**
     * 动态配置的 Boolean
     * 其中 LOCAL_SETTING_TRUE 中的 key 始终为 true
     * 找不到远程配置时使用默认值
     *
     * @param key ABTesting Key
     */
    @JvmStatic
    @JvmOverloads
    fun isTrue(key: String, defaultValue: Boolean = false): Boolean {
        // Checked before the remote lookup, so a key in LOCAL_SETTING_TRUE returns true even when
        // the remote value is false; isTrue(CommunityHide) is true no matter what the server
        // sends.
        if (LOCAL_SETTING_TRUE.contains(key)) {
            return true
        }
        // The rule value is used only when it is a Boolean; null or any other type, such as the
        // string "true", falls back to defaultValue.
        return KernelService.getAndroidService().getPersonalizeRuleData(key) as? Boolean ?: defaultValue
    }

    /**
     * 动态配置的 Boolean
     * 应优先以远程配置为准，本地配置只作为补充
     *
     * @param key ABTesting Key
     */
    fun isTrueByOnlineFirst(key: String, defaultValue: Boolean = false): Boolean {
        // The remote Boolean wins here, including false: with CommunityHide set to false remotely
        // this returns false while isTrue returns true. Only when the remote value is absent or
        // not a Boolean does the local set, and then defaultValue, decide. Without @JvmStatic,
        // Java callers reach this through the INSTANCE field.
        return KernelService.getAndroidService().getPersonalizeRuleData(key) as? Boolean
            ?: if (LOCAL_SETTING_TRUE.contains(key)) true else defaultValue
    }

    /**
     * 动态配置的 Boolean
     */
    @JvmStatic
    fun isFalse(key: String): Boolean {
        // Uses isTrue's default of false, so a missing or non-Boolean remote value makes this
        // return true, and any key in LOCAL_SETTING_TRUE makes it return false.
        return !isTrue(key)
    }

    /**
     * Each market check reads its switch and permission once per call and removes the matching
     * items; every block removes a different set of regions, so the order of the blocks does not
     * change the result.
     */
    @JvmStatic
    fun <T> filterByMarket(mutableList: List<T>, getRegion: (T) -> Region): List<T> {
        // An ArrayList is filtered in place and returned, so the caller's list changes. Any other
        // list is copied first.
        val remove = if(mutableList is ArrayList) mutableList else mutableList.toMutableList()
        // The || short-circuits: when the hide switch is true, the permission check is not made.
        if (isTrue(AUTabHide) || !AccountKernelModel.getInstance().isStockQuoteEnable(Region.AU)) {
            remove.removeAll { getRegion(it) == Region.AU }
        }
        if (isTrue(UKTabHide) || !AccountKernelModel.getInstance().isStockQuoteEnable(Region.UK)) {
            remove.removeAll { getRegion(it) == Region.UK }
        }
        // CN items stay only when CNTabHide is false and at least one of these three account
        // checks holds; items of regions CN, SH and SZ are removed together.
        val hasCNQuotePermission = AccountKernelModel.isAQuoteNil()
                || AccountKernelModel.isAQuoteLv0()
                || AccountKernelModel.isAQuoteLv1()
        if (isTrue(CNTabHide) || !hasCNQuotePermission) {
            // getRegion is called up to three times per item here; a function giving different
            // regions across calls would make the match inconsistent.
            remove.removeAll { getRegion(it) == Region.CN || getRegion(it) == Region.SH || getRegion(it) == Region.SZ }
        }
        if (isTrue(NZTabHide) || !AccountKernelModel.getInstance().isStockQuoteEnable(Region.NZ)) {
            remove.removeAll { getRegion(it) == Region.NZ }
        }
        //过滤不需要展示的市场: 行情权限过滤
        if (!AccountKernelModel.getInstance().isStockQuoteEnable(Region.SI)) {
            // SI and FUT have no hide switch; only the account permission decides whether their
            // items remain.
            remove.removeAll { getRegion(it) == Region.SI }
        }
        // FUT items are kept only when isAnyFuturePermission returns true.
        if (!AccountKernelModel.getInstance().isAnyFuturePermission()) {
            remove.removeAll { getRegion(it) == Region.FUT }
        }
        // Either the caller's ArrayList after in-place removal or a new list; with no removals an
        // ArrayList input comes back as the same, unchanged object.
        return remove
    }

    @JvmStatic
    fun requireStringList(key: String, splitSymbol: String = ","): List<String> {
        // A missing or non-String rule value becomes null here, and both null and "" lead to an
        // empty list.
        val origin = KernelService.getAndroidService().getPersonalizeRuleData(key) as? String
        // The separator is matched literally, not as a regex, and pieces are not trimmed: "a,,b,
        // c," yields ["a", "b", " c"], with the empty pieces dropped by the filter.
        return if (origin.isNullOrEmpty()) emptyList() else  origin.split(splitSymbol).filter { it.isNotEmpty() }
    }
}
