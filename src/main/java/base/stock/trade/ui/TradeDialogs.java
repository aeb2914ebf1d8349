/*
 * Builds and shows the trading module's dialogs and bottom sheets, and chains the pre-trade checks
 * that open them. Every method is static and the class holds no fields. Account state is read from
 * the account and data models, user choices are written to TradePrefs, and decisions are passed on
 * through OnOkCallback, Runnable or listener callbacks. Order placement runs as nested callbacks:
 * permission checks, then verifyTrade, then the order sheet, so a check that stops never calls the
 * next step. Password and chart results arrive as broadcasts whose receivers live until the dialog
 * is dismissed, through registerEventListener.
 */
package base.stock.trade.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.Settings;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import base.stock.consts.Event;
import base.stock.data.ChartPeriod;
import base.stock.data.Currency;
import base.stock.data.ExchangeType;
import base.stock.data.Right;
import base.stock.data.SegType;
import base.stock.data.config.ColorConfigs;
import base.stock.data.config.UriConfigs;
import base.stock.data.contract.Contract;
import base.stock.tiger.trade.TradePrefs;
import base.stock.tiger.trade.data.ExpireFuture;
import base.stock.tiger.trade.data.ForexCurrency;
import base.stock.tiger.trade.data.IAsset;
import base.stock.tiger.trade.data.Repayment;
import base.stock.tiger.trade.model.ExchangeModel;
import base.stock.tiger.trade.model.OddLotModel;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tiger.trade.model.ElmeRioDataModel;
import base.stock.tiger.trade.model.ElmeRioModel;
import base.stock.tiger.trade.utils.PriceDisplayHelper;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.ViewUtilKt;
import base.stock.tools.component.AndroidUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.ChoiceDialogUtil;
import base.stock.tools.view.TextViewUtil;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewUtil;
import base.stock.trade.ui.currecyexchange.RepaymentEnoughFragment;
import base.stock.trade.ui.currecyexchange.RepaymentMethodFragment;
import base.stock.trade.ui.currecyexchange.RepaymentNotEnoughFragment;
import base.stock.trade.ui.dialogs.SixPasswordDialog;
import base.stock.trade.ui.fingerprint.FingerprintUtils;
import base.stock.trade.ui.placeorder.OrderTypeChartDialog;
import base.stock.trade.ui.placeorder.POMultiLegQuoteViewKt;
import base.stock.trade.ui.placeorder.QuickModifyOrderControllerDialogFragment;
import base.stock.trade.ui.placeorder.QuickPlaceFutureOrderControllerDialogFragment;
import base.stock.trade.ui.placeorder.QuickPlaceOrderControllerDialogFragment;
import base.stock.trade.ui.widget.CurrencyExchangePicker;
import base.stock.trade.ui.widget.FundTransferPicker;
import base.stock.trade.ui.widget.NoShowAgainCallback;
import base.stock.trade.ui.widget.PolylineView;
import base.stock.widget.dialog.CommonDialog;
import base.stock.widget.dialog.CustomDialog;

import com.google.android.material.bottomsheet.BaseBottomDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.CustomBottomSheetDialog;
import com.google.gson.reflect.TypeToken;
import com.quaroza.common.ChartDataContainer;
import com.quaroza.common.OmnibusLimitedParam;
import com.quaroza.common.OnOkCallback;
import com.quaroza.common.QuickModifyOrderProvider;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.WebApi;
import com.quaroza.kernel.data.AccountVerification;
import com.quaroza.kernel.data.ContractInfo;
import com.quaroza.kernel.data.ExtraInfo;
import com.quaroza.kernel.data.Holding;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.PriceType;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.account.AccountAbilities;
import com.quaroza.kernel.data.chart.CandleFutureEntry;
import com.quaroza.kernel.data.chart.TimeData;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.data.trade.AdditionalOrderType;
import com.quaroza.kernel.data.trade.OddLotsOrder;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.kernel.data.trade.OrderLeg;
import com.quaroza.kernel.data.trade.OrderOrientation;
import com.quaroza.kernel.data.trade.OrderType;
import com.quaroza.kernel.data.trade.TradeInfo;
import com.quaroza.kernel.model.ConfigModel;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.oauth.OauthPasswordRequest;
import com.quaroza.kernel.oauth.UniversalOauthModel;
import com.quaroza.kernel.retrofit.UIResumedExecutorKt;
import com.quaroza.kernel.ui.MessageBottomSheet;
import com.quaroza.kernel.ui.MessageDialogs;
import com.quaroza.kernel.ui.StockDialogBuilder;
import com.quaroza.kernel.utils.CrashlyticUtil;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.stock.interfaces.UiCallback;
import com.quaroza.stock.interfaces.UiCallbackWithData;
import com.quaroza.stock.navigation.ITradeNavigations;
import com.quaroza.stock.order.OrderNavigations;
import com.quaroza.stock.order.widget.HoldingShareDialog;
import com.quaroza.stock.ui.dialogs.BottomSheetDialogBuilder;
import com.quaroza.stock.ui.dialogs.DrawerDialog;
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable;
import com.quaroza.stock.ui.drawable.TextDrawable;
import com.quaroza.stock.ui.gridpwd.GridPasswordView;
import com.quaroza.stock.ui.richText.VerticalImageSpan;
import com.quaroza.stock.ui.widget.LeftRightLayout;
import com.quaroza.stock.ui.widget.LeftRightTextView;
import com.quaroza.stock.utils.CustomURLSpan;
import com.quaroza.stock.utils.VerifyTradeCompat;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import java8.util.concurrent.CompletableFuture;

import kotlin.Unit;

public class TradeDialogs {


    /**
     * Receives the clicked dialog and the source and destination segments. They are read from
     * FundTransferPicker at the moment the positive button of showFundTransferDialog is pressed,
     * not when the dialog opens.
     */
    public interface FundTransferCallback {
        void onPickType(DialogInterface dialog, SegType fromType, SegType toType);
    }

    /**
     * Receives the clicked dialog, the button index and the ExchangeType selected in
     * CurrencyExchangePicker at the moment the positive button of showExchangeDialog is pressed.
     */
    public interface CurrencyExchangeCallback {
        void onPickType(DialogInterface dialog, int which, ExchangeType exchangeType);
    }

    /**
     * Returns true after handing off to showLimitedAccountTradeDialog, which happens when the
     * contract is region-limited and the warning is not yet hidden. A caller uses true to stop its
     * own flow. A null contract or orientation returns false. For non-future contracts the
     * hand-off sets the hide flag, so the next call returns false.
     */
    public static boolean verifyLimitedAccount(Context context, IBContract contract, OrderOrientation orientation) {
        if (contract == null || orientation == null) return false;
        Holding holding = ElmeRioDataModel.getHolding(contract);
        if (holding != null) {
            // An order that runs against an existing holding passes without the region check. With
            // a position of 100 and an orientation whose sign() is -1, the product is -100, so the
            // method returns false at once.
            if (holding.getPosition() * orientation.sign() < 0) {
                return false;
            }
        }
        if (ElmeRioModel.isRegionLimitedTrade(contract) && !TradePrefs.isHideLimitAccountWarning()) {
            showLimitedAccountTradeDialog(context, contract);
            return true;
        }
        return false;
    }

    /**
     * Builds a message with two tappable phrases, one for currency exchange and one for adding
     * assets. Futures and null contracts get no sheet and leave the hide flag untouched.
     */
    public static void showLimitedAccountTradeDialog(final Context context, IBContract contract) {
        if (contract == null || contract.isFuture()) return;

        List<String> list = new ArrayList<>();
        String currencyExchange = ResourceUtil.getString(R.string.common_currency_conversion);
        String addAssets = ResourceUtil.getString(R.string.common_add_more_assets);
        list.add(currencyExchange);
        list.add(addAssets);
        // The link callback routes by text equality. The entries added to list must therefore be
        // the same localized strings compared inside the lambda, or a tap reaches neither
        // navigation.
        CharSequence message = ViewUtil.addLink(ResourceUtil.getString(R.string.common_since_your_current_assets_are), list, (view, link) -> {
            if (TextUtils.equals(link, currencyExchange)) {
                ITradeNavigations.Companion.startCurrencyExchange(context);
            } else if (TextUtils.equals(link, addAssets)) {
                ITradeNavigations.Companion.startDepositPage(context);
            }
        });

        StockDialogBuilder builder = new StockDialogBuilder();
        builder.setTitle(R.string.common_prompt_1);
        builder.setContent(message);
        builder.setPositiveButton(R.string.common_i_know, null);
        builder.showBottomSheet(context);

        // Set right after the sheet is shown, whatever the user does with it, so
        // verifyLimitedAccount skips the warning from now on.
        TradePrefs.setHideLimitAccountWarning(true);
    }

    /**
     * Shows the odd-lot confirmation and returns the dialog so the caller can hold or dismiss it.
     * The positive button does not place the order directly. It runs VerifyTradeCompat's password
     * check with a TradeInfo built from the order, and only that check's success callback calls
     * OddLotModel.placeOddLotStock.
     */
    public static Dialog showOddLotPlaceConfirm(Activity context, OddLotsOrder oddLot) {
        OrderType orderType = oddLot.getOrderType();
        double price = oddLot.getPrice();

        @SuppressLint("InflateParams") View dialogView = View.inflate(context, R.layout.dialog_odd_lot_place_confirmation, null);

        LeftRightTextView tvStockName = dialogView.findViewById(R.id.text_odd_lot_stock_name);
        LeftRightTextView tvStockCode = dialogView.findViewById(R.id.text_odd_lot_stock_code);
        LeftRightTextView tvStockOperation = dialogView.findViewById(R.id.text_odd_lot_stock_operation);
        LeftRightTextView tvOrderType = dialogView.findViewById(R.id.text_odd_lot_order_type);
        LeftRightTextView tvLimitPrice = dialogView.findViewById(R.id.text_odd_lot_limit_price);
        LeftRightTextView tvStockQuantity = dialogView.findViewById(R.id.text_odd_lot_stock_quantity);

        // An empty name or symbol leaves that row's right text as the layout provides it.
        if (!TextUtils.isEmpty(oddLot.getNameCN())) tvStockName.setTextRight(oddLot.getNameCN());
        if (!TextUtils.isEmpty(oddLot.getSymbol())) tvStockCode.setTextRight(oddLot.getSymbol());
        tvStockOperation.setTextColorRight(ColorConfigs.getColor(-1.0));
        tvOrderType.setTextRight(orderType != null ? orderType.text() : "");
        tvLimitPrice.setTextRight(NumberUtil.formatNumberAsOrigin(price) + " " + oddLot.getCurrency());

        // The order type row hides for a null type and for internal odd-lot types. The limit price
        // row needs a limit type. The price text set above stays in place even when its row ends
        // up hidden.
        ViewUtil.setVisibleOrGone(tvOrderType, orderType != null && !orderType.isOddLotInternal());
        ViewUtil.setVisibleOrGone(tvLimitPrice, orderType != null && orderType.isLimit());

        // Quantity text is filled only for a positive quantity. Zero or negative leaves the
        // layout's default text.
        if (oddLot.getQuantity() > 0) tvStockQuantity.setTextRight(String.valueOf(oddLot.getQuantityWithUnit()));

        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(R.string.common_odd_lot_order);
        builder.setCustomContent(dialogView);

        builder.setNegativeButton("", null);
        builder.setPositiveButton("", (dialog, which) -> VerifyTradeCompat.INSTANCE.verifyTradePwd(context, TradeInfo.INSTANCE.createTradeInfo(oddLot), () -> OddLotModel.placeOddLotStock(oddLot)));

        final CommonDialog dialog = builder.build();
        ViewUtil.showDialog(context, dialog);

        return dialog;
    }

    /**
     * Lists the expiring futures through ExpireFutureAdapter, with list dividers removed. The
     * button only dismisses. Recording that the notice was seen is left to the dismiss listener.
     */
    public static void showExpireNoticeDialog(Context mContext, List<ExpireFuture> data) {

        final CustomDialog mDialog = new CustomDialog(mContext, R.layout.dialog_expire_futures_notice, false);
        View view = mDialog.getRootView();
        ListView listView = view.findViewById(R.id.list_view);
        View btnView = view.findViewById(R.id.button);

        ExpireFutureAdapter adapter = new ExpireFutureAdapter(mContext);
        adapter.setData(data);
        listView.setAdapter(adapter);
        listView.setDivider(null);

        // Any dismissal, including the one from the button below, marks the expiring-futures
        // notice as seen.
        mDialog.setOnDismissListener(dialog -> TradePrefs.setNoticeExpireFutures());

        btnView.setOnClickListener(v -> mDialog.dismiss());

        mDialog.show();
    }

    public static void checkCashLimit(Context mContext, IBContract contract, StockMarket mMarket, ContractInfo contractInfo, Runnable runnable) {
        runnable.run();
    }

    /**
     * Picks one of several insufficient-funds messages by account kind, then makes three phrases
     * tappable. It offers "got it" or "continue". Only continue calls callback.onOK, so the
     * caller's order flow goes on only for that choice. Got it simply closes the dialog.
     */
    public static void showCashAccountInsufficientDialog(final Context context, final OnOkCallback callback) {
        String message = ResourceUtil.getString(R.string.common_you_cant_place_an_order_1);
        // Virtual accounts choose between two messages. The first applies when this is the default
        // virtual account and the "me_margin_account" config entry is not hidden. Otherwise the
        // second applies.
        if (TigerAccountModel.isUsingVirtual()) {
            message = TigerAccountModel.isUsingDefaultVirtual() && !ConfigModel.isHide("me_margin_account")
                    ? ResourceUtil.getString(R.string.common_you_cant_place_an_order_2) :
                    ResourceUtil.getString(R.string.common_you_cant_place_an_order_3);
        } else if (TigerAccountModel.isUsingFdOrNd() && ExchangeModel.isExchangeRatesReady()) {
            // This branch needs exchange rates, checked in the condition above, because net
            // liquidation is converted from the asset's currency to USD. A converted value under
            // 2000, say 1500, swaps in the alternative message. 2000 or more keeps the default
            // message.
            IAsset asset = ElmeRioDataModel.getAssets(false);
            double ndIdleCashBalance = ExchangeModel.exchange(asset.getNetLiquidation(),
                    asset.getCurrency().getName(), Currency.USD.getName());
            if (ndIdleCashBalance < 2000) {
                message = ResourceUtil.getString(R.string.common_you_cant_place_an_order);
            }
        } else {
            // Reached by non-virtual accounts outside FD/ND, and by FD/ND accounts before rates
            // are ready. The message changes only when the margin config entry is hidden.
            if (ConfigModel.isHide("me_margin_account")) {
                message = ResourceUtil.getString(R.string.common_you_cant_place_an_order);
            }
        }

        // Keys are localized phrases that addLink looks for inside message. The handlers attach to
        // whichever of them the chosen message contains.
        Map<String, ViewUtil.OnClickHyperlinkListener> links = new HashMap<>();
        links.put(ResourceUtil.getString(R.string.common_you_cant_place_an_order_param_1),
                (view, url) -> ITradeNavigations.Companion.startCurrencyExchange(context));
        links.put(ResourceUtil.getString(R.string.common_you_cant_place_an_order_param_2),
                (view, url) -> ITradeNavigations.Companion
                        .startDepositPage(context, UriConfigs.appendParams(WebApi.URL_WEB_DEPOSIT, "Popup", "Trade")));

        // The third link branches again at click time. Virtual accounts open the securities asset
        // detail page. Others open the margin link in the in-app browser with the Popup/Trade
        // parameters appended.
        links.put(ResourceUtil.getString(R.string.common_you_cant_place_an_order_param_3), (view, url) -> {
            if (TigerAccountModel.isUsingVirtual()) {
                ITradeNavigations.Companion.startAssetDetailPage(context, false, SegType.SEC, false, true);
            } else {
                Navigations.startInnerBrowser(context,
                        UriConfigs.appendParams(TigerAccountModel.getMarginLink(), "Popup", "Trade"), false, true);
            }
        });
        CharSequence messageSpans = ViewUtil.addLink(message, links);

        new CommonDialog.Builder(context)
                .setTitle(R.string.common_prompt_1)
                .setContent(messageSpans)
                .setNormalWidth(false)
                .setPositiveButton(R.string.mobile_comm_common_got_it, null)
                .setNegativeButton(R.string.common_continue_1, (dialog, which) -> callback.onOK())
                .build().show();
    }

