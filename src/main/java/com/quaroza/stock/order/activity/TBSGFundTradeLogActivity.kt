/*
 * Hosts a FundOrdersFragment that shows fund trading history, passing it the launching intent's
 * position (default -1) and symbol. onCreate sets the layout before initView, because the fragment
 * goes into that layout's container. It also binds the banner view through ExtremeScenarioModel.
 * The TAB_ORDERS_REFRESH event toggles the action bar progress indicator.
 */
package com.quaroza.stock.order.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import base.stock.consts.Event
import base.stock.tools.lazyFind
import base.stock.tools.component.IntentUtil

import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.model.ExtremeScenarioModel
import com.quaroza.stock.order.R
import com.quaroza.stock.order.fragment.FundOrdersFragment
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.widget.BannerView

class TBSGFundTradeLogActivity : BaseStockActivity() {

    private val bannerView: BannerView by lazyFind(R.id.banner_tips)

    companion object {
        const val TAB_INDEX_ALL = 0
    }

    private var fragment: FundOrdersFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setTitle(R.string.common_trading_history)
        setBackEnabled(true)
        setContentView(R.layout.activity_fund_orders)
        initView()
        ExtremeScenarioModel.bindBannerView("19", bannerView)
        TrackUtils.onPageView("基金交易记录")
    }

    private fun initView() {
        fragment = FundOrdersFragment.newInstance(intent.getIntExtra("position", -1),intent.getStringExtra("symbol"))
        // commitAllowingStateLoss lets the transaction run even after the activity's state has
        // been saved, but the fragment change may then be lost on restore.
        supportFragmentManager.beginTransaction().replace(R.id.container,fragment!!).commitAllowingStateLoss()
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.TAB_ORDERS_REFRESH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The progress indicator is shown only for a success-without-error result, and any
                // other result hides it.
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    showActionBarProgress()
                } else {
                    hideActionBarProgress()
                }
            }
        })
    }
}
