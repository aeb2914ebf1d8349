/*
 * Shows a personal-information verification screen with bank-card, face and address rows plus a
 * biometric-rules link. Intent extras decide whether a skip action appears and the first
 * visibility of the face and bank rows. On every resume it loads verification info into
 * verificationInfo and redraws each row's visibility, status text, enabled state, checked marker
 * and arrow from it. A registered OPEN_GET_CARD_INFO receiver stores the parsed bank and adds an
 * invalid-reason subtitle to the bank row. Row clicks open the matching verification page and log
 * a tracking event.
 */
package base.stock.trade.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.tiger.trade.data.omnibus.OmnibusBank;
import base.stock.tiger.trade.model.ElmeRioModel;
import base.stock.tools.GsonHelper;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.view.ViewUtil;
import base.stock.widget.PrefItemView;

import com.quaroza.auth.model.VerificationInfoModel;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.WebApi;
import com.quaroza.kernel.data.user.VerificationInfo;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.retrofit.UIResumedExecutorKt;
import com.quaroza.kernel.utils.AppBehaviorPropes;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.stock.navigation.IOpenNavigations;
import com.quaroza.stock.navigation.ITradeNavigations;
import com.quaroza.stock.ui.BaseStockActivity;

public class VerifyUserInfoActivity extends BaseStockActivity implements View.OnClickListener  {
    /**
     * These keys are written by putExtra and read by the show* checks below; any key that is
     * absent counts as false.
     */
    public static final String EXTRA_SKIP = "skip";
    public static final String EXTRA_FACE = "extra_face";
    public static final String EXTRA_BANK_CARD = "extra_bank_card";

    /**
     * Holds the last non-null result of getUserVerificationInfo; it stays null until the first
     * load succeeds, and every row update does nothing while it is null.
     */
    private VerificationInfo verificationInfo;

    private TextView btnBiometricRules;

    //绑定银行卡
    PrefItemView prefAddBank;
    //人脸识别
    PrefItemView prefFaceVerify;
    //地址认证
    PrefItemView prefAddressVerify;

    /**
     * Set only by the OPEN_GET_CARD_INFO receiver; a null value clears the bank subtitle.
     */
    private OmnibusBank bank = null;

    /**
     * A null intent is left untouched, so the screen then shows no skip action and hides the face
     * and bank rows until data loads.
     */
    public static void putExtra(Intent intent, boolean skip, boolean faceVerifyEnable, boolean bankVerifyEnable){
        if(intent != null) {
            intent.putExtra(EXTRA_SKIP, skip);
            intent.putExtra(EXTRA_FACE, faceVerifyEnable);
            intent.putExtra(EXTRA_BANK_CARD, bankVerifyEnable);
        }
    }

    private boolean showSkip(){
        return getIntent() != null && getIntent().hasExtra(EXTRA_SKIP) && getIntent().getBooleanExtra(EXTRA_SKIP, false);
    }

    private boolean showFaceItem(){
        return getIntent() != null && getIntent().getBooleanExtra(EXTRA_FACE, false);
    }

