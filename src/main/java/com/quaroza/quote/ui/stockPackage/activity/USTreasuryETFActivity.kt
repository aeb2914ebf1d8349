/*
 * Shows a single list of US Treasury ETFs on top of GlobalETFActivity, with the global-ETF mode
 * and tabs switched off. Each presenter refresh becomes a view model request. The view model's
 * live data then feeds the results back through onGlobalETFComplete.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import base.stock.data.Region
import base.stock.discovery.data.GlobalData
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.quote.ui.stockPackage.presenter.GlobalEtfPresenter
import com.quaroza.quote.ui.stockPackage.viewmodel.USTreasuryETFViewModel

class USTreasuryETFActivity: GlobalETFActivity() {

    companion object {
        @JvmStatic
        fun startThisActivity(context: Context, market: String = "us", topicId: String) {
            val intent = Intent(context, USTreasuryETFActivity::class.java)
            // Only "topicId" is read back in this class, in newPresenter, so these keys must match
            // the ones read there.
            intent.putExtra("package_region", market)
            intent.putExtra("topicId", topicId)
            Navigations.startActivity(context, intent)
        }
    }

    override val isGlobalETF: Boolean = false
    override val showTabs: Boolean = false

    internal val viewModel: USTreasuryETFViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.liveData.observe(this, {
            etfPresenter.totalPage = it.totalPage
            // The second argument is true only while the presenter is on page 0, so later pages
            // are reported as continuations.
            onGlobalETFComplete(it, etfPresenter.page == 0)
            hideActionBarProgress()
        })
    }

    override val titleString: String get() {
        return ResourceUtil.getString(R.string.mobile_comm_common_bond_ustreasury_etf)
    }

    override fun newPresenter(): GlobalEtfPresenter {
        // topicId must be assigned before etfPresenter is first read, because its lazy initializer
        // passes topicId into the presenter constructor. A missing extra becomes an empty string.
        topicId = intent.getStringExtra("topicId") ?: ""
        return etfPresenter
    }

    private val etfPresenter by lazy {
        object : GlobalEtfPresenter(topicId, curRegion, this@USTreasuryETFActivity, order, compare) {
            override fun onRefresh() {
                viewModel.request(curRegion, id, order, compare, page)
            }
        }
    }

}
