/*
 * Shows up to ten constituent stocks of a plate or an index, with a header that depends on whether
 * contributions are shown. loadData only starts a MarketModel request for the contract, and
 * setData displays a list. Between onResume and onPause, a java.util.Timer repeats loadData every
 * five seconds while the contract's market is open. Tapping the title or "more" opens the full
 * list page for the plate or the package list.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.common.QuoteTime
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.quote.PackageType
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.MarketModel
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.adapter.ConstituentStockAdapter
import java.util.Timer
import java.util.TimerTask

class ConstituentStockView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val title: TextView
    private val recyclerView: RecyclerView
    private val seeMoreView: TextView
    private val bkHeader: LinearLayout
    private val indexHeader: LinearLayout
    private val adapter: ConstituentStockAdapter

    // This is set by loadData and cleared by setDefaultData; setData, the timer and navigation all
    // read it.
    private var contract: IBContract? = null
    private var timer: Timer? = null

    init {
        View.inflate(context, R.layout.view_constitunet_stock_layout, this)
        title = findViewById(R.id.constituent_stock_title)
        recyclerView = findViewById(R.id.constituent_stock_list)
        seeMoreView = findViewById(R.id.constituent_stock_more)
        bkHeader = findViewById(R.id.constituent_bk_header)
        indexHeader = findViewById(R.id.constituent_index_header)
        seeMoreView.setOnClickListener {
            enterMoreList(context)
        }

        title.setOnClickListener {
            enterMoreList(context)
        }

        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = ConstituentStockAdapter()
        recyclerView.adapter = adapter
    }

    private fun enterMoreList(context: Context) {
        // Navigation needs a contract with both region and symbol; otherwise the tap is ignored.
        val contract = contract ?: return
        contract.region ?: return
        contract.symbol ?: return
        if (contract.hasBKDetail()) {
            IMarketUiNavigations.startPlateConstituentStockPage(context, contract.symbol, contract.nameCN, contract.region)
        } else {
            IMarketUiNavigations.startPackageListPage(context, PackageType.HOT_STOCK, contract.symbol, contract.nameCN, contract.region)
        }
    }

    fun setData(data: List<MarketDataset.StockItem>, showContribution: Boolean) {
        // An empty or null-like list hides the whole view.
        if (CollectionUtil.isEmpty(data)) {
            visibility = GONE
            return
        }
        updateHeaderView(showContribution)
        adapter.setShowContribution(showContribution)
        // Rows are shown only for plate or index contracts; any other contract leaves visibility
        // unchanged even though the headers were updated.
        if (contract?.hasBKDetail().orFalse() || contract?.isIndex.orFalse()) {
            adapter.setData(CollectionUtil.safeSubList(data, 0, 10))
            visibility = VISIBLE
        }
    }

    fun setDefaultData() {
        adapter.clear()
        indexHeader.gone()
        bkHeader.gone()
        visibility = GONE
        contract = null
    }

    fun loadData(contract: IBContract) {
        // For HK contracts at quote level 0 the view is hidden, and this contract is not stored.
        if (contract.isHk && AccountKernelModel.getInstance().isHkLv0) {
            visibility = GONE
            return
        }
        this.contract = contract
        if (contract.hasBKDetail()) {
            MarketModel.loadMarketPlateRank(contract.symbol, null, null, null)
        } else if (contract.isIndex) {
            MarketModel.loadConstituentStock(contract, 0, 20, 0, null, null)
        }
    }

    private fun updateHeaderView(showContribution: Boolean) {
        ViewUtil.setVisibleOrGone(indexHeader, showContribution)
        ViewUtil.setVisibleOrGone(bkHeader, !showContribution)
    }

    fun onResume() {
        initTimer()
    }

    fun onPause() {
        stopTimer()
    }

    private fun initTimer() {
        // No timer starts without a contract, or for an HK contract when level-2 HK quotes are not
        // available.
        if (this.contract == null || (contract!!.isHk.orFalse() && !AccountKernelModel.isHkQuoteLv2())) {
            return
        }
        // This check keeps repeated onResume calls from creating a second timer.
        if (timer == null) {
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    val current = contract ?: return
                    // The task runs on the Timer's thread, after a 5000 ms delay and then every
                    // 5000 ms, but reloads only during market hours.
                    if (QuoteTime.isDuringMarket(current.region)) {
                        loadData(current)
                    }
                }
            }, 5000, 5000)
        }
    }

    private fun stopTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }
}
