package com.quaroza.stockdetail.ui.fragment

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The tip bubble on a community tab; in shake mode it wobbles a few times to draw the eye. */
class GuideTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var shake: ObjectAnimator? = null

    fun setShakeMode(shakeMode: Boolean) {
        shake?.cancel()
        shake = null
        rotation = 0f
        if (shakeMode) {
            shake = ObjectAnimator.ofFloat(this, "rotation", 0f, -8f, 8f, -8f, 8f, 0f).apply {
                duration = 600
                repeatCount = 2
                start()
            }
        }
    }
}
