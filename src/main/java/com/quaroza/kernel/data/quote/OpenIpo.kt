/*
 * Gson-mapped IPO record: the nullable fields come from JSON, and `subscribed` also accepts the
 * key `isSubscribed`. The class derives presentation values on each read: an open-status flag and
 * a price-range label built from `minPrice`, `maxPrice` and `currency`. `toContract` turns the
 * symbol, company name and market into an `IBContract`. The companion parses a JSON array into a
 * list through one shared list type.
 */
package com.quaroza.kernel.data.quote

import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.ipo.PlacingIpoInfo
import com.quaroza.tigerkernel.R
import java.lang.reflect.Type

/**
 * ipo 信息 实体
 */
@Deprecated("使用 com.quaroza.kernel.data.ipo.OpenIpo，全部替换后此类可删除")
data class OpenIpo(
    val ipoName: String?,
    val companyName: String?,
    val symbol: String?,
    val currency: String?,
    val market: String?,
    val status: String?,
    val prospectusUrl: String?,
    val expectedOfferingSize: Long?, // 预估融资总额
    val minQty: Int?,
    val marginRate: Double?,
    val winningRate: Double?, // 中签率
    val transactionRate: Double?,
    val minPrice: Double?,
    val maxPrice: Double?,
    val openingDate: Long?,
    val closingDate: Long?, val commonClosingDate: Long?,
    val placingIpoInfo: PlacingIpoInfo?,
    val allotmentDate: Long?,
    val listDate: Long?,
    val allocationPrice: Double?,
    @SerializedName(value = "subscribed", alternate = ["isSubscribed"]) val subscribed: Boolean
) {

    /**
     * The literal is compared first, so a null status gives false instead of throwing.
     */
    val isOpenStatus: Boolean get() = "OPEN" == status

    /**
     * 价格范围
     * 1. 上下限均为 0 时显示占位文案
     * 2. 只有价格上限
     * 3. 价格区间
     * 4. 只有一个价格
     */
    val priceRangeString: String
        get() = if (minPrice == 0.0 && maxPrice == 0.0) {
            // Branch order matters. For example, min 0.0 and max 8.0 give `<=` plus the formatted
            // 8.0 and the currency. Min 10.0 and max 12.5 give a range.
            ResourceUtil.getString(R.string.common_22)
        } else if (minPrice == 0.0 && maxPrice != 0.0) {
            "<=" + NumberUtil.formatNumber(maxPrice, true) + " " + currency
        } else if (minPrice != maxPrice) {
            NumberUtil.formatNumber(
                minPrice,
                true
            ) + "-" + NumberUtil.formatNumber(maxPrice, true) + " " + currency
        } else if (minPrice == maxPrice) {
            // This branch is reached when both prices are equal and not both zero.
            NumberUtil.formatNumber(minPrice, true) + " " + currency
        } else {
            ResourceUtil.getString(R.string.common_22)
        }

    fun toContract(): IBContract {
        return IBContract(symbol, companyName, market)
    }

    companion object {
        /**
         * Built once and reused, so each parse avoids creating a new reflective type.
         */
        val TYPE_TOKEN_LIST: Type = object : TypeToken<ArrayList<OpenIpo?>?>() {}.type

        @JvmStatic
        fun fromJsonArray(jsonArray: String): List<OpenIpo?>? {
            return GsonHelper.fromJson(jsonArray, TYPE_TOKEN_LIST)
        }
    }
}
