/*
 * An Android screen that shows one contra contract, either outstanding or settled, with a live
 * quote for its stock and buttons to buy or sell it. A companion launcher puts the chosen item
 * into the intent as JSON, along with a boolean flag. onCreate decodes that item, sets the view
 * model's status, starts the contract and quote requests, and then wires up the views. Two
 * LiveData observers then drive the UI: contract data refreshes the title, the info list and the
 * record list, while quote data fills the header, the fundamentals grid and the ask/bid widgets.
 * Buy and sell clicks do nothing until a quote has arrived.
 */
package base.stock.trade.ui.contra.outstandingcontract

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.tiger.trade.data.contra.ContraOutStandingsDataItem
import base.stock.tiger.trade.data.contra.ContraOutstandingFundamentalData
import base.stock.tiger.trade.data.contra.ContraSettledPositionsDataItem
import base.stock.tiger.trade.model.OutstandingSettledContractViewModel
import base.stock.tools.GsonHelper
import base.stock.tools.lazyFind
import base.stock.tools.ResourceUtil
import base.stock.tools.toJson
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.dialogs.CurrencyExplainDialog
import com.quaroza.stock.ui.divider.HorizontalDividerDecoration
import com.quaroza.stock.ui.divider.VerticalDividerDecoration
import com.quaroza.stock.ui.fullheight.FullHeightRecyclerView
import com.quaroza.stock.ui.quote.AskBidBar
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stock.utils.StockLogoHelper
import com.quaroza.stock.utils.UIUtils

class OutstandingSettledContractActivity : BaseStockActivity() {
    private val imvLogo by lazyFind<ImageView>(R.id.imv_logo)
    private val txtName by lazyFind<TextView>(R.id.txt_name)
    private val imvRegion by lazyFind<ImageView>(R.id.imv_region)
    private val txtCode by lazyFind<TextView>(R.id.txt_code)
    private val txtCurrency by lazyFind<TextView>(R.id.txt_currency)
    private val txtPrice by lazyFind<TextView>(R.id.txt_price)
    private val txtChg by lazyFind<TextView>(R.id.txt_chg)
    private val listFundamental by lazyFind<FullHeightRecyclerView>(R.id.list_fundamental)
    private val layoutAskBidPriceAmount by lazyFind<AskBidPriceAmountView>(R.id.layout_ask_bid_price_amount)
    private val askBidBar by lazyFind<AskBidBar>(R.id.ask_bid_bar)
    private val txtInfoTitle by lazyFind<TextView>(R.id.txt_info_title)
    private val listOutstandingSettledInfo by lazyFind<FullHeightRecyclerView>(R.id.list_outstanding_settled_info)
    private val txtContractIdAndTradeDate by lazyFind<TextView>(R.id.txt_contract_id_and_trade_date)
    private val txtSideAndPrice by lazyFind<TextView>(R.id.txt_side_and_price)
    private val txtAmountAndFees by lazyFind<TextView>(R.id.txt_amount_and_fees)
    private val listRecord by lazyFind<RecyclerView>(R.id.list_record)
    private val txtBuy by lazyFind<TextView>(R.id.txt_buy)
    private val txtSell by lazyFind<TextView>(R.id.txt_sell)

    /**
     * Each list keeps one adapter, created on first access, for the activity's lifetime; the
     * update methods below refill these adapters rather than replacing them.
     */
    private val fundamentalAdapter by lazy { ContractFundamentalAdapter(context) }
    private val infoAdapter by lazy { ContractInfoAdapter(context) }
    private val recordAdapter by lazy { ContractRecordAdapter(context) }

    /**
     * The androidx viewModels delegate scopes the view model to this activity, so it outlives
     * configuration changes.
     */
    private val viewModel by viewModels<OutstandingSettledContractViewModel>()

