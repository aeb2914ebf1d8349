/*
 * Gson-mapped agreement payload: filled key/value items, bucket meta info, link code and legal
 * version, read from snake_case JSON keys.
 */
package com.quaroza.auth.model

import com.google.gson.annotations.SerializedName

class Agreement {
  var data: List<AgreementFilledItem>? = null

  @SerializedName("meta_info")
  var metaInfo: AgreementMetaInfo? = null

  @SerializedName("link_code")
  var linkCode: String = ""

  @SerializedName("legal_version")
  var legalVersion: String = ""
}
