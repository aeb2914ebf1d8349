/*
 * Immutable customer profile fields plus answers keyed by string; homeAddressFull is the only
 * mutable field and stays null until set.
 */
package com.quaroza.kernel.data.user

data class JsBridgeCustomInfo(
        val realName: String,
        val legalResidenceCountry: String,
        val homeState: String,
        val homeCity: String,
        val homeDistrict: String,
        val homeAddress: String,
        val position: String,
        val employment: String,
        val industry: String,
        val department: String,
        val companyName: String,
        val companyAddress: String,
        val selfEmployment: String,
        val answers: Map<String, Int>
) {
    var homeAddressFull: String? = null
}

/**
 * A constant whose value equals its own name, usable as a key string.
 */
const val professionalQualification = "professionalQualification"
