/*
 * Loads a live ad for a symbol and shows it as a dismissible top banner. loadLiveAd asks the
 * community service for the ad and returns a future that carries the parsed LiveAd. addLiveAd
 * takes that ad with a banner view and an activity, and builds a CompanyAction with an optional
 * view button and a close button. The closed flags in BaseUIPrefs are shared between the close
 * button and later addLiveAd calls, so a dismissed ad is not shown again.
 */
package com.quaroza.stockdetail.ui.viewmodel

import android.app.Activity
import android.text.TextUtils
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import com.quaroza.common.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.fundamental.BannerType
import com.quaroza.kernel.data.quote.fundamental.CompanyAction
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.network.Responses
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.data.LiveAd
import com.quaroza.stock.ui.widget.IBannerView
import java8.util.concurrent.CompletableFuture
import kotlin.jvm.JvmStatic

class LiveModel {
    companion object {

        @JvmStatic
        fun loadLiveAd(symbol: String?): CompletableFuture<LiveAd> {
            // Only the callback below completes this future, and only with a non-null parsed ad;
            // every other outcome leaves it pending.
            val future = CompletableFuture<LiveAd>()
            val commService = KernelService.getCommunityService()
            // A null symbol is sent as an empty string.
            val call = commService.getLiveAd(symbol.orEmpty())
            call.whenComplete { response, error ->
                val stringJson = response.body().toString()
                if (error == null) {
                    // The body is parsed again from its string form so that Responses can check
                    // success and pull out the data object.
                    val resp = Responses.parse(stringJson, null)
                    if (resp.isSuccess) {
                        val data = resp.optJsonObjectFromData("data")
                        val liveAdBean = GsonHelper.fromJson(data?.toString(), LiveAd::class.java)
                        if (liveAdBean != null) future.complete(liveAdBean)
                    }
                }
            }
            return future
        }

        @JvmStatic
        fun addLiveAd(banner: IBannerView?, data: LiveAd?, activity: Activity?) {
            // Nothing is shown when there is no banner, no ad, no message, or a message with empty
            // text.
            if (banner == null || data == null || data.msgData == null || TextUtils.isEmpty(data.msgData?.text)) return
            val id = data.generateId()
            // The id from generateId keys the closed flag, so a banner the user dismissed stays
            // hidden for any ad that yields the same id.
            val closed = BaseUIPrefs.isCompanyActionClosed(id)
            if (closed) return

            data.msgData?.let { msgData ->
                val companyAction = CompanyAction(
                    id,
                    BannerType.LIVE_AD,
                    TimeUtil.currDateToString(),
                    msgData.text
                )
                // The view button is added only when the ad has a source URL, and tapping it opens
                // that URL in a browser.
                if (!TextUtils.isEmpty(msgData.sourceUrl)) {
                    companyAction.setLeftBtnText(R.string.mobile_comm_common_view) {
                        Navigations.handleInnerUrlLoading(
                            msgData.sourceUrl,
                            activity,
                            Navigations.InnerUrlLoadingExtra.openInBrowser()
                        )
                    }
                }
                companyAction.setRightBtnRes(ResourceUtil.getDrawableResId(activity, R.attr.tipsBarClose)) {
                    // The closure is recorded before the banner is hidden, so the closed check
                    // above skips this ad on later calls.
                    BaseUIPrefs.putCompanyActionClosed(companyAction.id)
                    banner.hideTopBanner()
                }
                banner.makeBanner(companyAction)
            }
        }
    }
}
