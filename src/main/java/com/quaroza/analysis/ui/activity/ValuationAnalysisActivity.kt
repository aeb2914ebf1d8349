/*
 * Builds its own container view. On first creation it picks the detail fragment by the type extra
 * and passes every other extra to it through injectArguments; after recreation the fragment
 * manager restores the fragment instead. newIntent writes the same keys that onCreate reads, so
 * the two must change together.
 */
package com.quaroza.analysis.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.quaroza.analysis.ui.fragment.BaseValuationDetailFragment
import com.quaroza.analysis.ui.fragment.IndexValuationDetailFragment
import com.quaroza.analysis.ui.fragment.IndustryValuationDetailFragment
import com.quaroza.analysis.ui.fragment.StockValuationDetailFragment
import com.quaroza.stock.ui.BaseStockActivity

/**
 * Valuation analysis of one index, industry (plate) or stock: hosts the matching detail page with
 * the chosen factor, algorithm, period and criteria.
 */
class ValuationAnalysisActivity : BaseStockActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackEnabled(true)
        // The container is created in code, so it gets a fixed id. replace() finds it by that id,
        // and a restored fragment returns to it after recreation.
        val container = FrameLayout(this).apply { id = CONTAINER_ID }
        setContentView(container)
        // After recreation the fragment is already restored, and replacing it again would swap in
        // a fresh page and lose its state.
        if (savedInstanceState != null) return
        // A missing or unknown type, as well as "stock", opens the stock page.
        val fragment: BaseValuationDetailFragment = when (intent.getStringExtra(EXTRA_TYPE)) {
            TYPE_INDEX -> IndexValuationDetailFragment()
            TYPE_INDUSTRY -> IndustryValuationDetailFragment()
            else -> StockValuationDetailFragment()
        }
        BaseValuationDetailFragment.injectArguments(fragment,
                intent.getStringExtra(EXTRA_NAME),
                intent.getStringExtra(EXTRA_SYMBOL),
                intent.getStringExtra(EXTRA_REGION),
                intent.getBooleanExtra(EXTRA_SHOW_COMPREHENSIVE_ENTRY, false),
                intent.getStringExtra(EXTRA_FACTOR),
                if (intent.hasExtra(EXTRA_ALGORITHM)) intent.getIntExtra(EXTRA_ALGORITHM, 0) else null,
                intent.getStringExtra(EXTRA_PERIOD),
                intent.getStringExtra(EXTRA_CRITERIA))
        // commit() schedules the transaction, so the fragment is attached after onCreate returns.
        supportFragmentManager.beginTransaction().replace(CONTAINER_ID, fragment).commit()
    }

    companion object {
        private const val CONTAINER_ID = android.R.id.content + 1
        const val TYPE_INDEX = "index"
        const val TYPE_INDUSTRY = "industry"
        const val TYPE_STOCK = "stock"
        /**
         * These are the keys of the intent extras; only the type constants are public, for callers
         * of newIntent.
         */
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_NAME = "name"
        private const val EXTRA_SYMBOL = "symbol"
        private const val EXTRA_REGION = "region"
        private const val EXTRA_SHOW_COMPREHENSIVE_ENTRY = "showComprehensiveEntry"
        private const val EXTRA_FACTOR = "factor"
        private const val EXTRA_ALGORITHM = "algorithm"
        private const val EXTRA_PERIOD = "period"
        private const val EXTRA_CRITERIA = "criteria"

        /**
         * type is "index", "industry" or "stock"; the last five choose what the page starts with.
         */
        @JvmStatic
        fun newIntent(context: Context, type: String?, name: String?, symbol: String?, region: String?,
                      showComprehensiveEntry: Boolean, factor: String?, algorithm: Int?, period: String?, criteria: String?): Intent =
                Intent(context, ValuationAnalysisActivity::class.java).apply {
                    putExtra(EXTRA_TYPE, type)
                    putExtra(EXTRA_NAME, name)
                    putExtra(EXTRA_SYMBOL, symbol)
                    putExtra(EXTRA_REGION, region)
                    putExtra(EXTRA_SHOW_COMPREHENSIVE_ENTRY, showComprehensiveEntry)
                    putExtra(EXTRA_FACTOR, factor)
                    algorithm?.let { putExtra(EXTRA_ALGORITHM, it) }
                    putExtra(EXTRA_PERIOD, period)
                    putExtra(EXTRA_CRITERIA, criteria)
                }
    }
}
