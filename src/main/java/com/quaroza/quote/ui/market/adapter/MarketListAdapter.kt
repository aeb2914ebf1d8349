/*
 * Builds a sectioned market quote list and routes taps on its rows. setData stores the dataset and
 * region, then generateItems clears the adapter and asks each view-holder helper to append its
 * rows, in an order chosen by region and by the user's location. getView and getItemViewType then
 * dispatch on each row's integer type to the matching holder. onItemClick removes the list's
 * leading offset, then opens either a stock detail page, with the contracts of the tapped row's
 * topic, or a package list page for a header row, logging tracking events on the way. The
 * companion object maps topic types, regions and label ids to display strings.
 */
package com.quaroza.quote.ui.market.adapter

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import base.stock.data.Region
import base.stock.data.contract.AStockContract
import base.stock.data.contract.Contract
import base.stock.data.contract.FutureQuote
import base.stock.data.contract.SecType
import base.stock.tools.Volatiles
import base.stock.tools.unwrapTigerContext
import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.quote.PackageType
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.ui.utils.OptionRankingUtil
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.CanRefreshAdapter

import java8.util.stream.StreamSupport

/**
 * positionOffsetFun returns how many list rows sit ahead of this adapter's first row, and
 * onItemClick subtracts it from every tap. isHidePackageName turns off the fallback package-list
 * navigation for header taps. isHideHeader lets headers whose code contains "etf" open a STOCK_ETF
 * package list.
 */
