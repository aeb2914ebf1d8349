/*
 * Shows a transparent screen with a share layout above a share panel, both configured from
 * ShareEditViewData. The layout is built by reflection from a class name in that data. onCreate
 * reads the data before initView wires the panel and then builds, binds and pads the layout.
 * Picking a platform asks for a short link and falls back to the stored link on failure. It then
 * copies or browses that link, or renders the layout to a bitmap that ShareTask stores and shares;
 * SaveTask handles the save option. isShareLink starts from the data and follows the panel's
 * link/picture toggle.
 */
package com.quaroza.stock.ui.editshare

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import base.stock.tools.ResourceUtil
import base.stock.tools.invisible
import base.stock.tools.lazyFind
import base.stock.tools.padding
import base.stock.tools.visible
import base.stock.tools.component.AndroidUtil
import base.stock.tools.data.ImageUtil
import base.stock.tools.io.FileUtil
import base.stock.tools.nio.CopyImageTask
import base.stock.tools.nio.StorageImageTask
import base.stock.tools.view.Toasts
import com.quaroza.common.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.SocialPlatform
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.util.ShareMaterialUtil
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.dialogs.ShareDialogView2
import java.io.File
import java.io.Serializable
import java.lang.ref.SoftReference

/**
 * 用户编辑分享View
 *
 * 此Activity的主要使用场景为
 *
 * [ShareEditViewActivity.startShareEditActivity] 中的参数 data
 *
 * [ShareEditViewData.shareViewClassString] 指一个继承自 [BaseShareView] 的类 在此类中需要完成View布局 此类就是最终被渲染成图片的布局
 *
 * [ShareEditViewData.paddingLeft] [ShareEditViewData.paddingRight] [ShareEditViewData.paddingTop] [ShareEditViewData.paddingBottom] 指定上述布局的边距
 *
 * [ShareEditViewData.shareBgColor] 指容器的背景色, 本Activity窗口背景为透明
 *
 * [ShareEditViewData.shareData] 指上述布局需要的数据(被绑定到View上)
 *
 * @see [ShareDialogView2]
 *
 * @see [ShareEditViewData]
 */
class ShareEditViewActivity : BaseStockActivity(), ShareDialogView2.OnSharePlatformClickListener {

    companion object {

        /**
         * The data travels as a Serializable extra under stringData. onCreate needs it present
         * with isShareLink set, because extractData unwraps that flag with !!.
         */
        fun startShareEditActivity(context: Context, data: ShareEditViewData?) {
            val intent = Intent(context, ShareEditViewActivity::class.java)
            intent.putExtra(stringData, data as Serializable?)
            Navigations.startActivity(context, intent)
        }

        const val stringData = "string_data"
    }

    private val shareDialogView: ShareDialogView2 by lazyFind(R.id.share_panel)

    private val shareViewContent: LinearLayout by lazyFind(R.id.content)

    /**
     * Created in addShareView. It stays null when no class name is given or creation fails.
     * onClickShare renders it to the shared bitmap.
     */
    private var shareView: BaseShareView? = null

    private val container: LinearLayout by lazyFind(R.id.container)

    private val scrollViewContainer: ScrollView by lazyFind(R.id.scroll_container)

    /**
     * Seeded in extractData and overwritten by the panel's toggle. onClickShare passes it to
     * ShareTask and reports "link" or "image" to tracking.
     */
    private var isShareLink: Boolean = false

    private var shareEditViewData: ShareEditViewData? = null

    /**
     * extractData runs first because initView reads shareEditViewData for both the panel items and
     * the share layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        enableTranslucentStatusAndNotPadding()
        supportActionBar!!.hide()
        actionBarView.visibility = View.GONE
        extractData()
        setContentView(R.layout.activity_share_edit_view)
        initView()
    }

    /**
     * The panel is wired before the share view, so it is already set up even when addShareView
     * fails and calls finish.
     */
    private fun initView() {
        initShareDialogView()
        addShareView()
    }