    companion object {
        // Opens the outstanding view. initViews reads the exact keys "outstandingItem" and
        // "outstanding", so renaming a key here means renaming it there too.
        fun startThisActivity(context: Context, item: ContraOutStandingsDataItem) {
            Intent(context, OutstandingSettledContractActivity::class.java).apply {
                putExtra("outstandingItem", item.toJson())
                putExtra("outstanding", true)
                Navigations.startActivity(context, this)
            }
        }

        // Opens the settled view, with the flag false and the item stored under "settledItem".
        fun startThisActivity(context: Context, item: ContraSettledPositionsDataItem) {
            Intent(context, OutstandingSettledContractActivity::class.java).apply {
                putExtra("settledItem", item.toJson())
                putExtra("outstanding", false)
                Navigations.startActivity(context, this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because initViews touches the views at once.
        setContentView(R.layout.activity_outstanding_settled_contract)
        initViews()
    }

    private fun initViews() {
        viewModel.registerLifeCycle(lifecycle)
        // A missing flag defaults to true, so an intent without it is treated as outstanding and
        // read from "outstandingItem".
        val isOutstanding = intent.getBooleanExtra("outstanding", true)
        if (isOutstanding) {
            // Status 0 marks outstanding and 1 marks settled; it is set before the requests and
            // before infoListTitle is read further down.
            viewModel.status = 0
            // If decoding gives null, initViews returns here. No request is made, no page view is
            // tracked, and none of the views below get adapters, listeners or observers.
            val item = GsonHelper.fromJson<ContraOutStandingsDataItem>(
                intent.getStringExtra("outstandingItem"),
                ContraOutStandingsDataItem::class.java
            ) ?: return
            // Null fields become empty strings. The outstanding path sends an empty third argument
            // where the settled path sends contraTradeId.
            viewModel.request(item.contraNo ?: "", item.type ?: "", "", item.offsetOrderId)
            viewModel.requestQuote(item.symbol ?: "", item.market ?: "")
        } else {
            viewModel.status = 1

            val item = GsonHelper.fromJson<ContraSettledPositionsDataItem>(
                intent.getStringExtra("settledItem"),
                ContraSettledPositionsDataItem::class.java
            ) ?: return
            viewModel.request(item.contraNo ?: "", item.type ?: "", item.contraTradeId ?: "", item.offsetOrderId)
            viewModel.requestQuote(item.symbol ?: "", item.market ?: "")
        }
        TrackUtils.onPageView(viewModel.tackPage)

        // The right-hand service icon set here is handled by onClickIconRight.
        this.setActionBarBackgroundColor(ResourceUtil.getColorFromTheme(context, R.attr.colorA4))
        this.setBackEnabled(true)
        this.setIconRight(ResourceUtil.getDrawableResId(context, R.attr.abServiceIcon))
        // A 3-column grid, so the six fundamentals built in updateQuote fill two rows, with 12dp
        // and 16dp spacing added by the two decorations.
        listFundamental.layoutManager = GridLayoutManager(context, 3)
        listFundamental.adapter = fundamentalAdapter
        listFundamental.addItemDecoration(
            HorizontalDividerDecoration.Builder(context)
                .size(DensityUtil.dp2px(12f))
                .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA1))
                .build()
        )
        listFundamental.addItemDecoration(
            VerticalDividerDecoration.Builder(context)
                .size(DensityUtil.dp2px(16f))
                .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA1))
                .build()
        )
        // Restyles the inner root and divider of AskBidPriceAmountView by looking them up by id,
        // so those ids must stay in that view's layout.
        layoutAskBidPriceAmount.findViewById<LinearLayout>(R.id.layout_ask_bid_price_amount_root)
            .setBackgroundColor(ResourceUtil.getColorFromTheme(this, R.attr.colorA1))
        layoutAskBidPriceAmount.findViewById<View>(R.id.divider).updateLayoutParams<LinearLayout.LayoutParams> {
            topMargin = DensityUtil.dp2px(9f)
            bottomMargin = DensityUtil.dp2px(9f)
        }
        // Read only once here; it is not refreshed when contraData changes later.
        txtInfoTitle.text = viewModel.infoListTitle
        listOutstandingSettledInfo.layoutManager = LinearLayoutManager(context)
        listOutstandingSettledInfo.adapter = infoAdapter
        listOutstandingSettledInfo.addItemDecoration(
            HorizontalDividerDecoration.Builder(context)
                .size(DensityUtil.dp2px(0.5f))
                .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA3))
                .build()
        )
        // The column headers are joined resource strings, for example side, qty and price give
        // "Side | Qty@Price".
        val txtContractIdName = ResourceUtil.getString(R.string.mobile_comm_common_transaction_id)
        val txtTradeDateName = ResourceUtil.getString(R.string.mobile_comm_common_trade_date)
        txtContractIdAndTradeDate.text = "$txtContractIdName | $txtTradeDateName"
        val txtSideName = ResourceUtil.getString(R.string.mobile_comm_common_side)
        val txtQtyName = ResourceUtil.getString(R.string.mobile_comm_common_qty)
        val txtPriceName = ResourceUtil.getString(R.string.mobile_comm_common_price)
        txtSideAndPrice.text = "$txtSideName | $txtQtyName@$txtPriceName"
        val txtAmountName = ResourceUtil.getString(R.string.mobile_comm_common_amount)
        val txtFeesName = ResourceUtil.getString(R.string.mobile_comm_common_fees)
        txtAmountAndFees.text = "$txtAmountName | $txtFeesName"
        listRecord.layoutManager = LinearLayoutManager(context)
        listRecord.adapter = recordAdapter
        listRecord.addItemDecoration(
            HorizontalDividerDecoration.Builder(context)
                .size(DensityUtil.dp2px(0.5f))
                .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA3))
                .build()
        )

        // Tapping the quote header opens stock detail. Before the quote loads, quoteData is null
        // and IBContract gets a null symbol and name.
        findViewById<ViewGroup>(R.id.layout_quote_info1).setOnClickListener {
            val quoteData = viewModel.quoteData.value?.first
            Navigations.startStockDetail(context, IBContract(quoteData?.symbol, quoteData?.name))
        }

        txtBuy.background = buySellButton(buy = true)
        txtSell.background = buySellButton(buy = false)
        // Both trade buttons ignore taps until a quote is present, then run the trade check in
        // verifyTrade before the order screen opens.
        txtBuy.setOnClickListener {
            TrackUtils.onActionClick("抵消详情买入按钮", viewModel.tackPage)
            val quoteData = viewModel.quoteData.value?.first
            if (quoteData != null) {
                TradeDialogs.verifyTrade(activity) {
                    ITradeNavigations.startPlaceOrder(activity, quoteData, OrderOrientation.BUY)
                }
            }
        }
        txtSell.setOnClickListener {
            // Unlike the buy click, this one tracks with a fixed page name instead of
            // viewModel.tackPage.
            TrackUtils.onActionClick("待抵消卖出按钮", "待抵消详情页")
            val quoteData = viewModel.quoteData.value?.first
            if (quoteData != null) {
                TradeDialogs.verifyTrade(activity) {
                    ITradeNavigations.startPlaceOrder(activity, quoteData, OrderOrientation.SELL)
                }
            }
        }

        // Observers are attached last, after every view they update has been configured.
        viewModel.contraData.observe(this, { updateContra() })
        viewModel.quoteData.observe(this, { updateQuote(it) })
    }

    /**
     * Builds one half of a joined pill. GradientDrawable radii go in x/y pairs for top-left,
     * top-right, bottom-right and bottom-left, so buy rounds its left corners and sell rounds its
     * right corners.
     */
    private fun buySellButton(buy: Boolean): Drawable {
        val drawable = GradientDrawable()
        val value = DensityUtil.dp2px(8f).toFloat()
        drawable.cornerRadii = if (buy) {
            floatArrayOf(value, value, 0f, 0f, 0f, 0f, value, value)
        } else {
            floatArrayOf(0f, 0f, value, value, value, value, 0f, 0f)
        }
        // Buy xor red-down: with red-down off, buy gets the b7 set and sell gets b6; turning
        // red-down on swaps them. The two buttons always get opposite colors.
        val color = if (buy xor KernelPrefs.isRedDown()) R.color.color_b7_dis_b22_pre_b20 else R.color.color_b6_dis_b21_pre_b19
        // A ColorStateList lets the fill follow the view's state, such as when updateContra
        // disables txtSell.
        drawable.color = ResourceUtil.getColorStateList(context, color)
        return drawable
    }

    /**
     * The pair carries the stock detail and the EPS text. Nothing updates until the detail is
     * non-null.
     */
    private fun updateQuote(pair: Pair<StockDetail?, String?>) {
        val detail = pair.first ?: return

        StockLogoHelper.displayLogo(IBContract(detail.symbol, detail.nameCN), imvLogo)
        txtName.text = detail.nameString
        UIUtils.setRegionIcon(imvRegion, detail.region)
        txtCode.text = detail.codeString
        txtCurrency.text = detail.tradeCurrency
        txtPrice.text = detail.latestPriceString
        txtPrice.setTextColor(detail.changeColor)
        // The arrow follows the color preference: a rise shows a green up arrow when red-down is
        // on and a red one otherwise, a fall shows the matching down arrow, and zero change shows
        // no arrow.
        val detailDrawable: Drawable? = when {
            detail.change > 0 -> if (KernelPrefs.isRedDown()) ResourceUtil.getDrawable(R.drawable.ic_arrow_green_up) else ResourceUtil.getDrawable(R.drawable.ic_arrow_red_up)
            detail.change < 0 -> if (KernelPrefs.isRedDown()) ResourceUtil.getDrawable(R.drawable.ic_arrow_red_down) else ResourceUtil.getDrawable(R.drawable.ic_arrow_green_down)
            else -> null
        }
        txtPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, detailDrawable, null)
        // Renders as changeString followed by the ratio in parentheses, both colored like the
        // price.
        txtChg.text = "${detail.changeString} (${detail.changeRatioString})"
        txtChg.setTextColor(detail.changeColor)
        val epsText = pair.second
        // Six fixed entries. Market cap also carries the trade currency and a tips icon, and EPS
        // carries the "TTM" label.
        val fundamental = listOf(
            ContraOutstandingFundamentalData(R.string.common_high, detail.highString),
            ContraOutstandingFundamentalData(R.string.common_low, detail.lowString),
            ContraOutstandingFundamentalData(R.string.common_mkt_cap, detail.marketValueString, detail.tradeCurrency, R.attr.icTipsDes),
            ContraOutstandingFundamentalData(R.string.common_vol, detail.volumeString),
            ContraOutstandingFundamentalData(R.string.mobile_comm_common_eps, epsText, "TTM"),
            ContraOutstandingFundamentalData(R.string.common_to, detail.turnoverAmountString)
        )
        fundamentalAdapter.addAll(fundamental)
        // The click handler is set again on each quote update, so it captures the latest detail.
        // Only the market-cap cell opens the currency dialog.
        fundamentalAdapter.onItemClick {
            if (it.titleRes == R.string.common_mkt_cap)
                CurrencyExplainDialog.newInstance(detail)
                    .show(supportFragmentManager, "")
        }
        // When shown, the shimmer's reference price is preClose for futures and adjPreClose for
        // everything else.
        if (viewModel.isAskBidVisible) {
            ViewUtil.showViews(layoutAskBidPriceAmount, askBidBar)
            askBidBar.setData(detail.askSize, detail.bidSize)
            layoutAskBidPriceAmount.shimmer(
                detail,
                if (detail.isFuture) detail.preClose else detail.adjPreClose
            )
        } else {
            ViewUtil.hideViews(layoutAskBidPriceAmount, askBidBar)
        }
    }

    /**
     * Reads title, infoList and the sell state straight from the view model; the observed value
     * only triggers the refresh.
     */
    private fun updateContra() {
        setTitle(viewModel.title)
        val infoList = viewModel.infoList
        // A null second value shows as an empty string. The true flag is passed to both adapters
        // on each refresh.
        infoAdapter.addAll(infoList.map { it.first to (it.second ?: "") }, true)
        val contractDataDetails = viewModel.contraData.value
        // records may be null here when contraData holds no value.
        recordAdapter.addAll(contractDataDetails?.records, true)
        txtSell.isEnabled = viewModel.setSellEnabled()
    }

    /**
     * Tracks the click, then opens chat using the view model's arriveFrom and chatParams.
     */
    override fun onClickIconRight() {
        super.onClickIconRight()
        TrackUtils.onActionClick("抵消详情客服按钮", viewModel.tackPage)
        Navigations.startChat(
            activity,
            null,
            viewModel.arriveFrom,
            viewModel.chatParams
        )
    }
}
