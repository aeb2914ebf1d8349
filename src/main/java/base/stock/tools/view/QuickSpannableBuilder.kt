/*
 * A SpannableStringBuilder whose plus operator appends in place and returns the same builder, so a
 * + b changes a.
 */
package base.stock.tools.view

import android.text.SpannableStringBuilder

class QuickSpannableBuilder(text: String = "") : SpannableStringBuilder(text) {

    operator fun plus(charSequence: CharSequence): QuickSpannableBuilder {
        append(charSequence)
        return this
    }

}
