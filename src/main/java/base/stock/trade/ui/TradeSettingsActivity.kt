/*
 * Shows a page of trade preference switches. Each switch is filled from TradePrefs when the page
 * is created and written back to TradePrefs the moment the user toggles it. onCreate must set the
 * layout before initViews, because every row is looked up from that layout. Rows are hidden by app
 * checks and feature flags at creation, and the position row's visibility is checked again on
 * every start. Personal settings are pushed through AccountKernelModel in onStop. Clicks on the
 * position and order-limit rows either open another page or finish this one with a result.
 */
package base.stock.trade.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Lifecycle

import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tools.addLifecycleEventObserver
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.orDefault
import base.stock.tools.visibleOrGone
import base.stock.tools.component.Notifications
import base.stock.tools.network.NetworkUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.TradeNavigationsImpl
import base.stock.widget.PrefItemView

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.AccountStatusModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity

// Trade settings page
class TradeSettingsActivity : BaseStockActivity(), View.OnClickListener {

    /**
     * Every row below is found by id with lazyFind in the layout set in onCreate, so none of them
     * may be touched before setContentView has run.
     */
    private val prefOrderAlertSound: PrefItemView by lazyFind(R.id.pref_item_order_alert_sound)
    private val prefOrderAlertVibrate: PrefItemView by lazyFind(R.id.pref_item_order_alert_vibrate)
    private val prefPortfolioAdd: PrefItemView by lazyFind(R.id.pref_item_settings_portfolio_add)
    private val prefMktOrderRisk: PrefItemView by lazyFind(R.id.pref_item_settings_mkt_order_risk)
    private val prefOutsideRthRisk: PrefItemView by lazyFind(R.id.pref_item_settings_order_outside_rth_risk)
    private val prefOrderLimit: PrefItemView by lazyFind(R.id.pref_item_settings_order_limit)
    private val prefPosition: PrefItemView by lazyFind(R.id.pref_item_settings_position)
    private val prefStockRiskAlert: PrefItemView by lazyFind(R.id.pref_item_settings_stock_risk_alert)
    private val prefDayTradeRiskAlert: PrefItemView by lazyFind(R.id.pref_item_settings_day_trade_alert)
    private val prefShortRiskAlert: PrefItemView by lazyFind(R.id.pref_item_settings_short_risk_alert)
    private val prefOptionShortRiskAlert: PrefItemView by lazyFind(R.id.pref_item_settings_option_short_risk_alert)
    private val prefOrderPreview: PrefItemView by lazyFind(R.id.pref_item_settings_order_preview)
    private val prefQuickOrderPreview: PrefItemView by lazyFind(R.id.pref_item_settings_quick_order_preview)
    private val prefPreOnOrderReminder: PrefItemView by lazyFind(R.id.pref_item_settings_pre_on_order_reminder)
    private val prefAutoExitAfterTrade: PrefItemView by lazyFind(R.id.pref_item_settings_auto_exit_after_trade)
    private val prefPendingOrderReminder: PrefItemView by lazyFind(R.id.pref_item_settings_pending_order_reminder)
    /**
     * A plain View, not a PrefItemView: it is the section header that is hidden together with
     * prefFractionalShares.
     */
    private val titleTradingAccess: View by lazyFind(R.id.title_trading_access)
    private val prefFractionalShares: PrefItemView by lazyFind(R.id.pref_item_settings_fractional_shares)
    private val prefStockRspMargin : PrefItemView by lazyFind(R.id.pref_item_settings_stock_rsp_margin)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setTitle(R.string.common_trade_settings)
        setBackEnabled(true)
        setContentView(R.layout.tt_sdk_activity_trade_settings)
        // initViews reads the rows found through lazyFind, so it must stay after setContentView.
        initViews()

        // The observer runs on every ON_START, not only the first. Coming back from the position
        // settings page re-checks whether position settings are supported and shows or hides that
        // row.
        addLifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                prefPosition.visibleOrGone(PositionSettingsModel.isPositionSettingsSupported())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A missing network only shows a toast. It does not disable any switch or close the page.
        if (!NetworkUtil.available()) {
            Toasts.show(R.string.common_network_is_not_connected)
        }

