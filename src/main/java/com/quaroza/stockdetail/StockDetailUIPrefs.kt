/*
 * Reads and writes stock-detail screen settings through PrefUtil, with each getter and setter pair
 * sharing one key. Some keys come from PrefUtil.genKey with a section prefix, and some have the
 * account uuid or a stock symbol appended. Values are stored as booleans, ints, floats, enum names
 * or Gson JSON. The largest part keeps per-region, per-edition (Pro or Lite) lists of
 * StockDetailModuleItem as JSON: it seeds defaults when none are stored, filters the visible
 * module types and flattens the lists into QuoteDetailModule records. Every Cn region is folded
 * into Region.CN before a key is built, so all of them share one module config.
 */
package com.quaroza.stockdetail

import android.text.TextUtils
import base.stock.data.ChartPeriod
import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.toJson
import base.stock.tools.data.clearAndAddAll
import base.stock.tools.io.PrefUtil
import com.google.gson.reflect.TypeToken
import com.quaroza.common.PtrAnimationConfSet
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.config.QuoteDetailModule
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stockdetail.data.StockDetailModule
import com.quaroza.stockdetail.data.StockDetailModuleItem
import com.quaroza.stockdetail.data.TradeBtnStyle

/**
 * Stateless holder: every value lives in PrefUtil, so calls from anywhere see the same data, and a
 * setter takes effect on the next getter call.
 */
object StockDetailUIPrefs {

    // <editor-fold desc="期权">

    private const val PREF_KEY_OPTION_INDEX_CHARTS = "option_index_charts"
    /** 期权详情页是否展开 */
    @JvmStatic
    fun isOptionIndexExpanded() = false

    @JvmStatic
    fun setOptionIndexExpand(isExpand: Boolean) {
        PrefUtil.putBoolean(PrefUtil.genKey("stock_chart__", PREF_KEY_OPTION_INDEX_CHARTS), isExpand)
    }

    // </editor-fold>

    private const val PREF_KEY_ASK_BID_BAR = "ask_bid_bar"

    /**
     * Defaults to true, so the ask/bid bar shows until the user turns it off.
     */
    fun isShowAskBidBar() = PrefUtil.getBoolean(
        PrefUtil.genKey("setting__", PREF_KEY_ASK_BID_BAR), true
    )

    fun setShowAskBidBar(show: Boolean) {
        PrefUtil.putBoolean(
            PrefUtil.genKey("setting__", PREF_KEY_ASK_BID_BAR), show
        )
    }

    private const val PREF_KEY_EXPOSURE_CLOSED = "exposure_closed"

    /**
     * Clears the accumulated closed-links string by overwriting it with an empty string, so
     * addExposureNewsClosed starts again from nothing.
     */
    fun resetExposureNewsClosed() {
        PrefUtil.putString(
            PrefUtil.genKey("messages__", PREF_KEY_EXPOSURE_CLOSED),
            ""
        )
    }

    /**
     * Returns every link added since the last reset, joined end to end, or "" when none was added.
     */
    fun getExposureNewsClosed(): String {
        return PrefUtil.getString(
            PrefUtil.genKey("messages__", PREF_KEY_EXPOSURE_CLOSED), ""
        )
    }

    /**
     * Appends with no separator: stored "a" plus link "b" becomes "ab". A null link appends the
     * text "null" under Kotlin string concatenation.
     */
    fun addExposureNewsClosed(link: String?) {
        PrefUtil.putString(
            PrefUtil.genKey("messages__", PREF_KEY_EXPOSURE_CLOSED),
            getExposureNewsClosed() + link
        )
    }

    private const val PREF_KEY_TRADE_SHARE_EXPOSURE_CLOSED = "trade_share_exposure_closed"
    /**
     * Stored as a JSON object mapping symbol to tweet id. When GsonHelper yields null, as for the
     * "" default, a new empty mutable map is returned, so callers may always write into the
     * result.
     */
    fun getTradeShareExposureClosed(): MutableMap<String, String> {
        val json = PrefUtil.getString(PrefUtil.genKey("messages__", PREF_KEY_TRADE_SHARE_EXPOSURE_CLOSED), "")
        val type = object : TypeToken<MutableMap<String, String>>() {}.type
        return GsonHelper.fromJson(json, type) ?: mutableMapOf()
    }