    /**
     * Calls callback.onOK at once, with no dialog, when the user opted out earlier or the license
     * is not NZ. Otherwise the checkbox writes the opt-out preference on every toggle, so
     * unticking it brings the prompt back. The negative button opens currency exchange without
     * continuing. The positive button continues through callback. Each choice is tracked
     * separately.
     */
    public static void showMarginAccountInsufficientDialog(Context context, final OnOkCallback callback){
        if(TradePrefs.getTradeCashInsufficientNotShownMargin()){
            callback.onOK();
            return;
        }
        if (!TigerAccountModel.isLicenseNZ()) {
            // 仅NZ牌照提示
            callback.onOK();
            return;
        }
        new CommonDialog.Builder(context)
                .setContent(R.string.mobile_comm_common_insuff_popup_margin_text)
                .setCheckBoxText(R.string.mobile_comm_common_do_not_remind_again)
                .setCheckBoxChangeListener((buttonView, isChecked) -> {
                    TradePrefs.setTradeCashInsufficientNotShownMargin(isChecked);
                    if (isChecked) {
                        TrackUtils.onActionClick("", "insuff_margin_popup_dontshow", null);
                    }
                })
                .setNegativeButton(R.string.mobile_comm_common_ex_money, (dialogInterface, i) -> {
                    ITradeNavigations.Companion.startCurrencyExchange(context);
                    TrackUtils.onActionClick("", "insuff_margin_popup_exchange", null);
                })
                .setPositiveButton(R.string.mobile_comm_common_preferloan, (dialogInterface, i) -> {
                    callback.onOK();
                    TrackUtils.onActionClick("", "insuff_margin_popup_loan", null);
                })
                .build().show();
    }

