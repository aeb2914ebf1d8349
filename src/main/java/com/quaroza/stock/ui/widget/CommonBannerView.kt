/*
 * Shows promotional materials as swipeable pages with a page indicator, advances them every five
 * seconds, and lets the user open or dismiss each page. showMaterials wraps each
 * StreamPopupMaterial in a BannersItem, creates a default adapter on first use, and shows or hides
 * the whole view through showBanner. Showing the banner, selecting a page and closing a page each
 * record an event through TrackUtils, and clicks find the hosting Activity before calling
 * onClickMaterial. Auto-play is one Runnable on a main-looper Handler that schedules its own next
 * run; resume starts it, and pause only sets a flag that makes the next run stop.
 */
package com.quaroza.stock.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.gone
import base.stock.tools.unwrapTigerContext
import base.stock.tools.component.AndroidUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.common.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.BannersItem
import com.quaroza.kernel.data.StreamPopupMaterial
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.model.StreamPopupMaterialModel
import com.quaroza.stock.ui.adapter.BannerAdapter
import com.quaroza.stock.ui.adapter.OnClickItemListener
import com.quaroza.stock.ui.adapter.OnShowBannerListener

/**
 * The Context given to FrameLayout is first passed through FontScaleUtil.createContextWithMaxScale
 * with FontScaleType.Normal, so the inflated children use that context instead of the one the
 * caller passed in.
 */
open class CommonBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal), attrs, defStyleAttr) {
    /**
     * The handler uses the main looper, so every auto-play tick changes the pager on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val pagerBanner: ViewPagerFixed
    private val indicatorBanner: ViewPagerIndicator
    private var bannerAdapter: BannerAdapter? = null
    /**
     * This is the width-to-height ratio from the dimensionRatio attribute; a value of 0 or less
     * turns off ratio sizing in onMeasure.
     */
    private var dimensionRatio: Float = 0f
    /**
     * pause and detach set this flag instead of removing the posted runnable, so a pending tick
     * still runs once, sees the flag and stops the loop.
     */
    private var isPaused: Boolean = false
    private var autoPlayBannerRunnable: Runnable? = null

    var onClickItemListener : OnClickItemListener? = null
    var onShowBannerListener: OnShowBannerListener? = null
    var feature: String? = null

    companion object {
        const val BANNER_TIME_OUT = 5000L

        /**
         * A null material or a repeated fast click is ignored. Otherwise the click is recorded,
         * and the link opens only when jumpUrl is non-empty. With a null activity it uses the
         * current activity, and it gives up if there is none.
         */
        fun onClickMaterial(activity: Activity?, material: StreamPopupMaterial?, feature: String?) {
            material ?: return
            if (ViewUtil.isFastClick()) return
            TrackUtils.onDataStats(material, TrackUtils.MaterialAction.CLICK, "banner")
            KernelService.getAndroidService().getActionId()
            val url = material.materialInfo.jumpUrl
            if (!TextUtils.isEmpty(url)) {
                val trackActivity = activity ?: AndroidUtil.getCurrentActivity() ?: return
                StreamPopupMaterialModel.navigateMaterialLink(trackActivity, url, material.materialInfo.materialId, feature)
            }
        }
    }

