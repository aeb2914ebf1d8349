/*
 * Maps accounts, segments and cost types to the string keys used for position settings.
 */
package base.stock.tiger.trade.model

import base.stock.data.SegType
import com.quaroza.kernel.data.PositionCostType
import com.quaroza.kernel.data.account.Account

open class BasePositionSettingsModel {
    companion object {
        private const val IB = "IB"
        const val DILUTED = "DILUTED"

        internal fun Account.getSettingName(): String {
            // Every IB account shares the key "IB".
            return if (isIb()) IB else name
        }

        internal fun SegType.getSettingName(): String {
            return name
        }

        internal fun PositionCostType.getSettingName(): String {
            // Every diminishing cost type collapses to the one key "DILUTED".
            return if (isDiminish) DILUTED else name
        }

        fun currentAccountType(): Account {
            // Falls back to OMNIBUS when no current account is known.
            return TigerAccountModel.currentAccountTypeCompat() ?: Account.OMNIBUS
        }
    }
}
