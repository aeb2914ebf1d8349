/*
 * Runs local checks on an order before it is placed; each check may show a dialog or bottom sheet
 * asking the user to continue or cancel. orderLocalPretrade picks a check sequence by account
 * kind: omnibus or virtual, FdOrNd, or any other kind, which passes at once. It returns false as
 * soon as one check's result fails isNullOrPositive, so later checks are never invoked. Each
 * private check returns null when its conditions do not apply; otherwise it returns the dialog or
 * deferred result it shows. State comes from TigerAccountModel, ElmeRioDataModel and
 * KernelService, and per-alert opt-outs come from TradePrefs.
 */
package base.stock.trade.ui

import android.content.Context
import android.content.ContextWrapper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import base.stock.data.Currency
import base.stock.data.Region
import base.stock.data.config.UriConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.TradeWeb
import base.stock.tiger.trade.data.OrderCheck
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.OrderModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.network.api.TradeApi
import base.stock.tiger.trade.utils.OrderFinancingHintGenerator
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.orFalse
import base.stock.tools.unwrapTigerContext
import base.stock.tools.data.mapValuesToString
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.trade.OddLotsOrder
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.ui.DeferredCommonDialog
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.kernel.ui.isNullOrPositive
import com.quaroza.kernel.utils.toDeferred2
import com.quaroza.stock.navigation.ITradeNavigations
import kotlinx.coroutines.Deferred

/**
 * 交易验证弹窗
 */
class DeferredTradeDialogs {

