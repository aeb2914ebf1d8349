package com.quaroza.stock.interfaces

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.quaroza.kernel.data.IBContract

/**
 * The community's bull/bear attitude panel for a symbol, embedded in stock detail; it comes from
 * ICommunityNavigations since the view lives in the community module.
 */
abstract class AbSymbolAttitudeWithRankView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    var title: String? = null
    /** Runs when the tweet count is tapped. */
    var onClickTweetCountListener: (() -> Unit)? = null

    abstract fun loadSymbolTrendAttitude(contract: IBContract)
}
