/*
 * Shows a membership level badge as an image inside a frame that starts hidden. setLevel looks the
 * level up through getLevelDrawable and shows the frame only when a drawable is found.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import base.stock.tools.view.ViewUtil
import com.quaroza.common.ui.R

class MemberShipLevelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    val imageView: AppCompatImageView = AppCompatImageView(context)

    init {
        // In the layout editor the image view is not added and visibility is not changed.
        if (!isInEditMode) {
            addView(imageView)
            ViewUtil.setVisibleOrGone(this, false)
        }
    }

    fun setLevel(level: Int) {
        // For example, level 3 yields membership_level_3 and the frame is shown. Level 0 or 10
        // yields 0 and hides it, leaving the previous image set.
        val resId = getLevelDrawable(level)
        ViewUtil.setVisibleOrGone(this, resId != 0)
        if (resId != 0) {
            imageView.setImageResource(resId)
        }
    }

    companion object {
        @JvmStatic
        fun getLevelDrawable(level: Int, isSVip: Boolean = false): Int {
            // isSVip takes precedence over any level, so setLevel, which keeps the default false,
            // never shows the VIP badge.
            if (isSVip) {
                return R.drawable.membership_level_vip
            }
            return when (level) {
                1 -> R.drawable.membership_level_1
                2 -> R.drawable.membership_level_2
                3 -> R.drawable.membership_level_3
                4 -> R.drawable.membership_level_4
                5 -> R.drawable.membership_level_5
                6 -> R.drawable.membership_level_6
                7 -> R.drawable.membership_level_7
                8 -> R.drawable.membership_level_8
                9 -> R.drawable.membership_level_9
                else -> 0
            }
        }
    }
}
