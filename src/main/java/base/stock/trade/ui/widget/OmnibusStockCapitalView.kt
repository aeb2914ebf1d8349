/*
 * Renders the securities-segment omnibus asset card: total assets, today's P&L, an unrealized or
 * position P&L figure, and a grid of labelled cells whose content depends on whether the account
 * is cash or margin, contra or not, and whether the app runs in isTradeUp mode. updateView
 * re-reads the asset snapshot from ElmeRioDataModel on every call and stores it in assets and pnl,
 * which shareCapitalTodayPnl reads later, so sharing reflects the last refresh. Each branch of
 * updateView resets the texts, drawables and click listeners that other branches set, because the
 * same cell views are reused across refreshes. Clicks routed to this view land in onClick, which
 * handles the risk cells and passes the rest to BaseCapitalView.
 */
package base.stock.trade.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View

import base.stock.consts.AppBehaviorCons
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.GFVStatus
import base.stock.tiger.trade.data.omnibus.AccountRisk
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.model.AssetModel
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.utils.HoldingShareUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.formatFloor
import base.stock.tools.formatPnlPercent
import base.stock.tools.formatSignedFloor
import base.stock.tools.format
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.utils.TradeUiUtils

import com.quaroza.common.StringsData
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.PnlShareData
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.quote.fundamental.ShareHolderCount
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.navigation.ITradeUPNavigations

/**
 * Des  : 全仓证券资产视图
 */
open class OmnibusStockCapitalView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseCapitalView(context, attrs, defStyleAttr) {

    // Holds the snapshot fetched at construction with the saved asset currency; updateView
    // replaces it, so before the first refresh it is the construction-time data.
    var assets: OmnibusAsset = ElmeRioDataModel.getOmnibusAsset(SegType.SEC, TradePrefs.getAssetCurrency())

    // 未实现盈亏
    private var pnl: Double? = assets.unrealizedPnl

    override val layoutRes: Int get() {
        return R.layout.widget_trade_capital
    }

    // Fixed to SEC; it selects the asset in updateView, the holdings for the share pie chart, the
    // cost algorithm and the risk page opened from onClick.
    override val segType: SegType get() {
        return SegType.SEC
    }

