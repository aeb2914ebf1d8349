/*
 * A vertical LinearLayout shows preview text and an optional action label, and it can be created
 * only through its nested Builder because the constructor is private. The Builder collects the
 * content, action text, icon, callback and visibility. build() creates a new view and passes these
 * values through private property setters, which write them into the inflated TextViews. Throttled
 * clicks on the action label run whatever callback is stored at click time.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.onThrottledClick
import base.stock.tools.visible
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

class PretradeOrderPreviewView private constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val contextTV: TextView by lazyFind(R.id.pretrade_order_preview_result)
    private val actionTV: TextView by lazyFind(R.id.pretrade_order_preview_action)

    init {
        // The layout must be inflated here, before any lazyFind property is read.
        inflate(context, R.layout.view_pretrade_order_preview, this)
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The lambda reads mAction when the click happens, so it runs the callback that build()
        // assigns later; if that callback is null, a click does nothing.
        actionTV.onThrottledClick { mAction?.invoke() }
    }

    /**
     * The setter copies the value into the TextView. The null initializer does not call the
     * setter, so the TextView keeps its layout text until build() assigns a value.
     */
    private var mContentText: CharSequence? = null
        set(value) {
            field = value
            contextTV.text = value
        }
    private var mActionText: CharSequence? = null
        set(value) {
            field = value
            actionTV.text = value
        }


    private var mAction: (() -> Unit)? = null
    /**
     * Shows or removes the action label. build() always assigns this, so the label is gone unless
     * setActionVisible(true) was called.
     */
    private var sActionVisible: Boolean = false
        set(value) {
            field = value
            if (value) {
                visible(actionTV)
            } else {
                gone(actionTV)
            }
        }


    class Builder @JvmOverloads constructor(
        private val context: Context,
        private val attrs: AttributeSet? = null,
        private val defStyleAttr: Int = 0
    ) {
        private var contentText: CharSequence? = null
        private var actionText: CharSequence? = null
        /**
         * Both null and 0 mean no icon; build() skips either.
         */
        private var actionIcon: Int? = null

        private var action: (() -> Unit)? = null
        private var actionVisible: Boolean = false

        fun setContent(content: CharSequence?) = apply {
            contentText = content
        }

        fun setActionText(action: CharSequence?) = apply {
            actionText = action
        }

        fun setActionIcon(icon: Int) = apply {
            actionIcon = icon
        }

        fun setAction(action: () -> Unit) = apply {
            this.action = action
        }

        fun setActionVisible(visible: Boolean) = apply {
            actionVisible = visible
        }

        /**
         * Each call creates a new view from the same settings and applies them through the setters
         * above.
         */
        fun build() = PretradeOrderPreviewView(context, attrs, defStyleAttr).apply {
            mContentText = contentText
            mActionText = actionText
            actionIcon?.takeIf { it != 0 }?.let {
                ViewUtil.setTextViewDrawable(actionTV, resources.getDrawable(actionIcon!!), 0)
            }
            mAction = action
            sActionVisible = actionVisible
        }

    }
}
