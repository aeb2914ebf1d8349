/*
 * Pre-trade gatekeeping checks and bottom-drawer pickers for the order ticket. The boolean checks
 * return true when an order must be blocked, showing a toast or bottom sheet with the reason.
 * checkPermissionBeforePlaceOrder chains the omnibus, virtual, account-permission and
 * limited-account checks, returning at the first failure so later checks do not run. Each picker
 * builds or inflates a content view, wraps it in a DrawerDialog, preselects the current value and
 * hands the user's choice back through a lambda. No state is kept between calls, and
 * showPendingOrderTips and the northbound prompt use commonBottomSheet and act only through button
 * callbacks.
 */
package base.stock.trade.ui

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.children

import base.stock.data.contract.Contract
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.VirtualAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderValidTime
import com.quaroza.kernel.data.trade.TradingHour
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.ui.StockDialogButtonType
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.dialogs.DrawerDialog
import com.quaroza.stock.ui.drawable.PaddingLineDrawable
import com.quaroza.stock.ui.widget.NumberPickerNew

class TradeDialogsKt {
    companion object {

        /**
         * Returns true only when every check passes, so the caller places the order only on true.
         * Checks run in a fixed order, and each failure returns at once; for example, a contract
         * rejected by the omnibus check never reaches the account-permission or limited-account
         * checks.
         */
        @JvmStatic
        fun checkPermissionBeforePlaceOrder(context: Context?, contract: IBContract?, orientation: OrderOrientation?, contractInfo: ContractInfo?): Boolean {
            // A null contractInfo already makes this first check return true with a toast, so the
            // later checks never run without contract info.
            if (isInvalidOmnibusTrade(contract as Contract?, contractInfo)) return false
            if (isInvalidVirtualTrade(contract, contractInfo)) return false
            if (KernelService.getAccountService().isAccountPermissionLimited(context!!, true)) return false
            if (ITradeNavigations.verifyLimitedAccount(context, contract, orientation)) return false
            return true
        }

        /**
         * Toasting overload; this is the form checkPermissionBeforePlaceOrder uses.
         */
        @JvmStatic
        fun isInvalidOmnibusTrade(contract: Contract?, contractInfo: ContractInfo?): Boolean {
            return isInvalidOmnibusTrade(contract, contractInfo, true)
        }

        /**
         * Returns true when the contract may not be traded in omnibus mode, and toast decides
         * whether the reason is shown. Market support is tested before contract tradability, so a
         * contract in an unsupported market gets the market message even when contractInfo also
         * marks it untradeable.
         */
        @JvmStatic
        fun isInvalidOmnibusTrade(contract: Contract?, contractInfo: ContractInfo?, toast: Boolean): Boolean {
            // This branch shows its toast whatever the toast flag says and reports true, so
            // missing contract info always blocks.
            if (contractInfo == null) {
                Toasts.show(R.string.common_we_are_working_hard_to)
                return true
            }
            // Once contract info is present, a null contract or a session not using omnibus passes
            // this check with false.
            if (contract == null || !TigerAccountModel.isUsingOmnibus()) return false
            val supportTradeMarket = ElmeRioModel.isOmnibusLocalSupportTradeMarket(contract)
            // Contracts with isHk set also count as tradable when grey-market trading is
            // supported; for example, isHk true, tradeable false and greyMarketSupported true give
            // supportTrade true.
            val supportTrade = contractInfo.tradeable || (contract.isHk && contractInfo.greyMarketSupported)
            return when {
                !supportTradeMarket -> {
                    if (toast) Toasts.show(ResourceUtil.getString(R.string.common_s_not_support_to_trade, ElmeRioModel.getAccountName()))
                    true
                }
                !supportTrade -> {
                    if (toast) {
                        when {
                            // An errorMsg from contractInfo takes priority. Without one, isHk
                            // contracts that are not isWI and not tradeable get the cannot-trade
                            // message, and every other case gets the account-name message.
                            TextUtils.isEmpty(contractInfo.errorMsg) -> {
                                if (contract.isHk && !contract.isWI && !contractInfo.tradeable) {
                                    Toasts.show(R.string.common_this_stock_cannot_be_trade)
                                } else {
                                    Toasts.show(ResourceUtil.getString(R.string.common_the_s_does_not_support, ElmeRioModel.getAccountName()))
                                }
                            }
                            else -> Toasts.show(contractInfo.errorMsg)
                        }
                    }
                    true
                }
                else -> false
            }
        }

        /**
         * Uses the same true-means-blocked result as the omnibus check, but for the virtual
         * account. callback only reaches isVirtualAccountTradePermissionLimited, and no flag
         * suppresses the toasts. Reasons are tested in order: account existence, account
         * tradability, permission limit, contract tradability and, last, market support. The first
         * match alone decides the message.
         */
        @JvmStatic
        fun isInvalidVirtualTrade(contract: Contract?, contractInfo: ContractInfo?, callback: Boolean = false): Boolean {
            if (contractInfo == null) {
                Toasts.show(R.string.common_we_are_working_hard_to)
                return true
            }
            // Returns false (allowed) when not in virtual mode or when there is no contract,
            // before any virtual-account lookup.
            if (!ElmeRioModel.isUsingVirtual() || contract == null) return false
            // Every input is computed before the when, so the permission-limit and market lookups
            // run even when an earlier branch decides the result.
            val supportTradeMarket = ElmeRioModel.isVirtualLocalSupportTradeMarket(contract)
            val supportTrade = contractInfo.tradeable
            val virtualAccountTradePermissionLimited = ElmeRioModel.isVirtualAccountTradePermissionLimited(contract, callback)
            val targetAccountId = ElmeRioModel.getVirtualAccount()
            // An account id with no matching virtual account entry counts as unsupported and is
            // the first rejection reason.
            val isVirtualByAccountId = VirtualAccountModel.getVirtualAccountById(targetAccountId) != null
            return when {
                !isVirtualByAccountId -> {
                    Toasts.show(R.string.common_this_account_does_not_support)
                    true
                }
                !VirtualAccountModel.isTradable(targetAccountId) -> {
                    Toasts.show(R.string.common_contest_accounts_can_only_trade)
                    return true
                }
                virtualAccountTradePermissionLimited -> {
                    Toasts.show(ResourceUtil.getString(R.string.common_the_s_does_not_support, ElmeRioModel.getAccountName()))
                    true
                }
                // Unlike the omnibus check, tradability here is contractInfo.tradeable alone, with
                // no grey-market allowance.
                !supportTrade -> {
                    when {
                        TextUtils.isEmpty(contractInfo.errorMsg) -> {
                            if (contract.isHk && !contract.isWI && !contractInfo.tradeable) {
                                Toasts.show(R.string.common_this_stock_cannot_be_trade)
                            } else {
                                Toasts.show(ResourceUtil.getString(R.string.common_the_s_does_not_support, ElmeRioModel.getAccountName()))
                            }
                        }
                        else -> Toasts.show(contractInfo.errorMsg)
                    }
                    return true
                }
                // 不支持的交易市场
                !supportTradeMarket -> {
                    Toasts.show(ResourceUtil.getString(R.string.common_s_not_support_to_trade, ElmeRioModel.getAccountName()))
                    true
                }
                else -> false
            }
        }

        /**
         * Shows GTC and DAY rows, checking the box that matches validTime, and reports the choice
         * as a boolean that is true for GTC. A choice that contractInfo reports as unsupported
         * shows a toast and leaves the dialog open. With a null contractInfo the ?. call yields
         * null rather than false, so either choice is accepted.
         */
        fun showTimeInForceDialog(context: Context, validTime: OrderValidTime, contractInfo: ContractInfo?, onTIFSelected: (isGTC: Boolean) -> Unit) {
            val contentView = ViewUtil.newInstance(context, R.layout.layout_trade_lite_tif)
            val dialog = DrawerDialog.Builder(context)
                    .setTitle(ResourceUtil.getString(R.string.mobile_comm_common_time_in_force))
                    .setContentView(contentView)
                    .build()
            val gtcLayout = contentView.findViewById<ViewGroup>(R.id.gtc)
            val gtcImageView = contentView.findViewById<CheckBox>(R.id.gtc_check)
            val dayLayout = contentView.findViewById<ViewGroup>(R.id.day)
            val dayImageView = contentView.findViewById<CheckBox>(R.id.day_check)
            // A validTime other than GTC or DAY leaves both boxes unchecked.
            gtcImageView.isChecked = OrderValidTime.GTC == validTime
            dayImageView.isChecked = OrderValidTime.DAY == validTime

            val clickListener = View.OnClickListener {
                // Any click that is not on the GTC row (only the day row is wired) is treated as
                // DAY.
                val v = if (it === gtcLayout) OrderValidTime.GTC else OrderValidTime.DAY
                if (contractInfo?.supportTimeInForce(v) == false) {
                    Toasts.show(if (v == OrderValidTime.GTC) R.string.common_gtc_is_not_supported_for else R.string.common_not_supported)
                    return@OnClickListener
                }
                dialog.dismiss()
                onTIFSelected(v == OrderValidTime.GTC)
            }
            gtcLayout.setOnClickListener(clickListener)
            dayLayout.setOnClickListener(clickListener)
            dialog.show()
        }

        /**
         * Offers market-hours, pre/post and overnight rows, showing the overnight row only when
         * overnightSupported is true. The preselected box comes from data's tradingSessionType and
         * onlyRTH. Any row tap closes the dialog and returns the matching TradingHour constant.
         */
        fun showTradingHoursDialog(context: Context, data: TradingHour, overnightSupported: Boolean, onTradingHoursSelected: (TradingHour) -> Unit) {
            val contentView = ViewUtil.newInstance(context, R.layout.layout_trade_lite_trading_hours)
            val dialog = DrawerDialog.Builder(context)
                    .setTitle(ResourceUtil.getString(R.string.mobile_comm_common_trading_hours))
                    .setContentView(contentView)
                    .build()
            val marketHoursLayout = contentView.findViewById<ViewGroup>(R.id.layout_market_hours)
            val marketHoursCheck = contentView.findViewById<CheckBox>(R.id.market_hours_check)

            val extendedHoursLayout = contentView.findViewById<ViewGroup>(R.id.layout_pre_post)
            val extendedHoursCheck = contentView.findViewById<CheckBox>(R.id.pre_post_check)

            val allSessionLayout = contentView.findViewById<ViewGroup>(R.id.layout_overnight)
            val allSessionCheck = contentView.findViewById<CheckBox>(R.id.overnight_check)

            extendedHoursLayout.background = PaddingLineDrawable(contentView.context, 2)
            allSessionLayout.background = PaddingLineDrawable(contentView.context, 2)
            allSessionLayout.visibleOrGone(overnightSupported)

            // A null or PRE_RTH_POST session type chooses by onlyRTH: true checks market hours and
            // false checks pre/post. An unrecognised type leaves all three boxes unchecked.
            when (data.tradingSessionType) {
                null, "PRE_RTH_POST" -> {
                    if (data.onlyRTH) {
                        marketHoursCheck.isChecked = true
                        extendedHoursCheck.isChecked = false
                        allSessionCheck.isChecked = false
                    } else {
                        marketHoursCheck.isChecked = false
                        extendedHoursCheck.isChecked = true
                        allSessionCheck.isChecked = false
                    }
                }
                "OVERNIGHT" -> {
                    marketHoursCheck.isChecked = false
                    extendedHoursCheck.isChecked = false
                    allSessionCheck.isChecked = true
                }
                else -> {
                    marketHoursCheck.isChecked = false
                    extendedHoursCheck.isChecked = false
                    allSessionCheck.isChecked = false
                }
            }

            val clickListener = View.OnClickListener {
                dialog.dismiss()
                // The tapped row's id picks the result; any id other than the two listed, here the
                // overnight row, maps to TradingHour.OVERNIGHT.
                onTradingHoursSelected(when (it.id) {
                    R.id.layout_market_hours -> TradingHour.RTH
                    R.id.layout_pre_post -> TradingHour.PRE_POST
                    else -> TradingHour.OVERNIGHT
                })
            }
            marketHoursLayout.setOnClickListener(clickListener)
            extendedHoursLayout.setOnClickListener(clickListener)
            allSessionLayout.setOnClickListener(clickListener)
            dialog.show()
        }


        /**
         * 检查是否提示A股交易权限
         * @param contract Contract
         * @return Boolean
         */
        fun checkShowCnStockTradePermissionDialog(context: Context, contract: Contract): Boolean {
            // Returns true only when it actually shows the prompt, so the caller can stop its own
            // flow; otherwise it returns false with no UI. The link is read up front, must be
            // non-blank for the prompt, and is the page the positive button opens in the inner
            // browser.
            val link = TigerAccountModel.getCnStockLink()
            // 未开通A股交易
            if (contract.isCn && !AccountKernelModel.isCNStockTradePermitted()) {
                // 存在 CnStock Link 且为 TBNZ / TBKIWI / TBHK / TBSG 账户时提示
                if (!link.isNullOrBlank() && (KernelService.getTradeService().isTBNZ()
                                || KernelService.getTradeService().isTBKIWI()
                                || KernelService.getTradeService().isTBHK()
                                || KernelService.getTradeService().isTBSG())
                ) {
                    commonBottomSheet {
                        setTitle(R.string.mobile_comm_common_prompt)
                        setContent(R.string.mobile_comm_common_northbound_stock_trading)
                        setPositiveButton(R.string.mobile_comm_common_go_access) {
                            Navigations.startInnerBrowser(context, link, false, false)
                        }
                        setNegativeButton(R.string.common_cancel)
                    }.show(context)
                    return true
                }
            }
            return false
        }

        /**
         * Builds one row per dataList entry inside a vertical LinearLayout, checks the row whose
         * text equals current and hides the divider on the row matching the last entry. Tapping a
         * row sends its text to onItemSelected, moves the check mark to that row and closes the
         * dialog. An empty dataList gives a drawer with only the title.
         */
        fun showChooseListItemDialog(context: Context, title: String, current: String, dataList: List<String>, onItemSelected: (item: String) -> Unit) {
            val contentView = LinearLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding(0, DensityUtil.dp2px(15f), 0, DensityUtil.dp2px(40f))
                orientation = LinearLayout.VERTICAL
            }
            val dialog = DrawerDialog.Builder(context)
                    .setTitle(title)
                    .setTitleGravity(Gravity.CENTER)
                    .setContentView(contentView)
                    .build()
            for (data in dataList) {
                val itemView = ViewUtil.newInstance(context, R.layout.item_dialog_list_choose)
                itemView.apply {
                    findViewById<TextView>(R.id.item_title).text = data
                    findViewById<CheckBox>(R.id.item_check).isChecked = data == current
                    if (data == dataList.last()) findViewById<View>(R.id.divider).gone()
                }
                contentView.addView(itemView)
                itemView.setOnClickListener {
                    // The item is read back from the row's title text rather than from the loop
                    // variable; both hold the same string.
                    val clickedItem = it.findViewById<TextView>(R.id.item_title).text.toString()
                    onItemSelected(clickedItem)
                    // Check states are set by identity against this row, so even with repeated
                    // strings only the tapped row ends up checked.
                    for (child in contentView.children) {
                        child.findViewById<CheckBox>(R.id.item_check).isChecked = child === itemView
                    }
                    dialog.dismiss()
                }
            }
            dialog.show()
        }

