/*
 * Holds one risk display row: a label, a value with an optional colour and leading icon, an
 * optional secondary value, and a warning.
 */
package base.stock.trade.ui.asset

import android.graphics.drawable.Drawable

class RiskItem constructor(
    val name: String?,
    val value: CharSequence?,
    val textColor: Int?,
    val drawableStart: Drawable?,
    val extraValue: String?,
    val extraValueTextColor: Int?,
    val warning: String?,
    val warningColor: Int?
) {

    /**
     * The shorter form leaves the icon and the secondary value with its colour null.
     */
    constructor(name: String?, value: CharSequence?, textColor: Int?, warning: String?, warningColor: Int?) : this(name, value, textColor, null, null, null, warning, warningColor)
}
