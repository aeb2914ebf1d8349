package com.quaroza.material.model

import com.quaroza.kernel.data.StreamPopupData
import com.quaroza.kernel.data.StreamPopupItem
import com.quaroza.kernel.data.StreamPopupLocalGroupKey
import com.quaroza.kernel.data.StreamPopupMaterial
import com.quaroza.kernel.data.StreamPopupRequest
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.material.data.MaterialCache
import com.quaroza.material.data.StreamData

/**
 * Keeps the popup groups the server sent (in a [MaterialCache], per user) and the record of what
 * was shown, so pages can show popups without asking again and each material is shown only as
 * often as its settings allow.
 */
object MaterialCacheModel {

    private val cache = MaterialCache()

    fun onLoadPopupMaterialComplete(data: StreamData<StreamPopupData>, request: StreamPopupRequest) {
        if (!data.success) return
        synchronized(cache) {
            data.data?.groupTypeList?.forEach { cache.putIfNoDiscovery(it) }
        }
    }

    /** The cached groups of the request that have not expired. */
    fun getCacheList(request: StreamPopupRequest): List<StreamPopupItem> = synchronized(cache) {
        request.groupTypeList.orEmpty().mapNotNull { group ->
            cache.get(request.uuid, StreamPopupData.getLocalGroupKey(group, request.accountType ?: ""))
        }
    }

    fun getMaterialsFromCache(request: StreamPopupRequest): StreamData<StreamPopupData> =
        StreamData<StreamPopupData>().also {
            it.success = true
            it.data = StreamPopupData().apply { groupTypeList = getCacheList(request) }
        }

    /** The materials of the group that may still be shown; sequence groups follow the show record. */
    fun getMaterials(item: StreamPopupItem): List<StreamPopupMaterial> =
        if (item.popupSettings.isSequence) MaterialCache.updateSequenceMaterialList(item, item.materialList)
        else item.materialList

    /**
     * Records that the material was shown. True when it is used up, so the server need not send it
     * again.
     */
    fun markMaterial(material: StreamPopupMaterial): Boolean {
        val groupKey = material.localGroupKey
        MaterialCache.markPopupGroup(groupKey)
        synchronized(cache) { cache.markDialogGroup(groupKey) }
        return MaterialCache.recordShowTimes(groupKey, material.materialInfo.materialId, material.displayType, material.limitTimes())
    }

    fun deleteMaterial(materialId: String, localGroupKey: StreamPopupLocalGroupKey) {
        synchronized(cache) { cache.deleteDialogCache(AccountKernelModel.getUuid(), materialId, localGroupKey) }
    }
}