    /**
     * Read-modify-write of the whole map: a symbol holds one tweet id, and a second call for the
     * same symbol replaces the earlier id. If serialisation yields null, "" is stored, which reads
     * back as an empty map.
     */
    fun addTradeShareExposureClosed(symbol: String, tweetId: String) {
        val data = getTradeShareExposureClosed()
        data[symbol] = tweetId
        PrefUtil.putString(PrefUtil.genKey("messages__", PREF_KEY_TRADE_SHARE_EXPOSURE_CLOSED), GsonHelper.toJson(data) ?: "")
    }

    private const val HOLIDAY_FILE_PREFERENCE_CONF = "holiday_file_preference_conf"

    /**
     * Stores the whole config set as one JSON string under the "animation__" prefix;
     * getPtrAnimationConf parses it back into the same class.
     */
    @JvmStatic
    fun putPtrAnimationConf(conf: PtrAnimationConfSet?) {
        PrefUtil.putString(PrefUtil.genKey("animation__", HOLIDAY_FILE_PREFERENCE_CONF), GsonHelper.toJson(conf))
    }

    @JvmStatic
    fun getPtrAnimationConf(): PtrAnimationConfSet? {
        val json = PrefUtil.getString(PrefUtil.genKey("animation__", HOLIDAY_FILE_PREFERENCE_CONF), "")
        return GsonHelper.fromJson(json, PtrAnimationConfSet::class.java)
    }

    // <editor-fold desc="个股详情 - 双滑块slideView - start&end">
    private const val PREF_KEY_OPTION_IV_SEEK_BAR_START = "double_slide_seek_bar_start"
    private const val PREF_KEY_OPTION_IV_SEEK_BAR_END = "double_slide_seek_bar_end"

    /**
     * Both seek-bar positions are keyed by the current account uuid, so each account keeps its own
     * value. -1 means nothing has been saved for that account yet.
     */
    fun getOptionDetailDoubleSeekBarStart() = PrefUtil.getInt(
        PrefUtil.genKey(PREF_KEY_OPTION_IV_SEEK_BAR_START, AccountKernelModel.getUuid()), -1
    )

    fun getOptionDetailDoubleSeekBarEnd() = PrefUtil.getInt(
        PrefUtil.genKey(PREF_KEY_OPTION_IV_SEEK_BAR_END, AccountKernelModel.getUuid()), -1
    )

    /**
     * Writes under the uuid key active at call time; after an account switch, the getters read the
     * other account's slot.
     */
    fun setOptionDetailDoubleSeekBarStart(start: Int) {
        PrefUtil.putInt(
            PrefUtil.genKey(PREF_KEY_OPTION_IV_SEEK_BAR_START, AccountKernelModel.getUuid()), start
        )
    }

    fun setOptionDetailDoubleSeekBarEnd(end: Int) {
        PrefUtil.putInt(
            PrefUtil.genKey(PREF_KEY_OPTION_IV_SEEK_BAR_END, AccountKernelModel.getUuid()), end
        )
    }

    // <editor-fold desc="个股详情 - 期权 - 双滑块slideView - low&high">
    private const val PREF_KEY_OPTION_IV_SEEK_BAR_LOW = "double_slide_seek_bar_low"
    private const val PREF_KEY_OPTION_IV_SEEK_BAR_HIGH = "double_slide_seek_bar_high"

    /**
     * Float variant of the slider range, also per account uuid, with -1F as the "not saved"
     * default.
     */
    fun getOptionDetailDoubleSeekBarLow() = PrefUtil.getFloat(
        PrefUtil.genKey(PREF_KEY_OPTION_IV_SEEK_BAR_LOW, AccountKernelModel.getUuid()), -1F
    )

