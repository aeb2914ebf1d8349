package base.stock.widget

import android.content.Context
import android.util.AttributeSet
import org.libpag.PAGView

/**
 * The PAG animation view the app's layouts and screens use.
 */
open class TigerPAGView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    PAGView(context, attrs, defStyleAttr)
