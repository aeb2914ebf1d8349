/*
 * Wraps an ID card and passport reading engine behind static entry points. One of the two init
 * methods must run first; it builds the shared engine through EidLinkManager and stores it in
 * eidLinkSe. The start-read methods then enable NFC on an Activity. When a tag arrives, they pass
 * it to the engine and forward its start, failure and success callbacks to the caller's listener
 * block. The adapter returned by enabling NFC is kept so disableReaderMode can stop it, and
 * release clears both shared references. Parameter, library and license problems are thrown as
 * SzcaSdkException, while a missing engine at read time is reported through the listener.
 */
package com.telmelin.sdk.nfc

import android.app.Activity
import android.content.Context
import android.nfc.NfcAdapter
import android.nfc.Tag
import com.eidlink.idocr.sdk.EidLinkSE
import com.eidlink.idocr.sdk.bean.EidlinkResult
import com.eidlink.idocr.sdk.listener.OnGetResultListener
import idcard.sdk.EidLinkManager
import idcard.sdk.ErrorCode
import idcard.sdk.LicenseChecker
import idcard.sdk.NfcCallback
import idcard.sdk.NfcReader

/**
 * SzcaNfcSdk 是身份证明的SDK
 */
object SzcaNfcSdk {
    /**
     * Shared engine set by either init method; null means not yet initialized or already released,
     * and every read path checks it.
     */
    private var eidLinkSe: EidLinkSE? = null
    /**
     * Adapter from the most recent enableNfc call; only the latest is kept, so disableReaderMode
     * acts on that one.
     */
    private var nfcAdapter: NfcAdapter? = null

    @JvmStatic
    fun getVersion(): String = "2.5.0"

    /**
     * 初始化 OCR SDK
     * @param context             应用程序上下文
     * @param license             lic 文件
     * @param appId               对应的 key
     * @param serverIp            服务器地址
     * @param port                内部服务端口号
     * @param readTravelPort      护照读取的 HTTP 端口号
     * @param envCode             环境参数值
     * @param retryTime           身份证读取重试次数。取值范围：1-10
     * @param proguardLibName     混淆so的库名
     * @param initListener        初始化时的监听器
     */
    @JvmStatic
    fun initSDK(
        context: Context,
        license: String,
        appId: String,
        serverIp: String,
        port: Int, //内部服务端口
        readTravelPort: Int, //护照读取端口
        envCode: Int, //环境
        retryTime: Int, //重试次数 1--10
        proguardLibName: String? = null,
        initListener: OnEidInitListenerImpl.() -> Unit
    ) {
        // The caller's block is applied first so the callbacks are configured before any check;
        // every failure below throws, so onSuccess runs only when all steps pass.
        OnEidInitListenerImpl().apply(initListener).run {
            // Accepts 1 through 10: 0 and 11 throw, 10 passes.
            if (retryTime < 1 || retryTime >= 11) {
                throw SzcaSdkException(ErrorCode.PARAM_ILLEGAL.code, "retryTime")
            }

            // A null or blank name skips loading; a load failure is rethrown with the library name
            // and the cause's message.
            proguardLibName?.takeIf { it.isNotBlank() }?.let {
                runCatching {
                    System.loadLibrary(it)
                }.onFailure { e ->
                    throw SzcaSdkException(ErrorCode.LOAD_LIBRARY_ERROR.code, "加载库${it}失败,错误描述:${e.message}")
                }
            }

            // The license is checked after the library load, so a load failure is reported before
            // a bad license.
            if (!LicenseChecker.checkLicense(context, license)) {
                throw SzcaSdkException(ErrorCode.LICENSE_ILLEGAL)
            }

            eidLinkSe = EidLinkManager.init(context, appId, serverIp, port, envCode)
            // A null engine from init is thrown as UN_INIT, leaving eidLinkSe null.
            eidLinkSe ?: throw SzcaSdkException(ErrorCode.UN_INIT)
            eidLinkSe?.run {
                setReadCount(retryTime)
                setHttpPort(readTravelPort)
            }
            onSuccess()
        }
    }

    /**
     * 初始化 OCR SDK
     * @param context             应用程序上下文
     * @param appId               对应的 key
     * @param serverIp            服务器地址
     * @param port                内部服务端口号
     * @param envCode             环境
     * @param retryTime           身份证读取重试次数。取值范围：1-10
     * @param initListener        初始化时的监听器
     */
    @JvmStatic
    fun initNFCSDK(
        context: Context,
        appId: String,
        serverIp: String,
        port: Int, //内部服务端口
        envCode: Int, //环境
        retryTime: Int, //重试次数 1--10
        initListener: OnEidInitListenerImpl.() -> Unit
    ) {
        // Same flow as initSDK, but without loading a library or checking a license.
        OnEidInitListenerImpl().apply(initListener).run {
            if (retryTime < 1 || retryTime >= 11) {
                throw SzcaSdkException(ErrorCode.PARAM_ILLEGAL)
            }

            eidLinkSe = EidLinkManager.init(context, appId, serverIp, port, envCode)
            eidLinkSe ?: throw SzcaSdkException(ErrorCode.UN_INIT)
            eidLinkSe?.run {
                setReadCount(retryTime)
                setHttpPort(port)
            }
            onSuccess()
        }
    }

