/*
 * Holds the checkbox and title views of a column row, looked up once for each inflated row.
 */
package com.quaroza.portfolio.ui.setting

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.quaroza.portfolio.R

class PortfolioTitleHolder(view: View) {
    val checkBox = view.findViewById(R.id.checkbox_portfolio_title) as CheckBox
    val text = view.findViewById(R.id.text_portfolio_title) as TextView
}
