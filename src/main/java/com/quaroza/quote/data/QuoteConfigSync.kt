/*
 * Exposes five user settings as PersonalConfigItem objects keyed by a string name; each value
 * property reads and writes straight through to a preference or formatting helper instead of
 * keeping its own copy. init hands all five to PersonalConfigModel.registerAppConfigItem, so an
 * item added here but left out of init is not passed to that model. Only marketSortEnable does
 * more than one call on write.
 */
package com.quaroza.quote.data

import base.stock.tools.NumberUtil

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.user.PersonalConfigItem
import com.quaroza.kernel.data.user.PersonalConfigModel
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.PortfolioModel

/**
 * 同步配置
 */
object QuoteConfigSync {

    @JvmField
    val priceChangeAnimate: PersonalConfigItem<Boolean> =
        object : PersonalConfigItem<Boolean>("priceChangeAnimate") {
            override var value: Boolean
                get() = QuotePrefs.isShowPriceChangeAnimate()
                set(value) {
                    QuotePrefs.showPriceChangeAnimate(value)
                }

        }

    @JvmField
    val separateThousands: PersonalConfigItem<Boolean> =
        object : PersonalConfigItem<Boolean>("separateThousands") {
            override var value: Boolean
                get() = NumberUtil.isSeparateThousandsEnable()
                set(value) {
                    NumberUtil.setSeparateThousandsFormat(value)
                }
        }

    @JvmField
    val redDown: PersonalConfigItem<Boolean> =
        object : PersonalConfigItem<Boolean>("redDown") {
            override var value: Boolean
                get() = KernelPrefs.isRedDown()
                set(value) {
                    KernelPrefs.setRiseDownDisplay(value)
                }
        }

    @JvmField
    val stockAlias:PersonalConfigItem<Boolean> = object :PersonalConfigItem<Boolean>("stockAlias"){
        override var value: Boolean
            get() = QuotePrefs.isShowStockAlias()
            set(value) {
                QuotePrefs.setShowStockAlias(value)
            }
    }

    /**
     * Besides saving the flag, the setter passes the same value to PortfolioModel.updateComparator
     * within the one assignment.
     */
    @JvmField
    val marketSortEnable: PersonalConfigItem<Boolean> =
        object : PersonalConfigItem<Boolean>("marketSortEnable") {
            override var value: Boolean
                get() = QuotePrefs.isMarketSortEnable()
                set(value) {
                    QuotePrefs.enableMarketSort(value)
                    PortfolioModel.updateComparator(value)
                }
        }

    @JvmStatic
    fun init() {
        PersonalConfigModel.registerAppConfigItem(priceChangeAnimate)
        PersonalConfigModel.registerAppConfigItem(separateThousands)
        PersonalConfigModel.registerAppConfigItem(redDown)
        PersonalConfigModel.registerAppConfigItem(marketSortEnable)
        PersonalConfigModel.registerAppConfigItem(stockAlias)
    }
}
