/*
 * Wraps one display-choice tag for a single-choice dialog, and gets its text from
 * getLabelChoiceText.
 */
package com.quaroza.portfolio.ui.setting

import com.quaroza.kernel.data.SingleChoiceListItem

data class LabelChoiceListItem(val tag: String) : SingleChoiceListItem {

    /**
     * Tags other than "all" and "onlyPortfolio" show the none text.
     */
    override fun getContent(): String = tag.getLabelChoiceText()

    companion object {
        const val TAG_ALL = "all"
        const val TAG_ONLY_PORTFOLIO = "onlyPortfolio"
        const val TAG_NO_DISPLAY = "noDisplay"
    }

}