        /**
         * Shows a NumberPickerNew bounded by min and max and starting at current. The picked
         * number is passed to onOKClicked only when the OK button is tapped, after which the
         * dialog closes.
         */
        fun showChooseNumberRangeDialog(context: Context, title: String, current: Int, min: Int, max: Int, onOKClicked: (number: Int) -> Unit) {
            val contentView = ViewUtil.newInstance(context, R.layout.dialog_fcn_choose_tensor)
            val dialog = DrawerDialog.Builder(context)
                    .setTitle(title)
                    .setTitleGravity(Gravity.CENTER)
                    .setContentView(contentView)
                    .build()
            val picker = contentView.findViewById<NumberPickerNew>(R.id.number_picker)
                    .apply {
                        setStartNumber(min)
                        setEndNumber(max)
                        setCurrentNumber(current)
                        // The unit label and flag background come from other modules' resource
                        // classes, so they are named in full.
                        setUnit(ResourceUtil.getString(com.quaroza.tigerkernel.R.string.mobile_comm_common_m_1))
                        setFlagTextBackground(AppCompatResources.getDrawable(context, com.quaroza.common.ui.R.drawable.bg_rectangle_round_corner_a5))
                    }
            contentView.findViewById<View>(R.id.ok_button).setOnClickListener {
                onOKClicked(picker.getCurrentNumber())
                dialog.dismiss()
            }
            dialog.show()
        }

