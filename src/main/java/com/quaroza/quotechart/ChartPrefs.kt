/*
 * Keeps the chart's display settings, such as indicator choices, on/off switches, chart height,
 * candle style and price right, in PrefUtil storage. Keys are built with PrefUtil.genKey from a
 * group prefix and a key constant. Most members are getter and setter pairs on one key, and the
 * getter supplies the default. The intraday main and minor indicators are stored as a JSON list of
 * ModuleRule, where an addition item whose data is "true" marks the chosen rule. The candlestick
 * indicator setters can rebuild the full indicator lists through syncChartIndexData and push them
 * to BFFModel.putConfigAll.
 */
package com.quaroza.quotechart

import android.text.TextUtils
import base.stock.chart.data.CandleStyle
import base.stock.data.Region
import base.stock.data.Right
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.io.PrefUtil
import base.stock.tools.toJson
import com.garvidex.IndexType
import com.quaroza.kernel.data.config.ChartIndicatrix
import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.data.config.ModuleRule
import com.quaroza.kernel.data.config.ModuleRuleListItem
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.BaseUIPrefs

/**
 * Holds no state apart from DEFAULT_CANDLE_STYLE. Each call reads or writes PrefUtil directly, so
 * nothing is cached and a value written by one method is seen by the next read.
 */
object ChartPrefs {

    private const val PREF_CANDLE_CHART_GAP = "candle_chart_gap"
    private const val PREF_CANDLE_CHART_TRADE_MARKING = "candle_chart_trade_marking"
    private const val PREF_KEY_CHIP_CHART = "chips_chart"
    /**
     * This is a key prefix. The index type's string form is appended, which gives one parameter
     * key per index type.
     */
    private const val PREF_KEY_DEFAULT_PARAMS = "chart_index_default_params_"
    private const val PREF_KEY_ADDED_INDEX_CHARTS = "added_index_charts"
    private const val PREF_KEY_ADDED_OPTION_INDEX_CHARTS = "added_option_index_charts"
    private const val PREF_KEY_MAIN_INDEX_CHARTS = "main_index_type"
    private const val PREF_KEY_MINOR_CHART_INDEX = "minor_chart_index"
    private const val PREF_KEY_MIN_HOUR_INDEX_MAIN_CHART = "min_hour_index_main_chart"
    private const val PREF_KEY_MIN_HOUR_INDEX_SUB_CHART = "min_hour_index_sub_chart"
    private const val PREF_KEY_HOLDING_PRICE = "holding_price"
    private const val PREF_KEY_US_LV2 = "pref_key_us_lv2"
    private const val PREF_KEY_TREND_LINE = "pref_key_trend_line"
    /**
     * The market string is appended to this key, so each market keeps its own tab value.
     */
    private const val PREF_KEY_MARKET_GROUP_TAB = "market_group_tab"
    /**
     * Region.getMarketString is appended to this key, so the trade-tick switch is kept per market.
     */
    private const val PREF_KEY_MARKET_TRADE_TICK = "market_trade_tick"
    private const val PREF_KEY_COMPANY_ACTION_MARKER = "company_action_marker"
    private const val PREF_KEY_PRICE_ALERT_LINE = "price_alert_line"
    /**
     * setPortraitStockChartHeight and getPortraitStockChartHeight append the account uuid to the
     * generated key, so each account keeps its own height.
     */
    private const val PREF_KEY_PORTRAIT_STOCK_CHART_HEIGHT = "portrait_stock_chart_height"  //竖屏K线高度
    private const val PREF_KEY_SHOW_DRAWED_LINE = "show_drawed_line" // 显示画线工具

    /**
     * Default name for getCandleChartStyle when nothing is stored. It must match a CandleStyle
     * constant name exactly, because the getter passes it to CandleStyle.valueOf.
     */
    var DEFAULT_CANDLE_STYLE = CandleStyle.STROKE.name

    @JvmStatic
    fun getDefaultParamsIntArray(indexType: IndexType): IntArray {
        // Takes the comma-separated string from getDefaultParams and splits it on commas into
        // ints. When nothing is stored, the input is the empty default.
        return StringUtil.getIntsByString(getDefaultParams(indexType), ",")
    }

    @JvmStatic
    fun getDefaultParams(indexType: IndexType): String {
        return PrefUtil.getString(
            PrefUtil.genKey("setting__", "$PREF_KEY_DEFAULT_PARAMS$indexType"),
            ""
        )
    }

