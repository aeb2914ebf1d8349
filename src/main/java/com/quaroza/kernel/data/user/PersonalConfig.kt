/*
 * Gson models for personal configuration responses. PersonalConfig<T> is a success envelope whose
 * data holds one of the nested payload types. Data carries license, region, edition and the app
 * and user config maps. fromJson parses a Data, and save writes its values into Volatiles and
 * KernelPrefs, refreshes the server URL, then passes the maps to PersonalConfigModel. Devices and
 * DeviceItem describe logged-in devices, and the MultiDeviceConfig pair builds the multi-device
 * access setting.
 */
package com.quaroza.kernel.data.user

import android.content.Context
import android.graphics.drawable.Drawable
import base.stock.tools.GsonHelper
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.Volatiles
import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.model.RouteModel
import com.quaroza.tigerkernel.R
import java.util.Collections

class PersonalConfig<T> {

    class Data {

        @SerializedName("license_bi")
        var licenseBi: String? = null

        @SerializedName("license_hint")
        var licenseHint: String? = null

        var license: String? = null

        @SerializedName("app_config")
        var appConfig = HashMap<String, Any>()

        @SerializedName("user_config")
        var userConfig = HashMap<String, Any>()
        var lang = LanguageUtil.getAppLanguage()
        /**
         * The non-null assertion throws at construction if KernelPrefs returns null for region or
         * edition.
         */
        var region: String = KernelPrefs.getRegion()!!
        var edition: String = KernelPrefs.getEdition()!!

        /**
         * Runs on every construction, including when Gson builds Data through its no-argument
         * constructor, which happens before Gson assigns the parsed fields.
         */
        init {
            PersonalConfigModel.buildConfig(this.appConfig, this.userConfig)
        }

        fun save() {
            // The route refresh comes only after region, edition and license are written to both
            // stores. The license hint goes to Volatiles only.
            Volatiles.setEdition(edition)
            Volatiles.setRegion(region)
            KernelPrefs.setRegion(region)
            KernelPrefs.setEdition(edition)
            Volatiles.setLicense(license)
            Volatiles.setLicenseHint(licenseHint)
            KernelPrefs.setLicense(license)
            RouteModel.updateServerUrlAfterLicenseOrRegionChange()
            PersonalConfigModel.save(appConfig, userConfig)
        }

        companion object {
            @JvmStatic
            fun fromJson(json: String): Data {
                return GsonHelper.fromJson(json, Data::class.java)
            }
        }
    }

    /**
     * Maps the JSON key "is_succ". data stays null until a payload is parsed into it.
     */
    @SerializedName("is_succ")
    var isSuccess = false
    var data: T? = null

    class EmptyData {
        var message = "unknown"
    }

    class Devices {
        var devices: List<DeviceItem> = Collections.emptyList<DeviceItem>()
    }

    class DeviceItem {
        var id = 0
        var ip = "--"
        var platform = "--"
        var lastLoginAt = "--"
        var lastLoginTimestamp: Long = 0
        var countryName = "--"
        var cityName = "--"
        var location = "--"
        var device = "--"
        var isCurrent = false
        var deviceType = "Phone"
        var displayPlatform = ""

        fun getDeviceIcon(context: Context): Drawable {
            val result: Drawable
            // Matching is exact and case-sensitive. Any deviceType other than "Phone" or "Pad"
            // gets the PC icon.
            result = if (deviceType == "Phone") {
                ResourceUtil.getDrawableFromTheme(context, R.attr.LoginDevicePhone)
            } else if (deviceType == "Pad") {
                ResourceUtil.getDrawableFromTheme(context, R.attr.LoginDevicePad)
            } else {
                ResourceUtil.getDrawableFromTheme(context, R.attr.LoginDevicePC)
            }
            return result
        }

        val loginTime: String
            get() {
                val date: String = TimeUtil.toDate(lastLoginTimestamp)
                return date
            }
    }

    internal class MultiDeviceConfig {
        @SerializedName("multi_device_access")
        var multiDeviceAccess = true
    }

    /**
     * Holds one MultiDeviceConfig whose multiDeviceAccess equals enable. config is non-null once
     * init finishes.
     */
    internal class MultiDeviceConfigParam(enable: Boolean) {
        var config: MultiDeviceConfig?

        init {
            val config = MultiDeviceConfig()
            config.multiDeviceAccess = enable
            this.config = config
        }
    }
}
