/*
 * Encrypted payload string tagged with the key version, which defaults to 1.
 */
package base.stock.tiger.trade.data.debitcard

class DebitCardEncrypted {
    var keyVersion: Int = 1
    var encryptedPayload: String? = null
}
