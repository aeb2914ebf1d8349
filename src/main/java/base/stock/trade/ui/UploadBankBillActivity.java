/*
 * Runs an upload-a-bank-statement screen: the user picks or shoots a photo of the statement, the
 * photo goes to an OCR service, and the OCR result fills in the card number, bank name and
 * organization. On submit, the card number is checked to see whether it is a credit card, then the
 * image is uploaded, and then the card details are submitted. Each network step answers through a
 * broadcast event registered in onCreateEventHandler, and the handler for one step starts the
 * next. localImageUri, uploadImageUri and uploadStatus carry the state between these callbacks.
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
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.dialogs.CommonDialogs;
import com.quaroza.stock.utils.CSSStyleManager;

public class UploadBankBillActivity extends BaseStockActivity implements View.OnClickListener {

    /**
     * Values for uploadStatus. The field starts at 0, which matches none of them and so means no
     * upload has been attempted yet.
     */
    private static final int UPLOAD_SUCCESS = 1;
    private static final int UPLOAD_FAILURE = 2;
    private static final int UPLOADING = 3;
    ImageViewUpload bankCardImg;
    EditText editBankCardNo;

    private static final int REQUEST_CODE_CHOOSE_PIC_FRONT = 1001;
    private static final int REQUEST_CODE_SHOT_PIC_FRONT = 1003;
    private static final int REQUEST_CODE_BROWSE_PHOTO_FRONT = 1005;
    /**
     * Holds the file URI that the camera was told to write to, because the capture result in
     * onActivityResult is read from here rather than from the returned Intent.
     */
    private String tempUri = null;
    /**
     * Local URI of the currently picked image; null means nothing is picked. Upload progress and
     * completion events are matched against it.
     */
    private String localImageUri = null;
    private String uploadImageUri = null;

    /**
     * Each dialog option starts an activity whose result comes back to onActivityResult under its
     * own request code.
     */
    private DialogInterface.OnClickListener chooseFrontPicListener = (di, i) -> CameraUtil.chooseImage(this, REQUEST_CODE_CHOOSE_PIC_FRONT);
    private DialogInterface.OnClickListener shotFrontPicListener = (di, i) -> tempUri = CameraUtil.captureImage(this, REQUEST_CODE_SHOT_PIC_FRONT).toString();

    private View submitBtn;
    private int uploadStatus;
    private TextView tipsAddBank3;
    private TextView tipsAddBank4;
    private TextView tipsAddBank5;

    private String bankOCRName = null;
    private String bankOcrOrganization = null;
    /**
     * Posted with a delay and removed when OCR finishes, so a fast OCR reply never flashes the
     * loading dialog.
     */
    private final Runnable showOcrLoadingRunnable = () -> showLoadingDialog(R.string.common_the_system_is_smartly_identifying);
    private View maskUploadFront;
    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the screen opens, even
        // though the card number field can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setTitle(R.string.common_upload_bank_statement);
        setBackEnabled(true);
        setContentView(R.layout.oa_activity_upload_bank_bill);
        // progressBar is an inherited field; the overridden show/hide methods below rely on it
        // being bound to this layout.
        progressBar = findViewById(R.id.progress_container_solid);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        editBankCardNo = (EditText) findViewById(R.id.edit_bank_card_no);
        bankCardImg = (ImageViewUpload) findViewById(R.id.bank_card_img);
        submitBtn = findViewById(R.id.submit_btn);

        tipsAddBank3 = (TextView) findViewById(R.id.tips_add_bank_3);
        tipsAddBank4 = (TextView) findViewById(R.id.tips_add_bank_4);
        tipsAddBank5 = (TextView) findViewById(R.id.tips_add_bank_5);
        maskUploadFront = findViewById(R.id.text_upload_front);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        findViewById(R.id.layout_upload_front).setOnClickListener(this);
        // Tag 0 marks the single upload slot as active: onClickImage opens the camera dialog only
        // for tag 0, and both methods ignore negative tags.
        bankCardImg.setTag(0);
        bankCardImg.setEmpty(this, R.attr.icBankBill);
        bankCardImg.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
        updateTips();
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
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
        // Progress events are applied only when their URI equals the current localImageUri, so
        // events from a previously picked image do not move this bar.
        registerEvent(Event.OPEN_UPLOAD_OMNIBUS_BANK_PROGRESS, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int progress = IntentUtil.getExtraInt(intent);
                String uri = IntentUtil.getExtraString(intent);
                if (TextUtils.equals(localImageUri, uri)) {
                    bankCardImg.upgradeProgress(progress);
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

    /**
     * Last step of the submit chain; on success the caller gets RESULT_OK and the screen closes.
     * On failure only the progress bar is hidden, so the user can submit again.
     */
    private void onSubmitCardInfo(Intent intent) {
        hideProgressBar();
        if (IntentUtil.isSuccess(intent)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Marks the upload as in progress so onClickImage ignores taps on the image while it runs; the
     * completion event later sets SUCCESS or FAILURE.
     */
    private void uploadBankCardImg() {
        uploadStatus = UPLOADING;
        if (!TextUtils.isEmpty(localImageUri)) {
            bankCardImg.startUpload();
            ElmeRioModel.uploadBankCard(Uri.parse(localImageUri), localImageUri, true);
        }
    }

    /**
     * Second step of submit: when the number turns out to be a credit card, the user must confirm
     * in a dialog before the upload starts, and cancelling clears the progress bar. A failed check
     * just re-enables submit.
     */
    private void onVerifyCreditCardComplete(Intent intent) {
        if (IntentUtil.isSuccess(intent)) {
            OmnibusBankInfo bankInfo = GsonHelper.fromJson(IntentUtil.extractMsg(intent), OmnibusBankInfo.class);
            if (bankInfo != null) {
                if (bankInfo.isCreditCard()) {
                    MessageDialogs.showMessage(this, "", ResourceUtil.getString(R.string.common_the_bank_card_you_submitted), R.string.common_ok_4
                            , R.string.mobile_comm_common_cancel, (dialog, which) -> uploadBankCardImg(), (dialog, which) -> {
                                dialog.dismiss();
                                hideProgressBar();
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
     * Third step of submit. A success event for a different local URI does not change
     * uploadImageUri, but the status still becomes SUCCESS if an earlier upload left that field
     * set. A failure resets the status so the image can be tapped again.
     */
    private void onUploadPicComplete(Intent intent) {
        if (IntentUtil.isSuccess(intent)) {
            final String uploadedUri = IntentUtil.extractMsg(intent);
            final String localUri = IntentUtil.getExtraString(intent);
            if (TextUtils.equals(localUri, localImageUri)) {
                bankCardImg.stopUpload(true, null);
                uploadImageUri = uploadedUri;
            }
            if (uploadImageUri != null) {
                uploadStatus = UPLOAD_SUCCESS;
            }
        } else {
            hideProgressBar();
            Toasts.show(this, R.string.common_uploading_image_failed);
            uploadStatus = UPLOAD_FAILURE;
        }
        // Sends the typed card number together with the OCR bank name and organization; these may
        // be null if OCR failed.
        if (uploadStatus == UPLOAD_SUCCESS) {
            ElmeRioModel.submitCardsReserved("bill", editBankCardNo.getText().toString().trim(), bankOCRName,
                    bankOcrOrganization, uploadImageUri, "");
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_btn) {
            onSubmitClick();
        } else if (v.getId() == R.id.layout_upload_front) {
            onClickImage(bankCardImg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers leave the current image and OCR fields untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        String uri;

        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_PIC_FRONT:
                // Gallery picks return the URI in the Intent, while camera shots use tempUri saved
                // when the capture started.
                if (data != null && data.getData() != null) {
                    uri = data.getData().toString();
                    onGainImageComplete(bankCardImg, uri);
                    ViewUtil.setVisibleOrGone(maskUploadFront, false);
                    bankOCRCheck(uri);
                }
                break;
            case REQUEST_CODE_SHOT_PIC_FRONT:
                onGainImageComplete(bankCardImg, tempUri);
                ViewUtil.setVisibleOrGone(maskUploadFront, false);
                bankOCRCheck(tempUri);
                break;
            // A RESULT_OK from the photo browser removes the picked image and shows the
            // placeholder and upload mask again. The OCR-filled fields keep their values.
            case REQUEST_CODE_BROWSE_PHOTO_FRONT:
                localImageUri = null;
                ViewUtil.setVisibleOrGone(maskUploadFront, true);
                bankCardImg.setEmpty(this, R.attr.icBankBill);
                break;
            default:
                break;
        }
    }

    private void onGainImageComplete(ImageViewUpload imageUpload, String uri) {
        if (!TextUtils.isEmpty(uri) && imageUpload != null) {
            imageUpload.displayImageWithMask(uri);
            // The image is still displayed for a negative tag, but it is not recorded as the
            // picked image.
            if ((Integer) imageUpload.getTag() >= 0) {
                localImageUri = uri;
            }
        }
    }

    /**
     * Example: with tag 0 and no picked image, a tap opens the camera/gallery dialog. Once
     * localImageUri is set, the next tap opens the photo browser instead, where the image can be
     * removed.
     */
    private void onClickImage(ImageViewUpload imageUpload) {
        if (uploadStatus == UPLOADING) {
            return;
        }

        int id = (Integer) imageUpload.getTag();
        if (id < 0) {
            return;
        }

        if (localImageUri != null) {
            Navigations.startBrowsePhotoActivity(this, localImageUri, REQUEST_CODE_BROWSE_PHOTO_FRONT);
            return;
        }

        if (id == 0) {
            CommonDialogs.showCameraDialog(this, chooseFrontPicListener, shotFrontPicListener, null);
        }
    }

    /**
     * The submit button is disabled while a request is pending, so it cannot be pressed twice;
     * hideProgressBar re-enables it on every outcome path.
     */
    @Override
    protected void showProgressBar() {
        super.showProgressBar();
        submitBtn.setEnabled(false);
    }

    @Override
    public void hideProgressBar() {
        super.hideProgressBar();
        submitBtn.setEnabled(true);
    }

    /**
     * First step of submit: the number must be non-empty and all digits, and an image must be
     * picked before the credit-card check is sent.
     */
    private void onSubmitClick() {
        String bankCardNo = editBankCardNo.getText().toString().trim();
        if (TextUtils.isEmpty(bankCardNo)) {
            Toasts.show(R.string.common_please_enter_your_bank_card);
            return;
        } else if (!StringUtil.isPureNumber(bankCardNo)) {
            Toasts.show(R.string.common_bank_card_number_should_be);
            return;
        } else if (localImageUri != null && localImageUri != null) {
            showProgressBar();
            ElmeRioModel.verifyCreditCard(editBankCardNo.getText().toString().trim());
        } else {
            Toasts.show(R.string.common_please_upload_a_softcopy_of);
        }
    }

    private void updateTips() {
        tipsAddBank3.setText(CSSStyleManager.getInstance().replaceTextValueColor(ResourceUtil.getString(R.string.common_cdataplease_upload_bank_statement_and)));
        tipsAddBank4.setText(CSSStyleManager.getInstance().replaceTextValueColor(ResourceUtil.getString(R.string.common_cdataplease_make_sure_the_photo)));
        tipsAddBank5.setText(CSSStyleManager.getInstance().replaceTextValueColor(ResourceUtil.getString(R.string.common_cdataplease_font_colorvalue_colorsign_the_statementfont)));
    }

    /**
     * Starts OCR as soon as an image is picked; the loading dialog appears only if no reply
     * arrives within 200 ms.
     */
    private void bankOCRCheck(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            getHandler().postDelayed(showOcrLoadingRunnable, 200);
            KernelService.getOpenAccountService().uploadBankOcrCheck(Uri.parse(uri), Event.UPLOAD_BANK_OCR);
        }
    }

    /**
     * The delay lets layout settle, for example after the card number text changes, before
     * scrolling; nothing happens if the scroll view is not on screen.
     */
    private void scrollToBottom() {
        if (scrollView != null && scrollView.isShown()) {
            scrollView.postDelayed(() -> {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }, 500);
        }
    }

    /**
     * Runs for both success and failure. It cancels the pending loading dialog, or hides it if it
     * is already showing.
     */
    private void onBankOcrComplete(Intent intent) {
        getHandler().removeCallbacks(showOcrLoadingRunnable);
        hideLoadingDialog();
        scrollToBottom();

        BankOcrInfo bankOcrInfo = null;
        if (IntentUtil.isSuccess(intent)) {
            String json = IntentUtil.extractMsg(intent);
            bankOcrInfo = BankOcrInfo.Companion.fromJson(json);
            // The boolean extra flags a number OCR could not read correctly; the user is warned
            // but whatever was parsed is still applied below.
            boolean reset = IntentUtil.getExtraBoolean(intent);
            if (reset) {
                Toasts.show(R.string.common_bank_card_number_is_incorrect_1);
            }
        }

        // On failure or an unparsable result, bankOcrInfo stays null, so the number field and both
        // OCR values are cleared rather than keeping data from an earlier image.
        editBankCardNo.setText(bankOcrInfo != null ? bankOcrInfo.getNumber() : null);
        bankOCRName = bankOcrInfo != null ? bankOcrInfo.getBank() : null;
        bankOcrOrganization = bankOcrInfo != null ? bankOcrInfo.getOrganization() : null;
    }
}