class MarketListAdapter(context: Context, private val positionOffsetFun: () -> Int, val isHidePackageName: Boolean, val isHideHeader: Boolean) :
        CanRefreshAdapter<MarketDataset.MarketBaseItem>(context, 0),
        AdapterView.OnItemClickListener {
    var listener: LabelSelectListener? = null
    /**
     * Only setData replaces this reference. updateFutureQuoteSingleData changes its contents in
     * place.
     */
    var data: MarketDataset? = null
        private set
    /**
     * Read with !! by generateItems whenever data is non-null. It decides both the section order
     * and the region written onto tapped stock rows.
     */
    var region: Region? = null
        private set
    /**
     * When non-empty, this replaces the row's topicId as the page-position tag on stock taps. It
     * is set through setPackageCode.
     */
    private var packageCode: String? = null
    var rankingId: String? = null
    var topicId: String? = null//当前选中Topic
     var optionRankingId: String = ""//当前选中 的期权排行tab packageCode
     var etfTopicId: String = ""//ETF tab下当前选中etf topic id
     var riRankingId: String? = null//当前选中 的定投排行packageCode

    /**
     * region is assigned before generateItems because that method dereferences it. With null data,
     * generateItems does nothing, so the old rows stay on screen while data becomes null.
     */
    fun setData(data: MarketDataset?, region: Region?) {
        this.region = region
        this.data = data
        generateItems(data, true)
        notifyDataSetChanged()
    }


    /**
     * Does nothing if there is no dataset or the quote is null. The quote is always written into
     * the dataset. The list is rebuilt only while ViewHolderFuture.isTouching is false, so a tick
     * arriving during a touch is stored and shown at the next rebuild.
     */
    fun updateFutureQuoteSingleData(contractCode: String?, quote: FutureQuote?) {
        data?.let {
            if (quote != null) {
                it.updateFutureQuoteSingleData(contractCode, quote)
                if (!ViewHolderFuture.isTouching)
                {
                    generateItems(data, true)
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Each pickDataAddItem receives this adapter and appends its own rows, so the order of calls
     * here is the order of sections on screen. When data is null nothing happens, not even
     * clearing.
     */
    private fun generateItems(data: MarketDataset?, clearOrigin: Boolean) {
        data?.let {
            // With clearOrigin false, the new rows would be appended after the existing ones.
            if (clearOrigin) clear()
            // Tourist accounts are placed by Volatiles.getLocation and signed-in accounts by
            // Volatiles.getRegion. The resulting code only changes section order for the HK
            // region.
            val location = if (AccountKernelModel.isTouristAccount()) Volatiles.getLocation() else Volatiles.getRegion()
            when {
                // Option bulk rows come first for every HK location. The location then only
                // reorders the same seven sections.
                region!!.isHk -> {
                    ViewHolderOptionBulk.pickDataAddItem(this, it, clearOrigin)
                    when (location) {
                        "CHN" -> {
                            // For location "CHN" the order is Connect, both Board sections,
                            // warrant ratio, Real, Future, Digiccy. The else branch below repeats
                            // this order.
                            ViewHolderConnect.pickDataAddItem(this, it, clearOrigin)
                            ViewHolderBoard.pickConstituentStockDataAddItem(this, it, clearOrigin)
                            ViewHolderBoard.pickDataAddItem(this, it, clearOrigin)
                            ViewHolderWarrantRatio.pickDataAddItem(this, it, clearOrigin)
                            ViewHolderReal.pickDataAddItem(this, it, clearOrigin)
                            ViewHolderFuture.pickDataAddItem(this, it, clearOrigin)
                            ViewHolderDigiccy.pickDataAddItem(this, it, clearOrigin)
                        }

                        "SGP", "NZL", "AUS" -> {
                            // Here both Board sections lead, and Connect and warrant ratio follow
                            // the Real section.
                            ViewHolderBoard.pickConstituentStockDataAddItem(this, it, clearOrigin)
                            ViewHolderBoard.pickDataAddItem(this, it, clearOrigin)
                            ViewHolderReal.pickDataAddItem(this, it, clearOrigin)
                            ViewHolderConnect.pickDataAddItem(this, it, clearOrigin)
                            ViewHolderWarrantRatio.pickDataAddItem(this, it, clearOrigin)
                            ViewHolderFuture.pickDataAddItem(this, it, clearOrigin)
                            ViewHolderDigiccy.pickDataAddItem(this, it, clearOrigin)
                        }

                        "HKG" -> {
                            // For "HKG" the warrant ratio section moves up to sit right after
                            // Connect, ahead of the Board sections.
                            ViewHolderConnect.pickDataAddItem(this, it, clearOrigin)
                            ViewHolderWarrantRatio.pickDataAddItem(this, it, clearOrigin)
                            ViewHolderBoard.pickConstituentStockDataAddItem(this, it, clearOrigin)
                            ViewHolderBoard.pickDataAddItem(this, it, clearOrigin)
                            ViewHolderReal.pickDataAddItem(this, it, clearOrigin)
                            ViewHolderFuture.pickDataAddItem(this, it, clearOrigin)
                            ViewHolderDigiccy.pickDataAddItem(this, it, clearOrigin)
                        }

                        else -> {
                            ViewHolderConnect.pickDataAddItem(this, it, clearOrigin)
                            ViewHolderBoard.pickConstituentStockDataAddItem(this, it, clearOrigin)
                            ViewHolderBoard.pickDataAddItem(this, it, clearOrigin)
                            ViewHolderWarrantRatio.pickDataAddItem(this, it, clearOrigin)
                            ViewHolderReal.pickDataAddItem(this, it, clearOrigin)
                            ViewHolderFuture.pickDataAddItem(this, it, clearOrigin)
                            ViewHolderDigiccy.pickDataAddItem(this, it, clearOrigin)
                        }
                    }
                }

                // The AU region shows only three sections, and its Real rows come from the
                // separate auPickDataAddItem.
                region!!.isAu -> {
                    ViewHolderReal.auPickDataAddItem(this, it, clearOrigin)
                    ViewHolderBoard.pickConstituentStockDataAddItem(this, it, clearOrigin)
                    ViewHolderBoard.pickDataAddItem(this, it, clearOrigin)
                }
                else -> {

                    //今日上涨/下跌个股数量
                    TodayViewWrapper.pickDataAddItem(this, it, clearOrigin)
                    // Every region other than HK and AU ends up here. These regions also get the
                    // Today counter first and the Global section last, which the HK branch does
                    // not show.
                    ViewHolderOptionBulk.pickDataAddItem(this, it, clearOrigin)
                    ViewHolderConnect.pickDataAddItem(this, it, clearOrigin)
                    ViewHolderWarrantRatio.pickDataAddItem(this, it, clearOrigin)
                    ViewHolderBoard.pickConstituentStockDataAddItem(this, it, clearOrigin)//成份板块
                    ViewHolderBoard.pickDataAddItem(this, it, clearOrigin)
                    ViewHolderReal.pickDataAddItem(this, it, clearOrigin)
                    ViewHolderFuture.pickDataAddItem(this, it, clearOrigin)
                    ViewHolderDigiccy.pickDataAddItem(this, it, clearOrigin)

                    ViewHolderGlobal.pickDataAddItem(this, it, clearOrigin)
                }
            }
        }
    }

    /**
     * ListView recycles views per type index and needs every getItemViewType result to be below
     * this count. getView handles types 0 to 17, so adding type 18 means raising this value.
     */
    override fun getViewTypeCount(): Int {
        return 18
    }

    /**
     * Before binding, the row takes the dataset's delay value, or 0 when there is no dataset.
     * Types 0, 6 and 15 share ViewHolderReal, and types 2 and 3 share ViewHolderBoard. Header rows
     * (type 1) also receive the dataset, this adapter and the region.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item: MarketDataset.MarketBaseItem? = getItem(position)
        item?.delay = data?.delay ?: 0
        when (item!!.type) {
            0,
            6,
            15 -> {
                return ViewHolderReal.getView(parent, convertView, context, item)
            }
            1 -> {
                return ViewHolderHeader.getView(parent, convertView, context, data, item, this, region)
            }
            2 -> {
                return ViewHolderBoard.getView(parent, convertView, context, item)
            }
            3 -> {
                return ViewHolderBoard.getView(parent, convertView, context, item)
            }
            4 -> {
                return ViewHolderAH.getView(parent, convertView, context, item)
            }
            5 -> {
                return ViewHolderETF.getView(parent, convertView, context, item)
            }
            7 -> {
                return ViewHolderConnect.getView(parent, convertView, context, item)
            }
            8 -> {
                return ViewHolderFuture.getView(parent, convertView, context, item)
            }
            9 -> {
                return ViewHolderDigiccy.getView(parent, convertView, context, item)
            }

            10 -> {
                return AdrViewHolderAH.getView(parent, convertView, context, item)
            }

            11 -> {
                return ViewHolderImportantIndex.getView(parent, convertView, context, item)
            }

            12 -> {
                return ViewHolderWarrantRatio.getView(parent, convertView, context, item)
            }

            13 -> {
                // TodayViewWrapper.getView returns a nullable View here, and the !! asserts it is
                // present.
                return TodayViewWrapper.getView(parent, convertView, context, item)!!
            }

            14 -> {
                return ViewHolderIndustryData.getView(parent, convertView, context, item)
            }

            16 -> {
                return ViewHolderOptionBulk.getView(parent, convertView, context, item)
            }

            17 -> {
                return ViewHolderGlobal.getView(parent, convertView, context, item)
            }

            else -> {
                return convertView!!
            }
        }
    }


    /**
     * The row's own type is used directly as the view-type index. So a convertView handed to a
     * holder was built for the same type, and must stay within getViewTypeCount.
     */
    override fun getItemViewType(position: Int): Int {
        val item: MarketDataset.MarketBaseItem = getItem(position)
        return item.type
    }

    /**
     * Example: with an offset of 2, a tap at list position 5 reads adapter row 3, and taps at
     * positions 0 or 1 give negative indexes and are ignored. Types 0, 4, 6, 10 and 15 open stock
     * detail, type 1 opens a package list, and any other type does nothing.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        var positionInAdapter = position
        positionInAdapter -= positionOffsetFun()
        if (positionInAdapter >= 0 && positionInAdapter < this.count) {
            val item = getItem(positionInAdapter) as MarketDataset.MarketBaseItem
            when (getItemViewType(positionInAdapter)) {
                // 可跳转个股详情的列表项
                0,
               4,
                6,
                10,
                15-> {
                    onItemClickTopicListItem(item)
                }
                1 -> {
                    // The cast relies on every type-1 row being a HeaderItem.
                    onItemClickFakeHeader(item as ViewHolderHeader.HeaderItem)
                }
            }
        }
    }

    /**
     * Changes the tapped row object itself before navigating, and the list keeps these changes.
     * For CN the row gets an AStockContract built from nameCN and symbol, and its region becomes
     * Region.SH if unset. For HK and US the row's region is overwritten with the adapter's region.
     * For other regions secType and region stay as they were.
     */
    private fun onItemClickTopicListItem(originItem: MarketDataset.MarketBaseItem) {
        //一个入口，处理 期权实时排行  和 通用明细那些点击的item需要的 secType和Region
        when {
            region != null && region!!.isCn -> {
                originItem.setaStockContract(AStockContract().apply {
                    name = originItem.nameCN
                    symbol = originItem.symbol
                })
                originItem.secType = SecType.STK
                originItem.region = if (originItem.region == null) Region.SH else originItem.region
            }

            region != null && region!!.isHk -> {
                originItem.secType = SecType.STK
                originItem.region = region
            }

            region != null && region!!.isUs -> {
                originItem.secType = SecType.STK
                originItem.region = region
            }

        }


        // Searches the topics for one whose items contain this row, using list equality. If
        // several match, the last one wins. If none match, the detail page gets an empty market
        // list.
        var ibContracts: List<MarketDataset.StockItem>? = null
        data!!.topics.forEach {
            val tofind = it.items
            if (tofind.contains(originItem)) ibContracts = it.items
        }

        // Rows flagged isTiger50Index do nothing at all on tap, not even tracking.
        if (!originItem.isTiger50Index) {
            // The page-position tag is the adapter's packageCode when set, otherwise the row's
            // topicId.
            if (!TextUtils.isEmpty(packageCode)) {
                val pageActivityItem: Activity? = unwrapTigerContext(context).findActivity()
                pageActivityItem?.let { TrackPageUtils.setPagePosition(it, { packageCode!! }) }
            } else {
                val pageActivityItem: Activity? = unwrapTigerContext(context).findActivity()
                pageActivityItem?.let { TrackPageUtils.setPagePosition(it, { originItem.topicId }) }
            }

            //期权实时排行榜  点击单个item
            if (originItem.type == 15) {
                // Type 15 rows log an event with the region's tab name and the row code, when a
                // tab name exists. They then open detail with "OPTION" and the topic's contracts.
                OptionRankingUtil.getTabNameByRegion(originItem.region)?.let { TrackUtils.onAppBehaviorWithParam12(it, "期权榜单_点击跳转", originItem.code,"")}
                IQuoteNavigations.startStockDetail(context, originItem,
                        false, false, "OPTION", getIbContracts(ibContracts), false)
            } else {
                // For these two topic ids the page position is set again, replacing the tag set
                // just above.
                if ("package_singapore".equals(originItem.topicId, true)) {
                    val parent: Activity? = unwrapTigerContext(context).findActivity()
                    parent?.let { TrackPageUtils.setPagePosition(it, { "新概股Tab" }) }
                } else if ("package_australia".equals(originItem.topicId, true)) {
                    val parent: Activity? = unwrapTigerContext(context).findActivity()
                    parent?.let { TrackPageUtils.setPagePosition(it, { "澳概股Tab" }) }
                }
                // Type 6 rows log a page view carrying the symbol and the row's region name. Rows
                // whose topicType is RIRanking log a different page view with only the symbol.
                if (originItem.type == 6)
                {
                    val trackMap: MutableMap<String, String> = mutableMapOf()
                    trackMap["symbol_name"] = originItem.symbol
                    trackMap["symbol_type"] =originItem.region.name
                    TrackUtils.onPageView("标的详情页", Region.getMarketString(region), trackMap)
                }else if(originItem.topicType == "RIRanking")
                {
                    TrackUtils.onPageView("美股行情页","定投标的按钮", mutableMapOf(Pair("symbol_name", originItem.symbol)))
                }

                // A null topic list reaches getIbContracts(null), which returns an empty list.
                IQuoteNavigations.startStockDetail(context, originItem, markets = ibContracts?.let { getIbContracts(it) }
                        ?: getIbContracts(null))
            }
        }
    }

    // 沿 ContextWrapper 链向上查找所属 Activity
    private fun Context?.findActivity(): Activity? {
        var current: Context? = this
        while (current != null) {
            if (Activity::class.java.isAssignableFrom(current.javaClass)) {
                return current as Activity
            }
            // Each step unwraps the base context with unwrapTigerContext before the next Activity
            // check. The search stops with null at the first context that is neither an Activity
            // nor a ContextWrapper.
            val baseContext = (current as? ContextWrapper)?.baseContext ?: return null
            current = unwrapTigerContext(baseContext)
        }
        return null
    }

    /**
     * Builds a new list on each call, wrapping every StockItem as an IBContract through a Contract
     * cast. secType is forced to STK whatever the item held. A null or empty input returns an
     * empty list.
     */
    private fun getIbContracts(resource: List<MarketDataset.StockItem>?): MutableList<IBContract> {
        val ibContracts = mutableListOf<IBContract>()
        if (!CollectionUtil.isEmpty(resource)) {
            StreamSupport.stream(resource).forEach {
                IBContract(it as Contract?).apply {
                    secType = SecType.STK
                    ibContracts.add(this)
                }
            }
        }
        return ibContracts
    }

    /**
     * Maps a header code to the button label used in tracking. A null result makes
     * onItemClickFakeHeader skip that event. Codes are matched exactly and case-sensitively.
     */
    private fun getStatNameByItem(item: ViewHolderHeader.HeaderItem?) : String?
    {
        return when (item?.code) {
            "package_popular" -> {
                "明星股-美股"
            }
            "etf" -> {
                "热门ETF-美股"
            }
            "concept" -> {
                "热门概念二级页btn"
            }
            "industry" -> {
                "热门行业二级页btn"
            }
            "main" -> {
                "主板-港股"
            }
            "kcbTop" -> {
                "科创板-沪深"
            }
            "crossExchangeTop" -> {
                "A股通-沪深"
            }
            "package_hkntl" -> {
                "港股通-港股"
            }
            "package_china" -> {
                "中概股-美股"
            }
            "package_adr" -> {
                "港股ADR-美股"
            }
            "package_global_indexes" -> {
                "重要指数-美股"
            }
            "package_uk_popular_fund"->{
                "明星基金-伦敦"
            }
            "package_uk_popular"->{
                "明星股-伦敦"
            }
            "package_uk_indices_UKX"->{
                "富时100成分-伦敦"
            }
            "package_uk_etf"->{
                "ETF-伦敦"
            }
            "package_uk_etf_featured"->{
                "优选ETF-伦敦"
            }
            else -> {
                // Any code starting with package_us_etf gets a label built from the header's
                // nameCN. For example, a nameCN of "X" yields "X-热门ETF-美股".
                if (item != null && item.code != null && item.code.startsWith("package_us_etf"))
                    "${item!!.nameCN}-热门ETF-美股"
                else
                    null
            }
        }
    }
    /**
     * Logs a behavior event only when both the tab name and the button label exist. Then the first
     * matching branch navigates. For example, "package_uk_etf_featured" with isHideHeader set
     * skips the STOCK_ETF branch and is handled by the topicType check or the fallback. If no
     * branch matches and isHidePackageName is true, the tap only logs.
     */
    private fun onItemClickFakeHeader(
            item: ViewHolderHeader.HeaderItem?) {
        item?.let {
            val tab = OptionRankingUtil.getTabNameByRegion(item!!.region)
            val buttonname = getStatNameByItem(item)
            if (buttonname != null && tab != null){
                TrackUtils.onAppBehavior(tab,buttonname)
            }
            when {
                "etf".equals(item.code, true) ->  {
                    Navigations.startETFPackageList(context)
                }
                isHideHeader && item.code.contains("etf") && !"package_uk_etf_featured".equals(item.code, true)-> {
                    IMarketUiNavigations.startPackageListPage(context, PackageType.STOCK_ETF, item.code, item.nameCN, item.region)
                }
                listOf("topic", "etfTopic", "ranking", "optionRanking","RIRanking").contains(item.topicType) -> {
                    // CN headers use the currently selected label as the page title; all other
                    // regions use the header name.
                    val name = if(item.region.isCn) item.selectedLabel else item.name
                    IMarketUiNavigations.startPackageListPage(context, item.code, name, item.topicType, item.labelsWithoutTigerIndex, item.region)
                    // This event is logged for all five topic types when a tab name exists.
                    tab?.let { TrackUtils.onAppBehavior(tab, "期权榜单") }
                    if(item.topicType == "etfTopic")
                    {
                        TrackUtils.onActionClick("${item.region.name}-首页", "ETF二级页btn")
                    }
                    else if(item.topicType == "RIRanking") {
                        TrackUtils.onActionClick("美股行情页", "定投榜单更多按钮")
                    }
                }
                !isHidePackageName -> {
                    IMarketUiNavigations.startPackageListPage(context, item.code, item.nameCN, item.region)
                }
            }
        }
    }

    /**
     * Only affects tracking on later stock taps. Passing null or an empty string switches back to
     * each row's topicId.
     */
    fun setPackageCode(packageCode: String?) {
        this.packageCode = packageCode
    }

    companion object {
        /**
         * Returns an empty string for null and for every topic type except these three, which
         * includes etfTopic and RIRanking.
         */
        @JvmStatic
        fun getRankNameByTopicType(topicType: String?) =
                when (topicType) {
                    "ranking" -> "实时榜单"
                    "topic" -> "其他榜单"
                    "optionRanking" -> "期权榜单"
                    else -> ""
                }

        /**
         * The region is tested in order CN, HK, UK, SI, AU, US, NZ, and the first true flag
         * decides the tab. A null region, or one with none of these flags, gives null.
         */
        @JvmStatic
        fun getTabNameByRegion(region: Region?) : String? {
            return when {
                region != null && region.isCn -> {
                    "沪深Tab"
                }
                region != null && region.isHk ->{
                    "港股Tab"
                }
                region != null && region.isUk ->{
                    "伦敦Tab"
                }
                region != null && region.isSi->{
                    "新加坡Tab"
                }
                region != null && region.isAu ->{
                    "澳洲Tab"
                }
                region != null && region.isUs->{
                    "美股Tab"
                }
                region != null && region.isNZ->{
                    "新西兰Tab"
                }
                else ->{
                    null
                }
            }
        }

        /**
         * Several ids share one display name, for example every popular package maps to the same
         * star-stock label. Unknown or null ids give an empty string.
         */
        @JvmStatic
        fun getPackageNameByLabelId(labelId: String?) : String {
            return when (labelId) {
                "main"->{
                    "主板"
                }
                "volume"->{
                    "成交量"
                }
                "amount"->{
                    "成交额"
                }
                "amplitude"->{
                    "振幅"
                }
                "changeRate"->{
                    "涨跌幅"
                }
                "changeRate5Min"->{
                    "5分钟涨跌幅"
                }
                "turnoverRate"->{
                    "换手率"
                }
                "gem"->{
                    "创业板"
                }
                "kcbTop"->{
                    "科创板"
                }
                "crossExchangeTop"->{
                    "A股通"
                }
                "iv30DChangeRate"->{
                    "IV增幅"
                }
                "percentile"->{
                    "IV分位值"
                }
                "ivHisVRatio"->{
                    "IV/HisV"
                }

                "callPutRatio"->{
                    "C/P Ratio"
                }
                "totalVolume"->{
                    "期权总成交量榜"
                }
                "totalOpenInt"->{
                    "期权总未平仓量榜"
                }
                "package_popular"->{
                    "明星股"
                }
                "package_tiger_indexes"->{
                    "老虎指数"
                }
                "package_hkntl"->{
                    "港股通"
                }
                "package_china"->{
                    "中概股"
                }

                "package_global_indexes"->{
                    "重要指数"
                }
                "package_si_reits"->{
                    "REITS"
                }
                "package_si_dlc"->{
                    "DLC"
                }
                "package_singapore"->{
                    "新概股"
                }
                "package_si_popular"->{
                    "明星股"
                }
                "package_ah"->{
                    "AH股"
                }
                "package_uk_popular_fund"-> {
                    "明星基金"
                }
                "package_au_popular"->{
                    "明星股"
                }
                "package_australia"->{
                    "澳概股"
                }
                "package_au_etf"->{
                    "ETF"
                }
                "package_uk_popular" -> {
                    "明星股"
                }
                "package_nz_popular" -> {
                    "明星股"
                }
                "package_nz_etf" -> {
                    "ETF"
                }
                "package_uk_etf"->{
                    "ETF"
                }
                "package_uk_etf_featured"-> {
                    "优选ETF"
                }
                "package_hketf"->{
                    "ETF"
                }
                else -> ""
            }
        }
    }

    /**
     * onSelectRILabel has an empty default body, so implementers only need to supply
     * onSelectLabel.
     */
    interface LabelSelectListener {
        fun onSelectLabel()
        fun onSelectRILabel() {}
    }

}
