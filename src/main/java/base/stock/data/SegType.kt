/*
 * Defines the market segments, which are securities, futures, digital currency, fund and a
 * consolidated account. Each segment maps to localized names through ResourceUtil, and DIGI names
 * come from DigiccyUtils. The companion resolves a segment from a string, a Contract or a Region.
 * With a null Contract or Region, or one that fits no other case, the result is SEC, and the
 * single-argument fromString also returns SEC when the string is null, empty or unmatched.
 */
package base.stock.data

import base.stock.R
import base.stock.data.contract.Contract
import base.stock.tools.DigiccyUtils
import base.stock.tools.ResourceUtil

/**
 * 市场分区
 */
enum class SegType {
    SEC,//证券
    FUT,//期货
    DIGI,//数字币
    FUND, //基金
    CONSOLIDATED;//主体账户

    fun isSec(): Boolean {
        return SEC == this
    }

    fun isFut(): Boolean {
        return FUT == this
    }

    fun isDigi(): Boolean {
        return DIGI == this
    }

    fun isFund(): Boolean {
        return FUND == this
    }

    /**
     * 获取账户翻译名称【证券账户、期货账户】
     */
    val accountName: String
        get() = when (this) {
            SEC -> ResourceUtil.getString(R.string.mobile_comm_common_security_account)
            FUT -> ResourceUtil.getString(R.string.mobile_comm_common_future_account)
            DIGI -> ResourceUtil.getString(DigiccyUtils.getDigiccyNameRes())
            FUND -> ResourceUtil.getString(R.string.common_fund_account)
            // CONSOLIDATED has no translated name and yields an empty string, as it does in the
            // other naming methods.
            CONSOLIDATED -> ""
        }

    /**
     * 获取市场类型【纸币、证券】
     * @param isPaper 是否是纸质账户
     */
    fun getAccountNameWithStd(isPaper: Boolean): String {
        return when (this) {
            SEC -> if (isPaper) {
                ResourceUtil.getString(R.string.common_demo_securities_segment)
            } else {
                ResourceUtil.getString(R.string.common_prime_securities_segment)
            }
            FUT -> if (isPaper) {
                ResourceUtil.getString(R.string.common_demo_futures_segment)
            } else {
                ResourceUtil.getString(R.string.common_prime_futures_segment)
            }
            DIGI -> if (isPaper) { //数字币没有纸币账户
                ""
            } else {
                ResourceUtil.getString(DigiccyUtils.getPrimeDigiccyNameRes())
            }
            // FUND ignores isPaper and always returns the prime funds label.
            FUND -> ResourceUtil.getString(R.string.common_prime_funds_segment)
            CONSOLIDATED -> ""
        }
    }

    fun getName(): String {
        return when (this) {
            SEC -> ResourceUtil.getString(R.string.common_securities)
            FUT -> ResourceUtil.getString(R.string.common_futures)
            DIGI -> ResourceUtil.getString(DigiccyUtils.getDigiccyNameRes())
            FUND -> ResourceUtil.getString(R.string.common_fund_2)
            CONSOLIDATED -> ""
        }
    }

    companion object {
        @JvmStatic
        fun fromString(type: String?): SegType {
            // Falls back to SEC when the string is null, empty or matches no constant.
            val ret = fromString(type, null)
            return ret ?: SEC
        }

        @JvmStatic
        fun fromString(type: String?, defType: SegType?): SegType? {
            if (type == null || type.isEmpty()) {
                // A null or empty string returns defType directly, which may itself be null.
                return defType
            }
            var found: SegType? = null
            for (segType in values()) {
                // Matching ignores case, so "fut" and "FUT" both give FUT, and the first match
                // wins.
                if (segType.name.equals(type, ignoreCase = true)) {
                    found = segType
                    break
                }
            }
            return found ?: defType
        }

        @JvmStatic
        fun fromContract(contract: Contract?): SegType {
            if (contract == null) {
                return SEC
            }
            // The checks run in this order, so a contract flagged as both fund and future resolves
            // to FUND.
            if (contract.isFund) {
                return FUND
            }
            if (contract.isDigiccy) {
                return DIGI
            }
            if (contract.isFuture) {
                return FUT
            }
            return SEC
        }

        @JvmStatic
        fun fromRegion(region: Region?): SegType {
            if (region == null) {
                return SEC
            }
            // Only MF, CC and FUT map to non-SEC segments, and every other region gives SEC.
            return when (region) {
                Region.MF -> FUND
                Region.CC -> DIGI
                Region.FUT -> FUT
                else -> SEC
            }
        }
    }
}
