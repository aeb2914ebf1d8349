/*
 * Any status but "SUCCESS" (any case), null included, needs an update.
 */
package com.quaroza.kernel.data.user

class CustomerCkaStatus {
    val status: String? = null

    fun needUpdateCka(): Boolean {
        return !"SUCCESS".equals(status, ignoreCase = true)
    }
}
