/*
 * Holds whether trade guidance is needed, plus a link template.
 */
package com.quaroza.kernel.data.quote

class RspTradePermission {

    var isNeedGuide: Boolean = false
    var link: String? = ""

    fun getLinkWithCustomerId(customerId: String): String? {
        // The local copy allows a smart cast; every placeholder occurrence is replaced.
        val link = this.link
        return if (link != null) {
            link.replace("{customer_id}", customerId)
        } else null
    }
}
