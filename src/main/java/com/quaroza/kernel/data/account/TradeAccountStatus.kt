/*
 * Progress runs UNACCOUNT < OPENED < FUNDED. isFasterThan returns compareTo's result, and returns
 * 1 when other is null.
 */
package com.quaroza.kernel.data.account

enum class TradeAccountStatus {
    UNACCOUNT, OPENED, FUNDED;

    /**
     * 比较状态的 "先进"性
     *
     * @param other
     * @return
     */
    fun isFasterThan(other: TradeAccountStatus?): Int {
        return if (other == null) 1 else compareTo(other)
    }
}
