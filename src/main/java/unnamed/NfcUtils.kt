/*
 * Reports NFC availability as one of three statuses, checked in order: no adapter means no
 * hardware, then an adapter that is switched off, otherwise supported.
 */
package unnamed

import android.content.Context
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import android.os.Build
import com.example.padb_nfc_flutter.NFCSupportStatus

object NfcUtils {
    fun checkNFCSupport(context: Context): NFCSupportStatus {
        val nfcAdapter: NfcAdapter?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val nfcManager =
                context.getSystemService(Context.NFC_SERVICE) as NfcManager
            nfcAdapter = nfcManager.defaultAdapter
        } else {
            @Suppress("DEPRECATION")
            nfcAdapter = NfcAdapter.getDefaultAdapter(context)
        }

        if (nfcAdapter == null) {
            return NFCSupportStatus.hardwareNotSupported
        }

        if (!nfcAdapter.isEnabled) {
            return NFCSupportStatus.nfcDisabled
        }

        return NFCSupportStatus.supported
    }
}