    override fun onClick(v: View?) {
        // Taps that ViewUtil.isFastClick flags within a 600 interval are dropped before any
        // routing, so a double tap opens one page.
        if (ViewUtil.isFastClick(600, false))
            return
        when (v?.id) {
            // The very-dangerous risk icon is handled by onClickRisk rather than the risk page.
            R.id.img_account_risk_very_dangerous -> {
                onClickRisk()
            }
            // In the margin branch updateView points these three views at this listener, so their
            // taps arrive here and open the account risk page for the SEC segment.
            R.id.text_asset_key_right, R.id.text_assets_value_right, R.id.img_account_risk_triangle -> {
                // 账户风控页
                ITradeNavigations.startOmnibusAccountRiskActivity(context, segType)
                // The tap is tracked with the current account type.
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Holding.getPositionAction("风控状态"))
            }
            else -> {
                // Every other id, including cells updateView sets to this such as textKeyLeft2 and
                // textKeyRight2, goes to BaseCapitalView.
                super.onClick(v)
            }
        }
    }

    /**
     * update or bind view by data
     */
    open override fun updateView() {
        // The base refresh runs first, then the asset is fetched again so currency changes made in
        // TradePrefs take effect.
        super.updateView()
        assets = ElmeRioDataModel.getOmnibusAsset(segType, TradePrefs.getAssetCurrency())
        val currency: Currency = assets.currency

        // Asset-notice level: 0 when notices are hidden or warnAsset is false; otherwise 1 if
        // isNoticeAssets holds, else 2. For example, notices shown, warnAsset true and
        // isNoticeAssets false give 2.
        val dangerLevel =
            if (AssetModel.isHideAssetsNotice()) {
                0
            } else {
                if (warnAsset(assets)) {
                    if (AssetModel.isNoticeAssets()) 1 else 2
                } else {
                    0
                }
            }
        // warnLevel only feeds the warning icon in the cash branch.
        val warnLevel = if (warnRisk(assets)) 2 else 0
        val assetDrawable = getNoticeDrawableByLevel(dangerLevel)
        // A drawable id of 0 from getNoticeDrawableByLevel means no notice, so totalRisk is hidden
        // in that case.
        totalRisk.visibleOrGone(assetDrawable != 0)
        totalRisk.setImageDrawable(ResourceUtil.getDrawable(assetDrawable))

        // Virtual accounts get the demo-assets label formatted with the currency name; others get
        // the estimated-total label followed by the currency name.
        if (TigerAccountModel.isUsingVirtual()) {
            textKeyTotal.text = ResourceUtil.getString(R.string.common_demo_assets_s_1, currency.name)
        } else {
            textKeyTotal.text = "${ResourceUtil.getString(R.string.mobile_comm_common_est_total_assets_of_security)} ${currency.name}"
        }

        // The total is only set when netLiquidationString is non-null, so a null leaves the
        // previous text in place.
        assets?.netLiquidationString?.let {
            setTotalValue(it)
        }


        //百分比为0且当日亏损时，百分比前的正号改为负号
        val pnlPercent: String = (assets?.totalTodayPnlPercent.formatPnlPercent()).toString()
        // A zero percentage with a loss would otherwise show a plus sign; every '+' in the
        // formatted text becomes '-', so a value formatted like "+0.00%" with totalTodayPnl -3.2
        // becomes "-0.00%".
        val pnlPercentStr: String = if (assets.totalTodayPnlPercent == 0.0 && assets.totalTodayPnl < 0) {
            //替换加号为减号
            pnlPercent.replace("+", "-")
        } else {
            pnlPercent
        }
        setDailyPnl(assets.totalTodayPnl.formatSignedFloor(), pnlPercentStr)

        // Value and rate are both coloured by the sign of totalTodayPnl; todayPnlRate is nullable
        // and is only coloured when present.
        updateTextTaggedColor(todayPnlValue, ColorConfigs.getColor(assets.totalTodayPnl))
        todayPnlRate?.let { updateTextTaggedColor(it, ColorConfigs.getColor(assets.totalTodayPnl)) }

        // 未实现盈亏
        pnl = assets.unrealizedPnl
        // Position P&L replaces unrealized P&L only when position P&L is supported, the app is not
        // in isTradeUp mode, and the account is either not contra or its cost algorithm reports
        // unsupportedUnrealPnl.
        val useTotalPositionPnl = PositionSettingsModel.isPositionPnlSupported() && !KernelService.getAndroidService().isTradeUp() &&
                (!TigerAccountModel.isUsingContra() || PositionSettingsModel.getCostAlgo(Account.OMNIBUS, segType).unsupportedUnrealPnl())
        if (useTotalPositionPnl) {
            pnl = assets.totalPositionPnl
            textKeyMiddle.text = ResourceUtil.getString(R.string.common_pl_5)
            ViewUtil.setTextViewDrawable(textKeyMiddle, ResourceUtil.getDrawableFromTheme(context, R.attr.explanationIcon), 2)
            // The listener fetches the asset again at tap time, so the cash or margin choice
            // follows the data current at the tap rather than at binding.
            textKeyMiddle.setOnClickListener {
                val secMarginAssetPnlUrl = WebApi.getSecMarginAccountAssetPNLUrl()
                val secCashAssetPnlUrl = WebApi.getSecCashAccountAssetPNLUrl()
                // Margin accounts open the margin P&L explanation page and cash accounts open the
                // cash one, each only when WebApi returns a URL.
                if (secMarginAssetPnlUrl != null && !ElmeRioDataModel.getOmnibusAsset(segType, TradePrefs.getAssetCurrency()).isCashAccount) {
                    // 保证金
                    Navigations.startInnerBrowser(context, secMarginAssetPnlUrl)
                } else if (secCashAssetPnlUrl != null && ElmeRioDataModel.getOmnibusAsset(segType, TradePrefs.getAssetCurrency()).isCashAccount) {
                    // 现金
                    Navigations.startInnerBrowser(context, secCashAssetPnlUrl)
                } else {
                    // With no matching URL, a plain message dialog explains total holding P&L
                    // instead.
                    MessageDialogs.showMessage(context, 0, R.string.common_total_pampl_of_holding_stocks, R.string.common_ok_4, 0, null, null)
                }
            }
        } else {
            // Restores the plain unrealized label and removes the explanation icon; resetting the
            // listener to this replaces any position-P&L listener left from an earlier refresh.
            textKeyMiddle.text = ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl)
            ViewUtil.setTextViewDrawable(textKeyMiddle, null, 2)
            textKeyMiddle.setOnClickListener(this)
        }
        // pnl is now either unrealizedPnl or totalPositionPnl, depending on the branch above.
        setMiddleValue(pnl.formatFloor())

        // Virtual accounts skip the sign colour on the middle value.
        if (!ElmeRioModel.isUsingVirtual()) {
            updateTextTaggedColor(textValueMiddle, ColorConfigs.getColor(pnl!!))
        }

        //现金账户对应展示的是证券总市值
        if (assets.isCashAccount) {
            //证券总市值（美股）
            textKeyLeft.setText(R.string.common_total_securities_value)
            // Clears the left key's drawable, which the margin branch never sets but other states
            // might.
            ViewUtil.setTextViewDrawable(textKeyLeft, 0, 2)
            val grossText = NumberUtil.formatNumber(assets.grossPositionValue, true)
            setLeftValue(grossText)
            // The icon image is set from warnLevel, then the next line hides it, so cash accounts
            // never show it.
            warningIcon.setImageResource(getNoticeDrawableByLevel(warnLevel))
            ViewUtil.setVisibleOrGone(warningIcon, false)
            // Cash accounts have no excess-liquidity risk cell, so the triangle, right-side
            // listeners and the risk drawable set by the margin branch are removed.
            triangleRight.visibility = View.GONE
            textKeyRight.setOnClickListener(null)
            triangleRight.setOnClickListener(null)
            textValueRight.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            // In isTradeUp mode the right cell becomes the GFV status via updateGVFView, the
            // second row is hidden and the method returns early, skipping the bottom-right reset
            // below.
            if (KernelService.getAndroidService().isTradeUp()) {
                updateGVFView(gfvStatus)
                vRow2.gone()
                return
            } else {
                vRow2.visible()
                // Contra cash accounts show buying power with an explanation link, cash balance
                // bottom-left and the credit-line amount bottom-middle.
                if (TigerAccountModel.isUsingContra()) {
                    //购买力
                    setItem(textKeyRight, textValueRight, ResourceUtil.getString(R.string.mobile_comm_common_buying_power), NumberUtil.formatNumber(assets.tradeBuyingPower, true),
                            ResourceUtil.getDrawableFromTheme(context, R.attr.explanationIcon), 0,
                            View.OnClickListener { Navigations.startInnerBrowser(context, WebApi.getSecMarginAccountAssetMaxBuyingPowerUrl()) }, null)
                    //显示左下
                    val isListEmpty = CashBalancePopupWindow.generateList().isEmpty()
                    // With an empty cash breakdown list the cash cell shows no arrow and taps go
                    // to this; otherwise a down arrow is shown and taps open the breakdown popup.
                    setItem(textKeyLeft2, textValueLeft2, ResourceUtil.getString(R.string.mobile_comm_common_est_cash_balance_with_newline), assets.cashBalance.formatFloor(),
                            if (isListEmpty) null else ResourceUtil.getDrawableFromTheme(context, R.attr.triangleDownIcon), 0, if (isListEmpty) this else View.OnClickListener { v -> showCashBalancePopupWindow(v) }, this)
                    //显示中下
                    val listener = View.OnClickListener { v ->
                        ITradeNavigations.startContraTradeLimitActivity(v.context, segType, "Pro额度管理按钮")
                        TrackUtils.onActionClick("Pro持仓页", "Pro额度管理按钮")
                    }
                    //设置合约交易额度
                    setItem(textKeyMiddle2, textValueMiddle2, ResourceUtil.getString(StringsData.getTotalBuyLimitRes()), assets.creditLineAmount.format(),
                            ResourceUtil.getDrawableFromTheme(context, R.attr.arrowRightIcon), 0, listener, listener)
                } else {
                    //现金账户
                    textValueRight.setOnClickListener(this)
                    //显示右下
                    textKeyRight.setText(R.string.mobile_comm_common_est_cash_balance)
                    // Non-contra cash accounts show the cash balance on the right in the theme's
                    // primary text colour.
                    setRightValue(assets.cashBalance.formatFloor())
                    updateTextTaggedColor(textValueRight, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
                    // The down arrow and popup listener are only attached when the cash breakdown
                    // list has entries; otherwise both are cleared.
                    if (CashBalancePopupWindow.generateList().isEmpty()) {
                        ViewUtil.setTextViewDrawable(textKeyRight, null, 2)
                        textKeyRight.setOnClickListener(null)
                    } else {
                        ViewUtil.setTextViewDrawable(textKeyRight, ResourceUtil.getDrawableResId(textKeyRight.context, R.attr.triangleDownIcon), 2)
                        textKeyRight.setOnClickListener { v -> showCashBalancePopupWindow(v) }
                    }
                    //显示左下
                    textKeyLeft2.setText(R.string.common_buying_power)
                    // Buying power sits bottom-left; its key taps go to this.
                    textKeyLeft2.setOnClickListener(this)
                    ViewUtil.setTextViewDrawable(textKeyLeft2, 0, 2)
                    val amountString = NumberUtil.formatNumber(assets.tradeBuyingPower, true)
                    setCommonValue(textValueLeft2, amountString)
                    updateTextTaggedColor(textValueLeft2, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
                    // The uninvested-cash interest cell is filled only when supported and
                    // idleCashInterest is not NaN, so NaN acts as no value.
                    if (ElmeRioModel.isUninvestedCashSupported() &&
                            !assets.idleCashInterest.isNaN()
                    ) {
                        textKeyMiddle2.setText(R.string.mobile_comm_common_uninvested_cash_accrued_int)
                        val uninvestedCashListener = View.OnClickListener { v ->
                            ITradeNavigations.startIdleCashPage(v.context)
                            TrackUtils.onActionClick("Pro持仓页", "闲置资金按钮")
                        }
                        textKeyMiddle2.setOnClickListener(uninvestedCashListener)
                        textValueMiddle2.setOnClickListener(uninvestedCashListener)

                        setCommonValue(textValueMiddle2, NumberUtil.formatNumber(assets.idleCashInterest, true))
                        ViewUtil.setTextViewDrawable(textKeyMiddle2, ResourceUtil.getDrawableResId(textKeyLeft2.context, R.attr.arrowRightIcon), 2)
                    } else {
                        // Otherwise the cell is blanked and its listeners and drawable removed,
                        // undoing a previous refresh that showed it.
                        textKeyMiddle2.text = ""
                        textKeyMiddle2.setOnClickListener(null)
                        textValueMiddle2.setOnClickListener(null)
                        setCommonValue(textValueMiddle2, "")
                        ViewUtil.setTextViewDrawable(textKeyMiddle2, 0, 2)
                    }


                }
            }
            // 现金账户右下不显示任何内容
            textKeyRight2.text = ""
            // Cash accounts show nothing bottom-right, but key and value still route taps to this.
            textKeyRight2.setOnClickListener(this)
            textValueRight2.text = ""
            textValueRight2.setOnClickListener(this)
            setCommonValue(textValueRight2, "")
        } else {
            textKeyLeft.setText(R.string.common_total_securities_value)

            val grossText = NumberUtil.formatNumber(assets.grossPositionValue, true)
            setLeftValue(grossText)
            textKeyRight.setText(R.string.mobile_comm_common_excess_liqudity)

            ViewUtil.setTextViewDrawable(textKeyRight, 0, 2)
            // The excess liquidity text comes ready-formatted from the asset.
            setRightValue(assets.formatExcessLiquidationFloorString())
            // The intraday risk level derived from the asset chooses the trailing drawable on the
            // right value.
            val risk = AccountRisk.accountRiskIntradayFrom(assets)
            textValueRight.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, with(TradeUiUtils) { risk.getTextDrawable(context) }, null)
            // Non-virtual accounts reset the right value to the primary text colour.
            if (!isVirtual) {
                updateTextTaggedColor(textValueRight, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
            }
            // The warning icon is hidden, the triangle shown, and the right key, value and
            // triangle routed to onClick, which opens the risk page.
            warningIcon.gone()
            triangleRight.visibility = View.VISIBLE
            textKeyRight.setOnClickListener(this)
            textValueRight.setOnClickListener(this)
            triangleRight.setOnClickListener(this)
            vRow2.visible()
            // isTradeUp omnibus accounts show remaining day trades bottom-left instead of cash.
            if (KernelService.getAndroidService().isTradeUp() && TigerAccountModel.isUsingOmnibus()) {
                textKeyLeft2.setText(R.string.common_t)
                // When day trading is limited the cell gets an explanation icon and warning
                // colour, "PDT" is appended unless pdtStatus is "NONE", and tapping the value
                // opens the day-trades page.
                if (assets.isDayTradeLimited) {
                    ViewUtil.setTextViewDrawable(textKeyLeft2, ResourceUtil.getDrawableResId(textKeyLeft2.context, R.attr.explanationIcon), 0)
                    if (assets.pdtStatus != "NONE") {
                        setCommonValue(textValueLeft2, assets.dayTradesRemainingOmnibusText + "PDT")
                    } else {
                        setCommonValue(textValueLeft2, assets.dayTradesRemainingOmnibusText)
                    }
                    updateTextTaggedColor(textValueLeft2, ResourceUtil.getColor(R.color.warning))
                    textValueLeft2.setOnClickListener {
                        ITradeUPNavigations.startDayTradesLeftActivity(context)
                    }
                } else {
                    // Unlimited accounts get the plain count in the primary colour, with the value
                    // tap routed back to this.
                    ViewUtil.setTextViewDrawable(textKeyLeft2, 0, 0)
                    setCommonValue(textValueLeft2, assets.dayTradesRemainingOmnibusText)
                    updateTextTaggedColor(textValueLeft2, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
                    textValueLeft2.setOnClickListener(this)
                }
            } else {
                //显示左下
                if (KernelService.getAndroidService().isTradeUp()) {
                    textKeyLeft2.setText(R.string.mobile_comm_common_est_cash_balance_with_newline)
                    setCommonValue(textValueLeft2, assets.cashBalance.formatFloor())
                } else {
                    textKeyLeft2.setText(R.string.mobile_comm_common_est_cash_balance_with_newline)

                    setCommonValue(textValueLeft2, assets.cashBalance.formatFloor())
                    if (CashBalancePopupWindow.generateList().isEmpty()) {
                        ViewUtil.setTextViewDrawable(textKeyLeft2, null, 2)
                        textKeyLeft2.setOnClickListener(null)
                    } else {
                        ViewUtil.setTextViewDrawable(textKeyLeft2, ResourceUtil.getDrawableResId(textKeyRight.context, R.attr.triangleDownIcon), 2)
                        textKeyLeft2.setOnClickListener { v -> showCashBalancePopupWindow(v) }
                    }
                }
            }
            //显示中下 最大购买力
            textKeyMiddle2.setText(R.string.common_max_bp_1)
            // isTradeUp omnibus accounts with isUserPdtStatus show pdtAvailableBuyingPower; all
            // other cases show tradeBuyingPower.
            if (KernelService.getAndroidService().isTradeUp() &&
                    TigerAccountModel.isUsingOmnibus() &&
                    assets.isUserPdtStatus) {
                val tradeBuyingPower = NumberUtil.formatNumber(assets.pdtAvailableBuyingPower, true)
                setCommonValue(textValueMiddle2, tradeBuyingPower)
            } else {
                val tradeBuyingPower = NumberUtil.formatNumber(assets.tradeBuyingPower, true)
                setCommonValue(textValueMiddle2, tradeBuyingPower)
            }
            ViewUtil.setTextViewDrawable(textKeyMiddle2, 0, 2)
            //显示右下 杠杆率
            textKeyRight2.setText(R.string.common_leverage)
            // Leverage is shown bottom-right as the asset's preformatted text.
            setCommonValue(textValueRight2, assets.leverageText)
        }
    }

    // 现金明细弹窗
    private fun showCashBalancePopupWindow(v: View) {
        // The tap is tracked before the cash breakdown popup opens below the tapped view.
        TrackUtils.onActionClick("持仓页面", "现金额详情")
        CashBalancePopupWindow(v.context).showAsDropDown(v)
    }

    open override val isFuture: Boolean get() {
        return false
    }

    // After the base update, the right cell is rewritten to the GFV status only for cash accounts
    // in isTradeUp mode, judged from getOmnibusSecAsset rather than the currency-specific asset.
    open override fun updateGVFView(gfvStatus: GFVStatus?) {
        super.updateGVFView(gfvStatus)
        val idAsset = ElmeRioDataModel.getOmnibusSecAsset()
        if (idAsset.isCashAccount && KernelService.getAndroidService().isTradeUp()) {
            textKeyRight.setText(R.string.common_gfv_status)

            // A null status counts as a trigger count of 0.
            setRightValue(GFVStatus.getGFVStatus(gfvStatus?.triggerCount ?: 0))
            updateTextTaggedColor(textValueRight, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
            textValueRight.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)

            // Both key and value open the GFV page.
            textKeyRight.setOnClickListener { v -> ITradeUPNavigations.openGFVActivity(context) }
            textValueRight.setOnClickListener { v -> ITradeUPNavigations.openGFVActivity(context) }
        }
    }

    // Builds share data from the text stored in the P&L views' tags plus the assets and pnl from
    // the last updateView, then opens the community share page; missing tags end the method with
    // no share and no tracking.
    override fun shareCapitalTodayPnl() {
        val pnlShareData: PnlShareData
        if (KernelService.getAndroidService().isTradeUp()) {
            if (todayPnlValue.tag == null) return
            // Plus signs are stripped from the value, so "+12.30" becomes "12.30".
            val todayPnlValueStr: String = (todayPnlValue.tag as String?).orEmpty().replace("+", "")
            // An unset asset currency (Currency.NULL) is shared as USD.
            pnlShareData = if (TradePrefs.getAssetCurrency() == Currency.NULL) {
                HoldingShareUtil.fulfillContent(todayPnlValueStr, Currency.USD)
            } else {
                HoldingShareUtil.fulfillContent(todayPnlValueStr, TradePrefs.getAssetCurrency())
            }
            pnlShareData.from = "from_stock_position_profit"
            pnlShareData.assetValue = pnl.formatFloor()
            // 证券总市值
            pnlShareData.assetTotal = assets.grossPositionValue.toString().replace("+", "")
            pnlShareData.tradeCount = tradeCount
            // 现金
            pnlShareData.cash = assets.cashBalance
            // 总资产
            pnlShareData.total = assets.netLiquidation
            pnlShareData.pieChartData = getHoldingsPieChartData()
            ICommunityNavigations.startPnlSharePage(context, pnlShareData)
        } else {
            // Outside isTradeUp mode both value and rate tags are needed, since the rate is shared
            // too.
            if (todayPnlValue.tag == null || todayPnlRate?.tag == null) return
            val todayPnlValueStr: String = (todayPnlValue.tag as String?).orEmpty().replace("+", "")
            // Only the '%' is removed from the rate, so "+1.25%" becomes "+1.25" and keeps its
            // sign.
            val todayPnlRateStr: String = (todayPnlRate?.tag as String?).orEmpty().replace("%", "")
            pnlShareData = if (TradePrefs.getAssetCurrency() == Currency.NULL) {
                HoldingShareUtil.fulfillContent(todayPnlValueStr, Currency.USD, todayPnlRateStr)
            } else {
                HoldingShareUtil.fulfillContent(todayPnlValueStr, TradePrefs.getAssetCurrency(), todayPnlRateStr)
            }
            pnlShareData.from = "from_stock_position_profit"
            pnlShareData.assetValue = pnl.formatFloor()

            // Plus signs are removed from the gross position value's text before sharing.
            pnlShareData.assetTotal = assets.grossPositionValue.toString().replace("+", "")
            pnlShareData.tradeCount = tradeCount
            pnlShareData.cash = assets.cashBalance
            pnlShareData.total = assets.netLiquidation
            pnlShareData.pieChartData = getHoldingsPieChartData()
            ICommunityNavigations.startPnlSharePage(context, pnlShareData)
        }
        // Tracking only runs when one of the branches above has opened the share page.
        TrackUtils.onActionClick("持仓页", " 证券今日盈亏分享按钮")
        TrackUtils.onAppBehavior("持仓", "今日盈亏分享_点击")
        // 向上查找所属的 Activity
        var activity: Activity? = null
        // Walks the ContextWrapper chain, unwrapping each level, until an Activity is found or a
        // context is not a wrapper.
        var current: Context? = context.unwrapTigerContext()
        while (current != null) {
            if (Activity::class.java.isAssignableFrom(current.javaClass)) {
                activity = current as Activity
                break
            }
            val baseContext = (current as? ContextWrapper)?.baseContext ?: break
            current = baseContext.unwrapTigerContext()
        }
        // The page-named event is only sent when an Activity was found.
        if (activity != null) {
            TrackUtils.onActionClick(
                TrackPageUtils.getPageName(activity), "今日盈亏分享按钮",
                mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
        }
    }

    // Turns the SEC holdings into pie-chart entries of percentage, name and symbol, in the order
    // the holdings map returns its values.
    private fun getHoldingsPieChartData(): ArrayList<ShareHolderCount.DataBean.ClassifyShareHeldSummarysBean.ClassifyShareHeldDTOSBean> {
        //获取证券持仓
        val positionMap = ElmeRioDataModel.omnibusInstance().getHoldings(segType)
        val result = arrayListOf<ShareHolderCount.DataBean.ClassifyShareHeldSummarysBean.ClassifyShareHeldDTOSBean>()
        // A single NaN percentage discards every entry built so far and returns an empty list,
        // never a partial one.
        positionMap?.values!!.forEach {
            if (it.positionsPercent.isNaN()) {
                //返回空数组,不能传null
                return arrayListOf()
            }
            // Each entry takes its share from positionsPercent, its label from nameString and its
            // id from symbol.
            val dto = ShareHolderCount.DataBean.ClassifyShareHeldSummarysBean.ClassifyShareHeldDTOSBean()
            dto.apply {
                heldPercent = it.positionsPercent
                classify = it.nameString
                classifyId = it.symbol
            }
            result.add(dto)
        }
        return result
    }
}
