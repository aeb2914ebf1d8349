/*
 * Models an organization-holdings response: a return code, a server time and one ItemBean with the
 * symbol, date and per-organization holdings, each holding carrying its own trend history. Every
 * var has a private setter, so outside these classes the values are read-only and are filled by
 * parsing in fromJson. ItemsBean exposes orgId and orgName through OrgListProvider, so code that
 * works with that interface can use it.
 */
package com.quaroza.kernel.data.quote.fundamental

import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import com.quaroza.tigerkernel.R

class HKOrganizationHolding {
    var ret: Int = 0
        private set
    var serverTime: Long = 0
        private set
    var item: ItemBean? = null
        private set

    class ItemBean {
        /**
         * Delegates to CollectionUtil.isEmpty on items, so callers don't need to inspect the list
         * themselves.
         */
        val isEmpty: Boolean
            get() = CollectionUtil.isEmpty(items)
        var symbol: String? = null
            private set
        var date: String? = null //2017-04-14
            private set
        var items: List<ItemsBean>? = null
            private set

        class ItemsBean : OrgListProvider {
            /**
             * These two overrides answer OrgListProvider with orgId and orgName, and either one
             * can be null.
             */
            override fun getId(): String? = orgId

            override fun getName(): String? = orgName

            var orgId: String? = null
                private set
            var orgName: String? = null
                private set
            var sharesHold: Long = 0 //持股数
                private set
            var sharesHoldRate: Double = 0.0 //占流通盘
                private set
            /**
             * Builds the display text by formatting sharesHoldRate with NumberUtil.formatNumber(…,
             * 2, 2) and appending the R.string.common_21 resource.
             */
            val sharesHoldRateString: String
                get() = NumberUtil.formatNumber(sharesHoldRate, 2, 2) + ResourceUtil.getString(R.string.common_21)
            var changeShares: Long = 0
                private set
            var changeSharesHoldRate: Double = 0.0
                private set
            var trendItems: List<TrendItemsBean>? = null
                private set

            /**
             * One dated point in an organization's holding history, with the same share-count and
             * rate fields as its parent.
             */
            class TrendItemsBean {
                var date: String? = null
                    private set
                var sharesHold: Long = 0 //持股数
                    private set
                var sharesHoldRate: Double = 0.0 //占流通盘
                    private set
            }
        }
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String?): HKOrganizationHolding? {
            return GsonHelper.fromJson(json, HKOrganizationHolding::class.java)
        }
    }
}
