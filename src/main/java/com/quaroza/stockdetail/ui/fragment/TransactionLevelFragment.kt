/*
 * Shows a stock's level-2 order book, with a different layout for US, AU/NZ and other contracts.
 * onVisible reads the contract from the arguments, subscribes to its detail, sets which views are
 * visible and starts loading. Broadcast receivers then pass the cached stock, WI and AU/NZ depth
 * data to those views as it arrives. For US stocks, two popups choose the LV2 data source and
 * whether depth is merged by price; each choice unsubscribes the LV2 tape, changes the shared
 * QuoteModel or QuotePrefs setting, subscribes again and reloads.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.extractMsg
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.AUAskBidDepth
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.data.UsLv2DataSource
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.WIModel
import com.quaroza.quote.model.subStockDetail
import com.quaroza.quotechart.component.adapter.QuoteType
import com.quaroza.quotechart.component.adapter.QuoteTypeAdapter
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.quote.AskBidBar
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.popup.USDepthDataMergePopupWindow
import com.quaroza.stockdetail.ui.widget.AUTransactionLevelView
import com.quaroza.stockdetail.ui.widget.OrderBookViewDeep

import java.util.ArrayList

class TransactionLevelFragment : BaseLoaderFragment() {
    /**
     * Replaced from the "contract" argument on every onVisible call; every receiver and loader
     * reads its key.
     */
    private var contract: IBContract = IBContract.DEFAULT_CONTRACT
    var comboMode: Boolean = false
        set(value) {
            // Converting to vertical happens only when combo mode is turned on; onVisible then
            // runs again, so the merge button, the ask/bid views and auAskBidList's comboMode pick
            // up the new value.
            field = value
            if (value) {
                orderBookView.convertVertical()
            }
            onVisible()
        }

    private val askBidPriceAmount: AskBidPriceAmountView by lazyFind(R.id.ask_bid_amount)
    private val askBidBar: AskBidBar by lazyFind(R.id.ask_bid_bar)
    private val spinnerSingleLine: TextView by lazyFind(R.id.spinner_key_value)
    private val mergeButton: TextView by lazyFind(R.id.merge_by_price)

    private val orderBookView: OrderBookViewDeep by lazyFind(R.id.list_price_level)
    private val auAskBidList: AUTransactionLevelView by lazyFind(R.id.layout_au_list)

    /**
     * Nullable and looked up by hand in onCreateView, unlike the lazily found views, so each later
     * use is null-guarded.
     */
    private var layoutUsLv2Mask: View? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.fragment_transaction_level, container, false)
        layoutUsLv2Mask = contentView.findViewById(R.id.layout_us_arca_lv2_mask)
        layoutUsLv2Mask?.apply {
            findViewById<View>(R.id.text_quote_lv2_obtain)?.setOnClickListener {
                Navigations.startInnerBrowser(this@TransactionLevelFragment.context, WebApi.URL_MARKET_ARCA_LV2, "", 5, false, false, false)
            }
        }
        ViewUtil.setTextSize(layoutUsLv2Mask?.findViewById<TextView>(R.id.text_quote_lv2_tips), R.dimen.text_size_secondary)
        return contentView
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.TAB_MARKET_REFRESH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Refreshes only when the broadcast message parses to 0; any other value is
                // ignored.
                if (NumberUtil.parseInt(IntentUtil.extractMsg(intent)) == 0) {
                    refreshData()
                }
            }
        })
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Reads the detail cached by QuoteModel.loadStockDetailData in refreshData and
                // returns when nothing is cached for this key.
                val stockDetail = QuoteModel.getStockDetail(contract.key) ?: return
                // Futures compare against preClose; all other contracts use realPreClose.
                askBidPriceAmount.shimmer(stockDetail, if (stockDetail.isFuture) stockDetail.preClose else stockDetail.realPreClose)
                askBidBar.setData(stockDetail.askSize, stockDetail.bidSize)
                orderBookView.updateContract(stockDetail)
            }
        })
        registerEvent(Event.WI_DETAIL_DATA_ON_RESUME, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val wiDetail = WIModel.getWIDetail(contract.key) ?: return
                askBidPriceAmount.shimmer(wiDetail, wiDetail.preClose)
                askBidBar.setData(wiDetail.askSize, wiDetail.bidSize)
                orderBookView.updateContract(wiDetail)
            }
        })
        registerEvent(Event.STOCK_DETAIL_AU_LV2_ASK_BID_MARKET, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadAUDepthComplete(intent)
            }
        })
        // AU and NZ depth broadcasts share one handler because both carry the same AUAskBidDepth
        // JSON.
        registerEvent(Event.STOCK_DETAIL_NZ_LV2_ASK_BID_MARKET, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadAUDepthComplete(intent)
            }
        })
    }

    private fun onLoadAUDepthComplete(intent: Intent) {
        // Copies each bid and ask level's price, volume, subVolume and count into a
        // MarketAskBidTape, the type auAskBidList takes.
        val depth = GsonHelper.fromJson<AUAskBidDepth>(intent.extractMsg(), AUAskBidDepth::class.java)
        val tape = MarketAskBidTape()
        tape.symbol = depth?.symbol
        tape.bid = ArrayList()
        tape.ask = ArrayList()
        depth?.bid?.forEach {
            tape.bid!!.add(MarketAskBidTape.Item(it.price, it.volume, it.subVolume, it.count))
        }
        depth?.ask?.forEach {
            tape.ask!!.add(MarketAskBidTape.Item(it.price, it.volume, it.subVolume, it.count))
        }
        // The view is updated only when the JSON parsed, so a bad message leaves the last book on
        // screen.
        if (depth != null)
            auAskBidList.setData(tape)
    }

    override fun onResume() {
        super.onResume()
        spinnerSingleLine.text = QuoteModel.getCurrentLv2DataSource(contract.overnightSupported).name
        // The popup menus are rebuilt on each resume, so their permission flags and labels come
        // from the current account state.
        initQuoteTypesPopupMenu(requireContext())
        initMergePopupMenu()
    }

    override fun onVisible() {
        super.onVisible()
        // A missing or unparsable argument falls back to DEFAULT_CONTRACT instead of null.
        contract = IBContract.fromString(arguments?.getString("contract")) ?: IBContract.DEFAULT_CONTRACT
        // Read before subscribing, so it can be null on a first visit; the checks below then treat
        // the contract as not OTC.
        val stockDetail = QuoteModel.getStockDetail(contract.key)
        subStockDetail(contract, 84)
        initViewContent()
        orderBookView.apply {
            updateContract(this@TransactionLevelFragment.contract)
            registerLifeCycle(this@TransactionLevelFragment.lifecycle)
            loadData()
            activity = requireActivity()
        }

        // Example: a US stock that is not OTC shows the source selector; in combo mode the merge
        // button and the ask/bid views stay hidden.
        spinnerSingleLine.visibleOrGone(contract.isUs && contract.isStock && (stockDetail == null || !stockDetail.isOTC))
        mergeButton.visibleOrGone(contract.isUs && contract.isStock && (stockDetail == null || !stockDetail.isOTC) && !comboMode)
        askBidPriceAmount.visibleOrGone(!comboMode && contract.isStock && contract.isUs)
        askBidBar.visibleOrGone(!comboMode && contract.isStock && contract.isUs)
        auAskBidList.updateContract(contract)
        // AU or NZ contracts with the matching LV2/L0 access use auAskBidList in place of the
        // order book; every other case shows orderBookView.
        if (contract.isAu && AccountKernelModel.isAuLv2OrL0()
                || (contract.isNz && AccountKernelModel.isNzLv2OrL0())) {
            orderBookView.gone()
            auAskBidList.visible()
        } else {
            orderBookView.visible()
            auAskBidList.gone()
        }
        auAskBidList.comboMode = comboMode
        updateMergeButtonText()
        // Loading starts only after the views and their visibility are set, so the broadcasts it
        // triggers reach views that are already configured.
        refreshData()
        updateUsLv2Mask()
    }

    fun initViewContent() {
        spinnerSingleLine.text = QuoteModel.getCurrentLv2DataSource(contract.overnightSupported).name
        orderBookView.presenterPermissionUpdate()
    }

    fun updateMergeButtonText() {
        val mergeDataOfUS = QuotePrefs.getUSDepthDataMerge()
        // The stored boolean selects the enum entry, and the button shows that entry's label.
        val mergeType = if (mergeDataOfUS) {
            USDepthMergeType.MERGE_BY_PRICE
        } else {
            USDepthMergeType.DO_NOT_MERGE
        }
        mergeButton.text = ResourceUtil.getString(mergeType.textRes)
    }

    private fun refreshData() {
        // The result comes back as the STOCK_DETAIL_DATA broadcast, which the receiver above
        // applies to the views.
        QuoteModel.loadStockDetailData(contract, Event.STOCK_DETAIL_DATA)
        if (contract.isWI) {
            WIModel.loadWIDetailData(contract, Event.WI_DETAIL_DATA_ON_RESUME)
        }
        orderBookView.loadData()
    }

    // Shows the Arca LV2 mask for US contracts when the user has no Arca permission
    fun updateUsLv2Mask() {
        // The mask also needs the current source to be Arca and the professional questionnaire to
        // be unfinished; it stays hidden for non-US contracts.
        val usLv2Mask = contract.isUs && QuoteModel.isArca(contract.overnightSupported) &&
                !AccountKernelModel.getInstance().hasArcaPermission() && !AccountKernelModel.getInstance().isProfessionalQuestionnaireDone()
        layoutUsLv2Mask?.visibleOrGone(usLv2Mask)
    }


    /**
     * LV2 dataSource name
     */
    private fun initQuoteTypesPopupMenu(context: Context) {
        val quoteTypeAdapter = QuoteTypeAdapter(context)
        val quoteTypes = getQuoteTypes()
        if (quoteTypes.isNotEmpty()) {
            spinnerSingleLine.text = QuoteModel.getCurrentLv2DataSource(contract.overnightSupported).name
            quoteTypeAdapter.addAllAfterClear(quoteTypes)
            val popupView = ViewUtil.newInstance(context, R.layout.layout_quote_type_popup_left_down) as ListView
            // Width is the widest item's measured width plus 20dp of padding.
            val popupWidth = ViewUtil.measureContentWidth(context, quoteTypeAdapter) + DensityUtil.dp2px(20f)
            val dropdownMenu = PopupWindow(popupView, popupWidth, WindowManager.LayoutParams.WRAP_CONTENT)
            dropdownMenu.animationStyle = R.style.dropdown_menu_anim_style
            popupView.adapter = quoteTypeAdapter

            spinnerSingleLine.setOnClickListener {
                //刷新权限
                quoteTypeAdapter.addAllAfterClear(getQuoteTypes())
                dropdownMenu.showAsDropDown(spinnerSingleLine, -10, -10)
            }
            popupView.setOnItemClickListener { adapterView: AdapterView<*>, view: View, position: Int, id: Long ->
                val quoteType = quoteTypeAdapter.getItem(position)
                // Entries without permission stay in the list, so tapping one opens the fee
                // description page instead of switching.
                if (quoteType != null && quoteType.hasQuotePermission()) {//重新刷数据
                    // The tape is unsubscribed before the source changes and subscribed again
                    // after, so the subscription follows the new source.
                    KernelService.getQuoteService().unsubUsLv2Tape(contract.key, contract.overnightSupported)
                    QuoteModel.setUsLv2DataSource(quoteType.dataSource)
                    QuoteModel.setPermissionByUsLv2DataSource(contract, quoteType.dataSource)
                    KernelService.getQuoteService().subUsLv2Tape(contract.key, contract.overnightSupported)
                    spinnerSingleLine.text = QuoteModel.getCurrentLv2DataSource(contract.overnightSupported).name
                    orderBookView.presenterPermissionUpdate()
                    refreshData()
                } else {
                    Navigations.startInnerBrowser(context, WebApi.URL_MARKET_BUY_FEE_DESC, "", 5, false, false, false)
                }
                // Runs on both branches, so the mask always matches the source in use when the
                // popup closes.
                updateUsLv2Mask()
                dropdownMenu.dismiss()
            }
            ViewUtil.setPopupClickOutsideDismiss(dropdownMenu)
        } else {//隐藏按钮
            spinnerSingleLine.gone()
        }

    }

    private fun getQuoteTypes(): List<QuoteType> {
        val quoteTypes = mutableListOf<QuoteType>()
        // Arca is always listed, and OverNight only when the cached detail says overnight is
        // supported.
        quoteTypes.add(QuoteType(UsLv2DataSource.Arca, true, AccountKernelModel.getInstance().isUSTotalViewLimited))
        val stockDetail = QuoteModel.getStockDetail(contract.key)
        if (stockDetail != null && stockDetail.overnightSupported) {
            quoteTypes.add(QuoteType(UsLv2DataSource.OverNight, true, false))
        }
        quoteTypes.add(QuoteType(UsLv2DataSource.TotalView, AccountKernelModel.getInstance().hasTotalViewPermission(), AccountKernelModel.getInstance().isUSTotalViewLimited))
        val validQuoteTypes = quoteTypes.filter { it.hasPermission }
        // Example: with no TotalView permission and no overnight entry, only Arca passes the
        // filter, so a US contract is switched to Arca without a user choice.
        if (validQuoteTypes.size == 1 && contract.isUs) {
            QuoteModel.setUsLv2DataSource(validQuoteTypes[0].dataSource)
            QuoteModel.setPermissionByUsLv2DataSource(contract, validQuoteTypes[0].dataSource)
        }
        // Returns the full list, including entries without permission, for the popup to show.
        return quoteTypes
    }

    private fun initMergePopupMenu() {
        mergeButton.setOnClickListener {
            val context = requireContext()
            USDepthDataMergePopupWindow(context).apply {
                val values = USDepthMergeType.values()
                // Index 0 is MERGE_BY_PRICE and 1 is DO_NOT_MERGE, matching the declaration order
                // returned by values().
                val mergeIndex = if (QuotePrefs.getUSDepthDataMerge()) {
                    0
                } else {
                    1
                }
                setData(values.toList(), mergeIndex)
                setOnDropdownItemClickListener {
                    // Same unsubscribe, change, resubscribe order as the source switch, so the
                    // tape is reloaded with the new merge setting.
                    KernelService.getQuoteService().unsubUsLv2Tape(contract.key, contract.overnightSupported)
                    mergeButton.text = ResourceUtil.getString(it.textRes)
                    QuotePrefs.setUSDepthDataMerge(it.isMerge)
                    KernelService.getQuoteService().subUsLv2Tape(contract.key, contract.overnightSupported)
                    refreshData()
                    ContractTrackUtils.onActionDropDownSelection("标的详情页", "同价合并切换", contract)

                }
                showAsDropDown(mergeButton)
            }
        }
    }

    /**
     * Each entry pairs a button label with the value stored in QuotePrefs; declaration order sets
     * the popup indices.
     */
    enum class USDepthMergeType(
            val textRes: Int,
            val isMerge: Boolean
    ) {
        MERGE_BY_PRICE(
                R.string.mobile_comm_common_mergebyprice,
                true
        ),
        DO_NOT_MERGE(
                R.string.mobile_comm_common_donotmerge,
                false
        )
    }
}