    /**
     * Drawer offering a fund transfer with DIGI and SEC passed as the segments, or continuing.
     * Only the continue button calls callback.onOK. The transfer button navigates away without
     * continuing.
     */
    public static void showCashAccountInsufficientDialogDigi(final Context context, final OnOkCallback callback) {
        new DrawerDialog.Builder(context)
                .setContent(ResourceUtil.getString(R.string.mobile_comm_common_current_va_total_equity_is_less))
                .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_fund_transfer),
                        (dialogInterface, i) ->
                                ITradeNavigations.Companion.startFundTransferPage(context, SegType.DIGI, SegType.SEC)
                )
                .setNegativeButton(ResourceUtil.getString(R.string.common_continue_1), ((dialogInterface, i) -> callback.onOK()))
                .show();
    }

    /**
     * Shows a currency-exchange picker and returns the picker itself, so the caller can read or
     * change it while the dialog is open. The account-kind flags from ElmeRioModel are applied to
     * the picker before the default type is selected.
     */
    public static CurrencyExchangePicker showExchangeDialog(Activity context, int positiveId, int negativeId,
                                                            CurrencyExchangeCallback callback, ExchangeType defaultType) {
        @SuppressLint("InflateParams") View dialogView = View.inflate(context, R.layout.dialog_currency_exchange, null);

        CurrencyExchangePicker mPicker = dialogView.findViewById(R.id.ce_Picker);
        mPicker.setTextColor(ResourceUtil.getColor(R.color.dialog_text_primary))
                .setTextSize(ResourceUtil.getDimensionPixelSize(R.dimen.dialog_text_size_middle))
                .setSoundEffectsEnabled(true);
        boolean isOmnibus = ElmeRioModel.isUsingOmnibus();
        boolean isVirtual = ElmeRioModel.isUsingVirtual();
        mPicker.setSupport(isOmnibus, isVirtual);
        mPicker.setExchangePickerValueByType(defaultType);

        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setCustomContent(dialogView).setNormalWidth(false);
        // The exchange type is read when the positive button is clicked, so changes made through
        // the returned picker are seen. A null callback leaves a positive button with no listener
        // of its own.
        if (callback != null) {
            builder.setPositiveButton(positiveId,
                    (DialogInterface dialog, int which) -> callback.onPickType(dialog, which, mPicker.getExchangeType()));
        } else {
            builder.setPositiveButton(positiveId, null);
        }
        builder.setNegativeButton(negativeId, null);
        builder.setCancelable(true);
        CommonDialog mDialog = builder.build();
        ViewUtil.showDialog(context, mDialog);
        return mPicker;
    }

    /**
     * Same shape as showExchangeDialog, for moving funds between segments. The defaults are set on
     * the picker. On a positive click, getTransferType() supplies the pair whose first and second
     * become the callback's from and to segments.
     */
    public static FundTransferPicker showFundTransferDialog(Activity context, SegType defaultFromType,
                                                            SegType defaultToType, int positiveId,
                                                            int negativeId, FundTransferCallback callback) {
        @SuppressLint("InflateParams")
        View dialogView = View.inflate(context, R.layout.dialog_fund_transfer, null);
        FundTransferPicker timePickerView = dialogView.findViewById(R.id.picker);
        timePickerView.setTextColor(ResourceUtil.getColor(R.color.dialog_text_primary))
                .setTextSize(ResourceUtil.getDimensionPixelSize(R.dimen.dialog_text_size_middle))
                .setSoundEffectsEnabled(true);
        timePickerView.setPickerValueBySegType(defaultFromType, defaultToType);

        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setCustomContent(dialogView).setNormalWidth(false);
        if (callback != null) {
            builder.setPositiveButton(positiveId,
                    (DialogInterface dialog, int which) -> {
                        Pair<SegType, SegType> transferType = timePickerView.getTransferType();
                        callback.onPickType(dialog, transferType.first, transferType.second);
                    }
            );
        } else {
            builder.setPositiveButton(positiveId, null);
        }
        builder.setNegativeButton(negativeId, null);
        builder.setCancelable(true);
        CommonDialog mDialog = builder.build();
        ViewUtil.showDialog(context, mDialog);
        return timePickerView;
    }

    /**
     * The positive button tries the security settings screen first. If starting it throws, it
     * falls back to the general settings screen. Both are standard android.provider.Settings
     * actions. The dialog from MessageDialogs is returned.
     */
    public static Dialog showSystemFingerprintSettingDialog(Context context) {
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
            try {
                Navigations.startActivity(context, new Intent(Settings.ACTION_SECURITY_SETTINGS));
            } catch (Exception e) {
                Navigations.startActivity(context, new Intent(Settings.ACTION_SETTINGS));
            }
        };
        return MessageDialogs.showMessage(context, 0, R.string.common_fingerprint_does_not_exist_please, R.string.common_ok_4, R.string.mobile_comm_common_cancel, positiveListener, null);
    }

    /**
     * Renders a currency-exchange summary from amounts the caller has already computed. It only
     * formats them, colours negative post-exchange balances red and picks the ExchangeModel call.
     * fromMoneyText feeds the FD/ND path and fromExchangeBalance feeds the omnibus or virtual
     * path. Both run only after verifyTrade succeeds.
     */
    public static CommonDialog showExchangeConfirm(Activity activity, ExchangeType exchangeType,
                                                   SegType selectSeg, double fromExchangeBalance,
                                                   double fromMoneyText, double toMoneyText,
                                                   double balance, Currency mMainCurrency,
                                                   double fromBalanceText, double balanceText,
                                                   Double mAssetBalance) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        @SuppressLint("InflateParams")
        View view = builder.inflate(R.layout.layout_dialog_exchange_confirmation);

        // The account label joins the current account type's abbreviation and the selected
        // segment's account name with a hyphen. The destination amount below uses
        // RoundingMode.FLOOR while the other amounts use the default rounding, so the amount to
        // receive is never rounded up.
        String account = TigerAccountModel.currentAccountType().getAbbreName() + "-"+ selectSeg.getAccountName();
        ((TextView) view.findViewById(R.id.text_exchange_confirm_1_r)).setText(account);
        ((TextView) view.findViewById(R.id.text_exchange_confirm_2_r)).setText(exchangeType.getConfirmText());
        ((TextView) view.findViewById(R.id.text_exchange_confirm_3_r)).setText(String.format("%s %s", NumberUtil.formatNumber(fromMoneyText, true), exchangeType.getSrcCurrencyName()));
        ((TextView) view.findViewById(R.id.text_dst_currency_r)).setText(String.format("%s %s", NumberUtil.formatNumber(toMoneyText, true, RoundingMode.FLOOR), exchangeType.getDstCurrencyName()));
        ((TextView) view.findViewById(R.id.text_exchange_confirm_4_r)).setText(String.format("%s %s", NumberUtil.formatNumber(balance, true), mMainCurrency.getName()));


        TextView mExchangeConfirm5Info = view.findViewById(R.id.text_exchange_confirm_5_l);
        TextView mExchangeConfirm5Value = view.findViewById(R.id.text_exchange_confirm_5_r);
        TextView mExchangeConfirm6Info = view.findViewById(R.id.text_exchange_confirm_6_l);
        TextView mExchangeConfirm6Value = view.findViewById(R.id.text_exchange_confirm_6_r);
        TextView mExchangeConfirm7Info = view.findViewById(R.id.text_exchange_confirm_7_l);
        TextView mExchangeConfirm7Value = view.findViewById(R.id.text_exchange_confirm_7_r);
        Group mExchangeConfirm7group = view.findViewById(R.id.group_7);

        mExchangeConfirm5Info.setText(ResourceUtil.getString(R.string.common_s_cash_after_exchange, exchangeType.getDstCurrencyDetail()));
        mExchangeConfirm5Value.setText(String.format("%s %s", NumberUtil.formatNumber(balanceText, true), exchangeType.getDstExchangeType()));

        mExchangeConfirm6Info.setText(ResourceUtil.getString(R.string.common_s_cash_after_exchange, exchangeType.getSrcCurrencyDetail()));
        mExchangeConfirm6Value.setText(String.format("%s %s", NumberUtil.formatNumber(fromBalanceText, true), exchangeType.getSrcExchangeType()));

        // A third balance row appears only when all of these hold: the main currency is neither
        // side of the exchange, a main-currency balance was supplied, and the account is FD/ND.
        // The row turns red when that balance is below zero.
        if (!mMainCurrency.isSameName(exchangeType.getSrcCurrency())
                && !mMainCurrency.isSameName(exchangeType.getDstCurrency())
                && mAssetBalance != null && ElmeRioModel.isUsingFdOrNd()) {
            ViewUtil.setVisibleOrGone(mExchangeConfirm7group, true);
            mExchangeConfirm7Info.setText(ResourceUtil.getString(R.string.common_s_cash_after_exchange, mMainCurrency.getDetailName()));
            mExchangeConfirm7Value.setText(String.format("%s %s", NumberUtil.formatNumber(mAssetBalance, true), mMainCurrency.getName()));
            if (mAssetBalance < 0) {
                mExchangeConfirm7Value.setTextColor(ResourceUtil.getColor(R.color.rise_down_red_white));
            }
        }

        // A negative post-exchange balance turns red. Zero or positive balances keep the layout
        // colour.
        if (balanceText < 0) {
            mExchangeConfirm5Value.setTextColor(ResourceUtil.getColor(R.color.rise_down_red_white));
        }
        if (fromBalanceText < 0) {
            mExchangeConfirm6Value.setTextColor(ResourceUtil.getColor(R.color.rise_down_red_white));
        }
        // The account kind is read again when verification calls back, not when the dialog was
        // built. An account that is neither FD/ND nor omnibus nor virtual reaches no exchange
        // call.
        DialogInterface.OnClickListener positiveClickListener = (dialog, which) -> {

            verifyTrade(activity, () -> {
                if (ElmeRioModel.isUsingFdOrNd()) {
                    //国内账户
                    ExchangeModel.cashExchange(ElmeRioDataModel.getMainCurrency(), exchangeType, fromMoneyText);
                } else if (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()) {
                    //综合账户
                    ExchangeModel.cashExchangeOmnibus(selectSeg, exchangeType, fromExchangeBalance);
                }
            });
        };

        CommonDialog mDialog = builder.setNormalWidth(false)
                .setTitle(R.string.common_exchange_order_details)
                .setCustomContent(view).setPositiveButton(R.string.common_ok_4, positiveClickListener)
                .setNegativeButton(R.string.mobile_comm_common_cancel, null)
                .build();
        mDialog.show();
        return mDialog;
    }

    /**
     * Confirmation for moving money between segments. Amounts show two decimals followed by the
     * main currency name, and negative post-transfer balances turn red. Whatever callback does
     * runs only after verifyTrade succeeds, so this dialog never moves money on its own.
     */
    public static void showFutureTransferConfirm(Activity activity, SegType fromSegType, SegType toSegType,
                                                 double fromMoneyText, Currency mMainCurrency,
                                                 double fromBalanceText, double balanceText, final OnOkCallback callback) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        @SuppressLint("InflateParams")
        View view = builder.inflate(R.layout.layout_dialog_future_transfer_confirm);
        builder.setCustomContent(view);
        ((LeftRightTextView) view.findViewById(R.id.lrtv_transfer_confirm_1st))
                .setTextRight(fromSegType.getAccountNameWithStd(ElmeRioModel.isUsingVirtual()));
        ((LeftRightTextView) view.findViewById(R.id.lrtv_transfer_confirm_2nd))
                .setTextRight(ResourceUtil.getString(R.string.common_s_s, fromSegType.getName(), toSegType.getName()));
        ((LeftRightTextView) view.findViewById(R.id.lrtv_transfer_confirm_3rd))
                .setTextRight(NumberUtil.formatPrice(fromMoneyText) + mMainCurrency.getName());
        LeftRightTextView fromAfter = view.findViewById(R.id.lrtv_transfer_confirm_4th);
        LeftRightTextView toAfter = view.findViewById(R.id.lrtv_transfer_confirm_5th);
        fromAfter.setTextLeft(ResourceUtil.getString(R.string.common_posttransfers, fromSegType.getName()));
        toAfter.setTextLeft(ResourceUtil.getString(R.string.common_posttransfers, toSegType.getName()));

        fromAfter.setTextRight(NumberUtil.formatNumber(fromBalanceText, 2, true) + mMainCurrency.getName());
        toAfter.setTextRight(NumberUtil.formatNumber(balanceText, 2, true) + mMainCurrency.getName());

        if (fromBalanceText < 0) {
            fromAfter.setTextColorRight(ResourceUtil.getColor(R.color.rise_down_red_white));
        }
        if (balanceText < 0) {
            toAfter.setTextColorRight(ResourceUtil.getColor(R.color.rise_down_red_white));
        }

        DialogInterface.OnClickListener positiveClickListener = (dialog, which) ->
                verifyTrade(activity, callback);

        builder.setNormalWidth(false)
                .setTitle(R.string.common_order_details_of_fund_transfe)
                .setPositiveButton(R.string.common_ok_4, positiveClickListener)
                .setNegativeButton(R.string.mobile_comm_common_cancel, null)
                .show();
    }

    /**
     * Default verification: accounts without deposits are sent to account opening, paper accounts
     * pass, and an existing trade login is reused without a new password.
     */
    public static void verifyTrade(Activity activity, final OnOkCallback callback) {
        verifyTrade(activity, true, true, false, callback);
    }

    /**
     * 交易确认，未设置交易密码则跳转到设置流程
     *
     * @param acceptPaperAccount 是否允许模拟账户
     */
    public static void verifyTrade(Activity activity, boolean acceptPaperAccount, boolean acceptEmptyAccount, boolean forceVerifyPassword, final OnOkCallback callback) {
        // The order of checks matters. A user without deposits is sent to account opening before
        // the paper-account shortcut, so with acceptEmptyAccount true such a user never reaches
        // callback, even in paper mode.
        if (!TigerAccountModel.isDeposit() && acceptEmptyAccount) {
            Navigations.startOpenAccount(activity);
            return;
        }

        if (ElmeRioModel.isUsingVirtual() && acceptPaperAccount) {
            if (callback != null) {
                callback.onOK();
            }
            return;
        }

        // A forced check only asks whether any trade password exists, while the normal check
        // defers to the model's own rule. With a password already set, the forced check yields
        // false and the flow goes on to the password prompt, skipping the existing-login shortcut.
        final boolean needSetPassword = forceVerifyPassword ? !TigerAccountModel.isSetTradePassword() : TigerAccountModel.needSetTradePassword();
        if (needSetPassword) {
            ITradeNavigations.Companion.startCreateTradePassword(activity);
            return;
        }

        // A live trade login goes straight to callback unless the caller forces a fresh password
        // entry. A null callback is accepted here and in the paper-account branch.
        if (TigerAccountModel.isTradeLogIn() && !forceVerifyPassword) {
            if (callback != null) {
                callback.onOK();
            }
            return;
        }

        // Falls through to fingerprint or password entry. callback runs only after one of them
        // succeeds.
        logInTradeByPassword(activity, null, callback);
    }

    /**
     * Tries the fingerprint first. tryVerifyFingerprint returning false means it did not start, so
     * the password dialog opens at once. When it did start, its result arrives later in the
     * lambda, and a failed result also falls back to the password dialog. Both password paths
     * verify with TigerAccountModel::logInTrade.
     */
    private static void logInTradeByPassword(final Activity mActivity,
                                             final ExtraInfo info,
                                             final OnOkCallback callback) {
        if (!FingerprintUtils.tryVerifyFingerprint(mActivity, verifyResult -> {
            if (!verifyResult) {
                inputPassword(mActivity, info, callback, TigerAccountModel::logInTrade);
            } else {
                if (callback != null) {
                    callback.onOK();
                }
            }
        })) {
            inputPassword(mActivity, info, callback, TigerAccountModel::logInTrade);
        }
    }

    /**
     * Starts a password check. The outcome does not come back as a return value. The receiver
     * registered for the same event handles it.
     */
    private interface VerifyMethod {
        void verify(Event event, char[] pwd);
    }

    /**
     * Password dialog whose result arrives asynchronously. The verifier is given the
     * TRADE_VERIFY_PASSWORD event, and the receiver registered for that event handles the outcome.
     * Success closes the dialog and calls onOkCallback. A flagged failure moves to two-step
     * verification with the same password. Any other failure shows the error and lets the user try
     * again.
     */
    private static void inputPassword(final Activity mActivity,
                                      final ExtraInfo info,
                                      final OnOkCallback onOkCallback,
                                      final VerifyMethod method) {
        CommonDialog.Builder builder = new CommonDialog.Builder(mActivity);
        @SuppressLint("InflateParams") View dialogView = builder.inflate(R.layout.tt_sdk_dialog_trade_login);
        builder.setCustomContent(dialogView);

        TextView tvContent = dialogView.findViewById(R.id.text_content);
        TextView tvTips = dialogView.findViewById(R.id.text_tips);
        GridPasswordView inputView = dialogView.findViewById(R.id.edit_dialog_trade_password);
        View loadingView = dialogView.findViewById(R.id.progress_container_dialog_solid);

        // The content and tips lines stay hidden unless info supplies non-empty text for them.
        if (info != null && !TextUtils.isEmpty(info.getContent())) {
            tvContent.setText(info.getContent());
            ViewUtil.setVisibleOrGone(tvContent, true);
        }
        if (info != null && !TextUtils.isEmpty(info.getTips())) {
            tvTips.setText(info.getTips());
            ViewUtil.setVisibleOrGone(tvTips, true);
        }

        // The OK button gets no dialog listener here. A view click listener is attached to it
        // below, so pressing OK does not close the dialog by itself.
        CommonDialog mDialog = builder.setNormalWidth(false)
                .setTitle(R.string.common_please_enter_the_trading_passwor)
                .setPositiveButton(R.string.common_ok_4, null)
                .setNegativeButton(R.string.mobile_comm_common_cancel, null)
                .build();

        dialogView.findViewById(R.id.edit_dialog_trade_forget).setOnClickListener(v -> {
            Navigations.startResetTradePasswordPage(mActivity);
            mDialog.dismiss();
        });

        // okView is null-checked before its listener is attached and before it is re-enabled on
        // error.
        TextView okView = mDialog.getButtons().getPositiveButton();
        Event event = Event.TRADE_VERIFY_PASSWORD;
        // Holds the last submitted password so the two-step path can reuse it after the broadcast
        // arrives. It is cleared and refilled on every submit, so a retry never appends to an
        // earlier entry.
        StringBuilder sbPwd = new StringBuilder();

        // Fired both by the OK button and by the grid completing its input. The number format
        // check must pass first, or nothing is sent. The loading view shows and OK is disabled
        // until a broadcast arrives, so one attempt is in flight at a time.
        View.OnClickListener confirmListener = v -> {
            sbPwd.delete(0, sbPwd.length());
            sbPwd.append(inputView.getPassWord());

            if (!SixPasswordDialog.verifyNumberPasswordWithHint(inputView, R.string.common_please_enter_a_digit_passwor))
                return;
            loadingView.setVisibility(View.VISIBLE);
            method.verify(event, sbPwd.toString().toCharArray());
            okView.setEnabled(false);
        };
        // Filling the grid submits at once, without a tap on OK.
        inputView.setOnCompleteInputListener(confirmListener::onClick);
        if (null != okView) {
            okView.setOnClickListener(confirmListener);
        }

        // The loading view is hidden for every outcome before the branches below.
        BroadcastReceiver handler = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadingView.setVisibility(View.GONE);
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    // The dismiss call is wrapped so that a failure to close the dialog does not
                    // stop the keyboard hiding and the callback that follow.
                    try {
                        mDialog.dismiss();
                    } catch (Exception ignored) {
                    }

                    if (inputView != null) inputView.hideKeyboard();

                    if (null != onOkCallback) onOkCallback.onOK();
                } else if (IntentUtil.getExtraBoolean(intent)) {
                    try {
                        mDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    Navigations.startTwoStepVerify(mActivity, onOkCallback, sbPwd.toString().toCharArray());
                } else {
                    // Any other failure shows the message extracted from the intent on the grid
                    // and re-enables OK for a retry. The dialog stays open.
                    String errorMessage = IntentUtil.extractMsg(intent);
                    inputView.setError(errorMessage);
                    if (okView != null) okView.setEnabled(true);
                }
            }
        };

        // The receiver stays registered until the dialog is dismissed. registerEventListener sets
        // the dialog's dismiss listener to unregister it.
        registerEventListener(mDialog, event, handler);
        // The soft keyboard is requested from the on-show callback because the input view is
        // attached to a window only once the dialog shows. The grid is focused if it is not
        // already.
        mDialog.setOnShowListener(dialog -> {
            InputMethodManager inputManager = (InputMethodManager) mActivity.getBaseContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(inputView.getInputView(), InputMethodManager.SHOW_IMPLICIT);
            if (!inputView.hasFocus()) {
                inputView.requestFocusWhenAfterShown();
            }
        });
        mDialog.show();
        ViewUtil.showKeyboardWhenFocused(mDialog);
    }

    /**
     * Always asks for fingerprint or password, even when a trade login is active, and has no
     * paper-account shortcut. Only missing deposits or a missing trade password divert the user
     * first.
     */
    public static void verifyEntrustTrade(Activity activity, OnOkCallback callback) {
        if (!TigerAccountModel.isDeposit()) {
            Navigations.startOpenAccount(activity);
            return;
        }
        final boolean needSetPassword = TigerAccountModel.needSetTradePassword();
        if (needSetPassword) {
            ITradeNavigations.Companion.startCreateTradePassword(activity);
            return;
        }
        logInTradeByPassword(activity, null, callback);
    }

    /**
     * Like verifyEntrustTrade but without the deposit check. info supplies optional content and
     * tips text for the password dialog.
     */
    public static void verifyTradePassword(final Activity activity, final ExtraInfo info, final OnOkCallback callback) {
        final boolean needSetPassword = TigerAccountModel.needSetTradePassword();
        if (needSetPassword) {
            ITradeNavigations.Companion.startCreateTradePassword(activity);
            return;
        }
        logInTradeByPassword(activity, info, callback);
    }

    /**
     * Checks the password and yields a verify token instead of logging in. The encrypted password
     * is sent with accountId and "v2" through checkPasswordFix. The future is completed only in
     * the success branch, with the response data. This method completes it nowhere else, so
     * closing the dialog without success leaves it pending.
     */
    public static CompletableFuture<AccountVerification.VerifyToken> verifyTradePassword2(
            final ComponentActivity activity,
            final ExtraInfo info,
            final String accountId) {
        CompletableFuture<AccountVerification.VerifyToken> future = new CompletableFuture<>();
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        @SuppressLint("InflateParams") View dialogView = builder.inflate(R.layout.tt_sdk_dialog_trade_login);
        builder.setCustomContent(dialogView);

        TextView tvContent = dialogView.findViewById(R.id.text_content);
        TextView tvTips = dialogView.findViewById(R.id.text_tips);
        final GridPasswordView inputView = dialogView.findViewById(R.id.edit_dialog_trade_password);
        final View loadingView = dialogView.findViewById(R.id.progress_container_dialog_solid);

        if (info != null && !TextUtils.isEmpty(info.getContent())) {
            tvContent.setText(info.getContent());
            ViewUtil.setVisibleOrGone(tvContent, true);
        }
        if (info != null && !TextUtils.isEmpty(info.getTips())) {
            tvTips.setText(info.getTips());
            ViewUtil.setVisibleOrGone(tvTips, true);
        }

        CommonDialog mDialog = builder.setNormalWidth(false)
                .setTitle(R.string.common_please_enter_the_trading_passwor)
                .setPositiveButton(R.string.common_ok_4, null)
                .setNegativeButton(R.string.mobile_comm_common_cancel, null)
                .build();

        dialogView.findViewById(R.id.edit_dialog_trade_forget).setOnClickListener(v -> {
            Navigations.startResetTradePasswordPage(activity);
            mDialog.dismiss();
        });

        TextView okView = mDialog.getButtons().getPositiveButton();
        StringBuilder sbPwd = new StringBuilder();

        // Each submit clears and refills sbPwd, validates the number format, then shows loading
        // and disables OK until the response arrives.
        View.OnClickListener confirmListener = v -> {
            sbPwd.delete(0, sbPwd.length());
            sbPwd.append(inputView.getPassWord());

            if (!SixPasswordDialog.verifyNumberPasswordWithHint(
                    inputView, R.string.common_please_enter_a_digit_passwor)) return;
            loadingView.setVisibility(View.VISIBLE);

            UIResumedExecutorKt.scheduleUIResumed(UniversalOauthModel.Companion.checkPasswordFix(
                    new OauthPasswordRequest(accountId, null, AndroidUtil.encryptTradePassword(sbPwd.toString()), "v2")
            ), activity).whenComplete((rsp, ex) -> {
                // Loading hides for both outcomes. On success the dialog closes, the keyboard
                // hides and the token data completes the future. On failure the error shows on the
                // grid and OK is enabled again.
                loadingView.setVisibility(View.GONE);
                if (rsp.get_isSucc()) {
                    ViewUtil.dismissDialog(mDialog);

                    inputView.hideKeyboard();
                    future.complete(rsp.getData());
                } else {
                    inputView.setError(rsp.getErrorData().getErrorMessage());
                    okView.setEnabled(true);
                }
            });
            okView.setEnabled(false);
        };
        inputView.setOnCompleteInputListener(confirmListener::onClick);
        okView.setOnClickListener(confirmListener);

        mDialog.setOnShowListener(dialog -> {
            InputMethodManager inputManager = (InputMethodManager) activity.getBaseContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(inputView.getInputView(), InputMethodManager.SHOW_IMPLICIT);
            if (!inputView.hasFocus()) {
                inputView.requestFocusWhenAfterShown();
            }
        });
        mDialog.show();
        ViewUtil.showKeyboardWhenFocused(mDialog);

        return future;
    }

    /**
     * Plain risk alert with one acknowledging button and no callback. The caller learns nothing
     * about the user's response.
     */
    public static void showDlcWarning(Context context) {
        MessageDialogs.showMessage(context, R.string.common_risk_alert, R.string.common_daily_leverage_certificates_dlcs_are, R.string.mobile_comm_common_got_it, null);
    }

    /**
     * The checkbox starts from the stored group-by-currency preference. Its new state goes only to
     * callback, and this method does not write the preference itself. A null callback makes OK a
     * plain close.
     */
    public static void showGroupByCurrency(Context context, final UiCallbackWithData callback) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        @SuppressLint("InflateParams") View view = builder.inflate(R.layout.common_dialog_checkbox);
        builder.setCustomContent(view);
        final CheckBox mCheckBox = view.findViewById(R.id.checkbox);
        mCheckBox.setText(R.string.common_by_currency);
        mCheckBox.setChecked(TradePrefs.isHoldingGroupByCurrency());

        builder.setPositiveButton(R.string.common_ok_4, (dialog, which) -> {
            if (null != callback) callback.onPositiveBtnClick(mCheckBox.isChecked());
        })
                .setNegativeButton(R.string.mobile_comm_common_cancel, null)
                .show();
    }

    /**
     * Returns silently, without running runnable, when an HK market order of a limit-grey type
     * meets a grey-trade permission limit. Every other case runs runnable at once. market and
     * orderType must be non-null.
     */
    public static void checkHkGreyLimitRisk(Context context, StockMarket market, OrderType orderType, Runnable runnable) {
        if (market.isHk() && orderType.isLimitGrey() && ITradeNavigations.Companion.isGreyTradePermissionLimited(context)) {
            return;
        }
        runnable.run();
    }

    /**
     * Entry point for the quick order sheet. Each gate wraps the next in a callback, so the sheet
     * opens only after the permission checks, trade verification and the grey-market check have
     * all called through. context must be an AppCompatActivity because the fragment is shown on
     * its support FragmentManager.
     */
    public static void startPlaceOrder(Activity context, StockMarket market, ContractInfo contractInfo, OrderType orderType, OrderOrientation orientation, double prevPrice) {
        if (contractInfo == null) return;
        if (!isTradePermitted(context, market)) return;

        checkBTCETFPermission(context, contractInfo, () -> {
            verifyTrade(context, () -> {
                checkHkGreyLimitRisk(context, market, orderType, () -> {

                    if (TigerAccountModel.isUsOtcTradePermissionLimited(context, market)) {
                        // 排除美股的场外交易
                        return;
                    }

                    if (ITradeNavigations.Companion.isDigiccyTradePermissionLimited(context, market)) {
                        return;
                    }

                    if (TigerAccountModel.isSgDlcTradePermissionLimited(context, market)) {
                        //SG DLC 交易权限受限
                        return;
                    }

                    QuickPlaceOrderControllerDialogFragment.Companion.newInstance(market, contractInfo, orderType, orientation, prevPrice)
                            .show(((AppCompatActivity) context).getSupportFragmentManager());
                });
            });
        });
    }

    /**
     * 是否可以交易
     */
    private static boolean isTradePermitted(Activity context, StockMarket market) {
        // A null market is refused. NZ markets need three things: a non-virtual account, no
        // omnibus limit for the named entry, and no NZ stock limit. The virtual case shows its own
        // toast. Other markets pass.
        if (market == null) return false;
        if (market.isNz()) {
            if (TigerAccountModel.isUsingVirtual()) {
                Toasts.show(ResourceUtil.getString(R.string.common_the_s_does_not_support, ElmeRioModel.getAccountName()));
                return false;
            }

            // The entry name goes to the permission dialog through a builder lambda, which must
            // return Unit.INSTANCE to satisfy the Kotlin function type.
            if (TradePermissionDialogs.isUsingOmnibusLimited(context, OmnibusLimitedParam.build(entryNameParam -> {
                entryNameParam.setEntryName("新西兰亚股票");
                return Unit.INSTANCE;
            }))) {
                return false;
            }

            if (TradePermissionDialogs.isNzStockTradePermissionLimited()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Crypto-derivative contracts hand runnable to the BTC permission check, which decides whether
     * it runs. Other contracts run it at once.
     */
    private static void checkBTCETFPermission(Context context, ContractInfo contractInfo, Runnable runnable) {
        if (contractInfo != null && contractInfo.isCryptoDerivative()) {
            //加密衍生品合约需校验BTC交易权限
            ITradeNavigations.Companion.checkBTCTradePermission(context, runnable, contractInfo.getMarket());
            return;
        }
        runnable.run();
    }

    /**
     * 快捷下单
     */
    public static void quickPlaceOrderAction(FragmentActivity context, StockMarket market, OrderType orderType, OrderOrientation orientation, double prevPrice, ContractInfo contractInfo) {
        // Behaviour tracking is recorded before any check, so it counts attempts that are later
        // blocked. The gates run in this order: null inputs, bonds, omnibus option and crypto
        // limits, HK options and WI on virtual accounts, the shared permission check, and
        // tradability. The day-trade notice and the HIN check then lead to startPlaceOrder.
        TrackUtils.onAppBehavior("标的详情页", "快捷下单");
        if (context == null || market == null) {
            return;
        }
        if (market.isBond()) {
            return;
        }
        if (ElmeRioModel.isUsingOmnibus()
                && market.isOption()
                && TradePermissionDialogs.isOmnibusOptPermissionLimited(context, market, orientation)) {
            return;
        }

        if (ElmeRioModel.isUsingOmnibus()
                && market.isDigiccy()
                && TradePermissionDialogs.isDigiccyTradePermissionLimited(context, market)) {
            return;
        }

        // Virtual accounts cannot quick-order HK options or WI. This returns without any message.
        if (ElmeRioModel.isUsingVirtual()
                && (market.isHKOption() || market.isWI())) {
            return;
        }

        if (!TradeDialogsKt.checkPermissionBeforePlaceOrder(context, market, orientation, contractInfo)) {
            return;
        }
        if (!TigerAccountModel.isTradable(market, contractInfo)) {
            return;
        }

        checkDayTradeLimit(context, () -> {

            TradePermissionDialogs.checkHin(context, market, () -> {
                startPlaceOrder(context, market, contractInfo, orderType, orientation, prevPrice);
            });
        });
    }

    /**
     * Warns only when three conditions hold: the user has not hidden the notice, the data model
     * wants a day-trade warning, and the stored flag records a drop from unlimited to limited.
     * Both buttons continue to nextAction, and the second also hides the notice from then on.
     * Without the warning, nextAction runs at once.
     */
    public static void checkDayTradeLimit(Context context, Runnable nextAction) {
        if (!TradePrefs.isHideDayTradeNotice()
                && ElmeRioDataModel.needWarnDayTrade()
                && TradePrefs.hasDayTradeDropFromUnlimitedToLimited()) {

            ChoiceDialogUtil.showTwoButton(context,
                    R.string.common_t_times_limited_1,
                    R.string.common_if_the_current_total_assets, R.string.common_ok_4, R.string.common_do_not_remind_again,
                    true, new ChoiceDialogUtil.OnClickListener() {
                        @Override
                        public void onClickPositive(DialogInterface dialog) {
                            nextAction.run();
                        }

                        @Override
                        public void onClickNegative(DialogInterface dialog) {
                            TradePrefs.setHideDayTradeNotice(true);
                            nextAction.run();
                        }
                    });
        } else {
            nextAction.run();
        }
    }

    /**
     * 灰度风控提醒
     */
    public static void alertGreyLimitRiskWithNoShowAgain(Context context, final UiCallback callback, final NoShowAgainCallback noShowCallback) {
        // Risk confirmation whose OK is refused until the agreement checkbox is ticked.
        // Auto-dismiss on positive is off, so the handler closes the dialog itself after calling
        // back. An unticked box only shakes and the dialog stays. Every checkbox change is also
        // passed to noShowCallback.
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        View view = builder.inflate(R.layout.dialog_alert_grey_limit_risk);
        final CheckBox checkbox = view.findViewById(R.id.checkbox);
        TextView tvLink = view.findViewById(R.id.text_agreement);
        String message = ResourceUtil.getString(R.string.common_i_have_read_and_fully_2);

        Map<String, ViewUtil.OnClickHyperlinkListener> links = new HashMap<>();
        links.put(ResourceUtil.getString(R.string.common_dark_market_trading_risks), (linkView, url) -> {
            Navigations.startInnerBrowser(context, WebApi.URL_GREY_MARKET_RISK_DISCLOSURE);
        });
        links.put(ResourceUtil.getString(R.string.common_dark_market_trading_client_agreemen), (linkView, url) -> {
            Navigations.startInnerBrowser(context, WebApi.URL_GREY_MARKET_AGREEMENT);
        });
        CharSequence messageSpans = ViewUtil.addLink(message, links);

        tvLink.setText(messageSpans);
        // A transparent highlight keeps a tapped link from flashing a coloured background. The
        // movement method set next makes the link spans clickable.
        tvLink.setHighlightColor(Color.TRANSPARENT);
        TextViewUtil.setLinkMovementMethod(tvLink);
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (null != noShowCallback) noShowCallback.onCheckChange(isChecked);
        });

        builder.setTitle(ResourceUtil.getString(R.string.common_risk_confirmation))
                .setCustomContent(view)
                .setAutoDismissWhenPositive(false)
                .setPositiveButton(R.string.mobile_comm_common_confirm, (dialog, which) -> {
                    if (checkbox.isChecked()) {
                        if (callback != null) {
                            callback.onPositiveBtnClick();
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } else {
                        ViewUtil.shake(checkbox);
                    }
                })
                .setNegativeButton(R.string.mobile_comm_common_cancel, (dialog, which) -> {
                    if (callback != null) {
                        callback.onNegativeBtnClick();
                    }
                })
                .show();
    }

    /**
     * 资金账户净值为负
     */
    public static void verifyFutureOpenPositionLimited(Context context, final Runnable callback) {
        // Checks the asset set requested with true, the same flag showPreviewOrder passes for
        // futures orders. A net liquidation of 0 or below prompts, while 0.01 runs callback at
        // once. In the prompt, the first listener opens a SEC-to-FUT transfer without running
        // callback, and the second runs callback.
        if (ElmeRioDataModel.getAssets(true).getNetLiquidation() <= 0) {
            MessageDialogs.showMessage(context, true, null, ResourceUtil.getString(R.string.common_the_current_total_equity_of),
                    ResourceUtil.getString(R.string.common_go_to_intraaccount_transfer_1),
                    ResourceUtil.getString(R.string.common_continue_transaction), 0, 0,
                    (dialog, which) -> {
                        ITradeNavigations.Companion.startFundTransferPage(context, SegType.SEC, SegType.FUT);
                    },
                    (dialog, which) -> {
                        callback.run();
                    }, -1, true);
        } else {
            callback.run();
        }
    }

    /**
     * Futures counterpart of quickPlaceOrderAction. It runs the permission and tradability checks,
     * then the negative-equity prompt, then trade verification. Only after all of them does it
     * null-check stockDetail and contractInfo and open the futures order sheet. context must be an
     * AppCompatActivity. The trailing 0L is passed to newInstance unchanged.
     */
    public static void quickPlaceFutureOrderAction(final Activity context, StockDetail stockDetail, PriceType orderType, OrderOrientation orientation, final ContractInfo contractInfo, double prevPrice) {
        TrackUtils.onAppBehavior("标的详情页", "快捷下单");

        if (!TradeDialogsKt.checkPermissionBeforePlaceOrder(context, stockDetail, orientation, contractInfo)) {
            return;
        }

        if (!TigerAccountModel.isTradable(stockDetail, contractInfo)) {
            return;
        }
        verifyFutureOpenPositionLimited(context, () -> {
            verifyTrade(context, () -> {
                if (stockDetail == null || contractInfo == null)
                    return;
                QuickPlaceFutureOrderControllerDialogFragment
                        .Companion
                        .newInstance(stockDetail, contractInfo, orderType, orientation, prevPrice, 0L)
                        .show(((AppCompatActivity) context).getSupportFragmentManager());
            });
        });
    }

    /**
     * Order confirmation with the standard order-details title and the hide-next-time checkbox
     * offered.
     */
    public static Dialog showPlaceOrderDialog(Context context, Order order, ContractInfo contractInfo, String holdingText, String orderParameterInvalidMsg, final DialogInterface.OnClickListener listener, boolean showMask) {
        return showPreviewOrder(context, order, contractInfo, holdingText, orderParameterInvalidMsg, R.string.common_order_details, listener, showMask, true);
    }

    /**
     * Full-height bottom sheet that previews an order before submission. Each hint appears only
     * when its text or condition is present, and the order rows come from showOrderInView. Confirm
     * dismisses the sheet and reports BUTTON_POSITIVE. Every close also runs the dismiss listener,
     * which reports BUTTON_NEGATIVE, saves the hide-preview choice and syncs personal settings if
     * the checkbox was touched.
     */
    public static Dialog showPreviewOrder(Context context, Order order, ContractInfo contractInfo, String holdingText, String orderParameterInvalidMsg, int title, final DialogInterface.OnClickListener listener, final boolean showMask, boolean showHiddenCheckbox) {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_order_detail_preview, null);
        CustomBottomSheetDialog dialog = new CustomBottomSheetDialog(context);
        dialog.setContentView(dialogView);
        // A peek height equal to the screen height makes the sheet open at its full content height
        // instead of half collapsed.
        dialog.getBehavior().setPeekHeight(AndroidUtil.getScreenHeight());

        // Tapping ab_holder closes the sheet, the same as the return button.
        dialogView.findViewById(R.id.ab_holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.dismissDialog(dialog);
            }
        });

        TextView mTitle = dialogView.findViewById(R.id.text_dialog_order_title);
        TextView mTradeLimit = dialogView.findViewById(R.id.text_dialog_trade_limit);

        TextView mLeverageHintView = dialogView.findViewById(R.id.text_dialog_order_leverage_hint);
        TextView mUkOrderCurrencyHintView = dialogView.findViewById(R.id.text_dialog_uk_order_currency_hint);
        TextView mHoldingHintView = dialogView.findViewById(R.id.text_dialog_position_hint);
        TextView mOrderHintView = dialogView.findViewById(R.id.text_dialog_order_hint);
        TextView mExceedOrderLimit = dialogView.findViewById(R.id.text_exceed_order_limit);
        TextView htbHintView = dialogView.findViewById(R.id.htb_hint);
        View riskDisclosure = dialogView.findViewById(R.id.risk_disclosure);
        View viewCdpLayout = dialogView.findViewById(R.id.cdp_sell_acknowledge_layout);
        CheckBox cdpCheckbox = dialogView.findViewById(R.id.cdp_sell_acknowledge_checkbox);
        CheckBox hiddenCheckbox = dialogView.findViewById(R.id.checkbox);
        final View confirmButton = dialogView.findViewById(R.id.confirm_button);
        View returnButton = dialogView.findViewById(R.id.return_button);
        // The return button is drawn as a transparent rounded rectangle with an 8dp radius and a
        // 0.5dp outline in the theme's tertiary text colour.
        returnButton.setBackground(new RoundedRectColorDrawable(Color.TRANSPARENT, DensityUtil.dp2px(8), ResourceUtil.getColorFromTheme(returnButton.getContext(), android.R.attr.textColorTertiary), DensityUtil.dp2px(0.5F), null));

        mTitle.setText(title);

        // position is 0 when nothing is held. The short-fee test below compares against it.
        Holding holding = ElmeRioDataModel.getHolding(order);
        double position = holding != null ? holding.getScaledPosition() : 0;

        // Same orientation means no holding, or position times sign is zero or positive. Only such
        // orders on accounts that are not omnibus cash are checked for leverage. An order whose
        // sign opposes a holding of 100 skips the leverage hint.
        boolean isSameOrientation = holding == null || holding.getPosition() * order.getOrientation().sign() >= 0;
        boolean forMarginAccount = !ElmeRioModel.isOmnibusCash() && isSameOrientation;
        boolean leveraged = forMarginAccount && ElmeRioModel.isLeverageAfterFilled(order, order.getTotalPrice(), order.getCurrency());

        String htbHint = "";
        // The short-fee hint needs the trade-up app, an omnibus account and contractInfo. It
        // appears for a SELL whose scaled quantity exceeds the scaled position, for example
        // selling 80 with 50 held, or selling anything with nothing held.
        if (KernelService.getAndroidService().isTradeUp() && TigerAccountModel.isUsingOmnibus() && contractInfo != null) {
            //只处理综合账户
            if (contractInfo.hasShortFeeRate(true) && (order.getOrientation() == OrderOrientation.SELL && order.getScaledTotalQuantity() > position)) {
                htbHint = ResourceUtil.getString(R.string.mobile_comm_common_there_will_be_costs,contractInfo.getFeeRateString(true));
            }
        }
        ViewUtil.setVisibleOrGone(mLeverageHintView, leveraged && !order.isFuture());

        ViewUtil.setVisibleOrGone(mHoldingHintView, !TextUtils.isEmpty(holdingText));
        ViewUtil.setVisibleOrGone(mOrderHintView, !TextUtils.isEmpty(orderParameterInvalidMsg));
        ViewUtil.setVisibleOrGone(mExceedOrderLimit, order.getExceedOrderLimit());

        ViewUtil.setVisibleOrGone(htbHintView, !TextUtils.isEmpty(htbHint));

        ViewUtil.setVisibleOrGone(hiddenCheckbox, showHiddenCheckbox);

        // The UK currency hint appears only for UK orders priced in GBX.
        Currency currency = Currency.getCurrencyByName(order.getCurrency());
        ViewUtil.setVisibleOrGone(mUkOrderCurrencyHintView, order.isUk() && currency == Currency.GBX);
        mHoldingHintView.setText(holdingText);
        mOrderHintView.setText(orderParameterInvalidMsg);
        htbHintView.setText(htbHint);
        // Set on any toggle, even one reversed before closing, so the dismiss handler pushes
        // personal settings whenever the box was touched.
        AtomicBoolean isCheckBoxChanged = new AtomicBoolean(false);
        hiddenCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> isCheckBoxChanged.set(true));

        // The remaining-trades text is filled even when its row is hidden.
        IAsset asset = ElmeRioDataModel.getAssets(order.isFuture());
        //保证金账户显示今日剩余交易次数，港股、A股、期货隐藏该项
        ViewUtil.setVisibleOrGone(mTradeLimit, asset.isMarginAccount() && !order.isHk() && !order.isCn() && !order.isFuture());
        mTradeLimit.setText(ResourceUtil.getString(R.string.common_t_s, asset.getTodayTradesRemainingText()));

        showOrderInView(order, dialogView, showMask, contractInfo);

        // CDP sell orders replace the general risk disclosure with an acknowledgement that must be
        // ticked before confirm does anything.
        if (order.isCDPSell()) {
            ViewUtil.setVisibleOrGone(riskDisclosure, false);
            ViewUtil.setVisibleOrGone(viewCdpLayout, true);
        } else {
            ViewUtil.setVisibleOrGone(riskDisclosure, true);
            ViewUtil.setVisibleOrGone(viewCdpLayout, false);
        }
        // The acknowledgement is stored as "1" or "0" under a common key and prefilled next time,
        // so a user who ticked it once finds it already ticked.
        boolean hasCheckCdp = TradePrefs.isCommonTrue("cdp_sell_acknowledge");
        cdpCheckbox.setChecked(hasCheckCdp);
        cdpCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            TradePrefs.setCommon("cdp_sell_acknowledge", isChecked ? "1" : "0");
        });

        // For a CDP sell, an unticked acknowledgement shakes and keeps the sheet open. Otherwise
        // the sheet is dismissed before listener receives BUTTON_POSITIVE.
        confirmButton.setOnClickListener(v -> {
            if (order.isCDPSell()) {
                if (!cdpCheckbox.isChecked()) {
                    ViewUtil.shake(cdpCheckbox);
                    return;
                }
            }
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });

        returnButton.setOnClickListener(v -> dialog.dismiss());

        // Runs on every close, confirm included, so listener must handle BUTTON_NEGATIVE arriving
        // as well as BUTTON_POSITIVE. The preview-hidden preference is written on each close, and
        // it is false whenever the checkbox was not offered.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                TradePrefs.setOrderPreviewHidden(showHiddenCheckbox && hiddenCheckbox.isChecked());
                if (isCheckBoxChanged.get()) {
                    AccountKernelModel.updatePersonalSetting();
                }

            }
        });
        ViewUtil.showDialog(context, dialog);
        return dialog;
    }

    /**
     * Fills the order preview layout from order. needBandStop decides whether the profit/loss and
     * advanced-order section may appear at all. Each row is shown or hidden from the order's own
     * flags, and the OCA section is handled independently at the end.
     */
    public static void showOrderInView(Order order, View view, boolean needBandStop, ContractInfo contractInfo) {
        LeftRightTextView mAccount = view.findViewById(R.id.preview_order_account);
        LeftRightTextView mName = view.findViewById(R.id.preview_order_name);
        LeftRightTextView mCode = view.findViewById(R.id.preview_order_code);
        LeftRightTextView mOrientation = view.findViewById(R.id.preview_order_orientation);
        LeftRightTextView mType = view.findViewById(R.id.preview_order_type);
        LeftRightTextView mValidTime = view.findViewById(R.id.preview_order_valid_time);
        LeftRightTextView mRth = view.findViewById(R.id.preview_order_outside_rth);
        LeftRightTextView mLimitPrice = view.findViewById(R.id.preview_order_limit_price);
        LeftRightTextView mStopPrice = view.findViewById(R.id.preview_order_stop_price);
        LeftRightTextView mTrailValue = view.findViewById(R.id.preview_order_trail_value);

        LeftRightTextView mTotalCount = view.findViewById(R.id.preview_order_total_count);
        LeftRightTextView startTime = view.findViewById(R.id.preview_order_wap_start_time);
        LeftRightTextView endTime = view.findViewById(R.id.preview_order_wap_end_time);
        LeftRightTextView endMax = view.findViewById(R.id.preview_order_wap_max_val);

        LeftRightTextView mTotalPrice = view.findViewById(R.id.preview_order_total_price);
        // HK orders relabel the outside-regular-hours row. Its value and visibility are set
        // further down.
        if (order.isHk()) {
            mRth.setTextLeft(R.string.common_pos);
        }

        LinearLayout mAdvancedLayout = view.findViewById(R.id.preview_order_advanced);
        TextView mRelation = view.findViewById(R.id.preview_order_attached);
        FrameLayout mDivider = view.findViewById(R.id.preview_order_divider_1);
        LinearLayout mStopProfitLayout = view.findViewById(R.id.preview_order_advanced_stop_profit);
        LeftRightTextView mProfitOrientation = view.findViewById(R.id.preview_order_advanced_orientation);
        LeftRightTextView mProfitType = view.findViewById(R.id.preview_order_advanced_type);
        LeftRightTextView mProfitPrice = view.findViewById(R.id.preview_order_advanced_stop_profit_type);
        LeftRightTextView mProfitValidTime = view.findViewById(R.id.preview_order_advanced_stop_profit_tif);
        LeftRightTextView mProfitRth = view.findViewById(R.id.preview_order_advanced_stop_profit_rth);

        LinearLayout mStopLossLayout = view.findViewById(R.id.preview_order_advanced_stop_loss);
        LeftRightTextView mLossPrice = view.findViewById(R.id.preview_order_advanced_stop_loss_type);
        LeftRightTextView mLossValidTime = view.findViewById(R.id.preview_order_advanced_stop_loss_tif);
        LeftRightTextView mTrailValue2 = view.findViewById(R.id.preview_order_advanced_trail_value);
        LeftRightTextView mAddTotalCount = view.findViewById(R.id.preview_order_advanced_total_count);
        LeftRightTextView mAddTotalPrice = view.findViewById(R.id.preview_order_advanced_total_price);

        LinearLayout mConditionLayout = view.findViewById(R.id.preview_order_condition);
        LeftRightTextView mConditionType = view.findViewById(R.id.preview_order_condition_trigger_type);
        LeftRightTextView mConditionValue = view.findViewById(R.id.preview_order_condition_trigger_condition);

        LinearLayout mOcaLayout = view.findViewById(R.id.preview_order_attached_oca);
        LeftRightTextView mOcaOrientation = view.findViewById(R.id.preview_order_attached_oca_direction);
        LeftRightTextView mOcaTif = view.findViewById(R.id.preview_order_attached_oca_time_in_force);
        LeftRightTextView mOcaRth = view.findViewById(R.id.preview_order_attached_oca_fill_outside_rth);
        LinearLayout mOcaProfitLayout = view.findViewById(R.id.preview_order_attached_oca_take_profit);
        LeftRightTextView mOcaProfitPrice = view.findViewById(R.id.preview_order_attached_oca_take_profit_price);
        LeftRightTextView mOcaProfitCount = view.findViewById(R.id.preview_order_attached_oca_take_profit_amount);
        LinearLayout mOcaLossLayout = view.findViewById(R.id.preview_order_attached_oca_stop_loss);
        LeftRightTextView mOcaTriggerPrice = view.findViewById(R.id.preview_order_attached_oca_stop_loss_trigger_price);
        LeftRightTextView mOcaLimitPrice = view.findViewById(R.id.preview_order_attached_oca_stop_loss_limit_price);
        LeftRightTextView mOcaStopCount = view.findViewById(R.id.preview_order_attached_oca_stop_loss_amount);

        OrderType orderType = order.getType();
        // TWAP and VWAP orders show only the time and rate fields they carry. Times are rendered
        // in the time zone of the order's region, with that zone's abbreviation appended. The VWAP
        // participation rate becomes a whole percent by truncation, so 0.257 shows as 25.
        if (orderType != null && (orderType.isTWAP() || orderType.isVWAP())) {

            if (order.getWapStarTime() != null) {
                startTime.setVisibility(View.VISIBLE);
                startTime.setTextLeft(R.string.mobile_comm_common_start_time);
                startTime.setTextRight(TimeUtil.toFullTime(order.getWapStarTime(), TimeUtil.getTimeZoneByRegion(order.getRegion())) + " " + TimeUtil.TIME_ZONE_ABBREVIATIONS.get(TimeUtil.getTimeZoneByRegion(order.getRegion())));
            }
            if (order.getWapEndTime() != null) {
                endTime.setVisibility(View.VISIBLE);
                endTime.setTextLeft(R.string.mobile_comm_common_end_time);
                endTime.setTextRight(TimeUtil.toFullTime(order.getWapEndTime(), TimeUtil.getTimeZoneByRegion(order.getRegion())) + " " + TimeUtil.TIME_ZONE_ABBREVIATIONS.get(TimeUtil.getTimeZoneByRegion(order.getRegion())));
            }

            if (orderType.isVWAP() && order.getVwapParticipationRate() != null) {
                endMax.setVisibility(View.VISIBLE);
                endMax.setTextLeft(R.string.mobile_comm_common_max_vol_ratio);
                endMax.setTextRight(String.valueOf((int) ((order.getVwapParticipationRate()) * 100)));
            }

        }
        // The condition rows read only the first condition, so a condition order must carry at
        // least one. The trigger value gets the currency appended when a currency is set.
        if (order.isCondition()) {
            ViewUtil.setVisibleOrGone(mConditionLayout, true);
            mConditionType.setTextRight(order.getConditions().get(0).getConditionTypeText());
            if (TextUtils.isEmpty(order.getCurrency())) {
                mConditionValue.setTextRight(order.getConditionPriceOriginInputText());
            } else {
                mConditionValue.setTextRight(order.getConditionPriceOriginInputText() + " " + order.getCurrency());
            }
        } else {
            ViewUtil.setVisibleOrGone(mConditionLayout, false);
        }

        // Row visibility follows the order's own flags. The total price row is hidden for futures.
        // The advanced total price needs both an advanced order and a non-future order.
        ViewUtil.setVisibleOrGone(mTrailValue, (order.isTrail()));
        ViewUtil.setVisibleOrGone(mStopPrice, order.hasStopPrice());
        ViewUtil.setVisibleOrGone(mLimitPrice, order.hasLimitPrice());
        ViewUtil.setVisibleOrGone(mRth, order.allowOutsideRth());
        ViewUtil.setVisibleOrGone(mTotalPrice, !order.isFuture());
        ViewUtil.setVisibleOrGone(mAddTotalPrice, order.hasAdvancedOrder() && !order.isFuture());

        mAccount.setTextRight(ElmeRioModel.getTradeAccountName());
        // Multi-leg orders show a key built from their legs. Options use optionName when it is
        // non-empty. Everything else shows getNameCN().
        if (order.isMLEG()) {
            mName.setTextRight(POMultiLegQuoteViewKt.mlegsKey(order));
        } else if (order.isOption() && !TextUtils.isEmpty(order.optionName)) {
            mName.setTextRight(order.optionName);
        } else {
            mName.setTextRight(order.getNameCN());
        }

        // The name label defaults to vertical centring. The post below switches it to top
        // alignment once layout shows that the multi-leg text wraps.
        ViewGroup.LayoutParams nameParams = mName.getLayoutLeft().getLayoutParams();
        if (nameParams instanceof LeftRightLayout.LayoutParams) {
            ((LeftRightLayout.LayoutParams) nameParams).gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }
        if (order.isMLEG()) {
            // The line count is known only after layout, hence the post. A name that fits on one
            // line keeps the centred alignment.
            mName.post(() -> {
                Layout mTextLayout = mName.getTextRight().getLayout();
                if (mTextLayout != null && mTextLayout.getLineCount() > 1) {
                    ViewGroup.LayoutParams nameP = mName.getLayoutLeft().getLayoutParams();
                    if (nameP instanceof LeftRightLayout.LayoutParams) {
                        ((LeftRightLayout.LayoutParams) nameP).gravity = Gravity.LEFT | Gravity.TOP;
                        mName.getLayoutLeft().setLayoutParams(nameP);
                    }
                }
            });
        }

        // One line per leg. The orientation display name and ratio form a prefix coloured with the
        // orientation's colour, followed by symbol, expiry, strike and right. Two legs give two
        // lines joined by a newline, and the code label is top-aligned to match.
        if (order.isMLEG()) {
            SpannableStringBuilder sbSpans = new SpannableStringBuilder();
            final List<OrderLeg> orderLegs = order.getOrderLegs();
            if (orderLegs != null)
                for (int i = 0; i < orderLegs.size(); i++) {
                    final OrderLeg orderLeg = orderLegs.get(i);
                    // Each leg's action string is mapped to an OrderOrientation through the
                    // companion lookup, and its display name and colour drive the prefix.
                    final OrderOrientation orientation = OrderOrientation.Companion.get(orderLeg.getAction());

                    String prefix = orientation.getDisplayName() + " " + orderLeg.getRatio();
                    String formatContent = prefix + " " +
                            orderLeg.getSymbol() + " " +
                            orderLeg.getExpiry() + " " +
                            orderLeg.getStrike() + " " +
                            orderLeg.getRight();
                    SpannableString spannable = new SpannableString(formatContent);
                    ForegroundColorSpan span = new ForegroundColorSpan(orientation.getDisplayColor());
                    spannable.setSpan(span, 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    if (i > 0) sbSpans.append("\n");
                    sbSpans.append(spannable);
                }
            // Adds 4px of extra spacing between the leg lines.
            mCode.getTextRight().setLineSpacing(4f, 1f);
            mCode.setTextRight(sbSpans);

            ViewGroup.LayoutParams codeParams = mCode.getLayoutLeft().getLayoutParams();
            if (codeParams instanceof LeftRightLayout.LayoutParams) {
                ((LeftRightLayout.LayoutParams) codeParams).gravity = Gravity.LEFT | Gravity.TOP;
            }
        } else {
            mCode.setTextRight(order.getFullSymbol());
        }

        // Multi-leg orders hide the single orientation row, since each leg line already carries
        // its own.
        mOrientation.setTextRight(order.getOrientation().getDisplayStringInDialog());
        ViewUtil.setVisibleOrGone(mOrientation, !order.isMLEG());

        // Bracket orders show the stop-profit type name with the alternative label. Other orders
        // show the short type text.
        if (order.hasBracketOrder()) {
            mType.setTextRight(OrderType.STOP_PROFIT.text());
            mType.setTextLeft(R.string.common_order_type_);
        } else {
            mType.setTextRight(order.getTypeShortText());
            mType.setTextLeft(R.string.common_order_type);
        }
        mValidTime.setTextRight(order.getValidTime().getDisplayName());
        mRth.setTextRight(order.getTradingHourString());

        // Multi-leg limit prices are net prices shown from the edit-string form. Other orders show
        // the original input. Without a currency, both prices appear with no suffix.
        if (order.isMLEG()) {
            mLimitPrice.setTextLeft(R.string.mobile_comm_common_net_price);
        } else {
            mLimitPrice.setTextLeft(R.string.mobile_comm_common_lmt);
        }
        if (TextUtils.isEmpty(order.getCurrency())) {
            mLimitPrice.setTextRight(order.getLimitPriceOriginInput());
            mStopPrice.setTextRight(order.getStopPriceOriginInput());
        } else {
            if (order.isMLEG()) {
                mLimitPrice.setTextRight(order.getLimitPriceFromEditString() + " " + order.getCurrency());
            } else {
                mLimitPrice.setTextRight(order.getLimitPriceOriginInput() + " " + order.getCurrency());
            }

            mStopPrice.setTextRight(order.getStopPriceOriginInput() + " " + order.getCurrency());
        }
        mTrailValue.setTextRight(order.getRawTrailText());

        // Percent trails and price-difference trails get different labels. Any other trail type
        // keeps the layout label.
        if (order.getTrailType().isPercent()) {
            mTrailValue.setTextLeft(R.string.common_trailing_);
        } else if (order.getTrailType().isDiff()) {
            //价差
            mTrailValue.setTextLeft(R.string.common_tracking_spread);
        }

        // Amount orders swap the roles of the two rows: the price row shows the estimated quantity
        // and the count row shows the estimated amount in the main currency.
        if (order.isAmountOrder()) {

            mTotalPrice.setTextLeft(R.string.common_quantitynestimated);
            mTotalCount.setTextLeft(R.string.common_amount_estimated);
            mTotalPrice.setTextRight(order.getTotalQuantityString() + " " + order.getVolumeUnitString());

            mTotalCount.setTextRight(PriceDisplayHelper.getTotalPriceTextInMainCurrency(order));
        } else {
            //债券
            mTotalCount.setTextLeft(order.isBond() ? R.string.mobile_comm_common_comm_nv : R.string.common_commissioned_quantity);

            if (order.isMLEG()) {
                //估算
                SpannableStringBuilder mLeftText = new SpannableStringBuilder(ResourceUtil.getString(R.string.mobile_comm_common_est));
                // A multi-leg order is a debit when the limit price is positive, or when it is a
                // new BUY order with a limit of zero. So a limit of 1.2 is debit and -0.8 is
                // credit. A limit of 0 is debit on a new BUY but credit when modifying.
                boolean debit = order.getLimitPrice() > 0 || (!order.getModify() && order.getLimitPrice() == 0 && order.getOrientation() == OrderOrientation.BUY);

                // The debit/credit tag is an outlined text drawable placed inside a
                // VerticalImageSpan. Its colour comes from ColorConfigs.getColor with -1.0 for
                // debit and 1.0 for credit. The span uses the drawable's bounds, so they are set
                // to its intrinsic size first.
                TextDrawable creditOrDebit = new TextDrawable(mTotalPrice.getContext());
                creditOrDebit.setText(ResourceUtil.getString(debit ? R.string.mobile_comm_common_debit : R.string.mobile_comm_common_credit));
                creditOrDebit.setTextColor(ColorConfigs.getColor(debit ? -1.0 : 1.0));
                creditOrDebit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                int dp4 = DensityUtil.dp2px(4);
                int dp2 = DensityUtil.dp2px(2);
                creditOrDebit.setPadding(dp4, dp2, dp4, dp2);
                creditOrDebit.setBackgroundStyle(Paint.Style.STROKE, DensityUtil.dp2px(0.5f));
                creditOrDebit.setBackground(ColorConfigs.getColor(debit ? -1.0 : 1.0), DensityUtil.dp2px(2));
                creditOrDebit.setBounds(0, 0, creditOrDebit.getIntrinsicWidth(), creditOrDebit.getIntrinsicHeight());

                SpannableString mStateText = new SpannableString(creditOrDebit.getText());
                mStateText.setSpan(new VerticalImageSpan(creditOrDebit, 0, 0), 0, mStateText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                mLeftText.append(" ").append(mStateText);

                SpannableString spaceText = new SpannableString(ResourceUtil.getString(debit ? R.string.mobile_comm_common_youpay : R.string.mobile_comm_common_youget));
                spaceText.setSpan(new ForegroundColorSpan(ResourceUtil.getColorFromTheme(mTotalPrice.getContext(), android.R.attr.textColorTertiary)), 0, spaceText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mLeftText.append(" ").append(spaceText);

                mTotalPrice.setTextLeft(mLeftText);

            } else {
                mTotalPrice.setTextLeft(R.string.common_amount_estimated);
            }

            mTotalCount.setTextRight(order.getTotalQuantityString() + " " + order.getVolumeUnitString());

            // UK orders use the UK total text. Futures leave total price unset, and their row is
            // already hidden above. Other orders use the main-currency total computed with
            // contractInfo.
            if (order.isUk()) {
                mTotalPrice.setTextRight(PriceDisplayHelper.getUkTotalPriceText(order));
            } else if (!order.isFuture()) {
                String otherCurrencyMoney = PriceDisplayHelper.getTotalPriceTextInMainCurrency(order, false, contractInfo);
                // For multi-leg orders a leading minus is dropped because the debit/credit tag
                // already states the direction, so "-120.00" shows as "120.00".
                boolean needAbsPrice = order.isMLEG() && (otherCurrencyMoney.startsWith("-"));
                if (needAbsPrice) {
                    mTotalPrice.setTextRight(otherCurrencyMoney.substring(1));
                } else {
                    mTotalPrice.setTextRight(otherCurrencyMoney);
                }

            }
        }

        // The advanced section opens only when needBandStop is true and the order either has an
        // advanced order or has profit/loss additional orders on a US or HK market. Orders with an
        // attached order, without additional orders, or outside US/HK take the advanced branch.
        // US/HK additional orders without an attached order take the else branch.
        if ((((order.hasProfitAddiOrder() || order.hasLossAddiOrder()) && (order.isUs() || order.isHk()))
                || order.hasAdvancedOrder()) && needBandStop) {
            //美股或者港股的附加单 显示止盈止损，或者高级订单
            if (order.hasAttachedOrder() || (!order.hasProfitAddiOrder() && !order.hasLossAddiOrder())
                    || !(order.isUs() || order.isHk())) {

                if (order.hasAdvancedOrder()) {
                    // Prefers the attached order and falls back to the bracket order. With
                    // neither, the advanced rows are left as they were.
                    Order attachedOrder = order.getAttachedOrder();
                    if (attachedOrder == null) {
                        attachedOrder = order.getBracketOrder();
                    }

                    if (attachedOrder != null) {
                        // Limit parts fill the profit block and stop parts fill the loss block.
                        // The type text is overwritten in this order: LMT, then STP, then STP_LMT
                        // when both exist, then TRAIL for trailing types. The last matching rule
                        // wins, so a stop-limit attached order ends as STP_LMT.
                        boolean hasLimit = attachedOrder.getType().hasLimit();
                        boolean hasStop = attachedOrder.getType().hasStop();
                        ViewUtil.setVisibleOrGone(mAdvancedLayout, true);
                        ViewUtil.setVisibleOrGone(mStopProfitLayout, hasLimit);
                        ViewUtil.setVisibleOrGone(mStopLossLayout, hasStop);

                        ViewUtil.setVisibleOrGone(mTrailValue2, attachedOrder.getType().isTrail());
                        mTrailValue2.setTextRight(attachedOrder.getRawTrailText());
                        if (attachedOrder.getTrailType().isDiff()) {
                            mTrailValue2.setTextLeft(R.string.common_tracking_spread);
                        } else {
                            mTrailValue2.setTextLeft(R.string.common_trailing_);
                        }

                        if (hasLimit || hasStop || attachedOrder.getType().isTrail()) {
                            mProfitOrientation.setTextRight(attachedOrder.getOrientation().getDisplayStringInDialog());
                        }

                        if (hasLimit) {
                            mProfitType.setTextRight(OrderType.LMT.text(order.hasAttachedOrder()));
                            if (TextUtils.isEmpty(attachedOrder.getCurrency())) {
                                mProfitPrice.setTextRight(attachedOrder.getLimitPriceOriginInput());
                            } else {
                                mProfitPrice.setTextRight(attachedOrder.getLimitPriceOriginInput() + " " + attachedOrder.getCurrency());
                            }

                            if (attachedOrder.allowOutsideRth()) {
                                mProfitRth.setTextRight(attachedOrder.getTradingHourString());
                                ViewUtil.setVisibleOrGone(mProfitRth, true);
                            } else {
                                ViewUtil.setVisibleOrGone(mProfitRth, false);
                            }
                            mProfitPrice.setTextLeft(R.string.mobile_comm_common_lmt);

                            // CN attached orders hide the profit validity row. The loss block
                            // below applies the same rule to its own validity row.
                            boolean isCN = attachedOrder.isCn();
                            ViewUtil.setVisibleOrGone(mProfitValidTime, !isCN);
                        }

                        if (hasStop) {
                            mProfitType.setTextRight(OrderType.STP.text());
                            if (TextUtils.isEmpty(attachedOrder.getCurrency())) {
                                mLossPrice.setTextRight(attachedOrder.getStopPriceOriginInput());
                            } else {
                                mLossPrice.setTextRight(attachedOrder.getStopPriceOriginInput() + " " + attachedOrder.getCurrency());
                            }

                            // Bracket stop legs are labelled as the trigger price. Other stop legs
                            // are labelled as the stop-loss price.
                            if (order.hasBracketOrder() && attachedOrder.getType().hasStop()) {
                                mLossPrice.setTextLeft(R.string.common_trigger_price);
                            } else {
                                mLossPrice.setTextLeft(R.string.common_stoploss_price);
                            }
                            boolean isCN = attachedOrder.isCn();
                            ViewUtil.setVisibleOrGone(mLossValidTime, !isCN);

                        }
                        mProfitValidTime.setTextRight(attachedOrder.getTimeInForce().getDisplayName());
                        mLossValidTime.setTextRight(attachedOrder.getTimeInForce().getDisplayName());

                        if (hasLimit && hasStop) {
                            mProfitType.setTextRight(OrderType.STP_LMT.text());
                            ViewUtil.setVisibleOrGone(mProfitValidTime, false);// 止盈不需要显示有效期，取止损单有效期
                        }

                        if (attachedOrder.getType().isTrail()) {
                            mProfitType.setTextRight(OrderType.TRAIL.text());
                        }

                        // The bracket-stop flag passed to the total price helpers is true only for
                        // a bracket order whose attached leg is a stop type. Futures attached
                        // orders leave the total unset.
                        if (attachedOrder.isUk()) {
                            mAddTotalPrice.setTextRight(PriceDisplayHelper.getUkTotalPriceText(attachedOrder, order.hasBracketOrder() && attachedOrder.getType().isStop()));
                        } else if (!attachedOrder.isFuture()) {
                            mAddTotalPrice.setTextRight(PriceDisplayHelper.getTotalPriceTextInMainCurrency(attachedOrder, order.hasBracketOrder() && attachedOrder.getType().isStop()));
                        }

                        // Attached orders show their own orientation and the relation label, with
                        // no divider and no quantity row. Bracket orders show a divider and the
                        // attached quantity, and hide the orientation and relation rows.
                        if (order.hasAttachedOrder()) {
                            ViewUtil.setVisibleOrGone(mDivider, false);
                            ViewUtil.setVisibleOrGone(mProfitOrientation, true);
                            ViewUtil.setVisibleOrGone(mRelation, true);
                            ViewUtil.setVisibleOrGone(mAddTotalCount, false);
                            mProfitType.setTextLeft(R.string.common_order_type);
                        } else if (order.hasBracketOrder()) {
                            ViewUtil.setVisibleOrGone(mDivider, true);
                            ViewUtil.setVisibleOrGone(mProfitOrientation, false);
                            ViewUtil.setVisibleOrGone(mRelation, false);

                            ViewUtil.setVisibleOrGone(mAddTotalCount, true);
                            mAddTotalCount.setTextRight(attachedOrder.getTotalQuantityWithUnit());

                            mProfitType.setTextLeft(R.string.common_order_type__1);
                        }
                    }
                }
            } else {
                ViewUtil.setVisibleOrGone(mAdvancedLayout, true);
                ViewUtil.setVisibleOrGone(mStopProfitLayout, order.hasProfitAddiOrder());
                ViewUtil.setVisibleOrGone(mStopLossLayout, order.hasLossAddiOrder());

                // Additional orders run opposite to the parent, so their orientation is derived
                // from the parent's, not read from a stored field.
                if (order.hasProfitAddiOrder() || order.hasLossAddiOrder()) {
                    //附加单方向与原订单相反
                    OrderOrientation orientation = order.getOrientation().oppositeOrientation();
                    mProfitOrientation.setTextRight(orientation.getDisplayStringInDialog());
                }

                // US profit orders also show their outside-hours setting. Other markets hide that
                // row.
                if (order.hasProfitAddiOrder()) {
                    mProfitType.setTextRight(AdditionalOrderType.PROFIT.text());
                    if (TextUtils.isEmpty(order.getCurrency())) {
                        mProfitPrice.setTextRight(order.getProfitTakerPriceOrigin());
                    } else {
                        mProfitPrice.setTextRight(order.getProfitTakerPriceOrigin() + " " + order.getCurrency());
                    }
                    mProfitValidTime.setTextRight(order.getProfitTakerTif().getDisplayName());

                    if (order.isUs()) {
                        mProfitRth.setTextRight(order.getAddiProfitTakerRthString());
                    }

                    ViewUtil.setVisibleOrGone(mProfitRth, order.isUs());

                }

                if (order.hasLossAddiOrder()) {
                    mProfitType.setTextRight(AdditionalOrderType.LOSS.text());

                    if (TextUtils.isEmpty(order.getCurrency())) {
                        mLossPrice.setTextRight(order.getStopLossPriceOrigin());
                    } else {
                        mLossPrice.setTextRight(order.getStopLossPriceOrigin() + " " + order.getCurrency());
                    }
                    mLossValidTime.setTextRight(order.getStopLossTif().getDisplayName());
                }

                // With both profit and loss present, the type reads BRACKET and the two validity
                // rows get distinct labels so the periods can be told apart.
                if (order.hasProfitAddiOrder() && order.hasLossAddiOrder()) {
                    //同时有止盈和止损，按一个订单显示
                    mProfitType.setTextRight(AdditionalOrderType.BRACKET.text());

                    mProfitValidTime.setTextLeft(ResourceUtil.getString(R.string.common_valid_period_of_stoploss_price_2));
                    mLossValidTime.setTextLeft(ResourceUtil.getString(R.string.common_valid_period_of_stoploss_price_1));
                }

            }
        } else {
            ViewUtil.setVisibleOrGone(mDivider, false);
            ViewUtil.setVisibleOrGone(mAdvancedLayout, false);
        }

        // The first OCA order supplies the orientation, time in force and trading hours shown for
        // the whole group. Both blocks start hidden. The loop then reveals the profit block for
        // LMT legs and the loss block for STP or STP_LMT legs. If two legs share a type, the later
        // leg's text stays.
        if (order.hasAttachedOcaOrder()) {
            ViewUtil.setVisibleOrGone(mOcaLayout, true);
            ViewUtil.setVisibleOrGone(mOcaRth, order.allowOutsideRth());
            ViewUtil.setVisibleOrGone(mOcaProfitCount, !order.isFuture());
            ViewUtil.setVisibleOrGone(mOcaStopCount, !order.isFuture());
            List<Order> attachedOcaOrders = order.getAttachedOcaOrders();
            if (attachedOcaOrders != null && !attachedOcaOrders.isEmpty()) {
                if (attachedOcaOrders.get(0).getOrientation() != null) {
                    mOcaOrientation.setTextRight(attachedOcaOrders.get(0).getOrientation().getDisplayStringInDialog());
                }
                if (attachedOcaOrders.get(0).getValidTime() != null) {
                    mOcaTif.setTextRight(attachedOcaOrders.get(0).getValidTime().getDisplayName());
                }
                mOcaRth.setTextRight(attachedOcaOrders.get(0).getTradingHourString());
            }

            ViewUtil.setVisibleOrGone(mOcaProfitLayout, false);
            ViewUtil.setVisibleOrGone(mOcaLossLayout, false);

            for (Order order1 : attachedOcaOrders) {
                if (order1.getType() == OrderType.LMT) {
                    ViewUtil.setVisibleOrGone(mOcaProfitLayout, true);
                }

                if (order1.getType() == OrderType.STP || order1.getType() == OrderType.STP_LMT) {
                    ViewUtil.setVisibleOrGone(mOcaLossLayout, true);
                }

                if (order1.getType() == OrderType.LMT) {
                    String mSymbol = "";
                    if (!TextUtils.isEmpty(order1.getCurrency())) {
                        mSymbol = " " + order1.getCurrency();
                    }
                    mOcaProfitPrice.setTextRight(order1.getLimitPriceOriginInput() + mSymbol);
                    if (order1.isUk()) {
                        mOcaProfitCount.setTextRight(PriceDisplayHelper.getUkTotalPriceText(order1));
                    } else if (!order1.isFuture()) {
                        mOcaProfitCount.setTextRight(PriceDisplayHelper.getTotalPriceTextInMainCurrency(order1));
                    }

                } else if (order1.getType() == OrderType.STP || order1.getType() == OrderType.STP_LMT) {
                    // The limit price row is shown only for STP_LMT. For plain STP the text is
                    // still set but the row stays hidden.
                    ViewUtil.setVisibleOrGone(mOcaLimitPrice, order1.getType() == OrderType.STP_LMT);

                    String mSymbol = "";
                    if (!TextUtils.isEmpty(order1.getCurrency())) {
                        mSymbol = " " + order1.getCurrency();
                    }
                    mOcaTriggerPrice.setTextRight(order1.getStopPriceOriginInput() + mSymbol);
                    mOcaLimitPrice.setTextRight(order1.getLimitPriceOriginInput() + mSymbol);

                    if (order1.isUk()) {
                        mOcaStopCount.setTextRight(PriceDisplayHelper.getUkTotalPriceText(order1));
                    } else if (!order1.isFuture()) {
                        mOcaStopCount.setTextRight(PriceDisplayHelper.getTotalPriceTextInMainCurrency(order1));
                    }

                }
            }

        } else {
            ViewUtil.setVisibleOrGone(mOcaLayout, false);
        }
    }

    /**
     * Requests futures position chart data and fills the polyline with one point per returned
     * candle: x is the index and y is the close. The receiver is registered before the request is
     * made, so the reply has a listener, and it is removed when dialog is dismissed.
     */
    private static void showFuturePolylineInDialog(BottomSheetDialog dialog, PolylineView stockPolyline, IBContract contract) {
        BroadcastReceiver handler = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A failed result or a null parse leaves the chart unchanged.
                if (IntentUtil.isSuccess(intent)) {
                    List<CandleFutureEntry> result = GsonHelper.fromJson(IntentUtil.extractMsg(intent), new TypeToken<List<CandleFutureEntry>>() {
                    }.getType());

                    if (result != null) {
                        List<PolylineView.PolylinePoint> data = new ArrayList<>();

                        for (int i = 0; i < result.size(); i++) {
                            final PolylineView.PolylinePoint point = new PolylineView.PolylinePoint(i, (float) result.get(i).getClose());
                            data.add(point);
                        }

                        stockPolyline.setData(data, contract);
                    }
                }
            }
        };
        registerEventListener(dialog, Event.STOCK_CHART_DATA_NEW, handler);
        KernelService.getQuoteService().loadFuturePositionChartData(contract, Event.STOCK_CHART_DATA_NEW);
    }

    /**
     * Action sheet for an open order. from controls the stock-detail action and, at first, the
     * chart; the later visibility call by instrument kind replaces that chart setting. Every click
     * runs its action and then dismisses the sheet, including a refused modify or cancel that only
     * showed a toast.
     */
    public static BottomSheetDialog showOrderAction(Activity context, Order order, boolean from, boolean needShare,
                                                    OnOkCallback onOkCallback,
                                                    QuickModifyOrderProvider requestCollapse) {
        @SuppressLint("InflateParams") final View dialogView = View.inflate(context, R.layout.dialog_order_action, null);
        TextView tvTitle = dialogView.findViewById(R.id.text_order_action_title);
        TextView tvOrientationKey = dialogView.findViewById(R.id.text_order_action_orientation_key);
        TextView tvOrientationValue = dialogView.findViewById(R.id.text_order_action_orientation_value);
        TextView tvTypeKey = dialogView.findViewById(R.id.text_order_action_type_key);
        TextView tvTypeValue = dialogView.findViewById(R.id.text_order_action_type_value);
        TextView tvFilledQuantityValue = dialogView.findViewById(R.id.text_order_action_filled_quantity_value);
        TextView tvStatusValue = dialogView.findViewById(R.id.text_order_action_status_value);
        tvOrientationKey.setText(order.getOrientation().getDisplayString());
        tvOrientationValue.setText(order.getTotalQuantityWithUnit());
        tvTypeKey.setText(order.getTypeShortText());
        tvTypeValue.setText(order.getDisplayPriceString());
        tvFilledQuantityValue.setText(order.getFilledQuantityWithUnit());
        tvStatusValue.setText(order.getStatusString());

        PolylineView stockPolyline = dialogView.findViewById(R.id.polyline_order);
        if (from) {
            stockPolyline.setVisibility(View.VISIBLE);
        } else {
            stockPolyline.setVisibility(View.GONE);
        }
        tvTitle.setText(order.getFirstLineInfo());

        BottomSheetDialog dialog = BottomSheetDialogBuilder.newBottomSheet(context, dialogView, R.style.BottomDialog, 0);

        dialog.setCancelable(true);

        final View.OnClickListener click = v -> {

            // onOkCallback fires before moving to stock or order detail, and before sharing.
            if (v.getId() == R.id.polyline_order || v.getId() == R.id.action_stock_detail) {
                if (null != onOkCallback) onOkCallback.onOK();
                Navigations.startStockDetail(context, order);
            } else if (v.getId() == R.id.action_order_detail) {
                if (null != onOkCallback) onOkCallback.onOK();
                OrderNavigations.Companion.startOrderDetail(context, order);
            } else if (v.getId() == R.id.layout_action_order_modify) {
                // Modify and cancel check permission again at click time, using the
                // omnibus-or-virtual flag, and a refusal shows the model's reason as a toast. When
                // the provider allows it, a quick fragment on the provider's FragmentManager is
                // used instead of the full modify page.
                if (order.canModify(ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual())) {
                    if (requestCollapse != null && requestCollapse.isShowModify()) {
                        QuickModifyOrderControllerDialogFragment.Companion.newInstance(order, requestCollapse.getStockDetail(), requestCollapse.requireContractInfo())
                                .show(requestCollapse.getSupportFragmentManager());
                    } else {
                        ITradeNavigations.Companion.startModifyOrder(context, order);
                    }
                } else {
                    Toasts.show(order.getDisableModifyText(ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()));
                }

            } else if (v.getId() == R.id.layout_action_order_cancel) {
                if (order.canCancel(ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual())) {
                    if (requestCollapse != null && requestCollapse.isShowCancel()) {
                        QuickCancelOrderDialogFragment.showDialog(context, requestCollapse.getSupportFragmentManager(), order);
                    } else {
                        // Cancelling needs trade verification first and then a second confirmation
                        // sheet. Only that sheet's confirm button calls ElmeRioModel.cancelOrder.
                        verifyTrade(context, () -> {
                            MessageBottomSheet.showMessage(context,
                                    R.string.mobile_comm_common_alert_1, R.string.common_confirm_to_cancel_the_orde,
                                    R.string.mobile_comm_common_confirm, R.string.mobile_comm_common_cancel,
                                    (confirmDialog, which) -> {
                                        ElmeRioModel.cancelOrder(order);
                                        confirmDialog.dismiss();
                                    },
                                    (cancelDialog, which) -> cancelDialog.dismiss());
                        });
                    }
                } else {
                    Toasts.show(order.getDisableCancelText(ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()));
                }

            } else if (v.getId() == R.id.action_stock_share) {
                if (null != onOkCallback) {
                    onOkCallback.onOK();
                }

                // The tracking label depends only on whether the account is omnibus, and it is
                // used for both the category and the action name.
                String accountName = TigerAccountModel.isUsingOmnibus() ? "综合账户" : "环球账户";
                TrackUtils.onAppBehavior(accountName, "订单-分享-" + accountName);

                HoldingShareDialog.showDialog(context, order, false);
            }

            dialog.dismiss();

        };
        View stockDetail = dialogView.findViewById(R.id.action_stock_detail);
        View orderDetail = dialogView.findViewById(R.id.action_order_detail);
        View mTvModifyOrder = dialogView.findViewById(R.id.action_order_modify);
        View mTvCancelOrder = dialogView.findViewById(R.id.action_order_cancel);
        View mLayoutModifyOrder = dialogView.findViewById(R.id.layout_action_order_modify);
        View mLayoutCancelOrder = dialogView.findViewById(R.id.layout_action_order_cancel);
        final View share = dialogView.findViewById(R.id.action_stock_share);
        stockDetail.setOnClickListener(click);
        orderDetail.setOnClickListener(click);

        mLayoutModifyOrder.setOnClickListener(click);
        mLayoutCancelOrder.setOnClickListener(click);
        share.setOnClickListener(click);
        ViewUtil.setVisibleOrGone(stockDetail, from);
        // Order detail is marked activated when the order cannot be modified or cannot be
        // cancelled.
        orderDetail.setActivated(!order.canModify(ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual())
                || !order.canCancel(ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()));

        // The modify and cancel rows appear only for unfilled, not-hidden orders that the model
        // allows. CN orders on FD/ND accounts are never offered modify here.
        boolean canModify = order.canModify(!ElmeRioModel.isUsingFdOrNd()) && !order.getStatus().isFilled()
                && !order.isHide()
                && !(order.isCn() && ElmeRioModel.isUsingFdOrNd());
        boolean canCancel = order.canCancel(!ElmeRioModel.isUsingFdOrNd())
                && !order.getStatus().isFilled()
                && !order.isHide();
        ViewUtil.setEnabled(mTvModifyOrder, canModify);
        ViewUtil.setEnabled(mTvCancelOrder, canCancel);
        ViewUtil.setVisibleOrGone(mLayoutModifyOrder, canModify);
        ViewUtil.setVisibleOrGone(mLayoutCancelOrder, canCancel);

        boolean enableShare = order.getStatus().isFilled();
        ViewUtil.setVisibleOrGone(share, false);
        ViewUtil.setVisibleOrGone(stockPolyline, order.isStock() || order.isWI() || order.isFuture());
        stockPolyline.setOnClickListener(click);

        // Chart data is requested after the sheet is shown. Stocks and WI use the five-day time
        // chart, futures use the position chart, and other kinds request nothing.
        ViewUtil.showDialog(context, dialog);

        if (order.isStock() || order.isWI()) {
            showPolylineInDialog(dialog, stockPolyline, order);
        } else if (order.isFuture()) {
            showFuturePolylineInDialog(dialog, stockPolyline, order);
        }
        return dialog;
    }

    /**
     * Registers handler for event and unregisters it when dialog is dismissed. A dialog holds one
     * dismiss listener, so this replaces any earlier one. A later setOnDismissListener on the same
     * dialog would likewise replace the unregistering listener.
     */
    public static void registerEventListener(Dialog dialog, Enum event, BroadcastReceiver handler) {
        BroadcastUtil.registerReceiver(event, handler);
        dialog.setOnDismissListener(di -> BroadcastUtil.unregisterReceiver(handler));
    }

    /**
     * STOCK_CHART_DATA_NEW can carry any chart, so isChartDataMatch filters for this contract's
     * five-day data. The points and the title then come from ChartDataContainer's stored TimeData,
     * not from the intent. The load is requested only after the receiver is registered.
     */
    public static void showPolylineInDialog(BottomSheetDialog dialog, PolylineView stockPolyline, IBContract stockDetail) {
        BroadcastReceiver handler = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccess(intent) && KernelService.getQuoteService().isChartDataMatch(intent, stockDetail, ChartPeriod.fiveDays)) {
                    TimeData timeData = ChartDataContainer.getInstance().getTimeData(stockDetail, ChartPeriod.fiveDays);
                    List<PolylineView.PolylinePoint> data = PolylineView.convertTimeData(timeData);
                    stockPolyline.setData(data, stockDetail);
                    stockPolyline.setTitle(PolylineView.newTitle(timeData));
                }
            }
        };
        registerEventListener(dialog, Event.STOCK_CHART_DATA_NEW, handler);
        KernelService.getQuoteService().loadNewChartData(stockDetail, ChartPeriod.fiveDays, Right.DEFAULT, true, true, false);
    }

    /**
     * Action sheet for a historical order. Unlike showOrderAction it has no modify or cancel,
     * shows the filled quantity and the main-currency value, and draws the chart only for stocks.
     * Each click dismisses the sheet.
     */
    public static BottomSheetDialog showOrderHistoryAction(Activity context, Order order,
                                                           OnOkCallback onOkCallback) {
        @SuppressLint("InflateParams") final View dialogView = View.inflate(context, R.layout.dialog_order_history_action, null);
        TextView tvTitle = dialogView.findViewById(R.id.text_order_history_action_title);
        TextView tvOrientationKey = dialogView.findViewById(R.id.text_order_history_action_orientation_key);
        TextView tvOrientationValue = dialogView.findViewById(R.id.text_order_history_action_orientation_value);
        TextView tvTypeKey = dialogView.findViewById(R.id.text_order_history_action_type_key);
        TextView tvTypeValue = dialogView.findViewById(R.id.text_order_history_action_type_value);
        TextView tvMarketValue = dialogView.findViewById(R.id.text_order_history_action_market_value);
        TextView tvStatusValue = dialogView.findViewById(R.id.text_order_history_action_status_value);
        final TextView share = dialogView.findViewById(R.id.action_stock_share);
        tvOrientationKey.setText(order.getOrientation().getDisplayString());
        tvOrientationValue.setText(order.getFilledQuantityWithUnit());
        tvTypeKey.setText(order.getTypeShortText());
        tvTypeValue.setText(order.getDisplayPriceString());
        tvMarketValue.setText(PriceDisplayHelper.getTotalPriceTextInMainCurrency(order));
        tvStatusValue.setText(order.getStatusString());

        PolylineView stockPolyline = dialogView.findViewById(R.id.polyline_order);
        tvTitle.setText(order.getFirstLineInfo());

        BottomSheetDialog dialog = BottomSheetDialogBuilder.newBottomSheet(context, dialogView, R.style.BottomDialog, 0);

        dialog.setCancelable(true);
        final View.OnClickListener handlerClick = v -> {
            if (v.getId() == R.id.polyline_order || v.getId() == R.id.action_stock_detail) {
                if (null != onOkCallback) onOkCallback.onOK();
                Navigations.startStockDetail(context, order);
            } else if (v.getId() == R.id.action_order_detail) {
                if (null != onOkCallback) onOkCallback.onOK();
                OrderNavigations.Companion.startOrderDetail(context, order);
            } else if (v.getId() == R.id.action_stock_share) {
                if (null != onOkCallback) {
                    onOkCallback.onOK();
                }

                String accountName = TigerAccountModel.isUsingOmnibus() ? "综合账户" : "环球账户";
                TrackUtils.onAppBehavior(accountName, "订单-分享-" + accountName);

                HoldingShareDialog.showDialog(context, order, false);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        };
        View stockDetail = dialogView.findViewById(R.id.action_stock_detail);
        share.setOnClickListener(handlerClick);
        stockDetail.setOnClickListener(handlerClick);
        dialogView.findViewById(R.id.action_order_detail).setOnClickListener(handlerClick);

        if (!order.isStock()) {
            stockPolyline.setVisibility(View.GONE);
        } else {
            showPolylineInDialog(dialog, stockPolyline, order);
        }
        stockPolyline.setOnClickListener(handlerClick);

        ViewUtil.showDialog(context, dialog);
        return dialog;
    }

    /**
     * 显示还款预览弹窗
     */
    public static void showRepaymentPreviewDialog(@NonNull Activity activity,
                                                  @NonNull FragmentManager fragmentManager,
                                                  @NonNull Repayment repayment,
                                                  @NonNull SegType accountType,
                                                  @NonNull Event requestCode) {
        // A finishing activity gets no sheet. Sold-currency cash drops by the sold amount and
        // debt-currency cash rises by the debt amount. For example, 1,000 in sold-currency cash
        // with 300 sold leaves 700. A debt-currency balance of -200 with 200 repaid reaches 0.
        if (activity.isFinishing()) return;
        Currency soldCurrency = Currency.getCurrencyByName(repayment.getSoldCurrency());
        Currency debtCurrency = Currency.getCurrencyByName(repayment.getDebtCurrency());
        double soldCurrencyCashAfter;
        double debtCurrencyCashAfter;
        double soldCurrencyIdleCashAmount;
        double debtCurrencyIdleCashAmount;

        // A SEC account that has omnibus fund assets, and any FUND account, reads cash from the
        // SEC assets. Other segments use their own assets. Cash balances are read with false as
        // the second argument in both branches.
        if ((accountType.isSec() && ElmeRioDataModel.hasOmnibusFundAsset()) || accountType.isFund()) {
            final SegType type = SegType.SEC;
            IAsset iAsset = ElmeRioDataModel.getAssets(type);
            soldCurrencyIdleCashAmount = iAsset.getCashBalanceByCurrency(soldCurrency, false);
            soldCurrencyCashAfter = soldCurrencyIdleCashAmount - repayment.getSold();
            debtCurrencyIdleCashAmount = iAsset.getCashBalanceByCurrency(debtCurrency, false);
            debtCurrencyCashAfter = debtCurrencyIdleCashAmount + repayment.getDebt();
        } else {
            IAsset asset = ElmeRioDataModel.getAssets(accountType);
            soldCurrencyIdleCashAmount = asset.getCashBalanceByCurrency(soldCurrency, false);
            soldCurrencyCashAfter = soldCurrencyIdleCashAmount - repayment.getSold();
            debtCurrencyIdleCashAmount = asset.getCashBalanceByCurrency(debtCurrency, false);
            debtCurrencyCashAfter = debtCurrencyIdleCashAmount + repayment.getDebt();
        }

        String cashMovementAccountName;
        String cashMovementDetail;
        // Three cases use the bare account name: the trade-up app, an account with no futures
        // permission, no crypto trading and no fund assets, and FD/ND accounts. Other accounts
        // append the sub-account, with FUND shown as SEC.
        if (KernelService.getAndroidService().isTradeUp()
                || (!ElmeRioModel.isCurrentAccountHasFutPermission()
                && !AccountKernelModel.isDigiccyTradeEnable()
                && !ElmeRioDataModel.hasOmnibusFundAsset())) {
            cashMovementAccountName = ElmeRioModel.getTradeAccountName().toString();
            cashMovementDetail = ResourceUtil.getString(R.string.common_cash_movements);
        } else {
            if (TigerAccountModel.isUsingFdOrNd()) {
                cashMovementAccountName = ElmeRioModel.getTradeAccountName().toString();
                cashMovementDetail = ResourceUtil.getString(R.string.common_cash_movements);
            } else {
                // fund视为sec子账户
                String subAccountName = accountType == SegType.FUND ? SegType.SEC.getName() : accountType.getName();
                cashMovementAccountName = ElmeRioModel.getTradeAccountName().toString() + "-" + subAccountName;
                cashMovementDetail = ResourceUtil.getString(R.string.common_cash_movements) + " - " + subAccountName;
            }
        }

        // All amounts are formatted rounding down. The commission is passed as null when it is
        // exactly zero. Otherwise it is formatted and followed by the USD name.
        RepaymentEnoughFragment dialogFragment = RepaymentEnoughFragment.Companion.newInstance(
                cashMovementAccountName,
                "",
                NumberUtil.formatNumber(repayment.getSold(), true, RoundingMode.DOWN),
                soldCurrency.getDetailName(),
                NumberUtil.formatNumber(repayment.getDebt(), true, RoundingMode.DOWN),
                debtCurrency.getDetailName(),
                repayment.getRepaymentAmountString(!TigerAccountModel.isUsingFdOrNd()),
                repayment.getAmountOwedString(),
                repayment.getAccruedInterestString(),
                cashMovementDetail,
                soldCurrency.getDetailName(),
                NumberUtil.formatNumber(soldCurrencyIdleCashAmount, true, RoundingMode.DOWN),
                NumberUtil.formatNumber(soldCurrencyCashAfter, true, RoundingMode.DOWN),
                debtCurrency.getDetailName(),
                NumberUtil.formatNumber(debtCurrencyIdleCashAmount, true, RoundingMode.DOWN),
                NumberUtil.formatNumber(debtCurrencyCashAfter, true, RoundingMode.DOWN),
                repayment.getCommission() == 0 ? null : NumberUtil.formatNumber(repayment.getCommission(), true, RoundingMode.DOWN) + " " + Currency.USD.getName());
        BaseBottomDialog baseBottomDialog = BaseBottomDialog.newInstance(dialogFragment);
        // These lambdas implement Kotlin function types returning Unit, so they return null.
        dialogFragment.setOnCancelClick(() -> {
            baseBottomDialog.dismissAllowingStateLoss();
            return null;
        });
        // Confirm closes the sheet before verification. The payment request runs only after
        // verifyTrade calls back, with requestCode passed through unchanged.
        dialogFragment.setOnConfirmClick(() -> {
            TrackUtils.onActionClick("换汇金额预览弹窗", "立即换汇", null);
            baseBottomDialog.dismissAllowingStateLoss();
            TradeDialogs.verifyTrade(activity, () -> ElmeRioModel.cashPayment(debtCurrency.getName(), accountType, requestCode));
            return null;
        });
        // Full-screen mode is set before the sheet is shown on the given FragmentManager under a
        // fixed tag.
        baseBottomDialog.setShowFullScreen(true);
        baseBottomDialog.show(fragmentManager, "RepaymentPreviewDialog");
    }

    /**
     * 显示可用现金不足时弹窗
     */
    public static void showRepaymentNotEnoughDialog(@NonNull Context context,
                                                    @NonNull FragmentManager fragmentManager,
                                                    @NonNull SegType accountType,
                                                    @NonNull Repayment repayment) {
        // Convert opens currency exchange with accountType and the sold and debt currency names.
        // Deposit opens the deposit page. Each choice, and cancel, closes the sheet with
        // dismissAllowingStateLoss.
        Currency debtCurrency = Currency.getCurrencyByName(repayment.getDebtCurrency());
        Currency soldCurrency = Currency.getCurrencyByName(repayment.getSoldCurrency());
        RepaymentNotEnoughFragment dialogFragment = RepaymentNotEnoughFragment.Companion.newInstance(
                NumberUtil.formatNumber(repayment.getDebt(), true, RoundingMode.DOWN) + " " + repayment.getDebtCurrency(),
                repayment.getRepaymentAmountString(!TigerAccountModel.isUsingFdOrNd()),
                repayment.getAmountOwedString(),
                repayment.getAccruedInterestString());
        BaseBottomDialog baseBottomDialog = BaseBottomDialog.newInstance(dialogFragment);
        dialogFragment.setOnConvertCashClick(() -> {
            TrackUtils.onActionClick("换汇提醒弹窗", "去换汇", null);
            ITradeNavigations.Companion.startCurrencyExchange(context, accountType, soldCurrency.getName(), debtCurrency.getName());
            baseBottomDialog.dismissAllowingStateLoss();
            return null;
        });
        dialogFragment.setOnRepayByDepositClick(() -> {
            TrackUtils.onActionClick("换汇提醒弹窗", "通过入金还款", null);
            ITradeNavigations.Companion.startDepositPage(context);
            baseBottomDialog.dismissAllowingStateLoss();
            return null;
        });
        dialogFragment.setOnCancelClick(() -> {
            baseBottomDialog.dismissAllowingStateLoss();
            return null;
        });
        baseBottomDialog.setShowFullScreen(true);
        baseBottomDialog.show(fragmentManager, "RepaymentNotEnoughDialog");
    }

    /**
     * 显示选择还款方式弹窗
     */
    public static void showRepaymentMethodDialog(@NonNull Context context,
                                                 @NonNull FragmentManager fragmentManager,
                                                 @NonNull Repayment repayment,
                                                 ForexCurrency soldCurrency,
                                                 OnOkCallback callback) {
        // The repayment and the currency reach the fragment as JSON strings. callback is called
        // without a null check when convert is chosen, so it must be non-null. The deposit and
        // vault choices close the sheet and navigate.
        String repaymentJson = repayment.toJsonString();
        String currencyStr = soldCurrency.toJsonString();
        RepaymentMethodFragment dialogFragment = RepaymentMethodFragment.Companion.newInstance(
                repaymentJson,
                currencyStr);
        BaseBottomDialog baseBottomDialog = BaseBottomDialog.newInstance(dialogFragment);
        dialogFragment.setOnConvertCashClick(() -> {
            baseBottomDialog.dismissAllowingStateLoss();
            callback.onOK();
            return null;
        });
        dialogFragment.setOnRepayByDepositClick(() -> {
            baseBottomDialog.dismissAllowingStateLoss();
            ITradeNavigations.Companion.startDepositPage(context);
            return null;
        });
        dialogFragment.setOnRepayByVaultClick(() -> {
            baseBottomDialog.dismissAllowingStateLoss();
            Navigations.startFundHoldingPage(context);
            return null;
        });
        baseBottomDialog.setShowFullScreen(true);
        baseBottomDialog.show(fragmentManager, "RepaymentMethodDialog");
    }

    /**
     * 显示应还金额过低提醒弹窗
     */
    public static void showTooSmallRepayment(Context context, String moneyString) {
        // Nothing is shown for a null or empty amount. In the dialog, the exchange button opens
        // currency exchange and then closes the dialog.
        if (TextUtils.isEmpty(moneyString)) return;
        String message = ResourceUtil.getString(R.string.common_the_value_of_your_loan_1, moneyString);
        MessageDialogs.showMessage(context,
                ResourceUtil.getString(R.string.common_repayment),
                message,
                ResourceUtil.getString(R.string.common_exchange_3),
                ResourceUtil.getString(R.string.mobile_comm_common_cancel),
                (dialog, which) -> {
                    ITradeNavigations.Companion.startCurrencyExchange(context);
                    dialog.dismiss();
                },
                null);
    }

    //region 升级提醒

    /**
     * 综合老用户提示升级
     * 综合账户未开通
     */
    public static void omnibusOldUserUpgrade(final Activity activity) {
        // Confirm starts the omnibus upgrade flow. Cancel has no listener.
        MessageDialogs.showMessage(activity, 0,
                R.string.common_the_account_has_not_opened,
                R.string.common_ok_4,
                R.string.mobile_comm_common_cancel, (dialog, which) -> {
                    ITradeNavigations.Companion.startOmnibusOldUserUpgrade(activity);
                }, null);
    }

    /**
     * 提醒升级账户以交易期权
     */
    public static void omnibusCashUpgradeForOpt(final Context context, String appendUrl) {
        // The caller's URL gets the Popup/Trade parameters appended before it opens in the in-app
        // browser. Cancel has no listener.
        MessageBottomSheet.showMessage(context,
                R.string.common_prompt_1, R.string.common_dear_customer_nyour_account_is_1,
                R.string.common_to_upgrade,
                R.string.mobile_comm_common_cancel, (dialog, which) -> {
            Navigations.startInnerBrowser(context,
                    UriConfigs.appendParams(appendUrl, "Popup", "Trade"));
        }, null);
    }

    /**
     * 综合账户未开通期权
     * 综合账户开通期权权限
     */
    public static void omnibusOptUpgrade(final Context context, String appendUrl) {
        MessageBottomSheet.showMessage(context, 0,
                R.string.common_you_havent_got_the_permission,
                R.string.mobile_comm_common_go_access,
                R.string.mobile_comm_common_cancel, (dialog, which) -> {
                    Navigations.startInnerBrowser(context,
                            UriConfigs.appendParams(appendUrl, "Popup", "Trade"));
                }, null);
    }

    /**
     * 综合账户证券资产划拨到期货子账户
     */
    public static void omnibusFutTransferFund(final Activity activity) {
        // Positive opens a transfer with SEC and FUT as the segments. "Do not remind" turns the
        // reminder off for the current account type only, and it stores nothing when no current
        // account exists.
        new CommonDialog.Builder(activity)
                .setContent(R.string.common_the_securities_in_your_account)
                .setPositiveButton(R.string.common_go_to_intraaccount_transfer_1, (dialog, which) -> {
                    ITradeNavigations.Companion.startFundTransferPage(activity, SegType.SEC, SegType.FUT);
                })
                .setNegativeButton(R.string.common_do_not_remind_again_1, (dialog, which) -> {
                    Account account = KernelService.getTradeService().currentAccountType();
                    if (account != null)
                        TradePrefs.setShowFutTransferFund(account.getType(), false);
                })
                .show();
    }

    /**
     * 综合账户未升级期货子账户
     */
    public static void omnibusCashUpgradeForFut(final Activity activity, String appendUrl) {
        // Shows the same message as omnibusCashUpgradeForWI. Only the URL supplied by the caller
        // differs.
        MessageBottomSheet.showMessage(activity,
                R.string.common_prompt_1,
                R.string.common_dear_customer_nyour_account_is,
                R.string.common_to_upgrade,
                R.string.mobile_comm_common_cancel, (dialog, which) -> {
            Navigations.startInnerBrowser(activity,
                    UriConfigs.appendParams(appendUrl, "Popup", "Trade"));
        }, null);
    }

    /**
     * 综合账户为现金账户, 升级后才能交易权证
     */
    public static void omnibusCashUpgradeForWI(final Activity activity, String appendUrl) {
        // Shares its message with omnibusCashUpgradeForFut. The confirm action opens the caller's
        // URL with Popup/Trade appended.
        MessageBottomSheet.showMessage(activity,
                R.string.common_prompt_1,
                R.string.common_dear_customer_nyour_account_is,
                R.string.common_to_upgrade,
                R.string.mobile_comm_common_cancel, (dialog, which) -> {
            Navigations.startInnerBrowser(activity,
                    UriConfigs.appendParams(appendUrl, "Popup", "Trade"));
        }, null);
    }

    /**
     * 综合账户无权证权限
     * 综合账户开通权证权限
     */
    public static void omnibusWIUpgrade(final Activity activity, String appendUrl) {
        MessageBottomSheet.showMessage(activity, 0,
                R.string.common_your_account_has_not_opened,
                R.string.mobile_comm_common_go_access,
                R.string.mobile_comm_common_cancel, (dialog, which) -> {
                    Navigations.startInnerBrowser(activity,
                            UriConfigs.appendParams(appendUrl, "Popup", "Trade"));
                }, null);
    }

    /**
     * Any exception while building or showing the sheet is logged to crash reporting and to the
     * local log instead of being thrown. The do-not-remind checkbox starts from the stored
     * preference and writes each change straight back.
     */
    public static void showCrossDayOrderWarn(final Context context, final String notice,
                                             final DialogInterface.OnDismissListener onDismissListener) {
        try {
            StockDialogBuilder builder = new StockDialogBuilder();
            builder.setContent(notice);
            builder.setOnDismissListener(onDismissListener);
            builder.setDisableRemindCheck(ResourceUtil.getString(R.string.common_do_not_remind_again_you),
                    TradePrefs.getPreOnOrderReminderHidden(),
                    isChecked -> {
                        TradePrefs.setPreOnOrderReminderHidden(isChecked);
                        return Unit.INSTANCE;
                    });

            builder.setPositiveButton(R.string.mobile_comm_common_got_it, null);
            builder.showBottomSheet(context);
        } catch (Exception e) {
            CrashlyticUtil.log(e);
            L.exception(e);
        }
    }
    // endregion

    public static void showNDAgreementTips(Context context, String schemeUrl) {
        // The submit button opens the agreement URL with the Popup/Trade parameters but leaves the
        // dialog open. The dialog window gets a transparent background, so its look comes from the
        // inflated layout.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        final View dialogView = View.inflate(context, R.layout.dialog_nd_agreement, null);
        Button btnSubmit = dialogView.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(v -> {
            String url = UriConfigs.appendParams(schemeUrl, "Popup", "Trade");
            Navigations.startInnerBrowser(context, url);
        });
        dialog.setView(dialogView);
        dialog.setCancelable(true);
        final AlertDialog transferDialog = dialog.create();
        ViewUtil.setTransparentBg(transferDialog);
        ViewUtil.showDialog(context, transferDialog);
    }

    /**
     * 交易时间无效时弹框
     */
    public static void checkNoTradingHours(Context context, Contract contract, Runnable action) {
        // The prompt applies only to stocks on omnibus accounts in the trade-up app, and action
        // runs at once in every other case. A stock also runs at once when its detail is not
        // loaded, its trading status is not "none", or it supports overnight trading. In the
        // prompt, continue runs action and cancel does nothing.
        if (!KernelService.getAndroidService().isTradeUp() || !TigerAccountModel.isUsingOmnibus()) {
            action.run();
            return;
        }
        //仅限制股票，支持夜盘的不提示
        if (contract.isStock()) {
            StockDetail stockDetail = KernelService.getQuoteService().getStockDetail(contract.getKey());
            if (stockDetail == null || !stockDetail.isTradingStatusNone() || stockDetail.isOvernightTrading()) {
                action.run();
                return;
            }
        } else {
            action.run();
            return;
        }
        MessageDialogs.showMessage(context,
                R.string.common_nontrading_hours,
                R.string.common_we_currently_do_not_support,
                R.string.common_continue,
                R.string.mobile_comm_common_cancel, (dialog, which) -> {
                    action.run();
                }, (dialog, which) -> {});
    }

    /**
     * Checks a fractional stock holding before action. It passes at once when fractional trading
     * is available and enabled, or when there is no holding or the holding is not a stock.
     * Otherwise the fractional part is the position minus its truncation toward zero: 10.5 gives
     * 0.5 and -3.25 gives -0.25, and both prompt. A fraction within 1e-10 of zero counts as whole
     * and passes.
     */
    public static void checkFractionalShare(Context context, Holding holding, Runnable action) {
        //如果账户有碎股功能，并且已开启，pass
        if (AccountAbilities.INSTANCE.hasFracShareAbility() && AccountKernelModel.isFracShareTradeEnable()) {
            action.run();
            return;
        }
        //无持仓或者是非股票，pass
        if (holding == null || !holding.isStock()) {
            action.run();
            return;
        }
        double position = holding.getScaledPosition();
        double fraction = position - ((int)position);
        //整数股持仓，pass
        if (!(Math.abs(fraction) > 1e-10)) {
            action.run();
            return;
        }

        //到了这，就表示需要提醒了
        final boolean getAccess = AccountAbilities.INSTANCE.hasFracShareAbility() && !AccountKernelModel.isFracShareTradeEnable();
        // getAccess is true when the ability exists but is disabled. OK then opens the
        // fractional-share link instead of running action. Without the ability the prompt only
        // warns, and continue runs action.
        int right = getAccess ? R.string.mobile_comm_common_your_current_position_is_s : R.string.common_your_current_position_is_s;
        String msg = ResourceUtil.getString(right, NumberUtil.formatNumber(position, holding.getPositionScale()), NumberUtil.formatNumber(fraction, holding.getPositionScale()));
        int ok = getAccess ? R.string.mobile_comm_common_get_access : R.string.common_continue;

        MessageDialogs.showMessage(context,
                ResourceUtil.getString(R.string.common_fractional_share),
                msg, ok
                , R.string.mobile_comm_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getAccess) {
                    Navigations.startInnerBrowser(context, TigerAccountModel.getFractionShareLink(), false, false);
                } else {
                    action.run();
                }
            }
        }, null);
    }

    /**
     * Converts the HTML description and replaces its last URL span with a CustomURLSpan. That span
     * keeps the URL, but its click handler opens the cost-method explanation page and returns
     * true. LinkMovementMethod makes the span respond to taps.
     */
    public static void showCostTypeGuide(Context context) {
        View view = ViewUtil.newInstance(context, R.layout.layout_cost_method_desc_brief);
        TextView text = view.findViewById(R.id.text);
        ViewUtilKt.debounceTextColor(text);

        CharSequence format = ResourceUtil.getString(R.string.common_cost_method_desc_brief);
        SpannableStringBuilder spBuilder = SpannableStringBuilder.valueOf(Html.fromHtml(format.toString()));
        text.setMovementMethod(LinkMovementMethod.getInstance());
        URLSpan[] spans = spBuilder.getSpans(0, spBuilder.length(), URLSpan.class);
        if (spans != null && spans.length > 0) {
            URLSpan span = spans[spans.length - 1];
            int start = spBuilder.getSpanStart(span);
            int end = spBuilder.getSpanEnd(span);
            String url = span.getURL();
            spBuilder.removeSpan(span);
            CustomURLSpan customURLSpan = new CustomURLSpan(context, url);
            customURLSpan.setOnUrlClickListener(new CustomURLSpan.OnUrlClickListener() {
                @Override
                public boolean onUrlClick(View widget, String url, String text) {
                    ITradeNavigations.Companion.startPositionSettingExplainPage(context);
                    return true;
                }
            });
            // The replacement span covers exactly the range of the removed span.
            spBuilder.setSpan(customURLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.setText(spBuilder);

        DrawerDialog.Builder builder = new DrawerDialog.Builder(context)
                .setTitle(ResourceUtil.getString(R.string.common_explanation_cost_methods))
                .setContentView(view)
                .setShowDivider(true)
                .setPositiveButton(ResourceUtil.getString(R.string.common_ok_2), null);
        builder.show();
    }

    /**
     * Only at-auction types have a description. AM gets one text and every other auction type gets
     * the other.
     */
    public static void showOrderTypeDescDialog(Context context, OrderType orderType) {
        if (!orderType.isAtAuction()) {
            return;
        }
        DrawerDialog.Builder builder = new DrawerDialog.Builder(context)
                .setContent(ResourceUtil.getString(orderType == OrderType.AM ? R.string.common_aohk_desc : R.string.common_alohk_desc))
                .setPositiveButton(ResourceUtil.getString(R.string.common_done), null);
        builder.show();
    }

    public static void showOrderTypeChartDialog(Context context,
                                                OrderType orderType,
                                                OrderOrientation orientation) {
        // For STP_LMT, the animation flag for that type is set as soon as the chart dialog has
        // been shown.
        OrderTypeChartDialog dialog = new OrderTypeChartDialog(context);
        dialog.setData(orderType, orientation);
        dialog.show();
        if (orderType == OrderType.STP_LMT) {
            TradePrefs.setOrderTypeAnimShown(orderType, true);
        }
    }
}
