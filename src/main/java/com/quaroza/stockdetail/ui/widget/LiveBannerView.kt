/*
 * Shows live-stream banners for a stock page as a vertical stack rebuilt from a BannerManager.
 * Every add or remove call updates the manager first and then calls addBannerAndShow. That method
 * clears the views and the shown-id set, inflates each qualifying action in level order and
 * reports the count to the listener. The fold flag decides whether only the last qualifying banner
 * stays on screen or all of them do.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.util.Predicate

import base.stock.tools.ResourceUtil
import base.stock.tools.visible
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.fundamental.BannerManager
import com.quaroza.kernel.data.quote.fundamental.BannerType
import com.quaroza.kernel.data.quote.fundamental.CompanyAction
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.ui.widget.IBannerView
import com.quaroza.stockdetail.R

class LiveBannerView : LinearLayout, IBannerView {

    private var bannerManager = BannerManager.getInstance()
    var listener: OnAddBannerListener? = null
    /**
     * Ids placed in the last rebuild; an action with a null id is shown but never added here, so
     * it is not counted.
     */
    private val shownActions: MutableSet<String> = HashSet()

    // false时展开   true时收起
    var fold = true

    interface OnAddBannerListener {
        fun onAdd(count: Int)
    }

    constructor(context: Context) : super(context) {
        orientation = VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
    }

    fun setBannerManager(manager: BannerManager) {
        bannerManager = manager
    }


    /**
     * Example: three qualifying actions with ids give onAdd(1), onAdd(2), onAdd(3) in the loop and
     * a final onAdd(3); with none, only onAdd(0) fires.
     */
    override fun addBannerAndShow() {
        val actions = bannerManager.levelSortedActions

        removeAllViews()
        // Must happen before the loop because isShouldShow rejects ids already in the set; left
        // stale, it would hide every banner. It also makes duplicate ids in the list show once.
        shownActions.clear()

        if (!CollectionUtil.isEmpty(actions)) {
            for (action in actions) {
                if (isShouldShow(action)) {
                    addBanner(action)
                    action.id?.let { shownActions.add(it) }
                    listener?.onAdd(shownActions.size)
                }
            }
        }
        listener?.onAdd(shownActions.size)
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
    }

    /**
     * Each button is shown only when the action has a click listener for it, and its text and
     * listener are set only then.
     */
    private fun addBanner(action: CompanyAction) {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.banner_tips_double_button_quote, this, false)

        view.findViewById<ImageView>(R.id.ic_banner).apply {
            setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.icQuoteExposureLive))
            visible()
        }

        view.findViewById<TextView>(R.id.text_tips).apply {
            text = action.bannerContent
        }

        view.findViewById<TextView>(R.id.tips_button_left).apply {
            ViewUtil.setVisibleOrGone(this, action.onClickLeftListener != null)
            if (action.onClickLeftListener != null) {
                text = action.leftButtonString
                setOnClickListener(action.onClickLeftListener)
            }
        }

        view.findViewById<TextView>(R.id.tips_button_right).apply {
            ViewUtil.setVisibleOrGone(this, action.onClickRightListener != null)
            if (action.onClickRightListener != null) {
                // A non-zero resource id replaces the right button's text with an empty string and
                // a background.
                if (action.rightButtonResId != 0) {
                    text = ""
                    setBackgroundResource(action.rightButtonResId)
                } else {
                    text = action.rightButtonString

                }
                setOnClickListener(action.onClickRightListener)
            }
        }
        if (fold) {
            removeAllViews()
        }
        view.setTag(R.id.tag_key_company_action, action)
        addView(view)
        KernelService.getAndroidService().addExposureTarget(view, "标的详情页", "个股页信息条-直播", mapOf(
                "requirement_id" to 150,
                "track_sign" to "adetails.b15889.d15907.exposure.impression"
        ))
    }


    /**
     * Rebuilds from the manager only while rows are on screen; with no children it does nothing.
     */
    override fun hideTopBanner() {
        if (childCount > 0) {
            refreshBanner()
        }
    }

    override fun refreshBanner() {
        addBannerAndShow()
    }

    /**
     * Keeps the manager's actions, so the next rebuild brings the rows back.
     */
    override fun hideAndRefreshBanner() {
        removeAllViews()
        shownActions.clear()
    }

    /**
     * Leaves the views untouched; rows stay visible until the next rebuild.
     */
    override fun removeAllBanner() {
        bannerManager.clear()
        shownActions.clear()
    }

    override fun isActionShown(id: String): Boolean {
        return shownActions.contains(id)
    }

    fun getShowActionNum() :Int{
        return shownActions.size;
    }

    /**
     * A null id is checked against the shown ids as an empty string, but is passed as null to the
     * BaseUIPrefs checks.
     */
    private fun isShouldShow(action: CompanyAction?): Boolean {
        return action?.type == BannerType.LIVE_AD
                && !isActionShown(action.id.orEmpty()) && !action.isOutOfDate
                && !BaseUIPrefs.isCompanyActionClosed(action.id)
                && !BaseUIPrefs.isCompanyActionAlarmed(action.id)
    }



    fun foldOrExpand() {
        fold = !fold
        refreshBanner()
    }

    override fun makeBanner(action: CompanyAction) {
        makeBanner(action, false)
    }

    /**
     * Without forceUpdate, the rebuild runs only if this action would pass isShouldShow against
     * the ids from the last rebuild, so an action already on screen triggers none.
     */
    override fun makeBanner(action: CompanyAction, forceUpdate: Boolean) {
        if (forceUpdate) {
            bannerManager.addAction(action)
            addBannerAndShow()
        } else {
            bannerManager.addAction(action)
            if (isShouldShow(action)) {
                addBannerAndShow()
            }
        }
    }

    /**
     * A null list is ignored: nothing is added and there is no rebuild.
     */
    override fun makeBanners(actions: MutableList<CompanyAction>?) {
        actions?.let {
            bannerManager.addActions(it)
            addBannerAndShow()
        }
    }

    override fun removeBanner(action: CompanyAction?) {
        bannerManager.removeAction(action)
        addBannerAndShow()
    }

    override fun removeBanners(predicate: Predicate<CompanyAction>?) {
        bannerManager.removeActions(predicate)
        addBannerAndShow()
    }

    override fun getCompanyAction(companyActionId: String?): CompanyAction? {
        return bannerManager.getAction(companyActionId)
    }
}
