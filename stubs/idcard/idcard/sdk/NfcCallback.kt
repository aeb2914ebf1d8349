// Stand-in for the id-card NFC SDK (not served here): the reader callback its NfcReader reports to.
package idcard.sdk

import android.nfc.Tag

/**
 * What NfcReader reports: a card that came near the phone, or that NFC can't be used
 * (true: the phone has NFC but it is off; false: the phone has no NFC).
 */
interface NfcCallback {
    fun onNfcEvent(tag: Tag)

    fun onNfcError(error: Boolean)
}
