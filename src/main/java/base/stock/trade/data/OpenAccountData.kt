/*
 * Account-opening home item that pairs an AccountProcess with a banner, a user level, a red dot
 * flag and an SVIP flag. These fields implement AccountWithUserLevel and AccountWithBanner.
 */
package base.stock.trade.data

import com.quaroza.kernel.data.StreamPopupMaterialInfo
import com.quaroza.kernel.data.account.AccountProcess

class OpenAccountData(
        index: Int = 0,
        val accountProcess: AccountProcess,
        override val banner: StreamPopupMaterialInfo?,
        override var userLevel: Int = 0,
        override var redDot: Boolean = false,
        override var isSVip: Boolean = false
) : AccountData(index), AccountWithUserLevel, AccountWithBanner
