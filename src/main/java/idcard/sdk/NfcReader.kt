/*
 * Puts the device's default NFC adapter into reader mode for an activity and forwards each
 * discovered tag to an NfcCallback. enableNfc reports failures through onNfcError: false when
 * there is no adapter or an exception is thrown, and true when the adapter exists but is switched
 * off. Every failure returns null. On success it returns the adapter, which the caller can later
 * use to leave reader mode.
 */
package idcard.sdk

import android.app.Activity
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle

/**
 * NFC工具类
 */
object NfcReader {

    /**
     * 开启监听手机靠近身份证NFC回调
     *
     * @param activity 当前Activity
     * @param callback 监听回调
     * @return NfcAdapter
     */
    fun enableNfc(activity: Activity, callback: NfcCallback?): NfcAdapter? {
        try {
            val nfcAdapter = NfcAdapter.getDefaultAdapter(activity)
            nfcAdapter ?: run {
                callback?.onNfcError(false)
                return null
            }
            if (nfcAdapter.isEnabled) {
                // The value is the number of milliseconds between the platform's checks that the
                // tag is still in range.
                val bundle = Bundle().apply {
                    putInt(
                        NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY,
                        300
                    ) // 设置nfc标签的延时时间
                }
                nfcAdapter.enableReaderMode(
                    activity,
                    { tag -> notifyTag(callback, tag) }, // 当发现nfc标签信息时回调
                    NfcAdapter.FLAG_READER_NFC_A
                            or NfcAdapter.FLAG_READER_NFC_B
                            or NfcAdapter.FLAG_READER_NFC_F
                            or NfcAdapter.FLAG_READER_NFC_V
                            or NfcAdapter.FLAG_READER_NFC_BARCODE, //开启所有nfc协议
                    bundle
                )
                return nfcAdapter
            } else {
                callback?.onNfcError(true)
                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onNfcError(false)
            return null
        }
    }

    /**
     * 通知NFC靠近事件
     *
     * @param callback 事件回调
     * @param tag      NFC信息
     */
    private fun notifyTag(callback: NfcCallback?, tag: Tag) {
        // With a null callback, reader mode still runs but discovered tags are dropped.
        callback?.onNfcEvent(tag)
    }
}
