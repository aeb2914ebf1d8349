/*
 * Shows unusual option activity for the current stock in two modes chosen by a radio group: bulk
 * orders and volume anomalies. onRefresh loads the monitor-alert state and an OptionAnalysis, and
 * onUIRender picks the mode's list, flattens it into group headers and items, and feeds
 * BulkOrderAdapter. The adapter pins header rows and gives each item a view type based on its
 * neighbours, which sets its divider margins. The mode index is kept in KernelPrefs across
 * sessions, and the view switches to volume mode when the loaded bulk list is empty. Tapping a row
 * builds an option IBContract and opens its detail page.
 */
package com.quaroza.option.ui

import base.stock.data.contract.OptRight
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.arrayMapOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.SecType
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.Volatiles
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.foreColor
import base.stock.widget.SimpleViewHolder
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.user.PushSetting
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackMetadata
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.data.BulkOrderUnusualOption
import com.quaroza.quote.data.MonitorData
import com.quaroza.quote.data.OptionAnalysis
import com.quaroza.quote.data.UnusualOptionContract
import com.quaroza.quote.data.VolumeUnusualOption
import com.quaroza.quote.data.toAdapterList
import com.quaroza.quote.model.MonitorModel
import com.quaroza.quote.model.OptionModel2
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.fullheight.FullHeightGridView
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.widget.CommonEmptyView
import com.quaroza.stock.ui.widget.ScrollableContentFragment
import com.quaroza.stock.ui.widget.ViewHolder
import com.quaroza.stockdetail.R
import java.util.Calendar
import java.util.TimeZone
import kotlin.Pair
import org.json.JSONObject

/**
 * TYPE_GROUP marks a date header. The other four types describe where an item sits in the run
 * between headers, and BulkOrderHolder uses them to set divider margins.
 */
private const val TYPE_GROUP = 0

private const val TYPE_FIRST_ITEM = 1

private const val TYPE_NORMAL_ITEM = 2

private const val TYPE_LAST_ITEM = 3

private const val TYPE_FIRST_AND_LAST_ITEM = 4


/**
 * 期权异动
 */
class OptionUnusualFragment: BaseStockDetailFragment(), ScrollableContentFragment {

    override fun getRootLayoutId(): Int = R.layout.fragment_option_unusual

    private val layoutRadio: RadioGroup by lazyFind(R.id.layout_radio)
    private val viewMonitors: View by lazyFind(R.id.view_monitors)
    private val txtExplanation: TextView by lazyFind(R.id.txt_explanation)
    private val listBulkOrders: PinnedSectionRecyclerView by lazyFind(R.id.list_bulk_orders)
    private val viewEmpty: CommonEmptyView by lazyFind(R.id.view_empty)

    private val bulkOrderAdapter: BulkOrderAdapter by lazy { BulkOrderAdapter() }

    private var analysis: OptionAnalysis? = null

    /**
     * 0 means bulk-order mode and 1 means volume mode. It is saved in onPause and read back in
     * onViewCreated.
     */
    private var unusualOptionIndex = 0

