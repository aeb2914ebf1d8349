/*
 * Backs an asset-holding screen by talking to a shared Flutter engine over the "TigerPlugins"
 * method channel and exposing the replies as single-fire observable values. Requests whose params
 * carry a "url" are sent as one JSON-encoded "requestApi" call, and the reply is then handled
 * according to the caller's method name. A stockAsset reply updates the position fields and may
 * pass margin info to a callback, while other names forward the reply or reduce it. Requests
 * without a url invoke the named method directly. startLoop issues a stockAsset request every five
 * seconds on the main thread until stopLoop or another startLoop cancels the shared job.
 */
package com.example.f_retail.wealth.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModel

import com.example.f_retail.R
import com.example.f_retail.RetailApplication
import com.example.f_retail.TestActivity
import com.example.f_retail.utils.GsonUtils
import com.example.f_retail.utils.OnResultCallback
import com.example.f_retail.utils.Utils
import com.example.f_retail.wealth.bean.MaintainInfo
import com.example.f_retail.wealth.viewmodel.SingleLiveEvent
import com.google.gson.Gson

import io.flutter.plugin.common.MethodChannel

import java.math.BigDecimal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AssetHoldingViewModel : ViewModel() {

    val Tag = "TigerSdkPlugin"

    /**
     * Runs on the main dispatcher, so replies handled from the loop can set the observable values
     * directly. Within this class only stopLoop or a new startLoop cancels its work.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Holds the current polling job. startLoop replaces it and stopLoop cancels it.
     */
    private var job: Job? = null

    /**
     * Each amount is kept as a string and starts at "0" in init. Inside this class only
     * netLiquidationValue and unrealizedPnlByAverage are written again, by stockAsset replies.
     */
    var fundsTotalAmount = SingleLiveEvent<String>()
    var yesterdayIncome = SingleLiveEvent<String>()
    var netLiquidationValue = SingleLiveEvent<String>()
    var unrealizedPnlByAverage = SingleLiveEvent<String>()
    var investTotalAsset = SingleLiveEvent<String>()
    var currentHoldIncome = SingleLiveEvent<String>()
    var amountMmf = SingleLiveEvent<String>()
    var amountFound = SingleLiveEvent<String>()
    var amountPrivateFound = SingleLiveEvent<String>()

    /**
     * Gets no initial value. It is set only by getLocalStorage replies: true when the reply equals
     * "1", and false for any other value, including null.
     */
    var showAmount = SingleLiveEvent<Boolean>()
    var checkedTotalRadioIndex = SingleLiveEvent<Int>()
    var checkedAmountRadioIndex = SingleLiveEvent<Int>()

    /**
     * Endpoint path that startLoop sends as "url", so its replies go through the stockAsset
     * branch.
     */
    var queryStockAsset = "/trade/work/refresh/stock/asset"

    init {
        fundsTotalAmount.value = "0"
        yesterdayIncome.value = "0"
        netLiquidationValue.value = "0"
        unrealizedPnlByAverage.value = "0"
        investTotalAsset.value = "0"
        amountMmf.value = "0"
        amountFound.value = "0"
        amountPrivateFound.value = "0"
        currentHoldIncome.value = "0"
        checkedTotalRadioIndex.value = 0
        checkedAmountRadioIndex.value = 0
    }

    /**
     * 跳转flutter页面
     * */
    fun toFlutterPage(activity: Activity, routePath: String, bundle: Bundle?) {
        val intent = Intent(activity, TestActivity::class.java)
        intent.putExtra("routePath", routePath)
        intent.putExtra("bundle", bundle)
        val options = ActivityOptionsCompat.makeCustomAnimation(
            activity,
            R.anim.translate_in,
            R.anim.translate_out
        )
        activity.startActivity(intent, options.toBundle())
    }

    /**
     * 通过MethodChannel向flutter发送数据
     * */
    fun toFlutterMethodChannel(
        methodName: String,
        params: Map<String, Any>?,
        onResultCallback: OnResultCallback?
    ) {
        // Only a non-null "url" entry selects the requestApi path. A null map, or a map without
        // that entry, is sent by invoking methodName directly.
        if (params != null && params["url"] != null) {
            // A new channel object is built on the shared engine's messenger for each call. The
            // whole params map, nested params included, is serialized into one JSON string.
            MethodChannel(
                RetailApplication.shareFlutterEngine.dartExecutor.binaryMessenger,
                "TigerPlugins"
            ).invokeMethod(
                "requestApi",
                Gson().toJson(params),
                object : MethodChannel.Result {
                    override fun success(result: Any?) {
                        Log.d(Tag, "Flutter端返回：$methodName,params=$params,success=$result")
                        // The session check runs before any per-method handling. Code "000002" or
                        // "000004" finishes all activities and returns, so no callback fires. A
                        // reply that cannot be read as an object with a code is only logged, and
                        // handling goes on.
                        try {
                            val resultData = GsonUtils.getInstance().objectToJsonObject(result)
                            val code = resultData["code"].asString
                            when (code) {
                                "000002", "000004" -> {
                                    RetailApplication.instance.finishAllActivitys()
                                    return
                                }
                            }
                        } catch (e: Exception) {
                            Utils.log(Tag, "Flutter端接口报错，退出原生页面：$e")
                        }

                        if (methodName == "stockAsset") {
                            Utils.log(Tag, "Flutter端返回：stockAsset,success=$result")
                            try {
                                val resultData = GsonUtils.getInstance().objectToJsonObject(result)
                                // Only code "000000" is processed. Any other code leaves the
                                // fields unchanged and the callback uncalled.
                                if (resultData["code"].asString == "000000") {
                                    //01.持仓/总资产总金额
                                    val tigerJsonObject = resultData["data"].asJsonObject
                                    // An empty data object "{}" is skipped. Example: data
                                    // {"grossPositionValue":"1200.50"} sets netLiquidationValue to
                                    // "1200.50" and leaves unrealizedPnlByAverage as it was.
                                    if (tigerJsonObject != null && !tigerJsonObject.isJsonNull && tigerJsonObject.toString() != "{}") {
                                        //持仓总金额netLiquidationValue
                                        if (tigerJsonObject["grossPositionValue"] != null) {
                                            // A value that BigDecimal cannot parse throws. The
                                            // catch below takes it, so the remaining field and
                                            // maintainInfo are then skipped for this reply.
                                            netLiquidationValue.value =
                                                BigDecimal(tigerJsonObject["grossPositionValue"]?.asString).toString()
                                        }
                                        //当前持仓盈亏unrealizedPnlByAverage
                                        if (tigerJsonObject["unrealizedPnlByAverage"] != null) {
                                            unrealizedPnlByAverage.value =
                                                BigDecimal(tigerJsonObject["unrealizedPnlByAverage"]?.asString).toString()
                                        }
                                    }
                                    //02.维持证金(获取维持证金预警信息)
                                    if (resultData.has("maintainInfo")) {
                                        val maintainJsonObject =
                                            resultData["maintainInfo"].asJsonObject
                                        if (maintainJsonObject != null && !maintainJsonObject.isJsonNull && maintainJsonObject.toString() != "{}") {
                                            //维持证金预警信息MaintainInfo
                                            val maintainInfoJson =
                                                GsonUtils.getInstance().jsonToBean(
                                                    maintainJsonObject,
                                                    MaintainInfo::class.java
                                                )
                                            onResultCallback?.success(maintainInfoJson)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                Utils.log(Tag, "stockAsset数据解析失败：e=$e")
                            }
                        } else if (methodName == "assetsInfo") {
                            // assetsInfo and infoStatus pass the raw reply to the callback
                            // unchanged.
                            Utils.log(Tag, "Flutter端返回：assetsInfo,params=$params,success=$result")
                            onResultCallback?.success(result)
                        } else if (methodName == "infoStatus") {
                            Utils.log(Tag, "Flutter端返回：infoStatus,success=$result")
                            onResultCallback?.success(result)
                        } else if (methodName == "piStatus") {
                            Utils.log(Tag, "Flutter端返回：piStatus,success=$result")
                            // The reply is expected to be a map whose data map holds piStatus. A
                            // missing level, or one of another type, gives null and is reported as
                            // "0". Example: {data:{piStatus:"APPROVED"}} sends "1", while
                            // "PENDING" sends "0".
                            val data = (result as? Map<*, *>)?.get("data")
                            val piStatus = (data as? Map<*, *>)?.get("piStatus")
                            if (piStatus == "APPROVED") {
                                onResultCallback?.success("1")
                            } else {
                                onResultCallback?.success("0")
                            }
                            Utils.log(Tag, piStatus.toString())
                        }
                    }

                    // Errors are only logged, so the callback is never told that the call failed.
                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                        Utils.log(Tag, "Flutter端返回,error=$errorCode,$errorMessage,$errorDetails===$methodName")
                    }

                    override fun notImplemented() {}
                })
        } else {
            // On this path params go to Flutter as the raw map, possibly null, not as JSON.
            MethodChannel(
                RetailApplication.shareFlutterEngine.dartExecutor.binaryMessenger,
                "TigerPlugins"
            ).invokeMethod(methodName, params, object : MethodChannel.Result {
                override fun success(result: Any?) {
                    //查询本地存储的key的value值
                    if (methodName == "getLocalStorage") {
                        showAmount.value = result == "1"
                        Utils.log(Tag, "Flutter端返回：getLocalStorage,success=$result," + showAmount.value)
                    } else if (methodName == "getLanguage") {
                        Utils.log(Tag, "Flutter端返回：getLanguage,success=$result")
                        onResultCallback?.success(result)
                    }
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    Utils.log(Tag, "Flutter端返回,error=$errorCode,$errorMessage,$errorDetails===$methodName")
                }

                override fun notImplemented() {}
            })
        }
    }

    /*轮询持仓信息*/
    fun startLoop(currency: String) {
        // Cancelling first keeps at most one loop per view model. Calling again with another
        // currency switches the loop to that currency.
        job?.cancel() // 取消之前的轮询任务

        job = coroutineScope.launch {
            // Cancellation stops the loop either at this check or while delay is suspended.
            while (isActive) { // 只要协程未被取消，就继续循环
                delay(5000) // 每隔5秒执行一次
                val params = mapOf(
                    "url" to queryStockAsset,
                    "params" to mapOf(
                        "currency" to currency
                    )
                )
                toFlutterMethodChannel("stockAsset", params, null)
            }
        }
    }

    /*停止轮询*/
    fun stopLoop() {
        // The job reference stays set after cancelling, and a later startLoop replaces it. Replies
        // to requests already sent still update the fields.
        job?.cancel() // 取消轮询任务
    }

}
