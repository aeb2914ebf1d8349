/*
 * Hosts an expandable text panel inflated from its own layout, whose close button hides the whole
 * panel; callers fill it through setText and show or hide it through setVisibleOrGone.
 */
package base.stock.trade.ui.structurednotes.inquiry

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import com.quaroza.stock.ui.widget.ExpandableTextView3

class FCNInquirySettingInfoTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {
    private val quoteInfo: ExpandableTextView3 by lazyFind(R.id.quote_info)
    private val closeButton: TextView by lazyFind(R.id.close_button)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_fcn_inquiry_setting_info, this, true)
        // Inside this lambda, this is the enclosing panel, not the button, so a click hides the
        // entire view.
        closeButton.setOnClickListener {
            gone(this)
        }
    }

    fun setText(info: String) {
        quoteInfo.reset()
        quoteInfo.setContent(info)
    }

    fun setVisibleOrGone(visible: Boolean) {
        this.visibleOrGone(visible)
    }
}
