/*
 * Gives an account item an optional banner material, which may be null.
 */
package base.stock.trade.data

import com.quaroza.kernel.data.StreamPopupMaterialInfo

interface AccountWithBanner {
    val banner: StreamPopupMaterialInfo?
}
