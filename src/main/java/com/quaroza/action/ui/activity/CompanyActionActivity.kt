/*
 * Shows one contract's corporate actions in a swipeable tabbed pager. The intent carries the
 * contract as a string and a tab key, and both are written by newIntent. onCreate builds either
 * three pages (all, earnings, dividends) or only the all page, and hands each page the same
 * contract. It then selects the requested tab and fills the header with region, name and quote
 * state taken from QuoteModel's stock detail.
 */
package com.quaroza.action.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import base.stock.data.config.ColorConfigs
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone

import com.quaroza.action.ui.fragment.CompanyActionAllFragment
import com.quaroza.action.ui.fragment.CompanyActionDividendFragment
import com.quaroza.action.ui.fragment.CompanyActionEarningFragment
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.fundamental.BannerType
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.widget.PagesAdapter
import com.quaroza.stock.ui.widget.SwipeableViewPager
import com.quaroza.stock.ui.widget.TabBar
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R

import kotlin.math.max

class CompanyActionActivity : BaseStockActivity() {

    /**
     * Holds the result of IBContract.fromString and may be null; the header then falls back to an
     * empty name and each fragment receives null.
     */
    private var contract: IBContract? = null
    private lateinit var vTabBar: TabBar
    private lateinit var vContractRegion: ImageView
    private lateinit var vContractName: TextView
    private lateinit var vContractRatio: TextView
    private lateinit var vViewPager: SwipeableViewPager
    private lateinit var pagerAdapter: PagesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        this.contract = IBContract.fromString(intent?.getStringExtra(INTENT_CONTRACT))
        val tab = intent?.getStringExtra(INTENT_TAB)
        // The position in this list is the page index, so "DIVIDEND" gives 2, while null,
        // TAB_ALL_ONLY or any unknown key gives -1.
        val index = listOf(TAB_ALL, TAB_EARNING, TAB_DIVIDEND).indexOf(tab)
        // Only the "all" page is shown and the tab bar is hidden
        val allOnly = TAB_ALL_ONLY == tab
        setBackEnabled(true)
        setTitle(com.quaroza.stockdetail.R.string.common_corporate_actions)
        setContentView(com.quaroza.stockdetail.R.layout.activity_company_action)
        vTabBar = findViewById(com.quaroza.stockdetail.R.id.tab_bar)
        vContractRegion = findViewById(com.quaroza.stockdetail.R.id.contract_region)
        vContractName = findViewById(com.quaroza.stockdetail.R.id.contract_name)
        vContractRatio = findViewById(com.quaroza.stockdetail.R.id.contract_ratio)
        vViewPager = findViewById(com.quaroza.stockdetail.R.id.view_pager)
        vViewPager.setSwipeable(true)

        val titles = ArrayList<String>(3)
        val pages = ArrayList<Fragment>(3)

        titles.add(ResourceUtil.getString(R.string.mobile_comm_common_all))
        // The all page is always first, so index 0 is valid in both modes.
        pages.add(CompanyActionAllFragment().also { it.contract = contract })

        if (!allOnly) {
            titles.add(ResourceUtil.getString(R.string.common_financial_report_1))
            pages.add(CompanyActionEarningFragment().also { it.contract = contract })

            titles.add(ResourceUtil.getString(R.string.common_dividends))
            pages.add(CompanyActionDividendFragment().also { it.contract = contract })
        }

        vTabBar.update(titles)
        visibleOrGone(vTabBar, !allOnly)
        this.pagerAdapter = PagesAdapter(supportFragmentManager, pages)
        this.vViewPager.setAdapter(pagerAdapter)
        // With three pages, count - 1 is 2; with only the all page it is 0. Either way max keeps
        // the limit at 2.
        this.vViewPager.offscreenPageLimit = max(2, pagerAdapter.count - 1)

        this.vTabBar.setViewPager(vViewPager)
        // Skips -1 and any index past the page list, which leaves the pager on the all page.
        if (index in 0 until pages.size) {
            this.vViewPager.setCurrentItem(index)
        }

        UIUtils.setRegionIcon(vContractRegion, contract?.region)
        // Shown at once from the contract; renderValuationObject replaces it with nameCN when a
        // stock detail is found.
        vContractName.setText(contract?.nameAndSymbol ?: "")

        // A null detail makes renderValuationObject return early, keeping the contract-based name
        // and an unset ratio line.
        renderValuationObject(QuoteModel.getStockDetail(contract?.key) as StockMarket?)
    }

    /**
     * Status checks run in order and the first match wins, so a stock flagged both suspended and
     * delisted shows suspension. Every status case uses the color for a zero change. Only the else
     * case joins latest price, change and change ratio with single spaces and uses the stock's own
     * change color.
     */
    private fun renderValuationObject(stockBrief: StockMarket?) {
        if (stockBrief == null) return

        val changeText: String?
        val color: Int
        when {
            stockBrief.isSuspension -> {
                changeText = ResourceUtil.getString(R.string.common_suspension)
                color = ColorConfigs.getColor(0.0)
            }
            stockBrief.isDelisted -> {
                changeText = ResourceUtil.getString(R.string.common_delisting)
                color = ColorConfigs.getColor(0.0)
            }
            stockBrief.isChangeCode -> {
                changeText = ResourceUtil.getString(R.string.common_change_4)
                color = ColorConfigs.getColor(0.0)
            }
            stockBrief.isIPO -> {
                changeText = ResourceUtil.getString(R.string.common_ipo)
                color = ColorConfigs.getColor(0.0)
            }
            else -> {
                changeText = stockBrief.latestPriceString + " " + stockBrief.changeString + " " + stockBrief.changeRatioString
                color = stockBrief.changeColor
            }
        }

        vContractName.text = stockBrief.nameCN
        vContractRatio.setTextColor(color)
        vContractRatio.text = changeText ?: ""
    }

    companion object {

        /**
         * Valid values for newIntent's tab argument. The earnings and dividend keys are the
         * BannerType enum constant names.
         */
        const val TAB_ALL = "ALL"
        val TAB_EARNING: String = BannerType.EARNING.name
        val TAB_DIVIDEND: String = BannerType.DIVIDEND.name
        const val TAB_ALL_ONLY = "ALL_ONLY"

        private const val INTENT_CONTRACT = "contract"
        private const val INTENT_TAB = "tab"

        @JvmStatic
        fun newIntent(context: Context, contract: IBContract?, tab: String?): Intent {
            val intent = Intent(context, CompanyActionActivity::class.java)
            intent.putExtra(INTENT_CONTRACT, IBContract.toString(contract))
            intent.putExtra(INTENT_TAB, tab)
            return intent
        }
    }
}
