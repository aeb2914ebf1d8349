/*
 * Defines personal config items, each binding a key name to a local preference getter and setter,
 * so PersonalConfigModel can read and write settings by name. Reads query the underlying store
 * every time. Writes persist the value and, for themeIndex, reload the theme. init registers five
 * items; themeIndex and autoChangeSkin are exposed as fields but are not registered there.
 */
package com.quaroza.stock.data

import base.stock.tools.hardware.ScreenUtil
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.user.PersonalConfigItem
import com.quaroza.kernel.data.user.PersonalConfigModel
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.ui.ThemeManager
import kotlin.jvm.JvmStatic

object CommonConfigSync {
    @JvmStatic
    fun init() {
        PersonalConfigModel.registerAppConfigItem(homeGuide)
        PersonalConfigModel.registerAppConfigItem(screenLight)
        PersonalConfigModel.registerAppConfigItem(autoLogoutInterval)
        PersonalConfigModel.registerAppConfigItem(newerWelfare)
        PersonalConfigModel.registerAppConfigItem(isNewerGuideShown)
    }

    @JvmField
    val homeGuide: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("showHomeGuide") {
        override var value: Boolean
            get() = KernelPrefs.isShowHomeNewFuncGuide()

            set(value) {
                KernelPrefs.setShowHomeNewFuncGuide(value)
            }
    }

    @JvmField
    val themeIndex: PersonalConfigItem<Int> = object : PersonalConfigItem<Int>("themeIndex") {
        // 2: auto theme switching
        override var value: Int
            get() = if (BaseUIPrefs.isOpenAutoChangeSkin()) 2 else BaseUIPrefs.getCurrentDisplayTheme()
            set(value) {
                // Stores the value as the display theme without touching the auto-switch flag,
                // then reloads the theme. While auto switching stays on, the getter still returns
                // 2.
                BaseUIPrefs.setCurrentDisplayTheme(value)
                ThemeManager.loadTheme(false)
            }
    }

    @JvmField
    val screenLight: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("screenLight") {
        override var value: Boolean
            get() = ScreenUtil.isScreenLighting()
            set(value) {
                ScreenUtil.enableScreenLighting(value)
            }
    }

    @JvmField
    val autoChangeSkin: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("autoChangeSkin") {
        override var value: Boolean
            get() = BaseUIPrefs.isOpenAutoChangeSkin()
            set(value) {
                BaseUIPrefs.setAutoChangeSkin(value)
            }
    }

    @JvmField
    val autoLogoutInterval: PersonalConfigItem<Int> = object : PersonalConfigItem<Int>("autoLogoutInterval") {
        override var value: Int
            get() = KernelPrefs.getAutoLogoutInterval()
            set(value) {
                KernelPrefs.setAutoLogoutInterval(value)
            }
    }

    @JvmField
    val newerWelfare: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("newerWelfare") {
        override var value: Boolean
            get() = BaseUIPrefs.isNewComerWelfareDialogShown()
            set(value) {
                // Only true is persisted. Assigning false does nothing, so this item cannot clear
                // the shown flag.
                if (value) BaseUIPrefs.setNewComerWelfareDialogShown()
            }
    }

    @JvmField
    val isNewerGuideShown: PersonalConfigItem<Boolean?> = object : PersonalConfigItem<Boolean?>("newerGuide") {
        override var value: Boolean?
            get() = when (BaseUIPrefs.getNewGuideShowState()) {
                0 -> false
                1 -> true
                else -> null
            }

            set(value) {
                // Null assignments are ignored. A non-null value is posted to the LiveData, which
                // is delivered asynchronously, and then stored as 1 or 0.
                value?.let {
                    _valueLiveData.postValue(it)
                    BaseUIPrefs.setNewGuideShowState(if (it) 1 else 0)
                }
            }

        // If the incoming map has no value under this item's name, the item posts false, stores 0
        // and returns without calling super.setMap, so an earlier local true does not survive.
        override fun setMap(value: Map<String, Any>) {
            // 远程无数据时，本地需要消除置位
            if (value[name] == null) {
                _valueLiveData.postValue(false)
                BaseUIPrefs.setNewGuideShowState(0)
                return
            }
            super.setMap(value)
        }
    }
}
