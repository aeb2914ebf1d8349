/*
 * Runs the bank card check step of account opening. The user supplies front and back card photos,
 * either picked from the gallery or taken with the camera. The front photo is sent for
 * recognition, which fills in the card number and keeps the bank name and organization. On submit,
 * the number and both photos are checked, then the card type is verified; a credit card needs user
 * confirmation before both photos are uploaded. When both remote addresses are back, the card
 * details are submitted, and success ends the screen with RESULT_OK. Every step after a request
 * returns through a registered event, and the steps share the URI arrays and uploadStatus.
 */
package base.stock.trade.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.tiger.trade.data.omnibus.OmnibusBankInfo;
import base.stock.tiger.trade.model.ElmeRioModel;
import base.stock.tools.GsonHelper;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.hardware.CameraUtil;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewUtil;
import base.stock.trade.ui.widget.ImageViewUpload;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.BankOcrInfo;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.ui.MessageDialogs;
import com.quaroza.kernel.utils.AppBehaviorPropes;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.dialogs.CommonDialogs;
import com.quaroza.stock.utils.CSSStyleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java8.util.stream.StreamSupport;

public class VerifyBankCardActivity extends BaseStockActivity implements View.OnClickListener {
    /**
     * Request codes passed to the picker, camera and photo browser; onActivityResult tells the
     * front and back slots apart only by these six distinct values.
     */
    private static final int REQUEST_CODE_CHOOSE_PIC_FRONT = 1001;
    private static final int REQUEST_CODE_CHOOSE_PIC_BACK = 1002;
    private static final int REQUEST_CODE_SHOT_PIC_FRONT = 1003;
    private static final int REQUEST_CODE_SHOT_PIC_BACK = 1004;
    private static final int REQUEST_CODE_BROWSE_PHOTO_FRONT = 1005;
    private static final int REQUEST_CODE_BROWSE_PHOTO_BACK = 1006;

    /**
     * Upload states kept in uploadStatus; the field starts at 0, which matches none of them, so
     * image taps work before any upload.
     */
    private static final int UPLOAD_SUCCESS = 1;
    private static final int UPLOAD_FAILURE = 2;
    private static final int UPLOADING = 3;

    /**
     * Front and back upload views; onCreate tags them 0 and 1, and that tag is their index into
     * localImageUri, uploadImageUri and imageViews.
     */
    ImageViewUpload bankCardImg1;
    ImageViewUpload bankCardImg2;
    EditText editBankCardNo;

    private Button submitBtn;
    private TextView tipsAddBank2;
    private TextView tipsAddBank3;

    private View maskUploadFront;
    private View maskUploadBack;
    private ScrollView scrollView;

    private List<ImageViewUpload> imageViews;

    /**
     * Camera output URI saved when capture starts, because the shot result codes read it back
     * instead of the returned Intent.
     */
    private String tempUri = null;
    /**
     * Slot 0 is the front card and slot 1 the back; a null slot means no photo is chosen, and
     * submit refuses until both are set.
     */
    private String[] localImageUri = new String[2];
    /**
     * Remote addresses returned by the uploads, in the same slot order; cleared at the start of
     * each upload round.
     */
    private String[] uploadImageUri = new String[2];

    private int uploadStatus;

    private DialogInterface.OnClickListener chooseFrontPicListener = (dialog, which) -> {
        CameraUtil.chooseImage(this, REQUEST_CODE_CHOOSE_PIC_FRONT);
    };

    private DialogInterface.OnClickListener chooseBackPicListener = (dialog, which) -> {
        CameraUtil.chooseImage(this, REQUEST_CODE_CHOOSE_PIC_BACK);
    };

    private DialogInterface.OnClickListener shotFrontPicListener = (dialog, which) -> {
        tempUri = CameraUtil.captureImage(this, REQUEST_CODE_SHOT_PIC_FRONT).toString();
    };

