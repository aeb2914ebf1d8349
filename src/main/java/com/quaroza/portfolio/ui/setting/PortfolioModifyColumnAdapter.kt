/*
 * Lists PortfolioTitle columns as rows with a checkbox and a label, plus a drag handle when
 * sorting is enabled. A tap on a row's label or checkbox writes the new checked state into that
 * PortfolioTitle. It then calls onCheckChangeListener and sends tracking events. The "price" and
 * "changeRatio" rows are shown but locked. In portrait, the "iv" and "ivPercentile" rows get an
 * info icon, and tapping their label opens an explanation dialog instead of toggling.
 */
package com.quaroza.portfolio.ui.setting

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import base.stock.tools.FontScaleContext
import base.stock.tools.ResourceUtil
import base.stock.tools.TigerThemeContext
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.portfolio.R
import com.quaroza.portfolio.ui.PortfolioTitle
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.dialogs.CommonDialogs

class PortfolioModifyColumnAdapter @JvmOverloads constructor(context: Context, elements: List<PortfolioTitle> = emptyList(), private val enableSort: Boolean = true) :
    MyArrayAdapter<PortfolioTitle>(context, 0, elements) {

     /**
      * Called after the item's isChecked has been updated, with the checkbox and its new state.
      * When it is null, no callback happens.
      */
     var onCheckChangeListener: CompoundButton.OnCheckedChangeListener? = null
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: ViewUtil.newInstance(parent, R.layout.list_item_landscape_portfolio_title)
        // The holder is stored in the view tag, so a recycled row skips the findViewById lookups.
        val holder = (view.tag ?: PortfolioTitleHolder(view).also { view.tag = it }) as PortfolioTitleHolder
        val item = getItem(position)

        ViewUtil.setVisibleOrGone(view.findViewById<View>(R.id.image_edit_portfolio_drag), enableSort)

        holder.checkBox.isChecked = item.isChecked
        // The "price" and "changeRatio" columns stay in whatever checked state the item has. The
        // user cannot toggle them, because the lines below also make them non-clickable.
        holder.checkBox.isEnabled = item.titleText != "price" &&
            item.titleText != "changeRatio"
        holder.text.setText(item.getLocalizedTitleTextResId())
        // The row is toggled before onCheckClick runs, so onCheckClick reads the new state. This
        // listener is set again on every bind, so a recycled row loses an explanation-dialog
        // listener left from an iv row.
        holder.text.setOnClickListener {
            holder.checkBox.toggle()
            onCheckClick(holder.checkBox, item)
        }
        // A checkbox has already flipped itself by the time its click listener runs, so no toggle
        // is needed here.
        holder.checkBox.setOnClickListener {
            onCheckClick(holder.checkBox, item)
        }
        holder.checkBox.isClickable = item.titleText != "changeRatio" && item.titleText != "price"
        holder.text.isClickable = item.titleText != "changeRatio" && item.titleText != "price"

        // This condition checks only portrait; in landscape these rows behave like every other
        // row.
        if ((getItem(position).titleText == "ivPercentile" || getItem(position).titleText == "iv") &&
            ResourceUtil.getResources().configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            holder.text.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                ResourceUtil.getDrawableResId(context, R.attr.explanationIcon),
                0
            )
            // This replaces the toggle listener set above, so in portrait the iv rows can be
            // checked only through the checkbox.
            holder.text.setOnClickListener {
                // One layer of FontScaleContext or TigerThemeContext is unwrapped. The cast below
                // needs the result to be a BaseStockActivity.
                var mcontext = view.context
                if (mcontext is FontScaleContext) {
                    mcontext = mcontext.originalContext
                } else if (mcontext is TigerThemeContext) {
                    mcontext = mcontext.originalContext
                }
                CommonDialogs.showBottomDialog(
                    mcontext as BaseStockActivity,
                    if (getItem(position).titleText == "ivPercentile") R.string.mobile_comm_common_watchlistiv_data_iv_percentile else R.string.mobile_comm_common_watchlistiv_data_iv,
                    base.stock.R.string.empty,
                    if (getItem(position).titleText == "ivPercentile") base.stock.R.string.mobile_comm_common_watchlistiv_ivpercentile else base.stock.R.string.mobile_comm_common_watchlistiv_iv,
                    base.stock.R.string.common_i_know
                )
                TrackUtils.onActionClick(
                    "自选设置-添加数据项二级页",
                    "小i",
                    mapOf(
                        "requirement_id" to 186,
                        "track_sign" to "aquote.b7993.c16010.d16013.behavior.action"
                    )
                )
            }
        }
        else {
            // A recycled row may still carry the info icon from an iv row, so every other row
            // clears its drawables.
            holder.text.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
        }

        return view
    }

    /**
     * Updates the item, notifies the listener, and then logs an add or remove event named with the
     * localized title. A second market event is logged only when the box ends up checked.
     */
    private fun onCheckClick(checkBox: CheckBox, title: PortfolioTitle) {
        title.isChecked = checkBox.isChecked
        onCheckChangeListener?.onCheckedChanged(checkBox, checkBox.isChecked)
        TrackUtils.onAppBehavior(
            "自选Tab",
            (if (checkBox.isChecked) "添加" else "删除") + title.localizedTitleText
        )
        if (checkBox.isChecked) {
            TrackUtils.onAppBehavior(
                "自选Tab", "行情",
                mapOf(
                    "requirement_id" to 186,
                    "track_sign" to "aquote.b7993.c16010.d16012.behavior.appBehavior"
                )
            )
        }
    }

}
