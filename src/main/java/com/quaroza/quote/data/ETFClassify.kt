package com.quaroza.quote.data

import android.util.SparseArray

/**
 * The ETF categories: second-level names, and for each of them (by index) its third-level names.
 */
class ETFClassify {
    var secondLevelNameList: Array<String> = emptyArray()
    var thirdLevelNameArray: SparseArray<List<String>> = SparseArray()
}
