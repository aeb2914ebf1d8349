/*
 * Handles account events for the trading module by implementing IAccountService, where every
 * method not overridden here is forwarded to the object built by SimpleInterface.createInstance.
 * When a token expires, quit asks the Flutter side over a method channel to call a token-creation
 * endpoint, reads the reply, and passes the new token to the optional OnSendNumListener. It then
 * broadcasts an event right away. The other overrides show a permission message, return fixed
 * questionnaire details, or log survey results as JSON.
 */
package com.example.f_retail.tiger

import android.app.Activity
import android.content.Context
import android.util.Log
import base.stock.consts.Event
import base.stock.tools.L
import base.stock.tools.SimpleInterface
import base.stock.tools.toJson
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import com.example.f_retail.RetailApplication
import com.example.f_retail.dialog.OnSendNumListener
import com.example.f_retail.dialog.StockOrderAgreeConfirmDialog
import com.example.f_retail.utils.GsonUtils
import com.example.f_retail.utils.Utils
import com.google.gson.Gson
import com.quaroza.common.OnOkCallback
import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.user.JsBridgeCustomInfo
import com.quaroza.kernel.data.user.QuoteSurveyResult
import com.quaroza.kernel.services.IAccountService
import com.quaroza.kernel.ui.MessageBottomSheet
import io.flutter.plugin.common.MethodChannel

/**
 * The callback may be null; a refreshed token is then parsed but delivered to no one.
 */
