/*
 * Parses a company profile response holding contact details, staff count and founding year, with
 * the usual status fields.
 */
package com.quaroza.kernel.data.quote.fundamental

import base.stock.tools.GsonHelper

data class CompanyDetailProfile(
    val data: DataBean,
    val msg: String,
    val ret: Int,
    val serverTime: Long
){
    data class DataBean(
        val address: String?,
        val companyId: Int,
        val employeeNum: Int?,
        val officeFax: String?,
        val officePhone: String?,
        val yearFounded: Int?,
        val zipCode: String?
    )


    companion object {
        /**
         * Makes fromJson callable from Java as a static method on CompanyDetailProfile.
         */
        @JvmStatic
        fun fromJson(json: String) = GsonHelper.fromJson(json, CompanyDetailProfile::class.java)
    }

}
