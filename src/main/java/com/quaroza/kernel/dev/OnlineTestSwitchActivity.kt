/*
 * Screen for choosing which backend the app talks to. It shows a single-choice list of server
 * names from OnlineTestConfig, a RouteSettingView footer for custom routes, and a pair of checked
 * texts that toggle the test-environment preference. Picking a list entry switches the server
 * through RouteModel, notifies the Android service, logs the account out and closes the screen.
 * The save button and a result for request 1001 both feed into the footer.
 */
package com.quaroza.kernel.dev

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.ListView

import base.stock.app.BasicActivity
import base.stock.tools.Volatiles
import base.stock.tools.gone
import base.stock.tools.lazyFind

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.network.OnlineTestConfig
import com.quaroza.kernel.model.RouteModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.tigerkernel.R

class OnlineTestSwitchActivity : BasicActivity(), AdapterView.OnItemClickListener {

    private val listViewLazy = lazyFind<ListView>(R.id.list_server_environment)
    private val checkedTextOnlineDomainConfigLazy = lazyFind<CheckedTextView>(R.id.checked_text_online_domain_config)
    private val checkedTextTestDomainConfigLazy = lazyFind<CheckedTextView>(R.id.checked_text_test_domain_config)
    private var customRouteSetting: RouteSettingView? = null
    

    private val listView: ListView by listViewLazy
    private val checkedTextOnlineDomainConfig: CheckedTextView by checkedTextOnlineDomainConfigLazy
    private val checkedTextTestDomainConfig: CheckedTextView by checkedTextTestDomainConfigLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setContentView(R.layout.activity_server_switch)
        setTitle(R.string.common_select_server)
        setBackEnabled(true)
        setActionTextRight(R.string.common_save_2)

        val serverNames = getServerNames()
        val adapter = ArrayAdapter<String>(this, R.layout.list_item_checked_server, R.id.checked_text, serverNames)

        customRouteSetting =
                View.inflate(context, R.layout.widget_route_setting, null) as RouteSettingView
        customRouteSetting!!.registerLifeCycle(lifecycle)

        // The footer is added as non-selectable, so taps on it never reach onItemClick.
        listView.addFooterView(customRouteSetting, null, false)
        listView.adapter = adapter
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.onItemClickListener = this
        // Runs after the adapter is set because it reads the item count and labels from it.
        updateChoiceState()

        initCGOnlineTestSwitch()
    }

    private fun initCGOnlineTestSwitch() {
        // In the online version both toggles are hidden, but their checked state and listeners are
        // still set up below.
        if (Volatiles.isOnlineVersion()) {
            checkedTextTestDomainConfig.gone()
            checkedTextOnlineDomainConfig.gone()
        }
        if (KernelPrefs.isLoadTestEnvironment()) {
            checkedTextTestDomainConfig.isChecked = true
            checkedTextOnlineDomainConfig.isChecked = false
        } else {
            checkedTextTestDomainConfig.isChecked = false
            checkedTextOnlineDomainConfig.isChecked = true
        }
        // The two texts act as a radio pair: each click checks one, unchecks the other and writes
        // the preference.
        checkedTextOnlineDomainConfig.setOnClickListener {
            checkedTextOnlineDomainConfig.isChecked = true
            checkedTextTestDomainConfig.isChecked = false
            KernelPrefs.setLoadTestEnvironment(false)
        }
        checkedTextTestDomainConfig.setOnClickListener {
            checkedTextOnlineDomainConfig.isChecked = false
            checkedTextTestDomainConfig.isChecked = true
            KernelPrefs.setLoadTestEnvironment(true)
            // Once the test-environment list request completes, whether it succeeds or fails, the
            // activity is recreated so the list reloads its server names.
            RouteModel.getTestEnvironmentList().scheduleUIResumed(this).whenComplete { _, _ ->
                recreate()
            }
        }
    }

    override fun onClickTextRight() {
        super.onClickTextRight()
        customRouteSetting?.saveConfig()
    }

    /**
     * Checks the row whose label equals the server name stored for this page; if none matches,
     * every row stays unchecked.
     */
    private fun updateChoiceState() {
        val count = listView.adapter.count
        for (i in 0 until count) {
            listView.setItemChecked(i, listView.adapter.getItem(i) == KernelPrefs.getConnectServerForSwitchPage())
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        KernelPrefs.setDomainConfigSyncEnable(true)
        // Position maps directly to OnlineTestConfig's server index because the only extra row is
        // a non-clickable footer placed after the items.
        RouteModel.manualSwitchOnlineTest(OnlineTestConfig.getServerByPosition(position))
        KernelService.getAndroidService().onSwitchServer()
        AccountKernelModel.logOut()
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1001 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // Only a non-empty "result" extra is forwarded; missing data leaves the
                        // footer unchanged.
                        data?.apply {
                            val url = getStringExtra("result")
                            if(!TextUtils.isEmpty(url)) {
                                customRouteSetting!!.setOcrScanUrl(url)
                            }
                        }
                    }
                }
            }
        }
    }



    private fun getServerNames(): Array<String> {
        return OnlineTestConfig.getServerNames(false)
    }
}
