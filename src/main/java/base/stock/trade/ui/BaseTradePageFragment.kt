/*
 * Base for trade-page fragments. It watches account-status broadcasts and calls the
 * `onAccountStatusChanged` hook only when the status id really changes. It also sends show/hide
 * refresh events, shows a one-time PnL guide popup over a capital view, and fills an optional ad
 * banner. Subclasses supply the banner by overriding `tradeAd`, `tradeAdPic` and `tradeAdClose`.
 * `loadAd` then shows or hides that banner from the first material of the first popup group.
 */
package base.stock.trade.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.media.ImageLoaderUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.StreamPopupRequest
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.material.data.StreamPopupGroup
import com.quaroza.material.data.isSuccessWithoutError
import com.quaroza.material.model.StreamPopupMaterialModel
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.guide.PopupComponent2
import uk.co.deanwild.guideview.Component

abstract class BaseTradePageFragment(layoutId: Int) : BaseLoaderFragment(layoutId) {
    /**
     * This is captured when the fragment is built, so a broadcast that carries the same status as
     * at creation does not fire the hook.
     */
    private var currentStatusUniqueId: String = TigerAccountModel.getCurrentStatus().uniqueId
    /**
     * These are null by default, and every use is a safe call, so `loadAd` leaves the views alone
     * unless a subclass overrides these.
     */
    open val tradeAd: View? = null
    open val tradeAdPic: ImageView? = null
    open val tradeAdClose: ImageView? = null

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ACCOUNT_STATUS_CHANGED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The event can arrive again for an unchanged status, so the stored `uniqueId` is
                // compared and updated before calling the hook once per real change.
                val statusId = TigerAccountModel.getCurrentStatus().uniqueId
                if (currentStatusUniqueId != statusId) {
                    currentStatusUniqueId = statusId
                    onAccountStatusChanged()
                }
            }
        })
    }

    /**
     * These only broadcast app-wide events, and this class itself shows no refresh indicator.
     */
    protected fun showRefresh() {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_TRADE_SHOW_REFRESH))
    }

    protected fun hideRefresh() {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_TRADE_HIDE_REFRESH))
    }

    /**
     * This is empty by default, and subclasses override it to react to a new account status.
     */
    protected open fun onAccountStatusChanged() {}

    protected fun showPnlPopupsGuide(capitalView: View, guideEvent: GuideHelper.GuideEvent, segType: SegType) {
        // The guide is shown only while `MainTradeFragment2` is visible, on an omnibus account
        // that is not FA, and when the cost algorithm for `segType` supports unrealized PnL.
        if (MainTradeFragment2.visible && TigerAccountModel.isUsingOmnibus() && !TigerAccountModel.isUsingOmnibusFA() && !PositionSettingsModel.getCostAlgo(segType).unsupportedUnrealPnl()) {
            try {
                if (!GuideHelper.hasFired(context, guideEvent)) {
                    // Without window focus nothing is shown and no guide call is made, so a later
                    // call checks again.
                    if (activity?.hasWindowFocus().orFalse()) {
                        // The anchor must be the middle asset label showing the `common_pl_5` text
                        // and at least partly on screen, because `getLocalVisibleRect` returns
                        // false when the view is fully clipped.
                        capitalView.findViewById<TextView>(R.id.text_asset_key_middle)?.takeIf {
                            it.text == getString(R.string.common_pl_5) &&
                                    Rect().let { rect -> it.getLocalVisibleRect(rect) }
                        }?.let {
                            val pl1Component: Component = PopupComponent2(context, R.drawable.guide_pop_top_center,
                                    getString(R.string.common_holding_period_unrealized_realized_pnl),
                                    4, 32, 0, 30)
                            GuideHelper.showPopupsGuide(guideEvent, activity, it, false,
                                    pl1Component)
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
        }
    }

    fun loadAd() {
        val req = StreamPopupGroup.TradePositionAds.let {
            StreamPopupRequest(it)
        }
        StreamPopupMaterialModel.getPopupMaterials(req, TradePrefs.isUpdateTradePositionAds())
                .scheduleUIResumed(this)
                .whenComplete { response, _ ->
                    if (response.isSuccessWithoutError()) {
                        response.data?.run {
                            groupTypeList?.run {
                                if (isNotEmpty()) {
                                    // Only the first group's first material is used. If
                                    // `getMaterials` returns null or an empty list, the banner
                                    // keeps its current visibility.
                                    StreamPopupMaterialModel.getMaterials(get(0))?.run {
                                        if (isNotEmpty()) {
                                            get(0).apply {
                                                tradeAd?.visible()
                                                tradeAdPic?.setOnClickListener {
                                                    // A click does nothing when the material has an
                                                    // empty jump URL.
                                                    if (materialInfo.jumpUrl.isNotEmpty()) {
                                                        KernelService.androidService.actionId
                                                        StreamPopupMaterialModel.navigateMaterialLink(requireActivity(), materialInfo.jumpUrl, materialInfo.materialId)
                                                    }
                                                }
                                                tradeAdClose?.setOnClickListener {
                                                    // The material is deleted for its `localGroupKey`
                                                    // before the banner is hidden on screen.
                                                    StreamPopupMaterialModel.deleteMaterial(materialInfo.materialId, localGroupKey)
                                                    tradeAd?.gone()
                                                }
                                                tradeAdPic?.apply {
                                                    ImageLoaderUtil.displayImage(materialInfo.image, this)
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // An empty group list hides the banner.
                                    tradeAd?.gone()
                                }
                            }
                        }
                    } else {
                        // A failed or errored response also hides the banner.
                        tradeAd?.gone()
                    }
                }
    }
}
