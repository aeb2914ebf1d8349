/*
 * Fills a securities-segment capital card from the global securities asset snapshot. It fixes the
 * segment to SEC and marks the card as not a futures card. updateView writes the header first
 * (total assets, daily P&L, unrealized P&L), then chooses a cash-account or margin layout: cash
 * accounts show position value and available cash, hide the second row and drop the right-side tap
 * targets. Margin accounts show intraday risk value, route right-side taps back through onClick,
 * and fill a second row with day trades, funds and buying power. Every branch resets the colours,
 * drawables, listeners and visibility it touches, so updateView can run repeatedly on the same
 * view.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.model.AssetModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.formatFloor
import base.stock.tools.formatSignedFloor
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.quaroza.kernel.KernelService
import com.quaroza.stock.navigation.ITradeUPNavigations

class GlobalStockCapitalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? =
        null, defStyleAttr: Int = 0) : BaseCapitalView(context, attrs, defStyleAttr) {
    override val layoutRes: Int get() {
        return R.layout.widget_trade_capital
    }

    /**
     * getNetLiquidation and getTodayPnl in updateView take this value, so the total and daily P&L
     * are read for the securities segment only.
     */
    override val segType: SegType get() {
        return SegType.SEC;
    }

    override val isFuture: Boolean get() {
        return false;
    }

    /**
     * The risk ids lead to onClickRisk. The right-side listeners are attached only in the margin
     * branch of updateView, so in a cash account those taps are not routed here.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.img_account_risk_very_dangerous -> {
                onClickDayTrade();
            }
            R.id.text_asset_key_right,
            R.id.text_assets_value_right,
            R.id.img_account_risk_triangle -> {
                onClickRisk();
            }
            else -> {
                super.onClick(view);
            }
        }
    }

    override fun updateView() {
        val asset = ElmeRioDataModel.getGlobalSecAsset()
        val currency = getTotalAssetCurrency(asset.getCurrency())
        // Two conditions give 0: hidden asset notices, or warnAsset returning false. Otherwise the
        // level is 1 when isNoticeAssets is true and 2 when it is false. For example, notices
        // shown, warnAsset true and isNoticeAssets false give 2, which picks the totalRisk
        // drawable.
        val warnLevel = if (AssetModel.isHideAssetsNotice()) {
            0
        } else {
            if (warnAsset(asset)) {
                if (AssetModel.isNoticeAssets()) {
                    1
                } else {
                    2
                }
            } else {
                0
            }
        }
        // Only 0 or 2 is produced here; this level drives warningIcon in both account branches
        // below.
        val riskLevel = if (warnRisk(asset)) {
            2
        } else {
            0
        }

        totalRisk.setImageDrawable(ResourceUtil.getDrawable(getNoticeDrawableByLevel(warnLevel)))
        // Accounts with futures permission get a label that names securities total assets; others
        // get the generic total-assets label. Both are formatted with the converted currency's
        // name.
        textKeyTotal.text = ResourceUtil.getString(if (ElmeRioModel.isCurrentAccountHasFutPermission()) {
            R.string.common_total_assets_of_security_1
        } else {
            R.string.common_total_assets_s_1
        }, currency.getName())
        setTotalValue(ElmeRioDataModel.getNetLiquidation(segType, currency).formatFloor())
        setDailyPnl(ElmeRioDataModel.getTodayPnl(segType, currency).formatSignedFloor())
        // The colour follows the sign of the asset's own dailyPnL, not the currency-converted
        // figure shown beside it.
        updateTextTaggedColor(todayPnlValue, ColorConfigs.getColor(asset.dailyPnL))

        val pnl = asset.getUnrealizedPnl()
        // This label uses the asset's currency directly, while the total above uses the converted
        // currency from getTotalAssetCurrency.
        textKeyMiddle.text =
                ResourceUtil.getString(R.string.common_unrealized_pampls, asset.getCurrency())
        setMiddleValue(pnl.formatFloor())
        // For a virtual account the middle value keeps whatever colour it already had.
        if (!ElmeRioModel.isUsingVirtual()) {
            updateTextTaggedColor(textValueMiddle, ColorConfigs.getColor(pnl))
        }

        if (asset.isCashAccount()) {
            textKeyLeft.setText(R.string.common_total_securities_value)
            // If formatting yields null, the previous left value stays on screen, because
            // setLeftValue runs only inside let.
            val grossPositions = NumberUtil.formatNumber(asset.getGrossPositionValue(), true)
            grossPositions?.let { setLeftValue(it) }
            ViewUtil.setTextViewDrawable(textKeyLeft, 0, 2)
            textKeyRight.setText(R.string.common_available_cash)
            ViewUtil.setTextViewDrawable(textKeyRight, 0, 2)
            val available = NumberUtil.formatNumber(asset.getAvailableFunds(), true)
            setRightValue(available)
            // A cash account has no risk colouring here, so the right value is reset to the
            // theme's primary text colour.
            updateTextTaggedColor(textValueRight, ResourceUtil.getColorFromTheme(context,
                    android.R.attr.textColorPrimary))
            warningIcon.setImageResource(getNoticeDrawableByLevel(riskLevel))
            ViewUtil.setVisibleOrGone(warningIcon, false)
            triangleRight.visibility = GONE;
            // Listeners are cleared so that taps on the right key, value and triangle do nothing
            // for cash accounts. A margin-branch run may have set them earlier.
            textKeyRight.setOnClickListener(null)
            textValueRight.setOnClickListener(null)
            triangleRight.setOnClickListener(null)
            vRow2.gone()
        } else {
            textKeyLeft.setText(R.string.common_total_securities_value)
            val grossPositions = NumberUtil.formatNumber(asset.getGrossPositionValue(), true)
            grossPositions?.let { setLeftValue(it) }
            textKeyRight.setText(R.string.common_intraday_risk_control_value)
            // Excess liquidity is shown as an integer, unlike the other amounts, which go through
            // formatNumber.
            val excessLiquidity = NumberUtil.formatInteger(asset.excessLiquidity, true)
            setRightValue(excessLiquidity)
            if (asset.isDanger()) {
                updateTextTaggedColor(textValueRight, ResourceUtil.getColor(R.color.warning))
            } else {
                updateTextTaggedColor(textValueRight, ResourceUtil.getColorFromTheme(context,
                        R.attr.valueTextColor))
            }
            warningIcon.setImageResource(getNoticeDrawableByLevel(riskLevel))
            // The icon stays visible only when the drawable resource for riskLevel is non-zero. If
            // level 0 maps to resource 0, a non-risky account hides it.
            ViewUtil.setVisibleOrGone(warningIcon, getNoticeDrawableByLevel(riskLevel) != 0)
            triangleRight.visibility = GONE;
            // With this view as listener, these taps reach onClick, which sends the right-side ids
            // to onClickRisk.
            textKeyRight.setOnClickListener(this)
            textValueRight.setOnClickListener(this)
            triangleRight.setOnClickListener(this)
            vRow2.visible()
            textKeyLeft2.setText(R.string.common_t)
            setCommonValue(textValueLeft2, asset.getTodayTradesRemainingText())
            // The warning state needs both a day-trade limit and isTradeUp. It then gets a warning
            // colour, a themed explanation icon and a tap that opens the day-trades-left screen.
            // The else branch undoes all three so that a state left by an earlier update does not
            // persist.
            if (asset.isDayTradeLimited() && KernelService.getAndroidService().isTradeUp()) {
                updateTextTaggedColor(textValueLeft2, ResourceUtil.getColor(R.color.warning))
                ViewUtil.setTextViewDrawable(textKeyLeft2, ResourceUtil.getDrawableResId(textKeyLeft2.context,
                        R.attr.explanationIcon), 0)
                textValueLeft2.setOnClickListener {
                    ITradeUPNavigations.startDayTradesLeftActivity(context);
                }
            } else {
                updateTextTaggedColor(textValueLeft2, ResourceUtil.getColorFromTheme(context,
                        android.R.attr.textColorPrimary))
                ViewUtil.setTextViewDrawable(textKeyLeft2, null, 0)
                textValueLeft2.setOnClickListener(null)
            }

            textKeyMiddle2.setText(R.string.mobile_comm_common_available_funds)
            setCommonValue(textValueMiddle2, NumberUtil.formatNumber(asset.getAvailableFunds(),
                    true))

            textKeyRight2.setText(R.string.common_available_buying_power)
            setCommonValue(textValueRight2, NumberUtil.formatNumber(asset.getTradeBuyingPower(),
                    true))
        }
    }
}
