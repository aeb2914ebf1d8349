/*
 * Declares nullable extension properties for country settings extras: one Boolean flag, a country
 * code and a country name.
 */
package com.quaroza.stock.interfaces

import com.quaroza.stock.utils.NonProguard

interface CountrySettingsActivityExtra : NonProguard {
    var CountrySettingsActivityExtra.extraNeedServer: Boolean?
    var CountrySettingsActivityExtra.extraSelectedCountryCode: String?
    var CountrySettingsActivityExtra.extraSelectedCountryName: String?
}
