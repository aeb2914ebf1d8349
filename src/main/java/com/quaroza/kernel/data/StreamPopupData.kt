/*
 * Holds the parsed popup groups and works out the local key for each group.
 */
package com.quaroza.kernel.data

import com.google.gson.annotations.JsonAdapter

import kotlin.jvm.JvmStatic

/**
 * The key every StreamPopupItem starts with until onUpdate replaces it.
 */
val emptyLocalGroupKey = StreamPopupLocalGroupKey("","")

class StreamPopupData {
    @JsonAdapter(StreamPopupUpdatableDeserializer::class)
    var groupTypeList:List<StreamPopupItem> = listOf()


    companion object {
        @JvmStatic
        fun getLocalGroupKey(groupType: String, accountType: String): StreamPopupLocalGroupKey =
            when (groupType) {
                "SGipoAds",
                "USipoAds",
                "tradePositionAds",
                "HKipoAds" -> StreamPopupLocalGroupKey(groupType+accountType,groupType)
            else -> StreamPopupLocalGroupKey(groupType,groupType)
        }
    }
}