    private boolean showBankCardItem(){
        return getIntent() != null && getIntent().getBooleanExtra(EXTRA_BANK_CARD, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useA1Mode();
        setContentView(R.layout.activity_omnibus_extra);
        prefAddBank = findViewById(R.id.pref_add_bank);
        prefFaceVerify = findViewById(R.id.pref_face_verify);
        prefAddressVerify = findViewById(R.id.pref_address_verify);
        btnBiometricRules = findViewById(R.id.text_biometric_rules);

        // The extras set only the starting visibility; once data loads, onSetFaceInfo and
        // onSetCardInfo replace it with the isNeed* flags. The address row has no extra and is
        // changed only by loaded data.
        ViewUtil.setVisibleOrGone(prefFaceVerify,showFaceItem());
        ViewUtil.setVisibleOrGone(prefAddBank,showBankCardItem());

        prefFaceVerify.setOnClickListener(this);
        prefAddressVerify.setOnClickListener(this);
        prefAddBank.setOnClickListener(this);
        btnBiometricRules.setOnClickListener(this);

        setBackEnabled(true);
        // Tapping the skip text runs onClickTextRight, which closes the screen.
        if(showSkip()) {
            setActionTextRight(R.string.common_skip);
        }
        setTitle(R.string.common_personal_information_verification);
    }

    @Override
    public void onClickTextRight() {
        super.onClickTextRight();
        finish();
    }

    @Override
    protected void loadDataOnResume() {
        super.loadDataOnResume();
        // Reloading on each resume updates statuses after the user comes back from a verification
        // page opened in onClick.
        getUserVerificationInfo();
    }

    public void getUserVerificationInfo() {
        UIResumedExecutorKt.scheduleUIResumed(VerificationInfoModel.loadUserVerificationInfo(), this)
                .whenComplete(((authResponse, throwable) -> {
                    VerificationInfo data = authResponse != null ? authResponse.getData() : null;
                    if (data != null) {
                        this.verificationInfo = data;
                        updateVerifyUserInfo();
                    }
                }));
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.OPEN_GET_CARD_INFO, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a successful event replaces bank; onGetCardInfo then redraws the bank row
                // with the new value.
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    bank = GsonHelper.fromJson(IntentUtil.extractMsg(intent), OmnibusBank.class);
                    onGetCardInfo();
                }
            }
        });
    }


    /**
     * 更新用户认证状态
     */
    private void updateVerifyUserInfo() {
        onSetFaceInfo();
        onSetCardInfo();
        onSetAddressInfo();
        // The reserved-cards request is sent only when the bank row is needed.
        if (verificationInfo != null && verificationInfo.isNeedBank()) {
            ElmeRioModel.getCardsReserved();
        }
    }

    /*
     * 人脸验证信息
     */
    private void onSetFaceInfo() {
        if (verificationInfo != null) {
            // A row that is not needed is hidden and its other fields are not updated.
            ViewUtil.setVisibleOrGone(prefFaceVerify,verificationInfo.isNeedFace());
            if(verificationInfo.isNeedFace()){
                prefFaceVerify.setRightText(verificationInfo.getFaceStatusText());
                // The row stays enabled only while face verification is unverified, and the arrow
                // shows only then. Otherwise the arrow is made invisible, so it keeps its space.
                // The checked marker reflects approval.
                ViewUtil.setGroupEnabled(prefFaceVerify, verificationInfo.isFaceUnVerify());
                prefFaceVerify.getTextRight().setChecked(verificationInfo.isFaceApproved());
                ViewUtil.setVisibleOrInvisible(prefFaceVerify.getImageRight(), verificationInfo.isFaceUnVerify());
            }
        }
    }

    /*
     * 银行卡信息
     */
    private void onSetCardInfo() {
        if (verificationInfo != null) {
            ViewUtil.setVisibleOrGone(prefAddBank,verificationInfo.isNeedBank());
            if(verificationInfo.isNeedBank()){
                prefAddBank.setRightText(verificationInfo.getBankStatusText());
                // Same rules as the face row: enabled and arrowed only while unverified, checked
                // only when the bank check has passed.
                ViewUtil.setGroupEnabled(prefAddBank, verificationInfo.isBankUnVerify());
                prefAddBank.getTextRight().setChecked(verificationInfo.isBankPass());
                ViewUtil.setVisibleOrInvisible(prefAddBank.getImageRight(), verificationInfo.isBankUnVerify());
            }
        }
    }

    /*
     * 获取银行卡信息
     */
    private void onGetCardInfo(){
        // An invalid bank shows its invalid reason as the subtitle in the base colour. A null or
        // valid bank sets the subtitle to an empty string.
        if(bank != null && bank.isInvalid()){
            prefAddBank.setSubtitle(bank.getInvalid_reason());
            prefAddBank.getTextSubtitle().setTextColor(ResourceUtil.getColor(this, R.color.base));
        } else {
            prefAddBank.setSubtitle("");
        }
        // This redraws the bank status next to the new subtitle. It changes nothing before
        // verificationInfo has loaded.
        onSetCardInfo();
    }

    /*
     * 地址信息
     */
    private void onSetAddressInfo() {
        if (verificationInfo != null) {
            ViewUtil.setVisibleOrGone(prefAddressVerify,verificationInfo.isNeedAddress());
            if(verificationInfo.isNeedAddress()){
                prefAddressVerify.setRightText(verificationInfo.getAddressStatusText());
                ViewUtil.setGroupEnabled(prefAddressVerify, verificationInfo.isUncertifiedAddress());
                prefAddressVerify.getTextRight().setChecked(verificationInfo.isCertifiedAddress());
                // The address arrow is always invisible, unlike the face and bank rows. The row is
                // enabled only while the address is uncertified.
                ViewUtil.setVisibleOrInvisible(prefAddressVerify.getImageRight(), false);
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_biometric_rules) {
            Navigations.startInnerBrowser(getContext(), WebApi.URL_BIOMETRIC_RULES);
        } else if (id == R.id.pref_add_bank) {
            ITradeNavigations.Companion.startVerifyBankAccount(this);
            // The tracking event is logged right after the bank verification page is started.
            TrackUtils.onAppBehavior(new AppBehaviorPropes("开户-审核中","","审核中-个人信息校验-银行卡认证点击"));
        } else if (id == R.id.pref_face_verify) {
            IOpenNavigations.Companion.startLiveDetectPage(this);
            TrackUtils.onAppBehavior(new AppBehaviorPropes("开户-审核中","","审核中-个人信息校验-人脸识别点击"));
        } else if (id == R.id.pref_address_verify) {
            // The address page URL is built from the current account's customer id.
            Navigations.startInnerBrowser(getContext(), WebApi.verifyAddressUrl(KernelService.getTradeService().getCurrentAccountCustomerId()));
        }
    }
}