    fun getOptionDetailDoubleSeekBarHigh() = PrefUtil.getFloat(
        PrefUtil.genKey(PREF_KEY_OPTION_IV_SEEK_BAR_HIGH, AccountKernelModel.getUuid()), -1F
    )

    fun setOptionDetailDoubleSeekBarLow(low: Float) {
        PrefUtil.putFloat(
            PrefUtil.genKey(PREF_KEY_OPTION_IV_SEEK_BAR_LOW, AccountKernelModel.getUuid()), low
        )
    }

    fun setOptionDetailDoubleSeekBarHigh(high: Float) {
        PrefUtil.putFloat(
            PrefUtil.genKey(PREF_KEY_OPTION_IV_SEEK_BAR_HIGH, AccountKernelModel.getUuid()), high
        )
    }

    // </editor-fold>

    // <editor-fold desc="个股详情 - 轮播">

    private const val PREF_KEY_SHOWN_BOTTOM_CAROUSE = "shown_bottom_carouse"
    /**
     * Carousel is shown by default (true) until showDetailCarouse(false) is stored.
     */
    @JvmStatic
    fun isShowDetailCarouse(): Boolean {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_SHOWN_BOTTOM_CAROUSE), true)
    }

    @JvmStatic
    fun showDetailCarouse(isShow: Boolean) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_SHOWN_BOTTOM_CAROUSE), isShow)
    }

    // </editor-fold>

    // <editor-fold desc="期权链 - 统计信息显示">

    private const val PREF_KEY_OPTION_CHAIN_STATISTICS = "pref_key_option_chain_statistics"

    /**
     * Option-chain statistics are shown by default (true) until switched off.
     */
    fun isShowOptionChainStatistics(): Boolean {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_OPTION_CHAIN_STATISTICS), true)
    }

    fun setOptionChainStatisticsShow(show: Boolean) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_OPTION_CHAIN_STATISTICS), show)
    }

    // </editor-fold>

    // <editor-fold desc="交易按钮">

    private val PREF_KEY_TRADE_BTN_STYLE = PrefUtil.genKey("setting__", "pref_key_trade_btn_style")

    /**
     * The style is stored by enum name. On the first run the stored value is "", and Enum.valueOf
     * throws for "" or for any name that no longer matches a constant. The catch turns either case
     * into TradeBtnStyle.Trade.
     */
    @JvmStatic
    fun getTradeBtnStyle(): TradeBtnStyle {
        try {
            val value = PrefUtil.getString(PREF_KEY_TRADE_BTN_STYLE, "")
            return TradeBtnStyle.valueOf(value)
        } catch (e: Exception) {
            return TradeBtnStyle.Trade
        }
    }

    /**
     * Stores style.name so that valueOf in getTradeBtnStyle can rebuild the constant; renaming an
     * enum constant makes old stored values fall back to Trade.
     */
    fun setTradeBtnStyle(style: TradeBtnStyle) {
        PrefUtil.putString(PREF_KEY_TRADE_BTN_STYLE, style.name)
    }

    // </editor-fold>

    // <editor-fold desc="个股详情 - 期权 - 分时 period">

    private const val PREF_KEY_OPTION_PERIOD = "option_period"

    /**
     * An empty stored name means hourMinute. Otherwise ChartPeriod.valueOf parses the name, and an
     * unknown name makes it throw, which is not caught here. A parsed period outside the six
     * listed ones is replaced by hourMinute on read: stored dayK comes back as dayK, and any other
     * ChartPeriod comes back as hourMinute.
     */
    @JvmStatic
    fun getOptionPeriod(): ChartPeriod {
        val valueName = PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_OPTION_PERIOD), "")
        val value = if (TextUtils.isEmpty(valueName)) ChartPeriod.hourMinute else ChartPeriod.valueOf(valueName)
        return if (!listOf(
                ChartPeriod.hourMinute,
                ChartPeriod.dayK,
                ChartPeriod.oneMinute,
                ChartPeriod.fiveMinutes,
                ChartPeriod.thirtyMinutes,
                ChartPeriod.sixtyMinutes
            ).contains(value)
        ) {
            ChartPeriod.hourMinute
        } else value
    }

    @JvmStatic
    fun setOptionPeriod(period: ChartPeriod) {
        // Accepts any period; the restriction to the six allowed periods is applied only when
        // getOptionPeriod reads the value back.
        PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_OPTION_PERIOD), period.name)
    }

    // </editor-fold>

    // <editor-fold desc="IPO 开盘语音提示">

    fun getIPOVoiceAlert(symbol: String): Boolean {
        // Key is the raw prefix plus the symbol, without genKey, so every symbol has its own flag,
        // defaulting to false.
        return PrefUtil.getBoolean(PREF_KEY_IPO_VOICE_ALERT_ + symbol, false)
    }

    fun setIPOVoiceAlert(symbol: String, value: Boolean) {
        PrefUtil.putBoolean(PREF_KEY_IPO_VOICE_ALERT_ + symbol, value)
    }

    private const val PREF_KEY_IPO_VOICE_ALERT_ = "ipo_voice_alert_"

    // </editor-fold>

    // <editor-fold desc="个股详情 - 主板模块显隐配置">

    private const val PREF_KEY_STOCK_DETAIL_SEQUENCE = "pref_key_stock_detail_sequence"

    /**
     * Uses the current edition from BaseUIPrefs.isProVersion(). When nothing is stored, or the
     * JSON parses to null or an empty list, defaults are built for the folded region and saved at
     * once, so later calls and genPostData see them. The folded region is used for both the
     * defaults and the key.
     */
    fun getStockDetailModuleConfig(originalRegion: Region): List<StockDetailModuleItem> {
        val region = if (originalRegion.isCn()) Region.CN else originalRegion
        val configString = getStockDetailModuleConfigString(region)
        val items = GsonHelper.listFromJson(configString, StockDetailModuleItem::class.java)
        if (items.isNullOrEmpty()) {
            val conf = StockDetailUIPrefs.getDefaultModuleConfig(region)
            setStockDetailModuleConfig(conf, region)
            return conf
        }
        return items
    }

    /**
     * Builds the prefix, then the region name, then "_pro" for Pro only, then "_" and the account
     * uuid. Region US in Pro gives "pref_key_stock_detail_sequenceUS_pro_" followed by the uuid;
     * Lite drops "_pro". A Cn region always uses the CN name.
     */
    private fun getStockDetailModuleKey(
        originalRegion: Region,
        isPro: Boolean
    ): String {
        val region = if (originalRegion.isCn()) Region.CN else originalRegion
        return (PREF_KEY_STOCK_DETAIL_SEQUENCE + region.name
                + (if (isPro) "_pro" else "")
                + "_" + AccountKernelModel.getUuid())
    }

    const val PREF_KEY_STOCK_DETAIL_TAB = "pref_key_stock_detail_tab"

    /**
     * 本地配置中可见的模块类型
     * */
    @JvmStatic
    fun getVisibleStockDetailModuleConfigByVersion(
        region: Region,
        isPro: Boolean
    ): List<StockDetailModule>? {
        // Returns null when the stored list does not parse, and never seeds defaults, unlike
        // getStockDetailModuleConfig. Otherwise it keeps items that have display set and a
        // non-null type, in stored order, and returns their types as a new ArrayList.
        var items = getStockDetailModuleConfigByVersion(region, isPro)
        var result: List<StockDetailModule>? = null
        if (items != null) {
            result =
                ArrayList(items.filter { it.display && it.type != null }.map { it.type!! }.toList())
        }
        return result
    }

    /**
     * Takes the edition explicitly rather than from BaseUIPrefs, so both the Pro and the Lite
     * lists of one region can be read regardless of the running edition.
     */
    private fun getStockDetailModuleConfigByVersion(
        region: Region,
        isPro: Boolean
    ): List<StockDetailModuleItem>? {
        val key = getStockDetailModuleKey(region, isPro)
        return GsonHelper.listFromJson(PrefUtil.getString(key, ""), StockDetailModuleItem::class.java)
    }

    /**
     * Writes the list as JSON under the key for the given edition, which need not be the running
     * one.
     */
    fun setStockDetailModuleConfig(configs: List<StockDetailModuleItem>, region: Region, isPro: Boolean) {
        PrefUtil.putString(getStockDetailModuleKey(region, isPro), configs.toJson())
    }

    /**
     * Same as the three-argument overload, with the edition taken from BaseUIPrefs.isProVersion()
     * at call time.
     */
    fun setStockDetailModuleConfig(configs: List<StockDetailModuleItem>, region: Region) {
        PrefUtil.putString(
            getStockDetailModuleKey(region, BaseUIPrefs.isProVersion()),
            configs.toJson()
        )
    }

    /**
     * Raw stored JSON for the running edition, or "" when nothing has been saved.
     */
    fun getStockDetailModuleConfigString(region: Region): String {
        return PrefUtil.getString(
            getStockDetailModuleKey(region, BaseUIPrefs.isProVersion()), ""
        )
    }

    /**
     * 获取默认的显隐配置数据table
     *
     * @param region 市场
     */
    fun getDefaultModuleConfig(region: Region): List<StockDetailModuleItem> {
        // Starts from every StockDetailModule constant. A module is visible by default if its
        // defaultShowAtLiteWhenStock flag is set, the app is in Pro edition, or the region is a
        // futures market, so in Pro or futures every module starts visible, while on a Lite stock
        // page only flagged modules do. Later steps only remove items or replace the whole list.
        val modules = StockDetailModule.values()
        val items = modules.map { StockDetailModuleItem(it, it.defaultShowAtLiteWhenStock || BaseUIPrefs.isProVersion() || region.isFuture()) }.toMutableList()
        if (region.isUs()) {
            // The US list drops the warrant entry and the HK broker queue.
            items.removeAll { it.type == StockDetailModule.WAR_ENTER || it.type == StockDetailModule.HK_ASK_BID_BROKERS }
        } else if (region.isHk()) {
            items.removeAll { it.type == StockDetailModule.US_DEPTH_BIG_ORDER }
        } else if (region.isDigiccy()) {
            // 虚拟货币
            items.clearAndAddAll(getCryptoStockDetailModule())
        }

        // 非虚拟货币市场移除虚拟货币模块
        if (!region.isDigiccy()) {
            // Runs after the region branches: crypto modules are dropped everywhere except digiccy
            // regions, whose list was just replaced by the crypto-only set and so keeps
            // CRYPTO_INFO.
            items.removeAll { it.type == StockDetailModule.CRYPTO_INFO || it.type == StockDetailModule.CRYPTO_POPULAR_LIST }
        }
        return items
    }

    /**
     * 获取本地写死的配置，忽略用户的配置
     */
    fun getLocalStockDetailModuleConfig(region: Region): List<StockDetailModuleItem> {
        // Fixed list of four modules, all visible; region is not read, and nothing is stored.
        return mutableListOf<StockDetailModuleItem>().apply {
            add(StockDetailModuleItem(StockDetailModule.STATS, true))
            add(StockDetailModuleItem(StockDetailModule.COMPANY_PROFILE, true))
            add(StockDetailModuleItem(StockDetailModule.ORDER_BOOK, true))
            add(StockDetailModuleItem(StockDetailModule.PRICES_VOLUMES, true))
        }
    }

    /**
     * The base crypto set is STATS, POSITION_ORDER and CRYPTO_INFO. The popular list is added only
     * when the personalize rule returns exactly true, since "== true" treats null and false alike.
     * Every returned item is visible.
     */
    private fun getCryptoStockDetailModule(): List<StockDetailModuleItem> {
        val modules = mutableListOf(
            StockDetailModule.STATS,
            StockDetailModule.POSITION_ORDER,
            StockDetailModule.CRYPTO_INFO
        )
        if (KernelService.getAndroidService().getPersonalizeRuleData("CryptosPopularList") == true) {
            modules.add(StockDetailModule.CRYPTO_POPULAR_LIST)
        }
        return modules.map { StockDetailModuleItem(it, true) }
    }

    /**
     * Reads the stored Pro and Lite configs for US, HK, SI, AU, UK and CN without seeding
     * defaults. A config that does not parse contributes nothing. Output order is fixed: region by
     * region as listed, with Pro before Lite inside each region.
     */
    fun genPostData(): MutableList<QuoteDetailModule> {
        val result = mutableListOf<QuoteDetailModule>()
        val usPro = getStockDetailModuleConfigByVersion(Region.US, true)
        val usLite = getStockDetailModuleConfigByVersion(Region.US, false)
        val hkPro = getStockDetailModuleConfigByVersion(Region.HK, true)
        val hkLite = getStockDetailModuleConfigByVersion(Region.HK, false)
        val sgPro = getStockDetailModuleConfigByVersion(Region.SI, true)
        val sgLite = getStockDetailModuleConfigByVersion(Region.SI, false)
        val auPro = getStockDetailModuleConfigByVersion(Region.AU, true)
        val auLite = getStockDetailModuleConfigByVersion(Region.AU, false)
        val ukPro = getStockDetailModuleConfigByVersion(Region.UK, true)
        val ukLite = getStockDetailModuleConfigByVersion(Region.UK, false)
        val cnPro = getStockDetailModuleConfigByVersion(Region.CN, true)
        val cnLite = getStockDetailModuleConfigByVersion(Region.CN, false)

        // Every stored item must carry a non-null type, because "!!" throws for a null type. Three
        // US Pro items followed by two HK Lite items give five records, US first, each marked
        // removable with visible copied from display.
        if (usPro != null) {
            result.addAll(usPro.map {
                QuoteDetailModule(
                    edition = "Pro",
                    market = Region.US.name,
                    name = it.type!!.name,
                    removable = true,
                    visible = it.display
                )
            })
        }
        // Same mapping for US Lite; only the edition string differs.
        if (usLite != null) {
            result.addAll(usLite.map {
                QuoteDetailModule(
                    edition = "Lite",
                    market = Region.US.name,
                    name = it.type!!.name,
                    removable = true,
                    visible = it.display
                )
            })
        }
        // HK blocks follow US, so HK records always come after every US record in the result.
        if (hkPro != null) {
            result.addAll(hkPro.map {
                QuoteDetailModule(
                    edition = "Pro",
                    market = Region.HK.name,
                    name = it.type!!.name,
                    removable = true,
                    visible = it.display
                )
            })
        }
        if (hkLite != null) {
            result.addAll(hkLite.map {
                QuoteDetailModule(
                    edition = "Lite",
                    market = Region.HK.name,
                    name = it.type!!.name,
                    removable = true,
                    visible = it.display
                )
            })
        }
        // SI is the region whose records carry market name "SI" in the posted data.
        if (sgPro != null) {
            result.addAll(sgPro.map {
                QuoteDetailModule(
                    edition = "Pro",
                    market = Region.SI.name,
                    name = it.type!!.name,
                    removable = true,
                    visible = it.display
                )
            })
        }
        if (sgLite != null) {
            result.addAll(sgLite.map {
                QuoteDetailModule(
                    edition = "Lite",
                    market = Region.SI.name,
                    name = it.type!!.name,
                    removable = true,
                    visible = it.display
                )
            })
        }
        if (auPro != null) {
            result.addAll(auPro.map {
                QuoteDetailModule(
                    edition = "Pro",
                    market = Region.AU.name,
                    name = it.type!!.name,
                    removable = true,
                    visible = it.display
                )
            })
        }
        if (auLite != null) {
            result.addAll(auLite.map {
                QuoteDetailModule(
                    edition = "Lite",
                    market = Region.AU.name,
                    name = it.type!!.name,
                    removable = true,
                    visible = it.display
                )
            })
        }
        if (ukPro != null) {
            result.addAll(ukPro.map {
                QuoteDetailModule(
                    edition = "Pro",
                    market = Region.UK.name,
                    name = it.type!!.name,
                    removable = true,
                    visible = it.display
                )
            })
        }
        if (ukLite != null) {
            result.addAll(ukLite.map {
                QuoteDetailModule(
                    edition = "Lite",
                    market = Region.UK.name,
                    name = it.type!!.name,
                    removable = true,
                    visible = it.display
                )
            })
        }
        // CN covers every Cn region, since configs are only ever stored under the folded CN key.
        if (cnPro != null) {
            result.addAll(cnPro.map {
                QuoteDetailModule(
                    edition = "Pro",
                    market = Region.CN.name,
                    name = it.type!!.name,
                    removable = true,
                    visible = it.display
                )
            })
        }
        if (cnLite != null) {
            result.addAll(cnLite.map {
                QuoteDetailModule(
                    edition = "Lite",
                    market = Region.CN.name,
                    name = it.type!!.name,
                    removable = true,
                    visible = it.display
                )
            })
        }
        return result
    }

    /**
     * Single-region form of genPostData. A Cn region is folded to CN first, so it reads the same
     * keys that getStockDetailModuleConfig writes. The result holds Pro records, then Lite
     * records, and is empty when neither list is stored.
     */
    fun getPostDataByRegion(originalRegion: Region): MutableList<QuoteDetailModule> {
        val region = if (originalRegion.isCn()) Region.CN else originalRegion
        val result = mutableListOf<QuoteDetailModule>()
        val pro = getStockDetailModuleConfigByVersion(region, true)
        val lite = getStockDetailModuleConfigByVersion(region, false)
        if (pro != null) {
            result.addAll(pro.map {
                QuoteDetailModule(
                    edition = "Pro",
                    market = region.name,
                    name = it.type!!.name,
                    removable = true,
                    visible = it.display
                )
            })
        }
        if (lite != null) {
            result.addAll(lite.map {
                QuoteDetailModule(
                    edition = "Lite",
                    market = region.name,
                    name = it.type!!.name,
                    removable = true,
                    visible = it.display
                )
            })
        }
        return result
    }
    // </editor-fold>

    private const val PREF_KEY_STOCK_HK_SPLIT_ = "pref_key_stock_hk_split_"

    // <editor-fold desc="港股分红拆股提示是否展示">

    fun setHkSplitClose(symbol: String) {
        // Once the HK split notice is closed for a symbol, the flag stays true; nothing in this
        // object sets it back to false.
        PrefUtil.putBoolean(PREF_KEY_STOCK_HK_SPLIT_ + symbol, true)
    }

    fun getHkSplitClose(symbol: String): Boolean {
        return PrefUtil.getBoolean(PREF_KEY_STOCK_HK_SPLIT_ + symbol, false)
    }

    // </editor-fold>

    private const val PREF_KEY_STOCK_FINANCE_COMPARE = "pref_key_stock_finance_compare"
    fun setFinanceCompare(isOpen: Boolean) {
        // The finance-compare switch lives under the "stock_detail__" prefix and defaults to off
        // (false).
        PrefUtil.putBoolean(PrefUtil.genKey("stock_detail__", PREF_KEY_STOCK_FINANCE_COMPARE), isOpen)
    }

    @JvmStatic
    fun isFinanceCompare(): Boolean {
        return PrefUtil.getBoolean(PrefUtil.genKey("stock_detail__", PREF_KEY_STOCK_FINANCE_COMPARE), false)
    }

    // <editor-fold desc="期权详情底部按钮 - 多腿">
    fun getOptionDetailBottomButtonsMultiLegAnimCount(): Int {
        // Defaults to 0. The setter stores whatever count it is given, so counting up is the
        // caller's job: read, add one, write.
        return PrefUtil.getInt(PREF_KEY_OPTION_DETAIL_BOTTOM_BUTTONS_MULTI_LEG_ANIM_COUNT, 0)
    }

    fun setOptionDetailBottomButtonsMultiLegAnimCount(count: Int) {
        PrefUtil.putInt(PREF_KEY_OPTION_DETAIL_BOTTOM_BUTTONS_MULTI_LEG_ANIM_COUNT, count)
    }

    fun isNeedShowOptionDetailBottomButtonsMultiLegRedDot(): Boolean {
        // The red dot shows by default (true) until
        // setNeedShowOptionDetailBottomButtonsMultiLegRedDot(false) is stored.
        return PrefUtil.getBoolean(PREF_KEY_NEED_SHOW_OPTION_DETAIL_BOTTOM_BUTTONS_MULTI_LEG_RED_DOT, true)
    }

    fun setNeedShowOptionDetailBottomButtonsMultiLegRedDot(need: Boolean) {
        PrefUtil.putBoolean(PREF_KEY_NEED_SHOW_OPTION_DETAIL_BOTTOM_BUTTONS_MULTI_LEG_RED_DOT, need)
    }

    private const val PREF_KEY_OPTION_DETAIL_BOTTOM_BUTTONS_MULTI_LEG_ANIM_COUNT = "pref_key_option_detail_bottom_buttons_multi_leg_anim_count"
    private const val PREF_KEY_NEED_SHOW_OPTION_DETAIL_BOTTOM_BUTTONS_MULTI_LEG_RED_DOT = "pref_key_need_show_option_detail_bottom_buttons_multi_leg_red_dot"

    // </editor-fold>

    fun isNeedRemindAccessFracShareDialogBeforeTrade() = PrefUtil.getBoolean(PREF_KEY_NEED_REMIND_ACCESS_FRAC_SHARE_DIALOG_BEFORE_TRADE, true)

    /**
     * The fractional-share reminder defaults to true, so the dialog is due until this is called
     * with false.
     */
    fun setNeedRemindAccessFracShareDialogBeforeTrade(needRemind: Boolean) {
        PrefUtil.putBoolean(PREF_KEY_NEED_REMIND_ACCESS_FRAC_SHARE_DIALOG_BEFORE_TRADE, needRemind)
    }

    private const val PREF_KEY_NEED_REMIND_ACCESS_FRAC_SHARE_DIALOG_BEFORE_TRADE = "need_remind_access_frac_share_dialog_before_trade"


    /**
     * Key is computed once, when the object is first initialised, under the "setting__" prefix.
     */
    private val PREF_KEY_COMBO_ANALYSIS_STRATEGY = PrefUtil.genKey("setting__", "pref_key_combo_analysis_strategy")

    fun setComboAnalysisStrategy(value: String?) {
        PrefUtil.putString(PREF_KEY_COMBO_ANALYSIS_STRATEGY, value)
    }

    /**
     * Default is null, so callers get null until a strategy has been saved.
     */
    fun getComboAnalysisStrategy(): String? {
        return PrefUtil.getString(PREF_KEY_COMBO_ANALYSIS_STRATEGY, null)
    }

    private const val PREF_KEY_FUNDAMENTAL_VIEW_EXPAND_STATE = "fundamental_view_expand_state"

    /**
     * The expand state is kept under the "tools__" prefix and defaults to collapsed (false) on
     * read.
     */
    fun setPrefKeyFundamentalViewExpandState(expandState: Boolean) {
        PrefUtil.putBoolean(PrefUtil.genKey("tools__", PREF_KEY_FUNDAMENTAL_VIEW_EXPAND_STATE), expandState)
    }

    fun getPrefKeyFundamentalViewExpandState(): Boolean {
        return PrefUtil.getBoolean(PrefUtil.genKey("tools__", PREF_KEY_FUNDAMENTAL_VIEW_EXPAND_STATE), false)
    }
}
