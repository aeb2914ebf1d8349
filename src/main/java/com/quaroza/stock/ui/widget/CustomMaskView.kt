/*
 * Overlay view that inflates a fixed layout holding a title, background image, lock icon, content
 * text and blur view, and exposes each of them to callers. Taps on the content text are forwarded
 * to maskActionListener.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quaroza.common.ui.R
import net.center.blurview.ShapeBlurView

class CustomMaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    var maskActionListener: MaskActionListener? = null

    // The layout must be inflated before the views below are looked up
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_custom_mask_view, this)
    }

    val textTitle: TextView = findViewById(R.id.text_title)
    val imageBg: ImageView = findViewById(R.id.image_bg)
    val imageLock: ImageView = findViewById(R.id.image_lock)
    val textContent: TextView = findViewById(R.id.text_content)

    val blurView: ShapeBlurView = findViewById(R.id.image_full_bg)

    /**
     * Runs after the property initializers above, so textContent has already been found.
     */
    init {
        textContent.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.text_content -> maskActionListener?.onClickContent()
        }
    }

    /**
     * Applies a newly built blur configuration to blurView.
     */
    fun blur() = blurView.refreshView(ShapeBlurView.build(context).setBlurMode(0))

}