    private DialogInterface.OnClickListener shotBackPicListener = (dialog, which) -> {
        tempUri = CameraUtil.captureImage(this, REQUEST_CODE_SHOT_PIC_BACK).toString();
    };

    /**
     * Filled only by front-side recognition and sent with the submitted card; a failed or absent
     * recognition leaves them null.
     */
    private String bankOCRName = null;
    private String bankOcrOrganization = null;

    /**
     * Posted with a delay when recognition starts and removed when it ends, so a quick reply never
     * shows the loading dialog.
     */
    private final Runnable showOcrLoadingRunnable = () -> {
        showLoadingDialog(R.string.common_the_system_is_smartly_identifying);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens; the number field gets focus only when
        // the user taps it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setTitle(R.string.common_bank_card_review);
        setBackEnabled(true);
        setContentView(R.layout.oa_activity_add_bank);
        progressBar = findViewById(R.id.progress_container_solid);
        editBankCardNo = findViewById(R.id.edit_bank_card_no);
        bankCardImg1 = findViewById(R.id.bank_card_img1);
        bankCardImg2 = findViewById(R.id.bank_card_img2);
        submitBtn = findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);
        tipsAddBank2 = findViewById(R.id.tips_add_bank_2);
        tipsAddBank3 = findViewById(R.id.tips_add_bank_3);
        maskUploadFront = findViewById(R.id.text_upload_front);
        maskUploadBack = findViewById(R.id.text_upload_back);
        scrollView = findViewById(R.id.scroll_view);
        ((View)findViewById(R.id.layout_upload_front)).setOnClickListener(this);
        ((View)findViewById(R.id.layout_upload_back)).setOnClickListener(this);

        // These tags are read back by onGainImageComplete and onClickImage to pick the array slot.
        bankCardImg1.setTag(0);
        bankCardImg2.setTag(1);

        bankCardImg1.setEmpty(this, R.attr.icAddBankFront);
        bankCardImg2.setEmpty(this, R.attr.icAddBankBack);

