/*
 * Keeps one pending campaign in a static slot and turns it into a floating button on the current
 * activity. Callers store campaignInfo and then call createFloatView. The button appears only when
 * the info is valid and no float with the same tag is already showing, so repeated calls do not
 * stack. Tapping the button logs a click, closes the float, opens the jump URL in the inner
 * browser and clears the slot; the close icon dismisses, logs and clears the same way. dismiss
 * hides the float but keeps the slot, so a later createFloatView can show it again.
 */
package com.quaroza.stock.model

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.media.ImageLoaderUtil
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.quaroza.common.ui.R
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockActivity

class CampaignModel {
    companion object {
        @JvmStatic
        var campaignInfo: CampaignInfo? = null
        private var CAMPAIGN_FLOAT: String = "CAMPAIGN_FLOAT"

        /**
         * Read-and-reset: each stored info is handed out at most once, and later calls return null
         * until campaignInfo is set again.
         */
        @JvmStatic
        fun getAndClearCampaignInfo():CampaignInfo?{
            val camp = campaignInfo
            campaignInfo = null
            return camp
        }

        @JvmStatic
        fun clearCampaignInfo(){
            campaignInfo = null
        }

        @JvmStatic
        fun createFloatView(activity: BaseStockActivity) {
            // The local copy lets the smart cast after isValid hold inside the click lambdas.
            // Those lambdas keep using this captured instance even if the static slot is replaced
            // later.
            val campaignInfo = campaignInfo
            if(campaignInfo?.isValid() == true && EasyFloat.isShow(activity, CAMPAIGN_FLOAT) == false) {
                // vertical offset from the screen centre
                val bottomMargin: Int = DensityUtil.getScreenHeight() / 2 - DensityUtil.dp2px(95f) - DensityUtil.dp2px(campaignInfo.popHeight.toFloat())
                EasyFloat.with(activity)
                    .setTag(CAMPAIGN_FLOAT)
                    .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                    .setLayout(R.layout.layout_float_view) { view ->
                        view.setOnClickListener {
                            val map = HashMap<String, String?>()
                            map["evoked_task"] = campaignInfo.taskName
                            TrackUtils.onActionClick("", "引导回活动按钮点击", map)

                            EasyFloat.dismiss(activity, CAMPAIGN_FLOAT)
                            Navigations.startInnerBrowser(activity, campaignInfo.getJumpUrl())

                            clearCampaignInfo()
                        }
                        view.findViewById<View>(R.id.image_close).setOnClickListener {
                            EasyFloat.dismiss(activity, CAMPAIGN_FLOAT)

                            val map = HashMap<String, String?>()
                            map["evoked_task"] = campaignInfo.taskName
                            TrackUtils.onActionClick("", "引导回活动按钮关闭icon点击", map)

                            clearCampaignInfo()
                        }
                        val imageView = view.findViewById<ImageView>(R.id.image)
                        ImageLoaderUtil.displayImage(campaignInfo.getIconUrl(), imageView)
                    }
                    .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                    .setGravity(Gravity.END or Gravity.CENTER_VERTICAL, 0, bottomMargin)
                    .show()
            }
        }

        fun dismiss(activity: BaseStockActivity) {
            EasyFloat.dismiss(activity, CAMPAIGN_FLOAT)
        }

    }
}