    companion object {

        /**
         * 本地预验证
         */
        suspend fun orderLocalPretrade(context: Context,
                                       order: Order,
                                       holding: Holding?,
                                       extra: LocalPretradeExtra): Boolean {
            // Omnibus and virtual accounts share this sequence. It adds the cash, grey-limit and
            // options-combo checks, and omits the option-attached MKT and day-trade checks of the
            // FdOrNd branch below. The order of the lines fixes which prompt the user meets first.
            if (TigerAccountModel.isUsingOmnibus() || TigerAccountModel.isUsingVirtual()) {
                if (!checkLimitedRegTLimit(context, order, holding).isNullOrPositive()) return false
                if (!checkCashLimit(context, order).isNullOrPositive()) return false
                if (!checkNetLiquidationLimit(context, order, holding).isNullOrPositive()) return false
                if (!checkOrderTopLimit(context, order).isNullOrPositive()) return false
                // quickMode skips only the outside-regular-hours and market-order prompts; every
                // other check in the branch still runs.
                if (!extra.quickMode && !checkOutsideRth(context, order).isNullOrPositive()) return false
                if (!extra.quickMode && !checkMktOrder(context, order).isNullOrPositive()) return false
                // checkGreyLimitRisk yields a plain Boolean rather than a dialog, so it is tested
                // directly instead of through isNullOrPositive.
                if (!checkGreyLimitRisk(context, order)) return false
                if (!checkStockRisk(context, order, extra.isRisk, extra.isShownRisk).isNullOrPositive()) return false
                if (!checkOrderShortRisk(context, order, holding).isNullOrPositive()) return false
                if (!checkOptionsCombo(context, order).isNullOrPositive()) return false
            } else if (!TigerAccountModel.isUsingFdOrNd()) {
                // Accounts that are neither omnibus, virtual nor FdOrNd get no local checks and
                // always pass.
                return true
            } else {
                if (!checkLimitedRegTLimit(context, order, holding).isNullOrPositive()) return false
                if (!checkNetLiquidationLimit(context, order, holding).isNullOrPositive()) return false
                if (!checkOrderTopLimit(context, order).isNullOrPositive()) return false
                if (!extra.quickMode && !checkOutsideRth(context, order).isNullOrPositive()) return false
                if (!extra.quickMode && !checkMktOrder(context, order).isNullOrPositive()) return false
                // Within this file checkOptionAddiMktOrder is called only from this branch, so its
                // own isUsingFdOrNd test is always true here.
                if (!checkOptionAddiMktOrder(context, order).isNullOrPositive()) return false
                if (!checkStockRisk(context, order, extra.isRisk, extra.isShownRisk).isNullOrPositive()) return false
                if (!checkDayTradesRemaining(context, order).isNullOrPositive()) return false
                if (!checkOrderShortRisk(context, order, holding).isNullOrPositive()) return false

            }
            // Reached only when every check in the chosen branch let the order through.
            return true
        }

        /**
         * 碎股本地预验证
         */
        suspend fun oddLotsOrderLocalPretrade(context: Context, order: OddLotsOrder): Boolean {
            // Odd-lot orders get a single check, the market-order prompt, and only for omnibus
            // accounts; all other accounts pass without any prompt.
            if (TigerAccountModel.isUsingOmnibus()) {
                if (!checkMktOrder(context, order.orderType).isNullOrPositive()) return false
            }
            return true
        }

        /**
         * check order limited reg t exceed but still sell
         */
        private fun checkLimitedRegTLimit(context: Context,
                                                  order: Order,
                                                  holding: Holding?): DeferredCommonDialog? {
            // Applies only when isTradeUp is set and the asset record for the order's account is
            // flagged isLimitedRegT.
            if (KernelService.getAndroidService().isTradeUp && ElmeRioDataModel.getAssets(order).isLimitedRegT) {
                val qty = order.scaledTotalQuantity
                // A missing holding counts as a flat position of zero.
                val position = holding?.scaledPosition ?: 0.0
                if (order.orientation === OrderOrientation.SELL) {
                    // Fires when the sale would leave the position negative. For example, selling
                    // 10 against a position of 4 gives -10 + 4 = -6, so the dialog shows. Selling
                    // 4 against 4 gives 0 and passes. BUY orders never reach this test.
                    if (-qty + position < 0)
                        return DeferredCommonDialog.Builder(context)
                                .setTitle(R.string.common_trade_alerts)
                                .setContent(R.string.common_you_are_not_allowed_to)
                                .setPositiveButton(R.string.common_continue, null)
                                .setNegativeButton(R.string.mobile_comm_common_cancel, null)
                                .show()
                }
            }
            return null
        }


        /**
         * 全资户交易提示(资金不足)
         * 兼容KernelService.getAndroidService().isTradeUp=true
         */
        private fun checkCashLimit(context: Context,
                                           order: Order): DeferredCommonDialog? {
            // Limited to trade-up omnibus accounts, and within those to cash accounts placing BUY
            // orders.
            if (KernelService.getAndroidService().isTradeUp && TigerAccountModel.isUsingOmnibus()) {
                val assets = ElmeRioDataModel.getAssets(order)
                if (assets.isCashAccount && order.orientation === OrderOrientation.BUY) {
                    // Converts the available funds from the asset currency into the order's
                    // currency, so the comparison with the order total is made in one currency.
                    val exchangeFunds = ExchangeModel.exchange(assets.availableFunds, assets.currency.name, order.currency)
                    // For example, with funds worth 900 in the order currency and a total price of
                    // 1000, the dialog shows, quoting 900 followed by the currency code.
                    if (exchangeFunds < order.getTotalPrice()) {
                        return DeferredCommonDialog.Builder(context)
                                .setTitle(ResourceUtil.getString(R.string.common_trade_alerts))
                                .setContent(ResourceUtil.getString(R.string.common_your_settled_cash_balance_cannot_1, NumberUtil.formatNumber(exchangeFunds, true) + order.currency))
                                .setPositiveButton(R.string.common_continue, null)
                                .setNegativeButton(R.string.mobile_comm_common_cancel, null)
                                .show()
                    }
                }
            }
            return null
        }


        /**
         * 净值预警(2000 USD)
         */
        private fun checkNetLiquidationLimit(context: Context,
                                                     order: Order,
                                                     holding: Holding?): DeferredCommonDialog? {
            // Only option orders are checked, only when isTradeUp is set, and never for virtual
            // accounts.
            if (order.isOption && KernelService.getAndroidService().isTradeUp && !TigerAccountModel.isUsingVirtual()) {
                val assets = ElmeRioDataModel.getAssets(order)
                // Omnibus accounts whose assets are an OmnibusAsset measure value as
                // equityWithLoan minus instantDeposit. All other accounts use netLiquidation.
                val netLiquidation = if (TigerAccountModel.isUsingOmnibus() && assets is OmnibusAsset)
                    assets.equityWithLoan - assets.instantDeposit
                else assets.netLiquidation
                val position = holding?.scaledPosition ?: 0.0
                // Converted to USD, so the 2000 threshold below is always compared in USD,
                // whatever the asset currency.
                val equity = ExchangeModel.exchange(netLiquidation, assets.currency.name, Currency.USD.name)
                // Warns only when the order does not move the position toward zero: a BUY with a
                // flat or long position, or a SELL with a flat or short position. For example, an
                // equity of 1500 USD and a BUY against a position of 0 warns, while a SELL against
                // a position of 3 does not.
                if (equity < 2000
                        && ((order.orientation === OrderOrientation.BUY && position >= 0)
                                || (order.orientation === OrderOrientation.SELL && position <= 0))) {
                    return DeferredCommonDialog.Builder(context)
                            .setTitle(ResourceUtil.getString(R.string.common_low_account_value))
                            .setContent(ResourceUtil.getString(R.string.common_your_account_value_is_below_2, "2000.0"))
                            .setPositiveButton(R.string.common_continue_1, null)
                            .setNegativeButton(R.string.mobile_comm_common_cancel, null)
                            .show()
                }
            }
            return null
        }


        /**
         * 超过最大下单限制弹窗
         * @return true 可下单
         *         false 不可下单
         */
        private fun checkOrderTopLimit(context: Context,
                                               order: Order): Deferred<Boolean?>? {
            // Whether the order exceeds the top limit is decided by OrderFinancingHintGenerator.
            // This method only builds the explanatory sheet.
            if (OrderFinancingHintGenerator.isExceedTopLimit(order)) {
                val dialogView = ViewUtil.newInstance(context, R.layout.dialog_order_limit_exceed)
                val textLimitStock = dialogView.findViewById<TextView>(R.id.text_limit_stock)
                val textLimitAmount = dialogView.findViewById<TextView>(R.id.text_limit_amount)
                val textLimitModify = dialogView.findViewById<TextView>(R.id.text_limit_modify)
                // The limit item is looked up for this order from stored preferences. Options show
                // a bare amount, and other orders show the amount with its currency, labelled with
                // the market name.
                val limitItem = TradePrefs.getOrderLimit().getLimitItem(order)
                if (order.isOption) {
                    textLimitStock.text = ResourceUtil.getString(R.string.mobile_comm_common_option_maximum)
                    textLimitAmount.text = limitItem.getAmountString()
                } else {
                    textLimitStock.text = ResourceUtil.getString(R.string.common_the_maximum_allowed_s_order, Region.getMarketString(order.region))
                    textLimitAmount.text = limitItem.getAmountWithCurrency()
                }
                // The sheet is created before the modify link's listener, because that listener
                // must dismiss this same sheet before opening the limit settings page.
                val bottomSheet = commonBottomSheet {
                    contentView = dialogView
                }
                textLimitModify.setOnClickListener {
                    bottomSheet.dismiss()
                    ITradeNavigations.startOrderLimitSettingPage(context)
                }
                // Shows the sheet only when the context itself is an AppCompatActivity. A wrapped
                // context yields null here, because findActivity is not used.
                return (context as? AppCompatActivity)?.let { bottomSheet.show(it) }
            }
            return null
        }


        /**
         * 盘后盘前交易提示
         * @return true 可下单
         *         false 不可下单
         */
        private fun checkOutsideRth(context: Context,
                                            order: Order): Deferred<Boolean?>? {
            // The overnight variant applies only to new US overnight orders, only without
            // isTradeUp, and only for accounts where isTBNZ or isLicenseNZ holds.
            if (!KernelService.getAndroidService().isTradeUp && !order.modify && order.isUs &&
                    order.isOvernight() && (TigerAccountModel.isTBNZ() || TigerAccountModel.isLicenseNZ())) {
                // An unset or empty OverNightRiskAlertPopup preference falls through to the common
                // outside-hours check below.
                if (!TradePrefs.getCommon("OverNightRiskAlertPopup").isNullOrEmpty()) {
                    // A value of 1 shows the overnight disclosure instead of the common check. If
                    // no activity is found, null is returned and the common check is skipped as
                    // well.
                    if (TradePrefs.getCommon("OverNightRiskAlertPopup") == "1") {
                        val overNightText = ViewUtil.addLink(ResourceUtil.getString(R.string.mobile_comm_common_nz_overnight_disclosure),
                                ResourceUtil.getString(R.string.mobile_comm_common_nz_overnight_disclosure_link)
                        ) { _, _ -> Navigations.startInnerBrowser(context, TradeWeb.getExtendedHoursTradingRiskDisclosureStatementUrl()) }
                        return findActivity(context)?.let {
                            commonBottomSheet {
                                content = overNightText
                            }.show(it.supportFragmentManager)
                        }
                    } else {
                        // Any other non-empty value suppresses both the overnight sheet and the
                        // common check.
                        return null
                    }
                }
            }

            return checkOutsideRthCommon(context, order)
        }

        private fun checkOutsideRthCommon(context: Context,
                                            order: Order): Deferred<Boolean?>? {
            // For accounts that are neither omnibus nor FdOrNd, the order's own outsideRth flag
            // decides on its own.
            var isOutsideRth = order.outsideRth
            if (TigerAccountModel.isUsingOmnibus()) {
                // For omnibus accounts, an attached bracket order that trades outside regular
                // hours also counts, and a missing bracket order reads as false.
                isOutsideRth = if (isOutsideRth) true else order.hasBracketOrder() && order.bracketOrder?.outsideRth.orFalse()
            } else if (TigerAccountModel.isUsingFdOrNd()) {
                // For FdOrNd accounts, a profit-taker attached order with profitTakerRth set also
                // counts as trading outside regular hours.
                isOutsideRth = (if (isOutsideRth) true else order.hasProfitAddiOrder() && order.profitTakerRth)
            }
            // HK orders, modifications and trade-up sessions never get this prompt, and the user
            // can turn it off through isOutsideRthAlert.
            if (!order.isHk && !order.modify && isOutsideRth && TradePrefs.isOutsideRthAlert() && !KernelService.getAndroidService().isTradeUp) {
                val disclosureText = ViewUtil.addLink(ResourceUtil.getString(R.string.mobile_comm_common_others_overnight_disclosure),
                        ResourceUtil.getString(R.string.mobile_comm_common_risk_disclosure_here)
                ) { _, _ -> Navigations.startInnerBrowser(context, TradeWeb.getExtendedHoursTradingRiskDisclosureStatementUrl()) }
                // findActivity unwraps context wrappers to reach the activity; when none is found,
                // no sheet is shown and the check passes as null.
                return findActivity(context)?.let {
                    commonBottomSheet {
                        content = disclosureText
                    }.show(it.supportFragmentManager)
                }
            }
            return null
        }


        /**
         * 市价单提示
         * @return true 可下单
         *         false 不可下单
         */
        private fun checkMktOrder(context: Context,
                                          order: Order) = checkMktOrder(context, order.getType())

        private fun checkMktOrder(context: Context,
                                          orderType: OrderType?): Deferred<Boolean?>? {
            // Market, stop and any trailing order types trigger the prompt. A null orderType
            // matches none of these tests.
            if (orderType === OrderType.MKT || orderType === OrderType.STP || orderType?.isTrail.orFalse()) {
                if (TradePrefs.isPlaceMktOrderTipsEnable()) {
                    (context as? AppCompatActivity)?.let {
                        // The sheet is shown only when the preference allows it and the context
                        // itself is an AppCompatActivity. Otherwise the method falls through and
                        // returns null.
                        return commonBottomSheet { }.show(it.supportFragmentManager)
                    }
                }
            }
            return null
        }


        /**
         * Option Addi Order MKT的二次确认
         */
        private fun checkOptionAddiMktOrder(context: Context,
                                                    order: Order): DeferredCommonDialog? {
            // Asks for confirmation only on US orders whose attached option order is of MKT type.
            if (order.isUs) {
                if (order.isOptionAddiOrder()
                        && OrderType.MKT == order.optionAddiOrderType
                        && TigerAccountModel.isUsingFdOrNd()) {
                    return DeferredCommonDialog.Builder(context)
                            .setTitle(ResourceUtil.getString(R.string.common_prompt_1))
                            .setContent(ResourceUtil.getString(R.string.common_the_type_you_selected_for_2))
                            .setPositiveButton(R.string.mobile_comm_common_confirm, null)
                            .setNegativeButton(R.string.mobile_comm_common_cancel, null)
                            .show()
                }
            }
            return null
        }

        /**
         * 港股灰市限价风险提示
         */
        private fun checkGreyLimitRisk(context: Context,
                                               order: Order): Boolean {
            // Applies only to HK orders whose type reports isLimitGrey. A null order type reads as
            // false and passes.
            if (order.isHk && order.getType()?.isLimitGrey().orFalse()) {
                // Only the navigation layer's permission test can block the order here. This
                // method shows nothing itself.
                if (ITradeNavigations.isGreyTradePermissionLimited(context)) {
                    return false
                }
            }
            return true
        }

        /**
         * 风险提醒
         */
        private fun checkStockRisk(context: Context,
                                           order: Order,
                                           isRisk: Boolean,
                                           isShownRisk: Boolean): Deferred<Boolean?>? {
            // Prompts only when the caller flags the stock as risky and has not already shown the
            // risk notice. The isStockRiskAlert preference can turn it off, and it never runs when
            // isTradeUp is set.
            if (isRisk && !isShownRisk && TradePrefs.isStockRiskAlert() && !KernelService.getAndroidService().isTradeUp) {
                (context as? AppCompatActivity)?.let {
                    return commonBottomSheet { }.show(it.supportFragmentManager)
                }
            }
            return null
        }


        /**
         * 日内交易剩余次数提示
         */
        private fun checkDayTradesRemaining(context: Context,
                                                    order: Order): Deferred<Boolean?>? {
            val assets = ElmeRioDataModel.getAssets(order)
            // Requires exactly zero remaining day trades on a US margin account for a new order. A
            // positive count, a cash account or a modification skips the prompt.
            if (order.isUs && !order.modify
                    && assets.todayTradesRemaining == 0
                    && !assets.isCashAccount
                    && TradePrefs.isDayTradeRemainingRiskAlert()
                    && TigerAccountModel.isUsingFdOrNd()) {
                // The two link labels are held in this order. The click handler below tells them
                // apart by comparing the clicked text with the same resource strings.
                val linkArray = ArrayList<String>().apply {
                    add(ResourceUtil.getString(R.string.common_click_here_1))
                    add(ResourceUtil.getString(R.string.common_deposit))
                }
                val samePatternText = ViewUtil.addLink(ResourceUtil.getString(R.string.common_you_have_reached_the_daily),
                        linkArray
                ) { _, linkText ->
                    if (ResourceUtil.getString(R.string.common_click_here_1) == linkText) {
                        // The first link opens the day-trade page in the in-app browser.
                        // appendParams adds the Popup and Trade values to its URL.
                        Navigations.startInnerBrowser(context, UriConfigs.appendParams(WebApi.URL_DAY_TRADE_REMAINING, "Popup", "Trade"))
                    } else if (ResourceUtil.getString(R.string.common_deposit) == linkText) {
                        // The deposit link goes to the deposit page instead of the browser, with
                        // the same appended values.
                        ITradeNavigations.startDepositPage(context, UriConfigs.appendParams(WebApi.URL_WEB_DEPOSIT, "Popup", "Trade"))
                    }
                }
                return findActivity(context)?.let {
                    commonBottomSheet {
                        content = samePatternText
                    }.show(it.supportFragmentManager)
                }
            }
            return null
        }


        /**
         * 融券风险提示
         */
        private fun checkOrderShortRisk(context: Context,
                                                order: Order,
                                                holding: Holding?): Deferred<Boolean?>? {
            // Every condition must hold. Order.shortOrderWarning must flag the order and holding,
            // and the order must not be a modification, CDP or MLEG. It must be a main order or
            // not an attached one. The preference for its kind must be on: isOptionShortRiskAlert
            // for options, isShortRiskAlert for everything else.
            if (Order.shortOrderWarning(order, holding) && !order.modify
                    && !order.isCDP && !order.isMLEG && (order.isMainOrder || !order.isAttachOrder)
                    && (((order.isOption && TradePrefs.isOptionShortRiskAlert()) || (!order.isOption && TradePrefs.isShortRiskAlert())))) {
                return findActivity(context)?.let {
                    commonBottomSheet { }.show(it.supportFragmentManager)
                }
            }
            return null
        }


        /**
         * 多腿期权掩护型提示
         */
        private suspend fun checkOptionsCombo(context: Context,
                                              order: Order): DeferredCommonDialog? {
            // When the TradeComboTypeCheckHide feature flag is set, the whole check is skipped.
            return if (FeaturesConfigModel.isTrue("TradeComboTypeCheckHide")) {
                null
            } else {
                // The holding is read from ElmeRioDataModel for this order. With no holding, or
                // one that is not isOptionComboCovered, the check passes as null.
                ElmeRioDataModel.getHolding(order)?.let { holding ->
                    if (!holding.isOptionComboCovered) null
                    else
                        if (holding.position * (order.orientation?.sign() ?: 0) >= 0 || !TigerAccountModel.isUsingOmnibus()) {
                            // Passes when the position times the order orientation's sign is not
                            // negative, or when the account is not omnibus. A null orientation
                            // counts as 0, so the product is 0 and the check passes. For example,
                            // a position of 2 with a selling sign gives a negative product, so the
                            // server check runs.
                            null
                        } else {
                            // Builds omnibus check-order parameters for the order and sends them
                            // through OrderModel.orderCheck. The call waits on the result, which
                            // is why this check alone is suspend.
                            val params = TradeApi.makePlaceOmnibusCheckOrderParams(order, false)
                            val tradeData = OrderModel.orderCheck(params?.mapValuesToString())
                                    .toDeferred2().await().t as TradeData<OrderCheck>?
                            if (tradeData != null && tradeData.isSuccess.orFalse()) {
                                val check = tradeData.data
                                // The dialog shows only when the server preview flags
                                // reduceExcessLiquidity and supplies a non-empty message. That
                                // message becomes the dialog text as-is.
                                if ((check?.assetPreview?.excessLiquidityPreview?.reduceExcessLiquidity)
                                                .orFalse() && check?.assetPreview?.excessLiquidityPreview?.message?.isNotEmpty().orFalse()) {
                                    val tipMsg = check?.assetPreview?.excessLiquidityPreview?.message
                                    DeferredCommonDialog.Builder(context)
                                            .setContent(tipMsg)
                                            .setPositiveButton(R.string.common_continue_placing_order, null)
                                            .setNegativeButton(R.string.mobile_comm_common_cancel, null)
                                            .show()
                                } else null
                            } else null
                        }
                }
            }
        }

        /**
         * Walks the context chain (unwrapping each level) until an AppCompatActivity is found.
         */
        private fun findActivity(context: Context): AppCompatActivity? {
            // Each level is passed through unwrapTigerContext before testing, so those wrappers
            // never hide the activity beneath them.
            var current: Context? = context.unwrapTigerContext()
            while (current != null) {
                // isAssignableFrom also accepts subclasses of AppCompatActivity.
                if (AppCompatActivity::class.java.isAssignableFrom(current.javaClass)) {
                    return current as AppCompatActivity
                }
                // Moves one level down through ContextWrapper.baseContext. A context that is not a
                // ContextWrapper ends the walk.
                current = (current as? ContextWrapper)?.baseContext?.unwrapTigerContext()
            }
            // Reached when the chain ends without an activity. Callers then return null, so their
            // check passes without showing anything.
            return null
        }
    }
}
