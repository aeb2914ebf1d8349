/*
 * Positions the home header background by scrolling its image vertically. Fold mode, notice height
 * and the expanded state feed a single offset calculation. Fold mode scrolls to the 160 dp fold
 * height converted at normal font scale, minus the notice height. Expanded mode scrolls to 30 dp
 * and ignores the notice. For example, if the conversion gives 480 px and the notice is 60 px, the
 * folded image scrolls to y = 420.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.FontScaleType
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R

class HomeTopBkg @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                           defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    private val image: ImageView
    /**
     * Subtracted from the offset only in fold mode, so changing it while expanded has no visible
     * effect until folding.
     */
    private var noticeHeight = 0
    private var isFoldMode: Boolean = false

    init {
        inflate(context, R.layout.home_top_bkg, this)
        // The image must be found before updateBackgroundState runs, since that method scrolls it.
        image = findViewById(R.id.header_background)
        updateBackgroundState()
    }

    fun setNoticeHeight(height: Int) {
        // Skips the recalculation when the height is unchanged; setFoldMode recomputes on every
        // call.
        if (noticeHeight != height) {
            noticeHeight = height
            updateBackgroundState()
        }
    }

    fun setFoldMode(isFold: Boolean) {
        isFoldMode = isFold
        updateBackgroundState()
    }

    private fun updateBackgroundState() {
        val y = if (isFoldMode) {
            // The fold height is converted with FontScaleType.Normal, while the expanded height
            // uses the default dp2px conversion.
            DensityUtil.dp2px(FontScaleType.Normal, HEADER_HEIGHT_DP_FOLD) - noticeHeight
        } else {
            DensityUtil.dp2px(HEADER_HEIGHT_DP_EXPAND)
        }
        this.image.scrollTo(0, y)
    }

    fun updateAccountType() {
        // Virtual accounts keep their current image; only real accounts get the themed large
        // header drawable.
        if (!TigerAccountModel.isUsingVirtual()) {
            this.image.setImageDrawable(ResourceUtil.getDrawableFromAttr(this,
                     R.attr.homeHeaderLarge))
        }
    }

    fun setImage(res: Int) {
        this.image.setImageDrawable(ResourceUtil.getDrawable(res))
    }

    companion object {
        private const val HEADER_HEIGHT_DP_EXPAND = 30f
        private const val HEADER_HEIGHT_DP_FOLD = 160f
    }
}
