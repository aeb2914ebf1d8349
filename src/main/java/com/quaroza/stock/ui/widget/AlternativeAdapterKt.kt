/*
 * Builds placeholder views for empty lists. One helper constructs a styled TextView in code
 * showing the common no-data string in the theme's tertiary text colour. The other inflates the
 * empty_list_text layout into the given parent.
 */
@file:JvmName("AlternativeAdapterKt")

package com.quaroza.stock.ui.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R
import com.quaroza.stock.utils.dp

fun createEmptyTextView(context: Context, parent: ViewGroup): TextView {
  return TextView(context).apply {
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    // Padding is 15dp on the left, 7.5dp top and bottom, and none on the right, converted through
    // the dp extension.
    setPadding(15.dp, 7.5.dp, 0, 7.5.dp)
    gravity = Gravity.CENTER
    textSize = 12f
    setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
    text = ResourceUtil.getString(R.string.common_no_data_1)
  }
}

fun createEmptyView(context: Context, parent: ViewGroup): View {
  // Unlike createEmptyTextView, this variant passes the parent on to the inflation helper.
  return ViewUtil.newInstance(context, parent, R.layout.empty_list_text)
}
