/*
 * Shows a futures capital summary card on top of BaseCapitalView. updateView re-reads the futures
 * OmnibusAsset for the preferred asset currency. It fills the total, daily P&L, middle P&L,
 * available funds and overnight liquidation slots, then wires the click listeners. onClick sends
 * risk-related taps to the account-risk screen. The asset and pnl fields are shared state:
 * updateView refreshes them and shareCapitalTodayPnl reads them, so a share reflects the last
 * refresh.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import base.stock.consts.AppBehaviorCons
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.AccountRisk
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.utils.HoldingShareUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.formatFloor
import base.stock.tools.formatSignedFloor
import base.stock.tools.gone
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.utils.TradeUiUtils

import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.PnlShareData
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.ITradeNavigations

open class FutureCapitalView : BaseCapitalView {

    /**
     * Value shown in the middle slot: unrealized P&L by default, replaced by total position P&L in
     * updateView when position P&L is supported.
     */
    var pnl = 0.0
    /**
     * Fetched at construction so the view has an asset before the first updateView.
     */
    var asset: OmnibusAsset = ElmeRioDataModel
            .getOmnibusAsset(SegType.FUT, TradePrefs.getAssetCurrency())

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Seeds pnl from the initial asset, so a share made before any updateView still has a
        // number.
        pnl = asset.unrealizedPnl
    }

    override val segType: SegType
        get() = SegType.FUT

    override val layoutRes: Int get() {
        return R.layout.widget_trade_capital
    }

    override fun onClick(view: View?) {
        // Debounces taps through ViewUtil.isFastClick with a 600 ms window.
        if (ViewUtil.isFastClick(600L, false)) return
        when (view?.id) {
            R.id.img_account_risk_very_dangerous -> onClickRisk()
            // These ids open the risk screen for this segment and log a tracking event; any other
            // id falls through to the base class handler.
            R.id.img_account_risk_triangle,
            R.id.text_asset_key_right,
            R.id.text_assets_value_right -> {
                ITradeNavigations.startOmnibusAccountRiskActivity(context, segType)
                TrackUtils.onAppBehavior(
                        TigerAccountModel.currentAccountType(),
                        AppBehaviorCons.Holding.getPositionAction("风控状态")
                )
            }
            else -> super.onClick(view)
        }
    }

    override fun updateView() {
        super.updateView()
        // Re-fetched on every update so a change of the asset-currency preference is picked up.
        asset = ElmeRioDataModel.getOmnibusAsset(SegType.FUT, TradePrefs.getAssetCurrency())
        pnl = asset.unrealizedPnl

        val currency = asset.currency
        val warnRisk = warnRisk(asset)

        // Level 2 when warnRisk flags the asset, otherwise 0; it only picks the warning icon's
        // image, and that icon is hidden further down.
        val riskLevel = if (warnRisk) 2 else 0
        textKeyTotal.text = ResourceUtil.getString(
            R.string.common_total_future_equity_s, currency.getName()
        )
        setTotalValue(asset.netLiquidationString)
        val todayPnl = asset.todayPnl
        setDailyPnl(todayPnl.formatSignedFloor())

        updateTextTaggedColor(todayPnlValue, ColorConfigs.getColor(todayPnl))
        // 支持持仓盈亏的时候 显示持仓盈亏。但仍从资金接口取值
        if (PositionSettingsModel.isPositionPnlSupported()) {
            textKeyMiddle.text = ResourceUtil.getString(R.string.common_pl_5)
            // Overwriting pnl here means the middle value, its colour and the share payload all
            // use total position P&L instead of unrealized P&L.
            pnl = asset.totalPositionPnl
            ViewUtil.setTextViewDrawable(
                /* attach to middle text key */ textKeyMiddle,
                ResourceUtil.getDrawableFromTheme(context, R.attr.explanationIcon), 2
            )
            // Set again on each update, replacing the previous listener; when no URL is available,
            // a message dialog explains holding-contract P&L instead.
            textKeyMiddle.setOnClickListener {
                val url = WebApi.getFutAssetPNLUrl()
                url?.let {
                    Navigations.startInnerBrowser(context,
                        it
                    )
                }
                    ?: MessageDialogs.showMessage(
                    context,
                    0,
                    R.string.common_total_pampl_of_holding_contracts,
                    R.string.common_ok_4,
                    0,
                    null,
                    null
                )
            }
        } else {
            textKeyMiddle.text = ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl)
        }
        setMiddleValue(pnl.formatFloor())
        // Skips the gain/loss tint while the virtual account is in use.
        if (!ElmeRioModel.isUsingVirtual()) {
            updateTextTaggedColor(textValueMiddle, ColorConfigs.getColor(pnl))
        }
        textKeyLeft.text = ResourceUtil.getString(R.string.mobile_comm_common_available_funds)
        val availableString = NumberUtil.formatNumber(asset.availableEE, true)
        // If formatting yields null, the left value keeps whatever text it had before.
        if (null != availableString) setLeftValue(availableString)
        // Clears any drawable and click handler so the left key is plain, non-clickable text.
        textKeyLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        textKeyLeft.setOnClickListener(null)
        val risk = AccountRisk.accountRiskFrom(asset)
        textKeyRight.setText(R.string.common_overnight_exliq)
        setRightValue(asset.formatOvernightLiquidationFloorString())

        // Appends the risk-level drawable after the right value.
        textValueRight.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null, with(TradeUiUtils) { risk.getTextDrawable(context) }, null
        )

        if (!isVirtual) {
            updateTextTaggedColor(textValueRight, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
        }
        warningIcon.setImageResource(getNoticeDrawableByLevel(riskLevel))
        // The image is set but the icon stays hidden; risk is shown through the right-hand
        // drawable instead.
        gone(warningIcon)
        triangleRight.visibility = View.VISIBLE
        textKeyRight.setOnClickListener(this)
        textValueRight.setOnClickListener(this)
        triangleRight.setOnClickListener(this)
    }

    override fun shareCapitalTodayPnl() {
        // Without a tag there is no daily P&L text to share, so nothing happens.
        if (todayPnlValue.tag == null) {
            return
        }
        // Strips the sign, e.g. "+12.34" becomes "12.34"; a null tag content becomes "".
        val pnlContent = (todayPnlValue.tag as String?)?.replace("+", "") ?: ""
        // Currency.NULL falls back to USD for the share content.
        val pnlShareData: PnlShareData = if (TradePrefs.getAssetCurrency() == Currency.NULL) {
            HoldingShareUtil.fulfillContent(
                pnlContent,
                Currency.USD
            )
        } else {
            HoldingShareUtil.fulfillContent(
                pnlContent,
                TradePrefs.getAssetCurrency()
            )
        }
        pnlShareData.from = "from_stock_position_future_profit"
        pnlShareData.assetValue = pnl.formatFloor()
        // The plus sign is stripped here as well.
        pnlShareData.assetTotal = asset.grossPositionValue.toString().replace("+", "")
        pnlShareData.cash = asset.cashBalance
        pnlShareData.tradeCount = tradeCount
        pnlShareData.total = asset.netLiquidation
        TrackUtils.onActionClick("持仓页", "期货今日盈亏分享按钮")
        ICommunityNavigations.startPnlSharePage(context, pnlShareData)
    }

    override val isFuture: Boolean get() {
        return true
    }
}
