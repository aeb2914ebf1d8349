/*
 * Shows one entrust strategy's details and sends the entrust button to the next screen based on
 * account state and the strategy's current status. onCreate reads the strategy id, title and
 * symbol from the launching intent and fills the views with a placeholder. loadDataOnCreate
 * requests the strategy info; its broadcast reply fills the fields and then triggers the advisor
 * status request. That second reply is stored in statusInfo, which both entrust() and the right
 * title icon read, so the button's route depends on whether it has arrived. Child screens are
 * started with request codes that onActivityResult maps to finishing this screen or refetching.
 */
package base.stock.trade.ui.entrust;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.data.Currency;
import base.stock.tiger.trade.data.entrust.AdvisorStrategyStatusInfo;
import base.stock.tiger.trade.data.entrust.StrategyInfo;
import base.stock.tiger.trade.model.EntrustModel;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.view.Toasts;
import base.stock.trade.ui.R;
import base.stock.widget.PrefItemView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.ui.MessageDialogs;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.widget.UpDownTextView;

public class StrategyDetailActivity extends BaseStockActivity implements View.OnClickListener {
    private UpDownTextView managementFateUDTV;
    private UpDownTextView percentageRatioUDTV;
    private UpDownTextView subscriptionStartingPointUDTV;
    private UpDownTextView stockTypeUDTV;
    private UpDownTextView marketUDTV;
    private UpDownTextView accountUDTV;

    private PrefItemView individualBriefMore;
    private TextView individualBriefTV;
    private PrefItemView styleDeclarationMore;
    private TextView styleDeclarationTV;
    private Button entrustBtn;
    private TextView agentTV;
    private TextView agentTitle;

    /**
     * Stays 0 when the launching intent has no "strategy_id" extra, and is sent unchanged with
     * every request and child screen.
     */
    private long strategyId;
    private String strategyName = "";
    private String strategySymbol = "";

