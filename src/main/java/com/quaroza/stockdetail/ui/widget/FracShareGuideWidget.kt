/*
 * Shows a dismissible card that slides and fades into view, then loops an animation from a bundled
 * asset beside a text line. The host sets the text through setMaterial, calls show, and registers
 * the card as a lifecycle observer so playback pauses and resumes with the screen. show waits for
 * the main thread to go idle before animating, and the animation starts only after the entrance
 * finishes. Tapping the image stops playback, hides the card and notifies onCloseListener.
 */
package com.quaroza.stockdetail.ui.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.optString
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.widget.TigerPAGView

import com.quaroza.stock.interfaces.SimpleAnimatorListener
import com.quaroza.kernel.data.StreamPopupMaterial
import com.quaroza.stockdetail.R

class FracShareGuideWidget @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) :
    CardView(context, attr, defStyle), DefaultLifecycleObserver {
    private val pagView: TigerPAGView
    private val txtView: TextView
    private val imgView: ImageView
    /**
     * Invoked only after the card has stopped playback and hidden itself.
     */
    var onCloseListener: OnCloseListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_frac_share_guide, this)
        pagView = findViewById(R.id.pag_view)
        txtView = findViewById(R.id.txt_view)
        imgView = findViewById(R.id.img_view)
        pagView.setPath(PAG_PATH)
        pagView.setRepeatCount(-1)

        // Stopping comes before gone() and the callback, so a listener that removes the card finds
        // no animation running.
        imgView.setOnClickListener {
            release()
            gone()
            onCloseListener?.onClose()
        }
    }

    fun setMaterial(material: StreamPopupMaterial?) {
        // If material or any link in the chain is null, the text becomes null and the TextView
        // shows nothing.
        txtView.text = material?.materialInfo?.personalizedConfig?.optString("floatingBallText", "")
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // The visibility check keeps a card that show has not yet revealed, or that was closed,
        // from starting playback.
        if (isVisible) {
            pagView.play()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        if (isVisible) {
            release()
        }
    }

    fun show() {
        // Runs the enter animation once the main thread is idle
        Looper.myQueue().addIdleHandler {
            // The card moves from 40dp below its place up to its place while alpha goes from 0 to
            // 1.
            ObjectAnimator.ofFloat(this, "translationY", DensityUtil.dp2px(40f).toFloat(), 0f).run {
                val animator1 = this
                ObjectAnimator.ofFloat(this@FracShareGuideWidget, "alpha", 0f, 1f).run {
                    AnimatorSet().apply {
                        playTogether(animator1, this@run)
                        duration = ENTER_ANIM_DURATION
                        addListener(object: SimpleAnimatorListener() {
                            override fun onAnimationStart(animation: Animator) {
                                super.onAnimationStart(animation)
                                // The card becomes visible at the start, so the fade from alpha 0
                                // can be seen.
                                visible()
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                // Playback starts 80 ms after the 320 ms entrance ends, about 400
                                // ms after the entrance begins.
                                postDelayed({
                                    pagView.play()
                                }, PAG_DELAY)
                            }
                        })
                        start()
                    }
                }
            }
            false
        }
    }

    private fun release() {
        // Called when the card is closed or the screen pauses; stop runs only if the view is
        // playing.
        if (pagView.isPlaying) {
            pagView.stop()
        }
    }

    companion object {
        const val ENTER_ANIM_DURATION = 320L
        const val PAG_DELAY = 80L
        const val PAG_INTERVAL = 2000L

        const val PAG_PATH = "assets://odd_lot_guide.pag"
    }
}
