/*
 * Hosts a quote banner and a live banner in one frame and shows the frame only while the two
 * together report at least one banner. The constructor inflates the layout and routes both
 * children's add callbacks into refreshVisibleOrGone. That method recomputes actionNum and passes
 * the total on to this view's own listener. The frame starts gone, so it appears only after a
 * child reports through its callback.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import com.quaroza.stockdetail.R

class CompanyActionBannerView : FrameLayout {
    /** 行情banner  */
    val bannerView: QuoteBannerView by lazyFind(R.id.quote_banner_view)
    /** 直播banner  */
    val liveBannerView: LiveBannerView by lazyFind(R.id.live_banner_view)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addView(ViewUtil.newInstance(this, R.layout.banner_company_action))

        bannerView.listener = object : QuoteBannerView.OnAddBannerListener {
            override fun onAdd(count: Int) {
                refreshVisibleOrGone()
            }
        }
        liveBannerView.listener = object : LiveBannerView.OnAddBannerListener {
            override fun onAdd(count: Int) {
                refreshVisibleOrGone()

                // Unlike the quote banner, the live banner also hides itself when its own count is
                // zero, after the frame-level check has run.
                visibleOrGone(liveBannerView, count != 0)
            }
        }
        gone(this)
    }

    fun refreshBanner() {
        bannerView.refreshBanner()
        liveBannerView.refreshBanner()
    }

    fun removeAllBanner() {
        bannerView.removeAllBanner()
        liveBannerView.removeAllBanner()
    }

    /** 根据广告位数量来控制显示隐藏  */
    fun refreshVisibleOrGone() {
        // For example, 1 live banner plus 2 quote banners gives 3, so the frame shows and the
        // listener receives 3; 0 plus 0 hides it.
        visibleOrGone(this, actionNum > 0)
        if (listener != null) listener!!.onAdd(actionNum)
    }

    /** 计算实际广告位数量  */
    val actionNum: Int
        get() = liveBannerView.getShowActionNum() + bannerView.showActionNum

    /**
     * 设置 开启或关闭广告位
     *
     * @param enable true 可用 ，false 关闭广告位
     */
    fun setEnable(enable: Boolean) {
        visibleOrGone(this, enable)
        if (!enable) {
            // Clearing the child listeners stops later child adds from making the frame visible
            // again through refreshVisibleOrGone.
            bannerView.listener = null
            liveBannerView.listener = null
        }
    }

    /**
     * 通过banner 宽度 更新 banner的 数量view的宽度
     *
     * @param newWidth 数量view的新宽度
     */
    fun updateBannerCountView(newWidth: Int) {
        var countView: View? = null
        // The quote banner's first child is preferred and the live banner is checked only when the
        // quote banner has no children; if neither yields a count view, nothing changes.
        if (bannerView.getChildCount() > 0) {
            countView = bannerView.getChildAt(0).findViewById(R.id.banner_count_view)
        } else if (liveBannerView.getChildCount() > 0) {
            countView = liveBannerView.getChildAt(0).findViewById(R.id.banner_count_view)
        }
        if (countView != null) {
            val lp = countView.layoutParams as ViewGroup.LayoutParams
            lp.width = newWidth
            countView.layoutParams = (lp)
            visible(countView)
        }
    }

    /**
     * 广告位显示回掉
     */
    interface OnAddBannerListener {
        fun onAdd(count: Int)
    }

    var listener: OnAddBannerListener? = null
}
