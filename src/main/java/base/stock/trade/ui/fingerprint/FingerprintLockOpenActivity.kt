/*
 * Lets the user turn a fingerprint lock on or off and choose how long an unlock stays valid.
 * Tapping the unselected page marks it at once, then verifyFingerprint confirms the change by
 * fingerprint, by trading password, or directly while the last unlock has not expired. Once
 * confirmed, verifySuccess saves the selected page to TradePrefs. Every cancelled or refused path
 * calls updatePage, which moves the selection back to the stored setting. The duration list is
 * shown only while the "on" page is selected.
 */
package base.stock.trade.ui.fingerprint

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.FingerprintModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.FontScaleType
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.component.IntentUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.dialogs.SixPasswordDialog

import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stock.utils.DslBindableInflater
import com.quaroza.stock.utils.notifyOnFinishInflate

class FingerprintLockOpenActivity : BaseStockActivity() {

    private lateinit var pageOff: FingerprintLockPage
    private lateinit var pageOn: FingerprintLockPage
    private lateinit var messageView: TextView
    lateinit var durationList: RecyclerView

    private lateinit var layoutDuration: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setBackEnabled(true)
        setTitle(R.string.common_fingerprint_verification)
        setContentView(R.layout.activity_fingerpint_lock_open)
        pageOff = findViewById(R.id.page_off)
        pageOn = findViewById(R.id.page_on)
        messageView = findViewById(R.id.message)
        durationList = findViewById(R.id.duration_list)
        layoutDuration = findViewById(R.id.layout_duration)
        // Verification starts only when the click changes the selection; clicking the page that is
        // already selected does nothing.
        pageOff.setOnClickListener {
            if (onCheckPage(it as FingerprintLockPage)) {
                verifyFingerprint()
            }
        }
        pageOn.setOnClickListener {
            if (onCheckPage(it as FingerprintLockPage)) {
                verifyFingerprint()
            }
        }
        // Selects the page that matches the stored setting so currentPage is set before any click
        // arrives.
        updatePage()
        val resId = R.layout.list_item_checked_text
        // One row per value in fingerLockDurationArray, where 0 means verification is needed every
        // time and any other value is shown with the minute unit.
        val adapter = DslAdapter(TradePrefs.fingerLockDurationArray.toList())
        adapter.onInvoked { parent ->
            val view: View = if (resId == -1) {
                // Without a layout resource the item view is built through its (Context, AttributeSet) constructor
                CheckedTextView::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
                    .newInstance(parent.context, null)
            } else {
                LayoutInflater.from(parent.context).inflate(resId, parent, false) as CheckedTextView
            }
            val inflater = DslBindableInflater<Int>(view, ArrayList())
            val checkedTextView = view as CheckedTextView
            // A row is checked when its value equals the stored duration; a value of 5 shows as
            // "5" followed by the minute string, while 0 shows the always-verify text.
            inflater.onBindIndexed { data, _ ->
                val duration = TradePrefs.getFingerLockDuration()
                checkedTextView.isChecked = duration == data
                checkedTextView.text = if (data == 0) {
                    ResourceUtil.getString(R.string.common_always_needs_verification)
                } else {
                    "$data${ResourceUtil.getString(R.string.common_minute_2)}"
                }
                // Choosing a duration saves it, records a fresh unlock time and rebinds every row,
                // so the check mark moves to the new choice.
                checkedTextView.setOnClickListener {
                    TradePrefs.setFingerLockDuration(data)
                    FingerprintModel.recordFingerprintUnlockTime()
                    durationList.adapter?.notifyDataSetChanged()
                }
            }
            // Views without layout params get the layout manager's defaults; the !! expects the
            // RecyclerView to already have a layout manager.
            if (view.layoutParams == null) {
                view.layoutParams = (parent as RecyclerView).layoutManager!!.generateDefaultLayoutParams()
            }
            inflater.setLayoutParams.invoke()
            if (resId == -1) {
                notifyOnFinishInflate(inflater, view)
            }
            inflater
        }
        durationList.adapter = adapter
    }

    /**
     * Does nothing further when hasFingerprint returns false, because that method reverts the page
     * itself. While the last unlock is still valid, the change is saved without any prompt.
     */
    private fun verifyFingerprint() {
        if (hasFingerprint()) {
            if (FingerprintModel.isLockFingerprintExpired()) {
                // Set once the completion listener runs, so a dismiss after completion leaves the
                // page to the completion path; a dismiss without completion calls updatePage to
                // undo the selection.
                var isNotified = false
                FingerprintUnlockDialogFragment.showDialog(
                    supportFragmentManager,
                    FingerprintUnlockDialogFragment()
                )?.apply {
                    setOnDismissListener {
                        if (!isNotified) updatePage()
                    }
                    setOnCompleteListener {
                        isNotified = true
                        // True means the fingerprint matched. False falls back to the trading
                        // password dialog, whose own dismiss reverts the page if the password is
                        // not confirmed.
                        if (it) {
                            verifySuccess()
                            FingerprintModel.recordFingerprintUnlockTime()
                        } else PasswordDialog().show()
                    }
                }
            } else {
                verifySuccess()
            }
        }
    }

    /**
     * When the selection already matches the setting, onCheckPage returns false and changes
     * nothing, so calling this after a save is harmless.
     */
    fun updatePage() {
        onCheckPage(if (TradePrefs.isFingerprintLockEnable()) pageOn else pageOff)
    }

    /**
     * Returns false without changes when view is already selected. Otherwise it swaps the checked
     * state, sets the message, shows the duration layout only for the "on" page, and returns true.
     */
    private fun onCheckPage(view: FingerprintLockPage): Boolean {
        return if (currentPage == view) false
        else {
            currentPage?.isChecked = false
            view.isChecked = true
            currentPage = view
            if (pageOn.isChecked) {
                messageView.text = ResourceUtil.getString(R.string.common_you_need_to_verify_fingerprint)
                layoutDuration.visible()
            } else {
                messageView.text = ResourceUtil.getString(R.string.common_touch_id_is_not_required)
                layoutDuration.gone()
            }
            true
        }
    }

    private var currentPage: FingerprintLockPage? = null

    /**
     * Returns true only when the device supports fingerprints and has one enrolled. Without
     * support the selection is reverted at once. Without an enrolled fingerprint a system settings
     * dialog opens, and the selection is reverted when it closes.
     */
    private fun hasFingerprint(): Boolean {
        return if (!FingerprintUtils.isDeviceSupport(this)) {
            updatePage()
            return false
        } else if (FingerprintUtils.hasFingerprint(this)) {
            return true
        } else {
            TradeDialogs.showSystemFingerprintSettingDialog(this)?.setOnDismissListener { updatePage() }
            false
        }
    }

    /**
     * Stores whichever page is selected as the new setting, so it must run while the user's chosen
     * page is still checked.
     */
    fun verifySuccess() {
        TradePrefs.setFingerprintLockEnable(pageOn.isChecked)
        updatePage()
    }

    /**
     * Password fallback used when the fingerprint check reports failure; it logs into trade with
     * the entered password under its event.
     */
    inner class PasswordDialog : SixPasswordDialog(this@FingerprintLockOpenActivity, Event.TRADE_VERIFY_PASSWORD) {
        init {
            content.text = ResourceUtil.getString(R.string.common_please_enter_the_trading_password)
        }

        override fun onVerify(password: CharArray) {
            TigerAccountModel.logInTrade(event, password)
        }

        /**
         * A success result, or a true boolean extra, closes the dialog, records the unlock time
         * and saves the selection; any other result goes to the base handling.
         */
        override fun onReceiveIntent(intent: Intent) {
            if (IntentUtil.isSuccessWithoutError(intent) || IntentUtil.getExtraBoolean(intent)) {
                dialog.dismiss()
                FingerprintModel.recordFingerprintUnlockTime()
                verifySuccess()
            } else super.onReceiveIntent(intent)
        }

        /**
         * Reverts to the stored setting; after a success the setting already matches, so nothing
         * changes.
         */
        override fun onDismiss() {
            updatePage()
        }
    }

    /**
     * Limits this screen's text to the normal font scale.
     */
    override fun getMaxFontScaleType() = FontScaleType.Normal
}
