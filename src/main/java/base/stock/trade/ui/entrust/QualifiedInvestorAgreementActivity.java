/*
 * Shows the qualified-investor protocol in a WebView and makes the user tick three declarations
 * before signing. The signature flow runs in a fixed order. First, the signature capture screen
 * returns an image URI under request 9008. The image is then compressed in the background and
 * uploaded through the open-account service. On upload success, the OPEN_UPLOAD_PIC event posts
 * the sign-protocol request, and the SIGN_PROTOCOL event finishes the screen with OK or CANCELED.
 * The progress bar shows once compression starts and is hidden on every failure path and when
 * signing completes.
 */
package base.stock.trade.ui.entrust;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import base.stock.consts.Event;
import base.stock.tiger.trade.model.EntrustModel;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.io.FileUtil;
import base.stock.tools.nio.CompressImageTask;
import base.stock.tools.view.Toasts;
import base.stock.trade.ui.R;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.WebApi;
import com.quaroza.stock.navigation.IOpenNavigations;
import com.quaroza.stock.ui.BaseStockActivity;

import java.io.File;

public class QualifiedInvestorAgreementActivity extends BaseStockActivity implements CompoundButton.OnCheckedChangeListener {
    private CheckBox declarationCB;
    private CheckBox disclaimerCB;
    private CheckBox grantCB;
    private Button signatureBtn;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(true);
        setTitle(R.string.common_nan_292);

        setContentView(R.layout.activity_qualified_investor_agreement);
        declarationCB = findViewById(R.id.qualified_investor_radio_btn);
        disclaimerCB = findViewById(R.id.qualified_investor_radio_btn_3rd_party_disclaimer);
        grantCB = findViewById(R.id.qualified_investor_radio_btn_fund_transfer_grant);
        signatureBtn = findViewById(R.id.qualified_investor_e_signature_confirm);
        webView = findViewById(R.id.qualified_investor_protocol_preview);

        declarationCB.setOnCheckedChangeListener(this);
        disclaimerCB.setOnCheckedChangeListener(this);
        grantCB.setOnCheckedChangeListener(this);

        // 9008: request code for the signature capture
        signatureBtn.setOnClickListener(view -> IOpenNavigations.Companion.openSignatureCaptureActivityV4(this, 9008));

        // Applies the rule once at start so the button begins disabled while no box is ticked.
        enableSignatureBtnOrNot();

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(true);

        // Hides the WebView while each page loads and shows it only when that load finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);
            }
        });


        webView.loadUrl(WebApi.getFfaQualifiedInvestorUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards lifecycle calls to the WebView so it pauses and resumes with the activity;
        // onDestroy then releases it.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    protected boolean isInstallExitSlider() {
        return false;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        enableSignatureBtnOrNot();
    }

    private void enableSignatureBtnOrNot() {
        // All three boxes must be ticked; unticking any one disables signing again.
        signatureBtn.setEnabled(declarationCB.isChecked() && disclaimerCB.isChecked() && grantCB.isChecked());
    }


    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.SIGN_PROTOCOL, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Hides the progress bar before finishing on both success and failure, since this
                // is the last step of the flow.
                hideProgressBar();
                onRequestComplete(intent);
            }
        });
        registerEvent(Event.OPEN_UPLOAD_PIC, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccess(intent)) {
                    // The upload's success message is passed as-is to postSignProtocol, which
                    // links the uploaded signature to the protocol.
                    EntrustModel.postSignProtocol(IntentUtil.extractMsg(intent));
                } else {
                    hideProgressBar();
                    // On upload failure the flow stops here and the user can sign again.
                    Toasts.show(IntentUtil.extractMsg(intent));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9008:
                    // The capture screen returns the signature image as the intent's data URI.
                    updateSignature(data.getData());
                    break;
            }
        }
    }

    private void updateSignature(final Uri uri) {
        // Compresses the captured image on the shared thread-pool executor, so the work runs off
        // the main thread.
        new CompressImageTask(uri, 1258291) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                QualifiedInvestorAgreementActivity.this.showProgressBar();
            }


            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                // When no file comes out, the task's error message is shown and nothing is
                // uploaded.
                if (!FileUtil.exists(file)) {
                    QualifiedInvestorAgreementActivity.this.hideProgressBar();
                    Toasts.show(getErrorMsg());
                    return;
                }

                // The upload result comes back as the OPEN_UPLOAD_PIC event handled above.
                KernelService.getOpenAccountService().uploadSignatureFile(file);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * The result code tells the calling screen whether signing succeeded; the screen closes in
     * either case.
     */
    private void onRequestComplete(Intent intent) {
        if (IntentUtil.isSuccess(intent)) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
