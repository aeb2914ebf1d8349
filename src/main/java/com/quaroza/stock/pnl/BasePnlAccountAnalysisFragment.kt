/*
 * Shared base for account P&L analysis screens: it binds the top asset header, shows total net
 * liquidation (masked when the user hides assets), and draws a ring chart and proportion list from
 * the asset allocation. Every figure comes from getAsset, which returns consolidatedAsset when
 * useConsolidatedAsset is set and that asset is non-null, and otherwise the ElmeRioDataModel
 * assets for segType. initTopAssetView must run on the root view before updateTopAsset or
 * updateTopAssetVisibility, because those only act through the nullable view fields it fills.
 * Ratios, the time range and pnlAnalysisData are kept here so sharePnlAnalysis can pack them into
 * the share screen's intent.
 */
package com.quaroza.stock.pnl

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import base.stock.data.Currency
import base.stock.data.PnlPeriod
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.SecType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.IAsset
import base.stock.tiger.trade.data.PnlAnalysisData
import base.stock.tiger.trade.data.omnibus.AssetAllocation
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrInvisible
import com.google.android.material.appbar.AppBarLayout
import com.quaroza.chart.Chart
import com.quaroza.chart.data.PieEntry
import com.quaroza.chart.renderer.RingChartRenderer
import com.quaroza.kernel.data.PnlRatio
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.dialogs.AssetExchangeWindow
import com.quaroza.stock.ui.widget.TabBar
import java.math.RoundingMode

/**
 * onClick is not implemented here, so each concrete subclass must handle clicks on the visibility
 * toggle, the total-assets label and the share button registered in initTopAssetView.
 */
abstract class BasePnlAccountAnalysisFragment: BaseLoaderFragment(), View.OnClickListener {

    /**
     * Lazy, so the window is built on first use; requireContext throws if that happens while the
     * fragment is detached.
     */
    protected val assetExchangeWindow by lazy { AssetExchangeWindow(requireContext()) }

    protected var vAppBarLayout: AppBarLayout? = null
    protected var vTopAssetChart: Chart? = null
    protected var vTopAssetAllContainer: View? = null
    protected var vTopAssetVisibility: ImageButton? = null
    protected var vTopAssetAllText: TextView? = null
    protected var vTopAssetAll: TextView? = null
    protected var vRealtimeText: View? = null
    protected var vTopAssetProportionContainer: AssetProportionView? = null
    protected var vTopAssetShare: View? = null

    protected var textPeriod: TabBar? = null

    protected var consolidatedAsset: OmnibusAsset? = null
    protected var useConsolidatedAsset: Boolean = false

    /**
     * Both ratio lists are forwarded as they are to the share screen and stay null until something
     * assigns them.
     */
    var myRatio: MutableList<PnlRatio>? = null
    var otherRatio: MutableList<PnlRatio>? = null
    /**
     * These load flags are not read in this class; they are protected state for subclasses.
     */
    protected var isMyRatioComplete = false
    protected var isOtherRatioComplete = false
    protected var isAssetLoadComplete = false
    protected var isPnlLoadComplete = false
    /**
     * Forwarded to the share screen and stay 0 until set.
     */
    protected var startTime: Long = 0L
    protected var endTime: Long = 0L

    /**
     * Runs during construction; the type check in getInitCurrentPeriod sees the runtime class, so
     * the realtime subclass starts from its own stored period.
     */
    protected var currentPeriod = this.getInitCurrentPeriod()

    protected var segType: SegType = SegType.SEC

    protected val pnlAnalysisData = PnlAnalysisData()

    companion object {

        const val MSG_LOAD_ANALYSIS_DATA = 100
        const val MSG_LOAD_TOTAL_ASSET = 200

        const val TEXT_BTC_USD = "BTC/USD"

        @JvmStatic
        fun createArgument(segType: SegType): Bundle {
            val bundle = Bundle()
            bundle.putString("seg_type", segType.name)
            return bundle
        }

        @JvmStatic
        fun getSegType(bundle: Bundle?): SegType {
            // Falls back to SEC when the bundle is null or fromString returns null.
            return bundle?.let {
                SegType.fromString(it.getString("seg_type"))
            } ?: SegType.SEC
        }

        // The stored local currency wins only when the account is not FD or ND and the preference
        // is not Currency.NULL; otherwise the segment asset's own currency is used.
        internal fun getAssetCurrency(segType: SegType): Currency {
            if (shouldUseLocalCurrency()) {
                val localAsset = TradePrefs.getAssetCurrency()
                if (localAsset != Currency.NULL) {
                    return localAsset
                }
            }
            return ElmeRioDataModel.getAssets(segType).currency
        }

        // Switching needs local currency in use and a non-virtual account.
        internal fun isCurrencySwitchSupported(): Boolean {
            return shouldUseLocalCurrency() && !TigerAccountModel.isUsingVirtual()
        }

        private fun shouldUseLocalCurrency(): Boolean {
            return !TigerAccountModel.isUsingFdOrNd()
        }
    }

