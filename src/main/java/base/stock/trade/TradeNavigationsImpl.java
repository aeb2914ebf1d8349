/*
 * Implements ITradeNavigations for the trade module: many methods build an Intent for a trade
 * screen, fill its extras and pass it to Navigations.startActivity or the in-app browser, and the
 * rest forward checks and dialogs to TradeDialogs, TradePermissionDialogs and the fingerprint
 * helpers. Order placement is the longest path. startPlaceStockOrder first screens leveraged ETFs
 * and old options. It then nests checkMlegGCD, checkMlegStrategy and the bond/digiccy permission
 * check as callbacks, each calling the next only when it passes, before startPlaceOrder picks the
 * place-order activity from the intent extras. Server-driven gating goes through
 * checkPreconditions, which runs the caller's action only when no precondition blocks. The class
 * keeps no state; account facts come from static models such as TigerAccountModel and
 * AccountKernelModel.
 */
package base.stock.trade;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.data.SegType;
import base.stock.data.contract.Contract;
import base.stock.data.contract.ContractLeg;
import base.stock.tiger.trade.TradePrefs;
import base.stock.tiger.trade.TradeWeb;
import base.stock.tiger.trade.data.WithdrawalInfo;
import base.stock.tiger.trade.data.structurednotes.StructuredNotesInquiryDetail;
import base.stock.tiger.trade.data.structurednotes.StructuredNotesInquiryDetailInquiryInfo;
import base.stock.tiger.trade.data.structurednotes.StructuredNotesInquiryDetailInquiryResult;
import base.stock.tiger.trade.model.FingerprintModel;
import base.stock.tiger.trade.model.OrderModelCompat;
import base.stock.tiger.trade.model.SwitchAccountModel;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tiger.trade.model.ElmeRioModel;
import base.stock.tools.L;
import base.stock.tools.Promise;
import base.stock.tools.ResourceUtil;
import base.stock.tools.ViewUtilKt;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewUtil;
import base.stock.trade.ui.AccountOption;
import base.stock.trade.ui.AccountTransferRecordActivity;
import base.stock.trade.ui.AccruedInterestActivity;
import base.stock.trade.ui.ClosePositionCombosAdapter;
import base.stock.trade.ui.DividendRecordActivity;
import base.stock.trade.ui.ETFRiskConfirmActivity;
import base.stock.trade.ui.FundTransferActivity;
import base.stock.trade.ui.FutureTransferRecordActivity;
import base.stock.trade.ui.GlobalAccountOptionsActivity;
import base.stock.trade.ui.GroupAccountOptions;
import base.stock.trade.ui.IndexExplainTradeActivity;
import base.stock.trade.ui.InitTradePasswordActivity;
import base.stock.trade.ui.MainTradeFragment2;
import base.stock.trade.ui.MoneyDetailActivity;
import base.stock.trade.ui.OddLotStocksActivity;
import base.stock.trade.ui.OmnibusAccountOptionsActivity;
import base.stock.trade.ui.OmnibusAccountRiskActivityNew;
import base.stock.trade.ui.OmnibusUpgradeActivity;
import base.stock.trade.ui.OptRiskOmnibusActivity;
import base.stock.trade.ui.OptionRiskConfirmActivity;
import base.stock.trade.ui.OrderLimitSettingActivity;
import base.stock.trade.ui.PortfolioLiteFunctionsActivity;
import base.stock.trade.ui.PositionSettingsActivity;
import base.stock.trade.ui.R;
import base.stock.trade.ui.SecuritySettingsActivity;
import base.stock.trade.ui.TradeConfirmActivity;
import base.stock.trade.ui.TradeDialogs;
import base.stock.trade.ui.TradeDialogsKt;
import base.stock.trade.ui.TradePermissionDialogs;
import base.stock.trade.ui.TradeSettingsActivity;
import base.stock.trade.ui.TradeTimeActiveActivity;
import base.stock.trade.ui.UploadBankBillActivity;
import base.stock.trade.ui.VerifyBankAccountActivity;
import base.stock.trade.ui.VerifyBankCardActivity;
import base.stock.trade.ui.VerifyUserInfoActivity;
import base.stock.trade.ui.VirtualRewardActivity;
import base.stock.trade.ui.WithdrawDepositRecordActivity;
import base.stock.trade.ui.WithdrawalDetailActivity;
import base.stock.trade.ui.WithdrawalRequestsActivity;
import base.stock.trade.ui.accountswitch.TradeAccountSwitchActivity;
import base.stock.trade.ui.accountswitch.TradeAccountSwitchBottomDialog;
import base.stock.trade.ui.addoptionexercise.AddOptionExerciseActivity;
import base.stock.trade.ui.asset.AssetDetailActivity;
import base.stock.trade.ui.asset.MultiAssetDetailActivity;
import base.stock.trade.ui.asset.MultiAssetPreviewActivity;
import base.stock.trade.ui.asset.SIMAssetRecordActivity;
import base.stock.trade.ui.asset.SIMAssetResetActivity;
import base.stock.trade.ui.contra.ContraTradeLimitActivity;
import base.stock.trade.ui.contra.outstandingpositions.ContraOutstandingPositionActivity;
import base.stock.trade.ui.contra.settledpositions.ContraSettledPositionsActivity;
import base.stock.trade.ui.currecyexchange.AutoCurrencyConversionActivity;
import base.stock.trade.ui.currecyexchange.CurrencyExchangeActivity;
import base.stock.trade.ui.currecyexchange.ExchangeSubmittedActivity;
import base.stock.trade.ui.debitcard.DebitCardActivity;
import base.stock.trade.ui.dialogs.StockTradeDialog;
import base.stock.trade.ui.entrust.EntrustTradeActivity;
import base.stock.trade.ui.entrust.FundTransferDetailActivity;
import base.stock.trade.ui.entrust.ManagedAccountActivity;
import base.stock.trade.ui.entrust.StrategyDetailActivity;
import base.stock.trade.ui.entrust.TransferFundNoticeActivity;
import base.stock.trade.ui.fcn.FCNLifeCycleDetailActivity;
import base.stock.trade.ui.fcn.FCNLifeCycleManagerActivity;
import base.stock.trade.ui.fingerprint.FingerprintLock2VerifyActivity;
import base.stock.trade.ui.fingerprint.FingerprintLockOpenActivity;
import base.stock.trade.ui.fingerprint.FingerprintOpenActivity;
import base.stock.trade.ui.fingerprint.FingerprintUtils;
import base.stock.trade.ui.option.OptionTradeStrategyActivity;
import base.stock.trade.ui.optionexercise.OptionExerciseActivity;
import base.stock.trade.ui.optionexerciselist.OptionExerciseListActivity;
import base.stock.trade.ui.placeorder.BasePlaceOrderActivity;
import base.stock.trade.ui.placeorder.GlobalPlaceOrderActivity;
import base.stock.trade.ui.placeorder.OmnibusPlaceOrderActivity;
import base.stock.trade.ui.placeorder.PlaceOrderLiteActivity;
import base.stock.trade.ui.placeorder.VirtualPlaceOrderActivity;
import base.stock.trade.ui.structurednotes.inquiry.StrucNotesInquiryDetailActivity;
import base.stock.trade.ui.structurednotes.inquiry.StructuredNotesInquiryActivity;
import base.stock.trade.ui.structurednotes.inquiryhistory.StructuredNotesInquiryHistoryActivity;
import base.stock.trade.ui.structurednotes.placeorder.StructuredNotesPlaceOrderActivity;
import base.stock.trade.ui.structurednotes.placeordercomplete.StructuredNotesPlaceOrderCompleteActivity;
import base.stock.trade.ui.syep.SyepActivity;
import base.stock.trade.ui.widget.StockDetailPositionAndOrderView;
import base.stock.trade.utils.FunctionModuleHelper;
import base.stock.trade.utils.Prefs;
import base.stock.trade.utils.TradeUtils;

import com.google.android.material.bottomsheet.SimpleBottomDialog;
import com.quaroza.auth.data.Action;
import com.quaroza.auth.data.Precondition;
import com.quaroza.auth.model.CustomerModel;
import com.quaroza.common.OmnibusLimitedParam;
import com.quaroza.common.OnOkCallback;
import com.quaroza.common.QuickModifyOrderProvider;
import com.quaroza.common.SDKInterceptors;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.Api;
import com.quaroza.kernel.api.WebApi;
import com.quaroza.kernel.data.AccountVerification;
import com.quaroza.kernel.data.ComboPosition;
import com.quaroza.kernel.data.ContractInfo;
import com.quaroza.kernel.data.EntrustInfo;
import com.quaroza.kernel.data.ExtraInfo;
import com.quaroza.kernel.data.Holding;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.PriceType;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.account.AccountAbilities;
import com.quaroza.kernel.data.account.InvestorStatus;
import com.quaroza.kernel.data.account.Status2;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.data.structurednotes.FCNDetail;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.kernel.data.trade.OrderOrientation;
import com.quaroza.kernel.data.trade.OrderSide;
import com.quaroza.kernel.data.trade.OrderType;
import com.quaroza.kernel.data.trade.PlaceOrderLiteParam;
import com.quaroza.kernel.data.trade.PlaceOrderParam;
import com.quaroza.kernel.data.user.TradeCheck;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.oauth.UniversalCustomerModel;
import com.quaroza.kernel.retrofit.UIResumedExecutorKt;
import com.quaroza.kernel.retrofit.UIThreadExecutor;
import com.quaroza.kernel.ui.MessageBottomSheet;
import com.quaroza.kernel.ui.MessageDialogs;
import com.quaroza.kernel.ui.StockDialogBaseBuilderKt;
import com.quaroza.kernel.ui.StockDialogButtonType;
import com.quaroza.kernel.utils.MathUtils;
import com.quaroza.kernel.utils.TrackPageUtils;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.quote.QuotePrefs;
import com.quaroza.quote.data.StrategyByOptionsData;
import com.quaroza.quote.data.StrategyByOptionsItem;
import com.quaroza.quote.data.StrategyByOptionsRequest;
import com.quaroza.quote.model.OptionModel2;
import com.quaroza.stock.interfaces.AbStockDetailPositionAndOrderView;
import com.quaroza.stock.interfaces.IntentExtraProcessor;
import com.quaroza.stock.navigation.ITradeNavigations;
import com.quaroza.stock.navigation.ITradeUPNavigations;
import com.quaroza.stock.order.widget.HoldingShareDialog;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.dialogs.DrawerDialog;
import com.quaroza.stock.ui.user.settings.TwoStepSettingsActivity;
import com.quaroza.stock.utils.InnerBrowserUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java8.util.concurrent.CompletableFuture;
import java8.util.function.BooleanSupplier;
import java8.util.function.Predicate;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Has no fields and no constructor arguments, so every instance behaves the same; the static
 * helpers further down can be called without one, and several instance methods just forward to
 * them.
 */
public class TradeNavigationsImpl implements ITradeNavigations {

    @Override
    public void startOmnibusAccountRiskActivity(Context context, SegType segType) {
        // Passes null as the extra data, so OmnibusAccountRiskActivityNew receives a null
        // "data_expand" extra.
        startOmnibusAccountRiskActivity(context, null, segType);
    }

    @Override
    public void startOmnibusAccountRiskActivity(Context context, String data, SegType segType) {
        Intent intent = new Intent(context, OmnibusAccountRiskActivityNew.class);
        // segType is stored by name(), so a null segType throws NullPointerException here before
        // any navigation, and the receiving screen gets a String rather than the enum.
        intent.putExtra("seg_type", segType.name());
        intent.putExtra("data_expand", data);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void showDlcWarning(Context activity) {
        TradeDialogs.showDlcWarning(activity);
    }

    @Override
    public void quickPlaceOrderAction(FragmentActivity activity, StockMarket stockDetail, OrderType orderType, OrderOrientation orientation, double price, ContractInfo contractInfo) {
        // Only an option that reports getIsOld() is stopped for confirmation; a null stockDetail
        // or any other contract goes straight to TradeDialogs.quickPlaceOrderAction at the end of
        // the method.
        if (stockDetail != null && stockDetail.isOption() && stockDetail.getIsOld()) {
            SimpleBottomDialog dialog = new SimpleBottomDialog();
            dialog.setSubTitle(ResourceUtil.getString(R.string.mobile_comm_common_nonstandard_option_trading_tip));
            dialog.setPositiveText(ResourceUtil.getString(R.string.mobile_comm_common_cancel_trancaction));
            dialog.setNegativeText(ResourceUtil.getString(R.string.mobile_comm_common_next_step));
            dialog.setSimpleBottomDialogListener(new SimpleBottomDialog.SimpleBottomDialogListener() {
                // The positive button is the cancel-transaction choice, so this callback starts no
                // order.
                @Override
                public void onPositiveClick() {

                }

                // The negative button carries the next-step text and is the only way the quick
                // order continues for an old option.
                @Override
                public void onNegativeClick() {
                    TradeDialogs.quickPlaceOrderAction(activity, stockDetail, orderType, orientation, price, contractInfo);
                }
            });
            // The cast requires the FragmentActivity to be an AppCompatActivity; any other
            // FragmentActivity throws ClassCastException here, before the sheet is shown.
            dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "");
            // Returning here keeps the order from being placed right away; it now depends only on
            // the negative click.
            return;
        }
        TradeDialogs.quickPlaceOrderAction(activity, stockDetail, orderType, orientation, price, contractInfo);
    }

