/*
 * Applies server-delivered app configuration to local preferences and services, falling back to a
 * bundled JSON asset when the user is logged out, on first launch, or when a moduleType fetch
 * fails. initAfterLogin decides between the remote path and the local path. Both paths end in
 * processAllConfig, which writes each non-null ConfigAll field to its preference store or service.
 * Chart indicators are rebuilt first so the profile stats reported next read the new chart state.
 * Personalize rules are expanded last and announced by broadcast, and loadPersonalizeAndSave can
 * also refresh them on their own.
 */
package com.quaroza.stock.sdk

import android.text.TextUtils

import base.stock.Contexts
import base.stock.chart.data.CandleStyle
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.LanguageUtil
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.toJson
import base.stock.trade.utils.Prefs

import com.garvidex.IndexType
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.config.BFFConfig
import com.quaroza.kernel.data.config.ChartMinorIndex
import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.data.config.CurrencyConfig
import com.quaroza.kernel.data.config.PortfolioCostAlgo
import com.quaroza.kernel.data.config.PortfolioDataField
import com.quaroza.kernel.data.config.QuoteDetailModule
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.data.user.UserProfileCons
import com.quaroza.kernel.model.MarketSequenceModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.portfolio.PortfolioPrefs
import com.quaroza.quote.QuotePrefs
import com.quaroza.quotechart.ChartIndex
import com.quaroza.quotechart.ChartPrefs
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.model.StatsUtil
import com.quaroza.stockdetail.StockDetailUIPrefs
import com.quaroza.stockdetail.data.StockDetailModule
import com.quaroza.stockdetail.data.StockDetailModuleItem
import com.quaroza.stockdetail.data.TradeBtnStyle

import java8.util.concurrent.CompletableFuture

object DefaultConfigTask {
    /**
     * 当前的配置版本号
     */
    const val CONFIG_VERSION = 4

    @JvmStatic
    fun initDefaultConfig() {
        // Uses the same branching as a login, so the remote or local path is chosen by login state
        // and first-open state.
        initAfterLogin()
    }

    @JvmStatic
    fun initAfterLogin() {
        // Both conditions are needed for the remote path; a logged-out user or a first open always
        // reads the bundled asset instead.
        if (AccountKernelModel.isLogIn() && !Prefs.isFirstOpen()) {
            // The returned future is not awaited, so everything below runs before the fetched
            // config has been applied.
            loadConfigAndSave(false)
            BaseUIPrefs.setConfigVersionSynced(CONFIG_VERSION)
            // Chart defaults are restored only when MA has no stored params, which treats an empty
            // MA entry as a sign that defaults were never set.
            if (ChartPrefs.getDefaultParams(IndexType.MA).isEmpty()) {
                BFFModel.restoreModule("majorChartIndicatrix").whenComplete { result, throwable ->
                    result.majorChartIndicatrix?.groupBy { it.name }?.forEach {
                        // Names that IndexType does not recognise map to NONE and are skipped, so
                        // only known indicators get stored params.
                        if (IndexType.fromString(it.key) == IndexType.NONE) {
                            return@forEach
                        }
                        ChartPrefs.setDefaultParams(it.value.joinToString(",") { item -> item.value.toString() }, it.key)
                    }
                }
                // Same grouping and joining as the major list; the two restores run independently
                // and may finish in either order.
                BFFModel.restoreModule("minorChartIndicatrix").whenComplete { result, throwable ->
                    result.minorChartIndicatrix?.groupBy { it.name }?.forEach {
                        if (IndexType.fromString(it.key) == IndexType.NONE) {
                            return@forEach
                        }
                        ChartPrefs.setDefaultParams(it.value.joinToString(",") { item -> item.value.toString() }, it.key)
                    }
                }
            }
            // This language-based pattern is set at once and acts as the default until the async
            // home-tab config below replaces it with a non-empty dateFormat.
            if (LanguageUtil.isEnglish()) {
                TimeUtil.CURRENT_PATTERN_DATE = "dd-MM-yyyy"
            } else {
                TimeUtil.CURRENT_PATTERN_DATE = "yyyy/MM/dd"
            }
            BFFModel.getHomeTabLocalizationConfig().whenComplete { t, e ->
                if (e == null && t != null) {
                    // Only switches the candle style to LINE; any other chartType leaves the
                    // current default in place.
                    if (t.chartType == "CHART_TYPE_LINE") {
                        ChartPrefs.DEFAULT_CANDLE_STYLE = CandleStyle.LINE.name
                    }
                    // This can only turn the name/code switch on; a false value never turns it
                    // back off.
                    if (t.symbolFront) {
                        KernelPrefs.setDefaultSwitchNameCode(true)
                    }
                    if (t.dateFormat.isNotEmpty()) {
                        TimeUtil.CURRENT_PATTERN_DATE = t.dateFormat
                    }
                }
            }
        } else { // 未登录或第一次启动读本地json
            initFromLocal()
        }
    }