    /**
     * CUSTOM yields an empty label; for any non-Chinese language a trailing space is appended, so
     * CUSTOM in English gives " ".
     */
    private fun getTextByPeriod(): String {
        var period = if (currentPeriod != PnlPeriod.CUSTOM) {
            currentPeriod.toString()
        } else {
            ""
        }
        if (!LanguageUtil.isSimplifiedChinese(LanguageUtil.getAppLanguage())
                && !LanguageUtil.isTraditionalChinese(LanguageUtil.getAppLanguage())) {
            period += " "
        }
        return period
    }

    /**
     * Only chooses the share description label when the consolidated asset is used.
     */
    protected open val isRealTime: Boolean
        get() = false

    /**
     * Empty by default; passed to the share screen as extra P&L text.
     */
    open fun getPnlTextOther():String {
        return ""
    }
    /**
     * Falls back to the segment asset when the consolidated flag is on but no consolidated asset
     * is set.
     */
    protected fun getAsset(): IAsset {
        if (useConsolidatedAsset) {
            consolidatedAsset?.let {
                return it
            }
        }
        return ElmeRioDataModel.getAssets(segType)
    }


    protected fun initTopAssetView(rootView: View) {
        vAppBarLayout = rootView.findViewById(R.id.app_bar_layout)
        vTopAssetChart = rootView.findViewById(R.id.top_asset_chart)
        vTopAssetAllContainer = rootView.findViewById(R.id.top_asset_all_container)
        vTopAssetVisibility = rootView.findViewById(R.id.top_asset_visibility)
        vTopAssetAllText = rootView.findViewById(R.id.top_asset_all_text)
        vTopAssetAll = rootView.findViewById(R.id.top_asset_all)
        vRealtimeText = rootView.findViewById(R.id.realtime_text)
        vTopAssetProportionContainer = rootView.findViewById(R.id.top_asset_proportion_container)
        vTopAssetShare = rootView.findViewById(R.id.top_asset_share)

        vTopAssetVisibility?.setOnClickListener(this)
        vTopAssetAllText?.setOnClickListener(this)
        vTopAssetShare?.setOnClickListener(this)
        vTopAssetChart?.setEmptyLayoutId(R.layout.chart_empty_transparent)

        // The chart and proportion list show only for omnibus accounts on non-futures segments.
        if (TigerAccountModel.isUsingOmnibus()) {
            if (segType.isFut()) {
                vTopAssetChart?.gone()
                vTopAssetProportionContainer?.gone()
            } else {
                vTopAssetChart?.visible()
                vTopAssetProportionContainer?.visible()
            }
        }else{
            vTopAssetChart?.gone()
            vTopAssetProportionContainer?.gone()
        }
        // Invisible rather than gone, so the layout keeps its space; same rule as showRealtimeDot.
        vRealtimeText.visibleOrInvisible(!useConsolidatedAsset)
        //不支持切换币种时隐藏切换图标
        if (!isCurrencySwitchSupported()) {
            vTopAssetAllText?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    protected fun showRealtimeDot(): Boolean {
        return !useConsolidatedAsset
    }

    protected fun updateTopAsset() {
        updateTopAssetVisibility()
        // A null allocation is treated as an empty list.
        val allotments = getAsset().assetAllocation ?: listOf()
        val entries = mutableListOf<AssetAllocation>()
        var cash: AssetAllocation? = null
        // NaN marks "no fund rows seen", so a FUND entry is added only if one occurred; e.g. FUND
        // 100 and VAULT 50 merge into one FUND entry of 150.
        var fund = Double.NaN
        allotments.forEach {
            if (AssetAllocation.pnlAnalysisSupported(it)) {
                when (it.type) {
                    "FUND", "VAULT" -> {
                        if (fund.isNaN()) {
                            fund = 0.0
                        }
                        fund += it.value
                    }
                    SecType.CASH.name -> {
                        // If several CASH rows exist, only the last one is kept.
                        cash = it
                    }
                    else -> {
                        entries.add(it)
                    }
                }
            }
        }
        // Resulting order: other supported types in input order, then FUND, then CASH, then
        // [OTHER].
        if (!fund.isNaN()) {
            entries.add(AssetAllocation("FUND", fund))
        }
        cash?.let {
            entries.add(it)
        }

        // [OTHER] is filtered from all allocations, independent of pnlAnalysisSupported, and is
        // added only when its sum is positive.
        val otherList = allotments.filter {
            AssetAllocation.pnlAnalysisOther(it)
        }
        val other = AssetAllocation("[OTHER]", otherList.sumByDouble {
            it.value
        })
        if(other.value > 0){
            entries.add(other)
        }

        // The chart needs a positive total; if every value is 0 the chart is reset and no ring is
        // drawn.
        if (entries.isNotEmpty() && entries.sumByDouble { it.value } > 0) {
            entries.run {
                val list = mutableListOf<PieEntry>()
                forEach { allotment ->
                    list.add(
                            PieEntry(when (allotment.type) {
                                // STK, FUT and CC share one colour; [OTHER] and any unlisted type
                                // fall to colorB17.
                                SecType.STK.name,
                                SecType.FUT.name,
                                SecType.CC.name -> ResourceUtil.getColorFromTheme(context, R.attr.colorB4)
                                SecType.OPT.name -> ResourceUtil.getColorFromTheme(context, R.attr.colorB9)
                                SecType.CASH.name -> ResourceUtil.getColorFromTheme(context, R.attr.colorB25)
                                SecType.FUND.name -> ResourceUtil.getColorFromTheme(context, R.attr.colorB15)
                                else -> ResourceUtil.getColorFromTheme(context, R.attr.colorB17)
                            }, allotment.value)
                    )
                }

                val ringChartRenderer = RingChartRenderer(list)
                vTopAssetChart?.setChartRenderer(ringChartRenderer)
                vTopAssetChart?.animateXYOnce()
            }
        } else {
            vTopAssetChart?.resetWithoutEmptyView()
        }
        // Runs in both branches, so the proportion list also receives empty or zero-total entries.
        vTopAssetProportionContainer?.setData(entries)
    }

    protected fun updateTopAssetVisibility() {
        val currency = getAssetCurrency(segType)
        // The toggle's selected state mirrors the stored visibility preference.
        vTopAssetVisibility?.isSelected = TradePrefs.getTradePnlAssetVisible()
        vTopAssetAllText?.text = "${ResourceUtil.getString(R.string.common_total_assets_2)}(${currency.getName()})"
        // Net liquidation is converted to the header currency and formatted with FLOOR rounding.
        setAssetVisibility(vTopAssetAll, NumberUtil.formatNumber(getAsset().getNetLiquidation(currency), true, RoundingMode.FLOOR), ResourceUtil.getColorFromTheme(context, R.attr.valueTextColor))
    }

    /**
     * When assets are hidden the text becomes six asterisks in the default colour, whatever value
     * was passed.
     */
    private fun setAssetVisibility(textView: TextView?, text: String, color: Int) {
        if (TradePrefs.getTradePnlAssetVisible()) {
            textView?.text = text
            textView?.setTextColor(color)
        } else {
            textView?.text = "******"
            textView?.setTextColor(ColorConfigs.getDefaultColor())
        }
    }


    protected fun sharePnlAnalysis(index: String) {
        // Starting the activity and resolving resources need an attached fragment, so nothing
        // happens otherwise.
        if (isAdded) {
            TrackUtils.onActionClick("个股盈亏总览页", "个股盈亏分享按钮")
            val intent = Intent(context, PnlAnalysisShareActivity::class.java)
            val assetCurrency = getAssetCurrency(segType)
            val netLiq: Double
            val accountDes: String
            val todayPnl: Double

            if (useConsolidatedAsset) {
                // Consolidated figures come from the last asset-history point; they are NaN when
                // the history is null or empty.
                netLiq = pnlAnalysisData.assetHistory?.lastOrNull()?.netLiq ?: Double.NaN
                accountDes = ResourceUtil.getString(if (isRealTime) R.string.mobile_comm_common_total_pl else R.string.mobile_comm_common_est_total_pnl)
                todayPnl = pnlAnalysisData.assetHistory?.lastOrNull()?.change ?: Double.NaN
            } else {
                // Otherwise the live asset's net liquidation and today's P&L in the header
                // currency are used.
                netLiq = getAsset().getNetLiquidation(assetCurrency)
                accountDes = ResourceUtil.getString(R.string.common_daily_pl)
                todayPnl = getAsset().getTodayPnl(assetCurrency)
            }

            // The period argument is the stored preference from getInitCurrentPeriod, passed
            // alongside the label from getTextByPeriod.
            PnlAnalysisShareActivity.IntentExtra.addExtras(intent, getAssetCurrency(segType), netLiq, accountDes, todayPnl, pnlAnalysisData, myRatio, otherRatio, startTime, endTime, getTextByPeriod(), getInitCurrentPeriod(),getPnlTextOther(),segType,index)
            startActivity(intent)
            // Zero animations, so the share screen opens without a transition.
            @Suppress("DEPRECATION")
            activity?.overridePendingTransition(0, 0)
        }
    }

    /**
     * The realtime subclass reads getAccountPnlPeriodSec; every other subclass reads
     * getAccountPnlPeriod.
     */
    private fun getInitCurrentPeriod(): PnlPeriod {
        return if (this is PnlAccountAnalysisRealtimeFragment) {
            TradePrefs.getAccountPnlPeriodSec()
        } else {
            TradePrefs.getAccountPnlPeriod()
        }
    }
}
