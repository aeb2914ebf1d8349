/*
 * A collapsible vertical section for order details: the constructor inflates a title row with an
 * arrow icon, and tapping the row or the icon shows or hides the content view. Subclasses supply
 * vContent and the title text and fill them by overriding setOrder, which does nothing here.
 */
package com.quaroza.stock.order.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.setBackgroundAttr
import base.stock.tools.setImageAttr
import base.stock.tools.visible
import com.quaroza.kernel.data.trade.Order
import com.quaroza.stock.order.R

open class OrderDetailSectionView : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_order_detail_section, this)

        // Toggles the section content and updates the arrow and title background
        val onClickListener = OnClickListener {
            // A tap changes nothing while vContent is null. When collapsed, the title shows the
            // down arrow and a bottom divider background; when expanded, it shows the up arrow and
            // the plain item background.
            vContent?.run {
                if (isVisible) {
                    gone()
                    vSectionIcon.setImageAttr(R.attr.arrowDownIcon)
                    vLayoutSectionTitle.setBackgroundAttr(R.attr.itemBgWithBottomDivider)
                } else {
                    visible()
                    vSectionIcon.setImageAttr(R.attr.arrowUpIcon)
                    vLayoutSectionTitle.setBackgroundAttr(R.attr.itemBg)
                }
            }
        }
        vLayoutSectionTitle.setOnClickListener(onClickListener)
        vSectionIcon.setOnClickListener(onClickListener)
    }

    /**
     * Subclasses set this to the view that the title row toggles.
     */
    protected var vContent: View? = null

    private val vLayoutSectionTitle by lazyFind<LinearLayout>(R.id.layout_section_title)
    protected val vSectionTitle by lazyFind<TextView>(R.id.section_title)
    private val vSectionIcon by lazyFind<ImageView>(R.id.section_icon)

    open fun setOrder(order: Order?) {}
}
