/*
 * Builds the explanation content for account asset indicators. Five ExplainText properties each
 * pair a heading and a summary resource with the entry list from assetIndex. Every property read
 * re-runs assetIndex, which reads current account state from ElmeRioDataModel, ElmeRioModel,
 * PositionSettingsModel, TigerAccountModel, KernelService and AccountKernelModel and returns a new
 * list. The entries therefore follow the live account, not which property was read. The list
 * splits first on cash versus margin account, then on whether omnibus or virtual mode is active,
 * and further flags add, drop or swap single entries. appendDisclaimerString is shared with
 * DigiAssetIndexExplain.
 */
package base.stock.trade.explain

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan

import base.stock.data.SegType
import base.stock.tiger.trade.R
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.trade.ui.dialogs.RemarkPopupWindow

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.PositionCostType
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.data.Explain
import com.quaroza.stock.data.ExplainText

object AssetIndexExplain {

    /**
     * The five properties differ only in heading and summary resources and all carry the same
     * assetIndex list. Because each is a getter, every read builds a new ExplainText.
     */
    val EXPLAIN_MARGIN_ACCOUNT_LIMIT: ExplainText
            get() = ExplainText(R.string.common_margin_account_restricted, R.string.common_margin_account_restricted_cannot_conduct_1,
                assetIndex)

    /**
     * Uses the same heading and summary resources as EXPLAIN_MARGIN_ACCOUNT_VIRTUAL, so the two
     * produce identical content.
     */
    val EXPLAIN_MARGIN_ACCOUNT_OM:ExplainText
            get() = ExplainText(R.string.common_margin_account, R.string.common_margin_account_supports_margin_trade,
                assetIndex)

    /**
     * Shares the margin heading with the OM and virtual properties but uses a different summary
     * resource.
     */
    val EXPLAIN_MARGIN_ACCOUNT_IB:ExplainText
            get() = ExplainText(R.string.common_margin_account, R.string.common_margin_account_can_be_used_1,
                assetIndex)

    val EXPLAIN_MARGIN_ACCOUNT_VIRTUAL:ExplainText
            get() = ExplainText(R.string.common_margin_account, R.string.common_margin_account_supports_margin_trade,
                assetIndex)

    /**
     * The cash heading and summary are used here, but the entries still come from assetIndex. That
     * list branches on the asset's isCashAccount flag, not on which property was read.
     */
    val EXPLAIN_CASH_ACCOUNT:ExplainText
            get() = ExplainText(R.string.common_cash_account, R.string.mobile_comm_common_cash_account_cant_margin_trading,
                assetIndex)


