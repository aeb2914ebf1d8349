package base.stock.tools.drawable

import android.graphics.drawable.Drawable

/**
 * Pairs one drawable with the state conditions that select it.
 */
class StateListDrawableBuilderItem(val drawable: Drawable, val state: StateListDrawableBuildProperty)