    private fun initFromLocal() {
        try {
            // Any failure here, such as a missing asset, unreadable JSON or a null parse result
            // hitting the non-null assertion, is swallowed, and the current preferences stay as
            // they are.
            val json = StringUtil.convertInputStreamToString(
                    Contexts.getContext().assets.open("defaultBFFConfig.json"))
            if (json.isNotEmpty()) {
                val config = GsonHelper.fromJson(json, ConfigAll::class.java)
                // An exception partway through processAllConfig is swallowed as well, so fields
                // applied before the failure stay written.
                processAllConfig(config!!)
            }
        } catch (ignored: Exception) {
        }
    }

    @JvmStatic
    fun loadConfigAndSave(isNewUser: Boolean, moduleType: String): CompletableFuture<ConfigAll> {
        // Unlike the overload below, a failed request or a response carrying an error falls back
        // to the bundled asset, so some config is always applied.
        return BFFModel.getConfigAll(isFreshman=isNewUser, moduleType=moduleType)
            .whenComplete { t, e ->
                if (e == null && t.error == null) {
                    processAllConfig(t)
                } else {
                    initFromLocal()
                }
            }
    }

    @JvmStatic
    fun loadConfigAndSave(isNewUser: Boolean): CompletableFuture<ConfigAll> {
        // On failure nothing is applied, and previously stored values stay in effect.
        return BFFModel.getConfigAll(isFreshman=isNewUser)
            .whenComplete { t, e ->
                if (e == null && t.error == null) {
                    processAllConfig(t)
                }
            }
    }

    @JvmStatic
    fun loadPersonalizeAndSave(): CompletableFuture<ConfigAll> {
        // Fetches only the personalize rules and applies them without touching any other config
        // field.
        return BFFModel.getConfigByModuleType("personalizeRuleList")
            .whenComplete { t, e ->
                if (e == null && t.error == null) {
                    savePersonalizeRuleList(t)
                }
            }
    }

