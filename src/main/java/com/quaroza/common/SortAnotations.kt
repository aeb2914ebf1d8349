/*
 * String keys naming the short-data sort fields, plus the two sort direction values.
 */
package com.quaroza.common

const val SORT_AMOUNT = "shortAmount"
const val SORT_AVG_PRICE = "shortAvgPrice"
const val SORT_ERCENT = "shortPercent"
const val SORT_VOLUME = "shortVolume"
const val SORT_DIR_ASC = "asc"
const val SORT_DIR_DESC = "desc"
