/*
 * Holds country groups under a letter. It flattens them into one mixed list of Letter headers and
 * Item rows for an adapter, looks up a country name by code, and maps the app locale to a language
 * tag.
 */
package com.quaroza.kernel.data.user

import base.stock.tools.LanguageUtil
import com.google.gson.annotations.SerializedName
import java.util.Collections
import java.util.Locale

class CountryLocation {
    var letter: String = "--"
    var items: List<Item> = Collections.emptyList()

    class Letter(val letter: String)

    class Item {
        @SerializedName("country_name")
        var countryName: String = "--"

        @SerializedName("country_code")
        var countryCode: String = "--"
    }

    companion object {
        @JvmStatic
        fun getListForAdapter(locationList: List<CountryLocation>): List<Any> {
            val list = ArrayList<Any>()
            for (location in locationList) {
                // Empty groups are skipped, so no header appears without rows; e.g. A(2 items),
                // B(0) gives [Letter A, item, item].
                if (location.items.isNotEmpty()) {
                    list.add(Letter(location.letter))
                    list.addAll(location.items)
                }
            }
            return list
        }

        @JvmStatic
        fun getLanguage(): String {
            return when (LanguageUtil.getAppLocale()) {
                Locale.CHINA -> "zh_CN"
                Locale.TAIWAN -> "zh_TW"
                else -> "en_US"
            }
        }

        @JvmStatic
        fun getCountryNameByCode(locationList: List<CountryLocation>, code: String): String {
            // The first match in list order wins, and "--" is returned when nothing matches,
            // including for an empty list.
            for (location in locationList) {
                for (item in location.items) {
                    if (item.countryCode == code) {
                        return item.countryName
                    }
                }
            }
            return "--"
        }
    }
}
