/*
 * A FrameLayout that inflates list_item_invest_filter2 into itself and shows a centered label and
 * a check icon. The icon follows both the selected and the activated state, so whichever of the
 * two was set last decides it.
 */
package com.quaroza.quote.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import base.stock.tools.visibleOrGone
import com.quaroza.quote.R

class InvestSingleChoiceView(context: Context, attr: AttributeSet? = null) : FrameLayout(context, attr) {

    /**
     * These lazy lookups resolve on first use, after init has already inflated the layout.
     */
    private val txtCenter: TextView by lazy { findViewById<TextView>(R.id.txt_center) }
    private val imvCheck:ImageView by lazy { findViewById<ImageView>(R.id.imv_check) }

    init {
        View.inflate(context, R.layout.list_item_invest_filter2, this)


    }

    fun setText(text:String ){
        txtCenter.text = text
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        imvCheck.visibleOrGone(selected)
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        imvCheck.visibleOrGone(activated)
    }


}
