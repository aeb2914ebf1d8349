/*
 * Three scale levels with multiplier 1 + count × scaleStep, e.g. Maximum at step 0.0625 gives
 * 1.125.
 */
package base.stock.tools

import base.stock.R

enum class FontScaleType(val scaleNameRes: Int, private val count: Int) {
    Normal(R.string.mobile_comm_common_normal, 0), Larger(R.string.mobile_comm_common_larger, 1) , Maximum(R.string.mobile_comm_common_maximum, 2);
    private var scaleValue: Float = 0f
    fun getDensityScale(): Float {
        // Computed and cached on the first call, so scaleStep must be set before then.
        if (scaleValue <= 0f) {
            scaleValue = 1 + count * scaleStep
        }
        return scaleValue
    }
}
