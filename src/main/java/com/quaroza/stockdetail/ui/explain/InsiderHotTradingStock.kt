/*
 * Builds the two insider-trading help entries. The first description is styled text in which an
 * inline icon replaces a marker inside the formatted string. Every entry is returned with opened =
 * true.
 */
package com.quaroza.stockdetail.ui.explain

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import base.stock.tools.ResourceUtil
import com.quaroza.stock.data.Explain
import com.quaroza.stockdetail.R

object InsiderHotTradingStock {
    /**
     * Context must be non-null: the !! throws a NullPointerException before any entry is built.
     */
    fun getInsiderHotTradingStock(context: Context?): List<Explain> {
        val insiderHotTradingStockExplain = ArrayList<Explain>()

        val span = ImageSpan(context!!, R.drawable.ic_insider_hot_stock)
        val trade = ResourceUtil.getString(R.string.common_the_insider_provides_four_kinds, R.drawable.ic_insider_hot_stock)
        val ssb = SpannableStringBuilder(trade)
        // The drawable id is formatted into the text as a placeholder and replaced by the icon
        val imgStr = R.drawable.ic_insider_hot_stock.toString()
        // Finds the first occurrence only. For example, an id whose decimal text has 10 digits
        // gives a span from index to index + 10. The formatted string has to contain that text:
        // indexOf returns -1 otherwise, and setSpan rejects a negative start.
        val index = ssb.toString().indexOf(imgStr)
        ssb.setSpan(span, index, index + imgStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The description is the spannable itself rather than an Explain.Str id, so the icon span
        // travels with the entry.
        insiderHotTradingStockExplain.add(Explain(Explain.Str(R.string.common_insider_transaction_strategy), ssb))
        insiderHotTradingStockExplain.add(Explain(Explain.Str(R.string.common_insider_star_ranking_methodology), Explain.Str(R.string.common_nan_224)))

        // Both entries are marked opened, the opposite of the false set on the fundamental and
        // economic-data lists.
        for (explain in insiderHotTradingStockExplain) {
            explain.opened = true
        }
        return insiderHotTradingStockExplain
    }
}