        refreshFractionShares()
    }

    override fun onStop() {
        super.onStop()
        // None of the switch listeners call this. Changes made while the page is visible reach it
        // only through this single call when the page stops.
        AccountKernelModel.updatePersonalSetting()
    }

    private fun initViews() {
        prefOrderLimit.setOnClickListener(this)
        prefPosition.setOnClickListener(this)

        // Each switch gets its stored value before its listener is attached, so filling it does
        // not write back to TradePrefs. For these first two rows it also does not play a sound or
        // vibrate when the page opens. Reversing the order would trigger those effects on every
        // open.
        prefOrderAlertSound.checkBox.isChecked = TradePrefs.isOpenOrderAlertSound()
        prefOrderAlertSound.checkBox.setOnCheckedChangeListener { _, isChecked ->
            TradePrefs.openOrderAlertSound(isChecked)
            // The sound plays only when the switch is turned on, as a sample; turning it off is
            // silent.
            if (isChecked) {
                Notifications.makeSound()
            }
        }

        prefOrderAlertVibrate.checkBox.isChecked = TradePrefs.isOpenOrderAlertVibrate()
        prefOrderAlertVibrate.checkBox.setOnCheckedChangeListener { _, isChecked ->
            TradePrefs.openOrderAlertVibrate(isChecked)
            if (isChecked) {
                Notifications.vibrate()
            }
        }

        // Outside the TU app the row is hidden, but its switch is still filled and wired.
        prefPortfolioAdd.visibleOrGone(SDKFeatureConfig.config.isTUApp)
        prefPortfolioAdd.checkBox.isChecked = TradePrefs.isPortfolioAddEnable()
        prefPortfolioAdd.checkBox.setOnCheckedChangeListener { _, isChecked ->
            TradePrefs.enablePortfolioAdd(isChecked)
        }

        prefMktOrderRisk.checkBox.isChecked = TradePrefs.isPlaceMktOrderTipsEnable()
        prefMktOrderRisk.checkBox.setOnCheckedChangeListener { _, isChecked ->
            TradePrefs.enablePlaceMktOrderTips(isChecked)
        }

        prefOutsideRthRisk.checkBox.isChecked = TradePrefs.isOutsideRthAlert()
        prefOutsideRthRisk.checkBox.setOnCheckedChangeListener { _, isChecked ->
            TradePrefs.setOutsideRthAlert(isChecked)
        }

        prefStockRiskAlert.checkBox.isChecked = TradePrefs.isStockRiskAlert()
        prefStockRiskAlert.checkBox.setOnCheckedChangeListener { _, isChecked ->
            TradePrefs.setStockRiskAlert(isChecked)
        }

        prefDayTradeRiskAlert.checkBox.isChecked = TradePrefs.isDayTradeRemainingRiskAlert()
        prefDayTradeRiskAlert.checkBox.setOnCheckedChangeListener { _, isChecked ->
            TradePrefs.setDayTradeRemainingRiskAlert(isChecked)
        }

        prefShortRiskAlert.checkBox.isChecked = TradePrefs.isShortRiskAlert()
        prefShortRiskAlert.checkBox.setOnCheckedChangeListener { _, isChecked ->
            TradePrefs.setShortRiskAlert(isChecked)
        }

        prefOptionShortRiskAlert.checkBox.isChecked = TradePrefs.isOptionShortRiskAlert()
        prefOptionShortRiskAlert.checkBox.setOnCheckedChangeListener { _, isChecked ->
            TradePrefs.setOptionShortRiskAlert(isChecked)
        }


        // The stored flag means "hidden", while the switch means "shown", so both directions are
        // inverted. Hidden=true shows the switch unchecked, and checking it writes hidden=false.
        prefOrderPreview.checkBox.isChecked = !TradePrefs.getOrderPreviewHidden()
        prefOrderPreview.checkBox.setOnCheckedChangeListener { _, isChecked ->
            TradePrefs.setOrderPreviewHidden(!isChecked)
        }

        prefQuickOrderPreview.checkBox.isChecked = !TradePrefs.getQuickOrderPreviewHidden()
        prefQuickOrderPreview.checkBox.setOnCheckedChangeListener { _, isChecked ->
            TradePrefs.setQuickOrderPreviewHidden(!isChecked)
        }

        prefPreOnOrderReminder.checkBox.isChecked = !TradePrefs.getPreOnOrderReminderHidden()
        prefPreOnOrderReminder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            TradePrefs.setPreOnOrderReminderHidden(!isChecked)
        }
        // The same inverted "hidden" storage as the preview rows above.
        prefStockRspMargin.checkBox.isChecked = !TradePrefs.getStockRspMarginHidden()
        prefStockRspMargin.checkBox.setOnCheckedChangeListener { _, isChecked ->
            TradePrefs.setStockRspMarginHidden(!isChecked)
        }

        prefAutoExitAfterTrade.checkBox.isChecked = TradePrefs.getAutoExitAfterTrade()
        prefAutoExitAfterTrade.checkBox.setOnCheckedChangeListener { _, isChecked ->
            TradePrefs.setAutoExitAfterTrade(isChecked)
        }

        prefPendingOrderReminder.checkBox.isChecked = TradePrefs.getPendingOrderReminder()
        prefPendingOrderReminder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            TradePrefs.setPendingOrderReminder(isChecked)
        }

        // In TradeUp these three rows are hidden. Their switches stay filled and wired, so the
        // stored values are kept as they are.
        if(KernelService.androidService.isTradeUp()){
            ViewUtil.setVisibleOrGone(prefOutsideRthRisk, false)
            ViewUtil.setVisibleOrGone(prefStockRiskAlert, false)
            ViewUtil.setVisibleOrGone(prefPreOnOrderReminder, false)
        }

        // Feature flags are read by name from FeaturesConfigModel. A true flag hides the matching
        // row.
        if (FeaturesConfigModel.isTrue("OptionsShortWarningHide")) {
            prefOptionShortRiskAlert.gone()
        }
        if (FeaturesConfigModel.isTrue("AutoExitAfterTradeHide")) {
            prefAutoExitAfterTrade.gone()
        }
        // This sets the final visibility of the option short row, so it decides over the gone()
        // call above. When the flag is true, both calls hide the row.
        prefOptionShortRiskAlert.visibleOrGone(FeaturesConfigModel.isFalse("OptionsShortWarningHide"))
        // These last three calls run with no condition after all the checks above. The stock RSP
        // margin, pre-on-order reminder and order preview rows therefore never show here, even
        // though their switches are filled and listening.
        prefStockRspMargin.visibleOrGone(false)
        prefPreOnOrderReminder.gone()
        prefOrderPreview.gone()
    }

    /**
     * Runs from onResume and again after the permission update in onActivityResult. Each run only
     * hides the two views and reads no state.
     */
    private fun refreshFractionShares() {
        // The fractional shares switch and its section title are always hidden
        titleTradingAccess.gone()
        prefFractionalShares.gone()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.pref_item_settings_position -> {
                // When the intent carries IS_FROM_POSITION_SETTING=true, this page was opened from
                // position settings. It then finishes with OK instead of opening a second position
                // page. If the extra is missing or the intent is null, the value becomes false and
                // the position page is started.
                if (intent?.getBooleanExtra(IS_FROM_POSITION_SETTING,false).orDefault(false)){
                    finishWithResultOK()
                }else{
                    TradeNavigationsImpl.startPositionSettingPage(context)
                }
                // The behaviour event is logged on both branches, after the navigation or finish
                // call.
                TrackUtils.onAppBehavior("综合账户","交易设置-持仓设置")
            }
            R.id.pref_item_settings_order_limit -> {
                // The order-limit row always navigates and has no tracking call, unlike the
                // position row.
                ITradeNavigations.startOrderLimitSettingPage(context)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 5, the permission status update is started first. The fractional row is
        // then refreshed one second later.
        if (requestCode == 5) {
            AccountStatusModel.doUpdatePermissionStatus()
            prefFractionalShares.postDelayed({
                // The posted runnable can run after the activity is gone, so it is skipped once
                // isDestroyed is true.
                if (!isDestroyed) {
                    refreshFractionShares()
                }
            }, 1000)
        }
    }

    companion object {
        /**
         * Intent extra key read in onClick. Callers set it to true so that the position row
         * returns to them instead of opening a new page.
         */
        const val IS_FROM_POSITION_SETTING = "is_from_position_setting"
    }
}
