/*
 * Fills the shared capital panel with the fund segment's omnibus asset, read in the user's chosen
 * asset currency. The asset and its unrealized P&L are loaded once at construction and loaded
 * again on each updateView call. shareCapitalTodayPnl therefore works from whatever the last load
 * stored. updateView relies on the base class for the view fields and value setters. The
 * externally set overview supplies only the accumulated revenue figure.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.model.AssetModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.utils.HoldingShareUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.format
import base.stock.tools.formatFloor
import base.stock.tools.gone
import base.stock.tools.invisible
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.PnlShareData
import com.quaroza.kernel.data.fund.FundAssetOverview
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ICommunityNavigations

class OmnibusFundCapitalView : BaseCapitalView{
    /**
     * Set from outside; while it is null, updateView never writes the right-hand accumulated
     * revenue value or its color.
     */
    var overview: FundAssetOverview? = null

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle)

    var assets: OmnibusAsset
    var pnl: Double = 0.toDouble()

    /**
     * Runs after the base constructor; assets has no initializer, so this block must assign it.
     */
    init {
        assets = ElmeRioDataModel.getOmnibusAsset(SegType.FUND, TradePrefs.getAssetCurrency())
        pnl = assets.unrealizedPnl
    }

    override val layoutRes: Int get() {
        return R.layout.widget_trade_capital
    }

    override val segType: SegType get() {
        return SegType.FUND
    }

    override fun onClick(v: View?) {
        // A click that ViewUtil reports as a repeat within the 600 ms window is dropped before any
        // action runs.
        if (ViewUtil.isFastClick(600L, false)) {
            return
        }
        val viewId = v?.id
        // A null view gives a null id, so it falls to the else branch and opens the account, like
        // any unlisted id.
        when (viewId) {
            R.id.text_asset_key_total -> {
                // While the trade-up flag is set, a click on the total key does nothing.
                if (!KernelService.getAndroidService().isTradeUp) {
                    onClickAsset()
                }
            }
            R.id.img_account_risk_very_dangerous -> onClickRisk()
            R.id.image_asset_expand_collapse, R.id.image_asset_expand_collapse_1 -> onClickToggleExpandState()
            R.id.text_asset_daily_pnl -> {
                shareCapitalTodayPnl()
            }
            else -> onClickAccount()
        }
    }

    override fun updateView() {
        super.updateView()

        assets = ElmeRioDataModel.getOmnibusAsset(SegType.FUND, TradePrefs.getAssetCurrency())
        pnl = assets.unrealizedPnl
        val currency = assets.currency

        // The notice level is 0 when notices are hidden or warnAsset finds no problem, 1 when
        // asset notices are on, and 2 otherwise.
        val level = if (AssetModel.isHideAssetsNotice() || !warnAsset(assets)) {
            0
        } else if (AssetModel.isNoticeAssets()) {
            1
        } else {
            2
        }

        todayPnlKey.text = ResourceUtil.getString(R.string.common_ydas_earning)
        val drawable = getNoticeDrawableByLevel(level)
        // A level whose drawable id is 0 hides the risk icon instead of showing an empty image.
        totalRisk.visibleOrGone(drawable != 0)
        totalRisk.setImageDrawable(ResourceUtil.getDrawable(drawable))

        textKeyTotal.text = ResourceUtil.getString(R.string.common_total_fund_assets_s, currency.name)
        setTotalValue(assets.netLiquidationString)
        setDailyPnl(assets.totalTodayPnl.format())
        updateTextTaggedColor(todayPnlValue, ColorConfigs.getColor(assets.totalTodayPnl))

        textKeyLeft.setText(R.string.common_total_fund_value)
        ViewUtil.setTextViewDrawable(textKeyLeft, 0, 2)
        setLeftValue(NumberUtil.formatNumber(assets.grossPositionValue, true))

        textKeyMiddle.text = ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl)
        // Uses two decimals in the default locale, so 1234.5 shows as "1234.50", unlike the
        // grouped formatting of the other values.
        setMiddleValue(java.lang.String.format("%.2f", pnl))
        updateTextTaggedColor(textValueMiddle, ColorConfigs.getColor(pnl))

        textKeyRight.setText(R.string.common_accum_revenue)
        ViewUtil.setTextViewDrawable(textKeyRight, 0, 2)
        // The overview is converted into the asset's currency before its accumulated interest is
        // read and colored.
        val exchagedOverview = overview?.exchange(currency)
        exchagedOverview?.let {
            setRightValue(NumberUtil.formatPriceWithSign(it.accumulatedInterest))
            updateTextTaggedColor(textValueRight, ColorConfigs.getColor(it.accumulatedInterest))
        }

        // Cash accounts show only buying power in row 2. Other accounts show estimated cash
        // balance and maximum buying power. Both cases keep the row visible and the right cell
        // hidden.
        if (assets.isCashAccount) {
            vRow2.visible()

            textKeyLeft2.setText(R.string.common_buying_power)
            setCommonValue(textValueLeft2, NumberUtil.formatNumber(assets.tradeBuyingPower, true))

            textKeyMiddle2.invisible()
            textValueMiddle2.invisible()

            textKeyRight2.invisible()
            textValueRight2.invisible()
        } else {
            vRow2.visible()

            textKeyLeft2.setText(R.string.mobile_comm_common_est_cash_balance)
            setCommonValue(textValueLeft2, NumberUtil.formatNumber(assets.cashBalance, true))

            textKeyMiddle2.setText(R.string.common_max_bp_1)
            setCommonValue(textValueMiddle2, NumberUtil.formatNumber(assets.tradeBuyingPower, true))

            textKeyRight2.invisible()
            textValueRight2.invisible()
        }

        // This segment never shows the warning icon or the right-hand triangle.
        warningIcon.gone()
        triangleRight.gone()
    }

    override fun shareCapitalTodayPnl() {
        // The shared figure comes from the tag on todayPnlValue, not its displayed text. With no
        // tag nothing is shared, and the tag must be a String for the cast.
        if (this.todayPnlValue.tag == null) {
            return
        }
        val v = this.todayPnlValue.tag as String
        // An unset asset currency (Currency.NULL) is shared as USD, and plus signs are stripped,
        // so "+12.30" becomes "12.30".
        val bean: PnlShareData = (if (TradePrefs.getAssetCurrency() == Currency.NULL) {
            HoldingShareUtil.fulfillContent(v.replace("+", ""), Currency.USD)
        } else {
            HoldingShareUtil.fulfillContent(v.replace("+", ""), TradePrefs.getAssetCurrency())
        }).apply {
            from = "from_stock_position_fund_profit"
            isFund = true
            // These values come from the assets and pnl stored by the last updateView or by init,
            // not from a fresh load.
            assetValue = pnl.formatFloor()
            assetTotal = assets.grossPositionValue.toString().replace("+", "")
            cash = assets.cashBalance
            tradeCount = this@OmnibusFundCapitalView.tradeCount
            total = assets.netLiquidation
        }
        ICommunityNavigations.startPnlSharePage(context, bean)
        TrackUtils.onActionClick("持仓页", "基金昨日收益分享按钮", null);
    }

    override val isFuture: Boolean get() {
        return false
    }

}
