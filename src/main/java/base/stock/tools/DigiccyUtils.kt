/*
 * Chooses crypto label resources by the license from Volatiles, and keeps a symbol-to-tickSize
 * map, filled from JSON, that sets how many decimals a price shows.
 */
package base.stock.tools

import base.stock.R
import base.stock.data.CryptoInfo

import java.math.BigDecimal

class DigiccyUtils {
    companion object {
        /**
         * Not synchronized; entries are only added or overwritten, never removed.
         */
        private val cryptoAccuracyMap = mutableMapOf<String, Int>()

        @JvmStatic
        fun getDigiccyNameRes(): Int {
            // Only the "TBHK" license gets the virtual-asset wording; any other value, including
            // null, gets the default wording. The two methods below follow the same rule.
            return when (Volatiles.getLicenseOrHint()) {
                "TBHK" -> R.string.mobile_comm_common_virtual_asset
                else -> R.string.mobile_comm_common_crypto_currency
            }
        }

        @JvmStatic
        fun getDigiccyAccountRes(): Int {
            return when (Volatiles.getLicenseOrHint()) {
                "TBHK" -> R.string.mobile_comm_common_virtual_asset_account
                else -> R.string.common_cryptos_account
            }
        }

        @JvmStatic
        fun getPrimeDigiccyNameRes(): Int {
            return when (Volatiles.getLicenseOrHint()) {
                "TBHK" -> R.string.mobile_comm_common_prime_virtual_asset
                else -> R.string.common_prime_cryptos_segment
            }
        }

        /**
         * A later entry for the same symbol overwrites an earlier one; entries with a null symbol
         * are skipped.
         */
        fun updateCryptoInfo(data: String) {
            GsonHelper.listFromJson(data,CryptoInfo::class.java)?.forEach {
                it.symbol?.run { cryptoAccuracyMap[this] = it.tickSize }
            }
        }

        /**
         * A null symbol finds no entry and gives false.
         */
        fun existSymbol(symbol: String?): Boolean = cryptoAccuracyMap[symbol] != null

        @JvmStatic
        fun getCryptoAccuracyBySymbol(symbol: String?, latestPrice: Double? = Double.NaN): Int {
            val defaultDecimalSize = 5 //没精度默认精度5
            if (!symbol.isNullOrEmpty()) {
                cryptoAccuracyMap[symbol]?.let {
                    return it
                }
            }
            var curDecimalSize = defaultDecimalSize
            if (latestPrice != null && !latestPrice.isNaN()) {
                try {
                    val dbNum = BigDecimal.valueOf(latestPrice)
                    var priceStr = dbNum.toPlainString()
                    curDecimalSize  = NumberUtil.getDecimalSize(priceStr).coerceAtMost(5)
                } catch (ex: Exception) {
                }
            }
            return curDecimalSize
        }
    }
}
