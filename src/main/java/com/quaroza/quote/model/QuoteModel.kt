/*
 * Subscribes and unsubscribes live quote feeds and turns intraday and candle chart payloads into
 * chart entries. JSON timeline payloads, with their regular, pre-market, after-hours and overnight
 * sessions, become TimeEntry lists, and protobuf timeline and candle payloads from MQTT are
 * converted the same way. Each parser fills a caller-supplied HourMinOpenCloseStatus with session
 * and data time ranges, so that same object must be handed to ChartDataContainer together with the
 * entries. Loaders chain CompletableFuture callbacks, store results in a ChartDataContainer
 * instance and then send broadcast events, mostly posted through a handler. Brief, fundamental and
 * company-profile loaders either merge several requests into one future or fall back from MQTT to
 * HTTP.
 */
package com.quaroza.quote.model

import base.stock.Contexts
import base.stock.consts.Event
import base.stock.data.ChartPeriod
import base.stock.data.Region
import base.stock.data.Right
import base.stock.data.config.UriConfigs
import base.stock.data.contract.Contract
import base.stock.data.contract.SecType
import base.stock.tools.toJson
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil

import com.google.protobuf.ByteString
import com.google.protobuf.InvalidProtocolBufferException
import com.quaroza.common.ChartDataContainer
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.QuoteRequestHelper
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.chart.CandleEntry
import com.quaroza.kernel.data.chart.TimeEntry
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.HourMinOpenCloseStatus
import com.quaroza.kernel.data.quote.RealTimeDot
import com.quaroza.kernel.data.quote.StockBriefResponse
import com.quaroza.kernel.data.quote.StockFundamentalData
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.fundamental.CompanyProfile
import com.quaroza.kernel.network.MqttRequestModel
import com.quaroza.kernel.network.Responses
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.ResponseData
import com.quaroza.kernel.retrofit.isSuccess
import com.quaroza.kernel.utils.HttpResultUtils
import com.quaroza.quote.common.pb.FundamentalRespPB
import com.quaroza.quote.common.pb.HourTradingMinuteQuotePB
import com.quaroza.quote.common.pb.KlineResponsePB
import com.quaroza.quote.common.pb.LongArrayPB
import com.quaroza.quote.common.pb.ProfilePB
import com.quaroza.quote.common.pb.TimelinePB
import com.quaroza.quote.common.pb.TimelineResponsePB
import com.quaroza.quote.data.ContractCodesParam

import java.util.ArrayList
import java.util.LinkedList
import java.util.Locale

import java8.util.concurrent.CompletableFuture

import kotlin.math.min

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Response

/**
 * Holds no fields; all shared state sits in QuoteModel caches, ChartDataContainer instances,
 * KernelPrefs and the quote service it calls.
 */
object QuoteModelKt {

    /**
     * The action is a bit mask of MqttAction flags, or exactly unSub (0). Each flag is tested on
     * its own, so subAll (84) runs the price, tick and order-book branches in turn. For example,
     * action 20 (price and order book) on an HK stock subscribes stock detail, then HK depth and
     * HK broker.
     */
    @JvmStatic
    fun subStockDetail(contract: IBContract, action: Int) {
        // The detail is looked up once; a null detail counts as not grey-market and also skips the
        // OTC route below.
        val key = contract.key
        val stockDetail = QuoteModel.getStockDetail(contract.key)
        val isGreyMarketRtQuoteUse = stockDetail?.greyMarketDetail != null

        // The infix `and` binds tighter than `==`, so this reads (action and flag) == flag; 84 and
        // 4 gives 4, which passes.
        if (action and MqttAction.subPrice == MqttAction.subPrice) {
            if (contract.isDigiccy)
                KernelService.getQuoteService().subCCDetail(key)
            else
                KernelService.getQuoteService().subStockDetail(key)

        }

        // The future flag is forwarded with the key on both subscribe and unsubscribe, so the same
        // pair is used each time.
        if (action and MqttAction.subTick == MqttAction.subTick) {
            KernelService.getQuoteService().subTick(contract.key, contract.isFuture)
        }

        // Zero passes none of the mask tests, so the price and tick feeds can only be dropped
        // here; the depth feeds are dropped in the order-book branch below.
        if (action == MqttAction.unSub) {
            if (contract.isDigiccy)
                KernelService.getQuoteService().unsubCCDetail(key)
            else
                KernelService.getQuoteService().unsubStockDetail(key)
            KernelService.getQuoteService().unsubTick(key, contract.isFuture)
        }

        // Also entered on unSub so that the same routing decides which single depth feed to drop.
        // The first route that matches acts and returns, in this order: grey market,
        // digital-currency level 2 (which does nothing), future level 2, HK, OTC, AU, NZ, US level
        // 2.
        if (action and MqttAction.subOrderBook == MqttAction.subOrderBook || action == MqttAction.unSub) {
            //单独做的灰盘使用行情
            if (isGreyMarketRtQuoteUse) {
                // Grey-market contracts use only the grey-market feed and none of the other depth
                // routes.
                if (action != MqttAction.unSub) {
                    KernelService.getQuoteService().subQuoteGreyMarket(key)
                } else {
                    KernelService.getQuoteService().unsubQuoteGreyMarket(key)
                }
            } else {
                // Digital currency with level-2 permission returns without touching any depth feed
                // in this method.
                if (contract.isDigiccy && AccountKernelModel.getInstance().isDigiccyQuoteLv2) {
                    return
                }
                // Assumes the IBContract passed in is a Contract; otherwise the cast throws
                // ClassCastException before any depth route runs.
                val contract1 = contract as Contract
                // Future level-2 tape is chosen only when the account has future level 2 and the
                // contract is a future.
                if (AccountKernelModel.isFutureQuoteLv2(contract1) && contract.isFuture) {
                    if (action != MqttAction.unSub) {
                        KernelService.getQuoteService().subFutureLv2Tape(contract.key)
                    } else {
                        KernelService.getQuoteService().unsubFutureLv2Tape(contract.key)
                    }
                    return
                }
                // HK depth and broker queues are always added or dropped together.
                if (contract.isHk) {
                    if (action != MqttAction.unSub) {
                        KernelService.getQuoteService().subHKDepthQuote(key)
                        KernelService.getQuoteService().subHKBroker(key)
                    } else {
                        KernelService.getQuoteService().unsubHKDepthQuote(key)
                        KernelService.getQuoteService().unsubHKBroker(key)
                    }
                    return
                }

                // Needs a loaded detail that is OTC. The grey flag passed here is false whenever
                // this line runs, because grey-market contracts took the branch above.
                if (stockDetail != null && stockDetail.isOTC && QuoteModel.getMarketLevelImpl(isGreyMarketRtQuoteUse).showOTCLv2(contract1)) {
                    if (action != MqttAction.unSub) {
                        KernelService.getQuoteService().subOTCDepth(key)
                    } else {
                        KernelService.getQuoteService().unsubOTCDepth(key)
                    }
                    return
                }

                // Region checks for AU and NZ come before the US check, so a contract matching an
                // earlier route never reaches the US tape.
                if (QuoteModel.isAULv2(contract.region)) {
                    if (action != MqttAction.unSub) {
                        KernelService.getQuoteService().subAUDepthQuote(key)
                    } else {
                        KernelService.getQuoteService().unsubAUDepthQuote(key)
                    }
                    return
                }
                if (QuoteModel.isNZLv2(contract.region)) {
                    if (action != MqttAction.unSub) {
                        KernelService.getQuoteService().subNZDepthQuote(key)
                    } else {
                        KernelService.getQuoteService().unsubNZDepthQuote(key)
                    }
                    return
                }

                // Indices are excluded from the US tape. overnightSupported is passed on both sub
                // and unsub so the same variant is removed. If no route matches, no depth feed
                // changes.
                if (AccountKernelModel.isUsQuoteLv2() && contract.isUs && !contract.isIndex) {
                    if (action != MqttAction.unSub) {
                        KernelService.getQuoteService().subUsLv2Tape(contract.key, contract.overnightSupported)
                    } else {
                        KernelService.getQuoteService().unsubUsLv2Tape(contract.key, contract.overnightSupported)
                    }
                    return
                }
            }
        }
    }

