/*
 * Builds analytics event payloads as JSONObjects from accounts, contracts, materials, share,
 * search and notification data, and hands them to the tracker from
 * KernelService.getAndroidService() under event names such as "appBehavior", "action",
 * "page_view", "impression" and "trade". Typed property holders (AppBehaviorPropes, ActionPropes,
 * PageViewPropes, AppStatsProperties, ImpressionExposure) are turned into JSON with
 * toJSONProperties before sending. The appBehavior overloads all funnel into onCommonEvent, and
 * the action overloads into onAction. Account labels come from when-chains that test isIb, then
 * isOmnibus, then isVirtual, so the first matching flag wins. View helpers attach touch or text
 * listeners that report later, reading the page through a lambda when the event fires.
 */
package com.quaroza.kernel.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import base.stock.data.SegType
import base.stock.tools.L
import base.stock.tools.addOnTouchListener
import base.stock.tools.unwrapTigerContext
import base.stock.tools.component.AndroidUtil
import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.PositionCostType
import com.quaroza.kernel.data.StreamPopupMaterial
import com.quaroza.kernel.data.account.Account

import org.json.JSONException
import org.json.JSONObject

object TrackUtils {
    const val STAT_MATERIAL_BANNER = "banner"

    /**
     * Returns "--" for a null account and "UNKNOWN" when none of the three flags is set. Flags are
     * tested in order, so an account with both isIb and isOmnibus set gets the first label.
     */
    @JvmStatic
    fun getNameByAccount(account: Account?): String {
        return when {
            account == null -> "--"
            account.isIb -> "环球账户"
            account.isOmnibus -> "综合账户"
            account.isVirtual -> "模拟账户"
            else -> "UNKNOWN"
        }
    }

    /**
     * Joins a short account prefix and the segment's stats name with "-". For example, an omnibus
     * account with SegType.FUT gives the omnibus prefix, a dash, then the futures label. statsName
     * is computed before the null check, but a null receiver still returns "--".
     */
    @JvmStatic
    fun Account?.getStatsAccountType(type: SegType): String {
        val statsName = type.getStatsName()
        return when {
            this == null -> "--"
            this.isIb -> String.format("%s-%s", "环球", statsName)
            this.isOmnibus -> String.format("%s-%s", "综合", statsName)
            this.isVirtual -> String.format("%s-%s", "模拟", statsName)
            else -> "UNKNOWN"
        }
    }

    /**
     * A null receiver yields null rather than "UNKNOWN". Any segment other than the four listed
     * falls to "UNKNOWN".
     */
    @JvmStatic
    fun SegType?.getStatsName(): String? {
        return if (this == null) {
            null
        } else when (this) {
            SegType.SEC -> "证券"
            SegType.FUT -> "期货"
            SegType.DIGI -> "数字货币"
            SegType.FUND -> "基金"
            else -> "UNKNOWN"
        }
    }

    /**
     * Same shape as the SegType version: null gives null, unlisted cost types give "UNKNOWN", and
     * FIFO keeps its English label.
     */
    @JvmStatic
    fun PositionCostType?.getStatsName(): String? {
        return if (this == null) {
            null
        } else when (this) {
            PositionCostType.AVERAGE -> "平均成本"
            PositionCostType.FIFO -> "FIFO"
            PositionCostType.DIMINISH -> "摊薄成本"
            else -> "UNKNOWN"
        }
    }

    /**
     * Contra mode is checked before omnibus FA, so contra wins if both are set. Only when neither
     * is set does the label come from the current account type, which yields "--" if that type is
     * null.
     */
    @JvmStatic
    fun getCurrentAccountStatsName(): String? {
        return when {
            KernelService.getTradeService().isUsingContra -> "Cash Boost账户"
            KernelService.getTradeService().isUsingOmnibusFA -> "综合账户FA"
            else -> getNameByAccount(KernelService.getTradeService().currentAccountType())
        }
    }

