/*
 * Connects each user preference to the local store that holds it, and turns the whole set into
 * upload records and back again. Each entry is a PersonalConfigItem. Its value getter reads, and
 * its setter writes, one of these: a prefs class, a guide or red-dot helper, a service, or a
 * runtime flag. So value returns the current local state rather than a copy. The entries are
 * grouped into four lists by value type. The configs getter walks those lists, skips items whose
 * notUpload() is true, and tags each record with a type code from 1 to 4. expandRuleConfig turns
 * such records into a key-to-value map. setPersonalizeRuleConfig caches and persists that map,
 * getPersonalizeRuleData reloads it lazily, and isPersonalizeRuleConfigChanged compares the cache
 * with the current records.
 */
package com.quaroza.stock.sdk

import base.stock.data.Right
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.FontScaleUtil
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.hardware.ScreenUtil
import base.stock.trade.utils.Prefs
import base.stock.trade.utils.PrefsUtils

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.config.BFFPersonalizeRuleItem
import com.quaroza.kernel.data.user.PersonalConfigItem
import com.quaroza.kernel.network.MqttRequestModel
import com.quaroza.portfolio.PortfolioPrefs
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.quotechart.ChartPrefs
import com.quaroza.quotechart.TimeCandleChartCombo
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.reddot.DotHelper
import com.quaroza.stockdetail.StockDetailUIPrefs

import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.jvm.JvmStatic

/**
 * 个人偏好设置
 */
object BFFPersonConfig {

    /**
     * 首页GPT浮层 屏蔽引导
     */
    private val GPTHomeHideGuide = object : PersonalConfigItem<Boolean>(
        "GPTHomeHideGuide"
    ) {
        // The item's value is the inverse of the stored flag: true means the long-press close hint
        // is not flagged to show.
        override var value: Boolean
            get() = !Prefs.isShowLongPressCloseHomeGpt()
            set(value) {
                // Only false is acted on. It turns the show flag on, so the getter reads false
                // afterwards. Writing true leaves the flag unchanged, so this setter cannot bring
                // the value back to true.
                if (!value) Prefs.setShowLongPressCloseHomeGpt(true)
            }
    }


    /**
     * 屏幕保存常亮
     */
    private val screenAlwaysOn = object : PersonalConfigItem<Boolean>(
        "ScreenAlwaysOn"
    ) {
        override var value: Boolean
            get() = ScreenUtil.isScreenLighting()
            set(value) {
                ScreenUtil.enableScreenLighting(value)
            }
    }

    /**
     * 主题跟随系统
     */
    private val themeFollowSystem = object : PersonalConfigItem<Boolean>(
        "ThemeFollowSystem"
    ) {
        override var value: Boolean
            get() = BaseUIPrefs.isFollowSystemTheme()
            set(value) {
                BaseUIPrefs.setFollowSystemTheme(value)
            }
    }

    /**
     * 自动退出
     */
    private val autoLogOut = object : PersonalConfigItem<String>(
        "AutoLogOut"
    ) {
        override var value: String
            get() {
                // Maps the stored interval to the upload string. -1 becomes "Never", and any other
                // number n becomes n followed by "Mins", e.g. 30 gives "30Mins". The interval is
                // read once for the test and again for the text.
                return (if (KernelPrefs.getAutoLogoutInterval() == -1) {
                    "Never"
                } else {
                    KernelPrefs.getAutoLogoutInterval().toString() + "Mins"
                })

            }
            set(value) {
                // Reverses the getter's format. "Never" (exact, case-sensitive) stores -1.
                // Otherwise the characters before the first "M" are parsed, so "30Mins" stores 30.
                // The value must have a whole number before an "M", in the form the getter
                // produces.
                val i = if ("Never" == value) {
                    -1
                } else {
                    val substring = value.substring(0, value.indexOf("M"))
                    substring.toInt()
                }
                KernelPrefs.setAutoLogoutInterval(i)
            }
    }

    /**
     * 新手引导是否显示
     */
    val newUsersGuide: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>(
        "NewUsersGuide"
    ) {
        // True only when the stored state is exactly 1; 0 or any other stored number reads as
        // false.
        override var value: Boolean
            get() = BaseUIPrefs.getNewGuideShowState() == 1
            set(value) {
                // Pushes the value to the item's live data before storing 1 or 0, so observers of
                // this item hear of the change as well as the store changing.
                _valueLiveData.postValue(value)
                BaseUIPrefs.setNewGuideShowState(if (value) 1 else 0)
            }

        // A rule map with no entry for this key, or a null one, counts as false. Observers get
        // false, state 0 is stored, and the base handling is skipped. Only a non-null value for
        // the key reaches super.setMap.
        override fun setMap(value: Map<String, Any>) {
            if (value[name] == null) {
                _valueLiveData.postValue(false)
                BaseUIPrefs.setNewGuideShowState(0)
                return
            }
            super.setMap(value)
        }
    }


    /**
     * 持仓页单击切换第三列
     */
    private val clickSwitchThirdColumn = object : PersonalConfigItem<Boolean>(
        "ClickSwitchThirdColumn"
    ) {
        override var value: Boolean
            get() = PortfolioPrefs.isSwitchColumnEnable()
            set(value) {
                PortfolioPrefs.enableSwitchColumn(value)
            }
    }

    /**
     * 持仓页长按切换第三列
     */
    private val pressSwitchThirdColumn = object : PersonalConfigItem<Boolean>(
        "PressSwitchThirdColumn"
    ) {
        override var value: Boolean
            get() = PortfolioPrefs.isLongPressColumnEnable()
            set(value) {
                PortfolioPrefs.enableLongPressColumn(value)
            }
    }


    /**
     * 持仓页底部指数显示
     */
    private val bottomIndexDisplay = object : PersonalConfigItem<Boolean>(
        "BottomIndexDisplay"
    ) {
        override var value: Boolean
            get() = PortfolioPrefs.isShowPortfolioCarouse()
            set(value) {
                PortfolioPrefs.showPortfolioCarouse(value)
            }
    }


    /**
     * 自选股梯度配色
     */
    private val highLightBlocks = object : PersonalConfigItem<Boolean>(
        "HighLightBlocks"
    ) {
        override var value: Boolean
            get() = PortfolioPrefs.isPortfolioColorBlockEnable()
            set(value) {
                PortfolioPrefs.enablePortfolioColorBlock(value)
            }
    }

