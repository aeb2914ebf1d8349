/*
 * A collapsible setting row that lets the user choose between Lite and Pro, either through a
 * two-item SingleChoiceView or by tapping one of two preview images. initView must run first: it
 * inflates the layout into this view and wires the click handlers, and the lazyFind fields below
 * look up views from that inflated layout. Every choice change restyles the two labels, swaps
 * which tip is shown, raises the chosen card and runs two 320 ms animations. One scales the chosen
 * card up, and the other spreads both cards apart and brings them back. Only user-driven changes
 * also expand the preview and reach choiceChangeListener.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil

import com.quaroza.chart.animator.ChartAnimator
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stock.utils.dp
import com.quaroza.stockdetail.R

import kotlin.math.abs

class ProLiteSettingItem @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Used only as the page argument of the tracking call in onClick.
     */
    var PAGE_NAME = ""

    /**
     * A custom resId must contain every id that the lazyFind fields look up.
     */
    fun initView(context: Context, resId: Int = R.layout.widget_pro_lite_item) {
        LayoutInflater.from(context).inflate(resId, this, true)
        settingItemSymbolPage.setOnClickListener(this)
        prefSymbolPage.itemPadding = DensityUtil.dp2px(20f)
        // Index 0 is Lite and index 1 is Pro; the listener, isChanged and the preview taps all
        // rely on this order.
        prefSymbolPage.setData(listOf("Lite", "Pro"))
        settingDemoSymbolPagePro.setOnClickListener {
            // Tapping a preview image passes byUser = true, so it behaves like a user tap on the
            // chooser: the preview expands and choiceChangeListener is notified.
            prefSymbolPage.setSelectedPos(1, withAnimate = true, byUser = true)
        }

        settingDemoSymbolPageLite.setOnClickListener {
            prefSymbolPage.setSelectedPos(0, withAnimate = true, byUser = true)
        }

        prefSymbolPage.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(index: Int, byUser: Boolean) {
                // Selections made by setSelectedPos pass byUser = false, so they restyle the cards
                // without expanding the preview or notifying.
                if (byUser) {
                    expand()
                    choiceChangeListener?.onChoiceChanged(index, byUser)
                }
                if (index == 1) {
                    // pro
                    cardPro.z = 1F
                    cardLite.z = 0F
                    animatePageMove()
                    ChartAnimator { animator ->
                        val fraction = animator.animatedValue as Float
                        // At fraction 0 Pro is at scale 1 and Lite at 1.16 (abs(0 − 1) × 0.16 +
                        // 1). At fraction 1 Pro is at 1.16 and Lite at 1, so the two cards swap
                        // sizes.
                        cardPro.scaleY = (fraction * 0.16 + 1).toFloat()
                        cardPro.scaleX = (fraction * 0.16 + 1).toFloat()
                        cardLite.scaleY = (abs(fraction - 1) * 0.16 + 1).toFloat()
                        cardLite.scaleX = (abs(fraction - 1) * 0.16 + 1).toFloat()
                    }.animateX(320)
                    cardPro.setBackgroundResource(ResourceUtil.getDrawableResId(context, R.attr.itemBgBorderB34R10))
                    cardLite.setBackgroundResource(ResourceUtil.getDrawableResId(context, R.attr.itemBgBorderA3R10))
                    tvSettingPro.selected()
                    tvSettingLite.unSelected()

                    // A tip shows only when its text is non-empty, and setLiteProTips stores ""
                    // for null, so a null tip stays hidden.
                    tvTipsPro.visibleOrGone(tvTipsPro.text.isNullOrEmpty().not())
                    tvTipsLite.gone()
                } else {
                    // lite
                    cardPro.z = 0F
                    cardLite.z = 1F
                    animatePageMove()
                    ChartAnimator { animator ->
                        val fraction = animator.animatedValue as Float
                        cardLite.scaleY = (fraction * 0.16 + 1).toFloat()
                        cardLite.scaleX = (fraction * 0.16 + 1).toFloat()
                        cardPro.scaleY = (abs(fraction - 1) * 0.16 + 1).toFloat()
                        cardPro.scaleX = (abs(fraction - 1) * 0.16 + 1).toFloat()
                    }.animateX(320)
                    cardLite.setBackgroundResource(ResourceUtil.getDrawableResId(context, R.attr.itemBgBorderB34R10))
                    cardPro.setBackgroundResource(ResourceUtil.getDrawableResId(context, R.attr.itemBgBorderA3R10))
                    tvSettingLite.selected()
                    tvSettingPro.unSelected()

                    tvTipsPro.gone()
                    tvTipsLite.visibleOrGone(tvTipsLite.text.isNullOrEmpty().not())
                }
            }

            private fun animatePageMove() {
                // Skips the slide when the card is not shown or not yet measured. This keeps
                // leftLite and leftPro from being captured lazily before layout gives them real
                // positions.
                if (!cardLite.isShown || cardLite.measuredWidth == 0) return
                ChartAnimator { animator ->
                    val value = animator.animatedValue as Float
                    if (value < 0.5f) {
                        // Up to value 0.5 the cards move apart. At 0.25 Lite's target left is
                        // leftLite − 15 dp's worth and Pro's is leftPro + 15, reaching 30 at 0.5.
                        // The else branch mirrors this, so at 0.75 they are back at 15 and at 1 at
                        // their origins.
                        val newLeftLite = leftLite + (-30.dp) * (value * 2.0f)
                        // offsetLeftAndRight shifts by a delta, so the gap from the current left
                        // to the target is computed and truncated to whole pixels.
                        val dLeftLite = (newLeftLite - cardLite.left).toInt()
                        cardLite.offsetLeftAndRight(dLeftLite)

                        val newLeftPro = leftPro + 30.dp * (value * 2.0f)
                        val dLeftPro = (newLeftPro - cardPro.left).toInt()
                        cardPro.offsetLeftAndRight(dLeftPro)
                    } else {
                        val newLeftLite = leftLite + (-30.dp) * (abs((value - 1)) * 2.0f)
                        val dLeftLite = (newLeftLite - cardLite.left).toInt()
                        cardLite.offsetLeftAndRight(dLeftLite)

                        val newLeftPro = leftPro + 30.dp * (abs((value - 1)) * 2.0f)
                        val dLeftPro = (newLeftPro - cardPro.left).toInt()
                        cardPro.offsetLeftAndRight(dLeftPro)
                    }
                }.animateX(320)
            }

        }
    }

    private val prefSymbolPage by lazyFind<SingleChoiceView>(R.id.single_choice_pro_lite_symbol_page)
    private val settingItemSymbolPage by lazyFind<View>(R.id.setting_item_symbol_page)
    private val settingDemoSymbolPage by lazyFind<View>(R.id.demo_pro_lite_symbol_page)
    private val tvSettingLite by lazyFind<TextView>(R.id.tv_lite)
    private val tvSettingPro by lazyFind<TextView>(R.id.tv_pro)
    private val settingDemoSymbolPagePro by lazyFind<ImageView>(R.id.demo_pro_lite_symbol_page_pro)
    private val settingDemoSymbolPageLite by lazyFind<ImageView>(R.id.demo_pro_lite_symbol_page_lite)
    private val tvTipsPro by lazyFind<TextView>(R.id.tips_pro)
    private val tvTipsLite by lazyFind<TextView>(R.id.tips_lite)

    private val cardPro by lazyFind<FrameLayout>(R.id.demo_pro_card)
    private val cardLite by lazyFind<FrameLayout>(R.id.demo_lite_card)

    /**
     * Read once on first use and kept as the resting positions that every slide returns the cards
     * to.
     */
    private val leftLite by lazy { cardLite.left }
    private val leftPro by lazy { cardPro.left }

    private val settingArrow by lazyFind<ImageView>(R.id.ic_indicator_symbol_page)
    private val settingName by lazyFind<TextView>(R.id.tv_item_name)

    /**
     * The selected label uses the primary text color and the medium font; unSelected reverts it to
     * the secondary color and the default font.
     */
    fun TextView.selected() {
        this.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
        this.typeface = ResourceUtil.getMediumFont(this.context)
    }

    fun TextView.unSelected() {
        this.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorSecondary))
        this.typeface = ResourceUtil.getDefaultFont(context)
    }

    /**
     * Receives only user-driven choice changes, after the preview has been expanded.
     */
    var choiceChangeListener: SingleChoiceView.OnChoiceChangedListener? = null

    fun setSettingName(name: String) {
        settingName.text = name
    }

    override fun onClick(view: View) {
        // Only the header row toggles the preview, and each toggle is tracked under PAGE_NAME.
        if (view.id == R.id.setting_item_symbol_page) {
            if (settingDemoSymbolPage.isVisible()) {
                fold()
            } else {
                expand()
            }
            TrackUtils.onActionClick(PAGE_NAME, "预览图展开收起按钮")
        }
    }

    /**
     * Removes the header's click listener and hides the arrow, so the preview stays visible and
     * can no longer be folded.
     */
    fun disableFold() {
        settingItemSymbolPage.setOnClickListener(null)
        settingDemoSymbolPage.visible()
        settingArrow.gone()
    }

    /**
     * Notifies onExpandListener on every call, even when the preview is already visible, because
     * user selections also call expand.
     */
    fun expand() {
        onExpandListener?.onExpand()
        settingDemoSymbolPage.visible()
        settingArrow.setImageResource(ResourceUtil.getDrawableResId(
                context, R.attr.arrowUpIcon))
    }

    fun fold() {
        settingDemoSymbolPage.gone()
        settingArrow.setImageResource(ResourceUtil.getDrawableResId(
                context, R.attr.arrowDownIcon))
    }

    fun setLiteProDrawableRes(lite: Int, pro: Int) {
        settingDemoSymbolPagePro.setImageResource(pro)
        settingDemoSymbolPageLite.setImageResource(lite)
    }

    fun setLiteProTips(lite: String?, pro: String?) {
        tvTipsLite.text = lite ?: ""
        tvTipsPro.text = pro ?: ""
    }

    /**
     * True when the current selection differs from isPro. With Lite selected (0) and isPro true it
     * returns true; with Pro selected (1) and isPro true it returns false.
     */
    fun isChanged(isPro: Boolean): Boolean {
        return prefSymbolPage.isSelectPos(0) && isPro
                || prefSymbolPage.isSelectPos(1) && !isPro
    }

    fun isSelectPos(pos: Int): Boolean {
        return prefSymbolPage.isSelectPos(pos)
    }

    fun setSelectedPos(pos: Int) {
        // Posted so the selection is applied on a later pass of the message queue rather than
        // immediately. byUser = false keeps it from expanding the preview or notifying
        // choiceChangeListener.
        post { prefSymbolPage.setSelectedPos(pos, withAnimate = false, byUser = false) }
    }

    /**
     * Called from expand before the preview is made visible.
     */
    var onExpandListener: ExpandListener? = null
    interface ExpandListener {
        fun onExpand()
    }

}
