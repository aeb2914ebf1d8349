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
        override fun getValue(): Boolean? = KernelPrefs.isShowHomeNewFuncGuide()

        override fun setValue(value: Boolean) {
            KernelPrefs.setShowHomeNewFuncGuide(value)
        }
    }

    @JvmField
    val themeIndex: PersonalConfigItem<Int> = object : PersonalConfigItem<Int>("themeIndex") {
        // 2: auto theme switching
        override fun getValue(): Int? = if (BaseUIPrefs.isOpenAutoChangeSkin()) 2 else BaseUIPrefs.getCurrentDisplayTheme()
        override fun setValue(value: Int) {
            BaseUIPrefs.setCurrentDisplayTheme(value)
            // Reloads the theme so the new stored value takes effect at once.
            ThemeManager.loadTheme(false)
        }
    }

    @JvmField
    val screenLight: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("screenLight") {
        override fun getValue(): Boolean? = ScreenUtil.isScreenLighting()
        override fun setValue(value: Boolean) {
            ScreenUtil.enableScreenLighting(value)
        }
    }

    @JvmField
    val autoChangeSkin: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("autoChangeSkin") {
        override fun getValue(): Boolean? = BaseUIPrefs.isOpenAutoChangeSkin()
        override fun setValue(value: Boolean) {
            BaseUIPrefs.setAutoChangeSkin(value)
        }
    }

    @JvmField
    val autoLogoutInterval: PersonalConfigItem<Int> = object : PersonalConfigItem<Int>("autoLogoutInterval") {
        override fun getValue(): Int? = KernelPrefs.getAutoLogoutInterval()
        override fun setValue(value: Int) {
            KernelPrefs.setAutoLogoutInterval(value)
        }
    }

    @JvmField
    val newerWelfare: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("newerWelfare") {
        override fun getValue(): Boolean? = BaseUIPrefs.isNewComerWelfareDialogShown()
        override fun setValue(value: Boolean) {
            // Only true is applied. A false value from sync never marks the dialog as unshown
            // again.
            if (value) BaseUIPrefs.setNewComerWelfareDialogShown()
        }
    }

    @JvmField
    val isNewerGuideShown: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("newerGuide") {
        // The stored state has three values. Anything other than 0 or 1 reports null, not false.
        override fun getValue(): Boolean? = when (BaseUIPrefs.getNewGuideShowState()) {
            0 -> false
            1 -> true
            else -> null
        }

        override fun setValue(value: Boolean?) {
            // A null value leaves both the stored state and the observers unchanged.
            value?.let {
                _valueLiveData.postValue(it)
                BaseUIPrefs.setNewGuideShowState(if (it) 1 else 0)
            }
        }

        // A missing key and a key mapped to null are handled alike. Both reset the local state to
        // 0 and notify observers with false instead of delegating.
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