    /**
     * Null until a successful ADVISOR_STRATEGY_STATUS reply is parsed; entrust() treats null the
     * same as an unentrusted strategy and opens the link rate preview.
     */
    private AdvisorStrategyStatusInfo statusInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras give id 0 and null strings; the placeholder branch below runs only
            // when there is no intent at all.
            strategyId = intent.getLongExtra("strategy_id", 0);
            strategyName = intent.getStringExtra("title");
            strategySymbol = intent.getStringExtra("symbol");
        } else {
            strategyName = getString(R.string.common_22);
            strategySymbol = getString(R.string.common_22);
        }
        setTitle(strategyName);
        setSubtitle(strategySymbol);
        setBackEnabled(true);
        setContentView(R.layout.activity_strategy_detail);
        findViewsAndInit();
    }

    @Override
    protected void loadDataOnCreate() {
        super.loadDataOnCreate();
        // The reply arrives as an Event.STRATEGY_INFO broadcast, handled by
        // onStrategyInfoRequestComplete.
        EntrustModel.getStrategyInfo(strategyId);
    }

    private void findViewsAndInit() {
        agentTV = findViewById(R.id.strategy_detail_agent);
        agentTitle = findViewById(R.id.strategy_detail_agent_title);
        managementFateUDTV = findViewById(R.id.strategy_detail_management_fate);
        percentageRatioUDTV = findViewById(R.id.strategy_detail_percentage_ratio);
        subscriptionStartingPointUDTV = findViewById(R.id.strategy_detail_subscription_starting_point);
        stockTypeUDTV = findViewById(R.id.strategy_detail_type);
        marketUDTV = findViewById(R.id.strategy_detail_market);
        accountUDTV = findViewById(R.id.strategy_detail_account);
        individualBriefMore = findViewById(R.id.strategy_detail_individual_brief_more);
        individualBriefTV = findViewById(R.id.strategy_detail_individual_brief);
        styleDeclarationMore = findViewById(R.id.strategy_detail_style_declaration_more);
        styleDeclarationTV = findViewById(R.id.strategy_detail_style_declaration);
        entrustBtn = findViewById(R.id.strategy_detail_entrust);
        individualBriefMore.setOnClickListener(this);
        styleDeclarationMore.setOnClickListener(this);
        entrustBtn.setOnClickListener(this);
        // Placeholders stay visible until a parsed info reply replaces them; the agent line uses
        // the same format string later filled with the manager's name.
        setText(agentTV, getString(R.string.common_nan_146, getString(R.string.common_22)));
        setText(agentTitle, R.string.common_22);
        setText(individualBriefTV, R.string.common_22);
        setText(styleDeclarationTV, R.string.common_22);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        // The receivers are STRATEGY_INFO, which fills the page; ADVISOR_STRATEGY_STATUS, which
        // sets statusInfo and the icon; and FUND_WITHDRAW_STRATEGY_AVAILABLE, the reply to
        // entrust() for a finished strategy.
        registerEvent(Event.STRATEGY_INFO, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onStrategyInfoRequestComplete(intent);
            }
        });
        registerEvent(Event.ADVISOR_STRATEGY_STATUS, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onAdvisorStrategyStatusComplete(intent);
            }
        });
        registerEvent(Event.FUND_WITHDRAW_STRATEGY_AVAILABLE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String msg = IntentUtil.extractMsg(intent);
                if (IntentUtil.isSuccess(intent)) {
                    // Missing keys default to an empty currency and an amount of 0, and a zero
                    // amount skips the dialog. For example, {"withdrawable":0} opens the link rate
                    // preview with code 9005. Otherwise the dialog highlights the currency symbol
                    // plus the formatted amount.
                    JsonObject withdrawable = new JsonParser().parse(msg).getAsJsonObject();
                    String currency = withdrawable.has("currency") ? withdrawable.getAsJsonPrimitive("currency").getAsString() : "";
                    double amount = withdrawable.has("withdrawable") ? withdrawable.get("withdrawable").getAsDouble() : 0;
                    // Compares through NumberUtil rather than with == because the amount is a
                    // parsed double.
                    if (NumberUtil.equalToZero(amount)) {
                        openLinkRatePreviewActivity();
                        return;
                    }
                    String formattedAmount = Currency.getCurrencyByName(currency).getSymbol() + NumberUtil.formatNumber(amount, true);
                    SpannableString ss = StringUtil.getColorTextSpannable(getString(R.string.common_nan_16, formattedAmount), ResourceUtil.getColorFromTheme(StrategyDetailActivity.this, R.attr.base), false, formattedAmount);
                    MessageDialogs.showMessage(StrategyDetailActivity.this, getString(R.string.common_nan_15), ss, R.string.mobile_comm_common_confirm, R.string.mobile_comm_common_cancel, (dialog, which) -> {
                        Intent notice = new Intent(StrategyDetailActivity.this, TransferOutActivity.class);
                        notice.putExtra("strategy_id", strategyId);
                        // Code 9010 has no branch in onActivityResult, so this screen takes no
                        // action on the transfer-out result.
                        startActivityForResult(notice, 9010);
                    }, null).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.strategy_detail_individual_brief_more) {// 代理人更多
            Intent newsIntent = new Intent(this, InfoDetailPreviewActivity.class);
            newsIntent.putExtra("title", getString(R.string.common_nan_98));
            newsIntent.putExtra("content", individualBriefTV.getText().toString());
            startActivity(newsIntent);

        } else if (id == R.id.strategy_detail_style_declaration_more) {// 风格宣言更多
            Intent newsIntent = new Intent(this, InfoDetailPreviewActivity.class);
            newsIntent.putExtra("title", getString(R.string.common_nan_148));
            newsIntent.putExtra("content", styleDeclarationTV.getText().toString());
            startActivity(newsIntent);

        } else if (id == R.id.strategy_detail_entrust) {// 立即入托
            // Without any opened account, the result screen is shown with act_type 0 and code
            // 9004; a RESULT_OK from it closes this screen with OK.
            if (!TigerAccountModel.isAnyBsOpened()) {
                Intent tipsIntent = new Intent(this, EntrustActResultActivity.class);
                tipsIntent.putExtra("act_type", 0);
                startActivityForResult(tipsIntent, 9004);
            } else {
                entrust();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK, codes 9004 and 9005 close this screen, and 9008 (the accepted investor
        // agreement) fetches the strategy info again. Any other result for 9008 closes the screen
        // because the info cannot be shown without the agreement. All other codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 9004 ||
                    requestCode == 9005) {
                finishWithResultOK();
            } else if (requestCode == 9008) {
                EntrustModel.getStrategyInfo(strategyId);
            }
        } else {
            if (requestCode == 9008) {
                finish();
            }
        }
    }

    /**
     * The left icon, back key and right icon (when opened from an entrusted strategy) all finish
     * with RESULT_OK, so the caller always gets an OK result from these exits.
     */
    @Override
    public void onClickIconLeft() {
        finishWithResultOK();
    }

    @Override
    public void onClickIconRight() {
        // The right icon is shown only for an entrusted status. When this screen was reached from
        // an entrusted strategy it returns instead of opening that screen again.
        if (getIntent().getBooleanExtra("from_entrusted_strategy", false)) {
            finishWithResultOK();
        } else {
            Intent intent = new Intent(this, EntrustedStrategyPreviewActivity.class);
            intent.putExtra("from_searched_strategy", true);
            intent.putExtra("strategy_id", strategyId);
            intent.putExtra("title", strategyName);
            intent.putExtra("symbol", strategySymbol);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResultOK();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Failed replies leave statusInfo and the icon as they were.
     */
    private void onAdvisorStrategyStatusComplete(Intent intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            parseAdvisorStrategyStatusResponse(IntentUtil.extractMsg(intent));
        }
    }

    private void parseAdvisorStrategyStatusResponse(String msg) {
        statusInfo = AdvisorStrategyStatusInfo.parseFrom(msg);
        // The icon is hidden when parsing gives null or the strategy is unentrusted; otherwise the
        // switch icon is resolved from a theme attribute.
        if (statusInfo == null || statusInfo.isUnentrusted())
            setIconRightGone();
        else setIconRight(ResourceUtil.getDrawableResId(this, R.attr.icEntrustSwitch));
    }

    private void openLinkRatePreviewActivity() {
        Intent intent = new Intent(this, LinkRatePreviewActivity.class);
        intent.putExtra("strategy_id", strategyId);
        startActivityForResult(intent, 9005);
    }

    private void onStrategyInfoRequestComplete(Intent intent) {
        String msg = IntentUtil.extractMsg(intent);
        // This message is checked before the success flag, so this reply always leads to the
        // agreement screen (code 9008), whatever that flag says.
        if ("NonFAQualifiedInvestor".equals(msg)) {// 非合格投资者
            Intent agreement = new Intent(this, QualifiedInvestorAgreementActivity.class);
            startActivityForResult(agreement, 9008);
        } else if (IntentUtil.isSuccess(intent)) {
            parseStrategyInfoResponse(msg);
        }
    }

    /**
     * Null-safe setter for the TextView fields; the UpDownTextView fields are written directly
     * without a null check.
     */
    private void setText(TextView textView, int resId) {
        if (textView != null)
            textView.setText(resId);
    }

    private void setText(TextView textView, CharSequence text) {
        if (textView != null)
            textView.setText(text);
    }

    /**
     * A null parse returns early, which leaves the placeholders and skips the status request.
     * Numeric fields fall back to the placeholder when zero, and text fields when empty. Title and
     * subtitle are only replaced when non-empty, so the intent values stay otherwise.
     */
    private void parseStrategyInfoResponse(String msg) {
        StrategyInfo entrustInfo = StrategyInfo.parseFrom(msg);
        if (entrustInfo == null)
            return;
        String placeholder = getString(R.string.common_22);

        // 管理费
        if (NumberUtil.equalToZero(entrustInfo.getManagementFee()))
            managementFateUDTV.setDownText(placeholder);
        else
            managementFateUDTV.setDownText(entrustInfo.getFormattedManagementFee());

        // 比例
        if (NumberUtil.equalToZero(entrustInfo.getCarriedInterest()))
            percentageRatioUDTV.setDownText(placeholder);
        else
            percentageRatioUDTV.setDownText(entrustInfo.getFormattedCarriedInterest());

        // 起投点
        if (entrustInfo.getInitial() == 0)
            subscriptionStartingPointUDTV.setDownText(placeholder);
        else
            subscriptionStartingPointUDTV.setDownText(entrustInfo.getFormattedInitial());

        // 风格宣言
        String objective = entrustInfo.getObjective();
        if (!TextUtils.isEmpty(objective))
            setText(styleDeclarationTV, objective);
        else
            setText(styleDeclarationTV, placeholder);

        // 代理人简介
        String managerDescription = entrustInfo.getManagerDescription();
        if (!TextUtils.isEmpty(managerDescription))
            setText(individualBriefTV, managerDescription);
        else
            setText(individualBriefTV, placeholder);

        // 代理人
        String managerName = entrustInfo.getManagerName();
        if (!TextUtils.isEmpty(managerName))
            setText(agentTV, getString(R.string.common_nan_146, managerName));
        else
            setText(agentTV, placeholder);

        // 代理人认证信息
        String managerAuthenticationInfo = entrustInfo.getManagerAuthenticationInfo();
        if (!TextUtils.isEmpty(managerAuthenticationInfo))
            setText(agentTitle, managerAuthenticationInfo);
        else
            setText(agentTitle, placeholder);

        // 标题
        String shortName = entrustInfo.getShortName();
        if (!TextUtils.isEmpty(shortName))
            setTitle(shortName);

        // 副标题
        String symbol = entrustInfo.getSymbol();
        if (!TextUtils.isEmpty(symbol))
            setSubtitle(symbol);

        // 类型
        String type = entrustInfo.getType();
        if (!TextUtils.isEmpty(type))
            stockTypeUDTV.setDownText(type);
        else
            stockTypeUDTV.setDownText(placeholder);

        // 市场
        String market = entrustInfo.getMarket();
        if (!TextUtils.isEmpty(market))
            marketUDTV.setDownText(market);
        else
            marketUDTV.setDownText(placeholder);

        // 账户
        String accountType = entrustInfo.getAccountType();
        if (!TextUtils.isEmpty(accountType))
            accountUDTV.setDownText(accountType);
        else
            accountUDTV.setDownText(placeholder);
        // The status request is chained here, so statusInfo can only be set after a strategy info
        // reply that parses successfully.
        EntrustModel.getAdvisorStrategyStatus(strategyId);
    }

    /**
     * Checks run in this order: no status, finished, applying, in progress, cancelling, then
     * anything else. Null and unmatched statuses both open the link rate preview. Finished asks
     * for the withdrawable amount, which the receiver above handles. Applying shows the result
     * screen with act_type 4. Cancelling shows the server's status text as a toast. Screens opened
     * through Navigations.startActivity pass no request code, so they never reach
     * onActivityResult.
     */
    private void entrust() {
        if (statusInfo == null) {
            openLinkRatePreviewActivity();
        } else if (statusInfo.isFinished()) {// 已入托
            EntrustModel.getFundWithdrawStrategyAvailable(strategyId);
        } else if (statusInfo.isApplying()) {// 入托中
            Intent intent = new Intent(this, EntrustActResultActivity.class);
            intent.putExtra("act_type", 4);
            Navigations.startActivity(this, intent);
        } else if (statusInfo.isInProgress()) {// 进行中
            if (getIntent().getBooleanExtra("from_entrusted_strategy", false)) {
                finish();
            } else {
                Intent intent = new Intent(this, EntrustedStrategyPreviewActivity.class);
                intent.putExtra("from_searched_strategy", true);
                intent.putExtra("strategy_id", strategyId);
                intent.putExtra("title", strategyName);
                intent.putExtra("symbol", strategySymbol);
                Navigations.startActivity(this, intent);
            }
        } else if (statusInfo.isCancelling()) {// 撤销中
            Toasts.show(statusInfo.getStatus());
        } else {
            openLinkRatePreviewActivity();
        }
    }
}
