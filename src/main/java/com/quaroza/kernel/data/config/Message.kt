package com.quaroza.kernel.data.config

/**
 * One notice of NotifyMessage (privacy, CRS, agreements, face and verification, bank card): its
 * text and the page it links to.
 */
class Message {
    var content: String? = null
    var link: String? = null
}
