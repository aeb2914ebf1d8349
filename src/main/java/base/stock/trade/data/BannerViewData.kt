/*
 * Home-page banner item that holds an optional popup material and a close-button listener, and
 * decides its own visibility from the material's image.
 */
package base.stock.trade.data

import android.text.TextUtils
import android.view.View

import com.quaroza.kernel.data.StreamPopupMaterial
import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData
import com.quaroza.stock.utils.ItemVisibleController

/**
 * Banner view data
 */
class BannerViewData(
    index: Int = 0,
    var banner: StreamPopupMaterial? = null,
    val onClickCloseButton: View.OnClickListener? = null
) : HomeViewItemData(index, HomePageViewType.BANNER), ItemVisibleController {

    override fun isVisible(): Boolean {
        // A null banner, null material info, or null or empty image all hide the item.
        return !TextUtils.isEmpty(banner?.materialInfo?.image)
    }
}
