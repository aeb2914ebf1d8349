package com.quaroza.kernel.data.account

/**
 * Details of one customer's trade account from the customer service: capabilities ("CASH" or
 * margin), the broker account number (brId), what may still be opened, and its status.
 */
class AccountExtraInfo {
    var accountCapabilities: String? = null
    var brId: String? = null
    var hin: String? = null
    var country: String? = null
    var closeStatus: String? = null
    var isNd: Boolean = false
    var hasTradePermission: Boolean = false
    var ibAvailable: Boolean? = null
    var isOpenOmnibusAvailable: Boolean? = null
    var isOpenContraAvailable: Boolean? = null
    var isMarsco: Boolean? = null
    var isIndividual: Boolean? = null
    /** The IB login name, shown as the ID of IB FD accounts. */
    var ibUsername: String? = null
    /** Set for New Zealand users, whose amounts may show in NZD. */
    var showNzd: Boolean = false

    /** The HIN as shown: in full when visible, else every character masked. */
    fun getHin(visible: Boolean): String? = if (visible) hin else hin?.let { "*".repeat(it.length) }
}
