/*
 * Shows a landscape, paged list of warrant filter results for one contract, with a custom action
 * bar showing its name, price and change. Four type checkboxes share one listener that reloads the
 * list, or undoes the toggle and shows a hint when no type would be selected. When scrolling stops
 * with the last row visible, the next page loads. A refresh shows the action-bar spinner until
 * hideActionBarProgress hides it, and fresh stock detail replaces the contract and redraws the
 * bar.
 */
package com.quaroza.warrant.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil

import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.market.R
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.utils.UIUtils

class WarrantsChainActivity : BaseWarrantsChainActivity(), View.OnClickListener,
        WarrantFilterResultAdapter.DataProvider {

    /**
     * Its pinned sections are fed by WarrantFilterResultAdapter, with this activity as the
     * adapter's DataProvider.
     */
    internal lateinit var ptrPinSecListView: PinnedSectionRecyclerView
    private var abStockName: TextView? = null
    private var abStockPrice: TextView? = null
    private var abStockChange: TextView? = null
    private var abProgressBar: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_warrants_chain)
        ptrPinSecListView = findViewById(R.id.ptf_list_option_chain)

        initView()
        setNotificationPriority(2)
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, not only in onCreate, so the screen is forced back to landscape
        // each time it returns.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    }

    private fun initView() {
        setIconRight(ResourceUtil.getDrawableResId(context, R.attr.refreshIcon))
        setIconRight2(ResourceUtil.getDrawableResId(context, R.attr.portfolioLandscapeIcon))
        setBackEnabled(true)

        call = findViewById(R.id.checkbox_call)
        put = findViewById(R.id.checkbox_put)
        bull = findViewById(R.id.checkbox_bull)
        bear = findViewById(R.id.checkbox_bear)
        // Without a selected type the change is reverted and a hint is shown
        val listener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (getCurrentType().isEmpty()) {
                // Undoes the toggle the user just made, so the empty selection never reaches
                // reloadData.
                buttonView.isChecked = !isChecked
                showOptionTypeTips()
            } else {
                reloadData()
            }
        }
        put!!.setOnCheckedChangeListener(listener)
        call!!.setOnCheckedChangeListener(listener)
        bull!!.setOnCheckedChangeListener(listener)
        bear!!.setOnCheckedChangeListener(listener)

        ptrPinSecListView.setShadowVisible(false)
        ptrPinSecListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only checked once scrolling has settled, so a fling triggers at most one page
                // load when it stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (this@WarrantsChainActivity.isLastItemVisible(ptrPinSecListView)) {
                        this@WarrantsChainActivity.loadNextPage()
                    }
                }
            }
        })
        adapter = WarrantFilterResultAdapter(ptrPinSecListView, this)
        // The initial sort key and order come from the "compare" and "order" entries of
        // filterCondition, and each must be a String for these casts.
        adapter!!.setSortAndOrder(filterCondition["compare"] as String, filterCondition["order"] as String)

        ptrPinSecListView.setAdapter(adapter)
        // The system status and action bars are hidden and replaced by the in-layout landscape bar
        // wired below.
        hideStatusBar()
        hideActionBar()
        val layoutLandscapeActionBar = findViewById<View>(R.id.layout_landscape_action_bar)
        layoutLandscapeActionBar.visibility = View.VISIBLE
        findViewById<View>(R.id.btn_action_left).setOnClickListener(this)
        findViewById<View>(R.id.btn_action_right2).setOnClickListener(this)
        findViewById<View>(R.id.btn_action_right).setOnClickListener(this)

        abProgressBar = findViewById(R.id.progress_container_action_bar)
        abStockName = findViewById(R.id.tv_stock_name)
        abStockChange = findViewById(R.id.tv_change)
        abStockPrice = findViewById(R.id.tv_stock_price)
        // The spinner starts hidden, and only onClickRefresh shows it.
        abProgressBar!!.visibility = View.GONE
        updateActionBar()
    }

    override fun onClick(v: View) {
        val id = v.id
        // Both the back button and the second right icon close this screen, and the first right
        // icon refreshes.
        if (id == R.id.btn_action_left || id == R.id.btn_action_right2) {
            finish()
        } else if (id == R.id.btn_action_right) {
            onClickRefresh()
        }
    }

    override fun hideActionBarProgress() {
        super.hideActionBarProgress()
        if (abProgressBar != null) {
            abProgressBar!!.visibility = View.GONE
        }
    }

    override fun onClickRefresh() {
        super.onClickRefresh()
        if (abProgressBar != null) {
            abProgressBar!!.visibility = View.VISIBLE
        }
    }

    private fun updateActionBar() {
        if (contract != null) {
            val title = contract!!.getNameAndSymbol(R.integer.stock_detail_title_max_length)
            // The title is capped by the length held in the stock_detail_title_max_length integer
            // resource.
            UIUtils.setRegionIconAndContent(titleView, contract!!.region, title)

            if (contract is StockDetail) {
                subtitle = (contract as StockDetail).priceInfoString
            }

            // The three action-bar text views are looked up together in initView, so checking one
            // stands for all of them.
            if (abStockName != null) {
                abStockName!!.text = contract!!.nameCN
                abStockPrice!!.text = contract!!.getLatestPriceString()
                // For example, a change string "+0.25" and ratio "+1.30%" are shown as "+0.25
                // +1.30%", with two spaces between them.
                abStockChange!!.text = String.format("%s  %s",
                        contract!!.getChangeString(), contract!!.getChangeRatioString())
                // Price and change share one color taken from the contract's change.
                val color = contract!!.getChangeColor()
                abStockPrice!!.setTextColor(color)
                abStockChange!!.setTextColor(color)
            }
        }
    }

    override fun onLoadStockDataComplete(intent: Intent) {
        // Only successful, non-repeated results are used, and a missing stock detail keeps the
        // current contract unchanged.
        if (IntentUtil.isSuccessNotRepeat(intent)) {
            val pack = QuoteModel.getStockDetail(contract!!.symbol)
            if (pack != null) {
                contract = pack
                updateActionBar()
            }
        }
    }

    /**
     * Declared public so callers outside the class hierarchy can call it, with the behaviour left
     * to the base class.
     */
    public override fun sortBy(type: String?, order: String?) {
        super.sortBy(type, order)
    }
}
