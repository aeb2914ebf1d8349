/*
 * Holds one option course read from JSON and maps its numeric status to a display label and a text
 * color.
 */
package com.quaroza.kernel.data.community

import base.stock.tools.ResourceUtil
import com.google.gson.annotations.SerializedName
import com.quaroza.tigerkernel.R

class OptionCourse {
    var title: String? = null
    var speaker: String? = null
    var url: String? = null
    var gid: String? = null
    var duration: Long = 0
    var status: Int = 0
    @SerializedName("outer_pv")
    var outerPv: Int = 0

    /**
     * Only codes 1 to 3 have a label. Any other status, including the default 0, gives an empty
     * string.
     */
    val statusDisplayString: String
        get() = when (status) {
            STATUS_NEW -> {
                ResourceUtil.getString(R.string.common_new)
            }
            STATUS_LEARNED -> {
                ResourceUtil.getString(R.string.common_learned)
            }
            STATUS_LEARNING -> {
                ResourceUtil.getString(R.string.common_learning)
            }

            else -> ""
        }

    /**
     * New and learned share the blue color and learning uses white. Any other status, including
     * the default 0, falls back to transparent, matching the empty label above.
     */
    val statusDisplayTextColor: Int
        get() {
            return when (status) {
                STATUS_NEW -> {
                    ResourceUtil.getColor(R.color.color_b1_blue)
                }
                STATUS_LEARNED -> {
                    ResourceUtil.getColor(R.color.color_b1_blue)
                }
                STATUS_LEARNING -> {
                    ResourceUtil.getColor(R.color.color_b1_white)
                }
                else ->{
                    ResourceUtil.getColor(R.color.transparent)
                }
            }

        }

    companion object {

        const val STATUS_NEW = 1
        const val STATUS_LEARNED = 2
        const val STATUS_LEARNING = 3
    }
}
