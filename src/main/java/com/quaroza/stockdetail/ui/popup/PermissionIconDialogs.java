/*
 * Builds and shows the explanation dialogs opened from permission and status icons on the stock
 * detail screen. showQuoteTipsDialog inflates one layout and fills its title, body, images and
 * buttons from two inputs: which icon was tapped and the contract's market. It reads account
 * limits from AccountKernelModel and account type from the trade service. Its buttons either
 * dismiss, re-activate the current device, or open the market fee page. showFinancingTips fills a
 * margin and shorting table from ContractInfo, and showFractionalShareTips shows a text dialog
 * with a tappable help link; each method shows its own dialog and returns nothing.
 */
package com.quaroza.stockdetail.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.stock.data.config.UriConfigs;
import base.stock.tools.ResourceUtil;
import base.stock.tools.ViewUtilKt;
import base.stock.tools.view.TextViewUtil;
import base.stock.tools.view.ViewUtil;
import base.stock.widget.dialog.CommonDialog;
import base.stock.widget.dialog.CommonDialogButton;
import base.stock.widget.dialog.CustomDialog;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.QuoteApi;
import com.quaroza.kernel.api.WebApi;
import com.quaroza.kernel.data.ContractInfo;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.oauth.AccountStatusModel;
import com.quaroza.kernel.utils.AppBehaviorPropes;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.quote.model.QuoteModel;
import com.quaroza.stock.ui.richText.LinkClickSpan;
import com.quaroza.stock.ui.widget.LeftRightTextView;
import com.quaroza.stockdetail.R;

import java.util.Collections;

public class PermissionIconDialogs {

