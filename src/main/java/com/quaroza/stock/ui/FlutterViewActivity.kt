/*
 * Hosts a Flutter fragment from the open-account Flutter view, forwards activity callbacks to it
 * and returns results from other screens back to it. Launchers fill the intent with addExtra;
 * onCreate turns the route name and params into a FlutterRoute JSON message and creates the
 * fragment from it, or reuses the fragment the fragment manager restored. Public methods such as
 * obtainPhoto, obtainPdf or bindMyInfo first store a pending result object with
 * setChannelCallback, then start another screen under one of the request codes. onActivityResult
 * sends the returned data to that object through success, and some branches then call clearChannel
 * to drop it.
 */
package com.quaroza.stock.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import androidx.fragment.app.Fragment
import base.stock.tools.ActivityStatusUtil
import base.stock.tools.FontScaleType
import base.stock.tools.GsonHelper
import base.stock.tools.captcha.ICaptcha
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.CameraUtil
import base.stock.tools.io.FileUtil
import base.stock.tools.nio.CompressImageTask
import base.stock.tools.permissions.PermissionsAuth
import com.quaroza.common.IOpenAccountFlutterView
import com.quaroza.common.ObtainPictureCallback
import com.quaroza.common.ui.R
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.data.flutter.FlutterRoute
import com.quaroza.stock.navigation.IOpenNavigations
import com.quaroza.stock.ui.dialogs.CommonDialogs
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.Serializable

@ICaptcha.SupportCaptchaCheck
class FlutterViewActivity : BaseStockActivity() {

    /**
     * Set before the camera starts (captureImage returns the target URI) or from the album result,
     * read by setPhotoDataToFlutter and reset by clearChannel.
     */
    private var tempPhotoUri: Uri? = null
    private var params: Map<String, Any>? = null
    internal val openAccountFlutterView: IOpenAccountFlutterView = KernelService.getFlutterService().createOpenAccountFlutterView()
    private var flutterFragment: Fragment? = null
    /**
     * Stored by obtainPhoto and passed to getMaxCompressSize to choose the size limit when
     * compressing.
     */
    private var photoType: String? = null

