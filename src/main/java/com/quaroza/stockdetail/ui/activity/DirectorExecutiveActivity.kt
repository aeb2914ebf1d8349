/*
 * Shows a stock's directors and executives in an expandable list. onCreate reads the contract from
 * the intent and requests the detail data. onDataComplete then builds a flat list of section
 * headings and people, adds a header with the stock's region icon, name and price or status line,
 * and binds the list to the adapter. The group-expand listener uses the shared lastPosition to
 * collapse the previously opened group when another one opens, and one group is expanded by
 * default once the list is set up.
 */
package com.quaroza.stockdetail.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import base.stock.data.config.ColorConfigs
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.fundamental.DirectorExecutive
import com.quaroza.kernel.data.quote.fundamental.DirectorExecutiveInfo
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.FundamentalApi
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.adapter.DirectorExecutiveDetailAdapter

class DirectorExecutiveActivity : BaseStockActivity() {

    private var contract: IBContract? = null

    private val listDirectorExecutive by lazy {
        findViewById<ExpandableListView>(R.id.list_detail_director_executive)
    }

    /**
     * lastPosition lives in the companion object, so its value is shared by every instance of this
     * activity and is not reset when a new one is created.
     */
    companion object {
        const val INTENT_KEY_CONTRACT = "contract"
        // Last expanded group, so only one group stays expanded at a time
        var lastPosition = -1
    }

    /**
     * Flattened rows handed to the adapter in this order: directors heading, then directors or a
     * placeholder, then executives heading, then executives or a placeholder.
     */
    private val adapterList = mutableListOf<DirectorExecutiveInfo?>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setContentView(R.layout.activity_director_executive)
        setBackEnabled(true)
        setTitle(getString(R.string.common_directors_and_executives))
        // When the contract is null, no request is made and the screen keeps an empty list with no
        // header.
        contract =IBContract.fromString(intent?.getStringExtra(INTENT_KEY_CONTRACT))
        if (contract != null) {
            // The error argument is ignored and a null result is dropped, so a failed request
            // leaves the list without an adapter or header.
            scheduleUIResumed(FundamentalApi.requestDirectorExecutiveDetail(contract!!.symbol,contract!!.region.name),this).whenComplete { data, e ->
                data?.let { onDataComplete(it) }
            }
        }
    }

    private fun onDataComplete(directorExecutive: DirectorExecutive?){

        val h1 = ResourceUtil.getString(R.string.common_directors)
        // Headings use itemType 1. withTitle is switched on only when the section below the
        // heading has entries.
        val directorsTitle = DirectorExecutiveInfo(itemType = 1, name = h1)
        adapterList.add(directorsTitle)
        // isNullOrEmpty covers a null response, null data and an empty list alike, so the !! in
        // the else branch cannot meet null.
        if (directorExecutive?.data?.directors.isNullOrEmpty()) {
            adapterList.add(DirectorExecutiveInfo(itemType = 2, name = ResourceUtil.getString(R.string.common_no_directors_data)))
        } else {
            adapterList.addAll(directorExecutive?.data?.directors!!)
            directorsTitle.withTitle = true
        }
        val h2 = ResourceUtil.getString(R.string.common_insiders)
        val executivesTitle = DirectorExecutiveInfo(itemType = 1, name = h2)
        adapterList.add(executivesTitle)
        if (directorExecutive?.data?.executives.isNullOrEmpty()) {
            adapterList.add(DirectorExecutiveInfo(itemType = 2, name = ResourceUtil.getString(R.string.common_no_executives_data)))
        } else {
            adapterList.addAll(directorExecutive?.data?.executives!!)
            executivesTitle.withTitle = true
        }
        val view = LayoutInflater.from(this).inflate(R.layout.layout_director_executive_list_header, listDirectorExecutive, false)
        val imageView = view.findViewById<ImageView>(R.id.imv_director_executive_stock_region)
        val stockInfo = view.findViewById<TextView>(R.id.text_director_executive_stock_info)
        UIUtils.setRegionIcon(imageView, contract?.region)
        // Falls back to an empty string when the contract is null. If cached stock detail exists,
        // this text is replaced by nameCN below, because stockName looks up the same view id.
        stockInfo.text = contract?.getNameAndSymbol()?:""
        val stockDetail = QuoteModel.getStockDetail(contract?.key)
        stockDetail?.let {
            var statusValue: String? = ""
            var statusColor = 0
            // The first matching state wins: suspension, delisting, code change and IPO each show
            // a label in the default colour. Otherwise a price line in the change colour is shown.
            if (it.isSuspension()) {
                statusValue = ResourceUtil.getString(R.string.common_suspension)
                statusColor = ColorConfigs.getDefaultColor()
            } else if (it.isDelisted()) {
                statusValue = ResourceUtil.getString(R.string.common_delisting)
                statusColor = ColorConfigs.getDefaultColor()
            } else if (it.isChangeCode()) {
                statusValue = ResourceUtil.getString(R.string.common_change_4)
                statusColor = ColorConfigs.getDefaultColor()
            } else if (it.isIPO()) {
                statusValue = ResourceUtil.getString(R.string.common_ipo)
                statusColor = ColorConfigs.getDefaultColor()
            } else {
                val latestPriceStr = it.getLatestPriceString()
                val changeStr = it.getChangeString()
                val changeRatioStr = it.getChangeRatioString()
                // For example, the strings "10.5", "+0.2" and "+1.94%" join into "10.5 +0.2
                // +1.94%".
                statusValue = "$latestPriceStr $changeStr $changeRatioStr"
                statusColor = it.getChangeColor()
            }
            val stockName: TextView = view.findViewById(R.id.text_director_executive_stock_info)
            val status: TextView = view.findViewById(R.id.txt_director_executive_stock_status)
            stockName.text = it.nameCN
            status.setTextColor(statusColor)
            status.text = statusValue ?: ""
        }
        listDirectorExecutive.addHeaderView(view)
        listDirectorExecutive.setAdapter(DirectorExecutiveDetailAdapter(this, adapterList))
        listDirectorExecutive.setOnGroupExpandListener {
            TrackUtils.onAppBehavior(
                    "\u6807\u7684\u8be6\u60c5\u9875",
                    "\u8d44\u6599Tab-\u5207\u6362\u67e5\u770b\u6210\u5458\u8d44\u6599"
            )
            // it is the position of the expanded group. A value of -1 means no group has been
            // recorded yet, and re-expanding the same group collapses nothing.
            if (lastPosition != it && lastPosition != -1) {
                listDirectorExecutive.collapseGroup(lastPosition)
            }
            lastPosition = it
        }
        // Posting defers the expansion to the view's message queue, so it runs after the header
        // and adapter set above are attached.
        listDirectorExecutive.post {
            listDirectorExecutive.expandGroup(1)
        }
    }


}