    /**
     * 解析第一次的收盘价
     */
    @JvmStatic
    fun parseFirstPreClose(contract: IBContract?, data: JSONObject): Double {
        // The contract is not read. optDouble yields NaN when "preClose" is missing or not
        // numeric.
        return data.optDouble("preClose")
    }

    /**
     * 解析实时成交数据
     */
    @JvmStatic
    @Throws(JSONException::class, NullPointerException::class)
    fun parseRealTimeFiveDayData(
            contract: IBContract?,
            data: JSONObject,
            period: ChartPeriod,
            all: Boolean,
            hourMinOpenCloseStatus: HourMinOpenCloseStatus): List<TimeEntry> {
        // NaN when absent; it becomes the base for the up/down flag of the first dot.
        val preClose = data.optDouble("preClose")
        // Realtime periods parse one day with extended sessions; fiveDays parses per day; any
        // other period parses only the plain items array, with no session times.
        if (period.isRealTime) {
            return parseOneDayData(data, contract, preClose, all, hourMinOpenCloseStatus)
        } else if (period == ChartPeriod.fiveDays) {
            // Five-day data may sit under "items" or "multiItems"; getJSONArray throws
            // JSONException when neither key is present.
            val items = if (data.has("items")) data.getJSONArray("items") else data.getJSONArray("multiItems")
            val entries = LinkedList<TimeEntry>()

            // 外汇默认处理
            if (contract!!.isForex || contract.isBondYield) {
                parseForexBondFiveDays(preClose, items, contract, entries, data, hourMinOpenCloseStatus)
                return entries
            }

            // Each day gets a fresh status appended in day order, so index i of
            // multiHourMinOpenCloseStatus matches day i. Every day compares against the same
            // five-day preClose, not the previous day's close.
            for (i in 0 until items.length()) {
                val status = HourMinOpenCloseStatus()
                val oneDay = items.getJSONObject(i)
                entries.addAll(parseOneDayData(oneDay, contract, preClose, all, status))

                hourMinOpenCloseStatus.multiHourMinOpenCloseStatus.add(status)
            }
            return entries
        }
        val entries = LinkedList<TimeEntry>()
        val items = data.getJSONArray("items")
        // Forex and bond-yield items are nested one level deeper, and only the first inner array
        // is read.
        val items1 = if (contract!!.isForex || contract.isBondYield) parseOneDayAsList(items.getJSONArray(0)) else parseOneDayAsList(items)
        QuoteModel.parseOneDayRealTime(preClose, items1, entries, 0)
        return entries
    }

    /**
     * 处理外汇，债券的多日数据，附带解析openTime,closeTime
     */
    @Throws(JSONException::class)
    private fun parseForexBondFiveDays(preClose: Double, items: JSONArray, contract: IBContract, entries: MutableList<TimeEntry>, data: JSONObject, hourMinOpenCloseStatus: HourMinOpenCloseStatus) {
        // preClose is chained: each day's returned last price becomes the base for the next day's
        // up/down flags.
        var preClose = preClose
        // tick is the index offset for each day's entries. If getOneDayCountInFive returned 240,
        // the days would start at 0, 240, 480 and so on.
        var tick = 0

        val openAndCloseTimePairs = ArrayList<List<Long>>()
        // Null or empty session times leave duringMarket as an empty list rather than null.
        val openAndCloseTime = parseOpenAndCloseTime(contract, data)
        if (!CollectionUtil.isEmpty(openAndCloseTime)) {
            openAndCloseTimePairs.addAll(openAndCloseTime!!)
        }

        // The list is assigned before it is used in the loop; every day shares the same session
        // pairs.
        hourMinOpenCloseStatus.duringMarket = openAndCloseTimePairs
        for (i in 0 until items.length()) {
            if (contract.isForex || contract.isBondYield) {
                val oneDayCount = QuoteModel.getOneDayCountInFive(contract, openAndCloseTimePairs)
                // Each element of items must be a JSONArray, or the cast throws; the number
                // returned by parseOneDayRealTime is carried as the next preClose.
                preClose = QuoteModel.parseOneDayRealTime(preClose, parseOneDayAsList(items.get(i) as JSONArray), entries, tick).toDouble()
                tick += oneDayCount
            }
        }
    }

