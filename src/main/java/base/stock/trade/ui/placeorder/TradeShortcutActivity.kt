/*
 * Shows one tab per quantity-shortcut market in a ViewPager2 and saves every tracked page when the
 * user leaves. Account and license checks decide which markets get a tab. createIntent stores the
 * name of the type derived from a contract, and onCreate reads it back and opens that tab if the
 * list holds it. The inner adapter owns the type list and the fragments it knows of. The
 * right-hand save action and the back press both call its save() and then finishWithResultOK, so
 * edits are kept on either exit.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.lazyFindWithLifeCycle
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.R
import base.stock.widget.PagerSlidingTabStrip
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.oauth.AccountKernelModel

class TradeShortcutActivity : BaseTradeActivity() {

    companion object {
        /**
         * Extra key for a QuantityShortcutType name, used by createIntent and by onCreate.
         */
        internal const val INTENT_SEL_SHORTCUT = "shortcut_type"

        @JvmStatic
        fun createIntent(context: Context, contract: IBContract? = null): Intent {
            return Intent(context, TradeShortcutActivity::class.java).also {
                // With no contract the extra is put as a null string, so onCreate passes null to
                // fromString.
                it.putExtra(INTENT_SEL_SHORTCUT, contract?.let { c ->
                    QuantityShortcutType.fromContract(c).name
                })
            }
        }

    }

    private val tabLayout by lazyFindWithLifeCycle<PagerSlidingTabStrip>(R.id.pager_sliding_tab_strip)
    private val viewPager by lazyFindWithLifeCycle<ViewPager2>(R.id.view_pager)
    /**
     * Lazy, so it is built on first access in onCreate, where it is handed to the pager.
     */
    private val adapter by lazy {
        TradeShortcutPageAdapter(this)
    }

    private inner class TradeShortcutPageAdapter(activity: AppCompatActivity)
        : FragmentStateAdapter(activity), PagerSlidingTabStrip.IconTabProvider2 {
        /**
         * Tab order; positions here match the pager positions used by getPageTitleResId,
         * getItemCount and createFragment.
         */
        private val quantityTypes: MutableList<QuantityShortcutType> = ArrayList()
        /**
         * Holds only the pages this adapter created or, after recreation, the pager restored, so
         * save() reaches only those.
         */
        private val fragments: MutableList<TradeShortcutFragment> = ArrayList()

        /**
         * Replaces the tab list and rebuilds the tracked pages from the fragment manager, so
         * restored pages and pages created later both end up in fragments.
         */
        fun update(types: List<QuantityShortcutType>) {
            quantityTypes.clear()
            quantityTypes.addAll(types)
            fragments.clear()
            // After recreation the pager shows the pages that the fragment manager restored,
            // without calling createFragment.
            fragments.addAll(supportFragmentManager.fragments.filterIsInstance<TradeShortcutFragment>())
            // Makes the pager read getItemCount and the new types again.
            notifyDataSetChanged()
        }

        /**
         * Reaches only tracked pages; ViewPager2 creates pages lazily, so a tab that was never
         * built has nothing to save.
         */
        fun save() {
            fragments.forEach {
                it.save()
            }
        }

        @StringRes
        override fun getPageTitleResId(position: Int): Int {
            return quantityTypes[position].textRes()
        }

        override fun getItemCount(): Int {
            return quantityTypes.size
        }

        override fun createFragment(position: Int): TradeShortcutFragment {
            val f = TradeShortcutFragment.newInstance(quantityTypes[position])
            // Recording the page here is what lets save() reach it later.
            fragments.add(f)
            return f
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = QuantityShortcutType.fromString(
            intent.getStringExtra(INTENT_SEL_SHORTCUT)
        )
        setTitle(R.string.common_most_used_quantity)
        setBackEnabled(true)
        setActionTextRight(R.string.common_save)
        // Rapid repeated taps are dropped so save and finish do not run twice.
        actionBarView.actionTextRight.setOnClickListener {
            if (ViewUtil.isFastClick()) {
                return@setOnClickListener
            }
            adapter.save()
            finishWithResultOK()
        }
        // The tab strip and pager are looked up by id from this layout, so it must be set before
        // the pager is used.
        setContentView(R.layout.activity_trade_shortcut)
        viewPager.adapter = adapter

        val types = getSupportedTypes()
        adapter.update(types)

        // Bound after update, so the strip attaches to a pager whose adapter already holds every
        // type.
        tabLayout.setViewPager(viewPager)

        // For example, types [US, HK, CN] with type HK give index 1; a type missing from the list
        // gives -1 and the first tab stays selected.
        val index = types.indexOf(type)
        if (index >= 0) {
            viewPager.setCurrentItem(index, false)
        }

        // Back press saves too, so leaving by back keeps edits the same way the save action does.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                adapter.save()
                finishWithResultOK()
            }
        })
    }

    /**
     * TradeUp builds use their own list; every other build takes the ElmeRio rules.
     */
    private fun getSupportedTypes(): List<QuantityShortcutType> {
        return when {
            KernelService.getAndroidService().isTradeUp -> getSupportedTypesTradeUp()
            else -> getSupportedTypesElmeRio()
        }
    }

    private fun getSupportedTypesElmeRio(): List<QuantityShortcutType> {
        return when {
            // Omnibus: US, HK and CN always come first, SG is added when any of three checks pass,
            // AU always follows, and NZ depends on a permission. For example, SG enabled, NZ not
            // permitted and an Australian license give [US, HK, CN, SG, AU].
            ElmeRioModel.isUsingOmnibus() -> {
                mutableListOf(
                    QuantityShortcutType.US,
                    QuantityShortcutType.HK,
                    QuantityShortcutType.CN
                ).apply {
                    when {
                        AccountKernelModel.isSiTradeEnable() || AccountKernelModel.isNewZealandLicense() || TigerAccountModel.isTBNZ_AFSL() -> {
                            add(QuantityShortcutType.SG)
                        }
                    }

                    add(QuantityShortcutType.AU)

                    // 新西兰开放可交易
                    if (AccountKernelModel.isNZStockTradePermitted()) {
                        add(QuantityShortcutType.NZ)
                    }

                    when {
                        TigerAccountModel.isTBNZ_AFSL() || AccountKernelModel.getInstance().isAusLicense -> {
                            // AFSL似乎是不显示期权习惯设置
                        }
                        else -> {
                            // This branch passes true to isWITradeEnable, while the FdOrNd and
                            // TradeUp branches pass false.
                            if (AccountKernelModel.isOptionTradeEnable() || AccountKernelModel.isWITradeEnable(true)) {
                                add(QuantityShortcutType.WIOrOption)
                            }
                            if (AccountKernelModel.isFutureTradeEnable()) {
                                add(QuantityShortcutType.FUTURE)
                            }
                            if (AccountKernelModel.isDigiccyTradeEnable()) {
                                add(QuantityShortcutType.DIGI)
                            }
                        }
                    }
                }
            }
            // FdOrNd: a fixed four markets, including UK, with WIOrOption appended when options or
            // WI trading are enabled.
            ElmeRioModel.isUsingFdOrNd() -> {
                mutableListOf(
                    QuantityShortcutType.US,
                    QuantityShortcutType.HK,
                    QuantityShortcutType.CN,
                    QuantityShortcutType.UK,
                ).apply {
                    if (AccountKernelModel.isOptionTradeEnable() || AccountKernelModel.isWITradeEnable(false)) {
                        add(QuantityShortcutType.WIOrOption)
                    }
                }
            }
            else -> {
                // Any other ElmeRio mode gets a fixed six-type list with no permission checks.
                mutableListOf(
                    QuantityShortcutType.US,
                    QuantityShortcutType.HK,
                    QuantityShortcutType.CN,
                    QuantityShortcutType.SG,
                    QuantityShortcutType.AU,
                    QuantityShortcutType.FUTURE
                )
            }
        }
    }

    private fun getSupportedTypesTradeUp(): List<QuantityShortcutType> {
        return when {
            // Virtual accounts get US only and skip the WIOrOption check below.
            AccountKernelModel.isUsingVirtual() -> {
                mutableListOf(
                    QuantityShortcutType.US
                )
            }
            else -> {
                when {
                    AccountKernelModel.isMarsco() -> {
                        mutableListOf(
                            QuantityShortcutType.US
                        )
                    }
                    else -> {
                        mutableListOf(
                            QuantityShortcutType.US,
                            QuantityShortcutType.HK
                        )
                    }
                }.apply {
                    // Runs on the Marsco list and the US/HK list alike. For example, a non-virtual
                    // Marsco account with options enabled gets [US, WIOrOption].
                    if (AccountKernelModel.isOptionTradeEnable() ||
                            AccountKernelModel.isWITradeEnable(false)) {
                        add(QuantityShortcutType.WIOrOption)
                    }
                }
            }
        }
    }
}