    /**
     * Dispatches on the view id of the tapped icon. An id matching none of the four cases still
     * reaches the final show call, so that dialog has only the layout's defaults, with the body
     * visible only for CN contracts.
     */
    public static void showQuoteTipsDialog(@NonNull Context context, @IdRes int qtLevelIconId, @NonNull IBContract contract, @Nullable StockMarket market, @Nullable ContractInfo contractInfo) {
        if (contract == null) return;
        final CustomDialog dialog = new CustomDialog(context, R.layout.dialog_market_fee_desc, true, 0);
        View rootView = dialog.getRootView();
        TextView textUkLv1Tips = rootView.findViewById(R.id.text_uk_stock_lv1_tips);
        View layoutDisclaimer = rootView.findViewById(R.id.layout_us_market_data_disclaimer);
        TextView textUSDisclaimer = rootView.findViewById(R.id.text_us_market_data_disclaimer);
        TextView textUSDisclaimerAgree = rootView.findViewById(R.id.text_us_market_data_disclaimer_agree);

        ImageView imageQuoteLevel = rootView.findViewById(R.id.image_quote_level);
        TextView textDialogTitle = rootView.findViewById(R.id.text_dialog_title);
        TextView textDialogContent = rootView.findViewById(R.id.text_dialog_content);
        ImageView imageQuoteTable = rootView.findViewById(R.id.image_quote_table);
        LinearLayout layoutQuoteStatus = rootView.findViewById(R.id.layout_quote_status);
        TextView textQuoteRemainDays = rootView.findViewById(R.id.text_quote_remain_days);
        CommonDialogButton layoutBtn = rootView.findViewById(R.id.layout_btn);
        TextView tvHkLv1LocationTips = rootView.findViewById(R.id.text_hk_stock_lv2_location_tips);
        // Sets the default body visibility: shown for CN contracts, hidden otherwise. Most
        // branches below then force it visible.
        ViewUtil.setVisibleOrGone(textDialogContent, contract.isCn());

        // Plain unable-to-trade notice with fixed title and text, the same whatever the contract.
        if (qtLevelIconId == R.id.iv_icon) { //无权交易
            textDialogContent.setVisibility(View.VISIBLE);
            textDialogTitle.setText(R.string.common_unable_to_trade);
            textDialogContent.setText(ResourceUtil.getString(R.string.common_tiger_trade_does_not_support));

        } else if (qtLevelIconId == R.id.imv_trade_status) {  //交易区
            textDialogContent.setVisibility(View.VISIBLE);
            // The checks run in priority order: not tradeable, then close-only, then an option not
            // shortable in omnibus, then CN. For example, a close-only option that is also not
            // shortable shows the close-only text. If none holds, the title and the now-visible
            // body keep the layout's values.
            if (!contractInfo.getTradeable()) {
                textDialogTitle.setText(R.string.common_unable_to_trade);
                textDialogContent.setText(ResourceUtil.getString(R.string.common_tiger_trade_does_not_support));
            } else if (contractInfo.getCloseOnly()) {
                textDialogTitle.setText(R.string.common_closed_only);
                textDialogContent.setText(ResourceUtil.getString(R.string.common_stock_position_can_only_be));
            } else if (contract.isOption() && !contractInfo.isShortableInOmnibus()) {
                textDialogTitle.setText(R.string.common_not_shortable);
                // The contract symbol is prefixed to the not-shortable sentence, separated by one
                // space.
                textDialogContent.setText(contract.getSymbol() + " " + ResourceUtil.getString(R.string.common_the_prime_account_does_not));
            } else if (contract.isCn()) {
                textDialogTitle.setText(R.string.common_available_for_trading);
                textDialogContent.setText(R.string.common_according_to_hkex_tradable_stock_1);
            }

        } else if (qtLevelIconId == R.id.image_stock_detail_shortable) { //可做空
            textDialogContent.setVisibility(View.VISIBLE);
            // Both omnibus and virtual accounts get the not-shortable text. Only other accounts
            // see the short-risk reminder with the symbol filled into the string.
            if (KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual()) {
                textDialogTitle.setText(R.string.common_not_shortable);
                textDialogContent.setText(contract.getSymbol() + " " + ResourceUtil.getString(R.string.common_the_prime_account_does_not));
            } else {
                textDialogTitle.setText(R.string.common_short_risk_reminder);
                textDialogContent.setText(ResourceUtil.getString(R.string.common_currently_it_is_difficult_to, contract.getSymbol()));
            }

        } else if (qtLevelIconId == R.id.image_stock_detail_market_status) { //行情权限

            // Market-data permission icon. The contract type picks one branch in this order:
            // future, HK, US, CN (only when market is non-null), AU, SI, crypto. A contract
            // matching none keeps the layout defaults.
            if (contract.isFuture()) {
                // Only a limited futures Lv1 session gets the switch-device prompt. Otherwise this
                // branch sets no text or buttons.
                if (AccountKernelModel.isFutureQuoteLv1Limited(contract)) {
                    textDialogTitle.setVisibility(View.VISIBLE);
                    textDialogTitle.setText(R.string.common_whether_to_switch_app_to);
                    textDialogContent.setText(R.string.common_you_are_currently_logged_in_1);
                    textDialogContent.setVisibility(View.VISIBLE);

                    // The negative button only dismisses. The positive button dismisses and then
                    // may activate the current device.
                    layoutBtn.setNegativeText(R.string.common_not_now_1);
                    layoutBtn.setPositiveText(ResourceUtil.getString(R.string.common_confirm_to_change));
                    layoutBtn.getNegativeButton().setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    layoutBtn.getPositiveButton().setOnClickListener(v -> {
                        dialog.dismiss();
                        // The limit is read again at click time, so a limit that has cleared while
                        // the dialog was open leads only to a dismiss.
                        if (AccountKernelModel.isFutureQuoteLv1Limited(contract)) {
                            AccountStatusModel.activateCurrentDevice();
                        }
                    });
                }

            } else if (contract.isHk()) {//港股
                // The HK option limit is checked before the Lv2 downgrade, so an account with both
                // sees only the switch prompt.
                if (AccountKernelModel.getInstance().isHkOptionLimited()) {
                    //权限变更提示
                    textDialogTitle.setText(R.string.common_whether_to_switch_app_to);
                    textDialogContent.setText(R.string.common_you_are_currently_logged_in_5);
                    textDialogContent.setVisibility(View.VISIBLE);
                    layoutBtn.setNegativeText(R.string.common_not_now_1);
                    layoutBtn.getNegativeButton().setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    layoutBtn.setPositiveText(ResourceUtil.getString(R.string.common_confirm_to_change));

                } else if (AccountKernelModel.isHkQuoteLv2Down()) {
                    //Lv2 Quote is no longer available
                    textDialogTitle.setText(R.string.common_level_quotes_are_only_available);
                    // The Lv2 downgrade message sets no button text of its own. The shared
                    // positive action below still applies to it.
                    textDialogContent.setText(R.string.common_tipsif_you_cannot_see_level);
                    textDialogContent.setVisibility(View.VISIBLE);
                }

                // This action is installed for every HK contract, whichever message was shown. At
                // click time it activates the device if HK options are still limited. Otherwise it
                // opens the market fee page through startInnerBrowserForResult, passing 5.
                layoutBtn.getPositiveButton().setOnClickListener(v -> {
                    dialog.dismiss();
                    if (AccountKernelModel.getInstance().isHkOptionLimited()) {
                        AccountStatusModel.activateCurrentDevice();
                    } else {
                        String link = UriConfigs.appendParams(WebApi.URL_MARKET_BUY_FEE_DESC, "Popup", "Quote");
                        Navigations.startInnerBrowserForResult(ViewUtilKt.contextToActivity(context), link, 5);
                    }
                });

            } else if (contract.isUs()) { // 美股
                // Looked up from QuoteModel by contract key. When no detail is found, a non-option
                // contract skips the OTC branch and falls to the plain-stock branch.
                StockDetail stockDetail = QuoteModel.getStockDetail(contract.getKey());
                if (contract.isOption()) {
                    // Options prompt on either the general US limit or the options Lv2 limit.
                    // Non-OTC stocks below use the US Lv2 limit instead.
                    if (AccountKernelModel.isUSQuoteLimited() || AccountKernelModel.isOptionQuoteLv2Limited()) {
                        textDialogTitle.setVisibility(View.VISIBLE);
                        textDialogTitle.setText(R.string.common_whether_to_switch_app_to);
                        textDialogContent.setText(R.string.common_you_are_currently_logged_in_1);
                        textDialogContent.setVisibility(View.VISIBLE);
                        layoutBtn.setNegativeText(R.string.common_not_now_1);
                        layoutBtn.getNegativeButton().setOnClickListener(v -> {
                            dialog.dismiss();
                        });
                        layoutBtn.setPositiveText(ResourceUtil.getString(R.string.common_confirm_to_change));
                    }
                } else if (stockDetail != null && stockDetail.isOTC()) { //OTC
                    //status change
                    if (AccountKernelModel.isUSQuoteLimited()) {
                        // OTC stocks prompt only on the general US limit, not on any Lv2 limit.
                        textDialogTitle.setVisibility(View.VISIBLE);
                        textDialogTitle.setText(R.string.common_whether_to_switch_app_to);
                        textDialogContent.setText(R.string.common_you_are_currently_logged_in_1);
                        textDialogContent.setVisibility(View.VISIBLE);
                        layoutBtn.setNegativeText(R.string.common_not_now_1);
                        layoutBtn.getNegativeButton().setOnClickListener(v -> {
                            dialog.dismiss();
                        });
                        layoutBtn.setPositiveText(ResourceUtil.getString(R.string.common_confirm_to_change));
                    }
                    //otc disclaimer
                    layoutDisclaimer.setVisibility(View.VISIBLE);
                    // The OTC usage disclaimer is shown for every OTC stock, prompt or not. Its
                    // link opens the OTC quote agreement page.
                    ViewUtil.addLink(textUSDisclaimer, R.string.common_otc_quote_usage_statement, R.string.common_otc_quote_usage_statement, true, R.color.text_link2, (url, text) ->
                            Navigations.startInnerBrowser(context, QuoteApi.API_OTC_QUOTE_AGREEMENT)
                    );
                } else {
                    // Plain US stocks prompt when either the general US limit or the US Lv2 limit
                    // is set.
                    if (AccountKernelModel.isUSQuoteLimited() || AccountKernelModel.isUSQuoteLv2Limited()) {
                        textDialogTitle.setVisibility(View.VISIBLE);
                        textDialogTitle.setText(R.string.common_whether_to_switch_app_to);
                        textDialogContent.setText(R.string.common_you_are_currently_logged_in_1);
                        textDialogContent.setVisibility(View.VISIBLE);
                        layoutBtn.setNegativeText(R.string.common_not_now_1);
                        layoutBtn.getNegativeButton().setOnClickListener(v -> {
                            dialog.dismiss();
                        });
                        layoutBtn.setPositiveText(ResourceUtil.getString(R.string.common_confirm_to_change));
                    }
                }

                // One positive action serves all US cases. It tests the union of three limits at
                // click time, so a limit that did not raise the prompt can still trigger
                // activation. For example, an OTC stock under only the US Lv2 limit shows no
                // prompt, yet clicking activates the device. With no limit set, the button opens
                // the market fee page instead.
                layoutBtn.getPositiveButton().setOnClickListener(v -> {
                    dialog.dismiss();
                    if (AccountKernelModel.isUSQuoteLimited() || AccountKernelModel.isUSQuoteLv2Limited() || AccountKernelModel.isOptionQuoteLv2Limited()) {
                        AccountStatusModel.activateCurrentDevice();
                    } else {
                        String link = UriConfigs.appendParams(WebApi.URL_MARKET_BUY_FEE_DESC, "Popup", "Quote");
                        Navigations.startInnerBrowserForResult(ViewUtilKt.contextToActivity(context), link, 5);
                    }
                });


            } else if (contract.isCn() && market != null) {
                // The virtual account is checked first. Then buy-and-sell and close-only are
                // checked for this market and contract info, and anything else counts as
                // untradeable.
                if (KernelService.getTradeService().isUsingVirtual()) {
                    textDialogTitle.setText(R.string.common_unable_to_trade);
                    textDialogContent.setText(R.string.common_tigers_demo_account_does_not);
                } else if (KernelService.getTradeService().isCurrentAccountCnBuySell(market, contractInfo)) {
                    textDialogTitle.setText(R.string.common_available_for_trading);
                    textDialogContent.setText(R.string.common_according_to_hkex_tradable_stock_1);
                } else if (KernelService.getTradeService().isCurrentAccountCnOnlyClose(market, contractInfo)) {
                    textDialogTitle.setText(R.string.common_sellable);
                    textDialogContent.setText(R.string.common_according_to_hkex_stock_position);
                } else {
                    textDialogTitle.setText(R.string.common_unable_to_trade);
                    textDialogContent.setText(R.string.common_according_to_the_data_released);
                }

            } else if (contract.isAu()) {//澳股
                // AU uses its own refreshing-session text rather than the logged-in text used by
                // the other markets.
                if (AccountKernelModel.isAuLv2Limited()) {
                    //权限变更
                    textDialogTitle.setVisibility(View.VISIBLE);
                    textDialogTitle.setText(R.string.common_whether_to_switch_app_to);
                    textDialogContent.setText(R.string.common_you_are_currently_refreshing_the);
                    textDialogContent.setVisibility(View.VISIBLE);
                    layoutBtn.setNegativeText(R.string.common_not_now_1);
                    layoutBtn.setPositiveText(ResourceUtil.getString(R.string.common_confirm_to_change));
                    layoutBtn.getNegativeButton().setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    layoutBtn.getPositiveButton().setOnClickListener(v -> {
                        dialog.dismiss();
                        // Re-checked when clicked. If the limit has cleared, the button only
                        // dismisses.
                        if (AccountKernelModel.getInstance().isAuLv2Limited()) {
                            AccountStatusModel.activateCurrentDevice();
                        }
                    });
                }

            } else if (contract.isSi()) {//新加坡
                if (AccountKernelModel.isSiQuoteLv2Limited()) {
                    textDialogTitle.setVisibility(View.VISIBLE);
                    textDialogTitle.setText(R.string.common_whether_to_switch_app_to);
                    textDialogContent.setText(R.string.common_you_are_currently_logged_in_1);
                    textDialogContent.setVisibility(View.VISIBLE);

                    layoutBtn.setNegativeText(R.string.common_not_now_1);
                    layoutBtn.setPositiveText(ResourceUtil.getString(R.string.common_confirm_to_change));
                    layoutBtn.getNegativeButton().setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    // Unlike the other markets, SI activates the device without re-checking the
                    // limit at click time.
                    layoutBtn.getPositiveButton().setOnClickListener(v -> {
                        dialog.dismiss();
                        AccountStatusModel.activateCurrentDevice();
                    });
                }

            } else if (contract.isDigiccy()) { // 数字货币
                // Crypto shows a level badge, a title and a comparison image. It picks the Lv2 or
                // Lv1 set of all three from the account's crypto quote level.
                imageQuoteLevel.setVisibility(View.VISIBLE);
                textDialogTitle.setVisibility(View.VISIBLE);
                imageQuoteTable.setVisibility(View.VISIBLE);
                if (AccountKernelModel.getInstance().isDigiccyQuoteLv2()) {
                    imageQuoteLevel.setImageResource(R.drawable.ic_quote_level2);
                    textDialogTitle.setText(R.string.common_cryptos_level_1);
                    imageQuoteTable.setImageResource(R.drawable.ic_quote_digiccy_level_2);
                } else {
                    imageQuoteLevel.setImageResource(R.drawable.ic_quote_level1);
                    textDialogTitle.setText(R.string.common_cryptos_level);
                    imageQuoteTable.setImageResource(R.drawable.ic_quote_digiccy_level_1);
                }
            }

            // Tourist mode hides the button row. This runs after every market branch, so it
            // overrides any buttons set up above, but it applies only to the market-data icon.
            if (AccountKernelModel.getInstance().isTouristMode()) {
                ViewUtil.setVisibleOrGone(layoutBtn, false);
            }
        }

        // Reached for every icon id, including ids that no branch handled.
        ViewUtil.showDialog(context, dialog);
    }

