/*
 * Immutable holder for one deep-link record; times stay raw strings, and the data class supplies
 * equality, hashing and copy.
 */
package com.quaroza.material.data

data class Data(
    val advertisingId: Long,
    val advertisingRemark: String,
    val createTime: String,
    val creator: String,
    val deeplink: String,
    val deeplinkPageName: String,
    val id: Long,
    val nationRegion: String,
    val platform: String,
    val type: String,
    val updateTime: String,
    val updater: String
)
