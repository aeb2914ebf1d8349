/*
 * Account status for GFV restrictions, read from JSON, with a label for each trigger count. The
 * label lookup is a static function that takes the count directly, so it works without parsing an
 * instance.
 */
package base.stock.tiger.trade.data

import base.stock.tiger.trade.R
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil

class GFVStatus(
        val liftingTimestamp: Long,
        val triggerCount: Int,
        val restricted: Boolean) {

    companion object {

        /**
         * Turns the JSON into an instance through GsonHelper, which maps the fields by name.
         */
        fun fromJson(json: String?): GFVStatus? {
            return GsonHelper.fromJson(json, GFVStatus::class.java)
        }

        /**
         * Counts 0 to 3 each have their own label. Any other count, including a negative one, gets
         * the last restricted label, so 4 and 10 read the same.
         */
        fun getGFVStatus(triggerCount: Int): String {
            return when (triggerCount) {
                0 -> {
                    ResourceUtil.getString(R.string.common_normal)
                }
                1 -> {
                    ResourceUtil.getString(R.string.common_normal_gfv)
                }
                2 -> {
                    ResourceUtil.getString(R.string.common_normal_gfvs)
                }
                3 -> {
                    ResourceUtil.getString(R.string.common_restricted_gfvs)
                }
                else -> {
                    ResourceUtil.getString(R.string.common_restricted_gfvs_1)
                }
            }
        }

    }
}
