/*
 * The buy or sell side of an order. Its raw value is what toString() returns and what the name
 * lookup matches, while the display texts come from string resources. sign() gives +1 or -1, and
 * that sign picks the normal and dialog colours for the coloured labels. The name lookup and
 * oppositeOrientation() both fall back to BUY.
 */
package com.quaroza.kernel.data.trade

import android.text.Spannable
import android.text.SpannableString
import base.stock.data.config.ColorConfigs
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import com.quaroza.tigerkernel.R
import java.io.Serializable

enum class OrderOrientation private constructor(private val value: String) : Serializable {
    BUY("BUY"),
    SELL("SELL");

    val displayName: String
        get() = text()

    private fun text(): String {
        return when (this) {
            OrderOrientation.BUY -> ResourceUtil.getString(R.string.common_buy_)
            OrderOrientation.SELL -> ResourceUtil.getString(R.string.common_sell_6)
        }
    }

    fun shortText(): String {
        return when (this) {
            OrderOrientation.BUY -> ResourceUtil.getString(R.string.mobile_comm_common_buy)
            OrderOrientation.SELL -> ResourceUtil.getString(R.string.mobile_comm_common_sell)
        }
    }

    /**
     * Returns the raw value, not the localized display name.
     */
    override fun toString(): String {
        return value
    }

    fun sign(): Int {
        return if (this == OrderOrientation.BUY) {
            1
        } else {
            -1
        }
    }

    val displayString: Spannable
        get() = StringUtil.getColorIntTextSpannable(displayName, displayColor)

    // 弹窗中显示使用弹窗配色
    val displayStringInDialog: SpannableString
        get() = StringUtil.getColorIntTextSpannable(displayName, dialogDisplayColor)

    val displayColor: Int
        get() = ColorConfigs.getColor(sign().toDouble())

    val dialogDisplayColor: Int
        get() = ColorConfigs.getDialogColor(sign().toDouble())

    /**
     * With BUY at ordinal 0 and SELL at 1 this is 1 - ordinal, so BUY gives 1 and SELL gives 0; it
     * depends on these being the only two constants.
     */
    fun opposite(): Int {
        return OrderOrientation.BUY.ordinal + OrderOrientation.SELL.ordinal - ordinal
    }

    fun oppositeOrientation(): OrderOrientation {
        val opposite = opposite()
        // Guards the index; with the current two constants the opposite is always 0 or 1, so the
        // BUY fallback is not reached.
        return if (opposite < OrderOrientation.values().size) {
            OrderOrientation.values()[opposite]
        } else OrderOrientation.BUY
    }

    companion object {

        operator fun get(name: String?): OrderOrientation {
            // Matching ignores case, so "sell" returns SELL; a null, empty or unknown name returns
            // BUY.
            if (name != null && name.isNotEmpty()) {
                for (orientation in OrderOrientation.values()) {
                    if (orientation.value.equals(name, true)) {
                        return orientation
                    }
                }
            }
            return OrderOrientation.BUY
        }
    }
}
