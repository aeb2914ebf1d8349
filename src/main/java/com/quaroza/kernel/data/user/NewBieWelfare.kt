/*
 * Wraps the newcomer welfare response and flattens its data into lists. Both derived lists come
 * back empty when isSuccess rejects the response or when their section is the EMPTY sentinel.
 * Otherwise, itemList yields the open award and then the deposit award, skipping sentinel entries.
 * awardConfigList puts first-deposit configs before open-account configs.
 */
package com.quaroza.kernel.data.user

import base.stock.data.SafeDeserializer
import base.stock.tools.JsonCompanion
import com.google.gson.annotations.JsonAdapter
import com.quaroza.kernel.data.ActivityResponseBase
import com.quaroza.kernel.data.isSuccess

class NewBieWelfare : ActivityResponseBase() {
    @JsonAdapter(SafeDeserializer::class)
    var data = NewBieWelfareData.EMPTY

    val itemList: List<NewBieWelfareAward>
        get() {
            if (!isSuccess(this)) {
                return emptyList()
            }
            if (data.awardData == NewBieWelfareAwardItems.EMPTY) {
                return emptyList()
            }
            val open = data.awardData.open
            val deposit = data.awardData.deposit
            val list = ArrayList<NewBieWelfareAward>()
            // NewBieWelfareAward does not override equals, so this compares by reference. A parsed
            // award whose fields all hold default values is still added.
            if (open != NewBieWelfareAward.EMPTY) {
                list.add(open)
            }
            if (deposit != NewBieWelfareAward.EMPTY) {
                list.add(deposit)
            }
            return list
        }
    val awardConfigList: List<AwardConfigListItem>
        get() {
            if (!isSuccess(this)) {
                return emptyList()
            }
            if (data.awardConfigList == AwardConfigList.EMPTY) {
                return emptyList()
            }
            val firstDeposit = data.awardConfigList.firstDeposit
            val openAccount = data.awardConfigList.openAccount
            val list = ArrayList<AwardConfigListItem>()
            list.addAll(firstDeposit)
            list.addAll(openAccount)
            return list
        }

    companion object : JsonCompanion<NewBieWelfare>
}
