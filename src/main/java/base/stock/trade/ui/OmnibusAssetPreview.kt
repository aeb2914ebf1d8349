/*
 * Renders the prime account's asset preview card, which has a securities segment plus optional
 * futures, digital and fund segments. The host calls updateViews with the account status and the
 * four segment assets. It decides between a single-segment layout and a multi-segment layout,
 * fills four label/value slots per segment through reused item holders, sums a converted total,
 * and sets header, navigation and visibility state. All views are looked up once at construction
 * and rewritten in place on each update, so every branch must reset anything an earlier call may
 * have set.
 */
package base.stock.trade.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.data.omnibus.AccountRisk
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.DigiccyUtils
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.formatFloor
import base.stock.tools.formatPnl
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.gone
import base.stock.trade.utils.TradeUiUtils
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.account.IStatus
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.widget.UpDownTextView

/**
 * Compound view that inflates its own layout into this FrameLayout. It implements AssetPreviewView
 * for segment-grouped assets, so the preview adapter can drive it through updateViews,
 * visibleProgressBar, getAccountName and setVisible.
 */
class OmnibusAssetPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), AssetPreviewView<AssetPreviewAdapter.SegmentAssets> {
    private val contentView = LayoutInflater.from(context)
            .inflate(R.layout.layout_asset_preview_omnibus, this)
            .findViewById<LinearLayout>(R.id.content_view)
    private val layoutSingle = contentView.findViewById<View>(R.id.layout_preview_asset_single)
    private val layoutMulti = contentView.findViewById<View>(R.id.layout_preview_asset_multi)
    private val layoutSec = contentView.findViewById<View>(R.id.layout_asset_preview_sec)
    private val layoutFut = contentView.findViewById<View>(R.id.layout_asset_preview_fut)
    private val layoutDigi = contentView.findViewById<View>(R.id.layout_asset_preview_digi)
    private val layoutFund = contentView.findViewById<View>(R.id.layout_asset_preview_fund)
    /**
     * One holder per section wraps that section's previewItems slots. The securities figures go
     * into singleHolder or secHolder, depending on which layout is showing.
     */
    private val singleHolder = AssetPreviewItemsHolder(layoutSingle)
    private val secHolder = AssetPreviewItemsHolder(layoutSec)
    private val futHolder = AssetPreviewItemsHolder(layoutFut)
    private val digiHolder = AssetPreviewItemsHolder(layoutDigi)
    private val fundHolder = AssetPreviewItemsHolder(layoutFund)
    private val multiTotalAsset: UpDownTextView = contentView.findViewById(R.id.preview_asset_total_asset_with_future)
    private val moreSec = layoutMulti.findViewById<View>(R.id.preview_asset_current_account_sec)
    private val moreFut = layoutMulti.findViewById<View>(R.id.preview_asset_current_account_fut)
    private val moreDigi = layoutMulti.findViewById<View>(R.id.preview_asset_current_account_digi)
    private val moreFund = layoutMulti.findViewById<View>(R.id.preview_asset_current_account_fund)
    private val layoutHeader = contentView.findViewById<View>(R.id.layout_asset_preview_header)
    private val totalCurrent = contentView.findViewById<View>(R.id.preview_asset_title_current_account)
    private val totalRightArrow = contentView.findViewById<View>(R.id.image_preview_asset_clickable)
    private val textCurrency = contentView.findViewById<TextView>(R.id.preview_asset_title_currency)
    private val textAccountName = contentView.findViewById<TextView>(R.id.pref_item_title)
    private val textSegTypeNameDigi = contentView.findViewById<TextView>(R.id.pref_item_title_digi)
    /**
     * Built in code and appended as the last child of contentView, tagged "omnibus". updateViews
     * shows it only for the current account.
     */
    private val layoutOption: View = AssetOptionIconsPanel(context).apply {
        tag = "omnibus"
        contentView.addView(this)
    }
    /**
     * Progress containers of the single, securities and futures layouts only. visibleProgressBar
     * toggles all three together.
     */
    private val progressBar = Triple(layoutSingle.findViewById<View>(R.id.progress_container_solid),
            layoutSec.findViewById<View>(R.id.progress_container_solid),
            layoutFut.findViewById<View>(R.id.progress_container_solid))

    init {
        // Default title. updateViews replaces it with getAccountName(status) on every call.
        textAccountName.setText(R.string.mobile_comm_common_prime_account)
        multiTotalAsset.textDown.typeface = ResourceUtil.getMediumFont(context)
    }