    init {
        if (!isInEditMode) {
            val arr = context.obtainStyledAttributes(attrs, R.styleable.CommonBannerView, defStyleAttr, 0)
            dimensionRatio = arr.getFloat(R.styleable.CommonBannerView_dimensionRatio, 0f)
            arr.recycle()
            inflate(context, R.layout.common_banner_view, this)
        }

        pagerBanner = findViewById(R.id.vp)
        indicatorBanner = findViewById(R.id.page_indicator)
        if (!isInEditMode) {
            // No adapter exists yet at this point, so this takes the hide branch and the view
            // starts out gone.
            showBanner(false)
            pagerBanner.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    onShowBannerListener?.onShowBanner(position)
                    trackShowBanner(position)
                }
            })
        }

        autoPlayBannerRunnable = Runnable {
            onPlayBanner()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: an exact width of 1080 px with a ratio of 3.0 gives an exact height of 360 px;
        // any other case is measured normally.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && dimensionRatio > 0) {
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                    (MeasureSpec.getSize(widthMeasureSpec) / dimensionRatio).toInt(),
                    MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun selectBanner(position: Int) {
        pagerBanner.currentItem = position
    }

    /**
     * The indicator's layout params must be MarginLayoutParams; the value, in pixels, becomes its
     * bottom margin.
     */
    fun setIndicatorBottom(bottom: Int) {
        val params = indicatorBanner.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = bottom
        indicatorBanner.requestLayout()
    }

    /**
     * Marks the material as shown and records a SHOW event; if the position has no item, the event
     * is still sent, with a null material.
     */
    private fun trackShowBanner(position: Int) {
        val item = bannerAdapter!!.getItem(position)
        item?.material?.let{StreamPopupMaterialModel.markMaterial(it)}
        TrackUtils.onDataStats(item?.material, TrackUtils.MaterialAction.SHOW, "banner")
    }

    fun showMaterials(materials: List<StreamPopupMaterial>) {
        if (bannerAdapter == null) {
            // The default adapter is created only when setBannerAdapter has not been called, so an
            // adapter set earlier is kept.
            setBannerAdapter(getImagePagerAdapter())
        }
        // Each BannersItem keeps the whole material, and both click and close handling read it
        // back from there.
        bannerAdapter?.setData(materials.map { BannersItem(it.materialInfo.materialId, it.materialInfo.jumpUrl, it.materialInfo.image, it.materialInfo.description, it) })
        if (materials.isNotEmpty()) {
            showBanner(true)
        } else {
            showBanner(false)
        }
    }

    /**
     * Besides installing the adapter, this binds the indicator to the pager and replaces the
     * adapter's close and click listeners, so outside callers hear about clicks through
     * onClickItemListener.
     */
    fun setBannerAdapter(adapter: BannerAdapter) {
        bannerAdapter = adapter
        pagerBanner.adapter = bannerAdapter
        indicatorBanner.setViewPager(pagerBanner)
        indicatorBanner.invalidate()
        bannerAdapter?.onCloseListener = (object: OnClickItemListener {
            override fun onClickItem(item: BannersItem) {
                closeBanner()
            }
        })
        bannerAdapter?.listener = (object: OnClickItemListener {
            override fun onClickItem(item: BannersItem) {
                // Walk up the context wrappers to find the hosting activity
                var current: Context? = context.unwrapTigerContext()
                var activity: Activity? = null
                // The loop stops at the first Activity it finds, or ends with null when a context
                // in the chain is not a ContextWrapper.
                while (current != null) {
                    if (current is Activity) {
                        activity = current
                        break
                    }
                    val baseContext = (current as? ContextWrapper)?.baseContext ?: break
                    current = baseContext.unwrapTigerContext()
                }
                // The material is opened first, and only then is the outside listener told about
                // the click.
                onClickMaterial(activity, item.material, feature)
                onClickItemListener?.onClickItem(item)
            }
        })
    }

    private fun onPlayBanner() {
        if (isPaused) return
        if (bannerAdapter == null) return
        // An empty adapter ends the loop here without scheduling another tick.
        if (bannerAdapter?.count ?: 0 <= 0) return
        // This wraps around: with 3 pages and item 2 showing, the next item is (2+1) % 3 = 0.
        val currentItem = (pagerBanner.currentItem + 1) % (bannerAdapter?.count ?: 1)
        pagerBanner.setCurrentItem(currentItem)
        // Removing the callback before posting again means no more than one tick is ever waiting.
        handler.removeCallbacks(autoPlayBannerRunnable)
        handler.postDelayed(autoPlayBannerRunnable, BANNER_TIME_OUT)
    }

    fun pause() {
        isPaused = true
    }

    fun resume() {
        isPaused = false
        // Auto-play is scheduled only when there are two or more pages, and the first advance
        // comes BANNER_TIME_OUT ms later.
        if ((bannerAdapter?.count ?: 0) > 1) {
            autoPlayBannerRunnable?.let { handler.removeCallbacks(it) }
            handler.postDelayed(autoPlayBannerRunnable, BANNER_TIME_OUT)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching only pauses, so a tick that is already posted runs once and then returns
        // early.
        pause()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        resume()
    }

    private fun showBanner(show: Boolean) {
        if (show && bannerAdapter != null) {
            visibility = View.VISIBLE
            // The indicator appears only when there are two or more pages.
            indicatorBanner.visibility = if (bannerAdapter!!.count > 1)  View.VISIBLE else View.GONE
            indicatorBanner.setNum(bannerAdapter!!.count)
            // This records the page already on screen each time the banner is shown, in addition
            // to the page changes reported by the listener.
            trackShowBanner(pagerBanner.currentItem)
            // Auto-play restarts only when the view is attached and not paused; otherwise
            // onAttachedToWindow starts it by calling resume.
            if (!isPaused && isAttachedToWindow) resume()
        } else {
            indicatorBanner.visibility = View.GONE
            visibility = View.GONE
        }
    }

    private fun getImagePagerAdapter(): BannerAdapter {
        return object : BannerAdapter() {
            /**
             * The default adapter hides each page's mask view after the base class has built the
             * page.
             */
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                return super.instantiateItem(container, position).apply {
                    (this as View).findViewById<View>(R.id.mask).gone()
                }
            }
        }
    }

    /**
     * Deletes the material under the current page from StreamPopupMaterialModel and records a
     * CLOSE event. It then removes the page from the adapter data and hides the view when no pages
     * remain.
     */
    private fun closeBanner() {
        val position = pagerBanner.currentItem
        val item = bannerAdapter?.getItem(position)
        item?.let {
            StreamPopupMaterialModel.deleteMaterial(item.material!!.materialInfo.materialId ,item.material!!.localGroupKey)
            TrackUtils.onDataStats(item.material, TrackUtils.MaterialAction.CLOSE, "banner")
            // toMutableList makes a copy, so the current position indexes the same data that
            // getItem used.
            val list = bannerAdapter!!.getData().toMutableList()
            list.removeAt(position)
            bannerAdapter?.setData(list)
            showBanner(list.isNotEmpty())
        }
    }
}
