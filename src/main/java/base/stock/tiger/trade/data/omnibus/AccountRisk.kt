/*
 * Defines the risk-level contract: a display label, a description whose wording depends on a
 * futures flag, a colour, and one boolean check per level. The companion factories pass an
 * OmnibusAsset straight through to AccountRiskImpl, so callers never touch the enum directly.
 */
package base.stock.tiger.trade.data.omnibus

import android.content.Context

interface AccountRisk {
    val text: String

    fun getDescription(isFut: Boolean): String

    fun getRiskColor(context: Context): Int

    val isWarningOrSpecialWarning: Boolean

    val isSpecialWarning: Boolean

    val isWarning: Boolean

    val isEarlyWarning: Boolean

    val isGeneral: Boolean

    val isSafe: Boolean

    val isVerySafe: Boolean

    val isComputing: Boolean

    companion object {

        fun accountRiskFrom(asset: OmnibusAsset): AccountRisk {
            return AccountRiskImpl.accountRiskFrom(asset)
        }

        fun accountRiskIntradayFrom(asset: OmnibusAsset): AccountRisk {
            return AccountRiskImpl.accountRiskIntradayFrom(asset)
        }

        /**
         * isFuture defaults to false, so callers that omit it get the non-futures grade.
         */
        fun accountRiskGradeFrom(asset: OmnibusAsset, isFuture: Boolean = false): Int {
            return AccountRiskImpl.accountRiskGradeFrom(asset, isFuture)
        }
    }
}