    @JvmStatic
    fun processAllConfig(t: ConfigAll) {

        // Throughout this method a null field usually means "leave the stored value unchanged";
        // the unconditional writes are the exception.
        t.homeModule?.let {
            Prefs.setHomeModuleConfig(it)
        }
        // Written even when null, so a missing recommend value overwrites whatever was stored
        // before.
        Prefs.setHomeModuleRecommend(t.homeModuleRecommend)
        // A missing GPT config is stored as an empty list rather than being skipped.
        Prefs.setGptConfig(t.tigerGpt ?: arrayListOf())
        t.tigerGptLink?.let {
            Prefs.setGptJumpUrl(it)
        }

        t.quoteStockTab?.let {
            MarketSequenceModel.setMarketSequenceConfig(it)
        }
        t.communityOrNews?.let {
            KernelService.getCommunityService().communityTab = it
        }
        t.optionSymbolQuota?.let {
        }
        t.quoteTab?.let {
            QuotePrefs.setQuoteConfig(it.toJson())
        }

        //资产
        t.portfolioModule?.let {
        }
        t.portfolioDataField?.let {
            KernelService.getTradeService().setPortfolioDataField(it)
        }
        t.currencyConfig?.let {
            KernelService.getTradeService().setCurrencyConfig(it)
        }
        t.portfolioCostAlgo?.let {
            KernelService.getTradeService().setPortfolioCostAlgos(it)
        }

        //首页设置
        t.homePageEdition?.let {
            // Only the exact value "Classic" selects the old home page; every other non-null value
            // selects the new one.
            if (it == "Classic") {
                Prefs.setUseOldHomePage()
            } else {
                Prefs.setUseNewHomePage()
            }
        }
        // Reset on every config application, whatever the config contains.
        BaseUIPrefs.setProLite(false)

        //交易tab
        t.tradePageEdition?.let {
            KernelService.getTradeService().setTradeProModeNet(it)
        }

        //资产tab
        t.assetPageEdition?.let {
        }
        // Page edition and function entry are passed through even when null, leaving null handling
        // to the trade service.
        KernelService.getTradeService().setPortfolioPageEdition(t.portfolioPageEdition)
        KernelService.getTradeService().setPortfolioFunctionEntry(t.portfolioFunctionModuleAppearCount,
                t.portfolioModuleBelowAsset, t.portfolioFunctionModule, t.portfolioFunctionModulePro)

        //发现tab
        t.discoverPageEdition?.let {
            // Only the exact value "Pro" turns pro mode on; any other non-null value turns it off.
            KernelService.getDiscoveryService().setProMode(it == "Pro")
        }

        //交易按钮样式
        t.tradeBtnStyle?.let {
            // Values that match neither enum name are ignored, and the stored button style is
            // kept.
            when (it) {
                TradeBtnStyle.BuySell.name -> {
                    StockDetailUIPrefs.setTradeBtnStyle(TradeBtnStyle.BuySell)
                }
                TradeBtnStyle.Trade.name -> {
                    StockDetailUIPrefs.setTradeBtnStyle(TradeBtnStyle.Trade)
                }
            }
        }

        //指数
        saveChartIndicator(t)

        //个股页
        t.quoteDetailModule?.let { list ->
            val modules = list.filter { StockDetailModule.valueOfOrNull(it.name) != null }
            // Modules with unknown names were filtered out above, so valueOf inside
            // setStockDetailModuleConfig cannot throw; rows whose market is not one of these six
            // regions are never stored.
            setStockDetailModuleConfig(modules, "US", "Pro")
            setStockDetailModuleConfig(modules, "US", "Lite")
            setStockDetailModuleConfig(modules, "HK", "Pro")
            setStockDetailModuleConfig(modules, "HK", "Lite")
            setStockDetailModuleConfig(modules, "SI", "Pro")
            setStockDetailModuleConfig(modules, "SI", "Lite")
            setStockDetailModuleConfig(modules, "AU", "Pro")
            setStockDetailModuleConfig(modules, "AU", "Lite")
            setStockDetailModuleConfig(modules, "CN", "Pro")
            setStockDetailModuleConfig(modules, "CN", "Lite")
            setStockDetailModuleConfig(modules, "UK", "Pro")
            setStockDetailModuleConfig(modules, "UK", "Lite")
        }

        //打点
        val userProfileCons = UserProfileCons()
        // The profile sent to stats reflects the chart state just written by saveChartIndicator.
        userProfileCons.mainChartIndicator = ChartPrefs.getMainChartIndex()
        userProfileCons.systemLanguage = LanguageUtil.getSystemLanguage()
        userProfileCons.subChartIndicator = ChartPrefs.getAddedIndexChart().joinToString(",")
        StatsUtil.onProfileSet(userProfileCons)

        //自选列表
        t.watchListMiniChart?.let { list ->
            val type = list.firstOrNull { it.name.equals("type", ignoreCase = true) }?.content
            // A missing "type" entry yields null and falls through to mode 2, as does any unlisted
            // value; "Classical" gives 0 and "MiniChartA" gives 1.
            QuotePrefs.setWatchlistItemMode(when (type) {
                "Classical" -> 0
                "MiniChartA" -> 1
                else -> 2
            })
            // Name matching ignores case, and only the first matching entry is used.
            list.firstOrNull { it.name.equals("highlight", ignoreCase = true) }?.let {
                PortfolioPrefs.enablePortfolioColorBlock(it.parseBoolean())
            }
            list.firstOrNull { it.name.equals("switch", ignoreCase = true) }?.let {
                PortfolioPrefs.enableSwitchColumn(it.parseBoolean())
            }
        }

        //个股页实时价线配置
        t.quoteDetailCurrentPriceLine?.let { list ->
            list.filter { !TextUtils.isEmpty(it.edition) }.forEach {
                BaseUIPrefs.putStockDetailChartPriceLine(it.edition, it.flag)
            }
        }

        //经济日历过滤
        t.economicCalendarRegion?.let {
            BaseUIPrefs.setCalendarFilterRegions(it)
        }

        //行情-投资建议市场
        t.investRecommendMarket?.let {
            QuotePrefs.setHomeInvestMarket(it.toJson())
        }

        //账户资产明细开关
        t.accountAssetDetailSwitch?.let {
            // Only the exact lowercase "close" disables the switch; for example, "Close" or "open"
            // both enable it.
            Prefs.setAccountAssetDetailSwitch(!("close" == it))
        }

        //各模块规则
        t.moduleRuleList?.let {
            it.forEach { item ->
                val solver = ModuleConfigSolvers.configSolvers[item.scene]
                solver?.handleData(item)
            }
            KernelService.getTradeService().setModuleRuleList(it)
        }

        //bff侧个性化配置
        savePersonalizeRuleList(t)
    }