class AccountServiceImpl(val callback: OnSendNumListener?) :
    IAccountService by SimpleInterface.createInstance(IAccountService::class.java) {

    private var stockOrderAgreeConfirmDialog: StockOrderAgreeConfirmDialog? = null

    /**
     * token过期时回调到这里，请求服务端获取新的token
     *
     * @param context context
     * @param msg     info
     * @param byUser  是否由用户触发
     */
    override fun quit(context: Context, msg: String, byUser: Boolean) {
        Log.e("tag", "Token过期通知！测试用：$msg,byUser=$byUser")

        // Gson turns this map into a JSON string holding only the endpoint path, and the Dart-side
        // requestApi handler receives that string.
        val params = mapOf("url" to "/wms/work/stock/token/create")
        // A new channel is built on the shared engine's messenger for each expiry. Its name must
        // match the channel registered on the Dart side. The reply arrives later through the
        // Result object.
        MethodChannel(RetailApplication.shareFlutterEngine.dartExecutor.binaryMessenger, "TigerPlugins")
            .invokeMethod("requestApi", Gson().toJson(params), object : MethodChannel.Result {
                override fun success(result: Any?) {
                    try {
                        if (result != null) {
                            val resultJson = GsonUtils.getInstance().objectToJsonObject(result)
                            // The safe call makes a missing code field yield null, so nothing is
                            // sent; the listener fires only when code equals the compared string.
                            if (resultJson.get("code")?.asString == "000000") {
                                // If data or stockToken is absent, the chained calls throw, and
                                // the catch below absorbs the exception.
                                val token = resultJson.get("data").asJsonObject.get("stockToken").asString
                                token?.let {
                                    // The same token string is passed as both arguments.
                                    callback?.sendNum(token, token)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Any parsing failure is only logged; the listener is not called.
                        Utils.log("tag", "token过期，exception=$e")
                    }
                }
                // Channel errors and a missing Dart handler are ignored, so the listener is not
                // called in those cases and no retry happens.
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {

                }
                override fun notImplemented() {
                }
            })
        // This runs as soon as invokeMethod returns, before any reply, so receivers get the event
        // whether or not the refresh succeeds.
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.QUIT_TIGER_TRADING_ACTIVITIES))
    }

    private fun tradeToken(activity: Activity?, tradeInfo: Map<String, Any?>, processed: OnOkCallback?) {
        // 改单、撤单、碎股单时直接返回
        if (tradeInfo["isModifyOrder"] == true
            || tradeInfo["isCancelOrder"] == true
            || tradeInfo["isOddLotsOrder"] == true) {
            return
        }
        // 判断结果未被使用
        tradeInfo["action"].toString() == "BUY"
    }

    override fun verifyTradePwd(
        activity: Activity,
        tradeInfo: Map<String, Any>,
        onOkCallback: OnOkCallback
    ) {
    }


    override fun onTradeTokenError() {
    }

    override fun onTradePermissionLimited(permission: AccountPermission) {
        // The message is built from the enum constant's name, for example "当前账号没有" + "TRADE" +
        // "权限", and is shown over whatever activity AndroidUtil reports as current.
        MessageBottomSheet.showMessage(AndroidUtil.getCurrentActivity(), "当前账号没有" + permission.name + "权限")
    }

    override fun marketSubscriptionQuestionnaireCustomerInfo(): JsBridgeCustomInfo {
        // A new object is built on every call, so callers cannot change values that later calls
        // return.
        return JsBridgeCustomInfo(
            "John Doe",                      // 姓名
            "USA",                           // 国家
            "California",                    // 州
            "Los Angeles",                   // 城市
            "Westside",                      // 社区
            "123 Main St",                   // 地址信息
            "Engineer",                      // 职业
            "Employed",                      // 工作状态
            "Technology",                    // 所在行业
            "Engineering",                   // 工作职能
            "Tech Corp",                     // 公司名称
            "456 Tech Ave",                  // 公司地址
            "No",                            // 是否作为注册经纪人
            mapOf("No" to 1)                 // 额外字段
        )
    }

    override fun onQuoteSurveyDone(response: QuoteSurveyResult) {
        var jsonString = toJson(response)
        // The survey result is logged at error level under the tag QuoteSurveyResult.
        L.e("QuoteSurveyResult",jsonString)
    }

    /**
     * These strings belong to the class, not to an instance, and testTradeToken is a var that any
     * code can reassign at runtime.
     */
    companion object {
        //token缓存测试，两套token，有效，无效
        var testTradeToken =
            "SHA256withRSA cacheTest|bW9ja1RyYWRlVG9rZW46MTczNjIzNDY3OTQ4Ng==|mjNROfWWw3lnijwRPqIuszR/sWPxeUE/xnl1IJAp3NEAjwyMMCwOBwgVI66CsXzxa/8wb5L7LsUfrx3rjbC2BZDDWJKVrhrdM7poCt6/soU4wqXafe3O3YRJ0szjGVsylHFuU6OiFVF/ojvo88i/LC1yQZW+XXHJ4yZGlRR8dQqhUnXvplYSBjhVI0HK4e0dn8Hu4BNpdzSHizFdLSXAhSP4Af0S9DTIR2JXkYmT58+QRjv5sQiCj7kYNgoW9Kz8D5gkDpUrwDa3++ZjQfmn1hI5Elf0KPeGBkH47R1F+alvZUizwp+dallDLE5FP9KXW0K99b2E6vFT39ISseUP9A==|1736231079486"

        val testTradeTokenError =
            "  SHA256withRSA cacheTest|bW9bc1RyYWRlVG9rZW46MTczNjIzNDY3OTQ4Ng==|mjNROfWWw3lnijwRPqIuszR/sWPxeUE/xnl1IJAp3NEAjwyMMCwOBwgVI66CsXzxa/8wb5L7LsUfrx3rjbC2BZDDWJKVrhrdM7poCt6/soU4wqXafe3O3YRJ0szjGVsylHFuU6OiFVF/ojvo88i/LC1yQZW+XXHJ4yZGlRR8dQqhUnXvplYSBjhVI0HK4e0dn8Hu4BNpdzSHizFdLSXAhSP4Af0S9DTIR2JXkYmT58+QRjv5sQiCj7kYNgoW9Kz8D5gkDpUrwDa3++ZjQfmn1hI5Elf0KPeGBkH47R1F+alvZUizwp+dallDLE5FP9KXW0K99b2E6vFT39ISseUP9A==|1736231079486"
    }

}
