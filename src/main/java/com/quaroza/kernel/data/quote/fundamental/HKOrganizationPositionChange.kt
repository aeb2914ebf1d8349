/*
 * Holds one parsed snapshot of institutions whose holdings in a symbol rose or fell over a period,
 * built only through fromJson with GsonHelper. The private setters stop Kotlin callers from
 * changing the fields, so the values come from parsing. ChangeItemsBean exposes orgId and orgName
 * through OrgListProvider, so shared list code can read it like other institution rows.
 */
package com.quaroza.kernel.data.quote.fundamental

import base.stock.tools.GsonHelper
import base.stock.tools.data.CollectionUtil

/**
 * 港股，机构持仓变化
 */
class HKOrganizationPositionChange {
    var serverTime: Long = 0
        private set
    var item: ItemBean? = null
        private set
    var ret = 0
        private set

    class ItemBean {
        var symbol: String? = null
            private set
        var date: String? = null
            private set
        var period: String? = null
            private set
        var decreaseItems: List<ChangeItemsBean>? = null
            private set
        var increaseItems: List<ChangeItemsBean>? = null
            private set

        /**
         * Returns true only when both the increase and decrease lists are empty by CollectionUtil,
         * so a single non-empty list makes the item non-empty.
         */
        fun isEmpty(): Boolean {
            return CollectionUtil.isEmpty(increaseItems) && CollectionUtil.isEmpty(decreaseItems)
        }

        class ChangeItemsBean : OrgListProvider {
            var orgId: String? = null
                private set
            var orgName: String? = null
                private set
            /**
             * Stays 0 when the JSON omits the field, which reads the same as a real zero change.
             */
            var changeShares: Long = 0
                private set

            override fun getId(): String? {
                return orgId
            }

            override fun getName(): String? {
                return orgName
            }
        }
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String?): HKOrganizationPositionChange? {
            return GsonHelper.fromJson(json, HKOrganizationPositionChange::class.java)
        }
    }
}
