package com.quaroza.kernel.data.quote

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil

import com.quaroza.tigerkernel.R

/*
返回的 structuredProducts 说明：
    a) symbol 代码
	b) market 市场
	c) name 名称
	d) quoteDetailId 股票id
	e) secType 证券类型
	f) tenor 期限
	g) couponPercentage 票息
	h) startingThreshold 入场点
	i) currency 货币单位
	j) strikePercentage 执行点
	k) description 简介
*/

data class FCNItem(
    val symbol: String,
    val name: String,
    val market: String,
    val quoteDetailId: String?,
    val secType: String?,
    val tenor: Int?,
    val couponPercentage: Double?,
    val startingThreshold: Double?,
    val currency: String,
    val strikePercentage: Double?,
    val description: String?
) {
    /**
     * This is an exact, case-sensitive match, and a null secType gives false.
     */
    fun isFCN(): Boolean {
        return secType == "FCN"
    }

    /**
     * The value is already a percentage, so "%" is appended without multiplying by 100. A null
     * value gives the common_22 text.
     */
    fun getStrikePriceString(): String {
        return strikePercentage?.let {
            return NumberUtil.formatNumber(it, 2) + "%"
        } ?: ResourceUtil.getString(R.string.common_22)
    }

    /**
     * This follows the same rule as the strike string: format, append "%", and use common_22 when
     * the value is null.
     */
    fun getCouponPercentageString(): String {
        return couponPercentage?.let {
            return NumberUtil.formatNumber(it, 2) + "%"
        } ?: ResourceUtil.getString(R.string.common_22)
    }
}
