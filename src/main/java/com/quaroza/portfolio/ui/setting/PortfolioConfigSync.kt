/*
 * Registers six user-configuration items with PersonalConfigModel so it can read and write the
 * portfolio display settings. Each item is an anonymous PersonalConfigItem subclass with a string
 * key. Its value property passes straight through to a preference store, so the item keeps no copy
 * of the setting. Five items use PortfolioPrefs and one uses KernelPrefs. Calling init is what
 * hands the items to the model. It also first touches this object, which creates the fields.
 */
package com.quaroza.portfolio.ui.setting

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.user.PersonalConfigItem
import com.quaroza.kernel.data.user.PersonalConfigModel
import com.quaroza.portfolio.PortfolioPrefs
import com.quaroza.portfolio.ui.PortfolioTitle
import kotlin.jvm.JvmStatic

object PortfolioConfigSync {
    @JvmStatic
    fun init() {
        // Items are registered in the order of these calls, not the order of the declarations
        // below. portfolioDropMenu goes in before switchNameCode.
        PersonalConfigModel.registerAppConfigItem(portfolioColumns)
        PersonalConfigModel.registerAppConfigItem(portfolioColorBlock)
        PersonalConfigModel.registerAppConfigItem(portfolioIndexBar)
        PersonalConfigModel.registerAppConfigItem(portfolioSwitchColumn)
        PersonalConfigModel.registerAppConfigItem(portfolioDropMenu)
        PersonalConfigModel.registerAppConfigItem(switchNameCode)
    }


    @JvmField
    val portfolioColumns: PersonalConfigItem<List<PortfolioTitle>> =
        object : PersonalConfigItem<List<PortfolioTitle>>("portfolioColumns") {
            // Reading builds the whole title list from PortfolioPrefs. Assigning replaces the
            // whole stored list, so to change one column you read, edit, then assign the full list
            // back.
            override var value: List<PortfolioTitle>
                get() {
                    return PortfolioPrefs.getAllPortfolioTitles()
                }

                set(value) {
                    PortfolioPrefs.setAllPortfolioTitles(value)
                }
        }

    @JvmField
    val portfolioColorBlock: PersonalConfigItem<Boolean> =
        object : PersonalConfigItem<Boolean>("portfolioColorBlock") {
            override var value: Boolean
                get() {
                    return PortfolioPrefs.isPortfolioColorBlockEnable()
                }

                set(value) {
                    PortfolioPrefs.enablePortfolioColorBlock(value)
                }
        }


    @JvmField
    val portfolioIndexBar: PersonalConfigItem<Boolean> =
        object : PersonalConfigItem<Boolean>("portfolioIndexBar") {
            override var value: Boolean
                get() {
                    // The key "portfolioIndexBar" is stored in the carousel preference, not in a
                    // preference with a matching name.
                    return PortfolioPrefs.isShowPortfolioCarouse()
                }

                set(value) {
                    PortfolioPrefs.showPortfolioCarouse(value)
                }
        }
    @JvmField
    val portfolioSwitchColumn: PersonalConfigItem<Boolean> =
        object : PersonalConfigItem<Boolean>("portfolioSwitchColumn") {
            override var value: Boolean
                get() {
                    return PortfolioPrefs.isSwitchColumnEnable()
                }

                set(value) {
                    PortfolioPrefs.enableSwitchColumn(value)
                }
        }

    @JvmField
    val switchNameCode: PersonalConfigItem<Boolean> =
        object : PersonalConfigItem<Boolean>("name_symbol_transposition") {
            override var value: Boolean
                get() {
                    return KernelPrefs.isPortfolioSwitchNameCodeEnable()
                }

                set(value) {
                    KernelPrefs.enablePortfolioSwitchNameCode(value)
                }
        }

    @JvmField
    val portfolioDropMenu: PersonalConfigItem<Boolean> =
        object : PersonalConfigItem<Boolean>("portfolioDropMenu") {
            override var value: Boolean
                get() {
                    // The key "portfolioDropMenu" reads and writes the long-press column
                    // preference.
                    return PortfolioPrefs.isLongPressColumnEnable()
                }

                set(value) {
                    PortfolioPrefs.enableLongPressColumn(value)
                }
        }
}
