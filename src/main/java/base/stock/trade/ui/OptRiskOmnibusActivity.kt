/*
 * Shows an option trading limitation notice and lets the user accept it with a submit button. When
 * data loads, it asks for the real name of the current account's customer, and the reply arrives
 * on the GET_USER_REAL_NAME broadcast. The submit button only sends the option authorization after
 * that name has arrived. A successful API_AUTH_OPTION broadcast then returns RESULT_OK to the
 * caller and closes the screen.
 */
package base.stock.trade.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import base.stock.consts.Event
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil

import com.quaroza.kernel.KernelService
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.utils.HtmlUtils

class OptRiskOmnibusActivity: BaseStockActivity(), View.OnClickListener {

    /**
     * Stays null until a successful GET_USER_REAL_NAME reply stores the name, and while it is null
     * a tap on submit does nothing.
     */
    private var userName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_opt_risk_omnibus)
        setTitle(R.string.common_option_trading_limitation_notice)

        progressBar = findViewById(R.id.progress_container_solid)

        val textView = findViewById(R.id.text_content) as TextView
        textView.text = HtmlUtils.fromHtml(ResourceUtil.getString(R.string.common_cdata__pdear_investors))

        findViewById<View>(R.id.btn_submit).setOnClickListener(this)
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()

        showProgressBar()
        // The event name passed here is the one registered in onCreateEventHandler, so the reply
        // is handled there.
        KernelService.openAccountService.getUserRealName(TigerAccountModel.getActualCurrentStatus().customerId.orEmpty(),
                Event.GET_USER_REAL_NAME)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()

        registerEvent(Event.GET_USER_REAL_NAME, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The progress bar is hidden on failure too, and a failed reply leaves userName as
                // it was.
                hideProgressBar()

                if (IntentUtil.isSuccess(intent)) {
                    userName = IntentUtil.extractMsg(intent)
                }
            }
        })

        registerEvent(Event.API_AUTH_OPTION, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                hideProgressBar()
                if (IntentUtil.isSuccess(intent)) {
                    // On failure the screen stays open, so the user can tap submit again.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_submit -> { // 提交
                // Without this guard, a tap before the name arrives would send an authorization
                // with no name, so the tap is ignored instead.
                if (userName != null) {
                    showProgressBar()
                    KernelService.tradeService.putAuthOption(userName!!)
                }
            }
        }
    }
}