    /**
     * 解析实时成交，一日数据
     */
    @Throws(JSONException::class)
    private fun parseOneDayData(
            data: JSONObject,
            contract: IBContract?,
            preClose: Double,
            all: Boolean,
            customOpenCloseTime: HourMinOpenCloseStatus): List<TimeEntry> {
        // Builds one day as overnight, pre-market, regular and after-hours entries, in that order,
        // while writing the session ranges into customOpenCloseTime.
        var preClose = preClose
        var entries: MutableList<TimeEntry>
        val m1List = LinkedList<TimeEntry>()
        val preMarketList = LinkedList<TimeEntry>()
        val duringMarketList = LinkedList<TimeEntry>()
        val aftetMarketList = LinkedList<TimeEntry>()

        var items = data.getJSONArray("items")
        // Forex, bond yield and bond nest the day's dots in an inner array; only the first one is
        // used.
        if (contract != null && contract.isForex || contract != null && contract.isBondYield || contract != null && contract.isBond) {
            items = items.get(0) as JSONArray
        }
        val realTimeDots = parseOneDayAsList(items)
        // Regular-session entries are indexed from 0, independent of the extended sessions.
        QuoteModel.parseOneDayRealTime(preClose, realTimeDots, duringMarketList, 0)

        // Extended-session up/down flags and filled points use the last regular-session price as
        // their base. When the regular list is empty, the incoming preClose stays.
        if (!duringMarketList.isEmpty()) {
            preClose = duringMarketList[duringMarketList.size - 1].price
        }


        // Minute-grid filling (needFixPoints) is requested only for futures; other contracts keep
        // their raw dots.
        parseMarketDots(all, data, "overnight", preClose, m1List, customOpenCloseTime!!.overnight, customOpenCloseTime.overnightDataTime, contract != null && contract.isFuture)
        parseMarketDots(all, data, "preMarket", preClose, preMarketList, customOpenCloseTime.preMarket, customOpenCloseTime.preMarketDataTime, contract != null && contract.isFuture)//盘前
        // Regular-session times come from the top-level "openAndCloseTimeList" or, if that is
        // missing, from detail.openAndCloseTimeList. When neither parses, duringMarket keeps its
        // previous value.
        if (data.optJSONArray("openAndCloseTimeList") == null) {
            val jo2 = data.optJSONObject("detail")?.optJSONArray("openAndCloseTimeList")?.toString()
            val times = StockMarket.OpenAndCloseTime.fromJson(jo2)
            times?.let { customOpenCloseTime.duringMarket = it }
        } else {
            val openAndCloseTimeList = data.optJSONArray("openAndCloseTimeList")?.toString()
            val times = StockMarket.OpenAndCloseTime.fromJson(openAndCloseTimeList)
            times?.let { customOpenCloseTime.duringMarket = it }
        }

        parseMarketDots(all, data, "afterHours", preClose, aftetMarketList, customOpenCloseTime.afterHours, customOpenCloseTime.afterHoursDataTime, contract != null && contract.isFuture)//盘后
        val duringMarket = ArrayList<List<Long>>()

        // The span runs from the first pair's start to the last pair's end, so breaks between
        // pairs fall inside it.
        val periodStart = customOpenCloseTime.duringMarket.firstOrNull() ?.firstOrNull()
        val periodEnd = customOpenCloseTime.duringMarket.lastOrNull() ?.lastOrNull()

        // A data range is recorded only when the regular or after-hours lists have data. Its end
        // is clamped to server time, so with a 09:30–16:00 session and the server at 11:00 the
        // range is [09:30, 11:00].
        periodStart?.let { s ->
            if (duringMarketList.isNotEmpty() || aftetMarketList.isNotEmpty()) {
                val period = ArrayList<Long>()
                period.add(s)

                period.add(min(periodEnd!!, BaseQuoteTime.serverTime))
                duringMarket.add(period)
            }
        }
        // Always overwritten, with an empty list when no range was built.
        customOpenCloseTime.duringMarketDataTime = duringMarket

        // The overnight list is reused as the accumulator, which puts overnight entries first.
        entries = m1List

        entries.addAll(preMarketList)
        entries.addAll(duringMarketList)
        entries.addAll(aftetMarketList)
        return entries
    }

    /**
     * Session times for a contract. When the response has no "detail" object, the cached grey or
     * stock detail is used; otherwise the detail's "openAndCloseTimeList" is parsed. Any
     * exception, such as no detail in either place, returns null.
     */
    @JvmStatic
    fun parseOpenAndCloseTime(contract: IBContract, data: JSONObject): List<List<Long>>? {
        return try {
            // Grey-trading contracts read the grey-market detail cache instead of the stock detail
            // cache.
            val detail = if (QuoteModel.isGreyTrading(contract.key)) {
                QuoteModel.getGreyDetail(contract.key)
            } else {
                QuoteModel.getStockDetail(contract.key)
            }

            val jsonDetail = data.optJSONObject("detail")
            if (jsonDetail == null && detail != null) {
                return detail.openAndCloseTimeArray
            }
            val jo2 = jsonDetail!!.getJSONArray("openAndCloseTimeList").toString()
            StockMarket.OpenAndCloseTime.fromJson(jo2)
        }catch (ex: Exception) {
            null
        }


    }

