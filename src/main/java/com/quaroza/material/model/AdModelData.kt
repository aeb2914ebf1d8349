/*
 * Holds a prepared startup image path together with its request and its material, if any, and
 * turns the screen's show and tap events into side effects. A show marks the material, records a
 * SHOW stat and sends a show log. A tap opens the material's link, records a CLICK stat and sends
 * a click log. When the material is null, each of these does nothing.
 */
package com.quaroza.material.model

import android.app.Activity
import android.text.TextUtils
import base.stock.tools.network.HttpConnect
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.StreamPopupMaterial
import com.quaroza.kernel.data.StreamPopupMaterialInfo
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.api.AdApi
import com.quaroza.material.data.AdvertisementRequest
import com.quaroza.material.data.StreamPopupMaterialType

class AdModelData(val bitmapPath: String, val request: AdvertisementRequest, val material: StreamPopupMaterial?) {

    /**
     * True only when the material's type equals the AdsStartUp type value.
     */
    val isAdsMaterial: Boolean
        get() {
            val materialType = material?.materialInfo?.materialType
            return materialType == StreamPopupMaterialType.AdsStartUp.materialType
        }

    /**
     * Call this once the image is displayed. Calling it again repeats the marking, the stat and
     * the show request.
     */
    fun markStartupMaterial() {
        if (material != null) {
            StreamPopupMaterialModel.markMaterial(material)
            TrackUtils.onDataStats(material, TrackUtils.MaterialAction.SHOW, AdModel.STAT_MATERIAL_STARTUP)
            performAdShowLog(material.materialInfo.materialId)
        }
    }

    fun performClick(activity: Activity) {
        if (material != null) {
            performCmsClick(activity, material)
        }
    }

    private fun performCmsClick(activity: Activity, material: StreamPopupMaterial?) {
        if (material != null) {
            val materialInfo = material.materialInfo
            // A material without a jumpUrl ignores taps entirely: there is no navigation, no CLICK
            // stat and no click log.
            if (materialInfo != null && !TextUtils.isEmpty(materialInfo.jumpUrl)) {
                val actionId = KernelService.androidService.actionId
                StreamPopupMaterialModel.navigateMaterialLink(activity, materialInfo.jumpUrl, materialInfo.materialId, "Open")
                TrackUtils.onDataStats(material, TrackUtils.MaterialAction.CLICK, AdModel.STAT_MATERIAL_STARTUP)
                performCmsClickLog(materialInfo)
            }
        }
    }

    private fun performAdShowLog(adID: String?) {
        // Only the show log is suppressed under isTradeUp. The click log has no such check.
        if (KernelService.androidService.isTradeUp) {
            return
        }

        val map = AdApi.makeAdLogParam(adID)
        // The response is ignored, so a failed log request goes unnoticed and is not retried.
        HttpConnect.getInstance().getString(AdApi.API_FLASH_AD_SHOW, map) { _, _, _ -> }
    }

    private fun performCmsClickLog(cmsMaterialInfo: StreamPopupMaterialInfo) {
        val map = AdApi.makeAdLogParam(cmsMaterialInfo.materialId)
        HttpConnect.getInstance().getString(AdApi.API_FLASH_AD_CLICK, map) { _, _, _ -> }
    }
}
