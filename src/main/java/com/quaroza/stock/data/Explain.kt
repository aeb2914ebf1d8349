/*
 * Holds one titled explanation entry whose body is either plain text in explain or styled text in
 * spannableString, with isSpannable recording which of the two a constructor filled and value and
 * drawableRight as optional extras.
 */
package com.quaroza.stock.data

import android.text.SpannableStringBuilder
import base.stock.tools.ResourceUtil

class Explain {

    var title = ""
    var explain = ""
    var value = ""
    /**
     * Starts true, so each new entry is expanded until ExplainText.fold or expand changes it.
     */
    var opened = true
    var spannableString: SpannableStringBuilder? = null
    /**
     * Only the two constructors that take a SpannableStringBuilder set this to true.
     */
    var isSpannable = false
    var drawableRight = 0

    constructor(title: String, explain: String) {
        this.title = title
        this.explain = explain
    }

    constructor(title: String, spannableString: SpannableStringBuilder?, value: String) {
        this.title = title
        this.spannableString = spannableString
        this.value = value
        isSpannable = true
    }

    constructor(title: String, explain: SpannableStringBuilder?) {
        this.title = title
        this.spannableString = explain
        isSpannable = true
    }

    constructor(title: String, explain: String, value: String) {
        this.title = title
        this.explain = explain
        this.value = value
    }

    constructor(title: String, explain: String, attr: Int) {
        this.title = title
        this.explain = explain
        drawableRight = attr
    }

    companion object {
        @JvmStatic
        fun Str(res: Int): String {
            return ResourceUtil.getString(res)
        }
    }
}
