package base.stock.trade.ui.widget

import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData

/**
 * The disclosure footer of the trade home list; it is always last and carries only its click.
 */
class HomeBottomViewData(val onClick: () -> Unit) : HomeViewItemData(-1, HomePageViewType.NONE)
