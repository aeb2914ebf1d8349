/*
 * Gets share poster data from the SharePostImage popup group, requests short links through
 * ShareModel, reads stored share strings from preferences, and builds short-link requests for a
 * social platform. Network results are tied to a lifecycle or activity with scheduleUIResumed and
 * then reported through the two listener interfaces. updateShareQrcodeData goes through
 * StreamPopupMaterialModel, whose getMaterials also preloads the material links.
 */
package com.quaroza.material.util

import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

import base.stock.tools.data.CollectionUtil
import base.stock.tools.io.PrefUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.SocialPlatform
import com.quaroza.kernel.data.StreamPopupRequest
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.material.data.ShareShortLinkRequest
import com.quaroza.material.data.StreamPopupGroup
import com.quaroza.material.data.isSuccess
import com.quaroza.material.model.ShareModel
import com.quaroza.material.model.StreamPopupMaterialModel

class ShareMaterialUtil {

    /**
     * Receives the image, text and link of the first share material; all three are empty strings
     * when the share group holds no data.
     */
    interface OnMaterialShareDataUpdateListener {

        /**
         * onShareDataUpdate
         *
         * @param image 分享图片信息
         * @param text 分享文本信息
         * @param link 分享H5地址（透传服务端获取）
         */
        fun onShareDataUpdate(image: String, text: String, link: String)

    }

    /**
     * Gets exactly one of the two callbacks per short-link call.
     */
    interface OnShortLinkResponseListener {

        fun onShortLinkResponse(shortLink: String)
        fun onFailure()

    }

    companion object {

        /**
         * updateShareQrcodeData
         *
         * @param lifecycle [Lifecycle]
         * @param onMaterialShareDataUpdateListener [OnMaterialShareDataUpdateListener]
         */
        fun updateShareQrcodeData(
                lifecycle: Lifecycle,
                onMaterialShareDataUpdateListener: OnMaterialShareDataUpdateListener?
        ) {
            // noCache is true, so this always fetches from the network and never from the popup
            // cache.
            StreamPopupMaterialModel.getPopupMaterials(
                    StreamPopupRequest(listOf(StreamPopupGroup.SharePostImage.group)),
                    true
            ).scheduleUIResumed(lifecycle)
                    .whenComplete { streamData, _ ->
                        when {
                            // Only a successful response triggers a callback; on failure the
                            // listener is never called.
                            streamData.isSuccess() -> {
                                val streamPopupMaterialList = streamData.data?.groupTypeList

                                // A success with no groups still notifies the listener, with three
                                // empty strings.
                                if (CollectionUtil.isEmpty(streamPopupMaterialList)) {
                                    onMaterialShareDataUpdateListener?.onShareDataUpdate("", "", "")
                                } else {
                                    val list = StreamPopupMaterialModel.getMaterials(streamPopupMaterialList!![0])
                                    // If the group exists but holds no materials, the listener is
                                    // not called at all.
                                    if (!list.isNullOrEmpty()) {
                                        val shareData = list[0].materialInfo
                                        onMaterialShareDataUpdateListener?.onShareDataUpdate(
                                                shareData.image,
                                                shareData.titleTextHint,
                                                shareData.linkAddrWithBffHost
                                        )
                                    }
                                }
                            }
                        }
                    }
        }

        /**
         * getShortLink
         *
         * @param lifecycle [Lifecycle]
         * @param shareShortLinkRequest [ShareShortLinkRequest]
         * @param onShortLinkResponseListener [OnShortLinkResponseListener]
         */
        fun getShortLink(
                lifecycle: Lifecycle,
                shareShortLinkRequest: ShareShortLinkRequest,
                onShortLinkResponseListener: OnShortLinkResponseListener
        ) {
            ShareModel.getShortLink(
                    target = shareShortLinkRequest.target,
                    description = shareShortLinkRequest.description,
                    scene = shareShortLinkRequest.scene
            ).scheduleUIResumed(lifecycle)
                    .whenComplete { response, throwable ->
                        if (throwable != null || response == null || TextUtils.isEmpty(response.shortUrl)) {
                            onShortLinkResponseListener.onFailure()
                        } else {
                            onShortLinkResponseListener.onShortLinkResponse(response.shortUrl!!)
                        }
                    }
        }

        /**
         * getShortLink
         *
         * @param activity [AppCompatActivity]
         * @param shareShortLinkRequest [ShareShortLinkRequest]
         * @param onShortLinkResponseListener [OnShortLinkResponseListener]
         */
        fun getShortLink(
                activity: AppCompatActivity,
                shareShortLinkRequest: ShareShortLinkRequest,
                onShortLinkResponseListener: OnShortLinkResponseListener
        ) {
            ShareModel.getShortLink(
                    target = shareShortLinkRequest.target,
                    description = shareShortLinkRequest.description,
                    scene = shareShortLinkRequest.scene
            ).scheduleUIResumed(activity)
                    .whenComplete { response, throwable ->
                        if (throwable != null || response == null) {
                            onShortLinkResponseListener.onFailure()
                        } else {
                            onShortLinkResponseListener.onShortLinkResponse(response.shortUrl)
                        }
                    }
        }

        /**
         * These three getters read keys that share the "share_material__" prefix and return an
         * empty string when nothing is stored.
         */
        fun getShareImageString(): String {
            return PrefUtil.getString(PrefUtil.genKey("share_material__", "pref_key_share_image"), "")
        }

        fun getShareTextString(): String {
            return PrefUtil.getString(PrefUtil.genKey("share_material__", "pref_key_share_text"), "")
        }

        fun getShareLinkString(): String {
            return PrefUtil.getString(PrefUtil.genKey("share_material__", "pref_key_share_link"), "")
        }

        /**
         * getShareShortRequest
         *
         * @param link 分享内容地址
         * @param platform [SocialPlatform]分享平台
         * @param utmCampaign 活动标签
         * @param utmSource 来源
         */
        fun getShareShortRequest(
                link: String,
                platform: SocialPlatform,
                utmCampaign: String?,
                utmSource: String?
        ): ShareShortLinkRequest {
            return ShareShortLinkRequest().apply {
                // The target is built by the share service from the link, platform and utm values.
                // scene is "inside" only for SocialPlatform.Tiger and "outside" for every other
                // platform.
                target = KernelService.shareService.createShareLink(link, null, platform, utmCampaign, utmSource)
                scene = if (platform == SocialPlatform.Tiger) "inside" else "outside"
            }
        }

        /**
         * getShareShortRequest
         *
         * @param link 分享内容地址
         * @param platform [SocialPlatform]分享平台
         */
        fun getShareShortRequest(
                link: String?,
                platform: SocialPlatform
        ): ShareShortLinkRequest {
            return ShareShortLinkRequest().apply {
                // The link is used as the target unchanged and may be null. scene follows the same
                // Tiger rule as the overload above.
                target = link
                scene = if (platform == SocialPlatform.Tiger) "inside" else "outside"
            }
        }

    }

}
