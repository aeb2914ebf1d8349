/*
 * Adds a divider decoration to a RecyclerView, coloured from the theme attribute colorA3, inset 15
 * dp on both sides, with the footer divider turned off.
 */
package com.quaroza.quote.ui.utils

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.ResourceUtil

import com.quaroza.market.R
import com.quaroza.stock.ui.divider.SimpleItemDecoration
import com.quaroza.stock.utils.dp

object CryptoUiUtil {

    @JvmStatic
    fun addItemDecoration(context: Context, recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        val simpleItemDecoration =
            SimpleItemDecoration(context, ResourceUtil.getDrawableResId(context, R.attr.colorA3))
        // The divider follows the layout manager's orientation only for a LinearLayoutManager or a
        // subclass of it. Any other manager keeps the decoration's default orientation.
        if (layoutManager is LinearLayoutManager) {
            simpleItemDecoration.setOrientation(layoutManager.orientation)
        }
        simpleItemDecoration.setShowFooterDivider(false)
        simpleItemDecoration.setHorizontalMargin(Pair(15.dp, 15.dp))
        recyclerView.addItemDecoration(simpleItemDecoration)
    }
}
