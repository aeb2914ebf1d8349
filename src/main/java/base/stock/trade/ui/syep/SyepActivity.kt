/*
 * Shows a screen with accumulated and accrued interest totals above a tabbed pager of list
 * fragments, inside a pull-to-refresh frame. onCreate picks the title and right icon by isTradeUp,
 * wires the refresh handler and the app bar offset listener, builds the fragments, then loads the
 * cash totals. A pull reloads the totals through syepCash and forwards the refresh to the fragment
 * on screen. A pull is accepted only while the app bar is fully expanded, which is tracked through
 * appBarVerticalOffset. The right icon either opens the info page directly or shows a dropdown
 * whose opt-in or opt-out entry depends on the account's permission.
 */
package base.stock.trade.ui.syep

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import base.stock.tiger.trade.data.syep.SyepCash
import base.stock.tiger.trade.model.SyepModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.widget.PagerSlidingTabStrip
import com.google.android.material.appbar.AppBarLayout
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.ui.widget.SwipeableViewPager
import com.quaroza.stock.utils.horizontalMoveOptimized
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

class SyepActivity : BaseStockActivity() {
    companion object {

        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(
                context,
                SyepActivity::class.java
            )
        }
    }

    private val vRefresh: PtrClassicFrameLayout by lazyFind(R.id.refresh_layout)
    private val vAppBarLayout: AppBarLayout by lazyFind(R.id.app_bar_layout)
    private val vTextReceivedInterest: TextView by lazyFind(R.id.text_received_interest)
    private val vReceivedInterest: AppCompatTextView by lazyFind(R.id.received_interest)
    private val vAccruedInterest: TextView by lazyFind(R.id.accrued_interest)
    private val vDividerBlock: View by lazyFind(R.id.divider_block)
    private val vTabBar: PagerSlidingTabStrip by lazyFind(R.id.tabbar)
    private val vPager: SwipeableViewPager by lazyFind(R.id.view_pager)
    /**
     * Reads fragments and tabTexts on demand, so both lists must be filled by initFragments before
     * the pager asks for pages, and index i of each list must describe the same tab.
     */
    private val pagerAdapter: PagerAdapter = PagerAdapter()
    private val tabTexts: MutableList<String> = ArrayList()
    /**
     * Indexed by pager position; onPullToRefresh looks up the visible page here with
     * vPager.currentItem.
     */
    private val fragments: MutableList<SyepListFragment> = ArrayList()

    /**
     * Last offset reported by the AppBarLayout: 0 when fully expanded, negative once it scrolls
     * up. It starts at 0, so a pull is allowed before the listener first fires.
     */
    private var appBarVerticalOffset = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setBackEnabled(true)
        setTitle(
            if (!KernelService.androidService.isTradeUp()) R.string.common_stock_yield_enhan_program else R.string.common_mobile_common_common_stock_loan
        )
        setIconRight(
            ResourceUtil.getDrawableResId(
                context,
                if (!KernelService.androidService.isTradeUp()) R.attr.moreActionIcon else R.attr.syepIntroduce
            )
        )

        // The lazily found view fields are first read after this call, so the layout is already
        // inflated when they are resolved.
        setContentView(R.layout.activity_syep)

        horizontalMoveOptimized(vRefresh)
        vRefresh.setPtrHandler(object : PtrDefaultHandler() {
            override fun checkCanDoRefresh(
                frame: PtrFrameLayout,
                content: View,
                header: View
            ): Boolean {
                // Refresh starts only when the default content-at-top check passes and the app bar
                // is not collapsed, so pulling while the header is scrolled away does nothing.
                return super.checkCanDoRefresh(
                    frame,
                    content,
                    header
                ) && !isAppBarCollapsed()
            }

            override fun onRefreshBegin(ptrFrameLayout: PtrFrameLayout) {
                onPullToRefresh()
            }
        })

        // Keeps the offset current for isAppBarCollapsed.
        vAppBarLayout.addOnOffsetChangedListener { _, verticalOffset ->
            appBarVerticalOffset = verticalOffset
        }

        initFragments()

        // First load of the totals; its completion also ends any refresh indicator that is
        // running.
        syepCash()
    }

    override fun onClickIconRight() {
        super.onClickIconRight()
        // In TradeUp mode the icon goes straight to the info page; otherwise it anchors a dropdown
        // menu to the icon view.
        if (KernelService.androidService.isTradeUp()) {
            ITradeNavigations.startSyepInfoPage(this)
        } else {
            val v = iconRight as View
            showMoreDialog(v)
        }
    }

    private fun showMoreDialog(v: View) {
        // Ignores rapid repeat taps so that only one popup opens.
        if (ViewUtil.isFastClick(false)) {
            return
        }

        val data = mutableListOf<DropdownPopupWindow.ItemData>()
        data.add(
            DropdownPopupWindow.ItemData(
                textId = R.string.common_introduction_2
            )
        )

        // Exactly one of opt-out or opt-in is added, so the menu always has two entries: the
        // introduction and the current toggle.
        if (AccountKernelModel.isSyepTradePermitted()) {
            data.add(
                DropdownPopupWindow.ItemData(
                    textId = R.string.common_opt_out
                )
            )
        } else {
            data.add(
                DropdownPopupWindow.ItemData(
                    textId = R.string.common_opt_in
                )
            )
        }

        val dropdownPopupWindow = DropdownPopupWindow(this)
        dropdownPopupWindow.setData(data, -1)
        dropdownPopupWindow.setOnDropdownItemClickListener {
            // Clicks are matched by string resource id, so each textId put into data above must
            // equal one of these branch constants. Each branch navigates and then logs an
            // app-behaviour event tagged with the current account type.
            when (it.textId) {
                R.string.common_introduction_2 -> {
                    ITradeNavigations.startSyepInfoPage(this)
                    TrackUtils.onAppBehavior(
                        AppBehaviorPropes(
                            "交易",
                            TrackUtils.getAppBehaviorType(
                                TigerAccountModel.currentAccountType()
                            ),
                            "syep-简介"
                        )
                    )
                }
                R.string.common_opt_in -> {
                    ITradeNavigations.startSyepJoinPage(this)
                    TrackUtils.onAppBehavior(
                        AppBehaviorPropes(
                            "交易",
                            TrackUtils.getAppBehaviorType(
                                TigerAccountModel.currentAccountType()
                            ),
                            "syep-加入"
                        )
                    )
                }
                R.string.common_opt_out -> {
                    ITradeNavigations.startSyepClosePage(this)
                    TrackUtils.onAppBehavior(
                        AppBehaviorPropes(
                            "交易",
                            TrackUtils.getAppBehaviorType(
                                TigerAccountModel.currentAccountType()
                            ),
                            "syep-退出"
                        )
                    )
                }
            }
        }
        dropdownPopupWindow.showAsDropDown(v)
    }

    private fun isAppBarCollapsed(): Boolean {
        // Any negative offset counts as collapsed, even a partial scroll such as -1.
        return appBarVerticalOffset < 0
    }

    private fun onPullToRefresh() {
        syepCash()
        // getOrNull turns an out-of-range position into a no-op; only the visible fragment
        // refreshes, and the others keep their data.
        fragments.getOrNull(vPager.currentItem)?.onPullToRefresh()
    }

    private fun initFragments() {
        // Clearing first makes a repeat call rebuild the tabs instead of appending duplicates.
        tabTexts.clear()
        fragments.clear()

        tabTexts.add(ResourceUtil.getString(R.string.common_position_pl))
        val syepDetailsFragment =
            SyepDetailsFragment()
        fragments.add(syepDetailsFragment)

        // Non-TradeUp mode gets two tabs with the interest header and tab bar visible. TradeUp
        // mode gets only the details tab, with the header views and tab bar hidden.
        if (!KernelService.androidService.isTradeUp()) {
            tabTexts.add(ResourceUtil.getString(R.string.common_arrival_record_1))
            val syepPaidFragment =
                SyepPaidFragment()
            fragments.add(syepPaidFragment)

            visible(vTextReceivedInterest)
            visible(vReceivedInterest)
            visible(vAccruedInterest)
            visible(vDividerBlock)
            visible(vTabBar)
        } else {
            gone(vTextReceivedInterest)
            gone(vReceivedInterest)
            gone(vAccruedInterest)
            gone(vDividerBlock)
            gone(vTabBar)
        }

        // The adapter is attached only after both lists are filled, and the tab bar is bound after
        // the adapter so it can read the titles.
        vPager.adapter = pagerAdapter
        vTabBar.setViewPager(vPager)

        vPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Position 0 logs the details label and any other position logs the records label;
                // with at most two tabs, that other position is 1.
                TrackUtils.onAppBehavior(
                    AppBehaviorPropes(
                        "交易",
                        TrackUtils.getAppBehaviorType(
                            TigerAccountModel.currentAccountType()
                        ),
                        if (position == 0) "syep-收益明细" else "syep-到账记录"
                    )
                )
            }
        })
    }

    private fun syepCash() {
        SyepModel.syepCash().scheduleUIResumed(this)
            .whenComplete { t, u ->
                vRefresh.refreshComplete()
                renderCash(t?.data)
            }
    }

    private fun renderCash(data: SyepCash?) {
        // A null response leaves all interest views unchanged.
        data ?: return
        val currency = data.currency
        var text = ResourceUtil.getString(R.string.common_accumulated_received_interest)
        // A non-empty currency is appended in parentheses, e.g. "USD" gives label + "(USD)". A
        // null or empty currency leaves the bare label.
        if (currency != null && currency.isNotEmpty()) {
            text += "(${currency})"
        }
        vTextReceivedInterest.text = text
        vReceivedInterest.text = data.interestString

        text = ResourceUtil.getString(R.string.common_accumulated_accrued_interest)
        if (currency != null && currency.isNotEmpty()) {
            text += "(${currency})"
        }
        // The accrued figure shares one TextView with its label, e.g. label(USD) followed by a
        // space and accruedInterestString.
        text += " ${data.accruedInterestString}"
        vAccruedInterest.text = text
    }

    private inner class PagerAdapter : FragmentPagerAdapter(supportFragmentManager) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItemId(position: Int): Long {
            // The ID comes from the fragment instance rather than its position;
            // FragmentPagerAdapter uses this ID to find fragments it has already added.
            return fragments[position].hashCode().toLong()
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTexts[position]
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes the pager treat every page as changed when notifyDataSetChanged
            // is called, so the pages are rebuilt.
            return POSITION_NONE
        }
    }
}
