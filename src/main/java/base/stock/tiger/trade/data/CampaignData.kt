package base.stock.tiger.trade.data

/** The envelope of the campaign server's answers: code 0 or is_succ marks success. */
data class CampaignData<T>(
    val code: Int = -1,
    @com.google.gson.annotations.SerializedName("is_succ")
    val isSucc: Boolean = false,
    val message: String? = null,
    val data: T? = null,
)

/** The device's analytics instance, reported when the app opens. */
data class FirebaseInfo(val appInstanceId: String? = null)

/**
 * A null receiver counts as failure; otherwise code 0 or isSucc means success.
 */
fun <T> CampaignData<T>?.isSuccessWithoutError(): Boolean {
    if (this == null) return false
    return code == 0 || isSucc
}