    /**
     * Parses the extended session stored under `name`. It returns silently when the key or its
     * items array is missing; a missing beginTime or endTime throws the declared JSONException.
     */
    @Throws(JSONException::class)
    private fun parseMarketDots(all: Boolean,
                                data: JSONObject,
                                name: String,
                                open: Double,
                                timeEntries: MutableList<TimeEntry>,
                                marketOpenCloseTime: ArrayList<Long>,
                                marketDataTime: ArrayList<Long>,
                                needFixPoints: Boolean) {
        if (data.opt(name) != null) {
            // Server time is read once, so the session cut-off and the grid length use the same
            // instant.
            val current = BaseQuoteTime.serverTime
            val `object` = data.optJSONObject(name)
            val items = `object`?.optJSONArray("items")

            if (items != null) {
                val m1List = parseOneDayAsList(items)

                parsePrePostMarketRealTime(data.getJSONObject(name).getLong("beginTime"), current, data.getJSONObject(name).getLong("endTime"), open, m1List, timeEntries, all, marketDataTime, marketOpenCloseTime, needFixPoints)
            }
        }
    }

    /**
     * Session bounds are appended to customOpenCloseTime before any check, so a session that has
     * not started still reports its window but no data range or entries.
     */
    private fun parsePrePostMarketRealTime(startTime: Long,
                                           serverTime: Long,
                                           endTime: Long,
                                           open: Double,
                                           items: List<RealTimeDot>,
                                           entries: MutableList<TimeEntry>,
                                           all: Boolean,
                                           customOpenCloseDataTime: ArrayList<Long>,
                                           customOpenCloseTime: ArrayList<Long>,
                                           needFixPoints: Boolean) {
        var preClose = open
        customOpenCloseTime.add(startTime)
        customOpenCloseTime.add(endTime)

        if (serverTime < startTime)
            return

        // Data ends at server time while the session is running, otherwise at endTime. With a
        // session from 04:00 to 09:30, a server time of 05:15 gives 05:15, and 10:00 gives 09:30.
        val time: Long = if (startTime + 1 <= serverTime && serverTime < endTime) {
            serverTime
        } else {
            endTime
        }

        // The data range is the session start up to that cut-off.
        customOpenCloseDataTime.add(startTime)
        customOpenCloseDataTime.add(time)

        // Non-futures keep their dots as received, indexed from 0.
        if (!needFixPoints) {
            QuoteModel.parseOneDayRealTime(preClose, items, entries, 0)
            return
        }

        // 整点模式
        val minutes = ((time - startTime) / (1000 * 60)).toInt()
        // Entries are stored by their time, and each grid minute is looked up through
        // QuoteModel.TimeEntryFix.
        val fix = QuoteModel.TimeEntryFix<TimeEntry>(time, startTime)

        // 已有模式，先拿必须的，再按需智能fake
        var index = 0
        var lastPrice = preClose
        var lastAvgPrice = lastPrice
        for (i in 0 until items.size) {
            // 这里还原得到的item必需按upTime排序
            val item = items[i]
            val upTime = item.time
            val volume = item.volume
            // A zero price is replaced by the previous price. The first dot compares against the
            // session base passed in as open.
            val price = if (item.price == 0.0) lastPrice else item.price
            val avgPrice = item.avgPrice

            // A zero average keeps the last non-zero average.
            lastAvgPrice = if (avgPrice == 0.0) lastAvgPrice else avgPrice
            // Equal prices count as up because the test is `>=`.
            val entry = TimeEntry(index++, upTime, volume.toDouble(), price, lastAvgPrice, price >= lastPrice)
            lastPrice = price
            fix.put(upTime, entry)
        }
        // 补点时均价从昨收开始
        lastAvgPrice = preClose
        for (i in 0 until minutes) {
            // Grid point i lies i minutes after the session start; the trailing term adds nothing.
            val pointTime = startTime + i * 60000L + 0 * (1000 * 60)
            val entry: TimeEntry? = fix.get(pointTime)
            // A real entry moves the carried price and average forward, so later gaps repeat the
            // most recent real values.
            if (entry != null) {
                preClose = entry.price
                lastAvgPrice = entry.avgPrice
                entries.add(entry)
            } else if (all && pointTime < time) {
                // Gaps are filled only when `all` is set. A filled point takes its grid minute as
                // index and repeats the last price and average.
                val fakeEntry = TimeEntry.fake(i, pointTime, preClose, lastAvgPrice)
                entries.add(fakeEntry)
            }
        }
    }


    /**
     * 解析实时成交，一日数据，返回原始数据列表
     */
    @JvmStatic
    fun parseOneDayAsList(items: JSONArray?): List<RealTimeDot> = RealTimeDot.listFromString(items)

    /**
     * Loads one extended session for a chart. Pre-market, after-hours and overnight periods map to
     * trading types 1, 3 and 5, and any other period maps to 0.
     */
    @JvmStatic
    fun loadPrePostHourMinData(contract: IBContract, period: ChartPeriod, beginTime: Long, full: Boolean) {
        val hoursTradingType = when (period) {
            ChartPeriod.preHourMinute -> 1
            ChartPeriod.postHourMinute -> 3
            ChartPeriod.overnight -> 5
            else -> 0
        }
        UniversalQuoteModel.getStockChartPrePostData(contract.symbol, hoursTradingType, beginTime)
                .whenComplete { response, e ->
                    if (e == null) {
                        // A null response turns into the text "null" before parsing.
                        val info = Responses.parse(true, null, response?.body().toString())
                        val preClose = info.data.optDouble("preClose")

                        val data = info.data
                        val totalVolume = data?.optDouble("totalVolume")

                        val hourMinOpenCloseStatus = HourMinOpenCloseStatus()
                        val timeData = parseRealTimeFiveDayData(contract, info.data!!, period, full, hourMinOpenCloseStatus)
                        // Pre and post periods are stored in the hour-trading container; overnight
                        // and any other period go to the main instance.
                        val dataContainer = ChartDataContainer.getInstance().run {
                            if (period == ChartPeriod.preHourMinute || period == ChartPeriod.postHourMinute) {
                                ChartDataContainer.getHourTradingInstance()
                            } else {
                                this
                            }
                        }
                        dataContainer.newTimeChartDataWithTradeTime(contract, period, timeData, preClose, full, hourMinOpenCloseStatus, contract.timeZone, totalVolume ?: Double.NaN)
                        val intent = IntentUtil.makeIntent(Event.STOCK_CHART_DATA_NEW, true, null)
                        QuoteModel.fillChartInfo(intent, contract, period)
                        // The extra tells receivers whether the data replaces the chart or is
                        // appended to it.
                        IntentUtil.addExtraString(intent, if (full) "full_chart_data" else "append_chart_data")

                        // The broadcast is posted to the app handler instead of being sent on the
                        // callback thread.
                        KernelService.getAndroidService().appHandler.post { BroadcastUtil.sendBroadcast(intent) }
                    } else {
                        // The failure broadcast carries no chart info, because fillChartInfo is
                        // not called.
                        val intent = IntentUtil.makeIntent(Event.STOCK_CHART_DATA_NEW, false, null)
                        KernelService.getAndroidService().appHandler.post { BroadcastUtil.sendBroadcast(intent) }
                    }
                }
    }

