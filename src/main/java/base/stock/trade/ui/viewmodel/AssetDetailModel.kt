/*
 * Groups stateless helpers used by asset-detail screens: title bar setup, the more-option entry,
 * the demo-account reset row, a delayed scroll, reading a skip flag from an intent or bundle, list
 * layout, help-page navigation and the virtual-account result banner. Several helpers read the
 * active account from ElmeRioModel, TigerAccountModel and ElmeRioDataModel at call time, so what
 * they show follows whichever account is current then. Callers pass the views or context to
 * configure, and the helpers find children by fixed ids, so the given root must hold those
 * layouts.
 */
package base.stock.trade.ui.viewmodel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.SegType
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.VirtualAccountModel
import base.stock.tools.DrawableUtils
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.utils.VirtualAccountAsset

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity

object AssetDetailModel {

    /**
     * Tag values handed to ItemClickListener.onClickItem to tell asset rows from risk rows.
     */
    const val TAG_ASSET_ITEM = "item"
    const val TAG_ASSET_RISK = "risk"

    /**
     * The title always becomes the account name and the divider is always disabled; the
     * explanation icon and tappable title are added only for a non-virtual account while
     * isTradeUp() is false.
     */
    fun initTitleBar(activity: BaseStockActivity) {
        activity.title = ElmeRioModel.getAccountName()
        if (!ElmeRioModel.isUsingVirtual() && !KernelService.androidService.isTradeUp()) {
            activity.showNoticeIcon(ResourceUtil.getDrawableResId(activity, R.attr.explanationIcon))
            activity.getTextTitle()?.setOnClickListener {
                // This check runs first and returns, so an account matching both checks sees only
                // this message, and one matching neither sees nothing.
                if (ElmeRioModel.isUsingFdOrNd()) {
                    MessageDialogs.showMessage(activity,
                            R.string.mobile_comm_common_global_account,
                            R.string.common_trading_us_stockshong_kong_stocks,
                            R.string.mobile_comm_common_got_it,
                            null)
                    return@setOnClickListener
                }
                if (ElmeRioModel.isUsingOmnibus()) {
                    MessageDialogs.showMessage(activity,
                            R.string.mobile_comm_common_prime_account,
                            R.string.common_no_minimum_initial_deposit_making_1,
                            R.string.mobile_comm_common_got_it, null)
                }
            }
        }

        activity.disableDivider()
    }

    /**
     * The row is hidden when disableMoreOption is true, but its click listener is attached either
     * way.
     */
    fun initMoreOptionView(rootView: View, disableMoreOption: Boolean) {
        rootView.findViewById<View>(R.id.layout_more_option)?.visibleOrGone(!disableMoreOption)
        rootView.findViewById<View>(R.id.layout_more_option)?.setOnClickListener {
            ITradeNavigations.startMultiAssetPreviewPage(rootView.context, "老虎账户-马上开户")
        }
    }

    fun initPaperAccountView(rootView: View) {
        val splitLayout = rootView.findViewById<View>(R.id.sim_layout)
        // The root must contain sim_label and sim_logo, since these non-null casts throw when a
        // view is not found.
        val actionLabel = rootView.findViewById<View>(R.id.sim_label) as TextView
        val logoImg = rootView.findViewById<View>(R.id.sim_logo) as ImageView

        // The label background is a bordered shape built from 8dp and 0.5dp sizes and the theme's
        // dividerWhiteBg colour.
        actionLabel.background = DrawableUtils.createRectBorderShape(
                DensityUtil.dp2px(8f).toFloat(), DensityUtil.dp2px(0.5f),
                ResourceUtil.getColorFromTheme(actionLabel.context, R.attr.dividerWhiteBg))
        // The reset row shows only when the virtual account is in use and VirtualAccountModel
        // allows a reset; otherwise it is hidden.
        if (TigerAccountModel.isUsingVirtual()
                && VirtualAccountModel.isCanResetVirtualAccount(ElmeRioModel.getVirtualAccount())) {
            ViewUtil.setVisibleOrGone(splitLayout, true)
            ElmeRioDataModel.getOmnibusSecAsset().netLiquidation
            if (ElmeRioModel.isUsingVirtual()
                    && ElmeRioModel.isCurrentAccountHasFutPermission()) {
                ElmeRioDataModel.getOmnibusFutAsset().netLiquidation
            }
            // A tap first logs the tracking event, then opens the reset dialog with the clicked
            // view's context.
            splitLayout.setOnClickListener {
                TrackUtils.onActionClick("app持仓页-模拟账户",
                        "重置模拟账户",
                        mapOf(Pair("track_sign", "aholdings.b1722.d15871.behavior.action"),
                                ("requirement_id" to "145")))


                VirtualAccountAsset.showResetDemoAccountDialog(it.context)
            }
        } else {
            ViewUtil.setVisibleOrGone(splitLayout, false)
        }
    }

    /**
     * Waits 500 ms, scrolls to the bottom, then calls readLoadAlert; does nothing if the root has
     * no scroll_view.
     */
    fun smoothScrollDown(rootView: View) {
        rootView.findViewById<ScrollView>(R.id.scroll_view)?.let { scrollView ->
            scrollView.postDelayed({
                scrollView.fullScroll(ScrollView.FOCUS_DOWN)
                ElmeRioDataModel.currentStorage().readLoadAlert()
            }, 500)
        }
    }

    /**
     * Reads the skip_multi_asset extra; a null intent or a missing extra gives false.
     */
    fun getDisableMoreOption(intent: Intent?): Boolean {
        intent?.let {
            return it.getBooleanExtra("skip_multi_asset", false)
        }
        return false
    }

    /**
     * Bundle form of the same flag, with the same key and the same false default.
     */
    fun getDisableMoreOption(bundle: Bundle?): Boolean {
        bundle?.let {
            return it.getBoolean("skip_multi_asset", false)
        }
        return false
    }

    /**
     * Callback for asset and risk rows, receiving the row tag and its key.
     */
    interface ItemClickListener {
        /**
         * @param tag      TAG_ASSET_ITEM or TAG_ASSET_RISK
         */
        fun onClickItem(tag: String, key: String)
    }

    /**
     * Vertical list laid out top to bottom, not reversed.
     */
    fun setLayoutManager(recyclerView:RecyclerView){
        recyclerView.layoutManager = LinearLayoutManager(
                recyclerView.context, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Opens the asset index explanation page; segType defaults to null.
     */
    fun assetHelp(context: Context, key: String?, segType:SegType? = null) {
        ITradeNavigations.startAssertIndexExplainPage(context,key,segType)
    }

    /**
     * Opens the risk index explanation page; isFut defaults to false.
     */
    fun riskHelp(context: Context, key: String?, isFut:Boolean = false){
        ITradeNavigations.startAssetRiskIndexExplainPage(context,key,isFut)
    }

    /**
     * The split is at 100000.00: a total of 120000 shows the win icon and a share text (variant 2
     * if any live account is open, else variant 1), while 99999.99 shows the loss icon and the
     * reset prompt.
     */
    fun makeVirtualOption(totalAsset: Double, textView: TextView, icon: ImageView) {
        if (totalAsset >= 100000.00) {
            icon.setImageResource(R.drawable.ic_virtual_win)
            if (TigerAccountModel.isAnyLiveOpened()) {
                textView.setText(R.string.common_share_your_earnings_2)
            } else {
                textView.setText(R.string.common_share_your_earnings_1)
            }
        } else {
            icon.setImageResource(R.drawable.ic_virtual_loss)
            textView.setText(R.string.common_reset_your_demo_account_for)
        }
    }

}
