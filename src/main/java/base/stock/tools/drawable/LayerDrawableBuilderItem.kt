package base.stock.tools.drawable

import android.graphics.drawable.Drawable

/**
 * Pairs one layer's drawable with the settings applied at build.
 */
class LayerDrawableBuilderItem(val drawable: Drawable, val property: LayerDrawableBuilderProperty)
