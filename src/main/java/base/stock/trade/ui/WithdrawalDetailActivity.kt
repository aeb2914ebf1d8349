/*
 * Shows one withdrawal's details and lets the user cancel it. The record first comes as JSON in
 * the launching Intent (written by addExtra, read by extractInfo) and is drawn at once. It is then
 * fetched again by id whenever loadDataOnResume runs, with results arriving as broadcast events.
 * Both the reload reply and the cancel reply go through receivers registered in
 * onCreateEventHandler. A successful cancel triggers a reload, and each reload replaces
 * withdrawalInfo and redraws every view.
 */
package base.stock.trade.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import base.stock.consts.Event
import base.stock.tiger.trade.data.WithdrawalInfo
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.format
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.widget.LeftRightTextView

class WithdrawalDetailActivity : BaseTradeActivity() {

    /**
     * Row order matters: updateViews addresses rows by index (0 = date … 9 = remitting date), so
     * adding or reordering a row here means changing those indexes too.
     */
    private val lrDetail = ArrayList<LeftRightTextView>()
    private lateinit var textStatus: TextView
    private lateinit var additional: LeftRightTextView
    /**
     * Starts from the Intent extra and is replaced wholesale by each successful single-withdrawal
     * reply; null leaves all rows showing the placeholder.
     */
    private var withdrawalInfo: WithdrawalInfo? = null
    private lateinit var layoutCancel: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawal_detail)
        setBackEnabled(true)
        setTitle(R.string.common_withdrawal_details)

        lrDetail.apply {
            add(findViewById(R.id.left_right_date))
            add(findViewById(R.id.left_right_name))
            add(findViewById(R.id.left_right_bank))
            add(findViewById(R.id.left_right_account))
            add(findViewById(R.id.left_right_area))
            add(findViewById(R.id.left_right_bic))
            add(findViewById(R.id.left_right_currency))
            add(findViewById(R.id.left_right_amount))
            add(findViewById(R.id.left_right_fee))
            add(findViewById(R.id.left_right_remitting_date))
        }
        textStatus = findViewById(R.id.text_status)
        additional = findViewById(R.id.left_right_additional)
        progressBar = findViewById(R.id.progress_container_solid)

        withdrawalInfo = extractInfo()

        layoutCancel = findViewById(R.id.layout_cancel)
        findViewById<View>(R.id.btn_cancel).setOnClickListener {
            // Nothing happens without an id, because both the cancel request and the reload need
            // it. On confirm, trade verification runs first; only its callback shows progress and
            // posts the cancel, whose result comes back through POST_WITHDRAWAL_CANCEL.
            if (withdrawalInfo?.id != null) {
                MessageDialogs.showMessage(this,
                        null,
                        ResourceUtil.getString(R.string.common_confirm_to_cancel_this_withdrawa),
                        ResourceUtil.getString(R.string.common_ok_4),
                        ResourceUtil.getString(R.string.mobile_comm_common_cancel),
                        { _, _ ->
                            ITradeNavigations.verifyTrade(this, {
                                showProgressBar()
                                ElmeRioModel.postWithdrawalCancel(withdrawalInfo?.id!!, ElmeRioModel.isUsingOmnibus(), Event.POST_WITHDRAWAL_CANCEL)
                            })
                        },
                        null
                )
            }
        }

        // Draws the Intent data right away so the screen is filled before the network reload
        // answers.
        updateViews()
    }


    private fun extractInfo(): WithdrawalInfo? {
        // A missing extra is passed on as an empty string, not null. The nullable result is
        // tolerated by every view update.
        return WithdrawalInfo.fromJson(intent.getStringExtra(EXTRA_INFO) ?: "")
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        doLoad()
    }

    private fun doLoad() {
        // A null or blank id skips the request, so the progress bar is never shown and the Intent
        // data stays on screen.
        if (withdrawalInfo?.id.isNullOrBlank()) {
            return
        }

        showProgressBar()
        ElmeRioModel.getSingleWithdrawalInfo(withdrawalInfo?.id!!, Event.GET_SINGLE_WITHDRAWAL_INFO)
    }

    private fun updateViews() {
        setText(lrDetail[0], withdrawalInfo?.createdTime)
        setText(lrDetail[1], withdrawalInfo?.payeeInfo?.holderName)
        setText(lrDetail[2], withdrawalInfo?.payeeInfo?.bankName)
        setText(lrDetail[3], withdrawalInfo?.bankCardNo)
        setText(lrDetail[4], withdrawalInfo?.payeeInfo?.bankCountry)
        setText(lrDetail[5], withdrawalInfo?.payeeInfo?.swiftCode)
        setText(lrDetail[6], withdrawalInfo?.currency)
        setText(lrDetail[7], format(withdrawalInfo?.amount))
        setText(lrDetail[8], format(withdrawalInfo?.fee))
        setText(lrDetail[9], withdrawalInfo?.payTime)

        textStatus.text = withdrawalInfo?.statusDesc

        // The rejection row appears only when isRejected is exactly true; false or a null record
        // hides it.
        if (withdrawalInfo?.isRejected == true) {
            additional.setTextLeft(R.string.common_reason_for_rejection)
            additional.setTextRight(withdrawalInfo?.rejectReason)
            additional.visibility = View.VISIBLE
        } else {
            additional.visibility = View.GONE
        }

        // A null cancelable flag counts as not cancelable, so the cancel button stays hidden.
        layoutCancel.visibleOrGone(withdrawalInfo?.cancelable == true)
    }

    private fun setText(view: LeftRightTextView, content: String?) {
        // Null or blank values fall back to the common_22 string. For example, a pending
        // withdrawal with no payTime shows that text in the remitting-date row instead of an empty
        // cell.
        view.setTextRight( if (content.isNullOrBlank()) ResourceUtil.getString(R.string.common_22) else content)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.POST_WITHDRAWAL_CANCEL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                hideProgressBar()
                // Progress is hidden either way. Only success triggers a re-fetch, so the new
                // status and cancelable flag replace the stale ones.
                if (IntentUtil.isSuccess(intent)) {
                    doLoad()
                }
            }
        })

        registerEvent(Event.GET_SINGLE_WITHDRAWAL_INFO, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                hideProgressBar()
                if (IntentUtil.isSuccess(intent)) {
                    val msg = IntentUtil.extractMsg(intent)
                    // Later reloads and cancels use the id from this reply, not from the Intent.
                    withdrawalInfo = WithdrawalInfo.fromJson(msg)
                    updateViews()
                }
            }
        })
    }

    companion object {
        /**
         * The key shared by addExtra and extractInfo; the Gson JSON written here is what
         * WithdrawalInfo.fromJson reads back.
         */
        private const val EXTRA_INFO = "info"

        fun addExtra(intent: Intent, withdrawalInfo: WithdrawalInfo) {
            intent.putExtra(EXTRA_INFO, GsonHelper.toJson(withdrawalInfo))
        }
    }
}