    /**
     * Fetches the overnight or the extended-hours trend for a symbol, upper-cased with the default
     * locale and then URI-encoded, and stores it in the overnight or the hour-trading container.
     */
    @JvmStatic
    fun requestOutsideRthData(event: Event?, contract: IBContract, isOvernight: Boolean = false) {
        if (isOvernight) {
            UniversalQuoteModel.getOvernightTimeTrendHourTrading(UriConfigs.encode(contract.symbol.uppercase(Locale.getDefault())))
        } else {
            UniversalQuoteModel.getTimeTrendHourTrading(UriConfigs.encode(contract.symbol.uppercase(Locale.getDefault())))
        }.whenComplete { response, e ->
            if (e == null) {
                val successRequest = Responses.parse(true, null, response?.body().toString())
                val preClose = successRequest.data.optDouble("preClose")

                val totalVolume = successRequest.data?.optDouble("totalVolume")
                val openCloseTimeStatus = HourMinOpenCloseStatus()
                val chartPeriod = ChartPeriod.hourMinute
                // Always parsed as hourMinute with `all` set, so future contracts get their gaps
                // filled with points.
                val hourTradingList = parseRealTimeFiveDayData(contract, successRequest.data!!, chartPeriod, true, openCloseTimeStatus)
                val dataContainer = if (isOvernight) {
                    ChartDataContainer.getOvernightInstance()
                } else {
                    ChartDataContainer.getHourTradingInstance()
                }
                dataContainer.newTimeChartDataWithTradeTime(contract, chartPeriod, hourTradingList, preClose, true, openCloseTimeStatus , contract.timeZone, totalVolume ?: Double.NaN)
                // The intent carries the raw body and the overnight flag. On error nothing is
                // broadcast.
                val intent = IntentUtil.makeIntent(event, true, response?.body().toString())
                QuoteModel.fillChartInfo(intent, contract, chartPeriod)
                IntentUtil.addExtraString(intent, "full_chart_data")
                intent.putExtra("is_overnight", isOvernight)
                KernelService.getAndroidService().appHandler.post { BroadcastUtil.sendBroadcast(intent) }
            }
        }
    }

    @JvmStatic
    fun loadUSFractionalSharesData() {
        // Saves the list only when the call succeeded and returned items; otherwise the stored
        // value stays unchanged.
        UniversalQuoteModel.getUSFractionalSharesData().whenComplete { it, e ->
            if (it.isSuccess && it.items.isNotEmpty()) {
                KernelPrefs.setFractionalShares(it.items)
            }
        }
    }

    /**
     * Resolves brief market data for the symbols. It first attaches future contracts to future
     * items, then adds bond and forex briefs through loadOtherTypeBrief. A null collection returns
     * a future that this method never completes.
     */
    @JvmStatic
    fun loadStockBriefData(symbols: Collection<String>?, withOptFut: Boolean = true, withIndices: Boolean = false)
            : CompletableFuture<List<StockMarket>> {
        val future = CompletableFuture<List<StockMarket>>()
        if (symbols == null) {
            return future
        }
        // An error on this request completes the result exceptionally. Every later stage completes
        // it normally.
        UniversalQuoteModel.getStockBriefData(withIndices, withOptFut, StockBriefResponse.Request.generateRequest(ArrayList(symbols)), true)
                .whenComplete { response, e ->
                    if (e == null) {
                        val data = response.getItemBeans(false)
                        // Only the keys of future items are sent to the future-contract lookup.
                        val futures = data.filter { it.isFuture }.map { it.key }
                        if (futures.isNotEmpty()) {
                            FutureModelRetrofit.getFutureContracts(ContractCodesParam(futures))
                                    .whenComplete { dataReponse, t ->
                                        dataReponse?.data?.let {
                                            // Each returned contract is given to every future item
                                            // whose symbol equals its contract code.
                                            it.forEach { futureContract ->
                                                data.forEach { stockMarket ->
                                                    if (stockMarket.isFuture && stockMarket.symbol == futureContract.contractCode) {
                                                        stockMarket.futureContract = futureContract
                                                    }
                                                }
                                            }
                                        }
                                        // Runs even when the future-contract call failed, so the
                                        // briefs still arrive, just without futureContract.
                                        loadOtherTypeBrief(symbols, data, future)
                                    }
                        } else {
                            loadOtherTypeBrief(symbols, data, future)
                        }
                    } else {
                        future.completeExceptionally(e)
                    }
                }
        return future
    }

