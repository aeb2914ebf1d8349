/*
 * Holds config items parsed by Gson and derives from them a set of keys marked hidden, which the
 * isHide checks read. That set must be rebuilt by build after any load or change to items;
 * fromJson and getFromPref already call it.
 */
package com.quaroza.kernel.data

import android.text.TextUtils
import base.stock.tools.GsonHelper
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.model.ConfigModel

class UniversalConfig {

    var items: MutableList<ConfigItem> = mutableListOf()

    /**
     * Transient, so Gson skips it; after parsing it stays empty until build runs.
     */
    @Transient
    var hideSet = mutableSetOf<String>()

    fun build() {
        hideSet.clear()
        items.forEach {
            if (it.hide == 1 && !TextUtils.isEmpty(it.key)) {
                hideSet.add(it.key!!)
            }
        }
    }

    fun saveToPref() {
        KernelPrefs.setI18nConfig(this)
    }

    fun isHide(key: String): Boolean {
        val hide = hideSet.contains("i18n_app_$key")
        // An entry in ConfigModel.customConfigSetting decides the result from the default; without
        // one, an item keyed i18n_app_foo with hide 1 makes isHide("foo") true.
        val showByConfigFile = ConfigModel.customConfigSetting[key]?.isShow(!hide) ?: !hide
        return !showByConfigFile
    }

    fun isHideNoApp(key: String): Boolean {
        val hide = hideSet.contains("i18n_$key")
        val showByConfigFile = ConfigModel.customConfigSetting[key]?.isShow(!hide) ?: !hide
        return !showByConfigFile
    }

    companion object {

        @JvmStatic
        fun fromJson(json: String): UniversalConfig? {
            val model: UniversalConfig? = GsonHelper.fromJson(json, UniversalConfig::class.java)
            model?.build()
            return model
        }

        @JvmStatic
        fun toJson(model: UniversalConfig): String {
            return GsonHelper.toJson(model)
        }

        @JvmStatic
        fun getFromPref(): UniversalConfig? {
            val config = KernelPrefs.getI18nConfig()
            config?.build()
            return config
        }
    }
}