    /**
     * The index type comes in here as a String, while getDefaultParams takes an IndexType. The two
     * reach the same key only when this String equals that IndexType's string form.
     */
    @JvmStatic
    fun setDefaultParams(params: String, indexType: String) {
        PrefUtil.putString(
            PrefUtil.genKey("setting__", "$PREF_KEY_DEFAULT_PARAMS$indexType"),
            params
        )
    }

    // 副图指标
    @JvmStatic
    fun getMinHourIndexSubChart(): IndexType {
        // Takes the first rule that has any addition item flagged "true" and strips the
        // "QuoteMinorChart-" prefix from its module name. For example, a rule with moduleName
        // "QuoteMinorChart-KDJ" and an addition item "true" yields IndexType.fromString("KDJ"). If
        // no rule is flagged, the chain passes null to IndexType.fromString.
        return getAllMinHourIndexSubChart()?.firstOrNull { rule ->
            val item = rule.addition?.firstOrNull { it.data == "true" }
            return@firstOrNull item != null
        }?.moduleName?.replace("QuoteMinorChart-", "").let { IndexType.fromString(it) }.run {
            // A NONE result, from any source, is turned into VOL, so this getter never returns
            // NONE.
            if (this == IndexType.NONE) IndexType.VOL else this
        }
    }

    // 副图指标
    private fun getAllMinHourIndexSubChart(): List<ModuleRule>? {
        // The list is stored as a JSON array, and "[]" is read when no key exists yet.
        // GsonHelper.listFromJson may return null, which callers handle with safe calls.
        return GsonHelper.listFromJson(
            PrefUtil.getString(
                PrefUtil.genKey(
                    "chart_index_",
                    PREF_KEY_MIN_HOUR_INDEX_SUB_CHART,
                ),
                "[]",
            ), ModuleRule::class.java
        )
    }

    @JvmStatic
    fun setMinHourIndexSubChart(indexName: String, sync: Boolean = false) {
        // With sync false, this overload does nothing at all.
        if (sync) {
            // All flags are cleared before one rule is set, so at most one rule ends up flagged
            // "true".
            val moduleRules = getAllMinHourIndexSubChart()
            moduleRules?.forEach {
                it.addition?.forEach { item ->
                    item.data = "false"
                }
            }
            // If no module name equals "QuoteMinorChart-" plus indexName, every flag stays
            // "false", and getMinHourIndexSubChart then takes its no-selection path.
            val rule = moduleRules
                ?.firstOrNull { it.moduleName == "QuoteMinorChart-" + indexName }
            rule?.addition?.forEach {
                it.data = "true"
            }
            moduleRules?.let {
                // The changed list is saved locally first and then pushed as a ModuleRuleListItem
                // under the "QuoteMinorChart" group.
                setMinHourIndexSubChart(it)
                BFFModel.putConfigAll(
                    ConfigAll(
                        moduleRuleList = arrayListOf(
                            ModuleRuleListItem(
                                it, "QuoteMinorChart"
                            )
                        ),
                    )
                )
            }
        }
    }

    /**
     * Replaces the whole stored minor-chart list with its JSON. It only writes locally and does
     * not call BFFModel.
     */
    @JvmStatic
    fun setMinHourIndexSubChart(moduleRules: List<ModuleRule>) {
        PrefUtil.putString(
            PrefUtil.genKey(
                "chart_index_",
                PREF_KEY_MIN_HOUR_INDEX_SUB_CHART,
            ),
            moduleRules.toJson(),
        )
    }

    // 主图指标
    @JvmStatic
    fun getMinHourIndexMainChart(): IndexType {
        // Walks the rules in stored order and returns at the first rule that has an item flagged
        // "true". The index type is taken from the module name with "QuoteMajorChart-" removed,
        // and a null module name becomes "".
        getAllMinHourIndexMainChart()?.forEach {
            it.addition?.firstOrNull { item ->
                item.data == "true"
            }?.let { additionItem ->
                val moduleName = it.moduleName?.replace("QuoteMajorChart-", "") ?: ""
                return IndexType.fromString(moduleName)
            }
        }
        // Reached when the list is empty, null or has no flagged item. Unlike the minor-chart
        // getter, nothing here turns NONE into another type.
        return IndexType.NONE_MAIN

    }

    // 主图指标
    private fun getAllMinHourIndexMainChart(): List<ModuleRule>? {
        return GsonHelper.listFromJson(
            PrefUtil.getString(
                PrefUtil.genKey(
                    "chart_index_",
                    PREF_KEY_MIN_HOUR_INDEX_MAIN_CHART,
                ),
                "[]",
            ), ModuleRule::class.java
        )
    }

