/*
 * Maps an account's risk ratio onto a fixed ladder of enum levels, each holding a numeric
 * threshold on a 0–100 scale. The companion turns an OmnibusAsset's overnight or intraday ratio
 * into a percentage and picks the first level whose threshold reaches it. Each level then resolves
 * its label, description and colour through ResourceUtil. Limit-mode assets skip the calculation
 * and report COMPUTING, and NaN input maps to NAN, which shows "--".
 */
package base.stock.tiger.trade.data.omnibus

import android.content.Context

import base.stock.tiger.trade.R
import base.stock.tools.ResourceUtil

/**
 * Declaration order matters: fromValue scans values() in this order, so thresholds must stay
 * ascending for the first match to be the tightest level.
 */
enum class AccountRiskImpl(val value: Double) : AccountRisk {

    SPECIAL_WARNING(5.0),
    WARNING(10.0),
    EARLY_WARNING(40.0),
    GENERAL(70.0),
    SAFE(99.99),
    VERY_SAFE(100.0),
    COMPUTING(-1000.0),
    NAN(Double.NaN);

    override val text: String
        get() = when (this) {
            SPECIAL_WARNING -> ResourceUtil.getString(R.string.mobile_comm_common_high_risk)
            WARNING -> ResourceUtil.getString(R.string.mobile_comm_common_at_risk)
            EARLY_WARNING -> ResourceUtil.getString(R.string.common_alert)
            GENERAL -> ResourceUtil.getString(R.string.common_moderate)
            SAFE -> ResourceUtil.getString(R.string.mobile_comm_common_safe)
            VERY_SAFE -> ResourceUtil.getString(R.string.mobile_comm_common_very_safe)
            COMPUTING -> ResourceUtil.getString(R.string.common_calculating)
            NAN -> "--"
        }

    /**
     * For futures accounts the description is a template filled with this level's label; otherwise
     * it is a fixed message per level.
     */
    override fun getDescription(isFut: Boolean): String {
        return when (this) {
            SPECIAL_WARNING -> {
                if (isFut) ResourceUtil.getString(R.string.common_warning_your_overnight_risk_is_2, text)
                else ResourceUtil.getString(R.string.mobile_comm_common_risk_level_high_risk)
            }
            WARNING -> {
                if (isFut) ResourceUtil.getString(R.string.common_warning_your_overnight_risk_is_2, text)
                else ResourceUtil.getString(R.string.mobile_comm_common_risk_level_at_risk)
            }
            EARLY_WARNING -> {
                if (isFut) ResourceUtil.getString(R.string.common_overnight_risk_level_is_splease, text)
                else ResourceUtil.getString(R.string.mobile_comm_common_mobile_comm_common_risk_level_exposed_please_monitor)
            }
            GENERAL -> {
                if (isFut) ResourceUtil.getString(R.string.common_overnight_risk_level_is_, text)
                else ResourceUtil.getString(R.string.mobile_comm_common_risk_level_moderate_please_monitor)
            }
            SAFE -> {
                if (isFut) ResourceUtil.getString(R.string.common_overnight_risk_level_is_, text)
                else ResourceUtil.getString(R.string.mobile_comm_common_risk_level_safe)
            }
            VERY_SAFE -> {
                if (isFut) ResourceUtil.getString(R.string.common_overnight_risk_level_is_s, text)
                else ResourceUtil.getString(R.string.mobile_comm_common_risk_level_very_safe)
            }
            // COMPUTING reuses the same non-futures message as SAFE.
            COMPUTING -> {
                if (isFut) ResourceUtil.getString(R.string.common_overnight_risk_level_is_, text)
                else ResourceUtil.getString(R.string.mobile_comm_common_risk_level_safe)
            }
            NAN -> "--"
        }
    }

    /**
     * The context is only needed by COMPUTING and NAN, which take the theme's primary text colour
     * instead of a fixed palette colour.
     */
    override fun getRiskColor(context: Context): Int {
        return when (this) {
            SPECIAL_WARNING -> ResourceUtil.getColor(R.color.red_f75d)
            WARNING -> ResourceUtil.getColor(R.color.orange_fe81)
            EARLY_WARNING -> ResourceUtil.getColor(R.color.yellow_ffbf)
            GENERAL -> ResourceUtil.getColor(R.color.green_4fc)
            SAFE -> ResourceUtil.getColor(R.color.green_19cca3)
            VERY_SAFE -> ResourceUtil.getColor(R.color.green_1bd9ad)
            COMPUTING -> ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)
            NAN -> ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)
        }
    }

    override val isWarningOrSpecialWarning: Boolean
        get(){
            return this == WARNING || this == SPECIAL_WARNING
        }
    override val isSpecialWarning: Boolean
        get() = this == SPECIAL_WARNING

    override val isWarning: Boolean
        get() = this == WARNING

    override val isEarlyWarning: Boolean
        get() = this == EARLY_WARNING

    override val isGeneral: Boolean
        get() = this == GENERAL

    override val isSafe: Boolean
        get() = this == SAFE

    override val isVerySafe: Boolean
        get() = this == VERY_SAFE

    override val isComputing: Boolean
        get() = this == COMPUTING

    companion object {
        // Returns the first level (in declaration order) whose threshold reaches the rounded value
        fun fromValue(value: Double): AccountRisk {
            // NaN is handled first because any comparison with NaN is false and the loop would
            // fall through to VERY_SAFE.
            if (value.isNaN()) {
                return NAN
            }
            // The value is rounded to a whole number before comparing, so 99.4 becomes 99000 and
            // lands on SAFE, while 99.6 becomes 100000 and lands on VERY_SAFE. A negative value
            // such as -5 gives -5000 and matches SPECIAL_WARNING.
            val threshold = (Math.round(value) * 1000).toInt()
            // COMPUTING and NAN are never picked here: any threshold at or below 100000 is caught
            // by an earlier level, and comparisons with NaN are false.
            for (risk in values()) {
                if (risk.value * 1000 >= threshold) {
                    return risk
                }
            }
            // This is reached only when the rounded value exceeds 100; every comparison fails,
            // including NAN's.
            return VERY_SAFE
        }

        fun accountRiskFrom(asset: OmnibusAsset): AccountRisk {
            // Limit mode overrides the ratio entirely.
            if (asset.isLimitMode) {
                return COMPUTING
            }
            // The ratio is inverted into a safety percentage: a ratio of 0.3 gives 70, threshold
            // 70000, which matches GENERAL exactly because the comparison is inclusive.
            return fromValue((1 - asset.overnightRiskRatio) * 100.0)
        }

        fun accountRiskIntradayFrom(asset: OmnibusAsset): AccountRisk {
            if (asset.isLimitMode) {
                return COMPUTING
            }
            // Same mapping as the overnight path, but driven by the intraday ratio.
            return fromValue((1 - asset.intradayRiskRatio) * 100.0)
        }

        fun accountRiskGradeFrom(asset: OmnibusAsset, isFuture: Boolean = false): Int {
            return 0
        }
    }
}
