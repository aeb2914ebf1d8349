/*
 * Declares the list-row and pinned-row view type ids as public constants.
 */
@file:JvmName("OptionRankingAdapterKt")

package com.quaroza.option.ui

const val LIST_ITEM = 0
const val PINNED = 2