    /**
     * initViews checks the bulk radio, whose listener sets the index to 0. The stored index is
     * read only afterwards, so it wins, and a stored 1 rechecks the volume radio.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        unusualOptionIndex = KernelPrefs.getUnusualOptionIndex()
        if (unusualOptionIndex == 1) layoutRadio.check(R.id.rab_unusual_vol)
        KernelService.getAndroidService().addExposureTarget(listBulkOrders, "行情", "标的详情页", "期权Tab-异动期权曝光")
        // The exposure metadata is built inside the lambda, tagged as an impression event.
        KernelService.getAndroidService().addExposureTarget(layoutRadio,) {
            val map = JSONObject()
            map.put("page", "标的详情页")
            map.put("component", "大单异动Tab页曝光")
            map.put("actionType", "exposure")
            return@addExposureTarget TrackMetadata("impression", map)
        }
    }

    private fun initViews() {
        // Each change records the mode, rerenders and sends a tracking event. Before any analysis
        // has loaded, onUIRender returns without changes.
        layoutRadio.setOnCheckedChangeListener { _, id ->
            val value = if (id == R.id.rab_bulk_order) {
                unusualOptionIndex = 0
                "期权Tab-大单发现"
            } else {
                unusualOptionIndex = 1
                "期权Tab-成交量异动"
            }
            onUIRender()
            TrackUtils.onAppBehavior("标的详情页", value)
        }
        layoutRadio.check(R.id.rab_bulk_order)
        viewMonitors.setOnClickListener { onClickMonitorsIcon() }
        txtExplanation.setOnClickListener { onClickUnusualOptionExplain() }
        // The explanation entry is hidden in TradeUp builds or when the feature flag
        // "ExplanationEntryHide" is true.
        if (KernelService.getAndroidService().isTradeUp || FeaturesConfigModel.isTrue("ExplanationEntryHide")) {
            gone(txtExplanation)
        }
        listBulkOrders.layoutManager = LinearLayoutManager(context)
        listBulkOrders.setAdapter(bulkOrderAdapter)
        listBulkOrders.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Calendar in the contract's time zone, so day comparisons follow that exchange's
            // dates.
            private val calendar = Calendar.getInstance(TimeZone.getTimeZone(contract.timeZone))

            private var position = 0
            private var date: Long = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                position = (listBulkOrders.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // findFirstVisibleItemPosition returns -1 when no row is visible.
                if (position != -1) {
                    val option = bulkOrderAdapter.get(position)
                    // The stored date changes only when the first visible row falls on a different
                    // day than the one recorded.
                    if (option != null && !TimeUtil.isInSameDay(calendar, option.timestamp, date)) {
                        date = option.timestamp
                    }
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        KernelPrefs.setUnusualOptionIndex(unusualOptionIndex)
    }

    /**
     * Hong Kong stocks query region "hkoption" with their option symbol, and all others query
     * "option" with the plain symbol. A failed load leaves the previous analysis in place.
     */
    override fun onRefresh() {
        loadMonitorData()
        val region = if (stockDetail!!.isHk) "hkoption" else "option"
        val symbol = if (stockDetail!!.isHk) stockDetail?.optionSymbol else stockDetail?.symbol
        OptionModel2.loadOptionAnalysis(region, symbol, null, false, false, false, false, false, 40)
            .scheduleUIResumed(this)
            .whenComplete { result, e ->
                if (e == null) {
                    // analysis is assigned before the radio is switched, so the listener's
                    // onUIRender already sees the new data.
                    analysis = result
                    if (analysis?.unusualOptions?.bulkOrderUnusual.isNullOrEmpty()) {
                        unusualOptionIndex = 1
                        layoutRadio.check(R.id.rab_unusual_vol)
                    }
                    renderUI()
                }
            }
    }

    /**
     * The monitor icon shows as selected only when the watch data contains the option bulk-order
     * switch and quote-watch push is enabled. A failed request leaves the icon unchanged.
     */
    private fun loadMonitorData() {
        MonitorModel.getWatchDetail(contract.alertSymbol)
            .scheduleUIResumed(this)
            .whenComplete { response, e ->
                if (e == null) {
                    viewMonitors.isSelected =
                        response?.data?.containsSwitch(MonitorData.SwitchType.OPTION_BULK_ORDER.type) == true && PushSetting.isQuoteWatchSwitchOpen(context!!)
                }
            }
    }

    /**
     * Returns early until an analysis with unusualOptions exists. Every row is marked SecType.OPT.
     * The empty view follows the adapter's data.
     */
    override fun onUIRender() {
        val data = ArrayList<UnusualOptionContract>()
        val source = analysis?.unusualOptions ?: return
        val list = if (layoutRadio.checkedRadioButtonId == R.id.rab_bulk_order) {
            source.bulkOrderUnusual.toAdapterList()
        } else {
            source.volUnusual.toAdapterList()
        }
        list.forEach {
            it.secType = SecType.OPT
            data.add(it)
        }
        bulkOrderAdapter.addAll(data, true)
        viewEmpty.visibleOrGone(bulkOrderAdapter.data.isEmpty())
        // The monitor icon appears only for Hong Kong or US contracts, in bulk-order mode, outside
        // TradeUp builds.
        viewMonitors.visibleOrGone((contract.isHk || contract.isUs) &&
                layoutRadio.checkedRadioButtonId == R.id.rab_bulk_order &&
                !KernelService.getAndroidService().isTradeUp)
    }

    override val scrollableView: ViewGroup?
        get() {
        return listBulkOrders
    }

    /**
     * A result for request code 9025 reloads the monitor icon state, and other codes are ignored
     * here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            9025 -> {
                loadMonitorData()
            }
        }
    }

    private fun onClickUnusualOptionExplain() {
        // The region decides which community post the explanation opens.
        if (Volatiles.isCHNRegion()) ICommunityNavigations.startTweetDetailPage(context!!, 397268013)
        else ICommunityNavigations.startTweetDetailPage(context!!, 9081483864)
    }

    /**
     * Does nothing for permission-limited accounts. An empty string is passed when the stock has
     * no option symbol.
     */
    private fun onClickMonitorsIcon() {
        if (KernelService.getAccountService().isAccountPermissionLimited(context!!, false)) {
            return
        }
        val option = stockDetail?.optionSymbol
        Navigations.startMonitorSettingPage(this, contract, option ?: "")
        TrackUtils.onAppBehavior("标的详情页", "期权链-大单侦测点击")
    }

