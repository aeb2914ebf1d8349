/*
 * Applies a theme over a context. originalContext unwraps nested instances down to the innermost
 * base that is not a TigerThemeContext.
 */
package base.stock.tools

import android.content.Context
import androidx.appcompat.view.ContextThemeWrapper

class TigerThemeContext(val context: Context, val theme: Int) : ContextThemeWrapper(context, theme) {

    val originalContext: Context
        get() {
            var temp = context
            // Recursing through originalContext means any nesting depth ends at the first
            // non-wrapper.
            while (temp is TigerThemeContext) {
                temp = temp.originalContext
            }
            return temp
        }
}