    /**
     * 快速切换标的设置
     */
    private val switchSettings = object : PersonalConfigItem<String>(
        "SwitchSettings"
    ) {
        override var value: String
            get() {
                // Only the navigation flag is stored, so every state other than navigation reads
                // back as "Groups".
                return if (QuotePrefs.isQuoteSwitchNavigation()) {
                    "Navigation"
                } else {
                    "Groups"
                }
            }
            set(value) {
                // Exact, case-sensitive match. Only "Navigation" turns the flag on; "Groups" or
                // any other string turns it off.
                QuotePrefs.setQuoteSwitchNavigation(value == "Navigation")
            }
    }

    /**
     * 持仓、自选和行情标的显示
     */
    private val nameSymbolOrder = object : PersonalConfigItem<String>(
        "NameSymbolOrder"
    ) {
        override var value: String
            get() {
                return if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) {
                    "SymbolOnTop"
                } else {
                    "NameOnTop"
                }
            }
            set(value) {
                KernelPrefs.enablePortfolioSwitchNameCode(value == "SymbolOnTop")
            }
    }

    /**
     * 个股详情页趋势线K线标识(移动平均线)
     */
    private val trendLine = object : PersonalConfigItem<Boolean>(
        "TrendLine"
    ) {
        override var value: Boolean
            get() = ChartPrefs.isTrendLineEnabled()
            set(value) {
                ChartPrefs.setTrendLineEnabled(value)
            }
    }

    /**
     * 个股详情页连创NK提示
     */
    private val magicPoints = object : PersonalConfigItem<Boolean>(
        "MagicPoints"
    ) {
        override var value: Boolean
            get() = ChartPrefs.isMagicPointEnabled()
            set(value) {
                ChartPrefs.setMagicPointEnabled(value)
            }
    }


    /**
     * 个股详情页K线走势价格调整
     */
    private val priceAdjustment = object : PersonalConfigItem<String>(
        "PriceAdjustment"
    ) {
        override var value: String
            get() {
                // Maps the stored Right's syncOption to the upload string. "BEFORE" gives
                // "ForwardAdj", "AFTER" gives "BackwardAdj", and anything else, "NO" included,
                // gives "UnAdj".
                return when (ChartPrefs.getChartPriceRight().syncOption) {
                    "BEFORE" -> {
                        "ForwardAdj"
                    }
                    "AFTER" -> {
                        "BackwardAdj"
                    }
                    else -> {
                        "UnAdj"
                    }
                }
            }
            set(value) {
                // Reverses the getter's mapping before building the Right. A string that is none
                // of the three known values is treated like "ForwardAdj" and passes "BEFORE".
                val right = Right.fromString(
                    when (value) {
                        "ForwardAdj" -> {
                            "BEFORE"
                        }
                        "BackwardAdj" -> {
                            "AFTER"
                        }
                        "UnAdj" -> {
                            "NO"
                        }
                        else -> {
                            "BEFORE"
                        }
                    }
                )

                // The same Right is saved first and then assigned to TimeCandleChartCombo.right.
                // This keeps that shared chart field in step with the stored setting.
                ChartPrefs.setChartPriceRight(right)
                TimeCandleChartCombo.right = right
            }
    }


    /**
     * 个股详情页K线图公司行为标记
     */
    private val kChartCATag = object : PersonalConfigItem<Boolean>(
        "KChartCATag"
    ) {
        override var value: Boolean
            get() = ChartPrefs.isShowCompanyActionMarker()
            set(value) {
                ChartPrefs.setShowCompanyActionMarker(value)
            }
    }

    /**
     * 个股详情页K线图买卖标记
     */
    private val kChartBSTag = object : PersonalConfigItem<Boolean>(
        "KChartBSTag"
    ) {
        override var value: Boolean
            get() = ChartPrefs.isDrawTradeMarking()
            set(value) {
                ChartPrefs.setDrawTradeMarking(value)
            }
    }

    /**
     * 个股详情页K线图跳空K线
     */
    private val kChartJumpGap = object : PersonalConfigItem<Boolean>(
        "KChartJumpGap"
    ) {
        override var value: Boolean
            get() = ChartPrefs.isDrawCandleChartGap()
            set(value) {
                ChartPrefs.setDrawCandleChartGap(value)
            }
    }

    /**
     * 个股详情页K线图均价持仓成本
     */
    private val kChartAvgCost = object : PersonalConfigItem<Boolean>(
        "KChartAvgCost"
    ) {
        override var value: Boolean
            get() = ChartPrefs.isShowCostPrice()
            set(value) {
                ChartPrefs.setShowCostPrice(value)
            }
    }

    /**
     * 个股详情页K线图画线显示
     */
    private val kChartDrawLineDisplay = object : PersonalConfigItem<Boolean>(
        "KChartDrawLineDisplay"
    ) {
        override var value: Boolean
            get() = ChartPrefs.isShowDrawedLine()
            set(value) {
                ChartPrefs.setShowDrawedLine(value)
            }
    }

    /**
     * 个股详情页K线图最新价线
     */
    private val kChartLatestPriceLine = object : PersonalConfigItem<Boolean>(
        "KChartLatestPriceLine"
    ) {
        override var value: Boolean
            get() = BaseUIPrefs.showStockDetailChartPriceLine()
            set(value) {
                BaseUIPrefs.putStockDetailChartPriceLine("", value)
            }
    }

    /**
     * 个股详情页K线图实时PBV图
     */
    private val kChartPBVChart = object : PersonalConfigItem<Boolean>(
        "KChartPBVChart"
    ) {
        override var value: Boolean
            get() = ChartPrefs.isShowUsLv2()
            set(value) {
                ChartPrefs.setShowUsLv2(value)
            }
    }

    /**
     * 个股详情页K线图价格预警线
     */
    private val kChartPriceAlertLine = object : PersonalConfigItem<Boolean>(
        "KChartPriceAlertLine"
    ) {
        override var value: Boolean
            get() = ChartPrefs.isShowAlertLine()
            set(value) {
                ChartPrefs.setShowAlertLine(value)
            }
    }

    /**
     * 期权详情页信息统计
     */
    private val optionStatistics = object : PersonalConfigItem<Boolean>(
        "OptionStatistics"
    ) {
        override var value: Boolean
            get() = StockDetailUIPrefs.isShowOptionChainStatistics()
            set(value) {
                StockDetailUIPrefs.setOptionChainStatisticsShow(value)
            }
    }

    /**
     * 期权标的详情页显示合约标识
     */
    private val optionWeeklyMark= object : PersonalConfigItem<Boolean>(
        "OptionWeeklyMark"
    ) {
        override var value: Boolean
            get() = QuotePrefs.isShowOptionWeekMark()
            set(value) {
                QuotePrefs.setOptionWeekMarkShow(value)
            }
    }

    /**
     * 隐藏非标准合约
     */
    private val hideUnstandardOptions = object : PersonalConfigItem<Boolean>(
        "HideUnstandardOptions"
    ) {
        override var value: Boolean
            get() = QuotePrefs.isOldOptionChainHide()
            set(value) {
                QuotePrefs.setOldOptionChainHide(value)
            }
    }

    /**
     * 期权详情页T型结构提示
     */
    private val optionsChainStyle = object : PersonalConfigItem<String>(
        "OptionsChainStyle"
    ) {
        override var value: String
            get() = if (QuotePrefs.getOptionChainShowType() == 1) "Ttype" else "List"
            set(value) {
                QuotePrefs.setOptionChainShowType(if (value.equals("Ttype", true)) 1 else 0)
            }
    }

    /**
     * 自选列表智能多空排序
     */
    private val watchListSmartSorting = object : PersonalConfigItem<Boolean>(
        "WatchListSmartSorting"
    ) {
        override var value: Boolean
            get() = QuotePrefs.isMarketSortEnable()
            set(value) {
                // Updates the PortfolioModel comparator right after storing the flag, so the
                // shared ordering changes together with the preference.
                QuotePrefs.enableMarketSort(value)
                PortfolioModel.updateComparator(value)
            }
    }

    /**
     * 涨跌配色
     */
    private val greenUPRedUP = object : PersonalConfigItem<String>(
        "GreenUPRedUP"
    ) {
        override var value: String
            get() {
                return if (KernelPrefs.isRedDown()) "GreenUp" else "RedUp"
            }
            set(value) {
                val rise = value == "GreenUp"
                KernelPrefs.setRiseDownDisplay(rise)
            }
    }

    /**
     * 数字千分位分割
     */
    private val thousandsSeparator = object : PersonalConfigItem<Boolean>(
        "ThousandsSeparator"
    ) {
        override var value: Boolean
            get() = NumberUtil.isSeparateThousandsEnable()
            set(value) {
                NumberUtil.setSeparateThousandsFormat(value)
            }
    }

    /**
     * A、港股行情股票别名显示
     */
    private val stockAliasDisplay = object : PersonalConfigItem<Boolean>(
        "StockAliasDisplay"
    ) {
        override var value: Boolean
            get() = QuotePrefs.isShowStockAlias()
            set(value) {
                QuotePrefs.setShowStockAlias(value)
            }
    }

    /**
     * 非盘中交易提醒
     */
    private val outsideRthAlert = object : PersonalConfigItem<Boolean>(
        "OutsideRthAlert"
    ) {
        override var value: Boolean
            get() = TradePrefs.isOutsideRthAlert()
            set(value) {
                TradePrefs.setOutsideRthAlert(value)
            }
    }

    /**
     * 成交提醒震动
     */
    private val orderFilledVibration = object : PersonalConfigItem<Boolean>(
        "OrderFilledVibration"
    ) {
        override var value: Boolean
            get() = TradePrefs.isOpenOrderAlertVibrate()
            set(value) {
                TradePrefs.openOrderAlertVibrate(value)
            }
    }

    /**
     * 下单后自动添加到自选
     */
    private val addWatchListAfterOrdering = object : PersonalConfigItem<Boolean>(
        "AddWatchListAfterOrdering"
    ) {
        override var value: Boolean
            get() = TradePrefs.isPortfolioAddEnable()
            set(value) {
                TradePrefs.enablePortfolioAdd(value)
            }
    }

    /**
     * 标的波动风险提示
     */
    private val stockVolatileRiskAlert = object : PersonalConfigItem<Boolean>(
        "StockVolatileRiskAlert"
    ) {
        override var value: Boolean
            get() = TradePrefs.isStockRiskAlert()
            set(value) {
                TradePrefs.setStockRiskAlert(value)
            }
    }

    /**
     * 美股日内剩余次数风险提示
     */
    private val dayTradeRemainRiskAlert = object : PersonalConfigItem<Boolean>(
        "DayTradeRemainRiskAlert"
    ) {
        override var value: Boolean
            get() = TradePrefs.isDayTradeRemainingRiskAlert()
            set(value) {
                TradePrefs.setDayTradeRemainingRiskAlert(value)
            }
    }

    /**
     * 期权卖出风险提示
     */
    private val optionShortRiskAlert = object : PersonalConfigItem<Boolean>(
        "OptionShortRiskAlert"
    ) {
        override var value: Boolean
            get() = TradePrefs.isOptionShortRiskAlert()
            set(value) {
                TradePrefs.setOptionShortRiskAlert(value)
            }
    }

    /**
     * 预览下单弹窗
     */
    private val orderPreviewPopUp = object : PersonalConfigItem<Boolean>(
        "OrderPreviewPopUp"
    ) {
        // The store keeps a hidden flag and the item exposes its inverse. For example, hidden true
        // uploads "false", and writing true stores hidden false.
        override var value: Boolean
            get() = !TradePrefs.getOrderPreviewHidden()
            set(value) {
                TradePrefs.setOrderPreviewHidden(!value)
            }
    }

    /**
     * 快速下单预览弹窗
     */
    private val quickOrderPreviewPopUp = object : PersonalConfigItem<Boolean>(
        "QuickOrderPreviewPopUp"
    ) {
        // Same inverted hidden-flag pattern as orderPreviewPopUp, for the quick order preview.
        override var value: Boolean
            get() = !TradePrefs.getQuickOrderPreviewHidden()
            set(value) {
                TradePrefs.setQuickOrderPreviewHidden(!value)
            }
    }

    /**
     * 盘前盘后订单执行确认
     */
    private val offMarketOrderReminder = object : PersonalConfigItem<Boolean>(
        "OffMarketOrderReminder"
    ) {
        // Inverted as well: true means the pre/post market reminder is not hidden.
        override var value: Boolean
            get() = !TradePrefs.getPreOnOrderReminderHidden()
            set(value) {
                TradePrefs.setPreOnOrderReminderHidden(!value)
            }
    }

    /**
     * 自选页排序
     */
    private val watchListSortBy = object : PersonalConfigItem<String>(
        "WatchListSortBy"
    ) {
        override var value: String
            get() {
                // Stored 0 reads "Default" and 1 reads "AZ". Every other stored number reads "ZA",
                // so e.g. 5 uploads as "ZA".
                return when (QuotePrefs.getWatchlistSortBySymbol()) {
                    0 -> {
                        "Default"
                    }
                    1 -> {
                        "AZ"
                    }
                    else -> {
                        "ZA"
                    }
                }
            }
            set(value) {
                // Any string other than "Default" or "AZ" stores 2. An unknown value therefore
                // reads back as "ZA".
                val x = when (value) {
                    "Default" -> {
                        0
                    }
                    "AZ" -> {
                        1
                    }
                    else -> {
                        2
                    }
                }
                QuotePrefs.setWatchlistSortBySymbol(x)
            }
    }

    /**
     * 自选列表显示模式
     */
    private val watchListMode = object : PersonalConfigItem<String>(
        "WatchListMode"
    ) {
        override var value: String
            get() {
                // Stored 0 reads "Classical" and 1 reads "MiniChartA". Every other number reads
                // "MiniChartB".
                return when (QuotePrefs.getWatchlistItemMode()) {
                    0 -> {
                        "Classical"
                    }
                    1 -> {
                        "MiniChartA"
                    }
                    else -> {
                        "MiniChartB"
                    }
                }
            }
            set(value) {
                // Unknown strings store 2, the same state "MiniChartB" maps to, so they read back
                // as "MiniChartB".
                val x = when (value) {
                    "Classical" -> {
                        0
                    }
                    "MiniChartA" -> {
                        1
                    }
                    else -> {
                        2
                    }
                }

                QuotePrefs.setWatchlistItemMode(x)
            }
    }

    /**
     * 市价单风险提示
     */
    private val mktOrderRiskAlert = object : PersonalConfigItem<Boolean>(
        "MktOrderRiskAlert"
    ) {
        override var value: Boolean
            get() = TradePrefs.isPlaceMktOrderTipsEnable()
            set(value) {
                    TradePrefs.enablePlaceMktOrderTips(value)
            }
    }

    /**
     * 个股详情页底部指数
     */
    private val stocksBottomIndex = object : PersonalConfigItem<Boolean>(
        "StocksBottomIndex"
    ) {
        override var value: Boolean
            get() = StockDetailUIPrefs.isShowDetailCarouse()
            set(value) {
                StockDetailUIPrefs.showDetailCarouse(value)
            }
    }

    /**
     * GPT home 页浮层引导
     */
    private val GPTHomeGuide = object : PersonalConfigItem<Boolean>(
        "GPTHomeGuide"
    ) {
        // True while the GPT entry guide event has not fired, so the uploaded flag means the guide
        // is still pending.
        override var value: Boolean
            get() = !GuideHelper.hasFired(
                KernelService.getAndroidService().context,
                GuideHelper.GuideEvent.TIGER_GPT_ENTRY
            )
            set(value) {
                // Only false is acted on, marking the event fired. True is ignored, so once fired,
                // the guide is not re-armed through this item.
                if (!value) {
                    GuideHelper.setFired(
                        KernelService.getAndroidService().context,
                        GuideHelper.GuideEvent.TIGER_GPT_ENTRY
                    )
                }
            }
    }

    /**
     * GPT 搜索框引导
     */
    private val GPTSearchGuide = object : PersonalConfigItem<Boolean>(
        "GPTSearchGuide"
    ) {
        // Same pending-guide pattern as GPTHomeGuide, tied to the TIGER_GPT_ASK event.
        override var value: Boolean
            get() = !GuideHelper.hasFired(
                KernelService.getAndroidService().context,
                GuideHelper.GuideEvent.TIGER_GPT_ASK
            )
            set(value) {
                if (!value) {
                    GuideHelper.setFired(
                        KernelService.getAndroidService().context,
                        GuideHelper.GuideEvent.TIGER_GPT_ASK
                    )
                }
            }
    }

    /**
     * 社区轮询
     */
    private val CommunityMessageGuide = object : PersonalConfigItem<Boolean>(
        "CommunityMessageGuide"
    ) {
        // Pending-guide pattern tied to COMMUNITY_MSG_N: reads true until that event fires, and
        // only false writes.
        override var value: Boolean
            get() = !GuideHelper.hasFired(
                KernelService.getAndroidService().context,
                GuideHelper.GuideEvent.COMMUNITY_MSG_N
            )
            set(value) {
                if (!value) {
                    GuideHelper.setFired(
                        KernelService.getAndroidService().context,
                        GuideHelper.GuideEvent.COMMUNITY_MSG_N
                    )
                }
            }
    }

    /**
     * 个股页晃动
     */
    private val StockPageShockTips = object : PersonalConfigItem<Boolean>(
        "StockPageShockTips"
    ) {
        // Pending-guide pattern tied to COMMUNITY_SHAKE.
        override var value: Boolean
            get() = !GuideHelper.hasFired(
                KernelService.getAndroidService().context,
                GuideHelper.GuideEvent.COMMUNITY_SHAKE
            )
            set(value) {
                if (!value) {
                    GuideHelper.setFired(
                        KernelService.getAndroidService().context,
                        GuideHelper.GuideEvent.COMMUNITY_SHAKE
                    )
                }
            }
    }

    /**
     * "我的页"Tab引导
     */
    private val ProfileTabGuide = object : PersonalConfigItem<Boolean>(
        "ProfileTabGuide"
    ) {
        // Pending-guide pattern tied to MY_PAGE_NICK_NAME.
        override var value: Boolean
            get() = !GuideHelper.hasFired(
                KernelService.getAndroidService().context,
                GuideHelper.GuideEvent.MY_PAGE_NICK_NAME
            )
            set(value) {
                if (!value) {
                    GuideHelper.setFired(
                        KernelService.getAndroidService().context,
                        GuideHelper.GuideEvent.MY_PAGE_NICK_NAME
                    )
                }
            }
    }

    /**
     *  "首页定制功能"Tab引导
     */
    private val HomePageCustomizedGuide = object : PersonalConfigItem<Boolean>(
        "HomePageCustomizedGuide"
    ) {
        // Unlike the GuideHelper items, the value is the stored show flag itself, not an inverted
        // fired flag.
        override var value: Boolean
            get() = KernelPrefs.isShowHomeNewFuncGuide()
            set(value) {
                // Only false writes, turning the flag off. True leaves it unchanged, so the guide
                // cannot be switched back on here.
                if (!value) {
                    KernelPrefs.setShowHomeNewFuncGuide(false)
                }
            }
    }

    /**
     * 个股页定制功能
     */
    private val StockPageCustomizedGuide = object : PersonalConfigItem<Boolean>(
        "StockPageCustomizedGuide"
    ) {
        // Same direct show-flag pattern as HomePageCustomizedGuide, kept in QuotePrefs.
        override var value: Boolean
            get() = QuotePrefs.isShowStockNewFuncGuide()
            set(value) {
                if (!value) {
                    QuotePrefs.setShowStockNewFuncGuide(false)
                }
            }
    }
    /**
     * 帖子翻译开关
     */
    private val CommunityTranslateSwitch = object : PersonalConfigItem<Boolean>(
        "CommunityTranslateSwitch"
    ) {
        // Pending-guide pattern tied to COMMUNITY_TRANSLATE.
        override var value: Boolean
            get() = !GuideHelper.hasFired(
                KernelService.getAndroidService().context,
                GuideHelper.GuideEvent.COMMUNITY_TRANSLATE
            )
            set(value) {
                if (!value) {
                    GuideHelper.setFired(
                        KernelService.getAndroidService().context,
                        GuideHelper.GuideEvent.COMMUNITY_TRANSLATE
                    )
                }
            }
    }

    /**
     * K线设置引导
     */
    private val IndicatorSettingChart = object : PersonalConfigItem<Boolean>(
        "IndicatorSetting"
    ) {
        // The upload name "IndicatorSetting" differs from the field name. The value is pending
        // until INDICATOR_SETTING fires.
        override var value: Boolean
            get() = !GuideHelper.hasFired(
                KernelService.getAndroidService().context,
                GuideHelper.GuideEvent.INDICATOR_SETTING
            )
            set(value) {
                if (!value) {
                    GuideHelper.setFired(
                        KernelService.getAndroidService().context,
                        GuideHelper.GuideEvent.INDICATOR_SETTING
                    )
                }
            }
    }

    /**
     * 专业版持仓页提示
     */
    private val ProPortfolioPageTips = object : PersonalConfigItem<Boolean>(
        "ProPortfolioPageTips"
    ) {
        // Pending only while OMNI_STOCK_POSITION_PNL has not fired. The other events the setter
        // marks are not read here.
        override var value: Boolean
            get() = !GuideHelper.hasFired(
                KernelService.getAndroidService().context,
                GuideHelper.GuideEvent.OMNI_STOCK_POSITION_PNL
            )
            set(value) {
                // Dismissing the tip marks four guide events fired and then sets the holdings pop
                // flag. Because the first of those events is the one the getter checks, the value
                // reads false afterwards.
                if (!value) {
                    GuideHelper.setFired(
                        KernelService.getAndroidService().context,
                        GuideHelper.GuideEvent.OMNI_STOCK_POSITION_PNL
                    )
                    GuideHelper.setFired(
                        KernelService.getAndroidService().context,
                        GuideHelper.GuideEvent.OMNI_FUT_POSITION_PNL
                    )
                    GuideHelper.setFired(
                        KernelService.getAndroidService().context,
                        GuideHelper.GuideEvent.SLIDE_SHOW_MORE_POSITION
                    )
                    GuideHelper.setFired(
                        KernelService.getAndroidService().context,
                        GuideHelper.GuideEvent.NEW_FEATURES_SYEP
                    )
                    PrefsUtils.setHoldingsShowPop(true)
                }
            }
    }
    /**
     * 专业版下单页提示
     */
    private val ProOrderPageTips = object : PersonalConfigItem<Boolean>(
        "ProOrderPageTips"
    ) {
        // Inverted: pending while the quantity/amount toggle hint has not been shown.
        override var value: Boolean
            get() = !TradePrefs.isToggleQuantityAmountHintShown()
            set(value) {
                // False records the hint as shown; true changes nothing.
                if (!value) {
                    TradePrefs.setToggleQuantityAmountHintShown(true)
                }
            }
    }
    /**
     * 专业版设置成为极简版（轻版）
     */
    private val ProLiteSettingTips = object : PersonalConfigItem<Boolean>(
        "ProLiteSettingTips"
    ) {
        // Reads the red-dot data for id 17 straight from DotHelper. The setter uses the same id in
        // both of its writes.
        override var value: Boolean
            get() = DotHelper.getInstance().getDataByID(17)
            set(value) {
                // On false, records the page visit for the id first and then clears the dot data
                // for it. True changes nothing.
                if (!value) {
                    Prefs.visitPage(17)
                    DotHelper.getInstance().setDataByID(17, false)
                }
            }
    }
    /**
     * 默认页面设置
     */
    private val DefaultPageSettingsTips = object : PersonalConfigItem<Boolean>(
        "DefaultPageSettingsTips"
    ) {
        // Same red-dot pattern as ProLiteSettingTips, with id 15 used for the read and both
        // writes.
        override var value: Boolean
            get() = DotHelper.getInstance().getDataByID(15)
            set(value) {
                if (!value) {
                    Prefs.visitPage(15)
                    DotHelper.getInstance().setDataByID(15, false)
                }
            }
    }

    /**
     * 主页页签设置
     */
    private val HomeTapSettingsTips = object : PersonalConfigItem<Boolean>(
        "HomeTapSettingsTips"
    ) {
        // Same red-dot pattern, with id 16.
        override var value: Boolean
            get() = DotHelper.getInstance().getDataByID(16)
            set(value) {
                if (!value) {
                    Prefs.visitPage(16)
                    DotHelper.getInstance().setDataByID(16, false)
                }
            }
    }
    /**
     * TIGER GPT
     */
    private val TigerGPTSettingsTips = object : PersonalConfigItem<Boolean>(
        "TigerGPTSettingsTips"
    ) {
        // Same red-dot pattern, with id 18.
        override var value: Boolean
            get() = DotHelper.getInstance().getDataByID(18)
            set(value) {
                if (!value) {
                    Prefs.visitPage(18)
                    DotHelper.getInstance().setDataByID(18, false)
                }
            }
    }

    /**
     * 股票code 显示个股logo
     */
    private val showStockLogo = object : PersonalConfigItem<Boolean>(
        "StockLogoSwitch"
    ) {
        override var value: Boolean
            get() = BaseUIPrefs.isShowStockLogo()
            set(value) {
                BaseUIPrefs.setShowStockLogo(value)
            }
    }

    /**
     * 持仓页
     */
    private val portfolioMode = object : PersonalConfigItem<String>(
        "portfolioMode"
    ) {
        // Delegates to the trade service in both directions. The returned string is uploaded with
        // type code 4 as part of the Enum list.
        override var value: String
            get() = KernelService.getTradeService().getPortfolioMode()
            set(value) {
                KernelService.getTradeService().setPortfolioMode(value)
            }
    }
    /**
     * 期权智能排序提示
     */
    private val optionsSmartSortingP = object : PersonalConfigItem<Boolean>(
        "optionsSmartSortingP"
    ) {
        // Delegates to the trade service, so the value follows whatever state that service keeps.
        override var value: Boolean
            get() = KernelService.getTradeService().getOptionsSmartSortingP()
            set(value) {
                KernelService.getTradeService().setOptionsSmartSortingP(value)
            }
    }
    /**
     * 多期权组合
     */
    private val MutiOptionsGuide = object : PersonalConfigItem<Boolean>(
        "MutiOptionsGuide"
    ) {
        // Pending-guide pattern tied to MULTI_OPTIONS_GUIDE.
        override var value: Boolean
            get() = !GuideHelper.hasFired(
                KernelService.getAndroidService().context,
                GuideHelper.GuideEvent.MULTI_OPTIONS_GUIDE
            )
            set(value) {
                if (!value) {
                    GuideHelper.setFired(
                        KernelService.getAndroidService().context,
                        GuideHelper.GuideEvent.MULTI_OPTIONS_GUIDE
                    )
                }
            }
    }
    /**
     * Pending-guide pattern tied to MULTI_OPTIONS_PATH_GUIDE.
     */
    private val MutiOptionsPathGuide = object : PersonalConfigItem<Boolean>(
        "MutiOptionsPathGuide"
    ) {
        override var value: Boolean
            get() = !GuideHelper.hasFired(
                KernelService.getAndroidService().context,
                GuideHelper.GuideEvent.MULTI_OPTIONS_PATH_GUIDE
            )
            set(value) {
                if (!value) {
                    GuideHelper.setFired(
                        KernelService.getAndroidService().context,
                        GuideHelper.GuideEvent.MULTI_OPTIONS_PATH_GUIDE
                    )
                }
            }
    }

    /**
     *对监弹窗
     */
    private val ContraOpeningPopUp = object : PersonalConfigItem<Boolean>(
        "ContraOpeningPopUp"
    ) {
        // Stored in the common trade store under the item's own name as "1" or "0". Only "1" reads
        // true, so a missing value reads false.
        override var value: Boolean
            get() = TradePrefs.getCommon(name)=="1"
            set(value) {
                // Writes "1" for true and "0" for false. Either way a non-empty value is stored,
                // which makes the item eligible for upload from then on.
                TradePrefs.setCommon(name,if(value) "1" else "0")
            }
        // Left out of configs while nothing is stored under the name (null or empty). A flag the
        // user never set is therefore not sent as false.
        override fun notUpload(): Boolean {
            return TradePrefs.getCommon(name)?.isEmpty() ?: true
        }
    }
    /**
     * Same common-store pattern and upload rule as ContraOpeningPopUp.
     */
    private val ContraOpeningGuide = object : PersonalConfigItem<Boolean>(
        "ContraOpeningGuide"
    ) {
        override var value: Boolean
            get() = TradePrefs.getCommon(name)=="1"
            set(value) {
                TradePrefs.setCommon(name,if(value) "1" else "0")
            }
        override fun notUpload(): Boolean {
            return TradePrefs.getCommon(name)?.isEmpty() ?: true
        }
    }
    /**
     * Same common-store pattern, keyed by "Contra20KSGDGuide".
     */
    private val Contra20KSGDGuide = object : PersonalConfigItem<Boolean>(
        "Contra20KSGDGuide"
    ) {
        override var value: Boolean
            get() = TradePrefs.getCommon(name)=="1"
            set(value) {
                TradePrefs.setCommon(name,if(value) "1" else "0")
            }
        override fun notUpload(): Boolean {
            return TradePrefs.getCommon(name)?.isEmpty() ?: true
        }
    }
    /**
     * Same common-store pattern, keyed by "Contra20KSGDGuideAllFunction".
     */
    private val Contra20KSGDGuideAllFunction = object : PersonalConfigItem<Boolean>(
        "Contra20KSGDGuideAllFunction"
    ) {
        override var value: Boolean
            get() = TradePrefs.getCommon(name)=="1"
            set(value) {
                TradePrefs.setCommon(name,if(value) "1" else "0")
            }
        override fun notUpload(): Boolean {
            return TradePrefs.getCommon(name)?.isEmpty() ?: true
        }
    }
    private val ContraCDPSellTest = object : PersonalConfigItem<Boolean>(
        "ContraCDPSellTest"
    ) {
        override var value: Boolean
            get() = TradePrefs.getCommon(name)=="1"
            set(value) {
                TradePrefs.setCommon(name,if(value) "1" else "0")
            }
        // Never uploaded, even after a value is stored.
        override fun notUpload(): Boolean {
            return true
        }
    }
    /**
     * Same common-store pattern and stored-value upload rule as ContraOpeningPopUp.
     */
    private val OverNightRiskAlertPopup = object : PersonalConfigItem<Boolean>(
        "OverNightRiskAlertPopup"
    ) {
        override var value: Boolean
            get() = TradePrefs.getCommon(name)=="1"
            set(value) {
                TradePrefs.setCommon(name,if(value) "1" else "0")
            }
        override fun notUpload(): Boolean {
            return TradePrefs.getCommon(name)?.isEmpty() ?: true
        }
    }
    /**
     * Same common-store pattern, so a position flag set to "1" reads true and uploads once stored.
     */
    private val displayZeroPosition = object : PersonalConfigItem<Boolean>(
        "displayZeroPosition"
    ) {
        override var value: Boolean
            get() = TradePrefs.getCommon(name)=="1"
            set(value) {
                TradePrefs.setCommon(name,if(value) "1" else "0")
            }
        override fun notUpload(): Boolean {
            return TradePrefs.getCommon(name)?.isEmpty() ?: true
        }
    }
    /**
     * Reads and writes the common-store key "hk_odd_order_type_key", not the item name
     * "HKOddOrderType". The item is never uploaded.
     */
    private val hkOddOrderTypeConfig = object : PersonalConfigItem<String>(
        "HKOddOrderType"
    ) {
        override var value: String
            get() = TradePrefs.getCommon("hk_odd_order_type_key")
            set(value) {
                TradePrefs.setCommon("hk_odd_order_type_key",value)
            }
        override fun notUpload(): Boolean {
            return true
        }
    }
    private val positionCalculationUS = object : PersonalConfigItem<String>(
        "positionCalculationUS-APP"
    ) {
        // Uploaded under the name "positionCalculationUS-APP", with the value taken from
        // TradePrefs.
        override var value: String
            get() = TradePrefs.getPositionCalculation()
            set(value) {
                TradePrefs.setPositionCalculation(value)
            }
        // Skipped while the stored calculation is null or empty, so only a set value is sent.
        override fun notUpload(): Boolean {
            return TradePrefs.getPositionCalculation().isNullOrEmpty()
        }
    }
    private val fontSizeSettings= object : PersonalConfigItem<String>(
        "FontSizeSettings"
    ) {
        override var value: String
            get() {
               // The font scale type is kept as a string by FontScaleUtil. The item is local only,
               // because notUpload is always true.
               return  FontScaleUtil.getFontScaleTypeFromPref()
            }
            set(value) {
                FontScaleUtil.setFontScaleTypeToPref(value)
            }
        override fun notUpload() =true

    }

    /**
     * 个股详情页盘前盘后
     */
    private val chartPrePostSwitch = object : PersonalConfigItem<Boolean>("ChartPrePostSwitch") {
        override var value: Boolean
            get() = QuotePrefs.isWithHourtrading()
            set(value) {
                QuotePrefs.setWithHourtrading(value)
            }
    }

    /**
     * 个股详情页夜盘
     */
    private val chartOvernightSwitch = object : PersonalConfigItem<Boolean>("ChartOvernightSwitch") {
        override var value: Boolean
            get() = QuotePrefs.isWithOvernight()
            set(value) {
                QuotePrefs.setWithOvernight(value)
            }
    }

    /**
     * 用户是否有美股期权最大数量权限
     */
    private val maxOptionsQtyPermission = object : PersonalConfigItem<Boolean>("MaxOptionsQtyPermission") {
        override var value: Boolean
            get() = TradePrefs.isMaxOptionQtyShow()
            set(value) {
                TradePrefs.setMaxOptionQtyShow(value)
            }
    }

    /**
     * 美股期权最大交易数量限制
     */
    private val maxOptionsQtySwitch = object : PersonalConfigItem<Boolean>("MaxOptionsQtySwitch") {
        override var value: Boolean
            get() = TradePrefs.isMaxOptionQtyEnable()
            set(value) {
                TradePrefs.setMaxOptionQtyEnable(value)
            }
    }

    /**
     * flag for quote-live data source.  (不上报)
     */
    private val quoteLiveGatewayEnable = object : PersonalConfigItem<Boolean>("quote-live-gateway-enable") {
        // Backed by the MqttRequestModel.enable field. Writing the value changes that shared field
        // at once.
        override var value: Boolean
            get() = MqttRequestModel.enable
            set(value) {
                MqttRequestModel.enable = value
            }
        override fun notUpload() = true
    }

    /**
     * 美股期权最大交易数量
     */
    private val maxOptionsQty = object : PersonalConfigItem<Int>("MaxOptionsQty") {
        // Sent with type code 1 as value.toString(), and read back by expandRuleConfig through
        // NumberUtil.parseInt.
        override var value: Int
            get() = TradePrefs.getMaxOptionQtyLimit()
            set(value) {
                TradePrefs.setMaxOptionQtyLimit(value)
            }
    }

    /**
     * 美股期权最大交易数量记忆配置
     */
    private val maxOptionsMemoryQty = object : PersonalConfigItem<Int>("MaxOptionsMemoryQty") {
        override var value: Int
            get() = TradePrefs.getMaxOptionQty()
            set(value) {
                TradePrefs.setMaxOptionQty(value)
            }
    }

    /**
     * Cache of the last rule map that was set or loaded. While it is empty, getPersonalizeRuleData
     * falls back to the JSON saved in Prefs.
     */
    private var personalizeRuleMap: Map<String, Any> = emptyMap()
    /**
     * 存放用户偏好设置配置Int项
     */
    val valueConfigListUserInt = CopyOnWriteArrayList<PersonalConfigItem<Int>>().apply {
        // The order of adds here sets the order of the Int records in configs.
        add(maxOptionsQty)
        add(maxOptionsMemoryQty)
    }
    /**
     * 存放用户偏好设置配置String项
     */
    val valueConfigListUserString = CopyOnWriteArrayList<PersonalConfigItem<String>>().apply {
        // String items use type code 3. The order of adds sets their order in configs.
        add(watchListSortBy)
        add(watchListMode)
        add(switchSettings)
        add(priceAdjustment)
        add(autoLogOut)
    }

    /**
     * 存放个人偏好设置配置
     */
    val valueConfigListUserBool = CopyOnWriteArrayList<PersonalConfigItem<Boolean>>().apply {
        // Boolean items use type code 2 and are sent as "true" or "false". Items whose notUpload()
        // is true stay in this list but are skipped by configs.
        add(chartPrePostSwitch)
        add(chartOvernightSwitch)
        add(ProfileTabGuide)
        add(screenAlwaysOn)
        add(themeFollowSystem)
        add(newUsersGuide)
        add(clickSwitchThirdColumn)
        add(pressSwitchThirdColumn)
        add(bottomIndexDisplay)
        add(highLightBlocks)
        add(trendLine)
        add(magicPoints)
        add(kChartCATag)
        add(kChartBSTag)
        add(kChartJumpGap)
        add(kChartAvgCost)
        add(kChartDrawLineDisplay)
        add(kChartLatestPriceLine)
        add(kChartPBVChart)
        add(kChartPriceAlertLine)
        add(optionStatistics)
        add(optionWeeklyMark)
        add(hideUnstandardOptions)
        add(watchListSmartSorting)
        add(thousandsSeparator)
        add(stockAliasDisplay)
        add(outsideRthAlert)
        add(orderFilledVibration)
        add(addWatchListAfterOrdering)
        add(stockVolatileRiskAlert)
        add(dayTradeRemainRiskAlert)
        add(optionShortRiskAlert)
        add(orderPreviewPopUp)
        add(quickOrderPreviewPopUp)
        add(offMarketOrderReminder)
        add(mktOrderRiskAlert)
        add(stocksBottomIndex)
        add(HomePageCustomizedGuide)
        add(StockPageCustomizedGuide)
        add(StockPageShockTips)
        add(GPTHomeGuide)
        add(CommunityMessageGuide)
        add(GPTHomeHideGuide)
        add(CommunityTranslateSwitch)
        add(GPTSearchGuide)
        add(ProPortfolioPageTips)
        add(ProOrderPageTips)
        add(IndicatorSettingChart)
        add(ProLiteSettingTips)
        add(DefaultPageSettingsTips)
        add(HomeTapSettingsTips)

        add(TigerGPTSettingsTips)

        add(showStockLogo)
        add(optionsSmartSortingP)
        add(MutiOptionsGuide)
        add(MutiOptionsPathGuide)

        // Common-store items. Their notUpload depends on whether a value has been stored, except
        // ContraCDPSellTest, which is never sent.
        add(ContraOpeningPopUp)
        add(ContraOpeningGuide)
        add(Contra20KSGDGuide)
        add(Contra20KSGDGuideAllFunction)
        add(ContraCDPSellTest)
        add(OverNightRiskAlertPopup)
        add(displayZeroPosition)

        // Plain TradePrefs flags, uploaded whenever configs is built.
        add(maxOptionsQtyPermission)
        add(maxOptionsQtySwitch)

        add(quoteLiveGatewayEnable) // flag 不做上报功能
    }

    /**
     * 存放个人偏好设置配置Enum项
     */
    val valueConfigListUserEnum = CopyOnWriteArrayList<PersonalConfigItem<String>>().apply {
        // Enum items use type code 4. expandRuleConfig has no case for 4, so their values come
        // back as strings, as type 3 values do.
        add(portfolioMode)
        add(positionCalculationUS)
        add(hkOddOrderTypeConfig)
        add(fontSizeSettings)
    }

    /**
     * Replaces the in-memory cache and persists the map as JSON of its key-value pairs, the form
     * getPersonalizeRuleData reads back.
     */
    fun setPersonalizeRuleConfig(ruleMap: Map<String, Any>) {
        personalizeRuleMap = ruleMap
        val personalizeRuleString = GsonHelper.toJson(ruleMap.toList())
        // A null JSON result is stored as an empty string. The reader treats that as no saved data
        // and returns null.
        Prefs.setPersonalizeRuleList(personalizeRuleString ?: "")
    }

    /**
     * 把 List<BFFPersonalizeRuleItem> 转换成 Map<String, Any>
     */
    fun expandRuleConfig(configs: List<BFFPersonalizeRuleItem>): Map<String, Any> {
        // Each item becomes one map entry keyed by configItemDataKey, or "" when that key is null.
        // When keys repeat, the later item wins, because associate keeps the last pair.
        return configs.associate {
            when (it.configItemDataType) {
                // Type 1 parses the data text as an int, so (1, "MaxOptionsQty", "20") gives
                // "MaxOptionsQty" to 20.
                1 -> (it.configItemDataKey ?: "") to NumberUtil.parseInt(it.data)
                // Type 2 is true only for the exact string "true". "True", "false" or null all
                // give false. Any other type, 3 and 4 included, keeps the data string, with null
                // as "".
                2 -> (it.configItemDataKey ?: "") to (it.data == "true")
                else -> (it.configItemDataKey ?: "") to (it.data ?: "")
            }
        }.toMap()
    }

    /**
     * 判断已保存规则中的选项值和当前配置中同名项的值是否一致
     * 不一致则 return true
     */
    @JvmStatic
    fun isPersonalizeRuleConfigChanged(): Boolean {
        // Expands the current records the same way a rule list is expanded, so both maps hold Int,
        // Boolean or String values that compare with !=.
        val newRuleMap = expandRuleConfig(configs)
        // Walks only the cached saved map. Saved keys missing from the current map are skipped,
        // and current keys not in the saved map are never checked. For example, saved
        // TrendLine=true with current "false" expands to false, so the result is true. If the
        // cache is empty, the result is false; this method never loads from Prefs.
        personalizeRuleMap.forEach { (key, value) ->
            if (newRuleMap[key] != null && newRuleMap[key] != value) {
                // Returns from the whole function, not just the lambda, because forEach is inline.
                return true
            }
        }
        // Reached when every saved key either matches or has no current counterpart.
        return false
    }

    /**
     * Looks up one saved rule value by key, loading the cache from Prefs on first use. Returns
     * null when nothing is saved or the key is absent.
     */
    fun getPersonalizeRuleData(key: String): Any? {
        // Reloads only while the cache is empty. Once filled, the cache is used as it is until
        // setPersonalizeRuleConfig replaces it.
        if (personalizeRuleMap.isEmpty()) {
            val str = Prefs.getPersonalizeRuleList()
            // No saved JSON means no data, and the cache stays empty for the next call.
            if (str.isEmpty()) return null
            // The stored JSON is a list of pairs. The as? cast checks only that the result is a
            // List: a non-list gives null instead of throwing, and is then handled like an empty
            // list.
            val list = GsonHelper.listFromJson(str, Pair::class.java) as? List<Pair<String, Any>>
            if (list == null || list.isEmpty()) return null
            // Fills the cache, so later calls skip the Prefs read. A saved list that turned out
            // empty leaves the cache empty, and the read repeats.
            personalizeRuleMap = list.toMap()
        }
        // Null when the key is not in the map, or when the key's value itself is null.
        return personalizeRuleMap[key]
    }

    val configs: List<BFFPersonalizeRuleItem>
        /**
         * 实现所有的偏好设置BFF上报接口
         */
        get() {
            // Builds a fresh list on each access from the current getter values, in the order Int,
            // Boolean, String, Enum, leaving out items whose notUpload() is true.
            val configs = ArrayList<BFFPersonalizeRuleItem>()
            for (config in valueConfigListUserInt) {
                if (!config.notUpload()) {
                    // Type 1 record with the number as text, e.g. 20 becomes "20".
                    configs.add(
                        BFFPersonalizeRuleItem(
                            1,
                            config.name,
                            config.value.toString()
                        )
                    )
                }
            }
            for (config in valueConfigListUserBool) {
                if (!config.notUpload()) {
                    // Type 2 record with "true" or "false", matching the exact "true" test in
                    // expandRuleConfig.
                    configs.add(
                        BFFPersonalizeRuleItem(
                            2,
                            config.name,
                            config.value.toString()
                        )

                    )
                }
            }
            for (config in valueConfigListUserString) {
                if (!config.notUpload()) {
                    // String values are sent as they are with type 3. The Enum loop below uses
                    // type 4 with the same shape.
                    configs.add(BFFPersonalizeRuleItem(3, config.name, config.value))
                }
            }
            for (config in valueConfigListUserEnum) {
                if (!config.notUpload()) {
                    configs.add(BFFPersonalizeRuleItem(4, config.name, config.value))
                }
            }
            // The result can be empty if every item opts out of upload.
            return configs
        }

}