    private val obtainPictureCallback = object : ObtainPictureCallback {
        override fun onClickSystemAlbum(type: String?) {
            CameraUtil.pickImage(this@FlutterViewActivity, REQUEST_CODE_CHOOSE)
        }

        override fun onClickRecommend(type: String?) {
            KernelService.getOpenAccountService().requestCamera(this@FlutterViewActivity, type.orEmpty(), REQUEST_CODE_CHOOSE)
        }

        override fun onClickSystemCamera(type: String?) {
            tempPhotoUri = CameraUtil.captureImage(this@FlutterViewActivity, REQUEST_CODE_SHOT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.disableActionBar(this)
        super.onCreate(savedInstanceState)
        hideActionBar()
        setContentView(R.layout.activity_flutter_view)
        intent?.apply {
            // The extra must hold a map, since the unchecked cast fails on any other type.
            this.getSerializableExtra(TAG_FLUTTER_ROUTE_PARAMS)?.apply {
                params = this as Map<String, Any>
            }
        }
        // After recreation the fragment manager has already restored the tagged fragment, so it is
        // handed to the Flutter view instead of adding a second one.
        flutterFragment = supportFragmentManager.findFragmentByTag(TAG_FLUTTER_FRAGMENT)
        if (flutterFragment == null) {
            // A missing route name throws here, so every launch must go through addExtra.
            val name = intent?.getStringExtra(TAG_FLUTTER_ROUTE_NAME)!!
            val msg = GsonHelper.toJson(FlutterRoute(name, params))!!
            flutterFragment = openAccountFlutterView.createFragment(msg)
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, flutterFragment!!, TAG_FLUTTER_FRAGMENT)
                .commit()
        } else {
            openAccountFlutterView.setFlutterFragment(flutterFragment!!)
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        openAccountFlutterView?.onPostResume()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        openAccountFlutterView?.onNewIntent(intent!!)
    }

    /**
     * super is not called, so back handling is left entirely to the Flutter view.
     */
    override fun onBackPressed() {
        openAccountFlutterView?.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        flutterFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onUserLeaveHint() {
        openAccountFlutterView?.onUserLeaveHint()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        openAccountFlutterView?.onTrimMemory(level)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment sees every result first, and the request-code branches below then answer
        // the pending result object.
        flutterFragment?.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // country code picker, handled whatever the result code
            REQUEST_SELECT_COUNTRY_CODE -> {
                data?.apply {
                    val msg  = IntentUtil.getExtraString(this)
                    openAccountFlutterView?.success(msg)
                }
            }

            // system album
            REQUEST_CODE_CHOOSE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The album returns its URI in the data, replacing any earlier URI; the camera
                    // branch instead relies on the URI stored before launch.
                    tempPhotoUri = data?.data
                    setPhotoDataToFlutter()
                }
            }

            // system camera
            REQUEST_CODE_SHOT -> {
                if (resultCode == Activity.RESULT_OK) {
                    setPhotoDataToFlutter()
                }
            }

            // SingPass inner browser
            REQUEST_CODE_SING_PASS -> {
                if (resultCode == Activity.RESULT_OK) {
                    // When the "from" extra marks a quit, the fixed string "quitWebView" is sent
                    // instead of the code.
                    val msg = if ("TigerBridge.quit" == data?.getStringExtra("from")) {
                        "quitWebView"
                    } else {
                        data?.getStringExtra("sing_pass_code")
                    }
                    openAccountFlutterView?.success(msg)
                }
            }

            // PDF document
            REQUEST_SELECT_PDF -> if (resultCode == Activity.RESULT_OK) {
                val uri: Uri? = data?.data
                setPdfDataToFlutter(uri)
            }

            // ID card front and back photos
            REQUEST_IDCARDSCAN_PAGE -> {
                if (Activity.RESULT_OK == resultCode) {
                    data?.apply {
                        val bundle: Bundle? = getBundleExtra("id_card")
                        if (bundle != null) {
                            val frontContent: ByteArray? = bundle.getByteArray("front")
                            val backContent: ByteArray? = bundle.getByteArray("back")
                            val map = HashMap<String, ByteArray>()
                            // Both sides must be present, since the non-null assertions throw if
                            // either byte array is missing.
                            map["front"] = frontContent!!
                            map["back"] = backContent!!
                            openAccountFlutterView?.success(map)
                        }
                    }
                }
            }

            // face verification
            REQUEST_VERIFY_FACE -> if (resultCode == Activity.RESULT_OK) {
                val msg = data?.getStringExtra("string")
                openAccountFlutterView?.success(msg)
            }

            // MyInfo binding
            REQUEST_BIND_MY_INFO -> if (resultCode == Activity.RESULT_OK) {
                // Missing extras are sent as empty strings, so the map always has all three keys.
                val msg = hashMapOf(
                    "code" to (data?.getStringExtra("code") ?: ""),
                    "code_challenge" to (data?.getStringExtra("code_challenge") ?: ""),
                    "redirect_url" to (data?.getStringExtra("redirect_url") ?: "")
                )
                openAccountFlutterView?.success(msg)
                clearChannel()
            }
        }
    }

    /**
     * Copies the whole stream into memory in 1024-byte chunks; the apply inside the condition
     * stores each read count in n, so the loop ends at -1. clearChannel runs even when the URI or
     * stream is null, leaving nothing to send.
     */
    private fun setPdfDataToFlutter(pdfUri: Uri?) {
        pdfUri?.apply {
            val inputStream = contentResolver.openInputStream(this)
            inputStream?.apply {
                val array = ByteArrayOutputStream()
                val bytes = ByteArray(1024)
                var n = 0
                while (-1 != inputStream.read(bytes).apply { n = this }) {
                    array.write(bytes, 0, n)
                }
                val spec = array.toByteArray()
                openAccountFlutterView.success(spec)
                this.close()
            }
        }
        clearChannel()
    }

