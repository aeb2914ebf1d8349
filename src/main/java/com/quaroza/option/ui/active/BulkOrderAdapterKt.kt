/*
 * View-type codes that both adapters return and that BulkOrderHolder reads to choose line margins.
 */
@file:JvmName("BulkOrderAdapterKt")

package com.quaroza.option.ui.active

internal const val TYPE_GROUP = 0
internal const val TYPE_FIRST_ITEM = 1
internal const val TYPE_NORMAL_ITEM = 2
internal const val TYPE_LAST_ITEM = 3
internal const val TYPE_FIRST_AND_LAST_ITEM = 4