    @JvmStatic
    fun setMinHourIndexMainChart(moduleRules: List<ModuleRule>) {
        // Overwrites the stored main-chart list with its JSON and does not push anything to
        // BFFModel.
        PrefUtil.putString(
            PrefUtil.genKey(
                "chart_index_", PREF_KEY_MIN_HOUR_INDEX_MAIN_CHART
            ),
            moduleRules.toJson(),
        )
    }

    @JvmStatic
    fun setMinHourIndexMainChart(indexName: String, sync: Boolean = false) {
        // This mirrors the minor-chart setter with the "QuoteMajorChart-" prefix. It does nothing
        // unless sync is true.
        if (sync) {
            // It clears every flag, flags the matching rule, saves the list and pushes it under
            // "QuoteMajorChart". If no name matches, no rule is flagged and the getter returns
            // NONE_MAIN.
            val moduleRules = getAllMinHourIndexMainChart()
            moduleRules?.forEach {
                it.addition?.forEach { item ->
                    item.data = "false"
                }
            }
            val rule = moduleRules
                ?.firstOrNull { it.moduleName == "QuoteMajorChart-" + indexName }
            rule?.addition?.forEach {
                it.data = "true"
            }
            moduleRules?.let {
                setMinHourIndexMainChart(it)
                BFFModel.putConfigAll(
                    ConfigAll(
                        moduleRuleList = arrayListOf(
                            ModuleRuleListItem(
                                it, "QuoteMajorChart"
                            )
                        ),
                    )
                )
            }
        }
    }

    /**
     * 是否主动显示美股 L2 行情
     */
    @JvmStatic
    fun isShowUsLv2(): Boolean {
        return PrefUtil.getBoolean(
            PrefUtil.genKey("setting__", PREF_KEY_US_LV2),
            false
        )
    }

    @JvmStatic
    fun setShowUsLv2(show: Boolean) {
        PrefUtil.putBoolean(
            PrefUtil.genKey("setting__", PREF_KEY_US_LV2),
            show
        )
    }


    // ----------------- 期权 start-----------------
    fun setAddedOptionIndexChart(indexs: String?) {
        // Saves the option indicator string exactly as given, with no comparison and no sync.
        PrefUtil.putString(
            PrefUtil.genKey(
                "stock_chart__",
                PREF_KEY_ADDED_OPTION_INDEX_CHARTS,
            ),
            indexs,
        )
    }

    fun getAddedOptionIndexChart(): String {
        // When nothing is stored, the default is the IV index name.
        return PrefUtil.getString(
            PrefUtil.genKey(
                "stock_chart__",
                PREF_KEY_ADDED_OPTION_INDEX_CHARTS,
            ),
            IndexType.IV.name,
        )
    }

    // ----------------- 期权 end-----------------
    /**
     * 市场分组显示类型
     */
    @JvmStatic
    fun getMarketGroupTab(market: String): Int {
        // Falls back to tab 0 when this market has no stored value.
        return PrefUtil.getInt(
            PrefUtil.genKey("setting__", PREF_KEY_MARKET_GROUP_TAB + market),
            0
        )
    }

    @JvmStatic
    fun setMarketGroupTab(market: String, tabType: Int) {
        PrefUtil.putInt(
            PrefUtil.genKey("setting__", PREF_KEY_MARKET_GROUP_TAB + market),
            tabType
        )
    }

    @JvmStatic
    fun setShowMarketTradeTick(show: Boolean, region: Region?) {
        // The nullable region is passed straight to Region.getMarketString to build the key
        // suffix, and the getter does the same. A null region therefore has its own key, whatever
        // string it maps to.
        val market = Region.getMarketString(region)
        PrefUtil.putBoolean(
            PrefUtil.genKey("setting__", PREF_KEY_MARKET_TRADE_TICK + market),
            show
        )
    }

    @JvmStatic
    fun isShowMarketTradeTick(region: Region?): Boolean {
        val market = Region.getMarketString(region)
        // When nothing is stored for the market, the trade tick is shown by default.
        return PrefUtil.getBoolean(
            PrefUtil.genKey("setting__", PREF_KEY_MARKET_TRADE_TICK + market),
            true
        )
    }

    @JvmStatic
    fun setChipChartEnabled(enabled: Boolean) {
        PrefUtil.putBoolean(
            PrefUtil.genKey("setting__", PREF_KEY_CHIP_CHART),
            enabled
        )
    }

