/*
 * Models shareholder data: paged holder lists, institution categories and holder details, with
 * "--" as the default for text fields. HolderList and HolderDetail each carry page counters and
 * lists of HolderListItem entries. HolderDetail.checkValidHeldPercent checks those entries for the
 * numeric percent sentinel.
 */
package com.quaroza.kernel.data.quote.fundamental

import android.text.TextUtils
import base.stock.tools.JsonCompanion
import base.stock.tools.TimeUtil
import base.stock.tools.data.CollectionUtil
import java.io.Serializable

class ShareHolderData {
    class HolderList {
        var count: Long = 0
        var totalPage: Int = 0
        var currentPage: Int = 0
        var size: Int = 0
        var holderList: ArrayList<HolderListItem>? = null
        var classifyList: List<InstitutionItem>? = null

        companion object : JsonCompanion<HolderList>
    }

    class HolderListItem : Serializable {
        var ownerId: Long = 0
        var periodEndDate: Long = 0
        var name: String = "--"
        var held: String = "--"
        /** Falls back to "--" when the value is empty. */
        var heldPercent: String = "--"
            get() = if (TextUtils.isEmpty(field)) "--" else field
        /**
         * NEGATIVE_INFINITY marks the numeric percent as unset, and checkValidHeldPercent rejects
         * any item that still holds it.
         */
        var heldPercentNumber = Double.NEGATIVE_INFINITY
        var heldChanged: String = "--"

        val date: String
            get() = TimeUtil.toString(periodEndDate, "yyyy/MM")

        val dateTime: String
            get() = TimeUtil.toDate(periodEndDate)
    }

    class InstitutionItem {
        var institutionTypeId: Long = 0
        var institutionTypeName: String = "--"
    }

    class HolderDetail {
        var count: Long = 0
        var totalPage: Long = 0
        var currentPage: Long = 0
        var size: Int = 0
        var holderList: List<HolderListItem>? = null

        var childCompanyList: List<HolderListItem>? = null

        /**
         * Returns false when the list is empty, and false as soon as any item still has the
         * sentinel. For example, items with 5.0 and NEGATIVE_INFINITY return false.
         */
        fun checkValidHeldPercent(): Boolean {
            if (CollectionUtil.isEmpty(holderList)) return false
            for (item in holderList!!) {
                if (item.heldPercentNumber == Double.NEGATIVE_INFINITY) return false
            }
            return true
        }

        companion object : JsonCompanion<HolderDetail>
    }
}
