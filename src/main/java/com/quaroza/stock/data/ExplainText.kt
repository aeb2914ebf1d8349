/*
 * Groups Explain entries under resource-id titles and changes their opened flags in place,
 * returning itself for chaining.
 */
package com.quaroza.stock.data

import android.text.TextUtils

data class ExplainText(
    val title: Int,
    val subTitle: Int,
    val explains: List<Explain>,
    val extraExplain: List<ExplainText>? = null
) {

    fun fold(): ExplainText {
        explains.forEach {
            it.opened = false
        }
        return this;
    }

    fun expand(currentExpand: String?): ExplainText {
        explains.forEach {
            // A null currentExpand matches no title, since titles are non-null, so every entry
            // closes.
            it.opened = TextUtils.equals(currentExpand, it.title)
        }
        return this;
    }

}