    /**
     * Splits the symbols by their "BOND" or "FOREX" suffix and requests each group that is not
     * empty. It waits for all requests, appends their items to the briefs, then drops every entry
     * whose latestPrice is 0.0.
     */
    private fun loadOtherTypeBrief(symbols: Collection<String>?, data: List<StockMarket>, result: CompletableFuture<List<StockMarket>>) {
        if (symbols == null) {
            return
        }
        val futuresList = mutableListOf<CompletableFuture<*>>()
        // 获取债券详情
        val bondList = ArrayList<String>()
        symbols.forEach {
            if (it.endsWith("BOND")) {
                bondList.add(it)
            }
        }
        if (bondList.isNotEmpty()) {
            val future = UniversalQuoteModel.getBondBrief(QuoteSymbols(bondList))
            futuresList.add(future)
        }

        // 获取外汇详情
        val forexList = ArrayList<String>()
        symbols.forEach {
            if (it.endsWith("FOREX")) forexList.add(it)
        }
        if (forexList.isNotEmpty()) {
            val future = UniversalQuoteModel.getForexBrief(QuoteSymbols(forexList))
            futuresList.add(future)
        }
        // With no bond or forex symbols, the briefs are returned unchanged, without the zero-price
        // filter.
        if (futuresList.isEmpty()) {
            result.complete(data)
            return
        }

        // allOf fails if any request fails, but the callback still runs. getNow on a failed future
        // throws, the catch skips that group, and the other groups are still merged.
        CompletableFuture.allOf(*futuresList.toTypedArray()).whenComplete { t, u ->

            //请求成功数据合并
            val completeData = data.toMutableList()
            futuresList.forEach {
                try {
                    (it.getNow(null) as Response<*>?)?.let { response ->
                        val dataJson = JSONObject(response.body().toString()).optJSONObject("data")
                        val items = dataJson?.optJSONArray("items")
                        if (items != null && items.length() > 0) {
                            (0 until items.length()).forEach { index ->
                                completeData.add(StockMarket.fromJson(index, items.getJSONObject(index), false))
                            }
                        }
                    }
                } catch (ex: Exception) {
                }
            }
            // The zero-price filter also removes plain stock briefs, not only the added bond and
            // forex entries.
            val completeDataTemp =  completeData.filter {
                it.latestPrice != 0.0
            }
            result.complete(completeDataTemp.toList())
        }
    }

