/*
 * Adds the red-dot drawable as a top-gravity layer, shifted 5dp left and 10dp up, to any
 * LayerDrawableBuilder it is applied to.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.Gravity
import base.stock.tools.ResourceUtil
import base.stock.tools.drawable.LayerDrawableBuilder
import base.stock.tools.hardware.DensityUtil
import com.quaroza.stockdetail.R

internal object RedDotLayerSetup: (LayerDrawableBuilder) -> Unit {
  override fun invoke(builder: LayerDrawableBuilder) {
    builder.drawable(ResourceUtil.getDrawable(R.drawable.ic_red_dot)) {
      // Offsets go through dp2px, so the shift scales with screen density.
      left = -DensityUtil.dp2px(5f)
      top = -DensityUtil.dp2px(10f)
      gravity = Gravity.TOP
    }

  }

}
