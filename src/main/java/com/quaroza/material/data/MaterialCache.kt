/*
 * Keeps popup group items in memory, keyed by local group key, for one uuid, app language and
 * skin. get clears the whole map and returns null as soon as any of those three differs from what
 * it last recorded, and it drops a single entry once that entry's lifetime has passed.
 * putIfNoDiscovery and markDialogGroup write entries, and deleteDialogCache edits them through
 * get. The companion works on records persisted in MaterialPrefs instead: it counts group and
 * material shows and chooses which fresh materials may still be shown.
 */
package com.quaroza.material.data

import base.stock.data.config.SkinConfigs
import base.stock.tools.LanguageUtil

import com.quaroza.kernel.data.PopupGroupSettings
import com.quaroza.kernel.data.StreamPopupDisplayType
import com.quaroza.kernel.data.StreamPopupItem
import com.quaroza.kernel.data.StreamPopupLocalGroupKey
import com.quaroza.kernel.data.StreamPopupMaterial
import com.quaroza.kernel.data.StreamPopupMaterialRecord
import com.quaroza.kernel.dev.DebugPrint
import com.quaroza.kernel.dev.DebugPrintTag
import com.quaroza.material.MaterialPrefs

/**
 * 弹窗分组的内存缓存，用户、语言或皮肤变化时清空
 */
class MaterialCache {

    /**
     * These describe the context the map was filled for, and get overwrites them whenever the
     * current context differs.
     */
    var uuid: String? = null
    var language: String? = null


    private val expiredCacheMap = HashMap<String, MaterialCacheItem>()
    /**
     * Unlike uuid and language, which start null, skin starts at the current skin.
     */
    var skin: Int = SkinConfigs.current()

    /**
     * onUpdate runs on every item, including a BannerDiscovery item that is then left out of the
     * map. Any other item replaces the entry under its key and gets a fresh lifetime.
     */
    fun putIfNoDiscovery(item: StreamPopupItem) {
        item.onUpdate()
        if (item.groupType == StreamPopupGroup.BannerDiscovery.group) {
            return
        }
        expiredCacheMap[item.localGroupKey.key] = MaterialCacheItem(item)
    }

    /**
     * This acts only on a DialogStartUp group that already has an entry. It reads the map
     * directly, so an expired entry still counts. The entry is rebuilt with the old settings, or
     * the defaults when they are null, keeps only its DialogCompliance materials, and is stored
     * with a new lifetime.
     */
    fun markDialogGroup(groupKey: StreamPopupLocalGroupKey) {
        if (groupKey.groupType != StreamPopupGroup.DialogStartUp.group ||
            expiredCacheMap.containsKey(groupKey.key).not()
        ) {
            return
        }
        val item = StreamPopupItem()
        item.groupType = groupKey.groupType
        item.popupSettings = expiredCacheMap[groupKey.key]?.item?.popupSettings ?: PopupGroupSettings.DEFAULT
        item.materialList =
            expiredCacheMap[groupKey.key]?.item?.materialList?.filter { material ->
                material.materialInfo.materialType == StreamPopupMaterialType.DialogCompliance.materialType
            } ?: emptyList()
        item.onUpdate()
        expiredCacheMap[groupKey.key] = MaterialCacheItem(item)
    }


    /**
     * 通过materialId筛选并返回对应的location
     */
    fun getLocationByMaterialId(materialId: String): String {
        // This scans the entries directly, so expired entries and entries from a stale context
        // still match. When several groups hold the id, HashMap iteration order decides which one
        // wins. An unknown id or a null location gives an empty string.
        val item = expiredCacheMap.values.firstOrNull {
            it.item.materialList.any { material ->
                material.materialInfo.materialId == materialId
            }
        }
        return item?.item?.popupSettings?.location ?: ""
    }


    fun deleteDialogCache(uuid: String?, materialId: String, groupKey: StreamPopupLocalGroupKey) {
        // The lookup goes through get, so after a context change or expiry nothing is removed.
        val item = get(uuid, groupKey)
        val materialList = item?.materialList
        if (item == null || materialList.isNullOrEmpty()) return
        materialList.find { it.materialInfo.materialId == materialId } ?: return
        val filterList = materialList.filter { it.materialInfo.materialId != materialId }
        // The list is replaced on the cached item itself, so later calls to get no longer see the
        // material, and the entry keeps its current lifetime.
        item.materialList = filterList
    }


    fun get(uuid: String?, groupKey: StreamPopupLocalGroupKey): StreamPopupItem? {
        val currentLanguage = LanguageUtil.getAppLanguage()
        val currentSkin = SkinConfigs.current()
        // Any mismatch clears every group, records the new context and reports a miss. The first
        // call after a change therefore never returns data, even for a key that was just put.
        if (uuid != this.uuid || language != currentLanguage || currentSkin != skin) {
            //cache dirty
            expiredCacheMap.clear()
            this.uuid = uuid
            language = currentLanguage
            skin = currentSkin
            return null
        }
        val cacheItem = expiredCacheMap[groupKey.key] ?: return null
        // Expired entries are removed only here, when they are looked up.
        if (cacheItem.isExpired) {
            expiredCacheMap.remove(groupKey.key)
            return null
        }
        return cacheItem.item
    }

