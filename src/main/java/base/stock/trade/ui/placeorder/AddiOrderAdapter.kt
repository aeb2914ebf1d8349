/*
 * Spinner adapter for a fixed string list that recolours each drop-down row: the row equal to the
 * spinner's current selection gets the theme's primary text colour and every other row the
 * tertiary one, so the open list marks the chosen option.
 */
package base.stock.trade.ui.placeorder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R

internal class AddiOrderAdapter(activity: GlobalPlaceOrderActivity, ss: Array<String>, private val spinner: Spinner, resource: Int, textViewResourceId: Int) : ArrayAdapter<String>(activity, resource, textViewResourceId, ss) {
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        val textView = view.findViewById<TextView>(R.id.text)
        // Both branches set a colour, so a recycled row view never keeps the colour from its
        // earlier position.
        if (TextUtils.equals(spinner.selectedItem as String, getItem(position))) {
            textView.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
        } else {
            textView.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
        }
        return view
    }
}