    /**
     * Fills the margin and shorting table for the current trading account. Returns without showing
     * anything when contractInfo is null.
     */
    public static void showFinancingTips(@NonNull Activity activity, @NonNull IBContract stockDetail, @NonNull ContractInfo contractInfo, boolean isOnlyLong) {
        if (contractInfo == null) return;
        // The default false is never read. The only reads are in the short-side getters of the
        // else branch, which assign it first.
        boolean isOmnibus = false;
        CustomDialog dialog = new CustomDialog(activity, R.layout.dialog_stock_financing, false);
        View rootView = dialog.getRootView();
        TextView title = rootView.findViewById(R.id.tv_financing_title);
        LeftRightTextView textLongInitMargin = rootView.findViewById(R.id.tv_long_init_margin);
        LeftRightTextView textLongMaintenanceMargin = rootView.findViewById(R.id.tv_long_maintenance_margin);
        LeftRightTextView textShortInitMargin = rootView.findViewById(R.id.tv_short_init_margin);
        LeftRightTextView textShortMaintenanceMargin = rootView.findViewById(R.id.tv_short_maintenance_margin);
        LeftRightTextView textShortFeeRate = rootView.findViewById(R.id.tv_fee_rate);
        LeftRightTextView textShortableShares = rootView.findViewById(R.id.tv_shortable_shares);
        TextView textDisclosure = rootView.findViewById(R.id.tv_disclosure);
        // Non-omnibus accounts hide both maintenance rows and relabel the initial rows as plain
        // long and short margin.
        if (!KernelService.getTradeService().isUsingOmnibus()) {
            ViewUtil.setVisibleOrGone(textShortMaintenanceMargin, false);
            ViewUtil.setVisibleOrGone(textLongMaintenanceMargin, false);
            textLongInitMargin.setTextLeft(R.string.common_long_margin);
            textShortInitMargin.setTextLeft(R.string.common_short_margin);
        }
        // Futures then overwrite all four labels with initial and maintenance wording. Rows hidden
        // above stay hidden; only their labels change.
        if (null != stockDetail && stockDetail.isFuture()) {
            textLongInitMargin.setTextLeft(R.string.common_long_initial_margin);
            textLongMaintenanceMargin.setTextLeft(R.string.common_long_maintenance_margin);
            textShortInitMargin.setTextLeft(R.string.common_short_initial_margin);
            textShortMaintenanceMargin.setTextLeft(R.string.common_short_maintenance_margin);
        }
        // Tapping the title opens the index explanation page with argument 12.
        title.setOnClickListener(v -> Navigations.startIndexExplainPage(activity, null, 12));
        // The current trading account's name is formatted into the header line.
        TextViewUtil.setText(rootView.findViewById(R.id.account_name), ResourceUtil.getString(R.string.common_current_account_s,
                KernelService.getTradeService().getAccountName()), false);

        // Long-only contracts get a long-only title and -- in every short-side row.
        if (isOnlyLong) {
            title.setText(R.string.common_long_only);
            textShortInitMargin.setTextRight("--");
            textShortMaintenanceMargin.setTextRight("--");
            textShortFeeRate.setTextRight("--");
            textShortableShares.setTextRight("--");
        } else {
            // Virtual accounts are treated like omnibus for the short-side figures.
            isOmnibus = KernelService.getTradeService().isUsingOmnibus() || KernelService.getTradeService().isUsingVirtual();
            textShortMaintenanceMargin.setTextRight(contractInfo.getShortMarginMaintenanceString(isOmnibus, stockDetail));
            textShortInitMargin.setTextRight(contractInfo.getShortMarginInitString(isOmnibus, stockDetail));
            textShortFeeRate.setTextRight(contractInfo.getFeeRateString(isOmnibus));
            textShortableShares.setTextRight(contractInfo.getShortableString(isOmnibus));
        }

        // Shortable shares are hidden for US stocks whose detail object is a StockDetail with
        // market value below 1,000,000,000. For example, a value of 800,000,000 hides the row,
        // while 1,500,000,000 keeps it. Other contracts always keep the row.
        if (stockDetail != null && stockDetail.isUs() && stockDetail.isStock() && stockDetail instanceof StockDetail) {
            if (((StockDetail) stockDetail).getMarketValue() < 1000000000) {
                textShortableShares.setVisibility(View.GONE);
            }
        }

        // When isTradeUp() returns true the disclosure text is replaced; otherwise the layout's
        // text stays.
        if (KernelService.getAndroidService().isTradeUp()) {
            textDisclosure.setText(R.string.mobile_comm_common_long_and_short);
        }
        // Long-side margins are filled in every case, including long-only, since the long position
        // is always possible.
        textLongInitMargin.setTextRight(contractInfo.getLongMarginInitString(stockDetail));
        textLongMaintenanceMargin.setTextRight(contractInfo.getLongMarginMaintenanceString(stockDetail));

        ViewUtil.showDialog(activity, dialog);
    }

