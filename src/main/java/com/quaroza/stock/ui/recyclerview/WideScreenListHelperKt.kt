/*
 * Adds wide-screen support plus themed horizontal dividers to a RecyclerView in one call, and
 * returns the helper for later setEnable or wrapEvenAdapter use.
 */
@file:JvmName("WideScreenListHelperKt")

package com.quaroza.stock.ui.recyclerview

import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import com.quaroza.common.ui.R
import com.quaroza.stock.ui.divider.HorizontalDividerDecoration
import com.quaroza.stock.ui.divider.VisibilityProvider

fun RecyclerView.supportWideScreenWithDivider(): WideScreenListHelper {
    // Creating the helper already swaps in its grid layout manager and gap decoration.
    val helper = WideScreenListHelper(this)
    addItemDecoration(HorizontalDividerDecoration.Builder(context)
            .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA3))
            .size(ResourceUtil.getDimenPixelSize(context, R.dimen.divider_height))
            .visibilityProvider(object : VisibilityProvider {
                // Hides the divider under the final row, which in two-column mode covers both of
                // its cells.
                override fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean {
                    if (helper.isLastRow(position)) {
                        return true
                    }
                    return false
                }
            }).build())
    return helper

}
