/*
 * The option tab's placeholder screen for users without option access, with buttons that lead
 * toward the access they lack. Each onRefresh call sets the empty-state text and icon and shows or
 * hides buttons. This depends on the contract's market and the "OptionDepositHide" feature flag.
 * It also attaches click listeners whose target depends on whether the app is a TradeUp build, the
 * user is a tourist, the broker is Marsco, or a live account is open. Listeners are reassigned on
 * every refresh, so the latest replaces earlier ones. Every click path except the early tourist
 * return logs a tracking event.
 */
package com.quaroza.stock.interfaces

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.ViewUtil
import base.stock.tools.visibleOrGone

import com.quaroza.common.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeUPNavigations

class StockDetailOptionFragmentDisable : BaseStockDetailFragment() {

    /**
     * Returned by getRootLayoutId so the base fragment inflates this layout, which holds the views
     * looked up below.
     */
    private val rootLayoutId = R.layout.fragment_option_tab_disable

    private val icEmptyView: TextView by lazyFind(R.id.list_data_no_text)
    private val btnGetQuote: TextView by lazyFind(R.id.btn_tips)
    private val btnGetQuoteHKMarker: TextView by lazyFind(R.id.btn_tips_hk_marker)
    private val optionExplain: TextView by lazyFind(R.id.btn_option_explain)

    override fun getRootLayoutId(): Int {
        return rootLayoutId
    }

    override fun onRefresh() {
        // The HK marker button shows only for HK contracts while the flag is false; a US contract
        // hides it whatever the flag says.
        visibleOrGone(
            btnGetQuoteHKMarker,
            contract.isHk && FeaturesConfigModel.isFalse("OptionDepositHide")
        )
        // HK contracts swap the empty-view drawable for a themed one and relabel the main button;
        // other markets keep the layout's defaults.
        if (contract.isHk) {
            ViewUtil.setTextViewDrawable(icEmptyView,
                ResourceUtil.getDrawableFromTheme(
                    context,
                    R.attr.icNoHkOptionPermission
                ), 1
            )
            btnGetQuote.setText(R.string.common_buy_5)
        }

        // Hidden when this is a TradeUp build or the flag is true; nothing here shows it again, so
        // a hidden link stays hidden across refreshes.
        if (KernelService.getAndroidService().isTradeUp ||
            FeaturesConfigModel.isTrue("OptionDepositHide")){
            gone(optionExplain)
        }

        // With the flag true the main button is hidden, so the listeners wired below cannot be
        // clicked.
        visibleOrGone(
            btnGetQuote,
            FeaturesConfigModel.isFalse("OptionDepositHide")
        )

        optionExplain.setOnClickListener {
            // Walk up the context wrappers until an Activity is found
            var current: Context? = unwrapTigerContext(context)
            // If the chain ends without an Activity, null is passed on to startOptionTradeCollege.
            var activity: Activity? = null
            while (current != null) {
                if (Activity::class.java.isAssignableFrom(current.javaClass)) {
                    activity = current as Activity
                    break
                }
                // A context that is not a ContextWrapper has no base to descend into, so the
                // search stops there.
                val baseContext = (current as? ContextWrapper)?.baseContext ?: break
                current = unwrapTigerContext(baseContext)
            }
            Navigations.startOptionTradeCollege(activity, contract.region)
            TrackUtils.onActionClick("期权Tab", "无权限- What are options 点击")
        }

        // TradeUp builds pick the button label and target per account state; other builds keep the
        // label set above.
        if (KernelService.getAndroidService().isTradeUp) {
            if (AccountKernelModel.isTouristAccount()) {
                btnGetQuote.text = getString(R.string.common_open_option_trading)
                btnGetQuote.setOnClickListener {
                    Navigations.startLogInVerify(context)
                    TrackUtils.onActionClick("期权Tab", "无权限入金按钮点击")
                }
            } else {
                if (KernelService.getTradeService().isMarsco) {
                    // Marsco cash accounts are offered a margin upgrade instead of option trading.
                    if (AccountKernelModel.isCurrentCashAccount()) {
                        btnGetQuote.text =
                            getString(R.string.common_upgrade_to_margin_account)
                        btnGetQuote.setOnClickListener {
                            ITradeUPNavigations.startUpgradeMargin(context, true)
                            TrackUtils.onActionClick(
                                "期权Tab", "无权限入金按钮点击"
                            )
                        }

                    } else {
                        btnGetQuote.text = getString(R.string.common_open_option_trading)
                        btnGetQuote.setOnClickListener {
                            // Checked at click time, so opening a live account after the refresh
                            // changes the target without another refresh.
                            if (!KernelService.getTradeService().isAnyLiveOpened) {
                                Navigations.startOpenAccount(context)
                            } else {
                                ITradeUPNavigations.startOptionTradingPrivileges(
                                    context
                                )
                            }
                            TrackUtils.onActionClick("期权Tab", "无权限入金按钮点击")
                        }
                    }
                } else {
                    btnGetQuote.text = getString(R.string.common_open_option_trading)
                    btnGetQuote.setOnClickListener {
                        if (!KernelService.getTradeService().isAnyLiveOpened) {
                            Navigations.startOpenAccount(context)
                        } else {
                            ITradeUPNavigations.startOptionTradingPrivileges(
                                context
                            )
                        }
                        TrackUtils.onActionClick("期权Tab", "无权限入金按钮点击")
                    }
                }
            }
        } else {
            icEmptyView.text =
                ResourceUtil.getString(R.string.common_network_is_not_available_please)
            btnGetQuote.setOnClickListener {
                // The early return skips the tracking call, so tourist clicks here log no event.
                if (AccountKernelModel.isTouristAccount()) {
                    Navigations.startLogInVerify(context)
                    return@setOnClickListener
                }
                // US always leads to account opening, HK depends on whether a BS account is open,
                // and any other market navigates nowhere but still logs the event.
                if (contract.isUs) {
                    Navigations.startOpenAccount(context)
                } else if (contract.isHk) {
                    if (!KernelService.getTradeService().isAnyBsOpened) {
                        Navigations.startOpenAccount(context)
                    } else {
                        Navigations.startInnerBrowser(context, WebApi.URL_QUOTE_LEVEL)
                    }
                }
                TrackUtils.onActionClick("期权Tab", "无权限入金按钮点击")
            }
        }
    }

    /**
     * Nothing to render; all view setup happens in onRefresh.
     */
    override fun onUIRender() {}
}
