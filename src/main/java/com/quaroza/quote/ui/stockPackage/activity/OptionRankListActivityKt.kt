/*
 * Page-type values for the "package_type" extra, deciding which ranking tabs appear.
 */
@file:JvmName("OptionRankListActivityKt")

package com.quaroza.quote.ui.stockPackage.activity

const val HOT_AND_UNUSUAL = 1
const val HOT_AND_UNUSUAL_CHOOSE_UNUSUAL = 4
const val HOT_ONLY = 2
const val UNUSUAL_ONLY = 3
