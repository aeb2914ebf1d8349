/*
 * Shows a PDF inside the in-app browser by loading a reader page built from the PDF address, and
 * adds a download button and an orientation toggle. newIntent stores the browser URL and the
 * decoded PDF address under INTENT_PDF_URL, and onCreate reads that address back into pdfUrl.
 * Tapping the second right icon asks for storage permission, then hands pdfUrl to FileDownloader
 * with one listener that drives the progress bar and toasts; onDestroy passes that same listener
 * to remove. The orientation button flips between portrait and landscape, onConfigurationChanged
 * swaps its icon, and back in landscape returns to portrait before leaving.
 */
package com.quaroza.stock.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageButton
import base.stock.tools.FileDownloader
import base.stock.tools.FileDownloader.OnDownloadListener
import base.stock.tools.FileDownloader.SimpleOnDownloadListener
import base.stock.tools.isNotNull
import base.stock.tools.ResourceUtil
import base.stock.tools.permissions.PermissionsAuth
import base.stock.tools.view.Toasts
import com.quaroza.common.ui.R
import com.quaroza.kernel.api.WebApi
import java.io.File

class PdfWebReader : InnerBrowser() {
    /**
     * Decoded PDF address from the launching intent; used both to start the download and to match
     * the finished download in onSuccess.
     */
    private var pdfUrl: String? = null
    /**
     * Created on the first download and reused afterwards, so the remove call in onDestroy refers
     * to the same object that was handed to FileDownloader.
     */
    private var onDownloadListener: OnDownloadListener? = null
    private var vScreenOrientation: ImageButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pdfUrl = intent?.getStringExtra(INTENT_PDF_URL)
        setIconRight2(ResourceUtil.getDrawableResId(this, R.attr.iconPdfDownload))
        vScreenOrientation = findViewById<ImageButton>(R.id.screen_orientation)?.apply {
            setOnClickListener {
                // Only portrait switches to landscape; any other value, including an activity
                // still at its default orientation, requests portrait, so such an activity's first
                // tap gives portrait.
                requestedOrientation = if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }
        // Points the inherited progressBar at this layout's download indicator before any download
        // can start.
        progressBar = findViewById(R.id.download_progress)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_pdf_webreader
    }

    override fun onClickIconRight2() {
        super.onClickIconRight2()
        requestPermissionAndDownload()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The icon shows the orientation the next tap will switch to: landscape shows the portrait
        // icon, anything else shows the landscape icon.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            vScreenOrientation
                ?.let {
                    it.setImageResource(R.drawable.ic_screen_orientation_portrait)
                }
        } else {
            vScreenOrientation
                ?.let {
                    it.setImageResource(R.drawable.ic_screen_orientation_landscape)
                }
        }
    }

    override fun onBackPressed() {
        // In landscape, back only restores portrait; a second press then goes through the
        // browser's normal back handling.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressed()
        }
    }

    private fun requestPermissionAndDownload() {
        // The download starts only when every requested storage permission is granted; a refusal
        // does nothing.
        PermissionsAuth.requestStorage(this) { allGranted, _ ->
            if (allGranted) {
                download()
            }
        }
    }

    private fun download() {
        if (onDownloadListener == null) {
            onDownloadListener = object : SimpleOnDownloadListener() {
                override fun onProgress(progressSize: Long, totalSize: Long) {
                    // Callbacks can arrive after the user leaves; these guards keep a finishing
                    // activity from touching its views or showing toasts.
                    if (isFinishing) {
                        return
                    }

                    showProgressBar()
                }

                override fun onError(throwable: Throwable?) {
                    if (isFinishing) {
                        return
                    }

                    hideProgressBar()
                    Toasts.show(R.string.common_download_file_failed)
                }

                override fun onSuccess(url: String?, file: File?) {
                    if (isFinishing) {
                        return
                    }

                    hideProgressBar()
                    // The success toast with the saved path appears only for this screen's PDF,
                    // compared with TextUtils.equals so two nulls also match.
                    if (TextUtils.equals(url, pdfUrl)) {
                        Toasts.showLong(
                            "${ResourceUtil.getString(R.string.mobile_comm_common_save_successfully)} ${file?.absolutePath}"
                        )
                    }
                }

            }
        }

        // The progress bar is shown before the request is queued rather than waiting for the first
        // onProgress.
        showProgressBar()
        FileDownloader.download(pdfUrl, "application/pdf", extraTitle(), onDownloadListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        FileDownloader.remove(pdfUrl, onDownloadListener)
    }

    companion object {
        private const val INTENT_PDF_URL = "intent_pdfurl"

        @JvmStatic
        fun newIntent(
            context: Context,
            title: String?,
            pdfUrl: String?,
            isShare: Boolean?
        ): Intent {
            val intent = Intent(context, PdfWebReader::class.java)
            InnerBrowser.putTitle(intent, title)
            InnerBrowser.putExtra(intent, WebApi.getPdfWebReaderUrl(pdfUrl))
            InnerBrowser.putIntallSlider(intent, false)
            InnerBrowser.putHomeAsUp(intent, false)
            // A null isShare falls back to sharing enabled.
            if (isNotNull(isShare)) {
                InnerBrowser.putShare(intent, isShare!!)
            } else {
                InnerBrowser.putShare(intent, true)
            }
            // The browser extra carries the reader page URL, while this extra keeps the PDF
            // address with percent escapes decoded, for downloading and matching.
            intent.putExtra(INTENT_PDF_URL, Uri.decode(pdfUrl))
            return intent
        }
    }
}
