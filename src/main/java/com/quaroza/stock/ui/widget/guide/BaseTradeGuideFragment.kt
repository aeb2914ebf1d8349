/*
 * Gives trade guide dialogs a bottom-sheet base that opens fully expanded, plus two helpers for
 * subclasses. A rule toggle reads the scroll view's height to pick a direction. One animator then
 * rotates an arrow while its update listener resizes the scroll view between 0 and 200dp. After
 * the first expand, a coroutine scrolls the content down and back. A text helper colors the part
 * set between the first pair of ampersands.
 */
package com.quaroza.stock.ui.widget.guide

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.Window
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import base.stock.tools.ResourceUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quaroza.common.ui.R
import com.quaroza.stock.interfaces.SimpleAnimatorListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class BaseTradeGuideFragment : BottomSheetDialogFragment() {

    companion object {
        const val SCROLL_DURATION = 320
        const val SCROLL_BACK_DELAY = 560L
        const val TOGGLE_ANIM_DURATION = 320L
    }

    /**
     * Becomes true after the scroll hint has been scheduled and never resets, so the hint runs at
     * most once per fragment instance.
     */
    var animated = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.behavior.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    fun clickRuleToggle(scrollView: NestedScrollView, rotateView: View, showScrollGuide: Boolean) {
        // An expanded view collapses and any other height expands; the hint is requested only for
        // an expand.
        val isExpand = isExpand(scrollView)
        processAnim(scrollView, rotateView, isExpand, showScrollGuide && !isExpand)
    }

    /**
     * Only an exact height of 200dp counts as expanded, so a view caught mid-animation reads as
     * collapsed.
     */
    fun isExpand(scrollView: NestedScrollView): Boolean {
        //展开状态高度为200dp
        return scrollView.height == ResourceUtil.getDimenPixelSize(R.dimen.dp_200)
    }

    private fun processAnim(scrollView: NestedScrollView, rotateView: View, isExpand: Boolean, showScrollGuide: Boolean) {
        val objAnim = ObjectAnimator.ofFloat(rotateView, "rotation", if (isExpand) 180f else 0f, if (isExpand) 0f else 180f)
        objAnim.duration = TOGGLE_ANIM_DURATION

        objAnim.addUpdateListener {
            val maxHeight = ResourceUtil.getDimenPixelSize(R.dimen.dp_200)
            val factor = if (isExpand) 0f else 1F
            // Progress comes from elapsed play time, not the animated rotation, so height changes
            // linearly: 160ms into an expand gives 0.5, which is half of 200dp.
            val animFactor = it.currentPlayTime / TOGGLE_ANIM_DURATION.toFloat()

            var value = (maxHeight * (if (isExpand) (1 - animFactor) else animFactor)).toInt()
            // On the last frame the play time can exceed 320ms; the height is then pinned to 0
            // when collapsing or to full height when expanding.
            if (animFactor !in 0F..1F) value = (maxHeight * factor).toInt()

            scrollView.layoutParams?.height = value
            scrollView.requestLayout()
        }
        objAnim.addListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (showScrollGuide && !animated) {
                    animated = true
                    // Runs in the fragment's lifecycle scope, so destroying the fragment cancels
                    // it. It waits 320ms, scrolls toward y equal to the view's height, then
                    // scrolls back to the top after 560ms.
                    lifecycleScope.launch {
                        delay(TOGGLE_ANIM_DURATION)
                        scrollView.smoothScrollTo(0, scrollView.height, SCROLL_DURATION)
                        delay(SCROLL_BACK_DELAY)
                        scrollView.smoothScrollTo(0, 0, SCROLL_DURATION)
                    }
                }
            }
        })
        objAnim.start()
    }

    fun getHighlightText(text: String): CharSequence {
        var startIndex = text.indexOf("&")
        if (startIndex == -1 || startIndex >= text.length - 1) return text

        var endIndex = text.indexOf("&", startIndex + 1)
        if (endIndex == -1) return text

        // Every ampersand is removed and the end index drops by one for the removed opener. For
        // example, "Earn &50& pts" gives 5 and 8, and span 5 to 7 covers "50" in "Earn 50 pts".
        val pureText = text.replace("&", "")
        SpannableString(pureText).apply {
            val colorSpan = ForegroundColorSpan(ResourceUtil.getColorFromTheme(context, R.attr.colorB30))
            setSpan(colorSpan, startIndex, endIndex - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }.let {
            return it
        }
    }
}
