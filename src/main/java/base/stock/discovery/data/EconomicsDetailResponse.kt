/*
 * Models an economic indicator response: one Detail for the current release and a list of
 * historical EconomicsData entries. Both nested types expose computed display strings that format
 * nullable numbers and timestamps on each access, and fall back to a shared placeholder resource
 * when a value is absent.
 */
package base.stock.discovery.data

import base.stock.discovery.R
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil

data class EconomicsDetailResponse(
    val ret: Int,
    val serverTime: Long,
    val data: EconomicsDetail
){
    data class EconomicsDetail(
        val histories: List<EconomicsData>,
        val detail: Detail
    ){
        data class EconomicsData(
            val consensusValue: Double?,
            val actualValue: Double?,
            val previousValue: Double?,
            val pubTime: Long?
        ){
            /**
             * Each getter recomputes on every read through NumberUtil.doubleToString, so a null
             * actualValue yields the common_nan_258 string instead of a number.
             */
            val actValue : String get() = actualValue?.let { NumberUtil.doubleToString(it) }?:ResourceUtil.getString(R.string.common_nan_258)
            val consValue : String get() = consensusValue?.let { NumberUtil.doubleToString(it) } ?: ResourceUtil.getString(R.string.common_nan_258)
            val prevValue : String get() = previousValue?.let { NumberUtil.doubleToString(it) } ?: ResourceUtil.getString(R.string.common_nan_258)
            val pubTimeDate : String get() = pubTime?.let { TimeUtil.toString(it, "yyyy/MM/dd") }?:ResourceUtil.getString(R.string.common_nan_258)
            /**
             * Month-level label for charts; a null pubTime gives the literal "0000-00" instead of
             * the placeholder resource.
             */
            val chartPubTime: String get() = pubTime?.let { TimeUtil.toString(it, "yyyy/MM") }?:"0000-00"
        }
        /**
         * Unlike the history entries, pubTime here is non-null, so it has no fallback getter.
         */
        data class Detail(
            val name: String,
            val id: Long,
            val consensusValue: Double?,
            val actualValue: Double?,
            val previousValue: Double?,
            val pubTime: Long,
            val revisedValue: Double?,
            val star: Int?,
            val interpretation: String?
        ){
            val actValue : String get() = actualValue?.let { NumberUtil.doubleToString(it) }?:ResourceUtil.getString(R.string.common_nan_258)
            val consValue : String get() = consensusValue?.let { NumberUtil.doubleToString(it) } ?: ResourceUtil.getString(R.string.common_nan_258)
            val prevValue : String get() = previousValue?.let { NumberUtil.doubleToString(it) } ?: ResourceUtil.getString(R.string.common_nan_258)
        }
    }
}
