/*
 * Shows one full-screen fragment at a time in the window's content area, starting with a portrait
 * fragment built from the contract string that startThisActivity passes in.
 * attachLandscapeFragment swaps in a landscape fragment, reusing the cached one if it exists, and
 * fills its arguments from either the intent's URI or its extras. Both swaps replace whatever
 * occupies android.R.id.content and commit even when state loss is possible. Back presses go to
 * the portrait fragment first.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import base.stock.data.Region

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stockdetail.ui.fragment.LargeScreenPortraitFragment
import com.quaroza.stockdetail.ui.fragment.StockDetailLandscapeFragment

class StockLargeScreenActivity2: BaseStockActivity() {
    var portraitFragment: LargeScreenPortraitFragment? = null
    var landscapeFragment: StockDetailLandscapeFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.disableActionBar(this)
        super.onCreate(savedInstanceState)
        overridePendingTransition(0,0);
        // The !! throws if the activity starts without the contract extra, so launch it through
        // startThisActivity.
        val contract = intent.getStringExtra(INTENT_KEY_CONTRACT)!!
        attachPortraitFragment(contract)
    }

    fun attachPortraitFragment(contract: String) {
        val fragment = LargeScreenPortraitFragment()
        portraitFragment = fragment
        val args  = Bundle()
        args.putString(INTENT_KEY_CONTRACT, contract)
        portraitFragment?.arguments = args
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss()
    }

    fun attachLandscapeFragment(intent: Intent) {
        // Reusing the cached fragment keeps a single landscape instance, and addArguments
        // overwrites its arguments on every call.
        val fragment = landscapeFragment ?: StockDetailLandscapeFragment()
        landscapeFragment = fragment
        addArguments(fragment, intent)
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss()
    }

    private fun addArguments(fragment: Fragment, newIntent: Intent) {
        val args = Bundle()
        val uri = newIntent.data
        // With a URI, the contract is built from the URI's last path segment as the symbol, an
        // empty second field and a region looked up from that symbol. Without one, the contract
        // extra is copied unchanged.
        if (uri != null) {
            val symbol = uri.lastPathSegment
            val contract = IBContract(symbol, "", Region.getRegionBySymbol(symbol))
            args.putString(INTENT_KEY_CONTRACT, IBContract.toString(contract))
        } else {
            args.putString(INTENT_KEY_CONTRACT, newIntent.getStringExtra(INTENT_KEY_CONTRACT))
        }
        args.putBoolean("from_ah", newIntent.getBooleanExtra("from_ah", false))
        args.putSerializable("tab_id", newIntent.getSerializableExtra("tab_id"))
        args.putInt("theme_id", ThemeManager.getCurrentThemeIndex())
        args.putBoolean("is_chip_distribution", newIntent.getBooleanExtra("is_chip_distribution", false))
        args.putString("symbol", newIntent.getStringExtra("symbol"))
        fragment.setArguments(args)
    }

    override fun onBackPressed() {
        // If the portrait fragment is missing or not added, the press is swallowed and nothing
        // happens. If it is added, the activity closes only when the fragment does not handle the
        // press.
        if (portraitFragment != null && portraitFragment!!.isAdded) {
            if (!portraitFragment!!.onBackPressed()) {
                super.onBackPressed()
                overridePendingTransition(0, 0)
            }
        }
    }

    companion object {
        private const val INTENT_KEY_CONTRACT = "contract"

        @JvmStatic
        fun startThisActivity(context: Context, contract: String) {
            val intent = Intent(context, StockLargeScreenActivity2::class.java)
            intent.putExtra(INTENT_KEY_CONTRACT, contract)
            Navigations.startActivity(context, intent)
        }
    }
}