    @Override
    public boolean supportTradeType(IBContract contract, ContractInfo contractInfo, StockDetail stockDetail) {
        return StockTradeDialog.supportTradeType(contract, contractInfo, stockDetail);
    }

    @Override
    public boolean checkOptActPermission(Activity activity, IBContract contract) {
        // Forwards with null ContractInfo and orientation, leaving TradePermissionDialogs to
        // decide without them.
        return checkOptActPermission(activity, contract, null, null);
    }

    @Override
    public boolean checkOptActPermission(Activity activity, IBContract contract, ContractInfo contractInfo, OrderOrientation orientation) {
        return TradePermissionDialogs.checkOptActPermission(activity, contract, contractInfo, orientation);
    }

    @Override
    public Promise<Boolean, Unit> showCrossDayOrderWarnSimple(Activity activity, Intent intent) {
        return TradeUtils.showCrossDayOrderWarnSimple(activity, intent);
    }

    @Override
    public void showTradeDialog(IBContract contract, ContractInfo contractInfo, StockDetail stockDetail, Fragment fragment) {
        // prepareTradeDialog returns null as soon as any gate blocks, and then this method ends
        // after logging; otherwise checkTradeAction runs the checkHin and crypto checks before the
        // dialog is shown on the fragment.
        StockTradeDialog tradeDialog = prepareTradeDialog(contract, contractInfo, stockDetail, fragment);
        L.code("showTradeDialog  " + tradeDialog);
        if (tradeDialog == null) return;
        checkTradeAction(fragment.requireContext(), contract, contractInfo, () -> tradeDialog.show(fragment));
    }

    @Override
    public void tradeAction(IBContract contract, ContractInfo contractInfo, StockDetail stockDetail, OrderSide orderSide, Fragment fragment) {
        // Same gates as showTradeDialog, but the final step calls onClickTrade with the chosen
        // side instead of showing the dialog, and it uses the fragment's activity, so the fragment
        // must be attached when the checks complete.
        StockTradeDialog tradeDialog = prepareTradeDialog(contract, contractInfo, stockDetail, fragment);
        L.code("tradeAction " + tradeDialog);
        if (tradeDialog == null) return;
        checkTradeAction(fragment.requireContext(), contract, contractInfo, () -> tradeDialog.onClickTrade(contract, stockDetail, orderSide, contractInfo, fragment.requireActivity()));
    }

    /**
     * Two-stage chain: TradePermissionDialogs.checkHin runs first and, through its callback, hands
     * over to checkBTCTradePermission, which decides whether the extra crypto check is needed;
     * action runs only at the end of the chain.
     */
    public void checkTradeAction(Context context, IBContract contract, ContractInfo contractInfo, Runnable action) {
        TradePermissionDialogs.checkHin(context, contract, () -> checkBTCTradePermission(context, contractInfo, action));
    }

    public void checkBTCTradePermission(Context context, ContractInfo contractInfo, Runnable action) {
        // only crypto derivatives need the extra permission check
        if (contractInfo != null && contractInfo.isCryptoDerivative()) {
            // Calls the public overload, whose parameter order differs: the action comes before
            // the market string.
            checkBTCTradePermission(context, action, contractInfo.getMarket());
        } else {
            action.run();
        }
    }

    @Override
    public void checkBTCTradePermission(Context context, Runnable action, String market) {
        // Fetches the customer's trade-check record asynchronously and handles it on
        // UIThreadExecutor. When the request fails or the response is not a success, nothing is
        // shown and action never runs, so the caller gets no callback at all in that case.
        CustomerModel.Companion.tradeCheck(AccountKernelModel.getCustomerId())
                .whenCompleteAsync((response, throwable) -> {
                    if (response != null && response.get_isSucc()) {
                        // market is compared with the Region constant names, so "US" sets isUs and
                        // "HK" sets isHk; any other value, including null, leaves both false.
                        boolean isUs = Region.US.name().equals(market);
                        boolean isHk = Region.HK.name().equals(market);
                        TradeCheck tradeCheck = response.getData();
                        // With crypto enabled, the US or HK precondition scene is checked with a
                        // local permission flag and a risk level that must be at least 4. If
                        // cryptoTradeEnable holds but the market is neither US nor HK, neither
                        // branch runs and action is not called.
                        if (tradeCheck != null && tradeCheck.cryptoTradeEnable(isUs, isHk)) {
                            if (isUs) {
                                checkPreconditions(context, action, "us_crypto_nonderivative", "order",
                                        () -> AccountKernelModel.isUSCryptoNonDerivativePermitted(), i -> i >= 4);
                            } else if (isHk) {
                                checkPreconditions(context, action, "hk_crypto_nonderivative", "order",
                                        () -> AccountKernelModel.isHKCryptoNonDerivativePermitted(), i -> i >= 4);
                            }
                        } else {
                            // Crypto trading disabled for this customer: a bottom sheet with the
                            // residency restriction text and a close button whose callback does
                            // nothing further, so the action stays unrun.
                            StockDialogBaseBuilderKt.commonBottomSheet(builder -> {
                                        builder.setContent(R.string.mobile_comm_common_residency_restrictions);
                                        builder.setPositiveButton(ResourceUtil.getString(R.string.common_close_2), dialog -> null);
                                        return null;
                                    })
                                    .show(context);
                        }
                    }
                }, new UIThreadExecutor());
    }

    private StockTradeDialog prepareTradeDialog(IBContract contract, ContractInfo contractInfo, StockDetail stockDetail, Fragment fragment) {
        // The dialog is built before the gates so its supportTradeType check can run on the same
        // contract, stock detail and contract info.
        StockTradeDialog tradeDialog = new StockTradeDialog(contract, stockDetail, contractInfo);
        // Gates run in this order and the first one that blocks returns null: account opening or
        // deposit guide, trade-type support, OAuth permission, then the US OTC and SG DLC limits.
        // Only the opening guide gets a toast from this method.
        if (ElmeRioModel.openAccountOrDepositGuideIfNeed(fragment.requireActivity())) {
            Toasts.show(R.string.mobile_comm_common_complete_account_opening);
            return null;
        }

        if (!tradeDialog.supportTradeType()) return null;

        // check trade permmission
        if (TradePermissionDialogs.isOauthTradePermissionLimited(fragment.requireActivity(), contract)) {
            return null;
        }

        // The OTC and DLC checks need quote details, so they are skipped when stockDetail is null
        // and the dialog is returned if the earlier gates passed.
        if (stockDetail != null) {
            if (TigerAccountModel.isUsOtcTradePermissionLimited(fragment.requireActivity(), stockDetail)
                    || TigerAccountModel.isSgDlcTradePermissionLimited(fragment.requireActivity(), stockDetail)) {
                return null;
            }
        }

        // The host fragment is set only after all gates pass, so any non-null result is ready to
        // show from that fragment.
        tradeDialog.setHostFragment(fragment);

        return tradeDialog;
    }

    @Override
    public boolean isInvalidOmnibusTrade(IBContract contract, ContractInfo contractInfo) {
        return TradeDialogsKt.isInvalidOmnibusTrade(contract, contractInfo);
    }

    @Override
    public boolean isInvalidVirtualTrade(IBContract contract, ContractInfo contractInfo) {
        return TradeDialogsKt.isInvalidVirtualTrade(contract, contractInfo, false);
    }

    @Override
    public boolean tryFingerprintUnlock(Context context) {
        return FingerprintUtils.tryFingerprintUnlock(context);
    }

    @Override
    public void onFirstLiveTradeComplete(Context context) {
        FingerprintUtils.onFirstLiveTradeComplete(context);
    }

    @Override
    public void enterBackground(Context context) {
        // Forwarded on every background transition, while the foreground side below checks the
        // fingerprint lock setting first.
        FingerprintLock2VerifyActivity.enterBackground(context);
    }

    @Override
    public void enterForeground(Context context) {
        // Fingerprint lock verification on return to the foreground happens only when TradePrefs
        // reports the lock enabled; otherwise the call does nothing.
        if (TradePrefs.isFingerprintLockEnable()) {
            FingerprintLock2VerifyActivity.enterForeground(context);
        }
    }

    @Override
    public void quickPlaceFutureOrderAction(Activity activity, StockDetail stockDetail, PriceType priceType, OrderOrientation orientation, ContractInfo contractInfo, double price) {
        TradeDialogs.quickPlaceFutureOrderAction(activity, stockDetail, priceType, orientation, contractInfo, price);
    }

    @Override
    public void placeOrderWithBuyAction(Activity activity, IBContract contract) {
        // verifyLimitedAccount returning true ends the flow here. Otherwise verification-info
        // limits are checked, and only after TradeDialogs.verifyTrade succeeds does the
        // place-order page open with BUY.
        if (!TradeDialogs.verifyLimitedAccount(activity, contract, OrderOrientation.BUY)) {
            if (TradePermissionDialogs.isVerificationInfoLimited(activity, contract)) return;
            TradeDialogs.verifyTrade(activity, () ->
                    ITradeNavigations.Companion.startPlaceOrder(activity, contract, OrderOrientation.BUY));
        }
    }

    @Override
    public void verifyTrade(Activity activity, OnOkCallback action) {
        TradeDialogs.verifyTrade(activity, action);
    }

    @Override
    public void verifyTradePassword(Activity activity, ExtraInfo extraInfo, OnOkCallback okCallback) {
        TradeDialogs.verifyTradePassword(activity, extraInfo, okCallback);
    }

    @Override
    public CompletableFuture<AccountVerification.VerifyToken> verifyTradePassword2(ComponentActivity activity, ExtraInfo extraInfo, String verifyKey) {
        return TradeDialogs.verifyTradePassword2(activity, extraInfo, verifyKey);
    }

    @Override
    public void verifyTrade(Activity activity, boolean hasPwd, boolean hasFinger, boolean normalViewUrl, OnOkCallback action) {
        TradeDialogs.verifyTrade(activity, hasPwd, hasFinger, normalViewUrl, action);
    }

    @Override
    public void showOrderAction(Activity activity, Order order, boolean fingerEnable, boolean isQuickStockOrder, OnOkCallback okCallback, QuickModifyOrderProvider provider) {
        TradeDialogs.showOrderAction(activity, order, fingerEnable, isQuickStockOrder, okCallback, provider);
    }

    @Override
    public void verifyEntrustTrade(Activity activity, OnOkCallback action) {
        TradeDialogs.verifyEntrustTrade(activity, action);
    }

    @Override
    public void recordFingerprintUnlockTime() {
        FingerprintModel.recordFingerprintUnlockTime();
    }

