/*
 * Shows price alerts in one tab per market region, with a banner and a switch that control alert
 * push notifications. The tabs are built lazily from a region list filtered by feature
 * configuration. The right action text and the page-change listener switch the current fragment in
 * and out of edit mode. The switch and the banner's left button both go through
 * makeAlertPushSettingOK, which either saves the setting and sends it to the server or first asks
 * for notification access. updateBannerStatus runs on resume and on each PUSH_UPDATE_SETTING
 * event, so the banner and switch always reflect the stored setting.
 */
package com.quaroza.alert.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.component.NotificationUtil
import base.stock.tools.gone
import base.stock.tools.permissions.PermissionsAuth
import base.stock.widget.PagerSlidingTabStrip
import base.stock.widget.PrefItemView
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.AlertModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.widget.PagesAdapter
import com.quaroza.stockdetail.R

class ManageAlertsActivity : BaseStockActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setBackEnabled(true)
        setTitle(R.string.common_all_alerts)
        setActionTextRight(R.string.common_manage)
        setContentView(R.layout.activity_manage_alerts)
        initViews()
    }

    /**
     * Index of the page last shown, so edit mode can be turned off on the page being left.
     */
    private var currentPageNum = 0
    /**
     * Set once the user closes the banner. updateBannerStatus then keeps the banner hidden for the
     * rest of this activity's life, even while push stays disabled.
     */
    private var isBannerSetGone = false
    private val bannerView: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.alerts_manage_banner)
    }
    private val bannerTipsTV: TextView by lazy {
        findViewById<TextView>(R.id.text_tips)
    }
    private val bannerLeftBtn: TextView by lazy {
        findViewById<TextView>(R.id.tips_button_left)
    }
    private val bannerRightBtn: TextView by lazy {
        findViewById<TextView>(R.id.tips_button_right)
    }
    private val alertSwitch: PrefItemView by lazy {
        findViewById<PrefItemView>(R.id.alerts_manage_switch)
    }
    private val tabLayout: PagerSlidingTabStrip by lazy {
        findViewById<PagerSlidingTabStrip>(R.id.alerts_manage_tab_layout)
    }
    private val viewPager: ViewPager by lazy {
        findViewById<ViewPager>(R.id.alerts_manage_fragments)
    }

    private fun initViews() {
        bannerTipsTV.text = ResourceUtil.getString(R.string.common_notifications_are_turned_off);
        bannerLeftBtn.text = ResourceUtil.getString(R.string.common_open_5);
        bannerLeftBtn.setOnClickListener {
            // Passes the inverse of the switch state. The banner only shows while push is
            // disabled, so the switch is usually unchecked and this asks to enable.
            makeAlertPushSettingOK(!alertSwitch.isChecked)
        }

        bannerRightBtn.setBackgroundResource(ResourceUtil.getDrawableResId(activity, R.attr.tipsBarClose))
        bannerRightBtn.setOnClickListener {
            isBannerSetGone = true
            bannerView.visibility = View.GONE
        }

        // The adapter is lazy, so it builds its fragments on this first access. It is also
        // registered as a page-change listener.
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(adapter)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Reselecting the same page would otherwise reset edit mode for no reason.
                if (currentPageNum == position){
                    return
                }
                (adapter.getItem(currentPageNum) as ManageAlertsFragment).setAlertEditable(false)
                setActionTextRight(R.string.common_manage)
                currentPageNum = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        tabLayout.setViewPager(viewPager)


        // Keeps every page's fragment alive, so switching tabs never recreates a fragment and
        // loses its state.
        viewPager.offscreenPageLimit = adapter.count
    }

    /**
     * A single instance, so updateBannerStatus can detach and reattach the same listener.
     */
    private val onCheckedChangeListener: CompoundButton.OnCheckedChangeListener by lazy {
        CompoundButton.OnCheckedChangeListener { _, isChecked ->
            makeAlertPushSettingOK(isChecked)
        }
    }

    private fun updateBannerStatus() {
        bannerView.visibility = if (!AlertModel.isAlertPushEnabled(this) && !isBannerSetGone) View.VISIBLE else View.GONE
        // The listener is detached while the switch is set in code. Otherwise the sync would fire
        // makeAlertPushSettingOK and save and send the setting again.
        alertSwitch.setOnCheckedChangeListener(null)
        alertSwitch.isChecked = AlertModel.isAlertPushEnabled(this)
        alertSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    override fun onResume() {
        super.onResume()
        updateBannerStatus()
    }

    private fun makeAlertPushSettingOK(isChecked: Boolean) {
        // The choice is only saved when system notifications are on. Otherwise the user must grant
        // access first, and the switch choice is dropped.
        if (NotificationUtil.isNotificationEnabled(this)) {
            toggleAlertPushSwitch(isChecked)
        } else {
            // Android 13 added a runtime notification permission. The callback hides the banner
            // without checking the result it receives.
            if (Build.VERSION.SDK_INT >= 33) {
                PermissionsAuth.requestNotification(this) { _, _ ->
                    bannerView.gone()
                }
            } else {
                // Older versions have no runtime permission, so the system settings page opens
                // instead. onResume refreshes the banner when the user returns.
                NotificationUtil.openSystemNotificationPage(this)
            }
        }
    }

    // 保存提醒推送开关并同步到服务器
    private fun toggleAlertPushSwitch(isChecked: Boolean) {
        val pushSettings = KernelPrefs.getPushSettings()
        // Enabling turns on both the master pushSwitch and the stock alert switch. Disabling
        // clears only the stock alert switch.
        if (isChecked) {
            pushSettings.pushSwitch = true
            pushSettings.stockAlertSwitch = true
        } else {
            pushSettings.stockAlertSwitch = false
        }
        pushSettings.save()
        // With no uuid, an empty string is sent.
        val uuid = AccountKernelModel.getUuid() ?: ""
        KernelService.userService.updatePushSetting(uuid, pushSettings)
    }

    /**
     * This order sets the tab order. It must match the region list in the adapter, because
     * fragments and titles are paired by position.
     */
    private val manageAlertsFragments = mutableListOf(
        ManageAlertsFragment.FragmentParams(Region.ALL, Event.PUSH_ALERT_LIST_ALL,
            Event.PUSH_ALERT_DELETE_GROUP_ALL),
        ManageAlertsFragment.FragmentParams(Region.US, Event.PUSH_ALERT_LIST_US,
            Event.PUSH_ALERT_DELETE_GROUP_US),
        ManageAlertsFragment.FragmentParams(Region.HK, Event.PUSH_ALERT_LIST_HK,
            Event.PUSH_ALERT_DELETE_GROUP_HK),
        ManageAlertsFragment.FragmentParams(Region.CN, Event.PUSH_ALERT_LIST_CN,
            Event.PUSH_ALERT_DELETE_GROUP_CN),
        ManageAlertsFragment.FragmentParams(Region.FUT, Event.PUSH_ALERT_LIST_FUT,
            Event.PUSH_ALERT_DELETE_GROUP_FUT),
        ManageAlertsFragment.FragmentParams(Region.OTHER, Event.PUSH_ALERT_LIST_OTHER,
            Event.PUSH_ALERT_DELETE_GROUP_OTHER)
    )

    /**
     * Fragments and titles pass through the same filterByMarket by region, so the two lists stay
     * the same length. For example, if FUT is filtered out, there are 5 fragments and 5 titles.
     */
    private val adapter: PagesAdapter by lazy {
        PagesAdapter(supportFragmentManager,
            FeaturesConfigModel.filterByMarket(manageAlertsFragments){ it.region }
                .map { ManageAlertsFragment.newInstance(it.region, it.event, it.deleteEvent) },
            FeaturesConfigModel.filterByMarket(mutableListOf(
                Region.ALL,
                Region.US,
                Region.HK,
                Region.CN,
                Region.FUT,
                Region.OTHER)){ it }
                .map { it.marketString }
        )
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // A push setting change made elsewhere refreshes the banner and switch here.
        registerEvent(Event.PUSH_UPDATE_SETTING, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
               updateBannerStatus()
            }

        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The label text is the only record of edit mode. While it reads Done, Back leaves edit
        // mode instead of closing the screen.
        if (KeyEvent.KEYCODE_BACK == keyCode && actionTextRight.text == ResourceUtil.getString(R.string.common_done_1)){
            setActionTextRight(R.string.common_manage)
            (adapter.currentItem as ManageAlertsFragment).setAlertEditable(false)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onClickTextRight() {
        super.onClickTextRight()
        actionTextRight.let {
            // Toggles between Manage and Done and sets edit mode on the current fragment to match.
            if (it.text == ResourceUtil.getString(R.string.common_manage)) {
                setActionTextRight(R.string.common_done_1)
                (adapter.currentItem as ManageAlertsFragment).setAlertEditable(true)
            } else {
                setActionTextRight(R.string.common_manage)
                (adapter.currentItem as ManageAlertsFragment).setAlertEditable(false)
            }
        }
    }
}