    @JvmStatic
    fun isChipChartEnabled(): Boolean {
        return PrefUtil.getBoolean(
            PrefUtil.genKey("setting__", PREF_KEY_CHIP_CHART),
            false
        )
    }

    @JvmStatic
    fun setTrendLineEnabled(enable: Boolean) {
        PrefUtil.putBoolean(
            PrefUtil.genKey("trade_settings__", PREF_KEY_TREND_LINE),
            enable
        )
    }

    @JvmStatic
    fun isTrendLineEnabled(): Boolean {
        //默认需求是disable
        return PrefUtil.getBoolean(
            PrefUtil.genKey("trade_settings__", PREF_KEY_TREND_LINE), false
        )
    }

    @JvmStatic
    fun isShowCompanyActionMarker(show: Boolean): Boolean {
        // The argument is only the fallback used when nothing is stored. This method does not
        // write anything.
        return PrefUtil.getBoolean(
            PrefUtil.genKey("setting__", PREF_KEY_COMPANY_ACTION_MARKER),
            show
        )
    }

    @JvmStatic
    fun isShowAlertLine(): Boolean {
        return false
    }

    @JvmStatic
    fun setShowAlertLine(show: Boolean) {
        PrefUtil.putBoolean(
            PrefUtil.genKey("setting__", PREF_KEY_PRICE_ALERT_LINE),
            show
        )
    }

    @JvmStatic
    fun setShowCompanyActionMarker(show: Boolean) {
        PrefUtil.putBoolean(
            PrefUtil.genKey("setting__", PREF_KEY_COMPANY_ACTION_MARKER),
            show
        )
    }

    @JvmStatic
    fun isShowCompanyActionMarker(): Boolean {
        return false
    }

    /**
     * 控制是否显示画线工具
     * */
    @JvmStatic
    fun setShowDrawedLine(show: Boolean) {
        PrefUtil.putBoolean(
            PrefUtil.genKey("setting__", PREF_KEY_SHOW_DRAWED_LINE),
            show,
        )
    }

    /**
     * 检查是否显示画线工具
     * */
    @JvmStatic
    fun isShowDrawedLine(): Boolean {
        // Drawing tools are shown by default until setShowDrawedLine(false) is stored.
        return PrefUtil.getBoolean(
            PrefUtil.genKey("setting__", PREF_KEY_SHOW_DRAWED_LINE),
            true,
        )
    }

    @JvmStatic
    fun setPortraitStockChartHeight(height: Int) {
        // A height of 0 is ignored, so a zero value never replaces a stored height.
        if (height == 0) {
            return
        }
        PrefUtil.putInt(
            PrefUtil.genKey(
                "stock_chart__",
                PREF_KEY_PORTRAIT_STOCK_CHART_HEIGHT,
            ) + AccountKernelModel.getUuid(),
            height,
        )
    }

    @JvmStatic
    fun getPortraitStockChartHeight(): Int {
        // When no height is stored for this account, the default is 1.4 times the dimen,
        // truncated. For example, a 200 px dimen gives 280.
        return PrefUtil.getInt(
            PrefUtil.genKey(
                "stock_chart__",
                PREF_KEY_PORTRAIT_STOCK_CHART_HEIGHT,
            ) + AccountKernelModel.getUuid(),
            (ResourceUtil.getDimensionPixelSize(R.dimen.candle_index_chart_portrait_origin_height) * 1.4).toInt(),
        )
    }

    @JvmStatic
    fun setAddedIndexChart(indexs: String?, sync: Boolean = true) {
        // The current list is joined with "," and compared with the new string, so writing and
        // syncing happen only on a change. For example, stored "MACD,KDJ" compared with "MACD,KDJ"
        // skips both. When nothing is stored, the join gives "", so passing "" is also skipped. A
        // null argument never equals the join, so it is always written.
        if (getAddedIndexChart().joinToString(",") != indexs) {
            PrefUtil.putString(
                PrefUtil.genKey(
                    "stock_chart__",
                    PREF_KEY_ADDED_INDEX_CHARTS,
                ), indexs
            )
            if (sync) {
                syncChartIndexData()
            }
        }
    }

    @JvmStatic
    fun setMainChartIndex(index: String?, sync: Boolean = true) {
        // The main index is written without comparing it to the stored value. With sync true,
        // syncChartIndexData then pushes the full indicator lists again.
        PrefUtil.putString(
            PrefUtil.genKey(
                "stock_chart__",
                PREF_KEY_MAIN_INDEX_CHARTS,
            ), index
        )
        if (sync) {
            syncChartIndexData()
        }
    }