    @Override
    public void startMoneyDetailPage(Context context, SegType segType, Long accountType, Long currencyType) {
        Intent intent = new Intent(context, MoneyDetailActivity.class);
        // The segment, account type and currency type are packed by MoneyDetailActivity's own
        // helper, so the extra keys stay defined in one place.
        MoneyDetailActivity.Companion.putExtras(intent, segType, accountType, currencyType);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startOptionTradeStrategyPage(Context context, IBContract contract, ArrayList<String> regions, String actSortId, ArrayList<String> tagNames) {
        Intent intent = new Intent(context, OptionTradeStrategyActivity.class);
        OptionTradeStrategyActivity.putOptionExtra(intent, contract, regions, actSortId, tagNames);
        Navigations.startActivity(context, intent);
    }

    @Override
    public boolean isOmnibusFutPermissionLimited(Activity activity, IBContract contract) {
        return TradePermissionDialogs.isOmnibusFutPermissionLimited(activity, contract);
    }

    @Override
    public boolean isOmnibusWIPermissionLimited(AppCompatActivity activity) {
        return TradePermissionDialogs.isOmnibusWIPermissionLimited(activity);
    }

    @Override
    public void startVerifyUserInfoPage(Context context, boolean omnibusAccount) {
        // Defaults both the approval dialog and the email notification flags to true.
        startVerifyUserInfoPage(context, omnibusAccount, true, true);
    }

    @Override
    public void startVerifyUserInfoPage(Context context, boolean omnibusAccount, boolean showApprovalDialog, boolean showEmailNotifications) {
        Intent intent = new Intent(context, VerifyUserInfoActivity.class);
        VerifyUserInfoActivity.putExtra(intent, omnibusAccount, showApprovalDialog, showEmailNotifications);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startAssertIndexExplainPage(Context context, String data, SegType segType) {
        // Picks the explain-page mode from the segment: FUT gives 14, DIGI 19, FUND 20, and any
        // other value, null included, gives 8.
        int mode;
        if (segType == SegType.FUT) {
            mode = 14;
        } else if (segType == SegType.DIGI) {
            mode = 19;
        } else if (segType == SegType.FUND) {
            mode = 20;
        } else {
            mode = 8;
        }
        Intent intent = new Intent(context, IndexExplainTradeActivity.class);
        IndexExplainTradeActivity.putAssetData(intent, mode, data);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startAssetRiskIndexExplainPage(Context context, String data, boolean fromFutures) {
        Intent intent = new Intent(context, IndexExplainTradeActivity.class);
        // Uses mode 9 for the asset risk explanation whatever the segment, plus a flag saying
        // whether the caller is the futures page.
        IndexExplainTradeActivity.putAssetData(intent, 9, data);
        IndexExplainTradeActivity.putFutExtra(intent, fromFutures);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startTradeExplainPage(Context context) {
        Intent intent = new Intent(context, IndexExplainTradeActivity.class);
        // Same activity as the asset explain pages, but only a data mode of 13 is set and no asset
        // data.
        IndexExplainTradeActivity.putDataMode(intent, 13);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startPositionSettingExplainPage(Context context) {
        // Both explain pages open in the in-app browser with the same two false flags; only the
        // URL source differs.
        Navigations.startInnerBrowser(context, WebApi.getPositionCostTypeUrl(), false, false);
    }

    @Override
    public void startPositionCalculationExplainPage(Context context) {
        Navigations.startInnerBrowser(context, TradeWeb.getPositionCalculationUrl(), false, false);
    }

    @Override
    public void startAccountTransferRecord(Context context) {
        Navigations.startActivity(context, new Intent(context, AccountTransferRecordActivity.class));
    }

    @Override
    public void startSecuritySetting(Context context) {
        Navigations.startActivity(context, new Intent(context, SecuritySettingsActivity.class));
    }

    @Override
    public void startOrderLimitSettingPage(Context context) {
        Navigations.startActivity(context, new Intent(context, OrderLimitSettingActivity.class));
    }

    @Override
    public void startFingerprintLockOpenActivity(Context context) {
        Navigations.startActivity(context, new Intent(context, FingerprintLockOpenActivity.class));
    }

    @Override
    public void startTradeSettingPage(Context context) {
        // Defaults to not coming from the position settings page.
        startTradeSettingPage(context, false);
    }

    @Override
    public void startTradeSettingPage(Context context, boolean fromPositionSetting) {
        Intent intent = new Intent(context, TradeSettingsActivity.class);
        // Read by TradeSettingsActivity under "is_from_position_setting"; the key must match on
        // both sides.
        intent.putExtra("is_from_position_setting", fromPositionSetting);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startOmnibusOldUserUpgrade(Activity activity) {
        Intent intent = new Intent(activity, OmnibusUpgradeActivity.class);
        // Passes true to OmnibusUpgradeActivity's extras helper for the old-user upgrade entry.
        OmnibusUpgradeActivity.Companion.addExtras(intent, true);
        Navigations.startActivity(activity, intent);
    }

    @Override
    public void startAccruedInterest(Context context) {
        Navigations.startActivity(context, new Intent(context, AccruedInterestActivity.class));
    }

    @Override
    public void startOptionRiskForResult(Activity activity, int req) {
        // Resolves the account kind from the trade service at call time and defers to the
        // three-argument overload.
        startOptionRiskForResult(activity, req, KernelService.getTradeService().isUsingOmnibus());
    }

    @Override
    public void startVirtualReward(Context context) {
        Navigations.startActivity(context, new Intent(context, VirtualRewardActivity.class));
    }

    @Override
    public void startOptionRiskForResult(Activity activity, int req, boolean isOmnibus) {
        // Omnibus accounts get OptRiskOmnibusActivity and others OptionRiskConfirmActivity; either
        // way the result returns to activity under request code req.
        activity.startActivityForResult(isOmnibus ? new Intent(activity, OptRiskOmnibusActivity.class)
                : new Intent(activity, OptionRiskConfirmActivity.class), req);
    }

    @Override
    public void startFutureConfirmPage(Context context, String title) {
        // Fills the confirm page for a successful futures transfer: a fixed transfer title, the
        // caller's title as the info text, a fixed delay notice, a view-order button and fromPage
        // 1.
        startTradeConfirmPage(context,
                true,
                ResourceUtil.getString(R.string.common_transfer_1),
                title,
                ResourceUtil.getString(R.string.common_tipsn_a_delay_in),
                ResourceUtil.getString(R.string.common_view_order),
                1);
    }

    @Override
    public void startTradeConfirmPage(Context context, boolean success, String title, String info, String subInfo, String buttonText, int fromPage) {
        // A null context ends silently, so callers such as startFutureConfirmPage get no error and
        // no page.
        if (context == null)
            return;
        Intent intent = new Intent(context, TradeConfirmActivity.class);
        TradeConfirmActivity.Companion.addExtra(intent, title, success, info, subInfo, buttonText, fromPage);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startExchangeConfirmPage(Context context, String html, SegType segType) {
        int type;
        // type is 2 for futures, 3 for digital segments and 1 otherwise; segType must not be null
        // because isFut() is called on it.
        if (segType.isFut()) {
            type = 2;
        } else if (segType.isDigi()) {
            type = 3;
        } else {
            type = 1;
        }
        Intent intent = new Intent(context, ExchangeSubmittedActivity.class);
        ExchangeSubmittedActivity.Companion.addExtra(intent, html, type, segType);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startVerifyBankCard(AppCompatActivity activity, int req) {
        activity.startActivityForResult(new Intent(activity, VerifyBankCardActivity.class), req);
    }

    @Override
    public void startCurrencyExchange(Context context) {
        // Defaults to the SEC segment with no preselected currencies on either side.
        startCurrencyExchange(context, SegType.SEC, null, null);
    }

    @Override
    public void startCurrencyExchange(Context context, SegType segType, String currencyFrom, String currencyTo) {
        Intent intent = new Intent(context, CurrencyExchangeActivity.class);
        CurrencyExchangeActivity.Companion.addExtras(intent, segType, currencyFrom, currencyTo);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startVerifyBankAccount(Context context) {
        Navigations.startActivity(context, new Intent(context, VerifyBankAccountActivity.class));
    }

    @Override
    public void startWithdrawalRequestPage(Context context) {
        Navigations.startActivity(context, new Intent(context, WithdrawalRequestsActivity.class));
    }

    @Override
    public void openFutureTransferRecord(Context context) {
        Navigations.startActivity(context, new Intent(context, FutureTransferRecordActivity.class));
    }

    @Override
    public void startFundTransferPage(Context context, SegType segFrom, SegType segTo) {
        Intent intent = new Intent(context, FundTransferActivity.class);
        // Source and target segments go to FundTransferActivity's extras helper in that order.
        FundTransferActivity.Companion.addExtra(intent, segFrom, segTo);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startOmnibusOddLotStocks(Context context) {
        Navigations.startActivity(context, new Intent(context, OddLotStocksActivity.class));
    }

    @Override
    public void startAuStockTradePermissionPage(Context context) {
        Navigations.startInnerBrowser(context, TigerAccountModel.getAuStockLink());
    }

    @Override
    public void startETFRiskForResult(Activity activity, int req, IBContract contract) {
        Intent intent = new Intent(activity, ETFRiskConfirmActivity.class);
        // The contract is attached through ETFRiskConfirmActivity's helper and the result returns
        // to activity under req.
        ETFRiskConfirmActivity.addExtras(intent, contract);
        activity.startActivityForResult(intent, req);
    }

    @Override
    public void startStructuredNotesInquiryActivity(Context context, ArrayList<String> symbolList, String entrance) {
        // The inquiry screen opens only after the "fcn"/"inquiry" preconditions pass. With a null
        // local check and no level predicate, only an unpassed risk assessment or another unpassed
        // precondition can block it, and so can a failed request.
        checkPreconditions(context, () -> {
            Intent inquiryIntent = new Intent(context, StructuredNotesInquiryActivity.class);
            base.stock.trade.ui.structurednotes.inquiry.StructuredNotesInquiryActivity.Companion.addExtras(inquiryIntent, symbolList, entrance);
            Navigations.startActivity(context, inquiryIntent);
        }, "fcn", "inquiry", null, null);
    }

    @Override
    public void startStructuredNotesInquiryDetailActivity(Context context, long productId) {
        Intent intent = new Intent(context, StrucNotesInquiryDetailActivity.class);
        StrucNotesInquiryDetailActivity.Companion.addExtras(intent, productId);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startCreateTradePassword(Context context) {
        startCreateTradePassword(context, false);
    }

    @Override
    public void startCreateTradePassword(Context context, boolean isDialogPassword) {
        Navigations.startActivity(context, new Intent(context, InitTradePasswordActivity.class));
    }

    @Override
    public void startEntrustTransferDetail(Context context, long transferId) {
        if (context == null) return;
        // A null context returns early; the transfer id travels as a long under
        // "fund_transfer_id".
        Intent intent = new Intent(context, FundTransferDetailActivity.class);
        intent.putExtra("fund_transfer_id", transferId);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startWithdrawalDetailPage(Context context, String withdrawalRecord) {
        // The record arrives as JSON and is parsed into WithdrawalInfo first; the static overload
        // further down takes an already parsed WithdrawalInfo and skips this step.
        WithdrawalInfo withdrawalInfo = WithdrawalInfo.Companion.fromJson(withdrawalRecord);
        Intent intent = new Intent(context, WithdrawalDetailActivity.class);
        WithdrawalDetailActivity.Companion.addExtra(intent, withdrawalInfo);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startManagedAccountsActivity(Context context) {
        // A null context returns without opening anything.
        if (context == null) return;
        Navigations.startActivity(context, new Intent(context, ManagedAccountActivity.class));
    }

    @Override
    public void startEntrustTrade(Context context) {
        Navigations.startActivity(context, new Intent(context, EntrustTradeActivity.class));
    }

    @Override
    public void startFundTransferNotice(Activity activity, long id, double amount, boolean inOrOut, String currency, int req) {
        // A null activity returns early, since the notice page reports back through
        // startActivityForResult with req.
        if (activity == null) return;
        Intent intent = new Intent(activity, TransferFundNoticeActivity.class);
        intent.putExtra("strategy_id", id);
        intent.putExtra("amount", amount);
        intent.putExtra("transfer_in", inOrOut);
        intent.putExtra("currency", currency);
        activity.startActivityForResult(intent, req);
    }

    @Override
    public void startFingerprintOpenActivity(Context context) {
        Navigations.startActivity(context, new Intent(context, FingerprintOpenActivity.class));
    }

    @Override
    public void startDepositPage(Context context) {
        startDepositPage(context, null);
    }

    @Override
    public void startDepositPage(Context context, String url) {
        // The interceptor is asked first; when it returns true this method does nothing more,
        // neither TradeUP navigation nor the browser.
        if (SDKInterceptors.INSTANCE.getTradeActionInterceptor().onOpenDepositPage())
            // 说明已经被外部接管
            return;

        // When isTradeUp() holds, ITradeUPNavigations handles the deposit page and url is not
        // used. Otherwise an empty or null url falls back to WebApi.URL_WEB_DEPOSIT.
        if (KernelService.getAndroidService().isTradeUp()) {
            ITradeUPNavigations.Companion.startDepositPage(context);
        } else {
            if (TextUtils.isEmpty(url)) {
                url = WebApi.URL_WEB_DEPOSIT;
            }

            InnerBrowserUtil.startInnerBrowser(context, url, "", 0, true, true, false, true, "Deposit");
            // The deposit event is logged after the browser is started, and only on the in-app
            // browser branch.
            KernelService.getAndroidService().logDepositEvent(context);
        }
    }

    @Override
    public void startStrategyDetailPage(Context context, EntrustInfo info) {
        // Either argument null ends the call; symbol, short name and strategy id are copied out of
        // EntrustInfo as separate extras.
        if (context == null || info == null) return;
        Intent intent = new Intent(context, StrategyDetailActivity.class);
        intent.putExtra("symbol", info.getSymbol());
        intent.putExtra("title", info.getShortName());
        intent.putExtra("strategy_id", info.getStrategyId());
        Navigations.startActivity(context, intent);
    }

    /**
     * Static form that takes an already parsed WithdrawalInfo, so callers holding the object need
     * no JSON round trip.
     */
    public static void startWithdrawalDetailPage(Context context, WithdrawalInfo withdrawalRecord) {
        Intent intent = new Intent(context, WithdrawalDetailActivity.class);
        WithdrawalDetailActivity.Companion.addExtra(intent, withdrawalRecord);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startETFRiskForResult(Context context, Fragment fragment, int req, OrderOrientation orientation, IBContract contract) {
        Intent intent = new Intent(context, ETFRiskConfirmActivity.class);
        intent.putExtra("orientation", orientation);
        ETFRiskConfirmActivity.addExtras(intent, contract);
        // With a fragment, the result returns to it under req. Without one, the page opens through
        // Navigations.startActivity, which takes no request code.
        if (fragment != null) {
            fragment.startActivityForResult(intent, req);
        } else {
            Navigations.startActivity(context, intent);
        }
    }

    @Override
    public void startAccountOptionsActivity(Context context, boolean isUsingOmnibusAccount) {
        startBaseAccountOptionsActivity(context, isUsingOmnibusAccount);
    }

    public static void startBaseAccountOptionsActivity(Context context, boolean isUsingOmnibusAccount) {
        Intent intentOmnibus = new Intent(context, OmnibusAccountOptionsActivity.class);
        // isUsingOmnibusAccount picks OmnibusAccountOptionsActivity, otherwise
        // GlobalAccountOptionsActivity.
        Intent intent = isUsingOmnibusAccount ? intentOmnibus : new Intent(context, GlobalAccountOptionsActivity.class);
        Navigations.startActivity(context, intent);
    }

    public static void startPositionSettingPage(Context context) {
        // Passes null segment and symbol to PositionSettingsActivity.newIntent.
        startPositionSettingPage(context, null, null);
    }

    public static void startPositionSettingPage(Context context, SegType segType, String symbol) {
        Navigations.startActivity(context, PositionSettingsActivity.newIntent(context, segType, symbol));
    }

    @Override
    public void startPlaceOrder(Context context, IBContract contract, OrderOrientation orientation) {
        // The int literal widens to the double -2147483648.0 when it reaches the four-argument
        // overload, which places it in PlaceOrderParam as the price.
        startPlaceOrder(context, contract, orientation, -0x80000000);// Integer.MIN_VALUE
    }

    @Override
    public void startPlaceStockOrder(Context context, IBContract contract, OrderOrientation orientation) {
        // Same forwarding as startPlaceOrder above; both reach startPlaceStockOrder and its
        // checks.
        startPlaceOrder(context, contract, orientation, -0x80000000);// Integer.MIN_VALUE
    }

    @Override
    public void startPlaceOrder(Context context) {
        // No contract is known here, so getPlaceOrderActivity() is called with a null param and
        // resolves to PlaceOrderLiteActivity.
        Intent intent = new Intent(context, getPlaceOrderActivity());
        BasePlaceOrderActivity.Companion.addExtras(intent, true);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startPlaceOrder(Context context, IBContract contract, OrderOrientation orientation, double price) {
        // Routes through the static builder with no fragment, stock detail or order type and a
        // quantity of 0, so all of the place-order checks below still run.
        startPlaceStockOrder(context, null, contract, null, orientation, 0, null, price);
    }

    @Override
    public void startPlaceOrder(Context context, PlaceOrderParam param) {
        // A null fragment means a leveraged-ETF risk page, if one is needed, opens as a plain
        // start.
        startPlaceStockOrder(context, null, param);
    }

    @Override
    public void startPlaceOrder(Context context, Fragment fragment, PlaceOrderParam param) {
        startPlaceStockOrder(context, fragment, param);
    }

    public static void startPlaceStockOrder(Context context, Fragment fragment, IBContract contract, StockDetail stockDetail, OrderOrientation orientation, double quantity, OrderType orderType, double price) {
        // Packs the arguments into a PlaceOrderParam and runs the same checks as the param
        // overload.
        PlaceOrderParam paramsTemp = PlaceOrderParam.build(contract, stockDetail, orderType, orientation, quantity, price);
        startPlaceStockOrder(context, fragment, paramsTemp);
    }

    public static void startPlaceStockOrder(Context context, Fragment fragment, PlaceOrderParam params) {
        // activity can be null when context does not resolve to an Activity; in that case the
        // old-option sheet further down is never shown and the call ends with nothing opened.
        Activity activity = ViewUtilKt.contextToActivity(context);
        // params must not be null, since getStockDetail() is read first. A leveraged ETF without a
        // signed disclaimer takes its own path and returns after it, skipping every later check.
        if (null != params.getStockDetail() && params.getStockDetail().isETFLeverage() && !AccountKernelModel.isSignETFDisclaimer()) {
            // confirm leveraged etf risk first
            if (KernelService.getAndroidService().isTradeUp()) {
                // r opens the place-order page directly with the params' extras and pending
                // transition, so this branch skips the multi-leg and bond/digiccy checks.
                Runnable r = () -> ITradeNavigations.Companion.startPlaceOrder(context,
                        (IntentExtraProcessor) intent -> {
                            BaseStockActivity.setPendingTransition(intent, params.getPendingTransition());
                            BasePlaceOrderActivity.Companion.addExtras(intent, params);
                        });
                // Live accounts see the risk notice first and continue only from its positive
                // button; virtual accounts run r straight away.
                if (!TigerAccountModel.isUsingVirtual()) {
                    // The three paragraphs are joined with blank lines into one message body.
                    String message = ResourceUtil.getString(R.string.common_dear_investor) + "\n\n"
                            + ResourceUtil.getString(R.string.common_the_underlying_asset_is_a_1) + "\n\n"
                            + ResourceUtil.getString(R.string.common_the_underlying_asset_is_subject);
                    MessageDialogs.showMessage(context, false, ResourceUtil.getString(R.string.common_transaction_risk_notification_of_leveraged),
                            message, ResourceUtil.getString(R.string.common_continue_placing_order_1),
                            ResourceUtil.getString(R.string.mobile_comm_common_cancel),
                            (DialogInterface dialog, int which) -> {
                                r.run();
                            },
                            null);
                } else {
                    r.run();
                }
            } else {
                if (null != params) {
                    // Outside isTradeUp(), the ETF risk confirmation page opens with request code
                    // 2, for the fragment when one is given, and the place-order page is not
                    // opened here.
                    ITradeNavigations.Companion.startETFRiskForResult(context, fragment, 2, params.getOrientation(), params.getStockDetail());
                }
            }

            return;
        }

        // old (non-standard) option or multi leg: ask before continuing
        if (null != params.getContract() && ((params.getContract().isOption() || params.getContract().isMLEG()) && params.getContract().getIsOld())) {
            // Same confirmation sheet as in quickPlaceOrderAction: the positive button cancels and
            // only the negative button continues.
            SimpleBottomDialog dialog = new SimpleBottomDialog();
            dialog.setSubTitle(ResourceUtil.getString(R.string.mobile_comm_common_nonstandard_option_trading_tip));
            dialog.setPositiveText(ResourceUtil.getString(R.string.mobile_comm_common_cancel_trancaction));
            dialog.setNegativeText(ResourceUtil.getString(R.string.mobile_comm_common_next_step));
            dialog.setSimpleBottomDialogListener(new SimpleBottomDialog.SimpleBottomDialogListener() {
                @Override
                public void onPositiveClick() {

                }

                @Override
                public void onNegativeClick() {
                    // The next-step choice opens the place-order page directly, so old options and
                    // old multi-leg contracts bypass the divisor, strategy and permission checks
                    // below.
                    ITradeNavigations.Companion.startPlaceOrder(context, (IntentExtraProcessor) intent -> {
                        BaseStockActivity.setPendingTransition(intent, params.getPendingTransition());
                        BasePlaceOrderActivity.Companion.addExtras(intent, params);
                    });
                }
            });
            // Without an AppCompatActivity there is no fragment manager to show the sheet, so the
            // call ends here with nothing shown.
            if (activity instanceof AppCompatActivity) {
                dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "");
            }

            return;
        }

        // The three checks nest as callbacks: each calls the next Runnable only when it passes, so
        // the page opens only after checkMlegGCD, then checkMlegStrategy, then
        // checkPermissionAndPreconditionBeforePlaceOrder allow it. A check that shows a dialog
        // resumes the chain from its button.
        checkMlegGCD(
                context,
                params,
                () -> checkMlegStrategy(
                        context,
                        params,
                        () -> checkPermissionAndPreconditionBeforePlaceOrder(
                                params.getContract(),
                                params.getStockDetail(), context,
                                () -> {
                                    // params may have been changed by the earlier checks, with the
                                    // quantity set to the common divisor or the contract replaced
                                    // by one carrying the strategy key, before its extras are
                                    // written here.
                                    ITradeNavigations.Companion.startPlaceOrder(context, (IntentExtraProcessor) intent -> {
                                        BaseStockActivity.setPendingTransition(intent, params.getPendingTransition());
                                        BasePlaceOrderActivity.Companion.addExtras(intent, params);
                                    });
                                }
                        )
                )
        );
    }

    /**
     * 多腿合约没有strategyKey时，先按leg向接口查询strategy，查到key和name后才继续下单
     */
    private static void checkMlegStrategy(Context context, PlaceOrderParam params, @NonNull Runnable next) {
        // The strategy request is scheduled against a resumed activity, so without an
        // AppCompatActivity this step simply passes through to next.
        Activity activity = ViewUtilKt.contextToActivity(context);
        IBContract contract = params.getContract();
        List<ContractLeg> legs = params.getContractMlegLegs();
        // Only multi-leg contracts with more than one leg are looked up; single-leg or non-MLEG
        // orders and contracts that already carry a key go straight to next.
        if (activity instanceof AppCompatActivity && null != contract && contract.isMLEG() && legs != null && legs.size() > 1) {
            if (TextUtils.isEmpty(contract.getMlegKey())) { // 说明前面给的leg下单，这里需要找strategy
                List<StrategyByOptionsItem> list = new ArrayList<>();
                // Each leg becomes one StrategyByOptionsItem with symbol, right, expiry, strike,
                // direction and size, kept in leg order.
                for (int i = 0; i < legs.size(); i++) {
                    ContractLeg contractLeg = legs.get(i);
                    list.add(new StrategyByOptionsItem(contractLeg.getSymbol(), contractLeg.getRightString(),
                            contractLeg.getExpiryLong(), contractLeg.getStrike(), contractLeg.getDirection(), contractLeg.getSize()));
                }
                StrategyByOptionsRequest request = new StrategyByOptionsRequest(null, list);
                // When the lookup throws, returns no strategy, or returns an empty key or name,
                // next is never run and the order flow ends without a message.
                UIResumedExecutorKt.scheduleUIResumed(OptionModel2.Companion.getStrategyByOptions(request), (AppCompatActivity) activity)
                        .whenComplete((strategyResp, throwable) -> {
                            if (null == throwable) {
                                StrategyByOptionsData data = strategyResp.getStrategy();
                                if (null != data) {
                                    String strategyKey = data.getStrategyKey();
                                    String strategyName = data.getName();
                                    if (!TextUtils.isEmpty(strategyKey) && !TextUtils.isEmpty(strategyName)) {
                                        // 后面不要再使用contractMlegLegs了
                                        IBContract orderContract = new IBContract();
                                        // A fresh IBContract copies the original through update,
                                        // then gets the strategy name and key; replacing the
                                        // contract in params means the order page sees the key
                                        // while the caller's original contract object is left
                                        // unchanged.
                                        IBContract contractTemp = params.getContract();
                                        if (null != contractTemp) {
                                            orderContract.update(contractTemp);
                                        }
                                        orderContract.setMlegName(strategyName);
                                        orderContract.setMlegKey(strategyKey);

                                        params.setContract(orderContract);
                                        next.run();
                                    }
                                }
                            }
                        });
            } else {
                next.run();
            }
        } else {
            next.run();
        }
    }

    private static void checkMlegGCD(Context context, PlaceOrderParam params, @NonNull Runnable next) {
        Activity activity = ViewUtilKt.contextToActivity(context);
        IBContract contract = params.getContract();
        List<ContractLeg> legs = params.getContractMlegLegs();
        // Passes straight through for a null or non-MLEG contract, a missing AppCompatActivity,
        // one leg or none, or once QuotePrefs records that this prompt was already confirmed.
        if (null == contract || !(activity instanceof AppCompatActivity) || !contract.isMLEG() || legs == null || legs.size() <= 1 || QuotePrefs.isOptionVolumeDialogShown()) {
            next.run();
        } else {
            List<Integer> volumes = new ArrayList<>();
            for (int i = 0; i < legs.size(); i++) {
                volumes.add(legs.get(i).getSize());
            }

            // MathUtils.getGCD reduces all leg sizes to one divisor; only a result above 1
            // prompts, otherwise the chain continues unchanged.
            int gcd = MathUtils.INSTANCE.getGCD(volumes);

            if (gcd > 1) {
                // Builds two slash-separated strings in leg order: the raw sizes and each size
                // divided by the divisor. For sizes 2, 4 and 6 with divisor 2 they read 2/4/6 and
                // 1/2/3.
                StringBuilder volume = new StringBuilder();
                StringBuilder ratio = new StringBuilder();
                for (int i = 0; i < legs.size(); i++) {
                    // The builders are empty only before the first leg, so the slash goes in front
                    // of every item after the first.
                    if (!volume.toString().isBlank()) {
                        volume.append("/");
                    }
                    if (!ratio.toString().isBlank()) {
                        ratio.append("/");
                    }
                    volume.append(legs.get(i).getSize());
                    ratio.append(legs.get(i).getSize() / gcd);
                }

                SimpleBottomDialog dialog = SimpleBottomDialog.newInstance(
                        ResourceUtil.getString(R.string.common_prompt),
                        ResourceUtil.getString(R.string.mobile_comm_common_option_ratio_divide_tip, volume.toString(), ratio.toString(), gcd),
                        ResourceUtil.getString(R.string.common_confirm_9),
                        ResourceUtil.getString(R.string.common_cancel),
                        ignored -> null
                );
                // Only the positive click continues the chain; the callback given to newInstance
                // returns null, so dismissing the prompt any other way leaves next unrun.
                dialog.onPositiveClick(() -> {
                    // Recorded before continuing, so later multi-leg orders skip the prompt even
                    // if the user never places this one.
                    QuotePrefs.setShowOptionVolumeDialog(true);
                    // The quantity becomes the divisor, 2 in the 2/4/6 example, matching the
                    // reduced ratio shown in the prompt text.
                    params.setQuantity(gcd);
                    next.run();
                    return null;
                });
                dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "volume");
            } else {
                next.run();
            }
        }
    }

    private static void checkPermissionAndPreconditionBeforePlaceOrder(Contract contract, StockDetail stockDetail, Context context, OnOkCallback onOkCallback) {
        // A null contract, or one that is neither a bond nor digital currency, passes at once;
        // only bonds and digiccy are gated here.
        if (contract == null || !(contract.isBond() || contract.isDigiccy())) {
            onOkCallback.onOK();
        } else if (TigerAccountModel.isUsingOmnibus() && !TigerAccountModel.isUsingOmnibusFA()) {
            if (contract.isBond()) {
                // 债券
                if (TigerAccountModel.getActualCurrentStatus().isIndividual()) {
                    // 个人账户
                    if (AccountKernelModel.isTreasuryTradePermitted()) {
                        // 已开通债券交易权限
                        // 先loadStockDetail拿到债券risk_rating
                        KernelService.getQuoteService().loadBondStockDetailData(contract, () -> new Handler(Looper.getMainLooper()).post(() -> {
                            // The load callback is posted to the main Looper, then the detail is
                            // read back by contract key. Without a detail or risk rating nothing
                            // happens and onOkCallback is not called.
                            StockDetail stockDetail1 = KernelService.getQuoteService().getStockDetail(contract.getKey());
                            if (stockDetail1 != null && stockDetail1.getRiskRatingValue() != null) {
                                final int riskRating = stockDetail1.getRiskRatingValue();
                                // The customer's risk level must be at least the bond's rating: a
                                // rating of 3 passes with level 3 or 4 and fails with level 2.
                                ITradeNavigations.Companion.checkPreconditions(context, onOkCallback::onOK, "treasury", "default", null, i -> i >= riskRating);
                            }
                        }));
                    } else {
                        // 未开通债券交易权限
                        StockDialogBaseBuilderKt.commonStockDialog(builder -> {
                                    builder.setContent(ResourceUtil.getString(R.string.mobile_comm_common_no_treasury_trade_permission));
                                    // The button opens the treasury permission page for the
                                    // current customer, for result with request code 5 when an
                                    // Activity is available, and as a plain browser page
                                    // otherwise.
                                    builder.setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_go_access), dialog -> {
                                        String url = WebApi.getTreasuryPermissionUrl(KernelService.getTradeService().getCurrentAccountCustomerId());
                                        Activity activity = ViewUtilKt.contextToActivity(context);
                                        if (activity != null) {
                                            Navigations.startInnerBrowserForResult(activity, url, 5);
                                        } else {
                                            Navigations.startInnerBrowser(context, url);
                                        }
                                        return null;
                                    });
                                    builder.setNegativeButton(ResourceUtil.getString(R.string.common_cancel), StockDialogButtonType.Negative, dialog -> null);
                                    return null;
                                })
                                .show(context);
                    }
                } else {
                    // 机构账户
                    if (AccountKernelModel.isTreasuryTradePermitted()) {
                        // Non-individual accounts with treasury permission pass with no
                        // risk-rating precondition at all.
                        onOkCallback.onOK();
                    } else {
                        StockDialogBaseBuilderKt.commonStockDialog(builder -> {
                            builder.setTitle(ResourceUtil.getString(R.string.mobile_comm_common_prompt));
                            builder.setContent(ResourceUtil.getString(R.string.mobile_comm_common_fa_no_treasury_permission));
                            builder.setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_done), dialog -> null);
                            return null;
                        }).show(context);
                    }
                }
            } else if (contract.isDigiccy()) {
                // 数字货币
                if (AccountKernelModel.isDigiccyTradeEnable()) {
                    // 已开通
                    if (stockDetail != null && stockDetail.getRiskRatingValue() != null) {
                        // Digiccy uses the rating already on the passed stockDetail rather than
                        // loading it; when the rating is missing, the order passes without any
                        // precondition request.
                        final int riskRating = stockDetail.getRiskRatingValue();
                        ITradeNavigations.Companion.checkPreconditions(context, onOkCallback::onOK, "hk_crypto", "default", null, i -> i >= riskRating);
                    } else {
                        onOkCallback.onOK();
                    }
                } else {
                    // 未开通
                    StockDialogBaseBuilderKt.commonStockDialog(builder -> {
                        builder.setContent(ResourceUtil.getString(R.string.common_your_account_is_not_open));
                        builder.setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_go_access), dialog -> {
                            // 1.FA走FA的dialog
                            if (!TigerAccountModel.getActualCurrentStatus().isIndividual()) {
                                // Returning after the message means no link opens for
                                // non-individual accounts.
                                MessageBottomSheet.showMessage(context, 0, R.string.mobile_comm_common_institutional_account_va_opening_notification);
                                return null;
                            } else {
                                // 2.直接跳转到开通链接
                                final String digiccyLink = TigerAccountModel.getDigiccyLink();
                                Activity activity = ViewUtilKt.contextToActivity(context);
                                if (activity != null) {
                                    // Same request code 5 as the treasury link, so the activity's
                                    // result handling sees both cases under one code.
                                    Navigations.startInnerBrowserForResult(activity, digiccyLink, 5);
                                } else {
                                    Navigations.startInnerBrowser(context, digiccyLink);
                                }
                                return null;
                            }
                        });
                        builder.setNegativeButton(ResourceUtil.getString(R.string.common_cancel), StockDialogButtonType.Negative, dialog -> null);
                        return null;
                    }).show(context);
                }
            }
        } else {
            // 非综合账户或FA账户暂不支持
            StockDialogBaseBuilderKt.commonStockDialog(builder -> {
                // Shown for non-omnibus accounts and for isUsingOmnibusFA() accounts alike;
                // onOkCallback never runs on this branch.
                builder.setContent(ResourceUtil.getString(R.string.common_trading_is_not_yet_supporte));
                builder.setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_done), dialog -> null);
                return null;
            }).show(context);
        }
    }

    @Override
    public void startCloseOrder(Context context, IBContract contract, long quantity, int scale) {
        // addCloseExtras fills the intent first, and the lookup in the IntentExtraProcessor
        // overload then picks the activity from those extras.
        startPlaceOrder(context, intent -> BasePlaceOrderActivity.Companion.addCloseExtras(intent, contract, quantity, scale));
    }

    @Override
    public void startPlaceOrder(Context context, IntentExtraProcessor intentExtraProcessor) {
        // The intent starts with no target class so the processor can fill extras first; the
        // activity class is chosen from those extras afterwards.
        Intent intent = new Intent();
        if (intentExtraProcessor != null) {
            intentExtraProcessor.process(intent);
        }

        // The flags read back from the intent drive getPlaceOrderActivity: a param whose
        // isOddLot() is false gets PlaceOrderLiteActivity, and an odd-lot one gets
        // GlobalPlaceOrderActivity on isUsingFdOrNd() accounts and OmnibusPlaceOrderActivity
        // otherwise.
        Class classType = getPlaceOrderActivity(new PlaceOrderLiteParam(
                BasePlaceOrderActivity.forcePro(intent),
                BasePlaceOrderActivity.getContractSecType(intent),
                BasePlaceOrderActivity.isGreyMkt(intent),
                BasePlaceOrderActivity.isModify(intent),
                BasePlaceOrderActivity.getOrderType(intent),
                BasePlaceOrderActivity.isOddLots(intent)
        ));
        // setClass keeps every extra the processor wrote and only adds the component.
        intent.setClass(context, classType);

        Navigations.startActivity(context, intent);
    }

    @Override
    public void startFutureAssetPage(Context context, boolean skipMultiAsset) {
        // Futures asset page, not a new task, with the caller's choice of skipping the multi-asset
        // view.
        startAssetDetailPage(context, false, SegType.FUT, skipMultiAsset);
    }

    @Override
    public void startElmeRioAccountDetail(Context context) {
        // Both ElmeRio detail overloads open the SEC segment with skipMultiAsset false; only the
        // new-task flag varies.
        startAssetDetailPage(context, false, false);
    }

    @Override
    public void startElmeRioAccountDetail(Context context, boolean newTask) {
        startAssetDetailPage(context, newTask, false);
    }

    @Override
    public void startSIMReset(Context context) {
        Navigations.startActivity(context, new Intent(context, SIMAssetResetActivity.class));
    }

    @Override
    public void startSIMResetHistory(Context context) {
        Navigations.startActivity(context, new Intent(context, SIMAssetRecordActivity.class));
    }

    @Override
    public void startMultiAssetPreviewPage(Context context, String gson) {
        Intent intent = new Intent(context, MultiAssetPreviewActivity.class);
        MultiAssetPreviewActivity.addExtra(intent, gson);
        Navigations.startActivity(context, intent);
    }

    @Override
    public boolean verifyLimitedAccount(Context context, IBContract contract, OrderOrientation orientation) {
        return TradeDialogs.verifyLimitedAccount(context, contract, orientation);
    }

    @Override
    public void startAssetDetailPage(Context context, boolean newTask, boolean skipMultiAsset) {
        // Defaults the initial segment to SEC.
        startAssetDetailPage(context, newTask, SegType.SEC, skipMultiAsset);
    }

    @Override
    public void startAssetDetailPage(Context context, boolean newTask, SegType initSegType, boolean skipMultiAsset) {
        // Defaults scrollDown to false.
        startAssetDetailPage(context, newTask, initSegType, skipMultiAsset, false);
    }

    @Override
    public void startTradeAccountSwitch(Context context) {
        Navigations.startActivity(context, new Intent(context, TradeAccountSwitchActivity.class));
    }

    @Override
    public void startAssetDetailPage(Context context, boolean newTask, SegType initSegType, boolean skipMultiAsset, Boolean scrollDown) {
        Intent intent;
        // Virtual and omnibus accounts use the multi-asset screen with an initial segment name,
        // falling back to SEC when initSegType is null; other accounts use AssetDetailActivity
        // with no segment extra.
        if (ElmeRioModel.isUsingVirtual() || ElmeRioModel.isUsingOmnibus()) {
            intent = new Intent(context, MultiAssetDetailActivity.class);
            // The cast gives the conditional expression the type Serializable, so putExtra(String,
            // Serializable) is chosen; the stored value is still the segment name string.
            intent.putExtra("seg_type", initSegType != null ? (Serializable) initSegType.name() : SegType.SEC.name());
        } else {
            intent = new Intent(context, AssetDetailActivity.class);
        }
        intent.putExtra("skip_multi_asset", skipMultiAsset);
        // scrollDown is a boxed Boolean, so Java picks putExtra(String, Serializable) without
        // unboxing, and a null value is stored as null instead of throwing.
        intent.putExtra("scroll_down", scrollDown);
        if (newTask) {
            // NEW_TASK lets callers start the page from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startModifyOrder(Context context, String order) {
        // The order arrives as JSON and is parsed with Order.fromJson; startModifyOrderStatic does
        // nothing for a null order.
        startModifyOrder(context, Order.fromJson(order));
    }

    public static void startModifyOrderStatic(Context context, Order order) {
        if (null != order) {
            // The SDK interceptor decides first; only when it calls back with true is the order
            // turned back into JSON and the place-order page opened with modify extras, security
            // type, top order type and fractional-share flag.
            SDKInterceptors.INSTANCE.getTradeActionInterceptor().onModifyOrder(String.valueOf(order.getOrderId()), new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean confirmed) {
                    if (confirmed) {
                        String orderJson = Order.toString(order);
                        ITradeNavigations.Companion.startPlaceOrder(context, (IntentExtraProcessor) intent ->
                                BasePlaceOrderActivity.Companion.addModifyExtras(intent, orderJson, order.getSecType(), order.getTopOrderType(), order.isFractionalShare()));
                    }

                    return null;
                }
            });

        }
    }

    @Override
    public void startModifyOrder(Context context, Order order) {
        startModifyOrderStatic(context, order);
    }

    @Override
    public void startModifyOrderById(Context context, String orderId) {
        // orderId must be a decimal number: Long.parseLong throws NumberFormatException before any
        // request otherwise. A loaded record opens the modify flow, and a failure shows the error
        // message as a toast.
        ElmeRioModel.loadOrderDetail(Long.parseLong(orderId), Event.ORDER_DETAIL, false)
                .whenComplete((record, error) -> {
                    if (record != null) {
                        ITradeNavigations.Companion.startModifyOrder(context, record);
                    } else if (error != null) {
                        Toasts.show(context, error.getMessage());
                    }
                });
    }

    private Class getPlaceOrderActivity() {
        // A null param resolves to PlaceOrderLiteActivity through shouldUsePlaceOrderLite.
        return getPlaceOrderActivity(null);
    }

    private Class getPlaceOrderActivity(final PlaceOrderLiteParam param) {
        // The lite check comes first, so param.isOddLot() in the omnibus branch is reached only
        // when shouldUsePlaceOrderLite returned false, meaning param is non-null and odd-lot.
        if (shouldUsePlaceOrderLite(param)) {
            return PlaceOrderLiteActivity.class;
        } else if (TigerAccountModel.isUsingFdOrNd()) {
            return GlobalPlaceOrderActivity.class;
        } else if (TigerAccountModel.isUsingOmnibus() || param.isOddLot()) {
            return OmnibusPlaceOrderActivity.class;
        } else {
            return VirtualPlaceOrderActivity.class;
        }
    }

    @Override
    public void startWithdrawDepositRecordH5Page(Context context) {
        // Opens the web funding record with the browser flags false and true, unlike the native
        // record page below.
        Navigations.startInnerBrowser(context, WebApi.URL_WEB_FUNDING_RECORD, false, true);
    }

    @Override
    public void startWithdrawDepositRecord(Context context) {
        startWithdrawDepositRecord(context, false);
    }

    @Override
    public void startWithdrawDepositRecord(Context context, boolean newTask) {
        // Defaults to no specific account and the SEC segment.
        startWithdrawDepositRecord(context, null, SegType.SEC, newTask);
    }

    @Override
    public void startWithdrawDepositRecord(Context context, Account account, SegType segType, boolean newTask) {
        Intent intentWithdrawDepositRecord = new Intent(context, WithdrawDepositRecordActivity.class);
        // Account and segment are packed by WithdrawDepositRecordActivity's helper; a null account
        // is passed through as is.
        WithdrawDepositRecordActivity.addExtra(intentWithdrawDepositRecord, account, segType);
        if (newTask) {
            intentWithdrawDepositRecord.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Navigations.startActivity(context, intentWithdrawDepositRecord);
    }

    @Override
    public void startUploadBankBillActivity(AppCompatActivity activity, int req) {

        activity.startActivityForResult(new Intent(activity, UploadBankBillActivity.class), req);
    }

    @Override
    public void startOptionRisk(Context context) {
        Navigations.startActivity(context, new Intent(context, OptionRiskConfirmActivity.class));
    }

    @Override
    public void startDividendRecord(Context context) {
        // isTradeUp() builds open the dividend record through ITradeUPNavigations instead of
        // DividendRecordActivity.
        if (KernelService.getAndroidService().isTradeUp()) {
            ITradeUPNavigations.Companion.openDividendRecordActivity(context);
        } else {
            Navigations.startActivity(context, new Intent(context, DividendRecordActivity.class));
        }
    }

    @Override
    public void enterSensitivePage(AppCompatActivity context) {
        FingerprintLock2VerifyActivity.enterSensitivePage(context);
    }

    @Override
    public Class<? extends Fragment> getMainTradeFragmentClass() {
        return MainTradeFragment2.class;
    }

    @Override
    public AbStockDetailPositionAndOrderView createStockDetailPositionAndOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        return new StockDetailPositionAndOrderView(context, attrs, defStyleAttr);
    }

    @Override
    public void sellHKOddLots(Context context, IBContract contract, long avaQty, int scale) {
        // addHkOddLotsExtras fills the intent, and the same extras-based lookup as
        // startPlaceOrder(processor) picks the activity.
        startPlaceOrder(context, (IntentExtraProcessor) intent -> BasePlaceOrderActivity.Companion.addHkOddLotsExtras(intent, contract, avaQty, scale));
    }

    @Override
    public void startSyepPage(Context context) {
        Navigations.startActivity(context, SyepActivity.newIntent(context));
    }

    @Override
    public void startSyepInfoPage(Context context) {
        String url = WebApi.getSyepInfoUrl(TigerAccountModel.getCurrentAccountCustomerId());
        InnerBrowserUtil.startInnerBrowser(context, url);
    }

    @Override
    public void startSyepJoinPage(Context context) {
        Navigations.startInnerBrowser(context, TigerAccountModel.getSyepLink());
    }

    @Override
    public void startSyepClosePage(Context context) {
        Navigations.startInnerBrowser(context, TigerAccountModel.getSyepCloseLink());
    }

    @Override
    public CompletableFuture<Boolean> checkFundTradePermissionLimited(AppCompatActivity activity, String inOut, String fromAccountName, long fromAccountNo, String fromCurrency, String toAccountName, int toAccountNo, String toCurrency, boolean fromUS, boolean toES, boolean supplement) {
        return TradePermissionDialogs.checkFundTradePermissionLimited(activity, inOut, fromAccountName, fromAccountNo, fromCurrency, toAccountName, toAccountNo, toCurrency, fromUS, toES, supplement);
    }

    @Override
    public boolean isStockUsingAccountTypeLimited(Context context, IBContract contract, ContractInfo contractInfo) {
        // Passes null as the last argument to TradePermissionDialogs.
        return TradePermissionDialogs.isStockUsingAccountTypeLimited(context, contract, contractInfo, null);
    }

    @Override
    public boolean isAuStockTradePermissionLimited(Context activity, IBContract contract) {
        return TradePermissionDialogs.isAuStockTradePermissionLimited(activity, contract);
    }

    @Override
    public boolean isNzStockTradePermissionLimited(Context activity) {
        return TradePermissionDialogs.isNzStockTradePermissionLimited();
    }

    @Override
    public boolean isDigiccyTradePermissionLimited(Context activity, IBContract contract) {
        return TradePermissionDialogs.isDigiccyTradePermissionLimited(activity, contract);
    }

    @Override
    public boolean isUsingOmnibusLimited(Context context, OmnibusLimitedParam param) {
        return TradePermissionDialogs.isUsingOmnibusLimited(context, param);
    }

    @Override
    public boolean isGreyTradePermissionLimited(Context context) {
        return TradePermissionDialogs.isGreyTradePermissionLimited(context);
    }

    @Override
    public boolean shouldUsePlaceOrderLite(PlaceOrderLiteParam param) {
        // Everything except an odd-lot request uses the lite page; a null param counts as not
        // odd-lot.
        return param == null || !param.isOddLot();
    }

    @Override
    public void startOptionMVPPage(Context context, String code) {
        final Status2 currentAccount = TigerAccountModel.getActualCurrentStatus();
        // Built from the current account id and the caller's code, then opened with both browser
        // flags false.
        String url = WebApi.getOptionMVPUrl(currentAccount.getAccountId(), code);
        Navigations.startInnerBrowser(context, url, false, false);
    }

    @Override
    public boolean isOauthTradePermissionLimited(Activity activity, IBContract contract) {
        return TradePermissionDialogs.isOauthTradePermissionLimited(activity, contract);
    }

    @Override
    public String getTradeModuleViewName() {
        return StockDetailPositionAndOrderView.class.getName();
    }

    @Override
    public void popAccountSwitchAndEdit(FragmentManager manager, boolean needEditAccountNicknameAndAvatar, boolean withTrailing) {
        // The two flags go straight into the bottom dialog, which is shown on the given
        // FragmentManager.
        TradeAccountSwitchBottomDialog.Companion.newInstance(needEditAccountNicknameAndAvatar, withTrailing).show(manager);
    }

    @Override
    public boolean isMainTradeFragment(Fragment fragment) {
        return fragment instanceof MainTradeFragment2;
    }

    /**
     * f must be a MainTradeFragment2, which isMainTradeFragment can confirm first; any other
     * fragment makes the cast throw ClassCastException.
     */
    @Override
    public void setMainTradeFocusedTab(Fragment f, String key) {
        ((MainTradeFragment2) f).setFocusedTab(key);
    }

    @Override
    public Intent getAssetDetailPageIntent() {
        // Same account test as startAssetDetailPage but built on the application context from
        // KernelService with no extras or flags; the caller adds those and starts it.
        Intent intent;
        Context applicationContext = KernelService.getAndroidService().getContext();
        if (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()) {
            intent = new Intent(applicationContext, MultiAssetDetailActivity.class);
        } else {
            intent = new Intent(applicationContext, AssetDetailActivity.class);
        }

        return intent;
    }

    @Override
    public void startTwoStepSettingPage(Context context) {
        Navigations.startActivity(context, new Intent(context, TwoStepSettingsActivity.class));
    }

    @Override
    public void startCloseActivity(Activity activity, @Nullable String realPageKey) {
        TwoStepSettingsActivity.startCloseActivity(activity, realPageKey);
    }

    @Override
    public void startAutoCurrencyConversionPage(Context context, SegType segType, @Nullable String initCurExchangeTarget) {
        Intent intent = AutoCurrencyConversionActivity.newIntent(context, segType, initCurExchangeTarget);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startPortfolioLiteFunctionsPage(Context context) {
        Navigations.startActivity(context, PortfolioLiteFunctionsActivity.newIntent(context));
    }

    @Override
    public void showHoldingShareDialog(Context context, Order order, boolean dateJump) {
        HoldingShareDialog.showDialog(context, order, dateJump);
    }

    @Override
    public void closePosition(ComponentActivity activity, IBContract contract) {
        // Without a holding for the contract, a message dialog ends the flow before any order page
        // opens.
        if (!KernelService.getTradeService().haveHolding(contract)) {
            MessageDialogs.showMessage(activity, R.string.common_you_dont_have_any_positio_1, 0, R.string.mobile_comm_common_got_it, null);
            return;
        }
        Holding holding = KernelService.getTradeService().getHolding(contract);
        // A null holding despite haveHolding becomes an empty Holding, so the overload below
        // always receives a non-null value.
        if (holding == null) {
            holding = new Holding();
        }
        ITradeNavigations.Companion.closePosition(activity, holding, null);
    }

    @Override
    public void closePosition(ComponentActivity activity, Holding holding, Holding lotHolding) {
        // Combos are offered only on omnibus accounts with combo ability, for an option holding
        // with no lot holding; any other case closes the single position at its full quantity and
        // scale.
        if (!TigerAccountModel.isUsingOmnibus()
                || lotHolding != null
                || !holding.isOption()
                || !AccountAbilities.hasComboAbility()) {
            startCloseOrder(activity, holding.getHoldingCloseContract(), holding.getPosition(), holding.getPositionScale());
        } else {
            // The combo lookup's callback runs on UIThreadExecutor; a failure yields a null list,
            // which falls back to the single close just like an empty list.
            OrderModelCompat.positionsCombos(holding)
                    .whenCompleteAsync((positionCombos, ex) -> {
                        if (positionCombos == null || positionCombos.isEmpty()) {
                            startCloseOrder(activity, holding, holding.getPosition(), holding.getPositionScale());
                        } else {
                            // The drawer lists the combos in a RecyclerView, and the adapter keeps
                            // the user's selection, which is read back when the positive button is
                            // pressed.
                            View view = ViewUtil.newInstance(activity, R.layout.layout_close_position_combos);
                            RecyclerView list = view.findViewById(R.id.list);
                            ClosePositionCombosAdapter adapter = new ClosePositionCombosAdapter();
                            list.setLayoutManager(new LinearLayoutManager(activity));
                            list.setAdapter(adapter);
                            adapter.setDataAndHolding(positionCombos, holding);
                            ((DrawerDialog.Builder) new DrawerDialog.Builder(activity)
                                    .setContentView(view)
                                    .setScrollable(false)
                                    .setAutoDismissWhenPositive(false)
                                    .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_mleg_close_combo), (dialog, which) -> {
                                        List sels = adapter.getSelPositionList();
                                        // Two to four selected positions form a multi-leg close.
                                        // More than four shows a toast and returns before dismiss,
                                        // so the drawer stays open; zero or one closes the holding
                                        // alone.
                                        if (sels.size() > 1) {
                                            if (sels.size() > 4) {
                                                Toasts.show(ResourceUtil.getString(R.string.mobile_comm_common_up_3_close));
                                                return;
                                            }

                                            // This first contract, with an empty key and name,
                                            // only supplies legs for the strategy lookup; the
                                            // contract actually ordered is rebuilt from the same
                                            // selection with the returned key and name.
                                            IBContract contract = ComboPosition.Companion.getCloseMlegContract("", "", holding.getSymbol(), sels);
                                            List<StrategyByOptionsItem> list1 = new ArrayList<>();
                                            for (int i = 0; i < contract.getMlegLegs().size(); i++) {
                                                ContractLeg contractLeg = (ContractLeg) contract.getMlegLegs().get(i);
                                                list1.add(new StrategyByOptionsItem(contractLeg.getSymbol(), contractLeg.getRightString(),
                                                        contractLeg.getExpiryLong(), contractLeg.getStrike(), contractLeg.getDirection(), contractLeg.getSize()));
                                            }
                                            StrategyByOptionsRequest request = new StrategyByOptionsRequest(null, list1);
                                            UIResumedExecutorKt.scheduleUIResumed(OptionModel2.Companion.getStrategyByOptions(request), activity)
                                                    .whenComplete((strategyResp, throwable) -> {
                                                        if (null == throwable) {
                                                            StrategyByOptionsData data = strategyResp.getStrategy();
                                                            if (null != data) {
                                                                String strategyKey = data.getStrategyKey();
                                                                String strategyName = data.getName();
                                                                if (!TextUtils.isEmpty(strategyKey) && !TextUtils.isEmpty(strategyName)) {
                                                                    IBContract mlegContract = ComboPosition.Companion.getCloseMlegContract(strategyKey, strategyName, holding.getSymbol(), sels);
                                                                    PlaceOrderParam placeOrderParam = PlaceOrderParam.build(mlegContract);
                                                                    // The combo order is placed with quantity 1 through
                                                                    // startPlaceOrder(Context, PlaceOrderParam), so all
                                                                    // the place-order checks still apply; a failed
                                                                    // lookup opens nothing.
                                                                    placeOrderParam.setQuantity(1);
                                                                    startPlaceOrder(activity, placeOrderParam);
                                                                }
                                                            }
                                                        }
                                                    });

                                        } else {
                                            startCloseOrder(activity, holding, holding.getPosition(), holding.getPositionScale());
                                        }
                                        // Tracking and dismissal run as soon as the lookup is
                                        // scheduled, not after it completes.
                                        TrackUtils.onActionClick(TrackPageUtils.getPagePosition(activity), "popup_close_mleg", null);
                                        dialog.dismiss();
                                    })
                                    .setNeutralButton(ResourceUtil.getString(R.string.mobile_comm_common_mleg_close_single), (dialog, which) -> {
                                        // The neutral choice closes the single position regardless
                                        // of any selection in the list.
                                        startCloseOrder(activity, holding, holding.getPosition(), holding.getPositionScale());
                                        TrackUtils.onActionClick(TrackPageUtils.getPagePosition(activity), "popup_close_single", null);
                                    }))
                                    .build()
                                    .show();
                        }
                    }, new UIThreadExecutor());
        }
    }

    @Override
    public void startIdleCashPage(Context context) {
        Navigations.startInnerBrowser(context, WebApi.getIdleCashUrl(), true, true);
    }

    @Override
    public void checkCashLimit(Context context, IBContract contract, StockMarket stockDetail, ContractInfo contractInfo, Runnable onLegal) {
        TradeDialogs.checkCashLimit(context, contract, stockDetail, contractInfo, onLegal);
    }

    @Override
    public void switchOmnibusAccount(Context context) {
        SwitchAccountModel.switchToOmnibus(context, false);
    }

    @Override
    public void startCreditLinePage(Context context) {
        Navigations.startInnerBrowser(context, WebApi.getCreditLineUrl());
    }

    @Override
    public void startStructuredNotesPlaceOrderPage(FragmentActivity activity, FCNDetail detail) {
        // Rebuilds an inquiry detail from FCNDetail so the order page can open without a product
        // id; fields FCNDetail does not carry are passed as null.
        String issuerId = String.valueOf(detail.getIssuerId());

        StructuredNotesInquiryDetailInquiryInfo inquiryInfo = new StructuredNotesInquiryDetailInquiryInfo(detail.getName(), detail.getProductType(),
                detail.getUnderlyings(), detail.getSolveFor(), detail.getTenor(), detail.getCurrency(), detail.getStrikePercentage(),
                detail.getCouponPercentage(), detail.getNotePricePercentage(), detail.getKnockOutType(), detail.getKnockOutPercentage(),
                detail.getObservationFrequency(), detail.getPaymentFrequency(), detail.getEffectiveDateOffset(), null, null,
                null, null, null, null, null, null,
                detail.getRiskRating());

        List<StructuredNotesInquiryDetailInquiryResult> results = new ArrayList<>();
        // solveValue follows solveFor: "COUPON_PERCENTAGE" takes the coupon percentage,
        // "STRIKE_PERCENTAGE" the strike percentage, and any other value gives null.
        Double solveValue = "COUPON_PERCENTAGE".equals(detail.getSolveFor()) ?
                detail.getCouponPercentage() : "STRIKE_PERCENTAGE".equals(detail.getSolveFor()) ?
                detail.getStrikePercentage() : null;
        StructuredNotesInquiryDetailInquiryResult result =
                new StructuredNotesInquiryDetailInquiryResult(detail.getSymbol(), issuerId, solveValue, detail.getQuoteDetailId(),
                        null, detail.getIssuerName(), detail.getIssuerShortName(),
                        null, detail.getIssueDate(), detail.getMaturityDate());
        // The single result entry carries the issuer id, solve value and quote detail id used by
        // the place-order page.
        results.add(result);

        StructuredNotesInquiryDetail productDetail = new StructuredNotesInquiryDetail(null, inquiryInfo, results, null);

        // A null productId sends the private overload down the detail-based extras path.
        startStructuredNotesPlaceOrderPage(activity, issuerId, null, productDetail, inquiryInfo.getRiskScore());
    }

    @Override
    public void startStructuredNotesPlaceOrderPage(FragmentActivity activity, String issuerId, long productId, int riskScore) {
        // The long id boxes to a non-null Long, so this path uses the id-based extras.
        startStructuredNotesPlaceOrderPage(activity, issuerId, productId, null, riskScore);
    }

    private void startStructuredNotesPlaceOrderPage(FragmentActivity activity, String issuerId, Long productId, StructuredNotesInquiryDetail productDetail, int riskScore) {
        // Gates run in order and each failure returns: nothing to open, isTradeUp() builds,
        // non-omnibus accounts with a toast naming the account, limited trade permission, the
        // opening or deposit guide, and limited verification info.
        if (null == productId && null == productDetail) {
            return;
        }
        if (KernelService.getAndroidService().isTradeUp()) {
            return;
        }
        if (!TigerAccountModel.isUsingOmnibus()) {
            Toasts.show(ResourceUtil.getString(R.string.common_the_s_does_not_support, ElmeRioModel.getAccountName()));
            return;
        }
        if (KernelService.accountService.isTradePermissionLimited(activity)) {
            return;
        }
        if (ElmeRioModel.openAccountOrDepositGuideIfNeed(activity)) {
            return;
        }
        if (TradePermissionDialogs.isVerificationInfoLimited(activity, null)) {
            return;
        }
        // After the gates, the "fcn"/"order" preconditions must pass with FCN permission and a
        // risk level of at least riskScore, then trade verification must succeed; only then does
        // the place-order screen open.
        checkPreconditions(activity, () -> verifyTrade(activity, () -> {
            Intent intent = new Intent(activity, StructuredNotesPlaceOrderActivity.class);
            if (null != productId) {
                base.stock.trade.ui.structurednotes.placeorder.StructuredNotesPlaceOrderActivity.Companion.addExtra(intent, productId, issuerId);
            } else {
                base.stock.trade.ui.structurednotes.placeorder.StructuredNotesPlaceOrderActivity.Companion.addExtra(intent, productDetail, issuerId);
            }
            Navigations.startActivity(activity, intent);
        }), "fcn", "order", () -> AccountKernelModel.isFcnTradePermitted(), v -> v >= riskScore);
    }

    @Override
    public CompletableFuture<Boolean> checkPreconditions(Context context, Runnable onPass, String scene, String behavior, BooleanSupplier localPermissionCheck, Predicate<Integer> levelModifier) {
        // The future reports the outcome: true only after onPass ran, false when the request
        // failed or any precondition blocked. It is completed inside the callback, so callers get
        // it back still pending.
        CompletableFuture<Boolean> feature = new CompletableFuture<>();
        // Preconditions are fetched for the current account's customer, and the callback runs on
        // UIThreadExecutor so blocking actions can open pages and dialogs.
        CustomerModel.Companion.getPreconditions(TigerAccountModel.getCurrentAccountCustomerId(), scene, behavior).whenCompleteAsync((response, throwable) -> {
            if (response != null && response.isApiSuccess() && response.getData() != null) {
                List<Precondition> preconditions = response.getData().getPreconditions();
                // A null list counts as empty, so a successful response with no preconditions
                // passes straight to onPass.
                if (preconditions == null) preconditions = Collections.emptyList();

                for (Precondition precondition : preconditions) {
                    Action action = precondition.getAction();
                    // Entries without an action are skipped entirely, even when they are not
                    // passed.
                    if (action == null) continue;

                    // trade_permission entries ignore the server's passed flag: only the caller's
                    // local check decides, and with no local check they never block.
                    if ("trade_permission".equals(precondition.getBizId())) {
                        if (localPermissionCheck != null) {
                            if (!localPermissionCheck.getAsBoolean()) {
                                doPreconditionAction(context, action);
                                feature.complete(false);
                                return;
                            }
                        }
                    } else if ("risk_assessment".equals(precondition.getBizId())) {
                        // For risk_assessment an unpassed entry blocks; a passed one is checked
                        // against levelModifier only when a grade is present.
                        if (precondition.isPassed()) {
                            if (levelModifier != null) {
                                if (precondition.getCheck() != null && precondition.getCheck().getSurveyResult() != null && precondition.getCheck().getSurveyResult().getGrade() != null) {
                                    int level = 0;
                                    try {
                                        // A grade such as "R4" becomes 4 once every "R" is
                                        // removed, which passes i -> i >= 4 while "R3" fails; text
                                        // that still cannot be parsed leaves level at 0.
                                        String rank = precondition.getCheck().getSurveyResult().getGrade().replace("R", "");
                                        level = Integer.parseInt(rank);
                                    } catch (Throwable ignored) {
                                    }

                                    // A failed level test triggers the same action as an unpassed
                                    // entry, and the loop stops at the first precondition that
                                    // blocks.
                                    if (!levelModifier.test(level)) {
                                        doPreconditionAction(context, action);
                                        feature.complete(false);
                                        return;
                                    }
                                }
                            }
                        } else {
                            doPreconditionAction(context, action);
                            feature.complete(false);
                            return;
                        }
                    } else if (!precondition.isPassed()) {
                        // 如果是其它受限，无论怎样先预防性取doAction
                        doPreconditionAction(context, action);
                        feature.complete(false);
                        return;
                    }
                }

                // Reached only when no entry blocked; onPass runs before the future completes with
                // true.
                onPass.run();
                feature.complete(true);
            } else {
                feature.complete(false);
            }
        }, new UIThreadExecutor());

        return feature;
    }

    private void doPreconditionAction(Context context, Action action) {
        // "link" opens its link in the in-app browser, "prompt" shows its text in a dialog, and
        // "gcs" opens the link under Api.BASE_GCS_URL. Any other type or a null field does
        // nothing, though the caller still completes with false.
        if ("link".equals(action.getType())) {
            String link = action.getLink();
            if (link != null) {
                Navigations.startInnerBrowser(context, link, false, false);
            }
        } else if ("prompt".equals(action.getType())) {
            String text = action.getText();
            if (text != null) {
                StockDialogBaseBuilderKt.commonStockDialog(builder -> {
                    builder.setContent(text);
                    builder.setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_done), dialog -> null);
                    return null;
                }).show(context);
            }
        } else if ("gcs".equals(action.getType())) {
            String link = action.getLink();
            if (link != null) {
                Navigations.startInnerBrowser(context, Api.BASE_GCS_URL + link, false, false);
            }
        }
    }

    @Override
    public void checkPi(Context context, String alert, Runnable onPass) {
        if (TigerAccountModel.isUsingOmnibus()) {
            // On non-omnibus accounts nothing happens: neither onPass nor any prompt runs.
            UniversalCustomerModel.Companion.getInvestorCertificationStatus(TigerAccountModel.getCurrentAccountCustomerId(), "pro_investor")
                    .whenCompleteAsync((investorStatuses, throwable) -> {
                        // A certified "pro_investor" status runs onPass. Otherwise individual
                        // accounts go to the HK link when it is set, and other accounts see the
                        // caller's alert or, when alert is empty, a fixed message.
                        InvestorStatus is = InvestorStatus.Companion.find(investorStatuses, "pro_investor");
                        if (is != null && is.isCertified()) {
                            // 持有PI
                            onPass.run();
                        } else if (TigerAccountModel.getActualCurrentStatus().isIndividual()) {
                            // 无PI，个人账户去认证链接
                            final String link = TigerAccountModel.getHkPiLink();
                            if (!TextUtils.isEmpty(link)) {
                                Navigations.startInnerBrowser(context, link);
                            }
                        } else if (!TextUtils.isEmpty(alert)) {
                            MessageDialogs.showMessage(context, R.string.empty, alert);
                        } else {
                            MessageDialogs.showMessage(context, R.string.empty, R.string.mobile_comm_common_online_certificaion_under_construction);
                        }
                    }, new UIThreadExecutor());
        }
    }

    @Override
    public void checkPi(Runnable hasPiAction, Runnable notPiAction) {
        if (TigerAccountModel.isUsingOmnibus()) {
            // Same request as the Context overload, but both outcomes are left to the caller's
            // runnables, either of which may be null; non-omnibus accounts run neither.
            UniversalCustomerModel.Companion.getInvestorCertificationStatus(TigerAccountModel.getCurrentAccountCustomerId(), "pro_investor")
                    .whenCompleteAsync((investorStatuses, throwable) -> {
                        InvestorStatus is = InvestorStatus.Companion.find(investorStatuses, "pro_investor");
                        if (is != null && is.isCertified()) {
                            // 持有PI
                            if (hasPiAction != null) {
                                hasPiAction.run();
                            }
                        } else {
                            // 无PI
                            if (notPiAction != null) {
                                notPiAction.run();
                            }
                        }
                    }, new UIThreadExecutor());
        }
    }

    @Override
    public void checkAi(Runnable onPass, Runnable onNotPass) {
        if (TigerAccountModel.isUsingOmnibus()) {
            // Unlike checkPi(Runnable, Runnable), neither callback is null-checked here, so both
            // must be supplied; non-omnibus accounts run neither.
            UniversalCustomerModel.Companion.getInvestorCertificationStatus(TigerAccountModel.getCurrentAccountCustomerId(), "investor")
                    .whenCompleteAsync((investorStatuses, throwable) -> {
                        InvestorStatus is = InvestorStatus.Companion.find(investorStatuses, "investor");
                        if (is != null && is.isCertified()) {
                            // 持有AI
                            onPass.run();
                        } else {
                            // 无AI
                            onNotPass.run();
                        }
                    }, new UIThreadExecutor());
        }
    }

    @Override
    public void checkAi(Context context, String alert, Runnable onPass) {
        if (TigerAccountModel.isUsingOmnibus()) {
            UniversalCustomerModel.Companion.getInvestorCertificationStatus(TigerAccountModel.getCurrentAccountCustomerId(), "investor")
                    .whenCompleteAsync((investorStatuses, throwable) -> {
                        InvestorStatus is = InvestorStatus.Companion.find(investorStatuses, "investor");
                        if (is != null && is.isCertified()) {
                            // 持有AI
                            onPass.run();
                        } else {
                            // 无AI
                            final String link = TigerAccountModel.getSgAiLink();
                            // Without the SG link, the caller's alert or a fixed message is shown;
                            // with it, the link opens and no message is shown.
                            if (TextUtils.isEmpty(link)) {
                                if (!TextUtils.isEmpty(alert)) {
                                    MessageDialogs.showMessage(context, R.string.empty, alert);
                                } else {
                                    MessageDialogs.showMessage(context, R.string.empty, R.string.mobile_comm_common_online_certificaion_under_construction);
                                }
                            } else {
                                Navigations.startInnerBrowser(context, link);
                            }
                        }
                    }, new UIThreadExecutor());
        }
    }

    @Override
    public void startStructuredNotesInquiryHistoryActivity(Context context) {
        Intent intent = new Intent(context, StructuredNotesInquiryHistoryActivity.class);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startStructuredNotesPlaceOrderCompletePage(Context context, long productId, String productSymbol, String productName, Double entryQuantity, String entryCurrency, String issuer, Double couponPercentage, Double strikePercentage, Double notePricePercentage, Integer riskRating, String productType, String solveFor, String underlyings, String tenor, Double effectiveDateOffset) {
        Intent intent = new Intent(context, StructuredNotesPlaceOrderCompleteActivity.class);
        // Every field is passed through unchanged to the completion page's extras helper in the
        // order it expects.
        StructuredNotesPlaceOrderCompleteActivity.Companion.addExtra(intent, productId, productSymbol, productName, entryQuantity, entryCurrency, issuer, couponPercentage, strikePercentage, notePricePercentage,
                riskRating, productType, solveFor, underlyings, tenor, effectiveDateOffset);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startDebitCardPage(Context context) {
        // isUsingOmnibusFA() accounts get only an informational drawer whose button has no
        // listener; all other accounts open the debit card page.
        if (TigerAccountModel.isUsingOmnibusFA()) {
            ((DrawerDialog.Builder) new DrawerDialog.Builder(context)
                    .setTitle(ResourceUtil.getString(R.string.mobile_comm_common_card_falink))
                    .setContent(ResourceUtil.getString(R.string.mobile_comm_common_card_fa))
                    .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_got_it), null))
                    .show();
        } else {
            Navigations.startActivity(context, DebitCardActivity.Companion.newIntent(context));
        }
    }

    @Override
    public void startFCNLifeCycleActivity(Context context) {
        Intent intent = new Intent(context, FCNLifeCycleManagerActivity.class);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startFCNLifeCycleDetailActivity(Context context, long id) {
        Intent intent = new Intent(context, FCNLifeCycleDetailActivity.class);
        intent.putExtra("id", id);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startContraTradeLimitActivity(Context context, SegType segType, String fromPageTitle) {
        Navigations.startActivity(context, ContraTradeLimitActivity.Companion.getIntent(context, segType));
        // fromPageTitle is recorded as the page position of the activity behind context, after the
        // new page has been started.
        if (fromPageTitle != null && !TextUtils.isEmpty(fromPageTitle)) {
            Activity activity = ViewUtilKt.contextToActivity(context);
            if (activity != null) {
                TrackPageUtils.INSTANCE.setPagePosition(activity, () -> fromPageTitle);
            }
        }
    }

    @Override
    public void startContraOutstandingPositionsActivity(Context context) {
        Intent intent = new Intent(context, ContraOutstandingPositionActivity.class);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startContraSettledPositionsActivity(Context context) {
        Intent intent = new Intent(context, ContraSettledPositionsActivity.class);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startContraInfoActivity(Context context) {
        // Built from the "SGP" stock-web base plus a fixed document path.
        String url = Api.getStockWebActivityUrl("SGP") + "/activity/forapp/stock-docs/contra.html";
        Navigations.startInnerBrowser(context, url);
    }

    @Override
    public void startContraAccountGuide(Context context) {
        // Order matters: an account already using contra goes to main index 3, else an openable
        // contra goes to the info page, else a deposited contra status goes to index 3 with the
        // account switch shown and an undeposited one to the info page. With none of these
        // conditions, nothing happens.
        if (TigerAccountModel.isUsingContra()) {
            Navigations.startMain(context, 3);
        } else if (TigerAccountModel.isOpenContraAvailable()) {
            startContraInfoActivity(context);
        } else if (TigerAccountModel.hasContraStatus()) {
            Status2 status = TigerAccountModel.getContraStatus();
            if (status != null && status.isDeposited()) {
                MainTradeFragment2.Companion.setShowAccountSwitch(true);
                Navigations.startMain(context, 3);
            } else {
                startContraInfoActivity(context);
            }
        }
    }

    @Override
    public void startOptionExerciseActivity(Context context) {
        Intent intent = new Intent(context, OptionExerciseActivity.class);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startOptionExerciseListActivity(Context context) {
        Intent intent = new Intent(context, OptionExerciseListActivity.class);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void startAddOptionExerciseActivity(Context context, String symbol, long positionId) {
        AddOptionExerciseActivity.Companion.startActivity(context, symbol, positionId);
    }

    @Override
    public com.quaroza.kernel.data.config.Module.IModuleHelper getFunctionHelper(Context context) {
        return new FunctionModuleHelper(context);
    }

    @Override
    public void startFunctionPage(Context context, String group, String option) {
        // Limited accounts stop here and unopened accounts go to account opening; only after both
        // checks does the group lookup run.
        if (KernelService.accountService.isAccountPermissionLimited(context)) {
            return;
        }

        if (!TigerAccountModel.isOpened()) {
            Navigations.startOpenAccount(context);
            return;
        }

        List<String> highlights = null;
        if (!TextUtils.isEmpty(option)) {
            // A non-empty option becomes a one-item highlight list passed to the options lookup;
            // otherwise highlights stays null.
            highlights = Collections.singletonList(option);
        }

        // isUsingFdOrNd() accounts use the global options and return; non-virtual accounts use the
        // omnibus options; virtual accounts trigger nothing.
        if (TigerAccountModel.isUsingFdOrNd()) {
            GroupAccountOptions groupAccountOptions = GlobalAccountOptionsActivity.Companion.options(context, group, highlights);
            if (groupAccountOptions != null && !CollectionUtil.isEmpty(groupAccountOptions.getOptions())) {
                Activity activity = ViewUtilKt.contextToActivity(context);
                if (activity != null) {
                    // Only the first option's title resource is triggered, so the group lookup
                    // decides which entry runs, and nothing runs when context has no Activity.
                    GlobalAccountOptionsActivity.Companion.onTriggerOption(activity, ((AccountOption) groupAccountOptions.getOptions().get(0)).getTitleRes());
                }
            }
            return;
        }

        if (!TigerAccountModel.isUsingVirtual()) {
            GroupAccountOptions groupAccountOptions = OmnibusAccountOptionsActivity.Companion.options(context, group, highlights);
            if (groupAccountOptions != null && !CollectionUtil.isEmpty(groupAccountOptions.getOptions())) {
                Activity activity = ViewUtilKt.contextToActivity(context);
                if (activity != null) {
                    OmnibusAccountOptionsActivity.Companion.onTriggerOption(activity, ((AccountOption) groupAccountOptions.getOptions().get(0)).getTitleRes());
                }
            }
        }
    }

    @Override
    public void startOpenHinPage(Context context) {
        Navigations.startInnerBrowser(context, TradeWeb.openHinUrl());
    }

    @Override
    public CompletableFuture<Boolean> checkTradePermissionBasedOnOrderOrientation(Context context, IBContract contract, OrderOrientation orderOrientation, Runnable onLegal) {
        return TradePermissionDialogs.checkTradePermissionBasedOnOrderOrientation(context, contract, orderOrientation, onLegal);
    }

    @Override
    public void startIncreaseContraBuyLimitPage(Context activity) {
        Navigations.startInnerBrowser(activity, TradeWeb.applyIncreaseContraBuyLimitUrl());
    }

    @Override
    public void startContraCDPPage(Context activity) {
        Navigations.startInnerBrowser(activity, TradeWeb.contraCDPUrl());
    }

    @Override
    public void startActiveStockListPage(Context context, Region region) {
        Intent intent = new Intent(context, TradeTimeActiveActivity.class);
        // region goes through putExtra under "package_region" and must be read back with the same
        // key.
        intent.putExtra("package_region", region);
        Navigations.startActivity(context, intent);
    }

    @Override
    public void setDisplayOptionLapse(boolean isDisplay) {
        // Stored in Prefs, so the choice outlives this call and is read elsewhere from the same
        // preference.
        Prefs.setDisplayOptionLapse(isDisplay);
    }

    @Override
    public void setDisplayEarlyExercise(boolean isDisplay) {
        Prefs.setDisplayEarlyExercise(isDisplay);
    }

    @Override
    public int getFractionalShareStep() {
        // Fractional share quantities use a fixed step of 5.
        return 5;
    }

    @Override
    public boolean isPlaceOrderLiteSupported(PlaceOrderLiteParam param) {
        // Reports false for every param, including null.
        return false;
    }
}