    /**
     * Returns without a dialog when info is null.
     */
    public static void showFractionalShareTips(Activity activity, ContractInfo info) {
        if (info == null) return;
        String nullableDisclosure = ResourceUtil.getString(R.string.common_the_purchase_of_the_stock);
        String description = ResourceUtil.getString(R.string.common_fractional_shares_trading_rules);
        SpannableString ss = new SpannableString(description);
        // The whole description becomes one link. Tapping it opens the fractional-shares help page
        // and records an app-behaviour event with an entrance_type parameter.
        LinkClickSpan sp = new LinkClickSpan(description, ResourceUtil.getColor(R.color.text_link2),
                (view, content) -> {
                    Navigations.startInnerBrowser(view.getContext(), WebApi.getFractionalSharesHelpUrl());
                    TrackUtils.onAppBehavior(new AppBehaviorPropes("行情", "标的详情页", "碎股权限说明弹窗链接_点击")
                            .setParams(Collections.singletonMap("entrance_type", "碎股交易规则")));
                });
        // The span covers the full description, from index 0 to its length.
        ss.setSpan(sp, 0, description.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The disclosure comes first, separated from the linked rules by a blank line.
        SpannableStringBuilder ssb = new SpannableStringBuilder()
                .append(nullableDisclosure).append("\n\n")
                .append(ss);
        ViewUtil.showDialog(new CommonDialog.Builder(activity)
                .setTitle(R.string.common_support_fractional_shares_opening)
                .setContent(ssb)
                .build());
    }

}
