/*
 * Styles each dropdown row: the row equal to the spinner's current selection gets the theme's
 * primary text color, the other rows get the tertiary color, and every row gets an 11sp text size.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R

import com.quaroza.stock.ui.adapter.MyArrayAdapter

/**
 * spinnerTypePurchase 的下拉数据适配器.
 */
class PurchaseTypeAdapter(
        private val activity: BasePlaceOrderActivity,
        context: Context,
        resource: Int,
        textViewResourceId: Int
) : MyArrayAdapter<String>(context, resource, textViewResourceId) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val dropDownView = super.getDropDownView(position, convertView, parent)
        // Each row layout must contain a TextView with id text; if it is missing, the calls below
        // throw.
        val secondLevelView = dropDownView.findViewById<TextView>(R.id.text)
        // selectedItem is cast to String, so a null selection throws here before the comparison
        // runs.
        if (TextUtils.equals(activity.spinnerTypePurchase.selectedItem as String, getItem(position))) {
            secondLevelView.setTextColor(ResourceUtil.getColorFromTheme(activity, android.R.attr.textColorPrimary))
        } else {
            secondLevelView.setTextColor(ResourceUtil.getColorFromTheme(activity, android.R.attr.textColorTertiary))
        }
        // sp2px already converts 11sp to pixels, so COMPLEX_UNIT_PX keeps the size from being
        // scaled a second time.
        secondLevelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(activity.spinnerTypePurchase.context, 11f).toFloat())
        return dropDownView
    }
}
