/*
 * Returns the RebateStatus whose name matches exactly, case-sensitive, and DEFAULT for null or
 * unmatched names.
 */
package com.quaroza.kernel.data

fun getRebateStatusByName(name: String?): RebateStatus {
    for (s in RebateStatus.values()) {
        if (s.name == name) {
            return s
        }
    }
    return RebateStatus.DEFAULT
}