    @JvmStatic
    fun getMainChartIndex(): String {
        return PrefUtil.getString(
            PrefUtil.genKey(
                "stock_chart__",
                PREF_KEY_MAIN_INDEX_CHARTS,
            ),
            "MA", // 默认为 MA
        )
    }

    @JvmStatic
    fun setMinorChartIndex(index: String?, sync: Boolean = true) {
        // The key carries the _pro or _lite suffix, so each version keeps its own minor-chart
        // choice.
        PrefUtil.putString(
            PrefUtil.genKey(
                "stock_chart__",
                PREF_KEY_MINOR_CHART_INDEX,
            ) + getVersionSuffix(), index
        )
        if (sync) {
            syncChartIndexData()
        }
    }

    @JvmStatic
    fun getShowMinorChart(): String {
        // When nothing is stored for the current version, the default is VOL for pro and NONE for
        // lite.
        return PrefUtil.getString(
            PrefUtil.genKey(
                "stock_chart__", PREF_KEY_MINOR_CHART_INDEX
            ) + getVersionSuffix(),
            if (BaseUIPrefs.isProVersion()) IndexType.VOL.name else IndexType.NONE.name
        )
    }

    @JvmStatic
    fun isShowMinorChart(): Boolean = getShowMinorChart() != IndexType.NONE.name

    @JvmStatic
    fun getAddedIndexChart(): List<String> {
        val indexString = PrefUtil.getString(
            PrefUtil.genKey(
                "stock_chart__",
                PREF_KEY_ADDED_INDEX_CHARTS,
            ),
            "",
        )
        // Splitting an empty string gives a list with one empty string, not an empty list. Names
        // keep the order in which they were stored.
        return indexString.split(",")
    }

    private const val PREF_KEY_SETTING_CANDLE_CHART_STYLE = "setting_candle_chart_style"
    private const val PREF_KEY_CHART_RIGHT = "pref_key_chart_right"
    private const val PREF_KEY_MAGIC_POINT = "pref_key_magic_point"

    @JvmStatic
    fun setMagicPointEnabled(enable: Boolean) {
        PrefUtil.putBoolean(
            PrefUtil.genKey("trade_settings__", PREF_KEY_MAGIC_POINT), enable
        )
    }

    @JvmStatic
    fun isMagicPointEnabled(): Boolean {
        return PrefUtil.getBoolean(
            PrefUtil.genKey("trade_settings__", PREF_KEY_MAGIC_POINT), false
        )
    }

    @JvmStatic
    fun setChartPriceRight(right: Right) {
        // Stores the right's syncOption string, which getChartPriceRight reads back through
        // Right.fromString.
        PrefUtil.putString(
            PrefUtil.genKey(
                "trade_settings__",
                PREF_KEY_CHART_RIGHT,
            ), right.syncOption
        )
    }

    @JvmStatic
    fun getChartPriceRight(): Right {
        val value = PrefUtil.getString(
            PrefUtil.genKey(
                "trade_settings__",
                PREF_KEY_CHART_RIGHT,
            ), ""
        )
        // An empty or missing value gives Right.DEFAULT without calling Right.fromString.
        return if (TextUtils.isEmpty(value)) Right.DEFAULT else Right.fromString(value)
    }

    private fun getVersionSuffix(): String {
        // Chosen from BaseUIPrefs.isProVersion each time it is called, so the active key changes
        // whenever the version flag changes.
        return if (BaseUIPrefs.isProVersion()) {
            "_pro"
        } else {
            "_lite"
        }
    }

    @JvmStatic
    fun isShowCostPrice(): Boolean {
        return PrefUtil.getBoolean(
            PrefUtil.genKey(
                "setting__",
                PREF_KEY_HOLDING_PRICE,
            ),
            false,
        )
    }

    @JvmStatic
    fun isShowCostPrice(show: Boolean): Boolean {
        // The argument is only the default used when nothing is stored, and nothing is written.
        return PrefUtil.getBoolean(
            PrefUtil.genKey(
                "setting__",
                PREF_KEY_HOLDING_PRICE,
            ), show
        )
    }

    @JvmStatic
    fun setShowCostPrice(show: Boolean) {
        PrefUtil.putBoolean(
            PrefUtil.genKey(
                "setting__",
                PREF_KEY_HOLDING_PRICE,
            ), show
        )
    }

