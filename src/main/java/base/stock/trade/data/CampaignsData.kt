/*
 * Home-page campaigns item carrying nothing beyond its index and type.
 */
package base.stock.trade.data

import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData

class CampaignsData(index: Int = 0) : HomeViewItemData(index, HomePageViewType.CAMPAIGNS)