    inner class BulkOrderAdapter(): RecyclerArrayAdapter<UnusualOptionContract, SimpleViewHolder>(), PinnedSectionRecyclerView.Adapter {

        /**
         * Only header rows are pinned while scrolling.
         */
        override fun isPinnedSectionItem(position: Int): Boolean {
            val contract: UnusualOptionContract = get(position) as UnusualOptionContract
            return contract.isGroupItem
        }

        /**
         * For [G, a, b, G, c]: G is GROUP, a is FIRST (after a header, next is b), b is LAST (next
         * is a header), and c is FIRST_AND_LAST (after a header and at the end). An item at
         * position 0 has no header before it, so it falls to NORMAL or LAST.
         */
        override fun getItemViewType(position: Int): Int {
            if ((get(position) as UnusualOptionContract).isGroupItem) {
                return TYPE_GROUP
            }
            if (position != 0 && (get(position - 1) as UnusualOptionContract).isGroupItem){
                return if (position == data.size - 1 || position < data.size - 1 && (get(position + 1) as UnusualOptionContract).isGroupItem) {
                    TYPE_FIRST_AND_LAST_ITEM
                } else {
                    TYPE_FIRST_ITEM
                }
            } else {
                if (position != data.size - 1 && (position >= data.size - 1 || !(get(position + 1) as UnusualOptionContract).isGroupItem)) {
                    return TYPE_NORMAL_ITEM
                }
            }
            return TYPE_LAST_ITEM
        }

        /**
         * Headers use the group layout. All four item types share one layout and differ only in
         * the margins set in bindData.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
            return if (viewType == TYPE_GROUP) {
                val view = LayoutInflater.from(context).inflate(R.layout.list_item_bulk_order_group, parent, false)
                GroupHolder(view)

            } else {
                val view = LayoutInflater.from(context).inflate(R.layout.list_item_bulk_order, parent, false)
                BulkOrderHolder(view)
            }
        }

        /**
         * Header rows show the item's time field as their title.
         */
        override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
            if (holder is BulkOrderHolder) {
                holder.bindData(get(position) as UnusualOptionContract)
            } else {
                (holder as? GroupHolder)?.bindData((get(position) as UnusualOptionContract).time)
            }
        }