        bankCardImg1.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
        bankCardImg2.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);

        // List order must match the tags (front at 0, back at 1), since the progress and upload
        // handlers index it with the same slot number.
        imageViews = new ArrayList<>();
        imageViews.add(bankCardImg1);
        imageViews.add(bankCardImg2);

        updateTips();
    }


    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        // Each receiver forwards a model or service result to its handler; they drive the submit,
        // verify, upload and recognition steps.
        registerEvent(Event.OPEN_UPLOAD_OMNIBUS_BANK, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onUploadPicComplete(intent);
            }
        });

        registerEvent(Event.OPEN_SUBMIT_CARD_INFO, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onSubmitCardInfo(intent);
            }
        });

        registerEvent(Event.OPEN_VERTIFY_CREDIT_CARD, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onVerifyCreditCardComplete(intent);
            }
        });
        registerEvent(Event.OPEN_UPLOAD_OMNIBUS_BANK_PROGRESS, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int progress = IntentUtil.getExtraInt(intent);
                String imageUri = IntentUtil.getExtraString(intent);
                // Progress events name the local URI that is uploading, so the matching slot's
                // view is found by comparing strings.
                for (int i = 0; i < localImageUri.length && i < imageViews.size(); i++) {
                    if (TextUtils.equals(localImageUri[i], imageUri)) {
                        imageViews.get(i).upgradeProgress(progress);
                    }
                }
            }
        });
        registerEvent(Event.UPLOAD_BANK_OCR, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBankOcrComplete(intent);
            }
        });
    }

    private void onSubmitCardInfo(Intent intent) {
        hideProgressBar();
        // A failed submit only hides the progress bar and leaves the form in place for another
        // try.
        if (IntentUtil.isSuccess(intent)) {
            TrackUtils.onAppBehavior(
                    new AppBehaviorPropes("开户-审核中", "", "审核中-个人信息校验-银行卡认证完成"));

            // Final step of the chain: the caller gets RESULT_OK only after the card details were
            // accepted.
            setResult(RESULT_OK);
            finish();
        }
    }

    private void uploadBankCardImg() {
        // While UPLOADING, onClickImage ignores taps, so the photos cannot be swapped mid-upload.
        uploadStatus = UPLOADING;
        Arrays.fill(uploadImageUri, null);

        // The stream is lazy, so the filter reads uploadStatus again before each element, and a
        // failure recorded during the loop stops later uploads. Null slots are skipped.
        List<String> uris = Arrays.asList(localImageUri);
        StreamSupport.stream(uris)
                .filter(s -> uploadStatus != UPLOAD_FAILURE && s != null)
                .forEach(s -> {
                    // indexOf returns the first slot holding this string, which is the slot this
                    // URI came from.
                    int index = uris.indexOf(s);
                    if (index >= 0 && index < imageViews.size()) {
                        imageViews.get(index).startUpload();
                    }
                    ElmeRioModel.uploadBankCard(Uri.parse(s), s, false);
                });
    }

    private void onVerifyCreditCardComplete(Intent intent) {
        if (IntentUtil.isSuccess(intent)) {
            String msg = IntentUtil.extractMsg(intent);
            // The reply body is parsed as the card info; a reply that does not parse into an
            // object leaves the progress bar shown and nothing else happens.
            OmnibusBankInfo bindCardItem = GsonHelper.fromJson(msg, OmnibusBankInfo.class);
            if (bindCardItem != null) {
                // A credit card needs confirmation: OK continues to the upload, and cancel hides
                // the progress bar and re-enables submit. Other cards upload at once.
                if (bindCardItem.isCreditCard()) {
                    MessageDialogs.showMessage(this,
                            "", ResourceUtil.getString(R.string.common_the_bank_card_you_submitted),
                            R.string.common_ok_4, R.string.mobile_comm_common_cancel,
                            (dialog, which) -> {
                                uploadBankCardImg();
                            }, (dialog, which) -> {
                                hideProgressBar();
                                dialog.dismiss();
                            });
                } else {
                    uploadBankCardImg();
                }
            }
        } else {
            hideProgressBar();
        }
    }

    /**
     * Called once per photo. For example, the first success fills uploadImageUri[0] while [1] is
     * still null, so the status stays UPLOADING; the second fills [1] and sets UPLOAD_SUCCESS, and
     * the submit below runs.
     */
    private void onUploadPicComplete(Intent intent) {
        if (IntentUtil.isSuccess(intent)) {
            String remoteUri = IntentUtil.extractMsg(intent);
            String imageUri = IntentUtil.getExtraString(intent);

            for (int i = 0; i < localImageUri.length && i < imageViews.size(); i++) {
                if (TextUtils.equals(imageUri, localImageUri[i])) {
                    // The view's upload indicator stops for the slot whose local URI matches the
                    // event.
                    imageViews.get(i).stopUpload(true, null);
                    uploadImageUri[i] = remoteUri;
                }
            }

            if (uploadImageUri[0] != null && uploadImageUri[1] != null) {
                uploadStatus = UPLOAD_SUCCESS;
            }
        } else {
            hideProgressBar();
            String imageUri = IntentUtil.getExtraString(intent);
            for (int i = 0; i < localImageUri.length && i < imageViews.size(); i++) {
                if (TextUtils.equals(imageUri, localImageUri[i])) {
                    imageViews.get(i).stopUpload(true, null);
                }
            }
            // The server message is shown when there is one; otherwise a generic upload-failed
            // text is shown.
            if (TextUtils.isEmpty(IntentUtil.extractMsg(intent))) {
                Toasts.show(VerifyBankCardActivity.this, R.string.common_uploading_image_failed);
            } else {
                Toasts.show(VerifyBankCardActivity.this, IntentUtil.extractMsg(intent));
            }
            // Setting FAILURE makes the upload stream skip any photos not yet sent, and it lets
            // image taps through again.
            uploadStatus = UPLOAD_FAILURE;
        }

        // The card number is read from the field again here, so edits made after the verify step
        // are what get submitted.
        if (uploadStatus == UPLOAD_SUCCESS) {
            String cardNo = editBankCardNo.getText().toString().trim();
            String bankName = bankOCRName;
            String branchName = bankOcrOrganization;
            ElmeRioModel.submitCardsReserved("card", cardNo,
                    bankName, branchName, uploadImageUri[0], uploadImageUri[1]);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_btn) {
            onSubmitClick();
        } else if (v.getId() == R.id.layout_upload_front) {
            onClickImage(bankCardImg1);
        } else if (v.getId() == R.id.layout_upload_back) {
            onClickImage(bankCardImg2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers, camera runs and browse sessions change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_PIC_FRONT:
                    if (data != null && data.getData() != null) {
                        String uri = (data.getData()).toString();
                        onGainImageComplete(bankCardImg1, uri);
                        ViewUtil.setVisibleOrGone(maskUploadFront, false);
                        // Only the front photo is sent for recognition, because it is the side
                        // that yields the number and the bank.
                        bankOCRCheck(uri);
                    }
                    break;
                case REQUEST_CODE_CHOOSE_PIC_BACK:
                    if (data != null && data.getData() != null) {
                        String uri = (data.getData()).toString();
                        onGainImageComplete(bankCardImg2, uri);
                        ViewUtil.setVisibleOrGone(maskUploadBack, false);
                    }
                    break;
                case REQUEST_CODE_SHOT_PIC_FRONT:
                    // The camera result carries no URI; tempUri, set when capture began, names the
                    // file.
                    onGainImageComplete(bankCardImg1, tempUri);
                    ViewUtil.setVisibleOrGone(maskUploadFront, false);
                    bankOCRCheck(tempUri);
                    break;
                case REQUEST_CODE_SHOT_PIC_BACK:
                    onGainImageComplete(bankCardImg2, tempUri);
                    ViewUtil.setVisibleOrGone(maskUploadBack, false);
                    break;
                // An OK result from the photo browser clears that slot and restores the empty
                // placeholder and mask, so the user must pick again.
                case REQUEST_CODE_BROWSE_PHOTO_FRONT:
                    localImageUri[0] = null;
                    ViewUtil.setVisibleOrGone(maskUploadFront, true);
                    bankCardImg1.setEmpty(this, R.attr.icAddBankFront);
                    break;
                case REQUEST_CODE_BROWSE_PHOTO_BACK:
                    localImageUri[1] = null;
                    ViewUtil.setVisibleOrGone(maskUploadBack, true);
                    bankCardImg2.setEmpty(this, R.attr.icAddBankBack);
                    break;
            }
        }
    }

    private void onGainImageComplete(ImageViewUpload imageView, String uri) {
        // Empty URIs are ignored, so a camera result that left tempUri empty keeps the old image.
        if (TextUtils.isEmpty(uri) || imageView == null) return;
        imageView.displayImageWithMask(uri);
        // The tag gives the slot; the range check keeps a bad tag from writing outside
        // localImageUri.
        int flag = (Integer) imageView.getTag();
        if (flag >= 0 && flag < localImageUri.length) {
            localImageUri[flag] = uri;
        }
    }

    private void onClickImage(ImageViewUpload imageView) {
        // Taps are ignored during an upload round; after success or failure they are allowed
        // again.
        if (uploadStatus == UPLOADING) {
            return;
        }
        int flag = (Integer) imageView.getTag();
        // A filled slot opens the browser, where the photo can be removed. An empty slot offers
        // gallery or camera, with listeners chosen per side.
        if (flag >= 0 && flag < 2) {
            String uri = localImageUri[flag];
            if (null != uri) {
                Navigations.startBrowsePhotoActivity(this, uri,
                        flag == 0 ? REQUEST_CODE_BROWSE_PHOTO_FRONT : REQUEST_CODE_BROWSE_PHOTO_BACK);
            } else {
                if (flag == 0) {
                    CommonDialogs.showCameraDialog(this, chooseFrontPicListener, shotFrontPicListener, null);
                } else {
                    CommonDialogs.showCameraDialog(this, chooseBackPicListener, shotBackPicListener, null);
                }
            }
        }
    }

    @Override
    protected void showProgressBar() {
        super.showProgressBar();
        // Submit stays disabled while the progress bar is shown, so a second verification cannot
        // start; hideProgressBar turns it back on.
        submitBtn.setEnabled(false);
    }

    @Override
    public void hideProgressBar() {
        super.hideProgressBar();
        submitBtn.setEnabled(true);
    }

    private void onSubmitClick() {
        String cardNo = editBankCardNo.getText().toString().trim();
        if (TextUtils.isEmpty(cardNo)) {
            Toasts.show(R.string.common_please_enter_your_bank_card);
            return;
        }
        // Rejects anything StringUtil.isPureNumber does not accept; the check runs on the trimmed
        // text.
        if (!StringUtil.isPureNumber(cardNo)) {
            Toasts.show(R.string.common_bank_card_number_should_be);
            return;
        }
        if (localImageUri[0] == null || localImageUri[1] == null) {
            Toasts.show(R.string.common_please_upload_the_front_and);
            return;
        }
        // The progress bar stays up across verify, upload and submit, and is hidden only by a
        // failure, a cancel or the end of the screen.
        showProgressBar();
        ElmeRioModel.verifyCreditCard(editBankCardNo.getText().toString().trim());
    }

    private void updateTips() {
        tipsAddBank2.setText(R.string.common_use_the_debit_bank_card_1);
        // The third tip is styled text whose color values are replaced by the style manager before
        // display.
        tipsAddBank3.setText(CSSStyleManager.getInstance().
                replaceTextValueColor(ResourceUtil.getString(R.string.common_cdatafont_colorvalue_colorsign_your_name_on)));
    }

    private void bankOCRCheck(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            // Removing first keeps at most one pending loading post when photos are chosen in
            // quick succession.
            getHandler().removeCallbacks(showOcrLoadingRunnable);
            getHandler().postDelayed(showOcrLoadingRunnable, 200);
            KernelService.getOpenAccountService().uploadBankOcrCheck(Uri.parse(uri), Event.UPLOAD_BANK_OCR);
        }
    }

    private void scrollToBottom() {
        if (scrollView != null && scrollView.isShown()) {
            // Delayed so the scroll runs after the layout has changed; it is skipped when the view
            // is not on screen.
            scrollView.postDelayed(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN), 500);
        }
    }

    private void onBankOcrComplete(Intent intent) {
        // Cancels the pending loading post and closes the dialog if it already appeared.
        getHandler().removeCallbacks(showOcrLoadingRunnable);
        hideLoadingDialog();
        scrollToBottom();
        BankOcrInfo bankOcrInfo = null;
        if (IntentUtil.isSuccess(intent)) {
            bankOcrInfo = BankOcrInfo.Companion.fromJson(IntentUtil.extractMsg(intent));
            // A boolean extra on a successful result shows a warning that the recognized number
            // may be wrong; the number is still filled in.
            if (IntentUtil.getExtraBoolean(intent)) {
                Toasts.show(R.string.common_bank_card_number_is_incorrect_1);
            }
        }
        // A failed or unparsed result sets the field to null and clears the bank name and
        // organization, wiping any number typed before.
        editBankCardNo.setText(bankOcrInfo != null ? bankOcrInfo.getNumber() : null);
        bankOCRName = bankOcrInfo != null ? bankOcrInfo.getBank() : null;
        bankOcrOrganization = bankOcrInfo != null ? bankOcrInfo.getOrganization() : null;
    }

}
