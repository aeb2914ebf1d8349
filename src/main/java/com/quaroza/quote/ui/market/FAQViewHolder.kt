/*
 * Shows up to three question-and-answer entries in fixed expandable views. The section is visible
 * only when the list is non-empty and Volatiles.isTBHKLicenseOrHint() returns true. Each slot is
 * shown only when the list has an entry at its index.
 */
package com.quaroza.quote.ui.market

import android.view.View
import base.stock.tools.visibleOrGone
import base.stock.tools.Volatiles
import base.stock.tools.data.CollectionUtil
import com.quaroza.kernel.data.quote.CryptoFAQ
import com.quaroza.market.R
import com.quaroza.stock.ui.widget.ExpandFoldView2

class FAQViewHolder(private val view: View) {
    private val faq1: ExpandFoldView2 = view.findViewById(R.id.view_faq1)
    private val faq2: ExpandFoldView2 = view.findViewById(R.id.view_faq2)
    private val faq3: ExpandFoldView2 = view.findViewById(R.id.view_faq3)

    fun bindData(data: List<CryptoFAQ>?) {
        view.visibleOrGone(data?.isNotEmpty() == true && Volatiles.isTBHKLicenseOrHint())
        // Null or empty input stops here after hiding, so the slots keep their earlier content.
        // When the license check fails, the slots are still filled but stay inside the hidden
        // section.
        if(data == null || data.isEmpty()) return
        faq1.visibleOrGone(data.isNotEmpty())
        faq2.visibleOrGone(data.size > 1)
        faq3.visibleOrGone(data.size > 2)
        if(CollectionUtil.moreOrEqualThan(data, 1)) {
            // A missing question or answer shows as an empty string.
            faq1.setTitle(data[0].question?:"")
            faq1.setContent(data[0].answer?:"")
        }
        if(CollectionUtil.moreOrEqualThan(data, 2)) {
            faq2.setTitle(data[1].question?:"")
            faq2.setContent(data[1].answer?:"")
        }
        if(CollectionUtil.moreOrEqualThan(data, 3)) {
            faq3.setTitle(data[2].question?:"")
            faq3.setContent(data[2].answer?:"")
        }
    }
}
