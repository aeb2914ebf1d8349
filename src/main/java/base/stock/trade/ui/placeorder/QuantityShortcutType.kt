/*
 * Sorts a contract into a category for quantity shortcuts, gives each category a display label,
 * and maps stored names back to a category. fromContract tests derivatives first, then futures,
 * Digi and the individual markets, falling back to US. stringPrefsKeyForAccount uses the category
 * name as part of a preference key, so fromString is the way back from such a name.
 */
package base.stock.trade.ui.placeorder

import androidx.annotation.StringRes
import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R
import com.quaroza.kernel.data.IBContract

enum class QuantityShortcutType {
    FUTURE, WIOrOption, DIGI, US, HK, CN, AU, NZ, SG, UK;

    @StringRes
    fun textRes() = when(this) {
        WIOrOption -> R.string.mobile_comm_common_derivatives
        FUTURE -> R.string.common_futures
        DIGI -> R.string.common_cryptos_1
        US -> R.string.common_us
        HK -> R.string.common_hk
        CN -> R.string.common_cn
        AU -> R.string.common_au
        NZ -> R.string.common_nz_1
        SG -> R.string.common_sg
        UK -> R.string.common_lon
        else -> R.string.common_us
    }

    fun text(): String = ResourceUtil.getString(textRes())

    companion object {
        fun fromContract(contract: IBContract): QuantityShortcutType {
            return when {
                // Order matters: an option on a US stock matches WIOrOption here before isUs is
                // ever tried.
                contract.isOption() || contract.isWI() || contract.isMLEG() -> WIOrOption
                contract.isFuture() -> FUTURE
                contract.isDigiccy() -> DIGI
                contract.isCn() -> CN
                contract.isUs() -> US
                contract.isHk() -> HK
                contract.isUk() -> UK
                contract.isSi() -> SG
                contract.isAu() -> AU
                contract.isNz() -> NZ
                else -> US
            }
        }

        @JvmStatic
        fun fromString(key: String?): QuantityShortcutType {
            // The name match ignores case, so "hk" yields HK; a null or unknown key gives US.
            entries.forEach {
                if (it.name.equals(key, true)) return it
            }
            return US
        }
    }
}
