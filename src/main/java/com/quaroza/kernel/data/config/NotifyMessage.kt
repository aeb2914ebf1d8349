/*
 * Holds one optional Message per notice kind for Gson to fill from JSON; any absent key stays
 * null.
 */
package com.quaroza.kernel.data.config

import com.google.gson.annotations.SerializedName

class NotifyMessage {
    var privacy: Message? = null

    var crs: Message? = null

    @SerializedName("nd_agreement")
    var ndAgreement: Message? = null


    var face: Message? = null

    var verification: Message? = null

    @SerializedName("bank_card")
    var bankCard: Message? = null


}
