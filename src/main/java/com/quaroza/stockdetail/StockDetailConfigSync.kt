/*
 * Exposes showBottomCarouse as a personal config item read and written through StockDetailUIPrefs;
 * init registers it with PersonalConfigModel.
 */
package com.quaroza.stockdetail

import com.quaroza.kernel.data.user.PersonalConfigItem
import com.quaroza.kernel.data.user.PersonalConfigModel

object StockDetailConfigSync {

    @JvmField
    val showBottomCarouse: PersonalConfigItem<Boolean> = object : PersonalConfigItem<Boolean>("showBottomCarouse") {
        override var value: Boolean
            get() = StockDetailUIPrefs.isShowDetailCarouse()
            set(v) {
                StockDetailUIPrefs.showDetailCarouse(v)
            }
    }

    @JvmStatic
    fun init() {
        PersonalConfigModel.registerAppConfigItem(showBottomCarouse)
    }

}