    private fun addShareView() {
        // Any exception here, such as an unknown class, a failed cast, a JSONException from
        // binding or a null padding, is logged and closes the screen, since every later step,
        // including the close listeners, is skipped.
        try {
            // With a null or empty class name nothing is added and no close listeners are set, so
            // only the panel shows.
            if (!TextUtils.isEmpty(shareEditViewData?.shareViewClassString)) {
                val clazz = Class.forName(shareEditViewData?.shareViewClassString!!)
                // The class needs a constructor taking exactly one Context. Making it accessible
                // allows a non-public one.
                val shareViewConstructor = clazz?.getDeclaredConstructor(Context::class.java)
                shareViewConstructor?.isAccessible = true
                shareView = shareViewConstructor?.newInstance(context) as BaseShareView
                // Binding is skipped when shareData is null. Otherwise utmSource must be non-null,
                // and shareUuid goes in as the third argument.
                shareEditViewData?.shareData?.let {
                    shareView!!.bindDataToView(it, shareEditViewData?.utmSource!!, shareEditViewData?.shareUuid)
                }

                shareViewContent.padding(
                        shareEditViewData?.paddingLeft!!,
                        shareEditViewData?.paddingTop!!,
                        shareEditViewData?.paddingRight!!,
                        shareEditViewData?.paddingBottom!!
                )

                shareViewContent.addView(shareView)
                // In link mode the preview starts hidden, yet a picked platform still renders
                // shareView to a bitmap.
                if (shareEditViewData?.isShareLink == true) {
                    shareViewContent.invisible()
                }
                // A null shareBgColor leaves the container's layout background over the
                // transparent window.
                shareEditViewData?.shareBgColor?.let {
                    container.setBackgroundColor(it)
                }

                shareViewContent.setOnClickListener {
                    finish()
                }

                container.setOnClickListener {
                    finish()
                }

                // Any ACTION_UP on the scroll area, including the end of a scroll, closes the
                // screen. Returning false leaves the event unconsumed, so the ScrollView still
                // scrolls.
                scrollViewContainer.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        finish()
                    }
                    false
                }

            }
        } catch (e: Exception) {
            Log.e("ShareEditViewActivity", "failed to build share view", e)
            Toasts.show(R.string.common_fail_to_create_screenshot)
            finish()
        }
    }

    /**
     * The cast needs the content view's parent to be a FrameLayout, and it runs outside
     * addShareView's try. The top margin of status bar height plus dp_5 keeps the preview below
     * the translucent status bar.
     */
    private fun initShareDialogView() {
        (shareViewContent.layoutParams as FrameLayout.LayoutParams).apply {
            topMargin = AndroidUtil.getStatusBarHeight() + ResourceUtil.getDimensionPixelSize(context, R.dimen.dp_5)
        }
        shareDialogView.listener = this
        // With data present, all six flags must be non-null, since each is unwrapped with !!. The
        // fourth argument is always false.
        shareEditViewData?.apply {
            shareDialogView.updateShareItems(
                    shareDialogView,
                    isSharePic!!,
                    isShareLink!!,
                    false,
                    isShowCopy!!,
                    isShowSaveImage!!,
                    isShowBrowser!!,
                    isShowMore!!
            )
        }

        // Each toggle updates isShareLink, so later shares and tracking use the current choice
        // rather than the initial data.
        shareDialogView.onLinkOrPicSelectListener = object : ShareDialogView2.OnLinkOrPicSelectListener {
            override fun onLinkSelect(isLinkSelect: Boolean) {
                isShareLink = isLinkSelect
                if (isLinkSelect) {
                    shareViewContent.invisible()
                } else {
                    shareViewContent.visible()
                }
            }

        }
    }

    /**
     * API 33 and later use the typed getSerializableExtra; older versions cast the untyped result.
     * A missing extra gives null, and the !! on isShareLink then throws from onCreate.
     */
    private fun extractData() {
        shareEditViewData = if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra(stringData, ShareEditViewData::class.java)
        } else {
            intent.getSerializableExtra(stringData) as ShareEditViewData?
        }
        isShareLink = shareEditViewData?.isShareLink!!
    }

    /**
     * Both the short link response and its failure end in share, the failure case with the
     * original shareLink. The method always returns true.
     */
    override fun onClickShare(view: View, platform: SocialPlatform): Boolean {
        val shareLink = shareEditViewData?.shareLink
        ShareMaterialUtil.getShortLink(lifecycle, ShareMaterialUtil.getShareShortRequest(shareLink, platform),
                object : ShareMaterialUtil.OnShortLinkResponseListener {
                    override fun onShortLinkResponse(shortLink: String) {
                        share(shortLink)
                    }

                    override fun onFailure() {
                        share(shareLink)
                    }

                    fun share(link: String?) {
                        var descriptionAndShortLink = link
                        when (platform) {
                            // Copy and Browser use the bare link, without textBeforeShareLink.
                            SocialPlatform.Copy -> {
                                AndroidUtil.copyToClipboard(descriptionAndShortLink)
                                Toasts.show(R.string.common_copied_to_clipboard)
                            }
                            SocialPlatform.Browser -> {
                                Navigations.startAppBrowser(context, descriptionAndShortLink)
                            }
                            else -> {
                                // The prefix is added only to a non-empty link. Text "Hi " with
                                // link "abc" gives "Hi abc", no text gives "abc", and an empty or
                                // null link gives "" whatever the text.
                                descriptionAndShortLink = if (
                                        !TextUtils.isEmpty(shareEditViewData?.textBeforeShareLink) &&
                                        !TextUtils.isEmpty(descriptionAndShortLink)) {
                                    shareEditViewData?.textBeforeShareLink + descriptionAndShortLink
                                } else if (
                                        TextUtils.isEmpty(shareEditViewData?.textBeforeShareLink) &&
                                        !TextUtils.isEmpty(descriptionAndShortLink)) {
                                    descriptionAndShortLink
                                } else {
                                    ""
                                }
                                // The combined text rides on the platform object, which ShareTask
                                // passes to the share service.
                                platform.descriptionAndShortLink = descriptionAndShortLink
                                // The bitmap is taken from shareView on the calling thread; the
                                // task's background work runs on the thread pool.
                                ShareTask(activity, platform, isShareLink)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ImageUtil.getBitmapFromView(shareView))
                            }
                        }

                        // Tracking runs after every branch, Copy and Browser included.
                        TrackUtils.onAppShare(shareEditViewData?.shareUuid, shareEditViewData?.utmSource,
                                platform.toShareParam(), KernelService.getAndroidService().shareId, if (isShareLink) "link" else "image")

                    }
                })
        return true
    }


    /**
     * 将截图保存为文件后分享到对应平台
     */
    private class ShareTask(activity: Activity, val platform: SocialPlatform, val isShareLink: Boolean) : StorageImageTask() {

        /**
         * A SoftReference does not keep the activity from being collected, so onPostExecute checks
         * that it is still there before sharing.
         */
        val softReference: SoftReference<Activity> = SoftReference(activity)

        /**
         * Shares only when the activity is still referenced and the file exists; otherwise it
         * shows the screenshot failure toast. MoreShare passes a content URI from
         * FileUtil.getUriForFile, and Save hands the path to SaveTask. Every other platform shares
         * the local path with isShareLink.
         */
        override fun onPostExecute(file: File?) {
            super.onPostExecute(file)
            if (softReference.get() != null && file != null && file.exists()) {
                when (platform) {
                    SocialPlatform.MoreShare -> KernelService.getShareService().shareImage(
                            softReference.get(), FileUtil.getUriForFile(softReference.get()!!, file))
                    SocialPlatform.Save -> {
                        SaveTask(softReference.get()!!)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                file.absolutePath
                        )
                    }
                    else -> KernelService.getShareService().shareLocalImage(softReference.get(), platform, file.absolutePath, isShareLink)
                }
            } else {
                Toasts.show(R.string.common_fail_to_create_screenshot)
            }
        }

    }

    /**
     * Runs CopyImageTask on the stored image's path. When the result file exists, it shows the
     * saved path and closes the editor.
     */
    private class SaveTask(activity: Activity) : CopyImageTask() {

        val softReference: SoftReference<Activity> = SoftReference(activity)

        override fun onPostExecute(result: File?) {
            super.onPostExecute(result)
            // When FileUtil.exists rejects the result, the save error is shown and the editor
            // stays open.
            if (FileUtil.exists(result)) {
                Toasts.show(ResourceUtil.getString(R.string.mobile_comm_common_save_successfully) + " " + result!!.absolutePath)
                softReference.get()!!.finish()
            } else {
                Toasts.show(ResourceUtil.getString(R.string.common_save_error))
            }
        }

    }

}