    @JvmStatic
    fun isDrawCandleChartGap(): Boolean {
        return PrefUtil.getBoolean(
            PrefUtil.genKey(
                "setting__",
                PREF_CANDLE_CHART_GAP,
            ), false
        )
    }

    @JvmStatic
    fun setDrawCandleChartGap(drawGap: Boolean) {
        PrefUtil.putBoolean(
            PrefUtil.genKey(
                "setting__",
                PREF_CANDLE_CHART_GAP,
            ), drawGap
        )
    }

    @JvmStatic
    fun isDrawTradeMarking(): Boolean {
        // Trade markings are drawn by default when nothing is stored.
        return PrefUtil.getBoolean(
            PrefUtil.genKey(
                "setting__",
                PREF_CANDLE_CHART_TRADE_MARKING,
            ), true
        )
    }

    @JvmStatic
    fun isDrawTradeMarking(show: Boolean): Boolean {
        // The argument is only the fallback for a missing key. The stored value still wins when
        // one exists.
        return PrefUtil.getBoolean(
            PrefUtil.genKey(
                "setting__",
                PREF_CANDLE_CHART_TRADE_MARKING,
            ), show
        )
    }

    @JvmStatic
    fun setDrawTradeMarking(isDraw: Boolean) {
        PrefUtil.putBoolean(
            PrefUtil.genKey(
                "setting__",
                PREF_CANDLE_CHART_TRADE_MARKING,
            ), isDraw
        )
    }

    @JvmStatic
    fun getCandleChartStyle(): CandleStyle {
        val name = PrefUtil.getString(
            PrefUtil.genKey(
                "account__",
                PREF_KEY_SETTING_CANDLE_CHART_STYLE,
            ), DEFAULT_CANDLE_STYLE
        )
        // CandleStyle.valueOf needs an exact constant name. A stored or default string that
        // matches no constant makes it throw.
        return CandleStyle.valueOf(name)
    }

    @JvmStatic
    fun setCandleChartStyle(style: CandleStyle) {
        PrefUtil.putString(
            PrefUtil.genKey("account__", PREF_KEY_SETTING_CANDLE_CHART_STYLE),
            style.name
        )
    }


    /**
     * Rebuilds the full main and minor indicator lists from local settings and pushes them in one
     * ConfigAll. The setters call it when sync is true.
     */
    fun syncChartIndexData() {
        val allIndexs = ChartIndex.allChartIndexs
        // Splits every known index into main indexes (key true) and minor indexes (key false).
        val indexPairGroup = allIndexs.groupBy {
            it.isMain
        }
        val showMinorIndex = mutableListOf<ChartIndicatrix>()
        val showMainIndex = mutableListOf<ChartIndicatrix>()
        //主图指标
        val mainIndexs = indexPairGroup[true]
        mainIndexs?.forEach {
            // Each main index is converted with the currently stored main index name, so the
            // conversion can mark which one is selected.
            showMainIndex.addAll(it.toMainChartIndicatrix(getMainChartIndex()))
        }

        //我的指标
        val addedIndexChart = getAddedIndexChart()

        //副图指标
        val minorChartIndex = getShowMinorChart()
        val indexType = IndexType.fromString(minorChartIndex)
        val showMinorChartIndex =
            ChartIndex.getChartIndex(indexType)
        // The selected minor index always goes first, marked true.
        showMinorIndex.addAll(showMinorChartIndex.toChartIndicatrix(true))
        //已添加顺序
        addedIndexChart.forEach { name ->
            indexPairGroup[false]?.filter {
                it.indexType.name == name && it.indexType != indexType
            }?.forEach {
                showMinorIndex.addAll(it.toChartIndicatrix(addedIndexChart.contains(name)))
            }
        }
        // Last come the minor indexes that are neither added nor selected, marked false. For
        // example, added "A,B", selected B and minor indexes A, B, C give B(true), A(true),
        // C(false).
        indexPairGroup[false]?.filter {
            !addedIndexChart.contains(it.indexType.name)
        }?.filter {
            it.indexType != IndexType.fromString(minorChartIndex)
        }?.forEach {
            showMinorIndex.addAll(it.toChartIndicatrix(false))
        }

        val items = ConfigAll(
            majorChartIndicatrix = showMainIndex,
            minorChartIndicatrix = showMinorIndex,
        )

        // Only the two indicator lists are filled here. The other ConfigAll fields are left at
        // their constructor defaults.
        BFFModel.putConfigAll(items)
    }
}
