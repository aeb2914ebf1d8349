/*
 * Decides whether an order may go ahead when it would close a holding in a contract on the EXPERT
 * or GREY exchange, for omnibus accounts under five supported licenses. checkOtcCloseHelper is the
 * entry point: it checks account, order and contract conditions, then asks isCloseOrderExisted
 * whether the order or one group of its child orders reduces the holding, using isCloseOrder for
 * each order. If the contract cannot be traded to close, a blocking dialog is shown and the caller
 * gets false. Otherwise a notice dialog with two checkboxes is shown, and confirming it writes the
 * solicited and non_affiliate flags onto the order and its children through
 * injectSolicitedAndNonAffiliate. Every path that needs no dialog returns true, and the function
 * suspends while a dialog waits for the user.
 */
package base.stock.trade.utils

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.StateListDrawable
import android.text.method.LinkMovementMethod
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.dialogs.DeferredDrawerDialog
import com.quaroza.stock.ui.richText.ClickableMovementMethod

/**
 * Holds no state; all logic sits in companion functions, so calls need no instance.
 */
class OtcCloseHelper {
    companion object {
        /**
         * True when any one of the five license checks holds; checkOtcCloseHelper shows its
         * dialogs only in that case.
         */
        private fun isLicenseSupported(): Boolean =
                TigerAccountModel.isTBNZ()
                        || TigerAccountModel.isTBSG()
                        || TigerAccountModel.isLicenseNZ()
                        || TigerAccountModel.isLicenseAU()
                        || TigerAccountModel.isTBHK()

        /**
         * An order closes a position when it buys against a short holding or sells against a long
         * one. For example, position 100 with SELL gives true, and position -5 with BUY gives
         * true. Position 0, or a null order or holding, gives false.
         */
        private fun isCloseOrder(order: Order?, holding: Holding?) =
                order != null && holding != null
                        && (order.orientation == OrderOrientation.BUY && holding.position < 0
                        || order.orientation == OrderOrientation.SELL && holding.position > 0)

        /**
         * The main order is checked first. If it is not closing, only one child group is checked,
         * in the order attached, then bracket, then OCA. So an order that has both an attached and
         * a bracket child never has its bracket child checked.
         */
        private fun isCloseOrderExisted(order: Order?, holding: Holding?): Boolean {
            if (order != null && holding != null) {
                var result = isCloseOrder(order, holding)
                if (!result) {
                    result = when {
                        order.hasAttachedOrder() -> {
                            isCloseOrder(order.attachedOrder, holding)
                        }
                        order.hasBracketOrder() -> {
                            isCloseOrder(order.bracketOrder, holding)
                        }
                        order.hasAttachedOcaOrder() -> {
                            // A null OCA list falls back to false, and an empty list gives false
                            // through any.
                            order.attachedOcaOrders?.any { o -> isCloseOrder(o, holding) } ?: false
                        }
                        else -> {
                            false
                        }
                    }
                }
                return result
            } else {
                return false
            }
        }

        /**
         * Uses the same child priority as isCloseOrderExisted, so flags reach only the first child
         * group present. Nothing is written when holding is null.
         */
        private fun injectSolicitedAndNonAffiliate(order: Order,
                                                   holding: Holding?,
                                                   solicited: Boolean,
                                                   non_affiliate: Boolean) {
            if (holding != null) {
                order.solicited = solicited
                order.non_affiliate = non_affiliate
                when {
                    order.hasAttachedOrder() -> {
                        // Relies on hasAttachedOrder meaning attachedOrder is set; the same holds
                        // for the bracket branch below.
                        order.attachedOrder!!.solicited = solicited
                        order.attachedOrder!!.non_affiliate = non_affiliate
                    }
                    order.hasBracketOrder() -> {
                        order.bracketOrder!!.solicited = solicited
                        order.bracketOrder!!.non_affiliate = non_affiliate
                    }
                    order.hasAttachedOcaOrder() -> {
                        order.attachedOcaOrders?.forEach { o ->
                            o.solicited = solicited
                            o.non_affiliate = non_affiliate
                        }
                    }
                }
            }
        }

        /**
         * Returns true when no check applies, when the order is not closing, or when the user
         * confirms the notice. Returns false when the contract cannot be closed or the notice is
         * closed without confirming. On confirmation it also changes the order in place.
         */
        suspend fun checkOtcCloseHelper(context: Context,
                                        order: Order,
                                        holding: Holding?,
                                        contractInfo: ContractInfo?): Boolean {
            val androidService = KernelService.getAndroidService()
            // Every listed condition must hold for any dialog to appear. The exchange match
            // ignores case, so "grey" also counts. Orders that are modifications are never stopped
            // here.
            if (!androidService.isTradeUp
                    && TigerAccountModel.isUsingOmnibus()
                    && isLicenseSupported()
                    && !order.modify
                    && holding != null
                    && contractInfo != null
                    && (contractInfo.exchange.equals("EXPERT", ignoreCase = true)
                            || contractInfo.exchange.equals("GREY", ignoreCase = true))) {
                // Orders that open or add to a position pass through without a dialog.
                if (isCloseOrderExisted(order, holding)) {
                    if (!contractInfo.isTradeableClose()) {
                        val dialog = DeferredDrawerDialog.Builder(context)
                                .setContent(ResourceUtil.getString(R.string.mobile_comm_common_unable_to_take_sell_order))
                                .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_customer_service)) { _, _ ->
                                    Navigations.startChat(context, null, null, null)
                                    TrackUtils.onActionClick(null, "otc_cannotClose_customerS")
                                }
                                .setNegativeButton(ResourceUtil.getString(R.string.mobile_comm_common_close)) { _, _ ->
                                    TrackUtils.onActionClick(null, "otc_cannotClose_close")
                                }
                                .build()
                        // Suspends until the dialog closes. Either button leads to false, so the
                        // order is always blocked on this path.
                        dialog.await()
                        return false
                    } else {
                        val view = ViewUtil.newInstance(context, R.layout.layout_otc_close_notice)
                        val noticePre = view.findViewById<TextView>(R.id.notice_pre)
                        val solicitedCheckbox = view.findViewById<CheckBox>(R.id.solicited_checkbox)
                        val solicitedText = view.findViewById<TextView>(R.id.solicited_text)
                        val nonAffiliateCheckbox = view.findViewById<CheckBox>(R.id.non_affiliate_checkbox)
                        val nonAffiliateText = view.findViewById<TextView>(R.id.non_affiliate_text)
                        val risksDisclosed = view.findViewById<TextView>(R.id.risks_disclosed)
                        // Auto-dismiss on positive is turned off so the Continue handler can keep
                        // the dialog open while a box is unchecked.
                        val dialog = DeferredDrawerDialog.Builder(context)
                                .setTitle(ResourceUtil.getString(R.string.mobile_comm_common_expert_grey_market_notice))
                                .setContentView(view)
                                .setAutoDismissWhenPositive(false)
                                .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_contiune)) { dialogInterface, _ ->
                                    if (solicitedCheckbox.isChecked && nonAffiliateCheckbox.isChecked) {
                                        if (dialogInterface is DeferredDrawerDialog) {
                                            // Completing with BUTTON_POSITIVE is what lets
                                            // isPositive report true later.
                                            dialogInterface.completeDismiss(DialogInterface.BUTTON_POSITIVE)
                                        } else {
                                            dialogInterface.dismiss()
                                        }
                                    } else {
                                        // A click with either box unchecked only shows a toast and
                                        // leaves the dialog open.
                                        Toasts.show(R.string.mobile_comm_common_select_box_proceed)
                                    }
                                    // Tracked on every Continue click, whether or not the dialog
                                    // closed.
                                    TrackUtils.onActionClick(null, "otc_canClose_continue")
                                }
                                .setNegativeButton(ResourceUtil.getString(R.string.mobile_comm_common_close)) { _, _ ->
                                    TrackUtils.onActionClick(null, "otc_canClose_close")
                                }
                                .build()

                        // Capture the OK button's disabled-state look, then re-enable it so it stays clickable
                        val oOk = dialog.vOK.background
                        // Disabling the button moves a StateListDrawable background to its
                        // disabled state, so its current drawable is the disabled look.
                        dialog.vOK.isEnabled = false
                        // If the background is not a StateListDrawable, or has no current
                        // drawable, disabled is the original background and the button's look
                        // never changes.
                        val disabled = dialog.vOK.background.let { background ->
                            when (background) {
                                is StateListDrawable -> background.getCurrent() ?: oOk
                                else -> oOk
                            }
                        }
                        // Enabled again so clicks still reach the Continue handler, which does the
                        // actual checkbox gating.
                        dialog.vOK.isEnabled = true

                        // Sets the first look from the checkbox states given by the layout, before
                        // any listener runs.
                        if (solicitedCheckbox.isChecked && nonAffiliateCheckbox.isChecked) {
                            dialog.vOK.background = oOk
                        } else {
                            dialog.vOK.background = disabled
                        }

                        // One listener serves both boxes. It only changes the button's look;
                        // whether the click is accepted is decided in the Continue handler.
                        val l = CompoundButton.OnCheckedChangeListener { _, _ ->
                            if (solicitedCheckbox.isChecked && nonAffiliateCheckbox.isChecked) {
                                dialog.vOK.background = oOk
                            } else {
                                dialog.vOK.background = disabled
                            }
                        }

                        solicitedCheckbox.setOnCheckedChangeListener(l)
                        nonAffiliateCheckbox.setOnCheckedChangeListener(l)

                        // Needed so the link that addLink puts in risksDisclosed can be clicked.
                        risksDisclosed.movementMethod = LinkMovementMethod.getInstance()
                        // The agreement key follows license checks in this order. Any other
                        // license gets its own name followed by "-OTC".
                        val url = WebApi.getCommonAgreementUrl(when {
                            TigerAccountModel.isTBNZ() -> "TBNZ-OTC"
                            TigerAccountModel.isTBHK() -> "TBHK-US-OTC-AGREEMENT-RISK"
                            TigerAccountModel.isTBSG() -> "TBSG-OTC"
                            TigerAccountModel.isLicenseNZ() -> "TBKIWI-OTC-risk-dis-ind"
                            TigerAccountModel.isLicenseAU() -> "TBAU-OTC"
                            else -> "${TigerAccountModel.getCurrentLicense()}-OTC"
                        })
                        // TBAU hides the preface, moves the agreement link into the solicited text
                        // and clears the risk line, so that line shows nothing.
                        if (TigerAccountModel.isTBAU()) {
                            noticePre.text = ""
                            noticePre.gone()
                            // ClickableMovementMethod lets the link in the solicited text respond
                            // to taps.
                            solicitedText.movementMethod = ClickableMovementMethod.getInstance()
                            solicitedText.text = ViewUtil.addLink(ResourceUtil.getString(R.string.mobile_comm_common_tbau_otc2),
                                    ResourceUtil.getString(R.string.mobile_comm_common_tbau_otc2_link)) { _, _ ->
                                Navigations.startInnerBrowser(risksDisclosed.context, url)
                            }
                            nonAffiliateText.setText(R.string.mobile_comm_common_tbau_otc1)
                            risksDisclosed.text = ""
                        } else if (TigerAccountModel.isTBSG()) {
                            // The TBSG wording replaces all three texts. Its risk line opens the
                            // same agreement url in the in-app browser.
                            noticePre.setText(R.string.mobile_comm_common_sec_rule_15c2_11_conditions)
                            solicitedText.setText(R.string.mobile_comm_common_trading_unsolicited_no_investment_advice)
                            nonAffiliateText.setText(R.string.mobile_comm_common_affiliate_as_defined_rule_144)
                            risksDisclosed.text = ViewUtil.addLink(ResourceUtil.getString(R.string.mobile_comm_common_proceed_with_orders_meet_conditions),
                                    ResourceUtil.getString(R.string.mobile_comm_common_refer_to_link_for_risk_disclosure)) { _, _ ->
                                Navigations.startInnerBrowser(risksDisclosed.context, url)
                            }
                        } else {
                            // Texts used for every other supported license.
                            noticePre.setText(R.string.mobile_comm_common_rule_15c2_11_order_submission)
                            solicitedText.setText(R.string.mobile_comm_common_own_accord_unsolicited)
                            nonAffiliateText.setText(R.string.mobile_comm_common_not_affiliate_rule_144)
                            risksDisclosed.text = ViewUtil.addLink(ResourceUtil.getString(R.string.mobile_comm_common_understand_risks_otc_securities),
                                    ResourceUtil.getString(R.string.mobile_comm_common_understand_risks_otc_securities_link)) { _, _ ->
                                Navigations.startInnerBrowser(risksDisclosed.context, url)
                            }
                        }

                        dialog.show()
                        // Read after show, so it reflects how the user closed the dialog.
                        val result = dialog.isPositive()
                        // Flags are written only on confirmation. Because Continue closes only
                        // with both boxes checked, this path normally gives solicited false and
                        // non_affiliate true.
                        if (result) {
                            // The checkbox confirms an unsolicited order, so solicited is its negation
                            injectSolicitedAndNonAffiliate(
                                    order,
                                    holding,
                                    !solicitedCheckbox.isChecked,
                                    nonAffiliateCheckbox.isChecked)
                        }
                        return result == true
                    }
                } else {
                    // A closing order for a contract that is not OTC-gated is never held up here.
                    return true
                }
            } else {
                // Accounts or orders outside the gated case, including TradeUp, non-omnibus
                // accounts and modifications, pass through unchanged.
                return true
            }
        }
    }
}
