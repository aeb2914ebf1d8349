/*
 * Suspends until the materials of the FCNAds stream popup group have loaded, then wraps them in a
 * banner state that callers read from success and data.
 */
package com.quaroza.material.viewmodel

import com.quaroza.kernel.data.StreamPopupMaterial
import com.quaroza.kernel.retrofit.ResponseUtils
import com.quaroza.kernel.retrofit.await
import com.quaroza.material.data.StreamPopupGroup
import com.quaroza.material.model.StreamPopupMaterialModel

class MaterialRepo {

    suspend fun getFCNBannerData(): FCNBannerDataState {
        val list = StreamPopupMaterialModel.loadMaterialsByGroup(StreamPopupGroup.FCNAds).await()
        // An empty load still returns success true, with an empty list as data.
        if (list.isNotEmpty()) {
            return FCNBannerDataState(true, list)
        }
        return FCNBannerDataState(true, emptyList())
    }

    data class FCNBannerDataState(val success: Boolean, val data: List<StreamPopupMaterial>) :
        ResponseUtils()
}
