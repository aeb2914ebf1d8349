/*
 * Lets the user see how the demo account stands against its starting capital and reset it.
 * initView sums net liquidation, adding the futures asset when futures are tradeable. It compares
 * the total with initCapital to choose the win or loss logo, the progress bar, the label and the
 * button actions. In the loss case the button opens a share dialog, and a completed share sets
 * tradeUpShared. The next onResume then sends the reset request, and on success animates the bar
 * to full. The AUTH_VERIFY and ASSETS_UPDATE handlers reload the data, hide the loading dialog and
 * rerun initView.
 */
package base.stock.trade.ui.asset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.tiger.trade.data.IAsset;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tiger.trade.model.ElmeRioDataModel;
import base.stock.tiger.trade.model.ElmeRioModel;
import base.stock.tiger.trade.model.VirtualAccountModel;
import base.stock.tiger.trade.network.api.VirtualAccountApi;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.job.Job;
import base.stock.tools.view.ViewUtil;
import base.stock.trade.ui.R;
import base.stock.trade.ui.widget.VirtualProgressBar;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.WebApi;
import com.quaroza.kernel.data.SocialPlatform;
import com.quaroza.kernel.data.account.ResetVirtualAccountRequest;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.oauth.AccountStatusModel;
import com.quaroza.kernel.retrofit.UIResumedExecutorKt;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.stock.navigation.ITradeNavigations;
import com.quaroza.stock.ui.AbsTradeShareActivity;

import java.util.List;

public class SIMAssetResetActivity extends AbsTradeShareActivity {

    /**
     * Baseline for profit and loss and the progress bar maximum; the label reads
     * "net/initial(currency)".
     */
    int initCapital = 100000;

    TextView profileLossText;

    ImageView profileLossLogo;

    VirtualProgressBar assetProgress;

    TextView assetLabel;

    Button btnInvite1;

    Button btnInvite2;

