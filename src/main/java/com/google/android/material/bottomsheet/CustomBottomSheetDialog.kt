package com.google.android.material.bottomsheet

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.R

/**
 * A bottom sheet dialog whose sheet has no background of its own, so the content's own
 * background (rounded top corners and the like) shows as it is.
 */
open class CustomBottomSheetDialog @JvmOverloads constructor(context: Context, theme: Int = 0) : BottomSheetDialog(context, theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Shows contentView in the sheet and pins bottomView to the bottom of the dialog, where it
     * stays while the sheet scrolls or drags.
     */
    fun setContentAndBottomView(contentView: View, bottomView: View) {
        setContentView(contentView)
        findViewById<FrameLayout>(R.id.container)?.addView(bottomView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }
}
