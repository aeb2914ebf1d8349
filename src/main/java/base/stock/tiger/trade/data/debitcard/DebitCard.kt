package base.stock.tiger.trade.data.debitcard

/**
 * The user's debit card. The sensitive fields (holder name, number, expiry, CVV, PIN) are only
 * filled in the decrypted answer of the sensitives endpoints.
 */
data class DebitCard(
    val cardToken: String = "",
    val cardLastDigits: String? = null,
    /** PHYSICAL or VIRTUAL. */
    val type: String? = null,
    /** ACTIVE, FROZEN, EXPIRED, PARTNER_SUSPENDED, ... */
    val status: String? = null,
    val cardholderName: String? = null,
    val pan: String? = null,
    val expiryDate: String? = null,
    val cvv2: String? = null,
    private val pin: String? = null,
) {
    fun getPin(): String? = pin

    /** The account has no card yet. */
    fun none(): Boolean = cardToken.isEmpty()
}

/** The public key (base64 X.509) to wrap the AES key of a sensitives request with. */
data class DebitCardSensitivesKey(val key: String? = null)
