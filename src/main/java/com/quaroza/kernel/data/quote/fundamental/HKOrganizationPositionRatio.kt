/*
 * Holds one parsed snapshot of each institution's share of a symbol, built through fromJson with
 * GsonHelper. Unlike the change model, every field here is publicly settable. BrokerPositionsBean
 * feeds the same OrgListProvider list code through getId and getName.
 */
package com.quaroza.kernel.data.quote.fundamental

import base.stock.tools.GsonHelper
import base.stock.tools.data.CollectionUtil

/**
 * 港股- 机构持仓占比
 */
class HKOrganizationPositionRatio {
    var serverTime: Long = 0
    var item: ItemBean? = null
    var ret = 0

    class ItemBean {
        var symbol: String? = null
        var date: String? = null
        var brokerPositions: List<BrokerPositionsBean>? = null

        /**
         * Empty depends only on brokerPositions, so a snapshot with a symbol and date but no
         * positions counts as empty.
         */
        fun isEmpty(): Boolean {
            return CollectionUtil.isEmpty(brokerPositions)
        }

        class BrokerPositionsBean : OrgListProvider {
            var orgId: String? = null
            var orgName: String? = null
            /**
             * Stays 0.0 when the JSON omits the rate.
             */
            var positionRate = 0.0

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
        fun fromJson(json: String?): HKOrganizationPositionRatio? {
            return GsonHelper.fromJson(json, HKOrganizationPositionRatio::class.java)
        }
    }
}
