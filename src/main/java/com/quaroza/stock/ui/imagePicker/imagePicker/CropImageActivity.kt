/*
 * Hosts uCrop's crop fragment to crop one image and return the saved file's URI as a string
 * result. newIntent serializes the crop config to JSON in an extra, and onCreate parses it back,
 * builds the crop options and a temporary JPEG destination, and attaches the fragment. Pressing
 * done asks the fragment to crop and save. The fragment reports back through loadingProgress and
 * onCropFinish, which either sets RESULT_OK with the URI and finishes, or shows a toast and stays
 * open. Callers read the URI with getResult.
 */
package com.quaroza.stock.ui.imagePicker.imagePicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import base.stock.tools.GsonHelper
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.io.FileUtil
import base.stock.tools.view.Toasts
import com.quaroza.common.CropImageConfig
import com.quaroza.common.ui.R
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.ThemeManager
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.yalantis.ucrop.UCropFragment
import com.yalantis.ucrop.UCropFragmentCallback

class CropImageActivity : BaseStockActivity(), UCropFragmentCallback, View.OnClickListener {

    companion object {
        private const val TAG = "CropImageActivity"
        private const val INTENT_CONFIG = "config"
        /**
         * Extra key for the cropped image's URI string, written in onCropFinish and read by
         * getResult.
         */
        const val RESULT_CROP_IMG = "crop_img"

        @JvmStatic
        fun newIntent(context: Context, config: CropImageConfig.CropImage?): Intent {
            // A null config stores a null extra, so onCreate finds no source URI and attaches no
            // fragment.
            return Intent(context, CropImageActivity::class.java).putExtra(INTENT_CONFIG, if (config == null) null else GsonHelper.toJson(config))
        }

        @JvmStatic
        fun getResult(data: Intent?): String? {
            // Null when data is null or when the activity closed without a successful crop, for
            // example after cancel.
            return data?.getStringExtra(RESULT_CROP_IMG)
        }
    }

    private var cropImageConfig: CropImageConfig.CropImage? = null
    private lateinit var fragment: UCropFragment
    private lateinit var vCancle: View
    private lateinit var vDone: View

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.disableActionBar(this)
        super.onCreate(savedInstanceState)

        // Stays null when the extra is missing; the crop setup below then does nothing.
        cropImageConfig = intent.getStringExtra(INTENT_CONFIG)?.let {
            GsonHelper.fromJson(it, CropImageConfig.CropImage::class.java)
        }
        setContentView(R.layout.activity_tgr_crop_image)
        vCancle = findViewById<View>(R.id.cancel)
        vDone = findViewById<View>(R.id.done)
        progressBar = findViewById(R.id.progress_container)
        vCancle.setOnClickListener(this)
        vDone.setOnClickListener(this)
        cropImageConfig?.uriString?.let { uriString ->
            val sourceUri = Uri.parse(uriString)
            val options = UCrop.Options()
            val config = cropImageConfig?.config
            // A fixed ratio is used only when both parts are positive, e.g. 16 and 9 lock the box
            // to 16:9; 0, a negative value or a missing config lets the crop box be resized
            // freely.
            if (config != null && config.aspectX > 0 && config.aspectY > 0) {
                options.withAspectRatio(config.aspectX, config.aspectY)
            } else {
                options.setFreeStyleCropEnabled(true)
            }
            // uCrop takes one gesture setting for each control tab (scale, rotate, aspect ratio);
            // here the rotate tab allows no gestures.
            options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.NONE, UCropActivity.SCALE)
            options.setHideBottomControls(true)
            // Each launch writes to a new temp file, and its path becomes the output URI reported
            // in onCropFinish.
            val destUri = Uri.parse(FileUtil.createPublicTempFile("jpeg").absolutePath)
            UCrop.of(sourceUri, destUri)
                    .withOptions(options)
                    .getFragment()
                    .apply {
                        fragment = this
                        setCallback(this@CropImageActivity)
                        // Unlike commit, this does not throw if the activity state has already
                        // been saved; in that case the transaction can be lost.
                        supportFragmentManager
                                .beginTransaction().replace(R.id.content_container, this).commitAllowingStateLoss()
                    }
        }
    }

    override fun loadingProgress(showLoader: Boolean) {
        L.d(TAG, "#loadingProgress=$showLoader")
        if (showLoader) {
            showProgressBar()
        } else {
            hideProgressBar()
        }
    }

    override fun onCropFinish(result: UCropFragment.UCropResult?) {
        L.d(TAG, "#onCropFinish")
        when {
            result != null && result.mResultCode == Activity.RESULT_OK -> {
                // If the output URI is missing, a null string is returned and getResult yields
                // null.
                val uri = result.mResultData.getParcelableExtra<Parcelable>(UCrop.EXTRA_OUTPUT_URI) as? Uri
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra(RESULT_CROP_IMG, uri?.toString())
                })
                finish()
            }
            else -> {
                // On failure or a null result the activity stays open so the user can try again or
                // cancel; with no throwable the toast ends in "(null)".
                val cause = result?.mResultData?.getSerializableExtra(UCrop.EXTRA_ERROR) as? Throwable
                Toasts.show(ResourceUtil.getString(R.string.common_failed_to_crop_image) + "(${cause?.message})")
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel -> {
                finish()
            }
            R.id.done -> {
                // Cropping finishes later, and the outcome arrives through onCropFinish.
                fragment.cropAndSaveImage()
            }
        }
    }

    override fun isInstallExitSlider(): Boolean {
        return false
    }
}
