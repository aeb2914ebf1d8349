/*
 * Runs a confirmation screen for an account upgrade: two agreement checkboxes gate the upgrade
 * button, and the typed signature must equal the user's real name. The real name is requested in
 * loadDataOnCreate and arrives by broadcast, which also prefills the signature field. A click
 * sends one of two upgrade requests, chosen by the old_margin_user extra, and shows progress. The
 * matching receiver hides the progress and, on success, toasts the returned message and closes the
 * screen.
 */
package base.stock.trade.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import base.stock.consts.Event
import base.stock.tiger.trade.model.OmnibusUpgradeModel
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.Toasts
import com.quaroza.kernel.KernelService
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.utils.HtmlUtils

class OmnibusUpgradeActivity : BaseStockActivity(), View.OnClickListener {

    companion object {
        /**
         * Callers set this before starting the activity; without the extra, isOldMarginUser reads
         * false and the cash-to-margin flow is used.
         */
        fun addExtras(intent: Intent, isOldMarginUser: Boolean) {
            intent.putExtra("old_margin_user", isOldMarginUser)
        }
    }

    private lateinit var btnUpgrade: Button
    private lateinit var textDetail: TextView
    private var checkBox1: CheckBox? = null
    private var checkBox2: CheckBox? = null

    private var editName: EditText? = null
    private lateinit var textName: TextView
    /**
     * Real name from the GET_USER_REAL_NAME broadcast; it stays null until that succeeds, so
     * earlier upgrade clicks fail the name check.
     */
    private var name: String? = null

    private fun isOldMarginUser(): Boolean {
        return intent?.getBooleanExtra("old_margin_user", false) ?: false
    }

    private fun isAllChecked(): Boolean {
        return checkBox1?.isChecked == true && checkBox2?.isChecked == true
    }

    /**
     * TextUtils.equals treats two nulls as equal and null against any text as different; a
     * mismatch shows a toast and returns false, which blocks the request.
     */
    private fun isSameName(): Boolean {
        if (TextUtils.equals(name, editName?.text?.toString())) {
            return true
        }
        Toasts.show(R.string.common_you_have_entered_an_incorrect)
        return false
    }

    /**
     * Old margin users get the short-permission title and agreement and no tips; everyone else
     * gets the cash-to-margin wording.
     */
    @StringRes
    private fun getTitleRes(): Int {
        val oldMarginUser = isOldMarginUser()
        return if (oldMarginUser) R.string.common_open_short_permission else R.string.common_upgrade_to_margin_account_3
    }

    @StringRes
    private fun getAgreement(): Int {
        val oldMarginUser = isOldMarginUser()
        return if (oldMarginUser) R.string.common_margin_upgrade_short_agreement else {
            R.string.common_upgrade_omnibus_detail
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_omnibus_upgrade)
        setBackEnabled(true)
        setTitle(getTitleRes())
        btnUpgrade = findViewById(R.id.btn_omnibus_upgrade)
        checkBox1 = findViewById(R.id.checkbox_upgrade_agreed_1)
        checkBox2 = findViewById(R.id.checkbox_upgrade_agreed_2)
        textDetail = findViewById(R.id.text_omnibus_upgrade_detail)
        progressBar = findViewById(R.id.progress_container_solid)
        editName = findViewById(R.id.edit_text_sign_name)
        textName = findViewById(R.id.text_user_name)
        btnUpgrade.setOnClickListener(this)
        findViewById<View>(R.id.btn_cancel)
            .setOnClickListener(this)
        // The safe call leaves the date unset when the layout has no text_date view.
        findViewById<TextView>(R.id.text_date)?.text = ResourceUtil.getString(
            R.string.common_dates_2, TimeUtil.currentDateCn()
        )
        findViewById<View>(R.id.text_tips).visibleOrGone(!isOldMarginUser())

        // Both listeners recompute from both boxes, so the button is enabled only while both are
        // checked; its state before the first toggle comes from the layout.
        checkBox1?.setOnCheckedChangeListener { _, _ ->
            btnUpgrade.isEnabled = isAllChecked()
        }
        checkBox2?.setOnCheckedChangeListener { _, _ ->
            btnUpgrade.isEnabled = isAllChecked()
        }
        textDetail.text = HtmlUtils.fromHtml(ResourceUtil.getString(getAgreement()))
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Each receiver hides the progress shown in onClick; on failure nothing else happens, so
        // the user stays on the screen and can retry.
        registerEvent(
            Event.UPGRADE_OMNIBUS_CASH_TO_MARGIN,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    hideProgressBar()
                    if (IntentUtil.isSuccess(intent)) {
                        Toasts.show(IntentUtil.extractMsg(intent))
                        // Only this path reports RESULT_OK to the caller; the old-user receiver
                        // below finishes without setting a result.
                        this@OmnibusUpgradeActivity.setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            })
        registerEvent(
            Event.GET_USER_REAL_NAME,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    hideProgressBar()
                    if (IntentUtil.isSuccess(intent)) {
                        val userName = IntentUtil.extractMsg(intent)
                        textName.text = ResourceUtil.getString(R.string.common_names, userName)
                        // Prefilling the signature with the same value makes isSameName pass
                        // unless the user edits the field.
                        editName?.setText(userName)
                        name = userName
                    }
                }
            })

        registerEvent(
            Event.OMNIBUS_OLD_USER_UPGRADE,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    hideProgressBar()
                    if (IntentUtil.isSuccess(intent)) {
                        Toasts.show(IntentUtil.extractMsg(intent))
                        finish()
                    }
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_omnibus_upgrade -> {
                // A failed name check sends no request and shows no progress.
                if (isSameName()) {
                    if (isOldMarginUser()) {
                        OmnibusUpgradeModel.oldUserUpgrade(Event.OMNIBUS_OLD_USER_UPGRADE)
                    } else {
                        KernelService.getOpenAccountService()
                            .upgrade(Event.UPGRADE_OMNIBUS_CASH_TO_MARGIN)
                    }
                    // Progress stays up until one of the receivers registered in
                    // onCreateEventHandler fires.
                    showProgressBar()
                }
            }
            R.id.btn_cancel -> {
                finish()
            }
        }
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // A null customerId is sent as an empty string; the answer comes back as the
        // GET_USER_REAL_NAME event.
        KernelService.getOpenAccountService().getUserRealName(
            KernelService.getTradeService()
                .getActualCurrentStatus().customerId.orEmpty(), Event.GET_USER_REAL_NAME
        )
    }
}
