/*
 * Fills the shared capital widget with the digital-currency segment's omnibus asset. updateView
 * reloads the asset for SegType.DIGI in the preferred asset currency, then writes today's P&L, net
 * liquidation total, available cash and unrealized P&L into the base view's fields. Gains and
 * losses are colored through ColorConfigs. The risk row and right-hand column are hidden, and
 * today-P&L sharing does nothing.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet

import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.ResourceUtil
import base.stock.tools.formatFloor
import base.stock.tools.formatPnlPercent
import base.stock.tools.formatSignedFloor
import base.stock.tools.gone
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

open class OmnibusDigiccyCapitalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseCapitalView(context, attrs, defStyleAttr) {

    /**
     * Loaded at construction, then replaced on every updateView so the figures follow current
     * data.
     */
    var assets: OmnibusAsset = ElmeRioDataModel.getOmnibusAsset(SegType.DIGI, TradePrefs.getAssetCurrency())

    override val layoutRes: Int get() {
        return R.layout.widget_trade_capital
    }

    override val segType: SegType? get() {
        return SegType.DIGI
    }

    override fun updateView() {
        assets = ElmeRioDataModel.getOmnibusAsset(SegType.DIGI, TradePrefs.getAssetCurrency())
        val currency = assets.currency
        ViewUtil.setTextViewDrawable(todayPnlKey, 0, 0)
        val todayPnl = assets.todayPnl
        updateTextTaggedColor(todayPnlValue, ColorConfigs.getColor(todayPnl))
        var todayPnlPercent = assets.totalTodayPnlPercent.formatPnlPercent().toString()
        // When the percentage is exactly 0.0 but totalTodayPnl is negative, any plus sign becomes
        // a minus. For example, totalTodayPnl -3.5 with percent 0.0 reads as a loss, not a gain.
        if (assets.totalTodayPnlPercent == 0.0 && assets.totalTodayPnl < 0.0) todayPnlPercent = todayPnlPercent.replace("+", "-")
        setDailyPnl(todayPnl.formatSignedFloor(), todayPnlPercent)
        totalRisk.gone()
        textKeyTotal.text = ResourceUtil.getString(R.string.common_total_assets_of_digiccy_, currency.name)
        val netLiquidation = assets.netLiquidationString
        setTotalValue(netLiquidation)
        // These run after the todayPnl calls above, so where they touch the same value text and
        // color, totalTodayPnl decides what is shown.
        setDailyPnl(assets.totalTodayPnl.formatSignedFloor())
        updateTextTaggedColor(todayPnlValue, ColorConfigs.getColor(assets.totalTodayPnl))

        val left = assets.availableFunds
        textKeyLeft.text = ResourceUtil.getString(R.string.common_available_cash)
        setLeftValue(left.formatFloor())
        // Available cash is neutral, so it takes the theme's primary text color instead of a gain
        // or loss color.
        updateTextTaggedColor(textValueLeft, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))

        val unrealizedPnl = assets.unrealizedPnl
        textKeyMiddle.text = ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl)
        setMiddleValue(unrealizedPnl.formatSignedFloor())
        updateTextTaggedColor(textValueMiddle, ColorConfigs.getColor(unrealizedPnl))

        // Only the left and middle columns are used, so the right key and value are hidden.
        layoutKeyRight.gone()
        layoutValueRight.gone()
    }

    override val isFuture: Boolean get() {
        return false
    }

    override fun shareCapitalTodayPnl() {}
}
