/*
 * Top-level newcomer welfare payload. Its fields default to shared EMPTY sentinels, which
 * NewBieWelfare checks before building its lists.
 */
package com.quaroza.kernel.data.user

class NewBieWelfareData {

    var totalAmount = 0.0
    var awardData: NewBieWelfareAwardItems = NewBieWelfareAwardItems.EMPTY
    var awardConfigList: AwardConfigList = AwardConfigList.EMPTY

    companion object {
        var EMPTY = NewBieWelfareData()
    }
}
