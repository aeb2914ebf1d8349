/*
 * Connects a Flutter method channel to an NFC SDK that reads ID cards and passports, and shows an
 * NfcDialog while a read runs. Every reply to Dart except getPlatformVersion and releaseNFCSDK
 * goes through replyOnce, which answers the stored pendingResult at most once and then clears it.
 * Each read increments readSessionId, and the SDK callbacks and the 30-second timeout compare
 * their captured id against it, so events from a replaced or timed-out read are ignored. Read
 * failures and timeouts only record failCode and failMsg and change the dialog; Dart receives that
 * error when the dialog closes. A success shows the success state and replies after a one-second
 * delay.
 */
package com.example.padb_nfc_flutter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import com.eidlink.idocr.sdk.bean.EidlinkResult
import com.google.gson.Gson
import com.telmelin.sdk.nfc.SzcaNfcSdk
import com.telmelin.sdk.nfc.SzcaSdkException

import idcard.sdk.ErrorCode

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import org.json.JSONObject

import unnamed.NfcUtils

/**
 * Keeps the current Activity from the ActivityAware callbacks and sets it to null on every detach,
 * so dialogs and reads need an attached activity.
 */
class PadbNfcFlutterPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    private val TAG = PadbNfcFlutterPlugin::class.java.simpleName
    private lateinit var channel: MethodChannel
    /**
     * Reset to these defaults by each new read until a failure or timeout overwrites them, so
     * closing the dialog with no recorded failure reports code 0 with this message.
     */
    private var failMsg:String = "用户取消"
    /**
     * Holds the SDK failure code or NFC_TIMEOUT_CODE, and is sent as errCode by closeListener.
     */
    private var failCode:Int = 0
    private var nfcDialog: NfcDialog? = null
    /**
     * Keeps the last non-empty language argument, and is read only when a new NfcDialog is built.
     */
    private var currentLanguage: String = ""
    private var activity: Activity?=null
    private lateinit var mContext: Context
    /**
     * A main-looper handler used both for the read timeout and for the delayed success reply;
     * stopReadTimeout removes only the timeout runnable.
     */
    private val timeoutHandler = Handler(Looper.getMainLooper())
    private var timeoutRunnable: Runnable? = null
    /**
     * Increases only, both in newReadSession and when a timeout fires; callbacks holding an older
     * value do nothing.
     */
    private var readSessionId: Int = 0
    /**
     * Each call that sets this replaces the previous value, so replyOnce answers only the most
     * recent such call.
     */
    private var pendingResult: Result? = null
    /**
     * True from returnSuccess until its delayed reply runs, and it stops closeListener from
     * sending an error in that window.
     */
    private var successPending: Boolean = false

    companion object {
        /**
         * Its absolute value, 93001, maps to NfcChipNotDetected in stateForErrorCode.
         */
        private const val NFC_TIMEOUT_CODE = -93001
        private const val READ_TIMEOUT_MS = 30000L
        private const val SUCCESS_DISMISS_DELAY_MS = 1000L
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "padb_nfc_flutter")
        channel.setMethodCallHandler(this)
        // The application context is used for SDK init and the support check, which do not need
        // the activity.
        mContext = flutterPluginBinding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        activity = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Runs before dispatch, so any method can carry a language argument that applies to
        // dialogs built later.
        setLanguage(call)
        when (call.method) {
            "getPlatformVersion" -> result.success(SzcaNfcSdk.getVersion())
            "checkNFCSupport" -> {
                pendingResult = result
                checkNFCSupport(call,result)
            }
            "initNFCSDK" -> {
                pendingResult = result
                initNFCSDK(call,result)
            }
            "releaseNFCSDK" -> {
                // Replies directly rather than through replyOnce, so any pendingResult stays in
                // place.
                releaseNFCSDK()
                result.success(null)
            }
            "startReadIdCard" -> {
                pendingResult = result
                startReadIdCard(call,result)
            }
            "startReadPassport" -> {
                pendingResult = result
                startReadPassport(call,result)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * 初始化SDK
     */
    private fun initNFCSDK(call: MethodCall, result: Result) {
        try {
            // Missing arguments become "" or 0 and are passed to the SDK unchanged.
            val appId = call.argument<String?>("appid")?:""
            val ip = call.argument<String?>("ip")?:""
            val port = call.argument<Int?>("port")?:0
            val envCode = call.argument<Int?>("envCode")?:0
            // Dart gets the same JSON reply for every outcome: errCode "0" on success, the
            // SDK's code when init throws SzcaSdkException, UN_INIT's code on a later failure.
            SzcaNfcSdk.initNFCSDK(mContext, appId, ip, port, envCode, 6) {
                onSuccess {
                    Log.d(TAG,"szca初始化成功")
                    returnError("0", "", "", result)
                }
                onFailed {
                    Log.e(TAG,"szca初始化失败:" + it)
                    returnError(ErrorCode.UN_INIT.code.toString(), it, "", result)
                }
            }
        }catch (ex: SzcaSdkException){
            Log.e(TAG,"szca初始化失败:" + "ex.msg:" + ex.msg)
            returnError(ex.code.toString(),ex.msg,"",result)
        }
    }

    private fun setLanguage(call: MethodCall) {
        val language = call.argument<String?>("language") ?: ""
        if (!TextUtils.isEmpty(language)){
            currentLanguage = language
        }

    }

    /**
     * 读取护照
     */
    private fun startReadPassport(call: MethodCall, result: Result) {
        Log.d(TAG,"startReadPassport")
        // A new session starts first, so callbacks from any earlier read stop counting before the
        // dialog changes.
        val readId = newReadSession()
        // A dialog that is still showing is reused and reset to the ready state; otherwise
        // showDialog builds one, or does nothing when there is no activity.
        if (nfcDialog!=null){
            if (nfcDialog!!.isShowing){
                nfcDialog?.setDocumentType(2)
                nfcDialog?.setState(NfcDialog.NFCState.NfcReady)
            }else{
                showDialog(2,call, result)
            }
        }else{
            showDialog(2,call, result)
        }
        val passportNumber = call.argument<String?>("passportNumber")
        val dateOfBirth = call.argument<String?>("dateOfBirth")
        val expiryDate = call.argument<String?>("expiryDate")
        // When any of the three arguments is missing or empty, the reply is errCode "-1", and
        // returnError dismisses the dialog that was just shown.
        if (TextUtils.isEmpty(passportNumber)||TextUtils.isEmpty(dateOfBirth)||TextUtils.isEmpty(expiryDate)){
            returnError(
                "-1",
                "参数错误为空",
                "",
                result
            )
            return
        }

        Log.d(TAG,"startReadPassport2")
        val act = activity
        // This null check also smart-casts dateOfBirth and expiryDate to non-null for the SDK call
        // below.
        if (dateOfBirth==null||expiryDate==null||act==null){
            Log.d(TAG,"参数格式错误")
            if (TextUtils.isEmpty(passportNumber)||TextUtils.isEmpty(dateOfBirth)||TextUtils.isEmpty(expiryDate)||act==null) {
                returnError(
                    "-1",
                    "参数格式错误",
                    "",
                    result
                )
            }
            return
        }
        Log.d(TAG,"startReadPassport3")
        SzcaNfcSdk.startReadPassportWithPassportNumber(act, passportNumber!!, dateOfBirth, expiryDate) {
            // Unlike onFailed, this replies at once with "-2" and dismisses the dialog. The
            // timeout is stopped even when the session is stale.
            openNfcError {
                stopReadTimeout()
                if (!isCurrentSession(readId)) return@openNfcError
                Log.d(TAG,"openNfcError")
                returnError(
                    "-2",
                    "OCR识别失败",
                    "",
                    result
                )
            }
            // Restarts the 30-second window from the moment the SDK begins reading, replacing the
            // timer armed after the call.
            onStart {
                if (!isCurrentSession(readId)) return@onStart
                startReadTimeout(readId)
                Log.d(TAG,"onStart")
                nfcDialog?.setState(NfcDialog.NFCState.NfcReading)
            }
            onSuccess {
                stopReadTimeout()
                if (!isCurrentSession(readId)) return@onSuccess
                returnSuccess(it, result)
            }
            // Sends no reply here. It records the code and message for closeListener, and the
            // dialog's retry listener can start a new read.
            onFailed { code, msg, reqID ->
                stopReadTimeout()
                if (!isCurrentSession(readId)) return@onFailed
                Log.d(TAG,"onFailed:$code,$msg")
                failCode = code
                failMsg = msg + reqID
                nfcDialog?.setState(stateForErrorCode(code))
            }
        }
        // Armed right after the SDK call, so a read that never reaches onStart still times out
        // after READ_TIMEOUT_MS.
        startReadTimeout(readId)
    }

    /**
     * 读取身份证
     */
    private fun startReadIdCard(call: MethodCall, result: Result) {
        val readId = newReadSession()
        if (nfcDialog!=null){
            if (nfcDialog!!.isShowing){
                nfcDialog?.setDocumentType(1)
                nfcDialog?.setState(NfcDialog.NFCState.NfcReady)
            }else{
                showDialog(1,call, result)
            }
        }else{
            showDialog(1,call, result)
        }
        Log.d(TAG,"startReadIdCard")
        // The ID-card path takes no arguments and checks none, and passes activity directly to the
        // SDK.
        SzcaNfcSdk.startReadIDCardWithResult(activity!!) {
            openNfcError {
                stopReadTimeout()
                if (!isCurrentSession(readId)) return@openNfcError
                returnError(
                    "-2",
                    "OCR识别失败",
                    "",
                    result
                )
            }
            onStart {
                if (!isCurrentSession(readId)) return@onStart
                startReadTimeout(readId)
                Log.d(TAG,"startReadIdCard2")
                nfcDialog?.setState(NfcDialog.NFCState.NfcReading)
            }
            onSuccess {
                stopReadTimeout()
                if (!isCurrentSession(readId)) return@onSuccess
                returnSuccess(it, result)
            }
            onFailed { code, msg, reqID ->
                stopReadTimeout()
                if (!isCurrentSession(readId)) return@onFailed
                Log.d(TAG,"onFailed:$code,$msg")
                failCode = code
                failMsg = msg + reqID
                nfcDialog?.setState(stateForErrorCode(code))
            }
        }
        startReadTimeout(readId)
    }


    private fun checkNFCSupport(call: MethodCall, result: Result) {
        // Maps the support status to a string reply: systemVersionTooLow gives "2",
        // hardwareNotSupported gives "3", nfcDisabled gives "4", and anything else gives "1".
        val nfcSupport = if (NfcUtils.checkNFCSupport(mContext) == NFCSupportStatus.systemVersionTooLow) {
            "2"
        } else if (NfcUtils.checkNFCSupport(mContext) == NFCSupportStatus.hardwareNotSupported) {
            "3"
        } else if (NfcUtils.checkNFCSupport(mContext) == NFCSupportStatus.nfcDisabled) {
            "4"
        } else {
            "1"
        }
        // Replies to the pendingResult set in onMethodCall; the result parameter is not used.
        replyOnce(nfcSupport)
    }

    private fun releaseNFCSDK() {
        Log.d(TAG,"releaseNFCSDK")
        // Stops only the timeout; the dialog and any pending result stay as they are.
        stopReadTimeout()
        SzcaNfcSdk.release()
    }

    /**
     * 展示弹框
     *
     * @param type 证件类型
     */
    private fun showDialog(type: Int,call: MethodCall, result: Result) {
        // With no activity, no dialog is built and nfcDialog keeps its previous value.
        val ctx = activity ?: return
        nfcDialog = NfcDialog(
            ctx,
            currentLanguage,
            listener = {
                when(type){
                    1 -> {
                        // Retry runs the same read again with the original call and result, which
                        // starts a new session.
                        startReadIdCard(call, result)
                    }
                    2 ->{
                        startReadPassport(call, result)
                    }
                }
            },
            closeListener = {
                Log.d(TAG,"closeListener")
                if (successPending) return@NfcDialog
                stopReadTimeout()
                returnError(
                    failCode.toString(),
                    failMsg,
                    "",
                    result
                )
            }
        ).apply {
            setDocumentType(type)
        }
        nfcDialog?.setState(NfcDialog.NFCState.NfcReady)
        nfcDialog?.show()
    }

    /**
     * The field is cleared before success is called, so a later replyOnce finds null, because a
     * Flutter Result may be answered only once.
     */
    private fun replyOnce(data: Any) {
        val pending = pendingResult
        pendingResult = null
        pending?.success(data)
    }

    /**
     * Builds the same five-field JSON string for every error; infoData is always empty, and the
     * result parameter is not used.
     */
    private fun returnError(errCode: String, errMsg: String?, reqID: String?, result: Result) {
        Log.d(TAG,"returnError")
        stopReadTimeout()
        nfcDialog?.dismiss()
        val resultMap = JSONObject()
        resultMap.put("errCode", errCode)
        resultMap.put("reqID",reqID?:"")
        resultMap.put("errMsg",errMsg?:"")
        resultMap.put("infoData","")
        resultMap.put("version",SzcaNfcSdk.getVersion())
        replyOnce(resultMap.toString())
    }

    private fun returnSuccess(idcardInfo: EidlinkResult, result: Result) {
        Log.d(TAG,"returnSuccess")
        stopReadTimeout()
        successPending = true
        nfcDialog?.setState(NfcDialog.NFCState.NfcSuccess)
        // Serialized now so the delayed runnable only dismisses the dialog and replies.
        val resultJson = Gson().toJson(idcardInfo)
        // The success state stays visible for SUCCESS_DISMISS_DELAY_MS before the dialog is
        // dismissed and the JSON is sent.
        timeoutHandler.postDelayed({
            successPending = false
            nfcDialog?.dismiss()
            replyOnce(resultJson)
        }, SUCCESS_DISMISS_DELAY_MS)
    }

    /**
     * Resets the failure defaults and successPending, and cancels any timer, so each read starts
     * with "user cancelled" and code 0.
     */
    private fun newReadSession(): Int {
        readSessionId++
        successPending = false
        failMsg = "用户取消"
        failCode = 0
        stopReadTimeout()
        return readSessionId
    }

    private fun isCurrentSession(sessionId: Int): Boolean {
        return readSessionId == sessionId
    }

    private fun startReadTimeout(sessionId: Int) {
        stopReadTimeout()
        // On expiry the runnable ends the session by incrementing readSessionId, so late SDK
        // callbacks are dropped. It then disables reader mode and shows the chip-not-detected
        // state, but sends no reply.
        timeoutRunnable = Runnable {
            if (!isCurrentSession(sessionId)) return@Runnable
            Log.d(TAG, "nfc read timeout")
            failCode = NFC_TIMEOUT_CODE
            failMsg = "NFC read timeout"
            readSessionId++
            activity?.let { SzcaNfcSdk.disableReaderMode(it) }
            nfcDialog?.setState(NfcDialog.NFCState.NfcChipNotDetected)
        }
        timeoutHandler.postDelayed(timeoutRunnable!!, READ_TIMEOUT_MS)
    }

    private fun stopReadTimeout() {
        // Removes only the pending timeout, not the success runnable posted to the same handler.
        timeoutRunnable?.let { timeoutHandler.removeCallbacks(it) }
        timeoutRunnable = null
    }

    private fun stateForErrorCode(code: Int): NfcDialog.NFCState {
        // Uses the absolute value so either sign maps the same way. For example, -93001 becomes
        // 93001 and gives NfcChipNotDetected, 93002 gives NfcUnsupportedDocument, and unlisted
        // codes give NfcFallbackError.
        return when (kotlin.math.abs(code)) {
            1, 93001, 93005 -> NfcDialog.NFCState.NfcChipNotDetected
            93002 -> NfcDialog.NFCState.NfcUnsupportedDocument
            22003, 20004, 91005, 20003, 20001 -> NfcDialog.NFCState.NfcNetworkError
            else -> NfcDialog.NFCState.NfcFallbackError
        }
    }
}