        /**
         * Warns that unfilled orders exist and lets the user continue or cancel through the two
         * callbacks. The don't-remind check box's callback stores the inverse of its checked
         * state: a checked box sets the pending-order reminder to false.
         */
        fun showPendingOrderTips(context: Context, onClickPositive: () -> Unit, onClickNegative: () -> Unit) {
            val disableRemindTip = ResourceUtil.getString(R.string.mobile_comm_common_dont_mention_again)
            val closePendingOrder = ResourceUtil.getString(R.string.mobile_comm_common_close_pending_order)

            // The label joins two strings and gives each its own theme colour. For example, with
            // lengths 4 and 6 the spans cover 0 to 4 and 4 to 10, end exclusive.
            val spannableContent = SpannableStringBuilder(disableRemindTip + closePendingOrder).apply {
                setSpan(ForegroundColorSpan(ResourceUtil.getColorFromTheme(context, R.attr.colorB1)),
                        0, disableRemindTip.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(ResourceUtil.getColorFromTheme(context, R.attr.colorB3)),
                        disableRemindTip.length, disableRemindTip.length + closePendingOrder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            commonBottomSheet {
                setTitle(R.string.common_prompt_1)
                setContent(R.string.common_you_currently_have_unfilled_orders_1)

                setPositiveButton(R.string.common_continue_placing_order_1) {
                    onClickPositive()
                }
                setNegativeButton(R.string.mobile_comm_common_cancel, StockDialogButtonType.NegativeRectangle) {
                    onClickNegative()
                }
                setDisableRemindCheck(spannableContent) {
                    TradePrefs.setPendingOrderReminder(!it)
                }
            }.show(context)
        }
    }
}
