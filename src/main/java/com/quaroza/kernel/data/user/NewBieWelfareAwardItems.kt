/*
 * Pairs the open-account and deposit awards, both defaulting to the shared
 * NewBieWelfareAward.EMPTY sentinel.
 */
package com.quaroza.kernel.data.user

/**
 * 新人福利，开户、入金福利项
 */
class NewBieWelfareAwardItems {

    var open = NewBieWelfareAward.EMPTY
    var deposit = NewBieWelfareAward.EMPTY

    companion object {
        var EMPTY = NewBieWelfareAwardItems()
    }

}
