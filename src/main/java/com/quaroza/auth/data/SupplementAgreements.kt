/*
 * Gson-mapped agreement entry; link code and version also accept alternate key names.
 */
package com.quaroza.auth.data

import com.google.gson.annotations.SerializedName

class SupplementAgreements {
    var id = 0

    @SerializedName(value = "link_code", alternate = ["linkCode"])
    var linkCode = ""

    @SerializedName(value = "legal_version", alternate = ["version"])
    var version = ""

    var title = ""
}
