/*
 * Holds one popup material's fields and works out where tapping it leads. jumpUrl returns
 * linkAddrWithBffHost when linkType is "h5" and appRedirect otherwise. linkAddrWithBffHost fills a
 * {{name}} placeholder in dynamicJumpUrl with the URL that the domain config returns for that
 * name.
 */
package com.quaroza.kernel.data

import android.text.TextUtils
import com.google.gson.JsonObject
import com.quaroza.kernel.model.RouteModel

class StreamPopupMaterialInfo {
    var materialId: String = ""
    var materialName: String = ""
    var materialType: String = ""
    var startTime: Long = 0
    var endTime: Long = 0

    var category: String = ""
    var children: String = ""
    var campaignId: String = ""
    var abGroup: String = ""
    var action: String = ""
    var appRedirect: String = ""

    var linkAddrLink: String = ""
    var dynamicJumpUrl: String = ""

    var linkType: String = ""
    var symbols: List<String> = emptyList()
    var detailIds: List<String> = emptyList()
    var image: String = ""
    var text: String = ""
    var description: String = ""
    var titleTextHint: String = ""
    var buttonTextHint: String = ""
    var riskWarning : String = ""
    var symbolsType: Int? = null
    var categoryChildren: String = ""

    var personalizedConfig: JsonObject? = null

    val jumpUrl: String
        get() {
            return when (linkType) {
                "h5" -> {
                    linkAddrWithBffHost
                }
                else -> {
                    appRedirect
                }
            }
        }

    val linkAddrWithBffHost: String
        get() {
            if (!TextUtils.isEmpty(dynamicJumpUrl)) {
                val start = dynamicJumpUrl.indexOf("{{")
                val end = dynamicJumpUrl.indexOf("}}")
                if (start >= 0 && end >= 0) {
                    // Only the first "{{" and the first "}}" are used. For example,
                    // "{{trade}}/path" gives subStr "trade", and the result is the configured URL
                    // followed by "/path".
                    val subStr = dynamicJumpUrl.substring(start + 2, end)
                    if (!TextUtils.isEmpty(subStr)) {
                        val realUrl = RouteModel.getDomainConfig()
                            ?.getUrlByBusinessName(subStr)
                        if (!TextUtils.isEmpty(realUrl)) {
                            return dynamicJumpUrl.replace("{{" + subStr + "}}", realUrl!!)
                        }
                    }
                }
                // Falls back to linkAddrLink when there is no placeholder, the name is empty, or
                // the config yields no URL.
                return linkAddrLink;
            }

            return linkAddrLink;
        }

    /**
     * StreamPopupMaterial starts with this shared instance. All its fields are var, so a change
     * made through one holder is seen by every holder that still uses it.
     */
    companion object {
        @JvmStatic
        val DEFAULT = StreamPopupMaterialInfo()
    }
}