    /**
     * A null params map drops the call entirely, so trackTimerEnd is never reached. An empty map
     * still ends the timer, with an empty object.
     */
    @JvmStatic
    fun onContentDetailEnd(pageName: String?, params: Map<String, String>?) {
        if (params == null) {
            return
        }
        val jsonObject = JSONObject()
        for (key in params.keys) {
            // Each entry is put on its own, so a failing put only logs and the remaining keys are
            // still copied.
            try {
                jsonObject.put(key, params[key])
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        KernelService.getAndroidService().trackTimerEnd(null, pageName, jsonObject)
    }

    /**
     * Passes null for both actionId and shareMaterial, so neither "actionID" nor "shareMaterial"
     * ends up in the payload.
     */
    @JvmStatic
    fun onAppShare(id: String?, type: String?, channel: String?) {
        onAppShare(id, type, channel, null)
    }

    /**
     * Delegates with a null shareMaterial.
     */
    @JvmStatic
    fun onAppShare(id: String?, type: String?, channel: String?, actionId: String?) {
        onAppShare(id, type, channel, actionId, null)
    }

    /**
     * org.json drops a key whose put value is null, so null id, type or channel simply leave that
     * key out. shareID is read from the shared cache at call time. Any exception is logged and the
     * event is not sent.
     */
    @JvmStatic
    fun onAppShare(id: String?, type: String?, channel: String?, actionId: String?, shareMaterial: String?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("uuid", id)
            jsonObject.put("type", type)
            jsonObject.put("shareTo", channel)
            jsonObject.put("shareID", KernelService.getAndroidService().shareIdCache)
            jsonObject.put("shareMaterial", shareMaterial)
            // An empty actionId is left out as well as a null one, whereas an empty shareMaterial
            // string is still sent.
            if (!TextUtils.isEmpty(actionId)) {
                jsonObject.put("actionID", actionId)
            }

            KernelService.getAndroidService().track("appShare", jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * By Kotlin overload rules, a call with exactly five arguments picks the five-parameter
     * version above. This one is only chosen when at least one extra argument is given. The
     * defaults are non-null, so every extra key is then sent, for example "sub_type" as "" and
     * both flags as true.
     */
    @JvmStatic
    fun onAppShare(
        id: String?, type: String?, channel: String?, actionId: String?, shareMaterial: String?,
        subType: String? = "", shareSign: Boolean? = true, shareWaterMask: Boolean? = true, shareEmojiId: String? = "",
        shareText: String? = "", sharePnl: String? = ""
    ) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("uuid", id)
            jsonObject.put("type", type)
            jsonObject.put("shareTo", channel)
            jsonObject.put("shareID", KernelService.getAndroidService().shareIdCache)
            jsonObject.put("shareMaterial", shareMaterial)
            if (!TextUtils.isEmpty(actionId)) {
                jsonObject.put("actionID", actionId)
            }

            jsonObject.put("sub_type", subType)
            jsonObject.put("share_sign", shareSign)
            jsonObject.put("share_watermark", shareWaterMask)
            jsonObject.put("share_emoticon", shareEmojiId)
            jsonObject.put("shareText", shareText)
            jsonObject.put("share_pnl", sharePnl)

            KernelService.getAndroidService().track("appShare", jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Nothing is sent when material or its materialInfo is null. abGroup falls back to "" so
     * "ab_group" is always present in a sent event.
     */
    @JvmStatic
    fun onDataStats(material: StreamPopupMaterial?, action: MaterialAction?, type: String?) {
        try {
            val abGroup = material?.materialSettings?.abGroup ?: ""
            material?.materialInfo?.let {
                val jsonObject = JSONObject()
                jsonObject.put("uuid", it.materialId)
                jsonObject.put("type", type)
                jsonObject.put("description", it.description)
                // actionID comes from the shared cache, not from the action argument.
                jsonObject.put("actionID", KernelService.getAndroidService().actionIdCache)
                // A null action gives null here, which removes the "action" key instead of sending
                // an empty label.
                jsonObject.put("action", when (action) {
                    MaterialAction.SHOW -> "展示"
                    MaterialAction.CLICK -> "点击"
                    MaterialAction.CLOSE -> "关闭"
                    else -> null
                })
                jsonObject.put("material_type", it.materialType)
                jsonObject.put("material_name", it.materialName)
                jsonObject.put("material_firstclass", it.category)
                jsonObject.put("material_secondclass", it.children)
                // Symbols are joined with commas, for example [A, B] becomes "A,B", and the key is
                // skipped for an empty or absent list.
                if (!CollectionUtil.isEmpty(it.symbols)) {
                    jsonObject.put("material_symbolmaterial_symbol", TextUtils.join(",", it.symbols))
                }
                jsonObject.put("material_activityid", it.campaignId)
                jsonObject.put("ab_group", abGroup)

                jsonObject.put("configured_url", it.jumpUrl)

                // The position key is added only for a non-empty group type. An unknown type still
                // sends "" because findMaterialPosition falls back to it.
                material._localGroupKey.groupType?.let { groupType ->
                    if (!TextUtils.isEmpty(groupType))
                        jsonObject.put("material_position", findMaterialPosition(groupType))
                }
                KernelService.getAndroidService().track("dataStats", jsonObject)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps a material group type to a page label. Several group types share one label, and some
     * map to "" explicitly, just like unknown types. For example, "topBanner" gives its banner
     * label and "registerBanner" gives "".
     */
    private fun findMaterialPosition(groupType: String?): String {
        return when (groupType) {
            "appLoadingImage" -> "开屏"
            "traderPopup" -> "交易tab"
            "depositGuideBanner" -> ""
            "registerBanner" -> ""
            "noOpenAccountGuideMap" -> "交易tab"
            "homePageAds" -> "首页"
            "appLoadedPopup" -> "开屏"
            "appFundDetailAds" -> "APP基金详情页"
            "quotationTopBanner" -> "行情页"
            "topBanner" -> "首页Banner"
            "SGipoNotification" -> "ipo申购"
            "HKipoNotification" -> "ipo申购"
            "communityFeedAds" -> "Feed"
            "homePageDepositGuideMap" -> "首页"
            "homePageLoginGuideMap" -> "首页"
            "SGipoAds" -> "发现tab"
            "noDepositGuideMap" -> "交易tab"
            "searchPageAds" -> "搜索页面"
            "USipoNotification" -> "ipo申购"
            "appQuoteDetailAds" -> "APP个股详情页"
            "appPostsDetailAds" -> "社区tab"
            "mineAds" -> "我的tab"
            "appNewsDetailAds" -> "社区tab"
            "homePageOpenAccountGuideMap" -> "首页"
            "USipoAds" -> "发现tab"
            "HKipoAds" -> "发现tab"
            "tradePositionAds" -> "交易tab"
            else -> ""
        }
    }

    /**
     * Passes null for the optional fields, so only "word" is sent.
     */
    @JvmStatic
    fun onSearch(word: String?) {
        onSearch(word, null, null, null)
    }

    /**
     * "word" is put even when null, which leaves the key out. The other three fields are added
     * only when non-empty.
     */
    @JvmStatic
    fun onSearch(word: String?, type: String?, targetID: String?, targetName: String?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("word", word)

            if (!TextUtils.isEmpty(type)) {
                jsonObject.put("type", type)
            }
            if (!TextUtils.isEmpty(targetID)) {
                jsonObject.put("targetID", targetID)
            }
            if (!TextUtils.isEmpty(targetName)) {
                jsonObject.put("targetName", targetName)
            }

            KernelService.getAndroidService().track("search", jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * extra is a JSON string whose "sf_data" field is itself a JSON string, so it is parsed twice.
     * A malformed string at either level throws, and nothing is tracked.
     */
    @JvmStatic
    fun trackAppOpenNotification(extra: String?, notificationTitle: String?, notificationContent: String?) {
        try {
            val extraObj = if (!TextUtils.isEmpty(extra)) JSONObject(extra!!) else null
            val properties = JSONObject()
            properties.put("\$sf_msg_title", notificationTitle)
            properties.put("\$sf_msg_content", notificationContent)
            if (extraObj != null) {
                // optString yields "" for a missing key, so an absent sf_data skips the nested
                // block, while the title and content are still sent.
                val sfData = extraObj.optString("sf_data")
                if (!TextUtils.isEmpty(sfData)) {
                    val `object` = JSONObject(sfData)
                    properties.put("\$sf_msg_id", `object`.optString("sf_msg_id"))
                    properties.put("\$sf_plan_id", `object`.optString("sf_plan_id"))
                    // The audience id is skipped when it reads as the literal text "null". The
                    // other nested fields are copied as strings, which may be empty.
                    if ("null" != `object`.optString("sf_plan_audience_id")) {
                        properties.put("sf_plan_audience_id", `object`.optString("sf_plan_audience_id"))
                    }
                    properties.put("\$sf_link_url", `object`.optString("sf_link_url"))
                    properties.put("\$sf_plan_strategy_id", `object`.optString("sf_plan_strategy_id"))
                    properties.put("\$sf_plan_type", `object`.optString("sf_plan_type"))
                    properties.put("\$sf_strategy_unit_id", `object`.optString("sf_strategy_unit_id"))
                }
            }
            KernelService.getAndroidService().track("AppOpenNotification", properties)
        } catch (e: Exception) {

        }
    }

    /**
     * Sends the caller's JSON unchanged under "appBehavior". A null object is dropped by
     * onCommonEvent.
     */
    @JvmStatic
    fun onAppBehavior(properties: JSONObject?) {
        onCommonEvent("appBehavior", properties)
    }

    /**
     * Uses no type suffix and appends the account label to the key.
     */
    @JvmStatic
    fun onAppBehavior(account: Account?, key: String?) {
        onAppBehavior(account, "", key, true)
    }

    /**
     * Keeps the suffix behaviour on and adds typeSuffix to the type.
     */
    @JvmStatic
    fun onAppBehavior(account: Account?, typeSuffix: String, key: String?) {
        onAppBehavior(account, typeSuffix, key, true)
    }

    /**
     * Lets the caller turn off the account label on the key, with no type suffix.
     */
    @JvmStatic
    fun onAppBehavior(account: Account?, key: String?, suffix: Boolean) {
        onAppBehavior(account, "", key, suffix)
    }

    /**
     * If makeBehaviorPropes returns null (null account or no account flag), the chain ends in
     * onCommonEvent with null properties, and nothing is sent.
     */
    @JvmStatic
    fun onAppBehavior(account: Account?, typeSuffix: String, key: String?, suffix: Boolean) {

        val properties: AppBehaviorPropes? = makeBehaviorPropes(null, account, typeSuffix, key, suffix)
        onAppBehavior(properties)
    }

    /**
     * @param suffix 为 true 时在 key 后追加账户类型
     */
    @JvmStatic
    fun makeBehaviorPropes(
        model: String?,
        account: Account?,
        typeSuffix: String,
        key: String?,
        suffix: Boolean
    ): AppBehaviorPropes? {
        // A null account, or one with none of the three flags set, yields null, and callers treat
        // that as "send nothing".
        if (account == null) {
            return null
        }
        var type: String
        var name: String?
        when {
            account.isIb -> {
                type = "环球账户"
            }
            account.isOmnibus -> {
                type = "综合账户"
            }
            account.isVirtual -> {
                type = "模拟账户"
            }
            else -> return null
        }
        // Example: a virtual account with typeSuffix "X", key "buy" and suffix true gives type
        // "<virtual label>-X" and name "buy-<virtual short>". A null key is rendered by
        // String.format as "null-…".
        if (!typeSuffix.isEmpty()) {
            type += "-$typeSuffix"
        }
        if (suffix) {
            when {
                account.isIb -> {
                    name = String.format("%s-%s", key, "环球")
                }
                account.isOmnibus -> {
                    name = String.format("%s-%s", key, "综合")
                }
                account.isVirtual -> {
                    name = String.format("%s-%s", key, "模拟")
                }
                else -> return null
            }
        } else {
            name = key
        }
        // A non-empty model selects the three-argument constructor. A null or empty model uses the
        // two-argument one. The elvis only satisfies the type checker.
        if (!model.isNullOrEmpty()) {
            return AppBehaviorPropes(model ?: "", type, name)
        }
        return AppBehaviorPropes(type, name)
    }

    /**
     * An empty suffix leaves type unchanged. Otherwise ("trade", "fund", n) is sent as type
     * "trade-fund".
     */
    @JvmStatic
    fun onAppBehaviorWithSuffix(type: String, typeSuffix: String, name: String?) {
        if (typeSuffix.isEmpty()) {
            onAppBehavior(type, name)
        } else {
            onAppBehavior("$type-$typeSuffix", name)
        }
    }

    /**
     * Two plain strings resolve here, not to the params overload below, because Kotlin prefers the
     * overload needing no defaults.
     */
    @JvmStatic
    fun onAppBehavior(type: String?, name: String?) {
        onAppBehavior(AppBehaviorPropes(type, name))
    }

    /**
     * param1 and param2 are set on the holder before it is converted, so they end up in the same
     * "appBehavior" payload.
     */
    @JvmStatic
    fun onAppBehaviorWithParam12(
        eventModel: String?,
        eventType: String?,
        eventName: String?,
        param1: String?,
        param2: String?
    ) {
        val propes = AppBehaviorPropes(eventModel, eventType, eventName)
        propes.setParam1(param1)
        propes.setParam2(param2)
        onAppBehavior(propes)
    }

    /**
     * Same as the model version but uses the two-argument constructor, so no model is set.
     */
    @JvmStatic
    fun onAppBehaviorWithParam12(eventType: String?, eventName: String?, param1: String?, param2: String?) {
        val propes = AppBehaviorPropes(eventType, eventName)
        propes.setParam1(param1)
        propes.setParam2(param2)
        onAppBehavior(propes)
    }

    /**
     * A null params map is passed to setParams as is, and the holder decides how to handle it.
     */
    @JvmStatic
    fun onAppBehavior(eventModel: String?, eventType: String?, eventName: String?, params: Map<String, *>? = null) {
        val propes = AppBehaviorPropes(eventModel, eventType, eventName)
        propes.setParams(params)
        onAppBehavior(propes)
    }

    @JvmStatic
    fun onAppBehavior(eventType: String?, eventName: String?, params: Map<String, *>? = null) {
        val propes = AppBehaviorPropes(eventType, eventName)
        propes.setParams(params)
        onAppBehavior(propes)
    }

    /**
     * Unlike the other overloads, this sends under the given eventName rather than "appBehavior",
     * using the params-only constructor. A call whose second argument is a Map resolves here.
     */
    fun onAppBehavior(eventName: String?, params: Map<String, *>? = null) {
        val propes = AppBehaviorPropes(params)
        onCommonEvent(eventName, propes.toJSONProperties())
    }

    /**
     * Matches getNameByAccount's labels but returns null, not "--" or "UNKNOWN", for a null
     * account or one without a flag.
     */
    @JvmStatic
    fun getAppBehaviorType(account: Account?): String? {
        if (account != null) {
            when {
                account.isIb -> {
                    return "环球账户"
                }
                account.isOmnibus -> {
                    return "综合账户"
                }
                account.isVirtual -> {
                    return "模拟账户"
                }
            }
        }
        return null
    }

    /**
     * Single gate for the appBehavior paths. An empty or null name or null properties drops the
     * event before tracking. The payload is logged only after it has been handed to the tracker.
     */
    @JvmStatic
    fun onCommonEvent(eventName: String?, properties: JSONObject?) {
        if (eventName.isNullOrEmpty() || properties == null) {
            return
        }
        val androidService = KernelService.getAndroidService()
        androidService.track(eventName, properties)
        L.sensor("Sensors", properties.toString())
    }

    /**
     * A null holder gives null JSON, which onCommonEvent then drops.
     */
    @JvmStatic
    fun onAppBehavior(properties: AppBehaviorPropes?) {
        onCommonEvent("appBehavior", properties?.toJSONProperties())
    }

    /**
     * AppActionPropes payloads go out under the same "appBehavior" name as AppBehaviorPropes.
     */
    @JvmStatic
    fun onAppAction(properties: AppActionPropes?) {
        onCommonEvent("appBehavior", properties?.toJSONProperties())
    }

    /**
     * Shared mutable value that callers read and write. It starts as "unknown", and nothing here
     * resets it.
     */
    var openAccountArriveFrom = "unknown"

    /**
     * Fixed model and "基金" type suffix, with suffix false, so the key is sent unchanged as the
     * name.
     */
    fun onTradeFund(account: Account?, key: String?) {
        onAppBehavior(makeBehaviorPropes("交易", account, "基金", key, false))
    }

    /**
     * Nothing is sent when either argument is null or the account has no known flag. The early
     * return inside the when leaves before any JSON is built.
     */
    @JvmStatic
    fun onTrade(account: Account?, orderContract: IBContract?) {
        if (account == null || orderContract == null) return
        try {
            val accoutType = when {
                account.isIb -> {
                    "环球账户"
                }

                account.isOmnibus -> {
                    "综合账户"
                }

                account.isVirtual -> {
                    "模拟账户"
                }

                else -> return
            }
            val contractType = getContractTypeString(orderContract)
            val jsonOjb = JSONObject()
            jsonOjb.put("symbol", orderContract.key)
            jsonOjb.put("type", contractType)
            jsonOjb.put("account", accoutType)
            KernelService.getAndroidService().track("trade", jsonOjb)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stock contracts are labelled by market, and a stock outside the five listed markets gives
     * "". The checks run in order, so a contract flagged both stock and option gets the stock
     * branch.
     */
    @JvmStatic
    fun getContractTypeString(contract: IBContract?): String {
        return when {
            null == contract -> ""
            contract.isStock -> when {
                contract.isUs -> "美股"
                contract.isCn -> "A股"
                contract.isHk -> "港股"
                contract.isUk -> "伦敦"
                contract.isSi -> "新加坡"
                else -> ""
            }
            contract.isOption -> "期权"
            contract.isWAR -> "窝轮"
            contract.isIOPT -> "牛熊证"
            contract.isFuture -> "期货"
            contract.isFund -> "基金"
            else -> ""
        }
    }

    /**
     * Delegates with no extra map.
     */
    @JvmStatic
    fun onTogglePortfolio(page: String?, addPortfolio: Boolean, contract: IBContract?) {
        return onTogglePortfolio(page, addPortfolio, contract, null)
    }

    /**
     * A null contract or empty page drops the event. Extra map entries are put after the fixed
     * keys, so an entry named "symbol" or "type" overwrites them. Entries with an empty key or
     * value are skipped.
     */
    fun onTogglePortfolio(page: String?, addPortfolio: Boolean, contract: IBContract?, map: Map<String, String>?) {
        if (null == contract || TextUtils.isEmpty(page)) return
        try {
            val contractType = getContractTypeString(contract)
            val jsonObj = JSONObject()
            jsonObj.put("symbol", contract.key)
            jsonObj.put("type", contractType)
            jsonObj.put("selfstatus", if (addPortfolio) "添加自选" else "取消自选")
            jsonObj.put("actPage", page)
            if (!CollectionUtil.isEmpty(map)) {
                for ((key, value) in map!!) {
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        jsonObj.put(key, value)
                    }
                }
            }
            KernelService.getAndroidService().track("SelfselectStock", jsonObj)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the ND and FD flags are mapped. Every other account, and null, gives null.
     */
    @JvmStatic
    fun getIbByAccount(account: Account?): String? {
        return when {
            account == null -> null
            account.isIbND -> "ND"
            account.isIbFD -> "FD"
            else -> null
        }
    }

    /**
     * A null holder or a null JSON conversion sends nothing.
     */
    @JvmStatic
    fun onImpression(properties: AppStatsProperties?) {
        if (properties != null) {
            val jsonObject = properties.toJSONProperties()
            if (jsonObject != null) {
                KernelService.getAndroidService().track("impression", jsonObject)
            }
        }
    }

    /**
     * Uses the same "impression" event name as onImpression, just from a different holder type.
     */
    @JvmStatic
    fun onImpressionExposure(properties: ImpressionExposure?) {
        if (properties != null) {
            val jsonObject = properties.toJSONProperties()
            if (jsonObject != null) {
                KernelService.getAndroidService().track("impression", jsonObject)
            }
        }
    }

    /**
     * Passes straight to the Android service, with no JSON built here.
     */
    @JvmStatic
    fun onLoginEvent(platform: String) {
        KernelService.getAndroidService().onLoginEvent(platform)
    }

    /**
     * Same null handling as onImpression, under "contentProduce".
     */
    @JvmStatic
    fun onContentProduce(properties: AppStatsProperties?) {
        if (properties != null) {
            val jsonObject = properties.toJSONProperties()
            if (jsonObject != null) {
                KernelService.getAndroidService().track("contentProduce", jsonObject)
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun onPageView(component: String?, arriveFrom: String? = null, params: Map<String, *>? = null) {
        val propes = PageViewPropes(component, arriveFrom, params)
        propes.setParams(params)
        onPageView(propes)
    }

    /**
     * A null holder or null JSON sends nothing.
     */
    @JvmStatic
    fun onPageView(properties: PageViewPropes?) {
        if (properties != null) {
            val jsonObject = properties.toJSONProperties()
            if (jsonObject != null) {
                KernelService.getAndroidService().track("page_view", jsonObject)
            }
        }
    }

    /**
     * Params are attached first and the type is set to "leave_page", and it is sent through
     * onAction like the other action events.
     */
    @JvmStatic
    fun onLeavePage(page: String?, component: String?, params: Map<String, *>? = null) {
        val propes = ActionPropes(page, component)
        propes.setParams(params)
        propes.setActionType("leave_page")
        onAction(propes)

    }

    /**
     * Each page/component wrapper here builds ActionPropes, attaches params, then calls the
     * matching holder overload, which stamps the action type before onAction sends it.
     */
    @JvmStatic
    fun onActionClick(page: String?, component: String?, params: Map<String, *>? = null) {
        val propes = ActionPropes(page, component)
        propes.setParams(params)
        onActionClick(propes)
    }

    @JvmStatic
    fun onActionDropDownSelection(page: String?, component: String?, params: Map<String, *>? = null) {
        val propes = ActionPropes(page, component)
        propes.setParams(params)
        onActionDropDownSelection(propes)
    }

    @JvmStatic
    fun onActionScreenShot(page: String?, component: String?, params: Map<String, *>? = null) {
        val propes = ActionPropes(page, component)
        propes.setParams(params)
        onActionScreenShot(propes)
    }

    @JvmStatic
    fun onActionPopup(page: String?, component: String?, params: Map<String, *>? = null) {
        val propes = ActionPropes(page, component)
        propes.setParams(params)
        onActionPopup(propes)
    }

    @JvmStatic
    fun onActionLongPress(page: String?, component: String?, params: Map<String, *>? = null) {
        val propes = ActionPropes(page, component)
        propes.setParams(params)
        onActionLongPress(propes)
    }

    @JvmStatic
    fun onActionInput(page: String?, component: String?, params: Map<String, *>? = null) {
        val propes = ActionPropes(page, component)
        propes.setParams(params)
        onActionInput(propes)
    }

    @JvmStatic
    fun onActionSwitch(page: String?, component: String?, params: Map<String, *>? = null) {
        val propes = ActionPropes(page, component)
        propes.setParams(params)
        onActionSwitch(propes)
    }

    @JvmStatic
    fun onActionSlide(page: String?, component: String?, params: Map<String, *>? = null) {
        val propes = ActionPropes(page, component)
        propes.setParams(params)
        onActionSlide(propes)
    }

    /**
     * The safe call skips a null holder, and onAction then returns without tracking. The type
     * overwrites any type already set on the holder.
     */
    @JvmStatic
    fun onActionClick(properties: ActionPropes?) {
        properties?.setActionType("click")
        onAction(properties)
    }

    @JvmStatic
    fun onActionDropDownSelection(properties: ActionPropes?) {
        properties?.setActionType("dropdown_selection")
        onAction(properties)
    }

    @JvmStatic
    fun onActionScreenShot(properties: ActionPropes?) {
        properties?.setActionType("screenshot")
        onAction(properties)
    }

    @JvmStatic
    fun onActionLongPress(properties: ActionPropes?) {
        properties?.setActionType("long_press")
        onAction(properties)
    }

    @JvmStatic
    fun onActionInput(properties: ActionPropes?) {
        properties?.setActionType("input")
        onAction(properties)
    }

    @JvmStatic
    fun onActionSwitch(properties: ActionPropes?) {
        properties?.setActionType("switch")
        onAction(properties)
    }

    @JvmStatic
    fun onActionSlide(properties: ActionPropes?) {
        properties?.setActionType("slide")
        onAction(properties)
    }

    @JvmStatic
    fun onActionPopup(properties: ActionPropes?) {
        properties?.setActionType("pop_up")
        onAction(properties)
    }

    @JvmStatic
    fun onActionDropdownSelection(properties: ActionPropes?) {
        properties?.setActionType("dropdown_selection")
        onAction(properties)
    }

    @JvmStatic
    fun onActionContentEdit(properties: ActionPropes?) {
        properties?.setActionType("content_edit")
        onAction(properties)
    }

    /**
     * Every action-type overload ends here. A null holder is dropped, and otherwise the converted
     * JSON is tracked as "action".
     */
    @JvmStatic
    fun onAction(properties: ActionPropes?) {
        if (properties == null) {
            return
        }
        KernelService.getAndroidService().track("action", properties.toJSONProperties())
    }

    /**
     * The page is fixed when the listener is attached, wrapped in a lambda that always returns it.
     */
    @JvmStatic
    fun trackActionClick(view: View, page: String?, component: String?, params: Map<String, *>? = null) {
        return trackActionClick(view, { page }, component, params)
    }

    /**
     * The page is looked up again on every touch from the view's context, so it reflects the
     * activity at that moment.
     */
    @JvmStatic
    fun trackPageActionClick(view: View, component: String?, params: Map<String, *>? = null) {
        return trackActionClick(view, { getCurrentPage(view.context) }, component, params)
    }

    /**
     * Walks the ContextWrapper chain through baseContext, unwrapping each step, and stops at the
     * first Activity. The walk also ends when a context is not a wrapper or has no base. It then
     * falls back to AndroidUtil.getCurrentActivity and returns null only if both fail.
     */
    @JvmStatic
    fun getCurrentPage(context: Context): String? {
        var current = context.unwrapTigerContext()
        var activity: Activity? = null
        while (current != null) {
            if (current is Activity) {
                activity = current
                break
            }
            val wrapper = current as? ContextWrapper
            val base = wrapper?.baseContext ?: break
            current = base.unwrapTigerContext()
        }
        if (activity == null) {
            activity = AndroidUtil.getCurrentActivity()
            if (activity == null) {
                return null
            }
        }

        return TrackPageUtils.getPagePosition(activity)
    }

    /**
     * Reports on ACTION_UP only, so one tap sends one click. The listener returns false so the
     * touch is not marked as consumed.
     */
    @JvmStatic
    fun trackActionClick(view: View, getPage: () -> String?, component: String?, params: Map<String, *>? = null) {
        view.addOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                onActionClick(getPage(), component, params)
            }
            false
        }
    }

    /**
     * Constant page, captured in a lambda.
     */
    @JvmStatic
    fun trackActionInput(view: EditText, page: String?, component: String?, params: Map<String, *>? = null) {
        trackActionInput(view, { page }, component, params)
    }

    /**
     * Resolves the Activity once, at attach time, with the same walk as getCurrentPage but without
     * the global fallback. If no Activity is found, no watcher is attached. The page position
     * itself is computed when input happens.
     */
    @JvmStatic
    fun trackPageActionInput(view: EditText, component: String?, params: Map<String, *>? = null) {
        val context = view.context
        var current: Context? = context.unwrapTigerContext()
        var activity: Activity? = null
        while (current != null) {
            if (current is Activity) {
                activity = current
                break
            }
            val wrapper = current as? ContextWrapper
            val base = wrapper?.baseContext ?: break
            current = base.unwrapTigerContext()
        }
        if (activity == null) {
            return
        }
        trackActionInput(view, { TrackPageUtils.getPagePosition(activity) }, component, params)
    }

    /**
     * The hasFocus check keeps text changes made while the field is unfocused, such as
     * programmatic fills, from counting as input.
     */
    fun trackActionInput(view: EditText, getPage: () -> String?, component: String?, params: Map<String, *>? = null) {
        view.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (view.hasFocus()) {
                    onActionInput(getPage(), component, params)
                    // Only the first input is tracked
                    view.post {
                        view.removeTextChangedListener(this)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    /**
     * Actions onDataStats turns into labels. Each constant has its own label there, and a null
     * action drops the "action" key.
     */
    enum class MaterialAction {
        SHOW, CLICK, CLOSE
    }
}
