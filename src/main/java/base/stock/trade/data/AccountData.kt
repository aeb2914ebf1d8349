/*
 * Home-page item for the account module, whose companion also serves as a default instance at
 * index 0.
 */
package base.stock.trade.data

import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData

open class AccountData(index: Int = 0) : HomeViewItemData(index, HomePageViewType.ACCOUNT) {
    companion object DEFAULT : AccountData() {
        /**
         * True only for an exact, case-sensitive match with the ACCOUNT constant's name.
         */
        fun isAccountModuleName(name: String): Boolean {
            return HomePageViewType.ACCOUNT.name == name
        }
    }
}
