/*
 * Mutable TIGER_VAULT home item: homePage and pnl start null and hadWholesale starts false until
 * callers assign them.
 */
package base.stock.trade.data

import base.stock.tiger.trade.data.omnibus.TigerVaultPnl
import com.quaroza.kernel.data.fund.HomePage
import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData

/**
 * The default index here is -1, not the 0 used by the sibling items.
 */
class TigerVaultData @JvmOverloads constructor(
    index: Int = -1,
    var homePage: HomePage? = null,
    var pnl: TigerVaultPnl? = null,
    var hadWholesale: Boolean = false
) : HomeViewItemData(index, HomePageViewType.TIGER_VAULT)
