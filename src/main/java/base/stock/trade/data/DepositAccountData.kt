/*
 * Account item for the deposit entry that combines an account process with banner and user-level
 * data.
 */
package base.stock.trade.data

import com.quaroza.kernel.data.StreamPopupMaterialInfo
import com.quaroza.kernel.data.account.AccountProcess
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.stock.utils.ItemVisibleController

class DepositAccountData(
    index: Int = 0,
    val accountProcess: AccountProcess,
    override val banner: StreamPopupMaterialInfo?,
    override var userLevel: Int = 0,
    override var redDot: Boolean = false,
    override var isSVip: Boolean = false
) : AccountData(index), AccountWithBanner, AccountWithUserLevel, ItemVisibleController {

    /**
     * Shown when isFalse holds for either DepositEntryHide or StockTransferEntryHide, and hidden
     * only when it holds for neither.
     */
    override fun isVisible(): Boolean {
        return FeaturesConfigModel.isFalse("DepositEntryHide")
                || FeaturesConfigModel.isFalse("StockTransferEntryHide")
    }
}
