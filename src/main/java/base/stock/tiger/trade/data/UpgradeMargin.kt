/*
 * Button state (visible, clickable, text, link) is read from and written to JSON through
 * GsonHelper via static companion methods.
 */
package base.stock.tiger.trade.data

import base.stock.tools.GsonHelper
import com.google.gson.annotations.SerializedName

class UpgradeMargin {
    var clickable = false
    var visible = false

    /**
     * Serialized under btn_text; other fields keep their property names.
     */
    @SerializedName("btn_text")
    var btnText = ""
    var link = ""

    companion object {
        @JvmStatic
        fun fromJson(json: String): UpgradeMargin? {
            return GsonHelper.fromJson(json, UpgradeMargin::class.java)
        }
        @JvmStatic
        fun toJson(margin: UpgradeMargin): String? {
            return GsonHelper.toJson(margin)
        }
    }
}