    /**
     * Compression runs on the shared thread pool and onPostExecute runs back on the main thread;
     * if no file comes back, the pending result and URI are kept.
     */
    private fun setPhotoDataToFlutter() {
        tempPhotoUri?.apply {
            val maxSize = KernelPrefs.getFileUploadConfig().getMaxCompressSize(photoType)
            object : CompressImageTask(this@apply, maxSize) {
                override fun onPostExecute(result: File?) {
                    super.onPostExecute(result)
                    if (result != null && FileUtil.exists(result)) {
                        openAccountFlutterView.success(result.readBytes())
                        clearChannel()
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Any earlier pending result is cleared first, so at most one is stored at a time.
     */
    private fun setChannelCallback(result: Any?) {
        clearChannel()
        openAccountFlutterView.setResultObject(result)
    }

    /**
     * This must be called before the camera starts: setChannelCallback clears tempPhotoUri, so
     * calling it after captureImage would lose the URI. onlyChoose wins over onlyShoot; with
     * neither set, a dialog offers both.
     */
    fun obtainPhoto(result: Any, onlyChoose: Boolean, onlyShoot: Boolean, photoType: String?) {
        setChannelCallback(result)
        this.photoType = photoType
        when {
            onlyChoose -> {
                CameraUtil.pickImage(this, REQUEST_CODE_CHOOSE)
            }

            onlyShoot -> {
                tempPhotoUri = CameraUtil.captureImage(this, REQUEST_CODE_SHOT)
            }

            else -> {
                CommonDialogs.showCameraDialog(this, { _, _ ->
                CameraUtil.pickImage(this, REQUEST_CODE_CHOOSE)
            }, { _, _ ->
                tempPhotoUri = CameraUtil.captureImage(this, REQUEST_CODE_SHOT)
            })
            }
        }
    }

    fun detectPhoto(result: Any) {
        setChannelCallback(result)
        // If permission is denied, nothing is launched and the pending result stays stored.
        PermissionsAuth.requestCamera(this) { granted, _ ->
            if (granted) {
                KernelService.getOpenAccountService().startGetIdCardLicense(this, REQUEST_IDCARDSCAN_PAGE)
            }
        }
    }

    fun obtainPdf(result: Any) {
        setChannelCallback(result)
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = "application/pdf"
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(intent, REQUEST_SELECT_PDF)
    }

    /**
     * Does nothing when the activity is not active, so the stored result is left as it was.
     */
    fun callBackSingPassCode(result: Any, url: String) {
        if (ActivityStatusUtil.isActive(this)) {
            Navigations.startInnerBrowserForResult(this, url, REQUEST_CODE_SING_PASS)
            setChannelCallback(result)
        }
    }

    fun openSelectCountryCode(result: Any, countryCode: String, license: String?) {
        if (ActivityStatusUtil.isActive(this) && flutterFragment != null) {
            // Adds a plus sign when it is missing, e.g. "65" becomes "+65" and "+65" stays the
            // same.
            val c  = if (countryCode.contains("+")) { countryCode } else { "+$countryCode" }
            IOpenNavigations.startSelectCountryPage(activity, REQUEST_SELECT_COUNTRY_CODE, c, license, 2)
            setChannelCallback(result)
        }
    }

    fun startVerifyFace(result: Any, customerId: String?) {
        IOpenNavigations.startLiveDetectPage(this, REQUEST_VERIFY_FACE, customerId)
        setChannelCallback(result)
    }

    fun bindMyInfo(result: Any) {
        setChannelCallback(result)
        Navigations.startMyInfo(this, null, REQUEST_BIND_MY_INFO)
    }

    companion object {
        private const val TAG_FLUTTER_FRAGMENT = "flutter_fragment"
        private const val TAG_FLUTTER_ROUTE_NAME = "route _name"
        private const val TAG_FLUTTER_ROUTE_PARAMS = "route_params"

        @JvmStatic
        fun addExtra(intent: Intent, routeName: String, params: Map<String, Any>? = null) {
            intent.apply {
                putExtra(TAG_FLUTTER_ROUTE_NAME, routeName)
                if (params != null) {
                    putExtra(TAG_FLUTTER_ROUTE_PARAMS, params as Serializable)
                }
            }
        }
    }

    /**
     * Resets both the pending result object and tempPhotoUri, so a late or repeated result has
     * nothing left to answer.
     */
    internal fun clearChannel() {
        openAccountFlutterView.setResultObject(null)
        tempPhotoUri = null
    }

    override fun isCustomTheme(): Boolean = true

    override fun isInstallExitSlider(): Boolean = false

    override fun getMaxFontScaleType(): FontScaleType {
        return FontScaleType.Normal
    }
}

/**
 * Each request code below is unique, because onActivityResult picks its branch only by this value.
 */
private const val REQUEST_CODE_CHOOSE = 1001

private const val REQUEST_CODE_SHOT = 1002

private const val REQUEST_CODE_SING_PASS = 1003

private const val REQUEST_SELECT_COUNTRY_CODE = 1004

private const val REQUEST_SELECT_PDF = 1005

private const val REQUEST_IDCARDSCAN_PAGE = 1006

private const val REQUEST_VERIFY_FACE = 1007

private const val REQUEST_BIND_MY_INFO = 1008
