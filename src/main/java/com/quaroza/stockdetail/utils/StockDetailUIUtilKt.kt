/*
 * isDigiccy contracts never count as pro; all others, and null, follow BaseUIPrefs.isProVersion().
 */
package com.quaroza.stockdetail.utils

import com.quaroza.kernel.data.IBContract
import com.quaroza.stock.BaseUIPrefs

fun IBContract?.isProVersion(): Boolean {
    return if (this == null) {
        BaseUIPrefs.isProVersion()
    } else {
        if (this.isDigiccy) {
            false
        } else BaseUIPrefs.isProVersion()
    }
}
