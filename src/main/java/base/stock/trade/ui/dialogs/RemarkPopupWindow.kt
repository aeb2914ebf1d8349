/*
 * Shows a text remark in a popup centered on its anchor. It opens below the anchor, or above it
 * when there is more room there, with its height capped to that room. The companion turns a text
 * into a SpannableStringBuilder where each match of a comment key, read as a regular expression,
 * is a clickable span. Clicking a span logs a tracking event and opens a CommonDialog with that
 * key's comment. popupComments estimates a pixel offset inside a TextView from a character index
 * and shows a RemarkPopupWindow there with the key's comment.
 */
package base.stock.trade.ui.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import base.stock.consts.AppBehaviorCons
import base.stock.tools.view.SafeClickableSpanBuilder
import base.stock.trade.ui.R
import base.stock.widget.dialog.CommonDialog

import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.utils.TrackUtils

class RemarkPopupWindow(context: Context) : PopupWindow(context) {

    private val rootView: View = LayoutInflater.from(context)
        .inflate(R.layout.widget_remark_popup_window, null)
    private val remarkTextView: TextView by lazy {
        rootView.findViewById<TextView>(R.id.explain_remark)
    }

    /**
     * Sets the remark shown in the popup; call it before showing.
     */
    fun setText(text: String) {
        remarkTextView.text = text
    }

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = rootView
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true
        animationStyle = R.style.dropdown_menu_anim_style
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
    }

    // Opens upwards when there is more room above the anchor than below it.
    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        val rootView = anchor.rootView
        val rootRect = Rect()
        val location = Rect()
        rootView.getGlobalVisibleRect(rootRect)
        anchor.getGlobalVisibleRect(location)
        val top =location.top - rootRect.top
        val bottom =rootRect.bottom - location.bottom
        if (top > bottom) {
            animationStyle = R.style.dropdown_menu_up_anim_style
            this.rootView.layoutParams = ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            this.rootView.measure(0, 0)
            // Caps the height to the space above, e.g. top 300 and content 500 give 300.
            val max = top.coerceAtMost(this.rootView.measuredHeight)
            this.rootView.layoutParams.height = max
            // The negative offset lifts the popup by its own height plus the anchor's height so
            // its bottom meets the anchor's top. TOP or CENTER_HORIZONTAL gravity centers it
            // horizontally on the anchor.
            super.showAsDropDown(anchor, xoff, -max - anchor.height - yoff, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        } else {
            animationStyle = R.style.dropdown_menu_anim_style
            super.showAsDropDown(anchor, xoff, yoff, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        }
    }

    companion object {
        /**
         * anchorIndex picks which zero-based match of each key gets a span, and a negative value
         * marks every match. E.g. a key matching three times with anchorIndex 1 marks only its
         * second match.
         */
        fun popupRemarkSpannable(
            text: String,
            comments: Map<String, String>,
            anchorIndex: Int = -1,
        ): SpannableStringBuilder {
            val commentIndexes = mutableSetOf<Int>()
            text.forEachIndexed { index, c ->
                if (c == '\n') {
                    commentIndexes.add(index)
                }
            }
            val span = SpannableStringBuilder(text)
            comments.keys.forEach { key ->
                key.toRegex().findAll(text).forEachIndexed { index, matchResult ->
                    if (anchorIndex < 0 || index == anchorIndex) {
                        val start = matchResult.range.first
                        // range.last is inclusive, so the span ends at end + 1 to cover the last
                        // matched character.
                        val end = matchResult.range.last
                        span.setSpan(object : SafeClickableSpanBuilder() {
                            override fun onClick(widget: View) {
                                TrackUtils.onAppBehavior(Account.OMNIBUS, "证券",
                                    AppBehaviorCons.Asset.getAction("字段解释浮层"), false)
                                // Looks up the comment by the key that produced the match, so
                                // every span of one key opens the same text.
                                CommonDialog.Builder(widget.context)
                                    .setContent(comments[key])
                                    .setPositiveButton(R.string.mobile_comm_common_confirm, null)
                                    .show()
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                // Keeps the clickable text free of the default link underline.
                                ds.isUnderlineText = false
                            }
                        }.build(), start, end + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }
            }
            return span
        }

        // Estimates where the matched text sits inside the TextView and shows the comment there.
        private fun popupComments(
            widget: View,
            start: Int,
            key: String,
            lineFeedIdx: Set<Int>,
            textWithoutLineFeeds: String,
            comments: Map<String, String>,
        ) {
            val textView = widget as TextView
            val startPadding = textView.paddingStart
            val topPadding = textView.paddingTop
            val lineHeight = textView.lineHeight + textView.lineSpacingExtra
            // Average character width over the whole text; 0 for empty text avoids dividing by
            // zero.
            val avgWidth = if (textWithoutLineFeeds.isNotEmpty()) {
                textView.paint.measureText(textWithoutLineFeeds) / textWithoutLineFeeds.length
            } else 0f
            val width = textView.width
            val height = textView.height
            var currLine = 0
            var nextLine: Int
            while (true) {
                nextLine = currLine + 1
                if (nextLine * width >= start) {
                    break
                }
                currLine = nextLine
            }
            var marginTop = topPadding + (nextLine * lineHeight).toInt()
            val lesser = mutableListOf<Int>()
            // Each line feed before start adds one line height to marginTop below.
            lineFeedIdx.forEach { if (it < start) lesser.add(it) }
            val marginLeft: Int
            if (lesser.isNotEmpty()) {
                marginLeft =
                    startPadding + ((start - lesser.maxOrNull()!! - 1) * avgWidth).toInt()
                marginTop += (lesser.size * lineHeight).toInt()
            } else {
                marginLeft =
                    startPadding + (start * avgWidth - currLine * (width - textView.paddingStart - textView.paddingEnd)).toInt()
            }
            // When the popup opens downward, showAsDropDown offsets from the widget's bottom, so
            // subtracting its height measures marginTop from the widget's top.
            marginTop -= height
            RemarkPopupWindow(widget.context).apply {
                // key must be present in comments, or !! throws.
                setText(comments[key]!!)
                this.showAsDropDown(widget, marginLeft, marginTop)
            }
        }
    }
}
