/*
 * Shows a cash-to-margin upgrade banner whose visibility, button label and enabled state come from
 * data delivered by broadcast. updateViews asks TigerAccountModel to load the upgrade data tagged
 * with Event.UPGRADE_CASH_TO_MARGIN. The receiver that registerEvent adds on that same event
 * passes the result to onLoadUpgradeMarginComplete. The receiver has to be registered before
 * updateViews runs, or the answer arrives with nothing listening for it.
 */
package base.stock.trade.ui.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import base.stock.consts.Event
import base.stock.tiger.trade.data.UpgradeMargin
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.navigation.IOpenNavigations
import com.quaroza.stock.navigation.ITradeUPNavigations

class CashUpgradeMarginView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewBroadCastHelper.OnRegisterEvent {

    /**
     * Holds the receiver registration, and both registerLifeCycle and registerEvent delegate to
     * it.
     */
    private val viewBroadCastHelper = ViewBroadCastHelper(this)

    private val layoutUpgrade: View
    private val btnUpgrade: Button
    private val upgradeLearnMore: TextView

    init {
        inflate(context, R.layout.layout_omnibus_cash_upgrade_to_margin, this)
        layoutUpgrade = findViewById(R.id.layout_omnibus_upgrade)
        btnUpgrade = findViewById(R.id.btn_omnibus_upgrade_to_margin)
        upgradeLearnMore = findViewById(R.id.text_learn_more_upgrade)

        // The divider block is hidden when isTradeUp is true and shown otherwise.
        ViewUtil.setVisibleOrGone(
            findViewById(R.id.divider_block_omnibus_upgrade_to_margin),
            !KernelService.getAndroidService().isTradeUp
        )

        // The same string is used as both the full text and the link text, so the whole label acts
        // as the link. Tapping it opens the learn-more page with the SGP-license flag.
        ViewUtil.addLink(
            upgradeLearnMore,
            R.string.mobile_comm_common_learn_more,
            R.string.mobile_comm_common_learn_more
        ) { _, _ ->
            IOpenNavigations.startOmnibusUpgradeLearnMore(context, AccountKernelModel.isSgpLicense())
        }
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        viewBroadCastHelper.registerLifeCycle(lifecycle)
    }

    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(
            Event.UPGRADE_CASH_TO_MARGIN,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    onLoadUpgradeMarginComplete(intent)
                }
            }
        )
    }

    /**
     * A message that fails to parse gives null, and the banner then stays exactly as it was.
     */
    private fun onLoadUpgradeMarginComplete(intent: Intent) {
        UpgradeMargin.fromJson(IntentUtil.extractMsg(intent))?.let { upgrade ->
            btnUpgrade.setOnClickListener {
                if (upgrade.clickable) {
                    // TradeUP 用户进入升级保证金页面，否则打开外链
                    if (KernelService.getAndroidService().isTradeUp) {
                        ITradeUPNavigations.startUpgradeMargin(context, false)
                    } else {
                        Navigations.startInnerBrowser(context, upgrade.link)
                    }
                }
            }
            ViewUtil.setVisibleOrGone(layoutUpgrade, upgrade.visible)
            btnUpgrade.isEnabled = upgrade.clickable
            btnUpgrade.text = upgrade.btnText
        }
    }

    fun updateViews() {
        //IB及Contra账户不加载升级信息
        if (TigerAccountModel.isUsingIbFd() || TigerAccountModel.isUsingContra())
            return
        TigerAccountModel.loadUpgradeMargin(Event.UPGRADE_CASH_TO_MARGIN)
    }

}
