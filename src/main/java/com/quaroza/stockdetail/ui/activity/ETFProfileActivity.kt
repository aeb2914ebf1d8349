/*
 * Shows a read-only profile page for an ETF, built entirely in onCreate. The "etf_profile" intent
 * extra is parsed as JSON into a ProfileBean, which supplies the name, description, administrator
 * and disclosure text. The "contract" extra becomes an IBContract, whose key finds the cached
 * stock detail used for the exchange.
 */
package com.quaroza.stockdetail.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.data.USStockETFBriefData2
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stockdetail.R

class ETFProfileActivity : BaseStockActivity(), View.OnClickListener {

	private val tvEtfName: TextView by lazyFind(R.id.tv_etf_name)
	private val tvEtfManagerName: TextView by lazyFind(R.id.tv_etf_manager_name)
	private val tvEtfDescName: TextView by lazyFind(R.id.tv_etf_desc_name)
	private val tvEtfExchange: TextView by lazyFind(R.id.tv_etf_exchange)
	private val tvEtfExchangeValue: TextView by lazyFind(R.id.tv_etf_exchange_value)
	private val tvEtfNameValue: TextView by lazyFind(R.id.tv_etf_name_value)
	private val tvEtfManagerValue: TextView by lazyFind(R.id.tv_etf_manager_value)

	private val tvEtfDescValue: TextView by lazyFind(R.id.tv_etf_desc_value)
	private val tvEtfDisclosureKey: TextView by lazyFind(R.id.tv_etf_disclosure_name)
	private val tvEtfDisclosureValue: TextView by lazyFind(R.id.tv_etf_disclosure_value)

	/**
	 * Both lateinit fields are set near the start of onCreate, before any view is filled.
	 */
	private lateinit var ibContract: IBContract
	private lateinit var profileBean: USStockETFBriefData2.ProfileBean

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		useA1Mode()
		setContentView(R.layout.fragment_etf_profile)
		setBackEnabled(true)
		setTitle(R.string.common_fund_info)

		profileBean = USStockETFBriefData2.ProfileBean.fromJson(intent.getStringExtra("etf_profile"))
		ibContract = IBContract.fromString(intent.getStringExtra("contract"))

		tvEtfDescValue.text = profileBean.descriptionString

		val admin = profileBean.administrator
		// A null or empty administrator shows "--" instead of a blank value.
		tvEtfManagerValue.text = if (admin == null || admin.length == 0) "--" else profileBean.administrator
		val detail = QuoteModel.getStockDetail(ibContract.getKey())
		// When no stock detail is cached for the key, the text is set to null, which a TextView
		// shows as empty.
		tvEtfExchangeValue.text = detail?.exchange
		tvEtfNameValue.text = profileBean.name
		// The label text is formatted with securityType, so the heading names the kind of security
		// the profile describes.
		tvEtfName.text = ResourceUtil.getString(R.string.common_s_total_name, profileBean.securityType)
		tvEtfDescName.text = ResourceUtil.getString(R.string.common_s_introduction, profileBean.securityType)
		// The disclosure label and its value are shown or hidden together, so the label never
		// appears without content.
		if (!TextUtils.isEmpty(profileBean.productInfo)) {
			tvEtfDisclosureValue.text = profileBean.productInfo
			visible(tvEtfDisclosureKey)
			visible(tvEtfDisclosureValue)
		} else {
			gone(tvEtfDisclosureKey)
			gone(tvEtfDisclosureValue)
		}
		// Logs a fixed app-behavior tracking event each time this page is created.
		TrackUtils.onAppBehavior("标的详情页", "关于Tab-资料-基金概况二级页btn")
	}

	override fun onClick(v: View) {

	}
}