    private fun savePersonalizeRuleList(t: ConfigAll) {
        t.personalizeRuleList?.let {
            // One expanded map is shared by all four typed value lists, so they read from the same
            // rule data.
            val map = BFFPersonConfig.expandRuleConfig(it)
            BFFPersonConfig.setPersonalizeRuleConfig(map)
            BFFPersonConfig.valueConfigListUserBool.forEach { item ->
                item.setMap(map)
            }
            BFFPersonConfig.valueConfigListUserString.forEach { item ->
                item.setMap(map)
            }
            BFFPersonConfig.valueConfigListUserInt.forEach { item ->
                item.setMap(map)
            }
            BFFPersonConfig.valueConfigListUserEnum.forEach { item ->
                item.setMap(map)
            }
            // Sent only when a rule list was present, so listeners are told about real updates
            // only.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.BFF_PERSONALIZE_RULE_LIST_UPDATE))
        }
    }

    private fun getSwitchStatus(key: String): String {
        return if (KernelService.getAndroidService().getPersonalizeRuleData(key) == true)
            "开启"
        else
            "关闭"
    }

    private fun saveChartIndicator(t: ConfigAll) {
        // A null major list leaves all chart indices untouched; a non-null but empty one still
        // clears them and stores an empty added list.
        if (t.majorChartIndicatrix == null) {
            return
        }
        // 先清一遍 再按列表顺序重新初始化一遍
        ChartIndex.clearAll()
        val initedAdded = ArrayList<String?>()
        // 副图序号接着主图序号继续递增
        var index = 0
        var minorSelected = false
        // groupBy keeps first-appearance order, so config order decides the indicator order; the
        // first row of each group supplies the visible and check flags for the whole group.
        t.majorChartIndicatrix?.groupBy { it.name }?.forEach {
            if (IndexType.fromString(it.key) == IndexType.NONE) {
                // Skipped names return before index++, so unknown indicators leave no gap in the
                // numbering.
                return@forEach
            }
            ChartIndex.initIndex(IndexType.fromString(it.key),
                    it.value.joinToString(",") { item -> item.value.toString() }, index, index, true, !it.value[0].visible,
                    it.value.joinToString(",") { item -> if (item.selected) "1" else "0" },
                    it.value.joinToString(",") { item -> item.subName })
            // If several major groups are checked, each call replaces the last, and the last
            // checked one becomes the main index.
            if (it.value[0].check) {
                ChartPrefs.setMainChartIndex(it.key, false)
            }
            index++
        }
        t.minorChartIndicatrix?.groupBy { it.name }?.forEach {
            if (IndexType.fromString(it.key) == IndexType.NONE) {
                return@forEach
            }
            ChartIndex.initIndex(IndexType.fromString(it.key), it.value.joinToString(",") { item -> item.value.toString() }, index, index, false, !it.value[0].visible,
                    it.value.joinToString(",") { item -> if (item.selected) "1" else "0" },
                    it.value.joinToString(",") { item -> item.subName })
            // For example, with MACD and RSI checked, MACD becomes the minor chart and "RSI" is
            // stored as the added list.
            if (it.value[0].check) {
                if (!minorSelected) {
                    // 先拿第一个作为选中副图
                    ChartPrefs.setMinorChartIndex(it.key, false)
                    minorSelected = true
                } else {
                    initedAdded.add(it.key)
                }
            }
            index++
        }
        // 除了选中的副图，其余选中的副图都要保存到附加区存储
        ChartPrefs.setAddedIndexChart(initedAdded.joinToString(","), false)
    }

