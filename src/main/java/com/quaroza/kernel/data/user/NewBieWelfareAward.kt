/*
 * Mutable record of one newcomer award holding, using "--" and zero for fields never assigned.
 * EMPTY is the shared instance that callers compare against by reference.
 */
package com.quaroza.kernel.data.user

/**
 * 新人福利数据（开户、入金）
 */
class NewBieWelfareAward {

    var marketType = "--"
    var symbolName = "--"
    var changeRate = 0.0
    var symbol = "--"
    var latestPrice = 0.0
    var profitAndLoss = 0.0
    var costPrice = 0.0
    var count = 0

    companion object {
        var EMPTY = NewBieWelfareAward()
    }

}