    /**
     * Set by the share callback and consumed once in onResume, which triggers the reset.
     */
    private boolean tradeUpShared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(true);
        setTitle(R.string.common_reset_demo_account);
        setIconRight(ResourceUtil.getDrawableResId(this, R.attr.assetResetRecordVirtualIcon));
        setContentView(R.layout.activity_sim_asset_reset);
        profileLossLogo = findViewById(R.id.profile_loss_logo);
        profileLossText = findViewById(R.id.profile_loss_text);
        assetLabel = findViewById(R.id.asset_label);
        assetProgress = findViewById(R.id.asset_progress);
        btnInvite1 = findViewById(R.id.btn_invite1);
        btnInvite2 = findViewById(R.id.btn_invite2);
        initView();
    }

    private void initView() {
        IAsset asset = ElmeRioDataModel.getAssets(false);
        double netliquidation = asset.getNetLiquidation();
        // For a futures-tradeable virtual account the omnibus futures net liquidation is added, so
        // the total covers both assets.
        if (VirtualAccountModel.isFutureTradeable(TigerAccountModel.getVirtualAccount())) {
            netliquidation += ElmeRioDataModel.getOmnibusFutAsset().getNetLiquidation();
        }
        // Example: a net liquidation of 112,500 gives 12,500 and the win logo, while 95,000 gives
        // -5,000 and the loss logo; exactly 100,000 counts as a win.
        double profitloss = netliquidation - initCapital;
        String currencyName = asset.getCurrency().getName();
        if (profitloss >= 0) {
            profileLossLogo.setImageResource(R.drawable.ic_virtual_win);
        } else {
            profileLossLogo.setImageResource(R.drawable.ic_virtual_loss);
        }
        assetProgress.setMax(initCapital);
        // The cast drops the fraction, so 112,500.75 sets a progress of 112,500.
        assetProgress.setProgress((int) netliquidation);
        assetLabel.setText(String.format("%s/%s(%s)",
                NumberUtil.formatNumber(netliquidation, true),
                NumberUtil.formatNumber(initCapital, true),
                currencyName));
        // Whenever the bar reports a (max, current) pair, the label is rewritten in the same
        // format as above.
        assetProgress.setChangeListener((max, current) -> assetLabel.setText(String.format("%s/%s(%s)",
                NumberUtil.formatNumber(current, true),
                NumberUtil.formatNumber(max, true),
                currencyName)));
        if (profitloss >= 0) {
            // With no live deposit, the first button opens an account and the second invites
            // friends; under trade-up the sim_2nd_btn container is hidden.
            if (!TigerAccountModel.isAnyLiveDeposit()) {
                profileLossText.setText(R.string.common_share_your_earnings);
                btnInvite1.setText(R.string.common_open_account_1);
                btnInvite2.setText(R.string.common_invite_friends);
                ViewUtil.setVisibleOrGone(findViewById(R.id.sim_2nd_btn), !KernelService.getAndroidService().isTradeUp());
                btnInvite1.setOnClickListener(v -> Navigations.startOpenAccount(getContext()));
                btnInvite2.setOnClickListener(v -> onClickInviteFriends());
            } else {
                profileLossText.setText(R.string.common_share_your_earnings);
                btnInvite1.setText(R.string.common_invite_friends);
                btnInvite1.setOnClickListener(v -> onClickInviteFriends());
                if (KernelService.getAndroidService().isTradeUp()) {
                    ViewUtil.setVisibleOrGone(btnInvite1, false);
                }
            }
        } else {
            // In the loss case the share title and link depend on isTradeUp, and both share
            // dialogs use the same platform list.
            profileLossText.setText(R.string.common_im_just_in_a_bad);
            btnInvite1.setText(R.string.common_invite_friends_reset);
            btnInvite1.setOnClickListener(v -> {
                TrackUtils.onActionClick("持仓-模拟账户-账户", "邀请好友", null);
                if (KernelService.getAndroidService().isTradeUp()) {
                    showShareDialog(
                            ResourceUtil.getString(R.string.common_enjoy_the_lowest_margin_rate),
                            "https://invest.broker.example",
                            SocialPlatform.getPlatforms(
                                    false
                            ));
                } else {
                    showShareDialog(
                            ResourceUtil.getString(R.string.common_free_day_us_stocks_commissionfree),
                            WebApi.URL_INVITATION,
                            SocialPlatform.getPlatforms(false)
                    );
                }

            });
        }
    }

    /**
     * Any platform callback marks tradeUpShared; the reset itself waits for onResume, after the
     * user comes back from sharing.
     */
    private void showShareDialog(String title, String url, List<SocialPlatform> socialPlatforms) {
        KernelService.getShareService().showShareDialog(this,
                title,
                null,
                null,
                url,
                null,
                socialPlatforms,
                platform -> tradeUpShared = true, null);
    }

    void onClickInviteFriends() {
        // When the account's permissions are limited, nothing opens.
        if (KernelService.getAccountService().isAccountPermissionLimited(getContext())) {
            return;
        }
        Navigations.startInnerBrowser(getActivity(), WebApi.URL_INVITATION);
    }

    @Override
    public void onClickIconRight() {
        ITradeNavigations.Companion.startSIMResetHistory(this);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        // A successful AUTH_VERIFY reloads the total assets, holdings and virtual accounts; a
        // failure only hides the loading dialog that resetVirtualAsset showed.
        registerEvent(Event.AUTH_VERIFY, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    ElmeRioModel.loadTotalAssets();
                    ElmeRioModel.loadHoldings();
                    VirtualAccountModel.loadVirtualAccounts(Event.GET_VIRTUAL_ACCOUNTS);
                } else {
                    hideLoadingDialog();
                }
            }
        });
        // The loading dialog is hidden on every ASSETS_UPDATE, but the view is redrawn only on
        // success.
        registerEvent(Event.ASSETS_UPDATE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                hideLoadingDialog();
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    initView();
                }
            }
        });
    }

    @Override
    protected void onShareJobConsumed(Job job) {
        super.onShareJobConsumed(job);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tradeUpShared) {
            // The flag is cleared before resetting so that later resumes do not repeat the reset.
            tradeUpShared = false;
            resetVirtualAsset(true);
        }
    }


    /**
     * Passing false does nothing; true sends a reset request for the current virtual account.
     */
    private void resetVirtualAsset(boolean reset) {
        if (reset) {
            ResetVirtualAccountRequest request = new ResetVirtualAccountRequest(
                    TigerAccountModel.getVirtualAccount(), true);
            UIResumedExecutorKt
                    .scheduleUIResumed(VirtualAccountApi.Companion.resetVirtualAccount(request), this)
                    .whenComplete((result, e) -> {
                        // An exception, a null result or an unsuccessful flag only hides the
                        // dialog, and the view keeps its old values.
                        if (e != null || result == null || !result.get_isSucc()) {
                            hideLoadingDialog();
                        } else {
                            // On success the bar animates to the full capital, and the loading
                            // dialog stays up until one of the event handlers hides it.
                            assetProgress.setMax(initCapital);
                            assetProgress.setProgressSmoth(initCapital);
                            AccountStatusModel.refreshAuthStatus();
                        }
                    });
            // The loading dialog is shown while the scheduled request is pending; the completion
            // callback handles hiding it.
            showLoadingDialog(R.string.common_loading_2, true);
        }
    }
}
