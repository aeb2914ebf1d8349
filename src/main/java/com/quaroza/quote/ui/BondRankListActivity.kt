/*
 * Shows a bond ranking list as a portrait fragment, with a landscape fragment laid over it in the
 * same container on request. onCreate puts up the portrait fragment, removes any restored
 * landscape fragment and locks portrait orientation. It then collects two view-model flows that
 * switch modes. Back from landscape returns to portrait, and back from portrait finishes the
 * activity.
 */
package com.quaroza.quote.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.quote.R
import com.quaroza.quote.ui.viewmodel.BondRankListViewModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.ThemeManager

class BondRankListActivity : BaseStockActivity() {

    companion object {
        private const val TAG_PORTRAIT = "bond_rank_list_portrait"
        private const val TAG_LANDSCAPE = "bond_rank_list_landscape"

        fun start(context: Context) {
            val intent = Intent(context, BondRankListActivity::class.java)
            Navigations.startActivity(context, intent)
        }
    }

    /**
     * Its two switch flows are collected in onCreate and call switchToLandscape and
     * switchToPortrait.
     */
    val viewModel: BondRankListViewModel by viewModels()
    /**
     * Created once, or taken from the restored state, and reused, so refresh() in switchToPortrait
     * reaches the same instance shown here.
     */
    private val portraitFragment by lazy {
        supportFragmentManager.findFragmentByTag(TAG_PORTRAIT) as? BondRankListPortraitFragment
            ?: BondRankListPortraitFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.disableActionBar(this)
        super.onCreate(savedInstanceState)
        useA1Mode()
        setContentView(R.layout.activity_bond_rank_list)
        setBackEnabled(true)

        // 初始加载竖屏 Fragment（不使用返回栈）
        val prev = supportFragmentManager.findFragmentByTag(TAG_LANDSCAPE)
        supportFragmentManager.beginTransaction().apply {
            // After recreation a landscape fragment may come back from saved state; it is removed
            // so start-up always matches the portrait lock set below.
            prev?.let { remove(it) }
            // A portrait instance restored by the fragment manager is already added, so adding it
            // again under the same tag is skipped.
            if (!portraitFragment.isAdded) add(R.id.fragment_container, portraitFragment, TAG_PORTRAIT)
        }.commitNowAllowingStateLoss()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // 收集横竖屏切换事件
        lifecycleScope.launchWhenCreated {
            // Each flow gets its own coroutine because collect suspends until the flow ends, so a
            // second collect in the same block would not start until then.
            viewModel.switchLandscapeFlow.collect { switchToLandscape() }
        }
        lifecycleScope.launchWhenCreated {
            viewModel.switchPortraitFlow.collect { switchToPortrait() }
        }
    }

    private fun switchToLandscape() {
        // Any earlier landscape fragment is removed first, so at most one exists under
        // TAG_LANDSCAPE.
        val prev = supportFragmentManager.findFragmentByTag(TAG_LANDSCAPE)
        supportFragmentManager.beginTransaction().apply {
            prev?.let { remove(it) }
            // The landscape fragment is added on top of the portrait one, which stays in place
            add(R.id.fragment_container, BondRankListLandscapeFragment(), TAG_LANDSCAPE)
        }.commitNowAllowingStateLoss()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    private fun switchToPortrait() {
        val prev = supportFragmentManager.findFragmentByTag(TAG_LANDSCAPE)
        supportFragmentManager.beginTransaction().apply {
            prev?.let { remove(it) }
        }.commitNowAllowingStateLoss()
        // commitNowAllowingStateLoss has already removed the landscape fragment when refresh runs,
        // so the refreshed portrait list is the visible one.
        portraitFragment.refresh()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onBackPressed() {
        val currentLandscape = supportFragmentManager.findFragmentByTag(TAG_LANDSCAPE)
        // The landscape tag lookup decides whether back leaves landscape mode or closes the
        // screen.
        if (currentLandscape != null) {
            switchToPortrait()
        } else {
            finish()
        }
    }
}