    private fun setStockDetailModuleConfig(list: List<QuoteDetailModule>, regionString: String, edition: String) {
        // For the fixed region and edition literals passed by processAllConfig, this guard never
        // returns early.
        if (TextUtils.isEmpty(regionString) || TextUtils.isEmpty(edition)) {
            return
        }
        val moduleItems = list.filter { it.market == regionString && it.edition == edition }
            .map { StockDetailModuleItem(StockDetailModule.valueOf(it.name), it.visible) }
        // Region is resolved from the string, and any edition other than "Pro" is stored as the
        // non-Pro variant.
        StockDetailUIPrefs.setStockDetailModuleConfig(moduleItems, Region.getRegionByRegionString(regionString), "Pro" == edition)
    }

    private fun putConfigAll(): CompletableFuture<Void> {
        val configVersion = BaseUIPrefs.getConfigVersionSynced()
        val lastStockDetailAll = StockDetailUIPrefs.genPostData()
        var discoverEdition: String? = null
        var homePageEdition: String? = null
        var marketSequence: List<BFFConfig>? = null
        var minorIndex: List<ChartMinorIndex>? = null
        var home: List<BFFConfig>? = null
        var detailModule: List<QuoteDetailModule>? = null
        var proLite: String? = null
        var tradeBtnStyle: String? = null
        var tradeProModeNet: String? = null
        var portfolioCostAlgo: List<PortfolioCostAlgo>? = null
        var portfolioDataField: List<PortfolioDataField>? = null
        var currencyConfig: List<CurrencyConfig>? = null
        if (configVersion < 1) {
            discoverEdition = if (KernelService.getDiscoveryService().isProMode()) "Pro" else "Lite"
            homePageEdition = if (Prefs.isUseNewHomePage()) "Tab" else "Classic"
            marketSequence = MarketSequenceModel.getMarketSequencesConfig()
            minorIndex = listOf(ChartMinorIndex(if (ChartPrefs.isShowMinorChart()) "VOL" else "NONE"))
            home = Prefs.getHomeModuleConfig()
            detailModule = if (lastStockDetailAll.isEmpty()) null else lastStockDetailAll
            proLite = if (BaseUIPrefs.isProVersion()) "Pro" else "Lite"
            tradeBtnStyle = StockDetailUIPrefs.getTradeBtnStyle().name
            tradeProModeNet = KernelService.getTradeService().getTradeProModeNet()
        }
        if (configVersion < 2) {
            portfolioCostAlgo = KernelService.getTradeService().getPortfolioCostAlgos()
            portfolioDataField = KernelService.getTradeService().getPortfolioDataField()
        }
        if (configVersion < 3) {
            currencyConfig = KernelService.getTradeService().getCurrencyConfig()
        }

        val toPut = ConfigAll(
                discoverPageEdition = discoverEdition,
                homePageEdition = homePageEdition,
                quoteStockTab = marketSequence,
                minorChartIndex = minorIndex,
                homeModule = home,
                portfolioCostAlgo = portfolioCostAlgo,
                portfolioDataField = portfolioDataField,
                currencyConfig = currencyConfig,
                quoteDetailModule = detailModule,
                protoLite = proLite,
                tradeBtnStyle = tradeBtnStyle,
                tradePageEdition = tradeProModeNet,
                personalizeRuleList = BFFPersonConfig.configs
                )

        return BFFModel.putConfigAll(toPut)
    }
}