    /**
     * True only when the asset is non-null and its netLiquidation is a finite number. A null
     * asset, a NaN value or an infinite value all count as absent, e.g. a futures asset with NaN
     * netLiquidation hides the futures section.
     */
    private fun isAssetExit(asset: OmnibusAsset?): Boolean {
        return asset?.netLiquidation?.run { !isInfinite() && !isNaN() } ?: false
    }

    /**
     * Chooses the layout, then fills the securities slots, then the multi-only sections, then the
     * header and visibility. Because views are reused between calls, listeners and drawables are
     * explicitly reset on the paths that do not use them.
     */
    override fun updateViews(status: IStatus, segmentAssets: AssetPreviewAdapter.SegmentAssets, isCurrentAccount: Boolean) {
        val secAsset = segmentAssets.secAsset
        val futAsset = segmentAssets.futAsset
        val digiAsset = segmentAssets.digiAsset
        val fundAsset = segmentAssets.fundAsset
        // Only the securities segment has assets: show the single-segment layout
        val isSingle = isAssetExit(secAsset) && !isAssetExit(futAsset) && !isAssetExit(digiAsset) && !isAssetExit(fundAsset)
        layoutSingle.visibleOrGone(isSingle)
        layoutMulti.visibleOrGone(!isSingle)
        // The same securities filling code targets whichever holder belongs to the visible layout.
        with(if (isSingle) singleHolder else secHolder) {
            if (secAsset.isCashAccount()) {
                // Contra cash accounts show total assets, buying power and one P&L figure. They
                // leave the fourth slot to the no-argument setText.
                if (status.isContra) {
                    previewItems[0].setText(null, formatFloor(secAsset.netLiquidation),
                            R.string.mobile_comm_common_total_assets_contra_account)
                    previewItems[1].setText(null, NumberUtil.formatNumber(secAsset.tradeBuyingPower, true),
                            R.string.mobile_comm_common_buying_power)
                    // The configured cost algorithm for omnibus securities decides the P&L slot.
                    // Unrealized P&L is shown unless the algorithm reports it unsupported;
                    // otherwise total position P&L is shown.
                    if (!PositionSettingsModel.getCostAlgo(Account.OMNIBUS, SegType.SEC).unsupportedUnrealPnl()) {
                        previewItems[2].setText(null, formatFloor(secAsset.unrealizedPnl),
                                R.string.mobile_comm_common_unrealized_pl,
                                color = ColorConfigs.getColor(secAsset.unrealizedPnl))
                    } else {
                        previewItems[2].setText(null, formatFloor(secAsset.totalPositionPnl),
                                R.string.common_pl_5,
                                color = ColorConfigs.getColor(secAsset.totalPositionPnl))
                    }
                    previewItems[3].setText()
                } else {
                    previewItems[0].setText(null, formatFloor(secAsset.netLiquidation),
                            R.string.mobile_comm_common_est_total_assets_of_security)
                    previewItems[1].setText(null, formatFloor(secAsset.cashBalance),
                            R.string.mobile_comm_common_est_cash_balance)
                    (previewItems[1].second as TextView).run { setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null) }
                    // Under isTradeUp, slot 2 shows available funds and slot 3 unrealized P&L.
                    // Otherwise they show buying power (via NumberUtil.formatNumber) and total
                    // position P&L.
                    if (KernelService.getAndroidService().isTradeUp) {
                        previewItems[2].setText(null, formatFloor(secAsset.availableBuyingPower),
                                R.string.common_available_funds_for_trading)
                    } else {
                        previewItems[2].setText(null, NumberUtil.formatNumber(secAsset.tradeBuyingPower, true),
                                R.string.common_buying_power)
                    }
                    if (KernelService.getAndroidService().isTradeUp) {
                        previewItems[3].setText(null, formatFloor(secAsset.unrealizedPnl),
                                R.string.mobile_comm_common_unrealized_pl,
                                color = ColorConfigs.getColor(secAsset.unrealizedPnl))
                    } else {
                        previewItems[3].setText(null, formatFloor(secAsset.totalPositionPnl),
                                R.string.common_pl_5,
                                color = ColorConfigs.getColor(secAsset.totalPositionPnl))
                    }
                }
            } else {
                previewItems[0].setText(null, formatFloor(secAsset.netLiquidation),
                        R.string.mobile_comm_common_est_total_assets_of_security)
                previewItems[1].setText(null, secAsset.formatExcessLiquidationFloorString(),
                        R.string.mobile_comm_common_excess_liqudity)
                // The intraday risk level is derived from the securities asset and drawn as an end
                // drawable beside excess liquidity. It is omitted when the asset is in limit mode.
                val intradayRisk = AccountRisk.accountRiskIntradayFrom(secAsset)
                (previewItems[1].second as TextView).run { setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, if (secAsset.isLimitMode) null else with(TradeUiUtils) { intradayRisk.getTextDrawable(context) }, null) }
                // The PDT-specific buying power is used only when all three checks hold. Otherwise
                // the regular available buying power fills the same max-buying-power slot.
                if (KernelService.getAndroidService().isTradeUp && TigerAccountModel.isUsingOmnibus() && secAsset.isUserPdtStatus()) {
                    previewItems[2].setText(null, formatFloor(secAsset.pdtAvailableBuyingPower), R.string.common_max_bp_1)
                } else {
                    previewItems[2].setText(null, formatFloor(secAsset.availableBuyingPower), R.string.common_max_bp_1)
                }
                if (KernelService.getAndroidService().isTradeUp) {
                    previewItems[3].setText(null, formatFloor(secAsset.unrealizedPnl),
                            R.string.mobile_comm_common_unrealized_pl,
                            color = ColorConfigs.getColor(secAsset.unrealizedPnl))
                } else {
                    previewItems[3].setText(null, formatFloor(secAsset.totalPositionPnl),
                            R.string.common_pl_5,
                            color = ColorConfigs.getColor(secAsset.totalPositionPnl))
                }
            }
        }
        // Futures, digital and fund sections, the combined total and the per-segment links are
        // filled only in the multi layout.
        if (!isSingle) {
            with(futHolder) {
                previewItems[0].setText(null, formatFloor(futAsset.netLiquidation), R.string.common_total_equity_1)
                previewItems[1].setText(null, futAsset.formatOvernightLiquidationFloorString(), R.string.common_overnight_exliq)
                // Futures use the overnight risk from accountRiskFrom rather than the intraday
                // variant. The icon again goes at the end of the overnight excess liquidity text
                // unless the asset is in limit mode.
                val risk = AccountRisk.accountRiskFrom(futAsset)
                (previewItems[1].second as TextView).run { setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, if (futAsset.isLimitMode()) null else with(TradeUiUtils) { risk.getTextDrawable(context) }, null) }
                previewItems[2].setText(null, formatFloor(futAsset.availableEE), R.string.mobile_comm_common_available_funds)
                if (KernelService.getAndroidService().isTradeUp) {
                    // Both branches use the same label. isTradeUp selects unrealized P&L formatted
                    // with formatPnl, otherwise total position P&L with formatFloor.
                    previewItems[3].setText(null, formatPnl(futAsset.unrealizedPnl),
                            R.string.common_pl_5,
                            color = ColorConfigs.getColor(futAsset.unrealizedPnl))
                } else {
                    previewItems[3].setText(null, formatFloor(futAsset.totalPositionPnl),
                            R.string.common_pl_5,
                            color = ColorConfigs.getColor(futAsset.totalPositionPnl))
                }
            }
            // The digital section title comes from DigiccyUtils rather than a fixed string.
            textSegTypeNameDigi.setText(DigiccyUtils.getPrimeDigiccyNameRes())
            with(digiHolder) {
                previewItems[0].setText(null, formatFloor(digiAsset.netLiquidation), R.string.mobile_comm_common_est_total_assets)
                previewItems[1].setText(null, formatFloor(digiAsset.availableEE), R.string.common_available_cash)
                previewItems[2].setText(null, formatFloor(digiAsset.unrealizedPnl), R.string.mobile_comm_common_unrealized_pl, color = ColorConfigs.getColor(digiAsset.unrealizedPnl))
                // The digital section has only three figures, so the fourth slot gets the
                // no-argument setText.
                previewItems[3].setText()
            }
            with(fundHolder) {
                // Fund handling mirrors the securities cash/margin split. A cash fund clears the
                // icon and shows buying power; a margin fund shows excess liquidity with an
                // intraday risk icon and buying power under the max-buying-power label.
                if (fundAsset.isCashAccount()) {
                    previewItems[0].setText(null, formatFloor(fundAsset.netLiquidation), R.string.common_total_fund_assets)
                    previewItems[1].setText(null, formatFloor(fundAsset.cashBalance), R.string.common_cash_balance)
                    (previewItems[1].second as TextView).run { setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null) }
                    previewItems[2].setText(null, NumberUtil.formatNumber(fundAsset.tradeBuyingPower, true), R.string.common_buying_power)
                    previewItems[3].setText(null, formatPnl(fundAsset.unrealizedPnl), R.string.mobile_comm_common_unrealized_pl, color = ColorConfigs.getColor(fundAsset.unrealizedPnl))
                }else {
                    previewItems[0].setText(null, formatFloor(fundAsset.netLiquidation), R.string.common_total_fund_assets)
                    previewItems[1].setText(null, fundAsset.formatExcessLiquidationFloorString(), R.string.mobile_comm_common_excess_liqudity)
                    val intradayRisk = AccountRisk.accountRiskIntradayFrom(fundAsset)
                    (previewItems[1].second as TextView).run { setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, if (fundAsset.isLimitMode) null else with(TradeUiUtils) { intradayRisk.getTextDrawable(context) }, null) }
                    previewItems[2].setText(null, formatFloor(fundAsset.tradeBuyingPower), R.string.common_max_bp_1)
                    previewItems[3].setText(null, formatPnl(fundAsset.unrealizedPnl), R.string.mobile_comm_common_unrealized_pl, color = ColorConfigs.getColor(fundAsset.unrealizedPnl))
                }
            }
            multiTotalAsset.textUp.text = ResourceUtil.getString(R.string.common_total_assets_of_prime_accoun)
            // Sum of all segments, converted to the securities segment currency
            var totalAssetEstimate: Double = secAsset.netLiquidation
            if (futAsset.netLiquidation.run { !isInfinite() && !isNaN() }) {
                totalAssetEstimate += ExchangeModel.exchange(futAsset.netLiquidation, futAsset.currency.name, secAsset.currency.name)
            }
            if (digiAsset.netLiquidation.run { !isInfinite() && !isNaN() }) {
                totalAssetEstimate += ExchangeModel.exchange(digiAsset.netLiquidation, digiAsset.currency.name, secAsset.currency.name)
            }
            if (fundAsset.netLiquidation.run { !isInfinite() && !isNaN() }) {
                totalAssetEstimate += ExchangeModel.exchange(fundAsset.netLiquidation, fundAsset.currency.name, secAsset.currency.name)
            }
            multiTotalAsset.textDown.text = formatFloor(totalAssetEstimate)
            // Per-segment detail links appear only for the current account. The click listeners
            // are attached either way, but a gone view cannot be tapped.
            moreSec.visibleOrGone(isCurrentAccount)
            moreFut.visibleOrGone(isCurrentAccount)
            moreDigi.visibleOrGone(isCurrentAccount)
            moreFund.visibleOrGone(isCurrentAccount)
            moreSec.setOnClickListener { ITradeNavigations.startAssetDetailPage(context, false, true) }
            moreFut.setOnClickListener { ITradeNavigations.startFutureAssetPage(context, true) }
            // Digital and fund links reuse the asset detail page with a SegType argument.
            // Securities uses the overload without one, and futures has its own page.
            moreDigi.setOnClickListener { ITradeNavigations.startAssetDetailPage(context, false, SegType.DIGI, true) }
            moreFund.setOnClickListener { ITradeNavigations.startAssetDetailPage(context, false, SegType.FUND, true) }
        }
        // The header is a tap target only for the current account in the single layout; in the
        // multi layout the per-segment links take that role. Otherwise the listener is cleared so
        // a reused view does not keep a stale one.
        if (isCurrentAccount && isSingle) {
            layoutHeader.setOnClickListener { ITradeNavigations.startAssetDetailPage(context, false, true) }
            totalRightArrow.visible()
        } else {
            layoutHeader.setOnClickListener(null)
            totalRightArrow.gone()
        }
        totalCurrent.visibleOrGone(isCurrentAccount)
        layoutOption.visibleOrGone(isCurrentAccount)
        // Section visibility follows isAssetExit for each segment, and the digital section
        // additionally requires digital trading to be enabled.
        layoutFut.visibleOrGone(isAssetExit(futAsset))
        layoutDigi.visibleOrGone(isAssetExit(digiAsset) && AccountKernelModel.isDigiccyTradeEnable())
        layoutFund.visibleOrGone(isAssetExit(fundAsset))
        textAccountName.text = getAccountName(status)
        // The header currency is the securities currency, the same currency the multi-layout total
        // is converted into.
        textCurrency.text = ResourceUtil.getString(R.string.common_s_10, secAsset.currency.name)
    }

    override fun visibleProgressBar(visible: Boolean) {
        // Shows or hides the three progress containers held in progressBar.
        progressBar.toList().forEach { it.visibleOrGone(visible) }
    }

    override fun getAccountName(status: IStatus): String {
        // Uses the AssetPreviewView default implementation unchanged.
        return super.getAccountName(status)
    }

    override fun setVisible(visible: Boolean) {
        // Toggles only the inflated content view; this FrameLayout's own visibility is left
        // unchanged.
        contentView.visibleOrGone(visible)
    }
}
