/*
 * Sends analytics events about securities contracts to the kernel's Android service and to
 * TrackUtils, adding the contract's symbol key and a market or kind label to each payload.
 * Detail-page timing pairs onStockDetailStart with onStockDetailEnd or onStockDetail, and both
 * ends must pick the same timer name from hasBKDetail. The end path looks up the hosting Activity
 * from a Context to attach source-page data. The click, slide, exposure and page-view helpers all
 * pass the contract through universalParams, which writes into the caller's params map before
 * handing it on.
 */
package com.quaroza.kernel.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View

import base.stock.tools.unwrapTigerContext

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract

import org.json.JSONObject

object ContractTrackUtils {
    /**
     * stockDetail or BKDetail page start
     * @param contract 某股的详情
     */
    @JvmStatic
    fun onStockDetailStart(contract: IBContract) {
        // The timer name chosen here must match the one used at the end: a contract with
        // hasBKDetail() true is timed as packageDetail on both sides, and any other contract as
        // stockDetail.
        if (contract.hasBKDetail()) {
            KernelService.getAndroidService().trackTimerStart("packageDetail")
        } else {
            KernelService.getAndroidService().trackTimerStart("stockDetail")
        }
    }

    /**
     * stockDetail or BKDetail page end
     * @param contract 某股的详情
     */
    @JvmStatic
    fun onStockDetailEnd(context: Context?, contract: IBContract?) {
        // A null contract ends no timer and sends no event.
        if (contract == null) {
            return
        }
        // Any exception while building props, including a JSON parse failure inside
        // getArriveFromUuid, is printed, and no timer end is sent.
        try {
            val symbolType = getSymbolType(contract)
            val props = JSONObject()
            props.put("symbol", contract.key)
            props.put("type", symbolType)
            var activity: Activity? = null
            if (context != null) {
                // Walks the wrapper chain, unwrapping each step through unwrapTigerContext. It
                // stops at the first Activity, and gives up when a context is not a ContextWrapper
                // or has no base context, which leaves activity null.
                var curContext: Context? = context.unwrapTigerContext()
                while (curContext != null) {
                    if (Activity::class.java.isAssignableFrom(curContext.javaClass)) {
                        activity = curContext as Activity
                        break
                    } else if (curContext is ContextWrapper && curContext.baseContext != null) {
                        curContext = curContext.baseContext.unwrapTigerContext()
                    } else {
                        break
                    }
                }
            }
            // arriveFrom is added only when an Activity was found, so a non-Activity context
            // yields props with just symbol and type.
            if (activity != null) {
                props.put("arriveFrom", TrackPageUtils.getSourcePagePosition(activity))
            }
            if (contract.hasBKDetail()) {
                KernelService.getAndroidService().trackTimerEnd(context, "packageDetail", props)
            } else {
                // Only stock-detail timers carry arriveFromUuid, and it is skipped when null or
                // empty.
                val arriveFromUuid = ContractTrackUtils.getArriveFromUuid(context)
                if (!arriveFromUuid.isNullOrEmpty()) {
                    props.put("arriveFromUuid", arriveFromUuid)
                }
                KernelService.getAndroidService().trackTimerEnd(context, "stockDetail", props)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * stockDetail page
     * @param contract 某股的详情
     */
    fun onStockDetail(context: Context?, contract: IBContract?, arriveFrom: String?) {
        if (contract == null) {
            return
        }
        try {
            val symbolType = getSymbolType(contract)
            val params = JSONObject()
            params.put("symbol", contract.key)
            params.put("type", symbolType)
            // Unlike onStockDetailEnd, the caller supplies arriveFrom directly, with no Activity
            // lookup and no arriveFromUuid. A null arriveFrom is simply omitted.
            if (arriveFrom != null) {
                params.put("arriveFrom", arriveFrom)
            }
            if (contract.hasBKDetail()) {
                KernelService.getAndroidService().trackTimerEnd(context, "packageDetail", params)
            } else {
                KernelService.getAndroidService().trackTimerEnd(context, "stockDetail", params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Finds the Activity the same way onStockDetailEnd does, then reads arriveFromUuid from the
     * JSON returned by getSourcePageExtra. optString yields an empty string when the key is
     * absent, so null comes back only when there is no context or no Activity.
     */
    private fun getArriveFromUuid(context: Context?): String? {
        if (context == null) {
            return null
        }
        var curContext: Context? = context.unwrapTigerContext()
        var activity: Activity? = null
        while (curContext != null) {
            if (Activity::class.java.isAssignableFrom(curContext.javaClass)) {
                activity = curContext as Activity
                break
            } else if (curContext is ContextWrapper && curContext.baseContext != null) {
                curContext = curContext.baseContext.unwrapTigerContext()
            } else {
                break
            }
        }
        if (activity == null) {
            return null
        }
        val jsStr = TrackPageUtils.getSourcePageExtra(activity)
        val json = JSONObject(jsStr)
        return json.optString("arriveFromUuid")
    }

    /**
     * The fixed component and contract are wrapped in lambdas, and position is fixed at -1, so
     * show_position is never written.
     */
    @JvmStatic
    fun addExposureTarget(
        view: View?,
        page: String?,
        component: String?,
        contract: IBContract?,
        params: MutableMap<String, Any> = mutableMapOf()
    ) {
        return addExposureTarget(view, page, { component }, { contract }, { -1 }, params)
    }

    /**
     * Same as above, but the component name is computed when the exposure fires.
     */
    @JvmStatic
    fun addExposureTarget(
        view: View?,
        page: String?,
        component: () -> String,
        contract: IBContract?,
        params: MutableMap<String, Any> = mutableMapOf()
    ) {
        return addExposureTarget(view, page, component, { contract }, { -1 }, params)
    }

    @JvmStatic
    fun addExposureTarget(
        view: View?,
        page: String?,
        component: () -> String?,
        contract: () -> IBContract?,
        position: () -> Int,
        params: MutableMap<String, Any> = mutableMapOf()
    ) {
        // The block is handed to the service and builds the impression metadata when invoked, so
        // component, contract and position are read at that time rather than at registration.
        // Every invocation writes into the same params map, so keys from earlier runs remain.
        KernelService.getAndroidService().addExposureTarget(view) {
            val ipos = position.invoke()
            // Negative positions, such as the -1 from the shorter overloads, leave show_position
            // out, while 0 and above are recorded.
            if (ipos >= 0) {
                params["show_position"] = ipos
            }
            val exposure = ImpressionExposure(page, component.invoke(), params)
            universalParams(contract.invoke(), params)
            TrackMetadata("impression", exposure)
        }
    }

    /**
     * @params page               页面模块
     * @params component          组件名称
     * @params params             参数
     */
    @JvmStatic
    fun onActionClick(
        page: String?,
        component: String?,
        contract: IBContract?,
        params: MutableMap<String, Any> = mutableMapOf()
    ) {
        // The caller's map is mutated in place, so symbol_name and symbol_type stay in it after
        // the call.
        universalParams(contract, params)
        TrackUtils.onActionClick(page, component, params)
    }

    /**
     * @params page               页面模块
     * @params component          组件名称
     * @params params             参数
     */
    @JvmStatic
    fun onActionDropDownSelection(
        page: String?,
        component: String?,
        contract: IBContract?,
        params: MutableMap<String, Any> = mutableMapOf()
    ) {
        universalParams(contract, params)
        TrackUtils.onActionDropDownSelection(page, component, params)
    }

    /**
     * @params page               页面模块
     * @params component          组件名称
     * @params params             参数
     */
    @JvmStatic
    fun onImpressionExposure(
        page: String?,
        component: String?,
        contract: IBContract?,
        params: MutableMap<String, Any> = mutableMapOf()
    ) {
        universalParams(contract, params)
        TrackUtils.onImpressionExposure(ImpressionExposure(page, component, params))
    }

    /**
     * @params page               页面模块
     * @params component          组件名称
     * @params params             参数
     */
    @JvmStatic
    fun onActionScreenShot(
        page: String?,
        component: String?,
        contract: IBContract?,
        params: MutableMap<String, Any> = mutableMapOf()
    ) {
        universalParams(contract, params)
        TrackUtils.onActionScreenShot(page, component, params)
    }

    /**
     * @params page               页面模块
     * @params component          组件名称
     * @params params             参数
     */
    @JvmStatic
    fun onActionSlide(
        page: String?,
        component: String?,
        contract: IBContract?,
        params: MutableMap<String, Any> = mutableMapOf()
    ) {
        universalParams(contract, params)
        TrackUtils.onActionSlide(page, component, params)
    }

    /**
     * @params page               页面模块
     * @params component          组件名称
     * @params params             参数
     */
    @JvmStatic
    fun onActionLongPress(
        page: String?,
        component: String?,
        contract: IBContract?,
        params: MutableMap<String, Any> = mutableMapOf()
    ) {
        // props is created first, but setParams runs after universalParams, so the contract fields
        // are in the map it receives.
        val props = ActionPropes(page, component)
        universalParams(contract, params)
        props.setParams(params)
        TrackUtils.onActionLongPress(props)
    }

    /**
     * @params page               页面模块
     * @params component          组件名称
     * @params params             参数
     */
    @JvmStatic
    fun onActionDropdownSelection(
        page: String?,
        component: String?,
        contract: IBContract?,
        params: MutableMap<String, Any> = mutableMapOf()
    ) {
        val props = ActionPropes(page, component)
        universalParams(contract, params)
        props.setParams(params)
        TrackUtils.onActionDropdownSelection(props)
    }

    /**
     * @params component          组件名称
     * @params arriveFrom         来源页面
     * @params params             参数
     */
    @JvmStatic
    fun onPageView(
        component: String?,
        arriveFrom: String?,
        contract: IBContract?,
        params: MutableMap<String, Any> = mutableMapOf()
    ) {
        // Uses the same ordering as the long-press helper, with arriveFrom carried by the
        // page-view props rather than by the params map.
        val props = PageViewPropes(component, arriveFrom)
        universalParams(contract, params)
        props.setParams(params)
        TrackUtils.onPageView(props)
    }

    @JvmStatic
    private fun universalParams(contract: IBContract?, params: MutableMap<String, Any>) {
        // A null contract adds nothing. Otherwise it sets symbol_name to the contract key and
        // symbol_type to the getSymbolType label, overwriting any values the caller put under
        // those keys.
        if (contract != null) {
            params["symbol_name"] = contract.key
            params["symbol_type"] = getSymbolType(contract)
        }
    }

    /**
     * Checks flags in a fixed order, and the first match wins. A stock is labelled by its market,
     * with an empty label for a market outside the six listed. A US option gets the US option
     * label, and every other option gets the HK one. A contract flagged as both bond yield and
     * bond gets the bond-yield label, because that check comes first. Null or unmatched contracts
     * give an empty string.
     */
    @JvmStatic
    private fun getSymbolType(contract: IBContract?): String {
        if (contract == null) {
            return ""
        }
        return if (contract.isStock) {
            when {
                contract.isUs -> "美股"
                contract.isCn -> "A股"
                contract.isHk -> "港股"
                contract.isUk -> "伦敦"
                contract.isSi -> "新加坡"
                contract.isAu -> "澳洲"
                else -> ""
            }
        } else if (contract.isOption) {
            if (contract.isUs) "美股期权" else "港股期权"
        } else if (contract.isMLEG) {
            "MLEG"
        } else if (contract.isWAR) {
            "窝轮"
        } else if (contract.isIOPT) {
            "牛熊证"
        } else if (contract.isFuture) {
            "期货"
        } else if (contract.isBondYield) {
            "国债收益率"
        } else if (contract.isBond) {
            "债券"
        } else if (contract.isForex) {
            "汇率"
        } else if (contract.hasBKDetail()) {
            // The sector label ends with a hyphen followed by the region's toString().
            String.format("板块/概念-%s", contract.region.toString())
        } else if (contract.isDigiccy) {
            "数字货币"
        } else {
            ""
        }
    }
}
