/*
 * Shows how an ETF's constituent holdings have changed, using a request-then-broadcast flow. Each
 * resume asks FundamentalModel for the data, using the symbol and region from the launching
 * intent. The result arrives later as a STOCK_DETAIL_US_ETF_CONSTITUENT_CHANGE event. The receiver
 * parses that event's JSON message and installs a new adapter on the lazily found list.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ListView

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.lazyFind
import base.stock.tools.component.IntentUtil

import com.quaroza.kernel.data.quote.fundamental.ETFConstituent
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.adapter.ConstituentChangeAdapter

class ETFConstituentChangeActivity : BaseStockActivity() {

	private val changeList: ListView by lazyFind(R.id.list_constituent_change)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_etf_constituent_changes)
		setTitle(R.string.common_constituent_changes)
		setBackEnabled(true)
	}

	/**
	 * This runs on every resume, so the list is requested again each time the screen returns. The
	 * caller must put the "symbol" and "region" extras in the intent.
	 */
	override fun loadDataOnResume() {
		super.loadDataOnResume()
		val symbol = intent.getStringExtra("symbol")
		val region = Region.getRegionByRegionString(intent.getStringExtra("region"))
		FundamentalModel.loadUSStockETFConstituentDetailData(region, symbol)
	}

	override fun onCreateEventHandler() {
		super.onCreateEventHandler()
		registerEvent(Event.STOCK_DETAIL_US_ETF_CONSTITUENT_CHANGE, object : BroadcastReceiver() {
			override fun onReceive(context: Context, intent: Intent) {
				val changeBeans = ETFConstituent.HoldChangesBean.listFromJson(IntentUtil.extractMsg(intent))
				// If parsing yields null, the current adapter and its rows stay as they are. A
				// successful event replaces the whole adapter rather than adding to it.
				if (changeBeans != null) {
					changeList.adapter = ConstituentChangeAdapter(activity, changeBeans)
				}
			}
		})
	}
}