    /**
     * 读取身份证
     * @param activity 调用OCR功能的Activity
     * @param resultListener     识别过程的结果回调
     */
    @JvmStatic
    fun startReadIDCardWithResult(
        activity: Activity,
        resultListener: OnGetResultListenerImpl.() -> Unit
    ) {
        // Listener built once and shared by every tag event of this read session.
        val onResumeResultListener = OnGetResultListenerImpl().apply(resultListener)

        checkInitialized(onResumeResultListener)
        // Without an engine, NFC is never enabled; checkInitialized has already reported the
        // failure.
        eidLinkSe ?: return

        // Each tag delivered here starts a new ID card read, and the engine is looked up at event
        // time, so a release in between turns the event into a no-op.
        nfcAdapter = NfcReader.enableNfc(activity, object : NfcCallback {
            override fun onNfcEvent(tag: Tag) {
                eidLinkSe?.let {
                    it.readIDCard(tag, object : OnGetResultListener() {
                        override fun onFailed(code: Int, msg: String, biz_id: String) {
                            onResumeResultListener.triggerOnFailed(code, msg, biz_id)
                        }

                        override fun onStart() {
                            onResumeResultListener.triggerOnStart()
                        }

                        override fun onSuccess(eidlinkResult: EidlinkResult) {
                            onResumeResultListener
                                .triggerOnSuccess(eidlinkResult)
                        }
                    })
                }
            }

            // Errors from enabling NFC go to their own listener callback rather than onFailed.
            override fun onNfcError(error: Boolean) {
                onResumeResultListener.triggerOpenNfcError(error);
            }
        })
    }

    /**
     * 读取护照
     *
     * @param activity            调用Activity
     * @param idNum               证件号码
     * @param birthday            生日日期
     * @param validity            有效期
     * @param resultListener      识别结果回调
     */
    @JvmStatic
    fun startReadPassportWithPassportNumber(
        activity: Activity, idNum: String, birthday: String,
        validity: String, resultListener: OnGetResultListenerImpl.() -> Unit
    ) {
        val onResumeResultListener = OnGetResultListenerImpl().apply(resultListener)
        checkInitialized(onResumeResultListener)

        // checkInitialized runs before these checks, so an uninitialized SDK reports through the
        // listener and can still throw here; the first blank field, checked in order, is named in
        // the exception.
        if (idNum.isBlank()) {
            throw SzcaSdkException(ErrorCode.PARAM_ILLEGAL.code, "idNum")
        }

        if (birthday.isBlank()) {
            throw SzcaSdkException(ErrorCode.PARAM_ILLEGAL.code, "birthday")
        }

        if (validity.isBlank()) {
            throw SzcaSdkException(ErrorCode.PARAM_ILLEGAL.code, "validity")
        }
        eidLinkSe ?: return

        nfcAdapter = NfcReader.enableNfc(activity, object : NfcCallback {
            override fun onNfcEvent(tag: Tag) {
                eidLinkSe?.readTravel(tag, idNum, birthday, validity, true,
                    object : OnGetResultListener() {
                        override fun onFailed(code: Int, msg: String, biz_id: String) {
                            onResumeResultListener.triggerOnFailed(code, msg, biz_id)
                        }

                        override fun onStart() {
                            onResumeResultListener.triggerOnStart()
                        }

                        override fun onSuccess(eidlinkResult: EidlinkResult) {
                            onResumeResultListener
                                .triggerOnSuccess(eidlinkResult)
                        }
                    })
            }

            override fun onNfcError(error: Boolean) {
                onResumeResultListener.triggerOpenNfcError(error);
            }
        })
    }

    @JvmStatic
    fun disableReaderMode(activity: Activity) {
        // Does nothing if no read was started since the last release.
        nfcAdapter?.disableReaderMode(activity)
    }

    @JvmStatic
    fun release() {
        // The engine is released before the references are cleared; later reads report UN_INIT
        // until an init runs again.
        eidLinkSe?.release()
        eidLinkSe = null
        nfcAdapter = null
    }

    /**
     * 检查是否初始化
     */
    private fun checkInitialized(listener: OnGetResultListenerImpl) {
        // Reports UN_INIT with an empty biz_id but neither throws nor stops the caller, which must
        // check eidLinkSe itself.
        eidLinkSe ?: return listener.triggerOnFailed(ErrorCode.UN_INIT.code, ErrorCode.UN_INIT.msg, "")
    }
}