    companion object {
        /**
         * An existing record gets a new timestamp and, for Limited display, one more show. A
         * missing record is created with one show. The function returns true for Once, and for
         * Limited once shows reach limitTimes; for example, limit 3 with 2 stored shows becomes 3
         * and returns true. Any other display type returns false.
         */
        fun recordShowTimes(
            groupKey: StreamPopupLocalGroupKey,
            materialId: String,
            displayType: StreamPopupDisplayType,
            limitTimes: Int
        ): Boolean {
            val recordList = MaterialPrefs.getPopupMaterialList(groupKey).toMutableList()
            val record = recordList.find { it.materialId == materialId }
                ?.apply {
                    if (displayType == StreamPopupDisplayType.Limited) {
                        this.showTimes += 1
                    }
                    this.timeStamp = System.currentTimeMillis()
                    // Removing the record before adding it again at 113 moves it to the end of the
                    // stored list.
                    recordList.remove(this)
                } ?: StreamPopupMaterialRecord(materialId, 1, System.currentTimeMillis())
            recordList.add(record)
            MaterialPrefs.setPopupMaterialList(groupKey, recordList)
            DebugPrint.log(DebugPrintTag.CmsDialog) { "mark sequence group:${groupKey.key}, Material:$materialId, times:${record.showTimes}" }

            return displayType == StreamPopupDisplayType.Once ||
                    (displayType == StreamPopupDisplayType.Limited && record.showTimes >= limitTimes)
        }

        fun markPopupGroup(groupKey: StreamPopupLocalGroupKey): Int {
            return MaterialPrefs.markPopupGroup(groupKey)
        }

        fun getPopupGroupTimes(groupKey: StreamPopupLocalGroupKey): Int {
            return MaterialPrefs.getPopupGroupTimes(groupKey)
        }

        fun updateSequenceMaterialList(
            groupItem: StreamPopupItem,
            materials: List<StreamPopupMaterial>
        ): List<StreamPopupMaterial> {
            val groupKey = groupItem.localGroupKey
            val groupLimit = groupItem.popupSettings.everyDayTimes
            val groupTimes = getPopupGroupTimes(groupKey)
            // A zero everyDayTimes disables the group limit. Otherwise, a limit of 2 with 2
            // recorded group shows returns nothing.
            if (groupLimit != 0 && groupTimes >= groupLimit) {
                return emptyList()
            }

            //本地数据
            val cachedList = MaterialPrefs.getPopupMaterialList(groupKey)
            val cachedMap = cachedList.associateBy { it.materialId }

            //新数据
            val freshMap = materials.associateBy { it.materialInfo.materialId }
            // Materials without a stored record are always candidates, whatever their display
            // type.
            val toAdds = materials.filter { cachedMap.containsKey(it.materialInfo.materialId).not() }

            // A stored record passes by display type: Once never again, EveryDay only if not shown
            // today, EveryShow always, and any other type while showTimes is below maxTimes (2
            // shows with maxTimes 3 passes). Passing records map back to the fresh material
            // objects.
            val toUpdates = cachedList.filter { freshMap.containsKey(it.materialId) }
                .filter { record ->
                    when (freshMap[record.materialId]!!.materialSettings.displaySettings.displayType) {
                        StreamPopupDisplayType.Once -> false
                        StreamPopupDisplayType.EveryDay -> record.isTodayShown().not()
                        StreamPopupDisplayType.EveryShow -> true
                        else -> record.showTimes < freshMap[record.materialId]!!.materialSettings.displaySettings.maxTimes
                    }
                }.mapNotNull { record ->
                    freshMap[record.materialId]
                }

            // Records of materials that are no longer sent are pruned, and the list is written
            // back only when something was dropped.
            val cachedValidList = cachedList.filter { freshMap.containsKey(it.materialId) }
            if (cachedList.size != cachedValidList.size) {
                MaterialPrefs.setPopupMaterialList(groupKey, cachedValidList)
            }

            // New materials come first, followed by repeats in stored-record order.
            val toSequences = listOf(toAdds, toUpdates).flatten()
            DebugPrint.log(DebugPrintTag.CmsDialog) {
                val json = DebugPrint.toJson(toSequences.map {
                    val cachedRecord = cachedMap.get(it.materialInfo.materialId)
                    "materialId:${it.materialInfo.materialId} times:${cachedRecord?.showTimes ?: 0} displayType:${it.displayType.display} maxTimes:${it.materialSettings.displaySettings.maxTimes}"
                })
                "prepare sequence Material group:${groupKey.key} material:$json"
            }
            return toSequences
        }
    }
}
