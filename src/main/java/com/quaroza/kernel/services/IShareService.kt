/*
 * Declares the sharing service. It makes screenshots and share views, builds tracked share links,
 * and shares images, links and cards to social platforms. It also takes platform callbacks that an
 * Activity forwards from its results and intents. Screenshot methods return an AsyncTask whose
 * result is a nullable File. Dialog builders return a nullable Dialog.
 */
package com.quaroza.kernel.services

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import base.stock.app.BasicActivity
import base.stock.data.AppShareBundle
import base.stock.tools.ResourceUtil
import com.quaroza.common.OnScreenshotMadeListener
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.SocialPlatform
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.tigerkernel.R
import java8.util.concurrent.CompletableFuture
import java.io.File

interface IShareService {
    /**
     * Returns a nullable string.
     */
    fun getShareLinkString(): String?

    fun makeShareHeaderView(activity: Activity, title: String?): View

    /**
     * The text default reads a string resource each time a call leaves it out. link defaults to an
     * empty string, while the other strings default to null. The task's File result may be null,
     * so consumers must handle a missing screenshot.
     */
    fun makeScreenShot(
        activity: BasicActivity?,
        fragment: Fragment? = null,
        bundle: AppShareBundle? = null,
        contract: IBContract? = null,
        stockDetail: StockDetail? = null,
        isScrollableStyle: Boolean = false,
        shareLink: Boolean = false,
        shareImg: Boolean = false,
        link: String? = "",
        text: String = ResourceUtil.getString(R.string.mobile_comm_common_share_posts_content),
        isShowCopy: Boolean = false,
        isShowSaveImage: Boolean = false,
        isShowMore: Boolean = false,
        isShowBrowser: Boolean = false,
        page: String? = null,
        component: String? = null,
        utmSource: String? = null,
        shareUuid: String? = null,
        thumbUrl: String? = null,
        localThumbUrl: String? = null,
        wechatShareTitle: String? = null,
        vararg views: View?
    ): AsyncTask<Void?, Void?, File?>

    /**
     * type, utmCampaign and utmSource are all nullable Strings given by position, so mixing them
     * up still compiles. The overload further down adds a leading link.
     */
    fun createShareLink(type: String?, shareTo: SocialPlatform?, utmCampaign: String?, utmSource: String?): String?
    fun isReceiveDDLAction(): Boolean

    fun shareLink(activity: Activity, concatInviteCode: String?)
    /**
     * Two overloads share an image, one given as a File and one as a Uri.
     */
    fun shareImage(activity: Activity?, file: File?)
    fun shareImage(activity: Activity?, uri: Uri?)
    fun shareLocalImage(
        activity: Activity?,
        shareMethod: SocialPlatform?,
        imagePath: String?,
        isShareLink: Boolean
    )

    /**
     * Adds a fragment, a request code and stock context to the shorter overload above.
     */
    fun shareLocalImage(
        activity: Activity?,
        fragment: Fragment?,
        platform: SocialPlatform?,
        imagePath: String?,
        requestCode: Int,
        contract: IBContract?,
        stockDetail: StockDetail?,
        isShareLink: Boolean
    )

    /**
     * Takes the same requestCode, resultCode and data that an Activity receives in its result
     * callback.
     */
    fun onShareActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    )

    fun onAuthWeiboCallback(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    )

    /**
     * Takes no Activity, unlike the other result callbacks.
     */
    fun onShareFacebookCallback(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    )

    /**
     * Takes a non-null Activity and a nullable Intent.
     */
    fun onWeiboShareResponse(
        activity: Activity,
        intent: Intent?
    )

    /**
     * The selected platform may be null. showShareDialog below takes this listener.
     */
    interface OnSocialPlatformSelectedListener {
        fun onSocialPlatformSelected(platform: SocialPlatform?)
    }

    fun createShareLink(
        link: String?,
        type: String?,
        shareTo: SocialPlatform?,
        utmCampaign: String?,
        utmSource: String?
    ): String?

    fun checkErrorCode(intent: Intent?, activity: Activity)
    /**
     * Returns a nullable Dialog, so callers must check for null before using it.
     */
    fun showShareDialog(
        activity: Context,
        title: String?,
        text: String,
        image: String,
        contestDetailUrl: String?
    ): Dialog?

    fun wechatSubscribeMessage()
    /**
     * Takes a non-null Activity, platform list and bundle. The result is still nullable.
     */
    fun showShareDialog(
        activity: Activity,
        title: String?,
        content: String?,
        thumbUrl: String?,
        link: String?,
        miniPath: String?,
        platforms: List<SocialPlatform>,
        listener: OnSocialPlatformSelectedListener,
        appShareBundle: AppShareBundle
    ): Dialog?

    fun createScreenShot(
        activity: BasicActivity,
        listener: OnScreenshotMadeListener?,
        vararg views: View?
    ): AsyncTask<Void?, Void?, File?>

    /**
     * Every argument except the activity defaults to null.
     */
    fun makeShareBottomView(
        activity: Activity?,
        qrCodeUrl: String? = null,
        utmCampaign: String? = null,
        utmSource: String? = null
    ): View

    fun makeShareStockHeaderView(activity: Activity?, stockDetail: StockDetail?): View
    /**
     * The overload below drops miniPath and localThumbPath.
     */
    fun shareLinkCard(
        activity: Activity?,
        title: String?,
        content: String?,
        thumbUrl: String?,
        link: String?,
        miniPath: String?,
        localThumbPath: String?,
        platform: SocialPlatform?
    )

    fun shareLinkCard(
        activity: Activity?,
        title: String?,
        content: String?,
        thumbUrl: String?,
        link: String?,
        platform: SocialPlatform?
    )

    /**
     * Adds a resource id to what createScreenShot takes.
     */
    fun makeScreenShotWithListener(
        activity: BasicActivity,
        resId: Int,
        listener: OnScreenshotMadeListener?,
        vararg views: View?
    ): AsyncTask<Void?, Void?, File?>

    fun addOrUpdateShareJob(activity: FragmentActivity, platform: SocialPlatform)

    /**
     * The future is nullable and yields an array of strings.
     */
    fun showKSnapshootDialog(contract: IBContract?, context: Context?): CompletableFuture<Array<String>>?
}