    /**
     * Adds entries to the list in the order they are to appear, and returns a new ArrayList on
     * every read.
     */
    private val assetIndex: List<Explain>
        get() {
            // The isCashAccount flag of this asset selects the top-level cash or margin branch.
            val asset = ElmeRioDataModel.getAssets(false)
            // Holds the result of hasOmnibusFundAsset and is read several times below to pick
            // between alternative description resources: the cash-balance text in the cash branch,
            // and the available-funds and max-buying-power texts in the margin branch.
            val isOfficialNoFdOrNdAsset: Boolean = ElmeRioDataModel.hasOmnibusFundAsset()
            val items = ArrayList<Explain>()

            if (asset.isCashAccount) { //现金账户
                // Omnibus or virtual cash accounts get the detailed list below. Any other cash
                // account falls to the shorter else branch.
                if (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()) { //大众客户(NonIB)
                    items.add(
                        Explain(
                            Explain.Str(R.string.common_total_assets_2),
                            Explain.Str(R.string.common_total_assets_of_the_account)
                        )
                    )
                    items.add(
                        Explain(
                            Explain.Str(R.string.common_daily_pl),
                            Explain.Str(R.string.common_daily_pltodays_realized_pltodays_floating)
                        )
                    )

                    // When position P/L is supported, a combined holding P/L entry is added, and
                    // the unrealized and realized entries depend on the cost algorithm. Otherwise
                    // a single unrealized entry carrying the disclaimer line is used.
                    if (PositionSettingsModel.isPositionPnlSupported()) {
                        items.add(
                            Explain(
                                Explain.Str(R.string.common_pl_5),
                                Explain.Str(R.string.common_total_pampl_of_holding_stocks)
                            )
                        )
                        // The cost algorithm is requested for the SEC segment. Since SEC is not
                        // FUT, getUnrealPnlExplain and getRealPnlExplain return the avg_securities
                        // texts for AVERAGE and the fifo_securities texts for every other cost
                        // type.
                        val pnlAlgo: PositionCostType = PositionSettingsModel.getCostAlgo(SegType.SEC)
                        // If the algorithm reports unsupportedUnrealPnl, both the unrealized and
                        // the realized entries are left out, and only the combined P/L entry
                        // remains.
                        if (!pnlAlgo.unsupportedUnrealPnl()) {
                            items.add(
                                Explain(
                                    Explain.Str(R.string.mobile_comm_common_unrealized_pl),
                                    Explain.Str(pnlAlgo.getUnrealPnlExplain(SegType.SEC))
                                )
                            )
                            items.add(
                                Explain(
                                    Explain.Str(R.string.mobile_comm_common_realized_pl),
                                    Explain.Str(pnlAlgo.getRealPnlExplain(SegType.SEC))
                                )
                            )
                        }
                    } else {
                        // appendDisclaimerString puts the small-font disclaimer line beneath this
                        // description.
                        items.add(
                            Explain(
                                Explain.Str(R.string.mobile_comm_common_unrealized_pl),
                                appendDisclaimerString(Explain.Str(R.string.common_unrealized_profit_and_loss_of))
                            )
                        )
                    }
                    items.add(
                        Explain(
                            Explain.Str(R.string.common_total_securities_value),
                            Explain.Str(R.string.common_the_sum_of_the_absolute)
                        )
                    )
                    // Two independent flags make the choice here. isUsingFdOrNd picks the plain or
                    // the estimated cash-balance label, and isOfficialNoFdOrNdAsset picks between
                    // the two cash-in-cash-account descriptions, so all four pairings can occur.
                    items.add(
                        Explain(
                            Explain.Str(if (TigerAccountModel.isUsingFdOrNd()) R.string.common_cash_balance else R.string.mobile_comm_common_est_cash_balance),
                            Explain.Str(
                                if (isOfficialNoFdOrNdAsset) R.string.common_total_cash_in_cash_account_3
                                else R.string.common_total_cash_in_cash_account
                            )
                        )
                    )
                    // With isTradeUp set on an isMarsco account, the available-funds-for-trading
                    // entry takes the place of the buying-power entry. Exactly one of the two is
                    // added.
                    if (KernelService.getAndroidService()
                            .isTradeUp && AccountKernelModel.isMarsco()
                    ) {
                        items.add(
                            Explain(
                                Explain.Str(R.string.common_available_funds_for_trading),
                                Explain.Str(R.string.common_available_funds_for_trading_represents)
                            )
                        )
                    } else {
                        items.add(
                            Explain(
                                Explain.Str(R.string.common_buying_power),
                                Explain.Str(R.string.mobile_comm_common_buying_power_explain)
                            )
                        )
                    }

                    items.add(
                        Explain(
                            Explain.Str(R.string.common_frozen_funds),
                            Explain.Str(R.string.common_locked_funds_refer_to_unavailable)
                        )
                    )
                    // Funds in transit appears only when the current license equals "TBHK", the
                    // trade service's own isUsingOmnibus flag is set, and isTradeUp is false. This
                    // omnibus flag comes from KernelService and is read separately from the
                    // ElmeRioModel check that chose this branch.
                    if ("TBHK" == KernelService.getTradeService()
                            .currentLicense && KernelService.getTradeService().isUsingOmnibus && !KernelService.getAndroidService().isTradeUp
                    ) {
                        items.add(
                            Explain(
                                Explain.Str(R.string.mobile_comm_common_funds_in_transit),
                                Explain.Str(R.string.mobile_comm_common_funds_in_transit_explain)
                            )
                        )
                    }
                    // When isTradeUp is set, three more entries follow in this order: instant
                    // funding, GFV status and settled cash.
                    if (KernelService.getAndroidService().isTradeUp) {
                        items.add(
                            Explain(
                                Explain.Str(R.string.common_instant_funding),
                                Explain.Str(R.string.common_each_ach_deposit_takes_approximately)
                            )
                        )
                        items.add(
                            Explain(
                                Explain.Str(R.string.common_gfv_status),
                                Explain.Str(R.string.common_a_gfv_good_faith_violation_1)
                            )
                        )
                        items.add(
                            Explain(
                                Explain.Str(R.string.common_settled_cash),
                                Explain.Str(R.string.common_settled_cash_is_the_term)
                            )
                        )
                    }
                } else {
                    // Cash accounts outside omnibus or virtual mode get a short core list. Only
                    // the daily P/L entry, the cash-balance text and the frozen-funds entry vary
                    // with isTradeUp.
                    items.add(
                        Explain(
                            Explain.Str(R.string.common_total_assets_2),
                            Explain.Str(R.string.common_total_assets_cash_balance)
                        )
                    )
                    items.add(
                        Explain(
                            Explain.Str(R.string.mobile_comm_common_unrealized_pl),
                            Explain.Str(R.string.common_unrealized_pl_explain)
                        )
                    )
                    // When isTradeUp is set, a daily P/L entry is added and the cash-balance
                    // description changes. Otherwise this branch has no daily P/L entry at all.
                    if (KernelService.getAndroidService().isTradeUp) {
                        items.add(
                            Explain(
                                Explain.Str(R.string.common_daily_pl),
                                Explain.Str(R.string.common_daily_pampl_is_the_profit)
                            )
                        )
                        items.add(
                            Explain(
                                Explain.Str(R.string.common_cash_balance),
                                Explain.Str(R.string.common_cash_amount_is_the_sum)
                            )
                        )
                    } else {
                        items.add(
                            Explain(
                                Explain.Str(R.string.common_cash_balance),
                                Explain.Str(R.string.common_equal_to_the_sum_of)
                            )
                        )
                    }
                    items.add(
                        Explain(
                            Explain.Str(R.string.common_total_securities_value),
                            Explain.Str(R.string.common_sum_of_absolute_value_of)
                        )
                    )
                    items.add(
                        Explain(
                            Explain.Str(R.string.common_available_cash),
                            Explain.Str(R.string.common_available_funds_for_trading_represents_1)
                        )
                    )
                    // Frozen funds is shown only when isTradeUp is false, the reverse of the daily
                    // P/L rule above.
                    if (!KernelService.getAndroidService().isTradeUp) {
                        items.add(
                            Explain(
                                Explain.Str(R.string.common_frozen_funds),
                                Explain.Str(R.string.common_locked_funds_refer_to_unavailable)
                            )
                        )
                    }
                }
            } else { //保证金账户
                // Margin accounts in omnibus or virtual mode. Besides the P/L entries, this branch
                // adds available funds, max buying power, leverage and T-trading left.
                if (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()) { //大众客户(NonIB)
                    // The total-assets description is passed to popupRemarkSpannable together with
                    // textNetLiquidationMap. Unlike most entries, its body is not a plain
                    // Explain.Str.
                    items.add(
                        Explain(
                            Explain.Str(R.string.mobile_comm_common_est_total_assets_of_security),
                            RemarkPopupWindow.popupRemarkSpannable(
                                Explain.Str(R.string.common_total_assets_are_the_sum),
                                PrimeMarginExplainComments.textNetLiquidationMap()
                            )
                        )
                    )
                    items.add(
                        Explain(
                            Explain.Str(R.string.common_daily_pl),
                            Explain.Str(R.string.common_daily_pltodays_realized_pltodays_floating)
                        )
                    )

                    if (PositionSettingsModel.isPositionPnlSupported()) {
                        items.add(
                            Explain(
                                Explain.Str(R.string.common_pl_5),
                                Explain.Str(R.string.common_total_pampl_of_holding_stocks)
                            )
                        )
                        val pnlAlgo: PositionCostType = PositionSettingsModel.getCostAlgo(SegType.SEC)
                        if (!pnlAlgo.unsupportedUnrealPnl()) {
                            items.add(
                                Explain(
                                    Explain.Str(R.string.mobile_comm_common_unrealized_pl),
                                    Explain.Str(pnlAlgo.getUnrealPnlExplain(SegType.SEC))
                                )
                            )
                            items.add(
                                Explain(
                                    Explain.Str(R.string.mobile_comm_common_realized_pl),
                                    Explain.Str(pnlAlgo.getRealPnlExplain(SegType.SEC))
                                )
                            )
                        }
                    } else {
                        items.add(
                            Explain(
                                Explain.Str(R.string.mobile_comm_common_unrealized_pl),
                                appendDisclaimerString(Explain.Str(R.string.common_unrealized_profit_and_loss_of))
                            )
                        )
                    }
                    items.add(
                        Explain(
                            Explain.Str(R.string.common_total_securities_value),
                            Explain.Str(R.string.common_the_total_value_of_securities_1)
                        )
                    )
                    // Here isUsingFdOrNd drives both the label and the description. A plain cash
                    // balance always pairs with the cash_amount text, and an estimated balance
                    // always pairs with the est_cash_balance text.
                    items.add(
                        Explain(
                            Explain.Str(if (TigerAccountModel.isUsingFdOrNd()) R.string.common_cash_balance else R.string.mobile_comm_common_est_cash_balance),
                            Explain.Str(if (TigerAccountModel.isUsingFdOrNd()) R.string.common_cash_amount_is_the_sum else R.string.mobile_comm_common_est_cash_balance_explain)
                        )
                    )

                    items.add(
                        Explain(
                            Explain.Str(R.string.common_frozen_funds),
                            Explain.Str(R.string.common_locked_funds_refer_to_unavailable)
                        )
                    )
                    // Instant funding requires ElmeRioModel.isUsingOmnibus itself. A virtual
                    // margin account never gets this entry, even when isTradeUp is set.
                    if (KernelService.getAndroidService().isTradeUp && ElmeRioModel.isUsingOmnibus()) { //NonIB
                        items.add(
                            Explain(
                                Explain.Str(R.string.common_instant_funding),
                                Explain.Str(R.string.common_each_ach_deposit_takes_approximately)
                            )
                        )
                    }

                    // isOfficialNoFdOrNdAsset chooses the description both for this entry and for
                    // the max buying power entry that follows.
                    items.add(
                        Explain(
                            Explain.Str(R.string.common_avl_funds),
                            Explain.Str(if (isOfficialNoFdOrNdAsset) R.string.common_available_funds_are_used_to_1 else R.string.common_available_funds_are_used_to_2)
                        )
                    )

                    //最大购买力
                    items.add(
                        Explain(
                            Explain.Str(R.string.common_max_bp_1),
                            Explain.Str(if (isOfficialNoFdOrNdAsset) R.string.mobile_comm_common_max_bp_explain else R.string.common_maximum_buying_power_is_the)
                        )
                    )

                    // Uses the same license, omnibus and isTradeUp test as the cash branch.
                    if ("TBHK" == KernelService.getTradeService()
                            .currentLicense && KernelService.getTradeService().isUsingOmnibus && !KernelService.getAndroidService().isTradeUp
                    ) { //NonIB
                        items.add(
                            Explain(
                                Explain.Str(R.string.mobile_comm_common_funds_in_transit),
                                Explain.Str(R.string.mobile_comm_common_funds_in_transit_explain)
                            )
                        )
                    }

                    // Two tests pick the leverage text. isTBHK chooses the TBHK-specific pair, and
                    // hasOmnibusFundAsset chooses within the pair. Example: isTBHK false with a
                    // fund asset present gives common_leverage_is_an_important_indicator_1.
                    items.add(
                        Explain(
                            Explain.Str(R.string.common_leverage),
                            Explain.Str(
                                if (TigerAccountModel.isTBHK()) {
                                    // These resources come from base.stock.trade.ui.R. They are
                                    // written fully qualified because the file's imported R is
                                    // base.stock.tiger.trade.R.
                                    if (ElmeRioDataModel.hasOmnibusFundAsset()) base.stock.trade.ui.R.string.mobile_comm_common_mobile_comm_common_leverage_explain_fund_opened_tbhk else base.stock.trade.ui.R.string.mobile_comm_common_mobile_comm_common_leverage_explain_fund_no_open_tbhk
                                } else {
                                    if (ElmeRioDataModel.hasOmnibusFundAsset()) base.stock.trade.ui.R.string.common_leverage_is_an_important_indicator_1 else base.stock.trade.ui.R.string.common_leverage_is_an_important_indicator_2
                                }
                            )
                        )
                    )

                    items.add(
                        Explain(
                            Explain.Str(R.string.common_t_trading_left),
                            Explain.Str(R.string.common_t_trading_left_indicates_the)
                        )
                    )

                } else {
                    // Margin accounts outside omnibus or virtual mode get a fixed list of ten
                    // entries with no conditions. Only the daily P/L text carries the disclaimer.
                    items.add(
                        Explain(
                            Explain.Str(R.string.common_total_assets_2),
                            Explain.Str(R.string.common_total_assets_cash_balance)
                        )
                    )
                    items.add(
                        Explain(
                            Explain.Str(R.string.mobile_comm_common_unrealized_pl),
                            Explain.Str(R.string.common_unrealized_pl_explain)
                        )
                    )
                    items.add(
                        Explain(
                            Explain.Str(R.string.common_cash_balance),
                            Explain.Str(R.string.common_equal_to_the_sum_of)
                        )
                    )
                    items.add(
                        Explain(
                            Explain.Str(R.string.common_daily_pl),
                            appendDisclaimerString(Explain.Str(R.string.common_todays_realized_pampl_todays))
                        )
                    )
                    items.add(
                        Explain(
                            Explain.Str(R.string.common_t_trading_left),
                            Explain.Str(R.string.common_ttrading_also_known_as_intraday_1)
                        )
                    )
                    items.add(
                        Explain(
                            Explain.Str(R.string.common_buying_power),
                            Explain.Str(R.string.common_purchasing_power_is_the_estimated)
                        )
                    )
                    items.add(
                        Explain(
                            Explain.Str(R.string.common_total_securities_value),
                            Explain.Str(R.string.common_sum_of_absolute_value_of)
                        )
                    )
                    items.add(
                        Explain(
                            Explain.Str(R.string.common_leverage),
                            Explain.Str(R.string.common_equals_to_the_total_value)
                        )
                    )
                    items.add(
                        Explain(
                            Explain.Str(R.string.common_margin_requirements),
                            Explain.Str(R.string.common_margin_requirements_for_margin_trading)
                        )
                    )
                    items.add(
                        Explain(
                            Explain.Str(R.string.common_avl_funds),
                            Explain.Str(R.string.common_estimated_amounts_of_available_funds)
                        )
                    )
                }
            }
            // The return type is the read-only List, but the object is the ArrayList built during
            // this read.
            return items
        }

    /**
     * Returns the text, a newline and then the disclaimer string. trimIndent removes the raw
     * string's blank first and last lines and its shared indentation. This leaves two lines only
     * when neither part contains a line break of its own.
     */
    fun appendDisclaimerString(text: String): SpannableStringBuilder {
        // The disclaimer is kept in a local variable so that its length can locate the span after
        // the whole string is built.
        val disclaimerString = Explain.Str(R.string.common_the_number_is_for)
        // Example: text "AB" and disclaimer "XYZ" give "AB\nXYZ" of length 6, so the span covers
        // indices 3 to 6, the whole last line. AbsoluteSizeSpan(12, true) sizes that line at 12
        // density-independent pixels. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either
        // edge from taking that size.
        val sb = SpannableStringBuilder("""
        $text
        $disclaimerString
        """.trimIndent())
        // The disclaimer is the last line; show it in a smaller font
        sb.setSpan(
            AbsoluteSizeSpan(12, true),
            sb.length - disclaimerString.length,
            sb.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return sb
    }
}
