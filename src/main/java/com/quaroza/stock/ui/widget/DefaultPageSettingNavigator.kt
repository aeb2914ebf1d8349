/*
 * A guide overlay that fades and scales in on show(), fades and scales out on hide(), and then
 * leaves the layout through gone(). Tapping the inner root view runs the callback from init(title,
 * onNavigate), removes the overlay at once and reports a click. Tapping the surrounding container
 * calls hide(). The isHiding flag links show() and hide(): a show() that arrives during the
 * fade-out cancels the pending gone() at the end of the dismiss animation. Exposure tracking for
 * the view is registered once, at construction.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.Transformation
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.visible
import com.quaroza.common.ui.R
import com.quaroza.kernel.utils.ActionPropes
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils

class DefaultPageSettingNavigator(context: Context, attr: AttributeSet) :
    ConstraintLayout(context, attr) {
    private val txtTitle by lazy { findViewById<TextView>(R.id.txt_guide_title) }
    private var onNavigate: (() -> Unit)? = null
    /**
     * True only from the start of hide()'s animation until that animation ends or show() clears
     * it.
     */
    private var isHiding = false

    private val ariseAnimation = AriseAnimation()
    private val dismissAnimation = DismissAnimation()
    /**
     * Grows the view from nothing to 104% of its size around its centre during entry.
     */
    private val scaleAnimation = ScaleAnimation(
        0f, 1.04f, 0f, 1.04f,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
    )
    private val scaleToDismissAnimation = ScaleAnimation(
        1f, 0f, 1f, 0f,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
    )

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_default_page_settting, this, true)

        // Navigation skips the dismiss animation and hides the overlay immediately.
        findViewById<View>(R.id.root).setOnClickListener {
            onNavigate?.invoke()
            gone()
            // The click event uses the same page labels and requirement id as the exposure
            // registered below, with an action track_sign in place of an impression one.
            TrackUtils.onActionClick(
                ActionPropes(
                    "首页",
                    "底部导航栏-导航设置",
                    mapOf(
                        "requirement_id" to 71,
                        "track_sign" to "ahome.b13111.c15318.behavior.action"
                    )
                )
            )
        }
        findViewById<View>(R.id.container).setOnClickListener {
            hide()
        }
        ContractTrackUtils.addExposureTarget(
            this, "首页", "底部导航栏-导航设置", null, mutableMapOf(
                "requirement_id" to 71,
                "track_sign" to "ahome.b13111.c15318.exposure.impression"
            )
        )
    }

    /**
     * Must be called before the first tap on the root; otherwise that tap only hides the overlay.
     */
    fun init(title: String, onNavigate: () -> Unit) {
        txtTitle.text = title
        this.onNavigate = onNavigate
    }

    fun show() {
        // The guard stops a second show from restarting the entrance animation, unless a dismiss
        // is still running.
        if (isVisible && !isHiding) {
            return
        }
        isHiding = false

        visible()

        // AnimationSet(true) shares one interpolator and the 400 ms duration across the fade and
        // the scale.
        val finalAnimation = AnimationSet(true).apply {
            duration = 400L
            addAnimation(ariseAnimation)
            addAnimation(scaleAnimation)
        }
        findViewById<View>(R.id.root).startAnimation(finalAnimation)
        finalAnimation.start()
    }

    fun hide() {
        if (!isVisible) {
            return
        }

        // Set before the animation starts, so the end callback knows this dismiss is still wanted.
        isHiding = true
        val finalAnimation = AnimationSet(true).apply {
            duration = 200L
            addAnimation(dismissAnimation)
            addAnimation(scaleToDismissAnimation)
        }
        findViewById<View>(R.id.root).startAnimation(finalAnimation)
        finalAnimation.start()
        // The listener is attached after startAnimation but before any frame runs on the UI
        // thread, so the end callback still reaches it.
        finalAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // Skipped when show() ran during the fade-out and reset the flag, so the old
                // animation's end does not hide the re-shown overlay.
                if (isHiding) {
                    isHiding = false
                    gone()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
    }

    /**
     * As an inner class, alpha here is the navigator's own alpha, so the whole overlay fades from
     * 0 to 1 while only the root view is scaled.
     */
    inner class AriseAnimation : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            super.applyTransformation(interpolatedTime, t)
            alpha = interpolatedTime
        }
    }

    /**
     * The reverse of AriseAnimation: takes the navigator's alpha from 1 down to 0.
     */
    inner class DismissAnimation : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            super.applyTransformation(interpolatedTime, t)
            alpha = 1 - interpolatedTime
        }
    }

}
