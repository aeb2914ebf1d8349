package base.stock.tools

import android.content.Context
import android.view.ContextThemeWrapper

/**
 * A context whose resources use a capped font scale (see FontScaleUtil.createContextWithMaxScale).
 * originalContext is the context it was made from; scaledContext carries the scaled configuration.
 */
class FontScaleContext(val originalContext: Context, scaledContext: Context, private val fontScale: Float) :
    ContextThemeWrapper(scaledContext, 0) {

    fun getFontScale(): Float = fontScale
}
