/*
 * Holds a managing company's name, its picture and a brand id.
 */
package com.quaroza.kernel.data.fund

data class Company(
        val company: String = "",   // 管理机构/公司
        val picture: String = "",
        val brandId: Long = 0 // 品牌
)
