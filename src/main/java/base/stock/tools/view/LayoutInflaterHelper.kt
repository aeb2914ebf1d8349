package base.stock.tools.view

import android.content.Context
import android.util.AttributeSet
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import base.stock.tools.ResourceUtil
import java.lang.reflect.Constructor

/**
 * Builds a view from a layout tag: a full class name as is, a short one ("TextView") from the
 * framework packages. Constructors are cached by class name.
 */
class LayoutInflaterHelper {

    private val constructors = HashMap<String, Constructor<out View>>()

    fun createViewFromTag(context: Context, name: String, attrs: AttributeSet?): View? {
        val candidates = if (name.contains('.')) listOf(name) else PREFIXES.map { it + name }
        for (className in candidates) {
            try {
                val constructor = constructors.getOrPut(className) {
                    Class.forName(className, false, context.classLoader).asSubclass(View::class.java)
                        .getConstructor(Context::class.java, AttributeSet::class.java).apply { isAccessible = true }
                }
                return constructor.newInstance(context, attrs)
            } catch (e: ClassNotFoundException) {
                // try the next package
            }
        }
        return null
    }

    /**
     * An inflated text view on the system font takes the app's default font, keeping its style
     * (bold, italic); a font set in the layout stays.
     */
    fun updateView(view: View?, context: Context, attrs: AttributeSet?) {
        if (view is TextView && (view.typeface == null || view.typeface == Typeface.DEFAULT || view.typeface == Typeface.DEFAULT_BOLD)) {
            val style = view.typeface?.style ?: Typeface.NORMAL
            ResourceUtil.getDefaultFont(context)?.let { view.setTypeface(it, style) }
        }
    }

    companion object {
        private val PREFIXES = listOf("android.widget.", "android.view.", "android.webkit.", "android.app.")
    }
}
