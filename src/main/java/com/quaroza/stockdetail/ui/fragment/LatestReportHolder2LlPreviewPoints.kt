/*
 * Looks up the holder's preview-points container, ll_preview_points, in its itemView on every
 * call, without caching it here.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.ViewGroup
import com.quaroza.stockdetail.R

internal class LatestReportHolder2LlPreviewPoints(
        private val holder: CommonStockDetailFinanceFragment.LatestReportHolder2,
) : Function0<ViewGroup> {
    override fun invoke(): ViewGroup {
        return holder.itemView.findViewById(R.id.ll_preview_points)
    }
}
