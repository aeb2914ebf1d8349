/*
 * A bottom dialog that shows the progress and outcome of an NFC card read. The base constructor
 * inflates the layout, and then init binds the views and wires the retry and close listeners.
 * setState maps each NFCState to a title, subtitle, image and retry-button visibility. Strings are
 * resolved through a context wrapped to currentLanguage, so the texts follow that language rather
 * than the system locale. Call setDocumentType before setState, because it selects between the two
 * string variants.
 */
package com.example.padb_nfc_flutter

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

class NfcDialog(
    context: Context,
    currentLanguage: String,
    listener: View.OnClickListener?,
    closeListener: View.OnClickListener?
) : BaseBottomDialog(context) {

    /**************************private field ***********************************/
    private lateinit var retryBtn: Button
    private lateinit var titleTv: TextView
    private lateinit var subtitleTv: TextView
    private lateinit var stateIv: ImageView
    private lateinit var closeIv: ImageView
    private val context: Context
    private var currentLanguage: String
    /**
     * Defaults to true, so the mainland strings are used until setDocumentType says otherwise.
     */
    private var isMainlandIdCard: Boolean = true

    /**
     * This runs after the base constructor has inflated the layout. initView must come before
     * initEvent, because initEvent sets listeners on the lateinit views.
     */
    init {
        this.context = context
        this.currentLanguage = currentLanguage
        initView()
        initEvent(listener, closeListener)
    }

    /***************************public fun ***********************************/
    fun getWarpContext():Context?{
        // A new wrapped context is built on every call. An empty language returns the dialog's
        // context as it is.
        return LocaleUtil.wrapContext(context, currentLanguage);
    }

    fun setDocumentType(cardType: Int) {
        // 1 means mainland ID card
        isMainlandIdCard = cardType == 1;
    }

    /***************************ui show ***************************************/
    override val layoutId: Int
        get() = R.layout.activity_nfc

    private fun initView() {
        // The !! throws at once if the layout lacks any of these ids.
        retryBtn = findViewById<Button>(R.id.retry_btn)!!
        titleTv = findViewById<TextView>(R.id.title_tv)!!
        subtitleTv = findViewById<TextView>(R.id.subtitle_tv)!!
        stateIv = findViewById<ImageView>(R.id.state_iv)!!
        closeIv = findViewById<ImageView>(R.id.close_iv)!!
    }


    /***************************event ***************************************/
    fun initEvent(
        retryListener: View.OnClickListener?,
        closeListener: View.OnClickListener?
    ) {
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        // A retry first resets the UI to the ready state and then notifies the caller.
        retryBtn.setOnClickListener { v: View? ->
            setState(NFCState.NfcReady)
            retryListener?.onClick(v)
        }
        closeIv.setOnClickListener { v: View? ->
            Log.d("nfcDialog", "onCloseListener")
            closeListener?.onClick(v)
        }
    }

    /**
     * The back key performs the close icon's click, so it runs the caller's close listener instead
     * of the default handling.
     */
    override fun onBackPressed() {
        Log.d("nfcDialog", "onBackPressed")
        closeIv.performClick()
    }


    fun setState(nfcState: NFCState) {
        val warpContext = getWarpContext()
        retryBtn.text = warpContext?.getString(R.string.mt_read_card_nfc)
        // NfcStart is shown exactly like NfcReady.
        if (nfcState == NFCState.NfcReady || nfcState == NFCState.NfcStart) {
            titleTv.text = warpContext?.getString(R.string.mt_ready_to_read_card)
            subtitleTv.text = warpContext?.getString(
                if (isMainlandIdCard)
                    R.string.mt_ready_to_dont_move
                else
                    R.string.mt_ready_to_dont_move1
            )
            stateIv.setImageResource(R.drawable.nfc_reading_card)
            retryBtn.visibility = View.GONE
        } else if (nfcState == NFCState.NfcReading) {
            titleTv.text = warpContext?.getString(R.string.mt_start_reading_nfc)
            subtitleTv.text = warpContext?.getString(R.string.mt_reading_nfc_dont_move)
            stateIv.setImageResource(R.drawable.nfc_reading_card)
            retryBtn.visibility = View.GONE
        } else if (nfcState == NFCState.NfcSuccess) {
            titleTv.text = warpContext?.getString(R.string.mt_card_reading_successful)
            subtitleTv.text = ""
            stateIv.setImageResource(R.drawable.nfc_card_succ)
            retryBtn.visibility = View.GONE
        } else {
            // Only failure states reach this branch. For example, NfcUnsupportedDocument with
            // isMainlandIdCard false uses mt_unsupported_document1 and mt_use_mainland_id_card1.
            // NfcFallbackError takes the else entry.
            val failContent = when (nfcState) {
                NFCState.NfcChipNotDetected ->
                    NfcContent(
                        R.string.mt_nfc_read_card_failed,
                        R.string.mt_chip_not_detected
                    )
                NFCState.NfcUnsupportedDocument ->
                    NfcContent(
                        if (isMainlandIdCard) R.string.mt_unsupported_document else R.string.mt_unsupported_document1,
                        if (isMainlandIdCard) R.string.mt_use_mainland_id_card else R.string.mt_use_mainland_id_card1
                    )
                NFCState.NfcNetworkError ->
                    NfcContent(
                        R.string.mt_nfc_read_card_failed,
                        R.string.mt_network_error
                    )
                else ->
                    NfcContent(
                        R.string.mt_nfc_read_card_failed,
                        R.string.mt_fallback_error
                    )
            }
            titleTv.text = warpContext?.getString(failContent.titleRes)
            subtitleTv.text = warpContext?.getString(failContent.messageRes)
            stateIv.setImageResource(R.drawable.nfc_read_card_fail)
            // The retry button is visible only in failure states.
            retryBtn.visibility = View.VISIBLE
        }
    }

    /***********************public fun******************************************/
    enum class NFCState {
        NfcReady,
        NfcReading,
        NfcChipNotDetected,
        NfcUnsupportedDocument,
        NfcNetworkError,
        NfcFallbackError,
        NfcSuccess,
        NfcStart
    }

    /**
     * Holds the title and message string resource ids for a failure state.
     */
    private data class NfcContent(
        val titleRes: Int,
        val messageRes: Int
    )

}
