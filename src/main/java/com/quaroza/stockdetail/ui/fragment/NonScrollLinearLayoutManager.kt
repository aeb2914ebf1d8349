/*
 * Reports that it cannot scroll vertically, so the RecyclerView never scrolls up or down.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

internal class NonScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
