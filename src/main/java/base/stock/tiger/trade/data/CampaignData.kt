package base.stock.tiger.trade.data

/**
 * A null receiver counts as failure; otherwise code 0 or isSucc means success.
 */
fun <T> CampaignData<T>?.isSuccessWithoutError(): Boolean {
    if (this == null) return false
    return code == 0 || isSucc
}