        inner class BulkOrderHolder(itemView: View): SimpleViewHolder(itemView) {

            private val line: View = itemView.findViewById(R.id.viw_line)
            private val txtTime: TextView = itemView.findViewById(R.id.txt_time)
            private val txtName: TextView = itemView.findViewById(R.id.txt_name)
            private val gridFields: FullHeightGridView = itemView.findViewById(R.id.grid_fields)

            /**
             * First-type items get a 26dp top margin and last-type items a 15dp bottom margin.
             * FIRST_AND_LAST gets both and NORMAL gets neither. The title joins the symbol, the
             * expiry as yyMMdd in the item's time zone, the strike and the right.
             */
            fun bindData(item: UnusualOptionContract) {
                itemView.setOnClickListener { onClick(item) }
                val lp = line.layoutParams as ViewGroup.MarginLayoutParams
                when (itemViewType) {
                    TYPE_LAST_ITEM -> {
                        lp.topMargin = 0
                        lp.bottomMargin = DensityUtil.dp2px(itemView.context, 15f)
                    }
                    TYPE_FIRST_ITEM -> {
                        lp.topMargin = DensityUtil.dp2px(itemView.context, 26f)
                        lp.bottomMargin = 0
                    }
                    TYPE_FIRST_AND_LAST_ITEM -> {
                        lp.topMargin = DensityUtil.dp2px(itemView.context, 26f)
                        lp.bottomMargin = DensityUtil.dp2px(itemView.context, 15f)
                    }
                    else -> {
                        lp.topMargin = 0
                        lp.bottomMargin = 0
                    }
                }
                line.layoutParams = lp
                txtName.text = "${item.symbol} ${TimeUtil.toString(item.expireDate, "yyMMdd", item.timeZone)} ${item.strike} ${item.right}"
                val adapter = OptionParamsAdapter()
                // A side of "+" reads as buy in the rise colour, "-" as sell in the down colour,
                // and anything else as "--" in the theme's primary text colour.
                val list = if (item is BulkOrderUnusualOption) {
                    val bulkOrder = item
                    txtTime.text = TimeUtil.toString(bulkOrder.timestamp, "HH:mm:ss", bulkOrder.timeZone)
                    visible(txtTime)
                    val attach = when (item.type) {
                        "+" -> ResourceUtil.getString(R.string.mobile_comm_common_buy_in)
                        "-" -> ResourceUtil.getString(R.string.mobile_comm_common_sell_out)
                        else -> "--"
                    }
                    listOf(R.string.mobile_comm_common_volume to NumberUtil.doubleBigToStringWithUnit(bulkOrder.volume, false),
                        R.string.mobile_comm_common_spot to NumberUtil.formatPrice(temp(bulkOrder.price)),
                        R.string.mobile_comm_common_premium_amount to NumberUtil.doubleBigToStringWithUnit(bulkOrder.amount, true),
                        R.string.mobile_comm_common_iv to NumberUtil.doubleToPercentageString(temp(bulkOrder.impliedVol)),
                        R.string.mobile_comm_common_stock_price to NumberUtil.formatNumber(temp(bulkOrder.ulLatestPrice), 2),
                        R.string.mobile_comm_common_side to attach.foreColor(when (item.type) {
                            "+" -> ColorConfigs.getRiseColor()
                            "-" -> ColorConfigs.getDownColor()
                            else -> ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)
                        })
                    )
                } else {
                    // The time is hidden for volume rows. If the item is not a
                    // VolumeUnusualOption, its fields are null, temp turns them into NaN, and the
                    // last price is null.
                    gone(txtTime)
                    val unusualOption = item as? VolumeUnusualOption
                    listOf(R.string.mobile_comm_common_volume to NumberUtil.doubleBigToStringWithUnit(item.volume, false),
                        R.string.mobile_comm_common_volume_openint to NumberUtil.formatNumber(temp(unusualOption?.volOIRatio), 2),
                        R.string.mobile_comm_common_last to unusualOption?.latestPriceString,
                        R.string.mobile_comm_common_iv to NumberUtil.doubleToPercentageString(temp(unusualOption?.impliedVol)),
                        R.string.mobile_comm_common_vol_pre_vol to NumberUtil.formatNumber(temp(unusualOption?.volPreVolumeRatio), 2),
                        R.string.mobile_comm_common_iv_hv to NumberUtil.formatNumber(temp(unusualOption?.ivHvRatio), 2)
                    )
                }
                // A new grid adapter is built on every bind, and grid cell taps are routed to the
                // same onClick as the row.
                adapter.addAllAfterClear(list)
                gridFields.adapter = adapter
                gridFields.onItemClickListener = AdapterView.OnItemClickListener { _, _, _, _ ->
                    onClick(item)
                }
            }

            /**
             * Maps null and exactly 0.0 to NaN and passes every other value through, e.g.
             * temp(0.0) is NaN and temp(1.25) is 1.25.
             */
            private fun temp(number: Double?): Double {
                return if (number == 0.0 || number == null) {
                    Double.NaN
                } else {
                    number
                }
            }

            /**
             * The region comes from the symbol, falling back to US. The expiry is reformatted as
             * yyyyMMdd in the item's time zone, and the tracking label names the mode that is
             * currently checked.
             */
            private fun onClick(item: UnusualOptionContract) {
                val contract = IBContract(item.symbol, "", Region.getRegionByStockId(item.symbol) ?: Region.US, SecType.OPT,
                    TimeUtil.toString(item.expireDate, "yyyyMMdd", item.timeZone), item.strike.toString(), OptRight.get(item.right))
                IQuoteNavigations.startOptionDetail(itemView.context, contract, false)
                TrackUtils.onActionClick("标的详情页", (if (layoutRadio.checkedRadioButtonId == R.id.rab_bulk_order) "大单异动" else "成交量异动")+"-期权点击", arrayMapOf("symbolName" to item.symbol))
            }
        }

        inner class GroupHolder(itemView: View): SimpleViewHolder(itemView) {

            private val txtTitle: TextView = itemView.findViewById(R.id.txt_title)

            fun bindData(tradeDate: String) {
                txtTitle.text = tradeDate
            }
        }

        /**
         * Each cell shows a string-resource label on the left and the formatted value on the
         * right, reusing convertView when given.
         */
        private inner class OptionParamsAdapter: MyArrayAdapter<Pair<Int, CharSequence?>>(context, 0) {

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val item = getItem(position)
                val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.grid_item_bulk_order_fields, parent, false)
                val txtLeft = ViewHolder.get<AppCompatTextView>(view, R.id.txt_left)
                val txtRight = ViewHolder.get<TextView>(view, R.id.txt_right)
                txtLeft.text = ResourceUtil.getString(item.first)
                txtRight.text = item.second
                return view
            }
        }
    }
}