    /**
     * Asks the MQTT gateway for fundamentals and broadcasts the protobuf result as JSON. The
     * second callback falls back to HTTP whenever the request failed, was not successful or the
     * first callback threw, for example on a protobuf parse error.
     */
    fun loadStockFundamentalDetail(stockDetail: IBContract) {
        MqttRequestModel.sendRequest("gateway/quote-history", QuoteRequestHelper.covertToRegionPath(stockDetail.region, true) + "/stock_info/fundamental", mapOf("symbol" to stockDetail.symbol))
                .whenComplete { share, _ ->
                    if (share != null && share.isSuccess) {
                        val data = share.data as ByteString
                        val entity = fromPB(data)

                        // Sent directly on the callback thread, not posted to a handler.
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_FUNDAMENTAL, true, entity.toJson(), stockDetail.symbol))

                    }
                }.whenComplete { share, t ->
                    if (t == null && share.isSuccess) {
                        return@whenComplete
                    }
                    loadFundamentalByHttp(stockDetail)
                }
    }

    @Throws(InvalidProtocolBufferException::class)
    fun fromPB(data: ByteString): StockFundamentalData {
        val pb = FundamentalRespPB.parseFrom(data)
        val entity = StockFundamentalData()
        entity.floatShares = pb.floatShares
        entity.roa = pb.roa
        entity.roe = pb.roe
        entity.lyrEps = pb.lyrEps
        entity.shares = pb.shares
        entity.dividePrice = pb.dividePrice
        entity.high = pb.high
        entity.amplitude = pb.amplitude
        entity.preClose = pb.preClose
        entity.low = pb.low
        entity.week52Low = pb.week52Low
        entity.pbRate = pb.pbRate
        entity.psRate = pb.psRate
        entity.week52High = pb.week52High
        entity.institutionHeld = pb.institutionHeld
        entity.latestPrice = pb.latestPrice
        entity.divideRate = pb.divideRate
        entity.volume = pb.volume
        entity.ttmEps = pb.ttmEps
        entity.open = pb.open
        entity.tradeService = pb.tradeService
        entity.exchangeMarketSize = pb.exchangeMarketSize
        entity.forwardEps = pb.forwardEps
        entity.forwardPe = pb.forwardPe
        return entity
    }

    private fun loadFundamentalByHttp(stockDetail: IBContract){
        UniversalQuoteModel.getStockFundamental(stockDetail.region, stockDetail.symbol)
                .whenComplete { r, e ->
                    val successful = e == null
                    // A missing response becomes the text "null" and is then handled as a failure
                    // by the parser.
                    val result = r?.body().toString()
                    handleStockFundamentalData(successful, e, result, stockDetail.symbol)
                }
    }

    /**
     * Accepts two response shapes: an "items" array, whose first element is used, or a "data"
     * object. When both are present, "data" wins because it is assigned last.
     */
    private fun handleStockFundamentalData(successful: Boolean, e: Throwable?, result: String, symbol: String?){
        val response = Responses.parse(successful, e, result)

        var json = HttpResultUtils.defaultErrorMsg
        var success = false
        if (response.success) {
            try {
                // Parses response.msg, not response.data. Any exception keeps whatever json and
                // success were set before it.
                val jsonObject = JSONObject(response.msg)
                //兼容不同接口返回的不同结构导致解析错误
                val array = jsonObject.optJSONArray("items")
                val jo = jsonObject.optJSONObject("data")
                if (array != null && array.length() > 0) {
                    json = array.get(0).toString()
                    success = true
                }

                if (jo != null) {
                    json = jo.toString()
                    success = true
                }

            } catch (ignored: Exception) {

            }

        }
        //失败还是返回json格式
        val intent = IntentUtil.makeIntent(Event.STOCK_FUNDAMENTAL, success, json, symbol)
        // Always broadcasts, even on failure, so receivers get a result for the symbol either way;
        // the default error message stays in json format.
        BroadcastUtil.sendBroadcast(intent)
    }

    @JvmStatic
    fun loadChartDayKByMQTT(
        period: ChartPeriod,
        right: Right,
        dataEvent: Event,
        chartEvent: Event,
        contract: IBContract,
        full: Boolean,
        type: ChartDataContainer.ChartDataType,
        params: Map<String, Any>
    ): CompletableFuture<ResponseData<ByteString>> {
        // A custom period is sent as its parsed concrete period, while storage and the broadcast
        // keep the original period.
        val p = if (ChartPeriod.isCustomPeriod(period)) {
            ChartPeriod.parseCustomPeriod(period)
        } else {
            period
        }
        val route = "/api/stock/${QuoteRequestHelper.covertToSimpleRegionPath(contract.region)}/candle_stick"
        val requestParams = mutableMapOf<String, Any>("symbol" to contract.symbol, "period" to p.toString())
        // Caller params are merged last, so they can override "symbol" or "period".
        requestParams.putAll(params)

        return MqttRequestModel.sendRequest("gateway/quote-realtime", route, requestParams)
                .whenComplete { it, _ ->
                    val bytes = it?.data as? ByteString
                    // A missing or non-ByteString payload broadcasts failure and stores nothing.
                    if (bytes == null) {
                        Contexts.getHandler().post { QuoteModel.sendLoadNewChartDataBroadcast(chartEvent, false, full, contract, period) }
                        return@whenComplete
                    }
                    val klineResponse = KlineResponsePB.parseFrom(bytes)
                    val entries: MutableList<CandleEntry> = ArrayList()
                    for (point in klineResponse.itemsList)
                        // Every candle gets index 0.
                        entries.add(CandleEntry(0, point.time, point.open, point.close, point.high, point.low, point.volume, point.amount, point.type))
                    val lastClose = klineResponse.preClose
                    val dataContainer = ChartDataContainer.getContainer(type)
                    dataContainer.newCandleChartData(contract, period, right, entries, full, lastClose.toFloat())
                    // The broadcast reports success only when at least one candle arrived.
                    Contexts.getHandler().post { QuoteModel.sendLoadNewChartDataBroadcast(chartEvent, entries.isNotEmpty(), full, contract, period) }
                }
    }

    @JvmStatic
    fun loadChartRealTimeByMQTT(
        period: ChartPeriod,
        chartEvent: Event,
        contract: IBContract,
        full: Boolean,
        type: ChartDataContainer.ChartDataType,
        params: Map<String, Any>
    ): CompletableFuture<ResponseData<ByteString>> {
        // The same merge rule as the candle loader applies: params added after symbol and period
        // replace them.
        val route = "/api/stock/${QuoteRequestHelper.covertToSimpleRegionPath(contract.region)}/time_trend"
        val requestParams =
            mutableMapOf<String, Any>("symbol" to contract.symbol, "period" to period.toString())
        requestParams.putAll(params)
        return MqttRequestModel.sendRequest("gateway/quote-realtime", route, requestParams).whenComplete { it, _ ->
            val dataContainer = ChartDataContainer.getContainer(type)
            // A null response or a non-ByteString payload makes this throw, so the returned future
            // completes exceptionally and nothing is broadcast.
            val regionsProtos = TimelineResponsePB.parseFrom(it.data as ByteString)
            parseRealTimeFiveDayData(contract, regionsProtos, dataContainer, period, full, chartEvent)
        }
    }

    /**
     * Converts a protobuf timeline into entries and session status, stores them and broadcasts.
     * For five days, each day gets its own status, appended to the multi-day list in order.
     */
    private fun parseRealTimeFiveDayData(
        contract: IBContract,
        parseFrom: TimelineResponsePB,
        chartDataContainer: ChartDataContainer,
        period: ChartPeriod,
        full: Boolean,
        chartEvent: Event) {
        lateinit var entries : MutableList<TimeEntry>
        val openCloseStatus = HourMinOpenCloseStatus()
        if (period == ChartPeriod.fiveDays) {
            entries = ArrayList(100)
            parseFrom.multiItemsList.forEachIndexed { _, multiTime ->
                val dayOpenCloseTimeStatus = HourMinOpenCloseStatus()
                entries.addAll(parseOneDayMinHourFromPB(dayOpenCloseTimeStatus,
                    multiTime.overnight,
                    multiTime.preMarket,
                    multiTime.itemsList,
                    multiTime.afterHours,
                    multiTime.openAndCloseTimesList,
                    contract))
                openCloseStatus.multiHourMinOpenCloseStatus.add(dayOpenCloseTimeStatus)
            }
        } else {
            entries = parseOneDayMinHourFromPB(openCloseStatus,
                parseFrom.overnight,
                parseFrom.preMarket,
                parseFrom.itemsList,
                parseFrom.afterHours,
                parseFrom.openAndCloseTimesList,
                contract)
        }

        var totalVolume = parseFrom.totalVolume
        var preClose = parseFrom.preClose
        // A NaN preClose falls back to the first entry's price, which needs at least one entry.
        if (preClose.isNaN()) {
            preClose = entries[0].price
        }

        chartDataContainer.newTimeChartDataWithTradeTime(contract, period, entries, preClose, full, openCloseStatus, contract.timeZone, totalVolume.toDouble() )
        Contexts.getHandler().post { QuoteModel.sendLoadNewChartDataBroadcast(chartEvent, entries.isNotEmpty(), full, contract, period) }
    }

    /**
     * Builds one day from protobuf sessions in the order overnight, pre-market, regular,
     * after-hours. A beginTime of 0 means the session is absent, so no window is recorded for it.
     */
    private fun parseOneDayMinHourFromPB(
        hourMinOpenCloseStatus: HourMinOpenCloseStatus,
        overnightPB: HourTradingMinuteQuotePB,
        preMarketPB: HourTradingMinuteQuotePB,
        itemsListPB: List<TimelinePB>,
        afterHoursPB: HourTradingMinuteQuotePB,
        openAndCloseTimesListPB: List<LongArrayPB>,
        contract: IBContract): ArrayList<TimeEntry> {
        //相关数据填充
        if (overnightPB.beginTime != 0L) {
            hourMinOpenCloseStatus.overnight.add(overnightPB.beginTime)
            hourMinOpenCloseStatus.overnight.add(overnightPB.endTime)
        }
        if (preMarketPB.beginTime != 0L) {
            hourMinOpenCloseStatus.preMarket.add(preMarketPB.beginTime)
            hourMinOpenCloseStatus.preMarket.add(preMarketPB.endTime)
        }
        val duringMarket = ArrayList<List<Long>>()
        // Each regular-session pair is taken as the protobuf list as given.
        openAndCloseTimesListPB.forEach { duringMarket.add(it.listList) }
        hourMinOpenCloseStatus.duringMarket = duringMarket
        if (afterHoursPB.beginTime != 0L) {
            hourMinOpenCloseStatus.afterHours.add(afterHoursPB.beginTime)
            hourMinOpenCloseStatus.afterHours.add(afterHoursPB.endTime)
        }

        val items: ArrayList<TimeEntry> = ArrayList(100)
        // lastPrice starts at the contract's preClose and carries across sessions, so the first
        // pre-market dot compares against the last overnight dot.
        var lastPrice = contract.preClose

        for (pb in overnightPB.itemsList) {
            // Every entry gets index 0; equal prices count as up.
            val entry = TimeEntry(0, pb.time, pb.volume.toDouble(), pb.price, pb.avgPrice, pb.price >= lastPrice)
            lastPrice = entry.price
            items.add(entry)
        }
        if (overnightPB.itemsList.isNotEmpty()) {
            // An extended-session data range runs from the session start to the time of its last
            // dot.
            hourMinOpenCloseStatus.overnightDataTime.add(overnightPB.beginTime)
            hourMinOpenCloseStatus.overnightDataTime.add(overnightPB.itemsList.last().time)
        }
        for (pb in preMarketPB.itemsList) {
            val entry = TimeEntry(0, pb.time, pb.volume.toDouble(), pb.price, pb.avgPrice, pb.price >= lastPrice)
            lastPrice = entry.price
            items.add(entry)
        }
        if (preMarketPB.itemsList.isNotEmpty()) {
            hourMinOpenCloseStatus.preMarketDataTime.add(preMarketPB.beginTime)
            hourMinOpenCloseStatus.preMarketDataTime.add(preMarketPB.itemsList.last().time)
        }
        // No data range is recorded for the regular session here, only its trading pairs.
        for (pb in itemsListPB) {
            val entry = TimeEntry(0, pb.time, pb.volume.toDouble(), pb.price, pb.avgPrice, pb.price >= lastPrice)
            lastPrice = entry.price
            items.add(entry)
        }
        for (pb in afterHoursPB.itemsList) {
            val entry = TimeEntry(0, pb.time, pb.volume.toDouble(), pb.price, pb.avgPrice, pb.price >= lastPrice)
            lastPrice = entry.price
            items.add(entry)
        }
        if (afterHoursPB.itemsList.isNotEmpty()) {
            hourMinOpenCloseStatus.afterHoursDataTime.add(afterHoursPB.beginTime)
            hourMinOpenCloseStatus.afterHoursDataTime.add(afterHoursPB.itemsList.last().time)
        }

        return items
    }

    /**
     * Returns a copy without US items when US stock quotes are delayed, and without SI items when
     * SI stock quotes are delayed. For example, [US, HK, SI] with only US delayed gives [HK, SI];
     * the input list is untouched.
     */
    fun <T> filterByPermission(list: List<T>, getRegion: (T) -> Region): List<T> {
        val filtered = list.toMutableList()
        if (AccountKernelModel.isDelayQuote(Region.US, SecType.STK)) {
            filtered.removeAll {
                getRegion(it).let { region ->
                    if (region == Region.US) {
                        true
                    }else {
                        false
                    }
                }
            }
        }
        if (AccountKernelModel.isDelayQuote(Region.SI, SecType.STK)) {
            filtered.removeAll {
                getRegion(it).let { region ->
                    if (region == Region.SI) {
                        true
                    }else {
                        false
                    }
                }
            }
        }
        return filtered
    }

    /**
     * Uses the fixed austock profile route for any contract. A null response or a non-zero ret
     * completes the future with null rather than exceptionally.
     */
    fun loadStockCompanyProfilePB(contract: IBContract): CompletableFuture<CompanyProfile> {
        val future = CompletableFuture<CompanyProfile>()
        MqttRequestModel.sendRequest("gateway/quote-realtime", "/austock/stock_info/profile", mapOf("symbol" to contract.symbol))
            .whenComplete { response, e ->
                if (response == null || response.ret != 0) {
                    future.complete(null)
                    return@whenComplete
                }
                // Copies the protobuf fields onto CompanyProfile, turning each repeated message
                // into the matching bean list in the same order.
                val companyData = ProfilePB.parseFrom(response.data as ByteString)
                val companyProfile = CompanyProfile()
                companyProfile.websiteUrl = companyData.websiteUrl
                val earningList: ArrayList<CompanyProfile.EarningsBean> = ArrayList()
                companyData.compareEarningsList.forEach {
                    val earnings = CompanyProfile.EarningsBean()
                    earnings.period = it.period
                    earnings.weight = it.weight
                    earningList.add(earnings)
                }
                companyProfile.stockEarnings = earningList
                val category = CompanyProfile.CompareStockBean()
                category.symbol = companyData.compareStock.symbol
                category.name = companyData.compareStock.name
                companyProfile.compareStock = category
                companyProfile.description = companyData.description
                val yearQuoteList: ArrayList<CompanyProfile.YearQuote> = ArrayList()
                companyData.yearOnYearQuotesList.forEach {
                    val yearQuote = CompanyProfile.YearQuote()
                    yearQuote.month = it.month
                    yearQuote.riseRate = it.riseRate
                    yearQuote.avgChangeRate = it.avgChangeRate
                    yearQuoteList.add(yearQuote)
                }
                companyProfile.yearOnYearQuotes = yearQuoteList
                companyProfile.name = companyData.name
                companyProfile.nameEN = companyData.nameEN
                future.complete(companyProfile)
            }
        return future
    }

    /**
     * Flags on bits 2, 4 and 6 give 4, 16 and 64. subAll is their union, 84. unSub is 0 and is
     * compared by equality, never as a mask.
     */
    class MqttAction {
        companion object {
            //位运算实现
            const val subTick = 1 shl 6//成交明细
            const val subPrice = 1 shl 2 //4 报价数据
            const val subOrderBook = 1 shl 4    //16
            const val subAll = subTick or subOrderBook or subPrice //84 所有
            const val unSub = 0
        }
    }
}
