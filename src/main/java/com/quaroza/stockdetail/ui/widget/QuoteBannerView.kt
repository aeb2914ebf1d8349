/*
 * Shows a vertical stack of company-action banners for a stock page, rebuilt from the actions held
 * in a BannerManager. Every public change (adding, removing, folding, refreshing) updates the
 * manager and then calls addBannerAndShow. That call clears all rows and the shownActions id set,
 * then re-inflates one row per action that passes isShouldShow, in levelSortedActions order.
 * shownActions is the only per-view state and mirrors the rows currently built; it drives
 * duplicate suppression, showActionNum and the counts sent to OnAddBannerListener. Each row wires
 * its own buttons, a detail bottom sheet for known types, and click and exposure tracking.
 */
package com.quaroza.stockdetail.ui.widget

import base.stock.tools.unwrapTigerContext
import androidx.fragment.app.FragmentActivity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.google.android.material.bottomsheet.SimpleBottomDialog
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.fundamental.BannerManager
import com.quaroza.kernel.data.quote.fundamental.BannerType
import com.quaroza.kernel.data.quote.fundamental.CompanyAction
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.interfaces.IReusableView
import com.quaroza.stock.ui.widget.IBannerView
import com.quaroza.stockdetail.R

class QuoteBannerView : LinearLayout, IBannerView, IReusableView {

    /**
     * Receives the running count of shown banners during each rebuild.
     */
    var listener: OnAddBannerListener? = null
    /**
     * The single source of actions; the rows are only a projection of what it holds.
     */
    internal var bannerManager: BannerManager = BannerManager.getInstance()
    /**
     * Ids of actions rendered in the current rebuild; cleared at its start, so an id listed twice
     * by the manager is drawn only once.
     */
    private val shownActions = HashSet<String>()
    val showActionNum: Int
        get() = shownActions.size
    /**
     * Toggled by foldOrExpand, which also rebuilds the rows.
     */
    var fold = true

    /**
     * Rows are inflated from this view's context, so they inherit the wrapped context built here.
     */
    constructor(context: Context) : super(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal)) {
        orientation = VERTICAL
    }
    constructor(context: Context, attrs: AttributeSet?) : super(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal),attrs) {
        orientation = VERTICAL
    }

    /**
     * Replacing the manager does not redraw; the rows change only on the next rebuild.
     */
    fun setBannerManager(manager: BannerManager) {
        bannerManager = manager
    }

    /**
     * Example: the manager lists A, B (closed in prefs) and C; rows A and C are built, the
     * listener hears 1, 2, then 2 again, and showActionNum is 2.
     */
    override fun addBannerAndShow() {
        val companyActions: List<CompanyAction> = bannerManager.levelSortedActions
        // Start from nothing so the rows and shownActions cannot drift apart.
        removeAllViews()
        shownActions.clear()
        if (!CollectionUtil.isEmpty(companyActions)) {
            for (companyAction in companyActions) {
                if (isShouldShow(companyAction)) {
                    addBanner(companyAction)
                    // Added after the row is built so a later action with the same id fails
                    // isActionShown.
                    companyAction.id?.let { shownActions.add(it) }
                    if (listener != null) {
                        listener!!.onAdd(shownActions.size)
                    }
                }
            }

        }
        // Fires even when nothing was added, so the listener also learns about a count of 0.
        if (listener != null) {
            listener!!.onAdd(shownActions.size)
        }
        // The view is made visible even when there are no rows.
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
    }

    private fun addBanner(companyAction: CompanyAction) {
        // Inflated without attaching so addView below appends it last, keeping the manager's
        // order.
        val textBanner = LayoutInflater.from(context).inflate(R.layout.banner_tips_double_button_quote, this, false)
        val tvAnnotation = textBanner.findViewById<TextView>(R.id.text_tips)
        val icBanner = textBanner.findViewById<ImageView>(R.id.ic_banner)
        // Hidden by default; shown only if the type supplies a theme icon attribute greater than
        // 0, or the type is a split.
        icBanner.gone()
        if (companyAction.type?.bannerIconAttrId ?: 0 > 0) {
            icBanner.setImageDrawable(
                ResourceUtil.getDrawableFromTheme(
                    context,
                    companyAction.type?.bannerIconAttrId ?: 0
                )
            )
            icBanner.visible()
        }
        if ((companyAction.type ?: null) == BannerType.SPLIT) {
            // For example, forFactor 1 and toFactor 2 give the split icon; 2 to 1, or equal
            // factors, give the reverse-split icon.
            if (companyAction.forFactor < companyAction.toFactor) {
                icBanner.setImageResource(
                    ResourceUtil.getDrawableResId(
                        context,
                        R.attr.icBannerSplit
                    )
                )
            } else {
                icBanner.setImageResource(
                    ResourceUtil.getDrawableResId(
                        context,
                        R.attr.icBannerReverseSplit
                    )
                )
            }
            icBanner.visible()
        }
        tvAnnotation.text = companyAction.bannerContent
        val tvLeft = textBanner.findViewById<TextView>(R.id.tips_button_left)
        val ivLeft = textBanner.findViewById<ImageView>(R.id.tips_image_left)
        // With no left listener the text button stays gone; a non-zero leftButtonResId uses the
        // image button instead of the text, and both carry leftSelectedState.
        ViewUtil.setVisibleOrGone(tvLeft, companyAction.onClickLeftListener != null)
        if (companyAction.onClickLeftListener != null) {
            ivLeft.isSelected = companyAction.leftSelectedState
            tvLeft.isSelected = companyAction.leftSelectedState
            if (companyAction.leftButtonResId != 0) {
                ivLeft.setImageResource(companyAction.leftButtonResId)
                ivLeft.setOnClickListener(companyAction.onClickLeftListener)
                ivLeft.visible()
                tvLeft.gone()
            } else {
                tvLeft.text=companyAction.leftButtonString
                tvLeft.setOnClickListener(companyAction.onClickLeftListener)
                tvLeft.visible()
                ivLeft.gone()
            }
        }
        val tvRight = textBanner.findViewById<TextView>(R.id.tips_button_right)
        val ivRight = textBanner.findViewById<ImageView>(R.id.tips_image_right)

        ViewUtil.setVisibleOrGone(tvRight, companyAction.onClickRightListener != null && BaseUIPrefs.isProVersion())
        if (companyAction.onClickRightListener != null) {
            if (companyAction.rightButtonResId != 0) {
                ivRight.setImageResource(companyAction.rightButtonResId)
                // The image button runs the action's listener first and then reports a click to
                // tracking.
                ivRight.setOnClickListener {
                    companyAction.onClickRightListener!!.onClick(it)
                    TrackUtils.onActionClick(
                        "标的详情页", "个股页信息条-${BannerType.getTrackComponentString(companyAction.type)}", mapOf(
                            "behavior_details" to "点击关闭按钮",
                            "requirement_id" to 150,
                            "track_sign" to "adetails.b15889.d15907.behavior.action"
                        )
                    )
                }
                ivRight.visible()
                tvRight.gone()
            } else {
                tvRight.text=companyAction.rightButtonString
                tvRight.visible()
                // The text variant gets a rounded background and 8dp of horizontal padding.
                tvRight.setBackgroundResource(R.drawable.bg_b3_radius_4)
                ViewUtil.setViewHorizontalPadding(tvRight, DensityUtil.dp2px(context,8f))
                tvRight.setOnClickListener(companyAction.onClickRightListener)
                ivRight.gone()
            }
        }
        setPopWindow(tvAnnotation, companyAction)
        // Keeps the action reachable from its row view.
        textBanner.setTag(R.id.tag_key_company_action, companyAction)
        addView(textBanner)
        // Registers the row for exposure tracking under the banner type's component name.
        KernelService.getAndroidService().addExposureTarget(
            textBanner,
            "标的详情页",
            "个股页信息条-${BannerType.getTrackComponentString(companyAction.type)}",
            mapOf(
                "requirement_id" to 150,
                "track_sign" to "adetails.b15889.d15907.exposure.impression",
            )
        )
    }

    /**
     * Only the listed types get a title; for any other type the text gets no click listener, so
     * tapping it does nothing.
     */
    private fun setPopWindow(tipsView: TextView, action: CompanyAction?) {
        val title = when (action?.type) {
            BannerType.DIVIDEND -> ResourceUtil.getString(R.string.mobile_comm_common_corporate_actions)
            BannerType.SYMBOL_CHANGE -> ResourceUtil.getString(R.string.common_symbol_change)
            BannerType.SPLIT -> ResourceUtil.getString(R.string.common_split_shares)
            BannerType.RIGHTS_DEAL -> ResourceUtil.getString(R.string.mobile_comm_common_rights)
            BannerType.US_IPO,
            BannerType.STOP_DEAL,
            BannerType.FUTURE_HAD_SOLDOUT,
            BannerType.FUTURE_WILL_SOLDOUT,
            BannerType.FUTURE_WILL_EXPIRE,
            BannerType.FUTURE_MAIN_RELATIVE_CONTRACT_CHANGED,
            BannerType.FUTURE_NEGATIVE_PRICE,
            BannerType.OPT_LAST_WEEK_TIPS,
            BannerType.US_OPTION_LV2_SERVER_ERROR,
            BannerType.FUTURE_BETWEEN_EXPIRE_SOLDOUT,
            BannerType.OPT_LAST_WEEK_TIPS_INDEX -> ResourceUtil.getString(R.string.mobile_comm_common_prompt)
            else -> ""
        }
        if (!TextUtils.isEmpty(title)) {
            tipsView.setOnClickListener {
                // Fast repeated taps are ignored.
                if (!ViewUtil.isFastClick()) {
                    if (action?.type?.text != null) {
                        TrackUtils.onActionClick(
                            "标的详情页",
                            "个股页信息条-${BannerType.getTrackComponentString(action.type)}",
                            mapOf(
                                "behavior_details" to "点击信息条内容",
                                "requirement_id" to 150,
                                "track_sign" to "adetails.b15889.d15907.behavior.action",
                            )
                        )
                    }
                    (context.unwrapTigerContext() as? FragmentActivity)?.supportFragmentManager?.let {
                        // The sheet opens only when the unwrapped context is a FragmentActivity,
                        // and its body repeats the banner content.
                        SimpleBottomDialog.newInstance {
                            this.title = title
                            subTitle = action!!.bannerContent
                            subTitleAlign = 2
                            val confirm = ResourceUtil.getString(com.quaroza.common.ui.R.string.mobile_comm_common_confirm)
                            positiveText = confirm
                        }.show(it, "")
                    }
                }
            }
        }
    }

    /**
     * Does nothing when there are no rows; otherwise it performs a full rebuild.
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
     * Clears the rows and ids but keeps the manager's actions, so the next rebuild brings them
     * back.
     */
    override fun hideAndRefreshBanner() {
        removeAllViews()
        shownActions.clear()
    }

    /**
     * Empties the manager and the ids but leaves existing rows on screen until the next rebuild.
     */
    override fun removeAllBanner() {
        bannerManager.clear()
        shownActions.clear()
    }

    override fun isActionShown(id: String): Boolean {
        return shownActions.contains(id)
    }

    /**
     * Hides live ads, ids already drawn in this pass, expired actions, and actions closed or
     * alarmed in BaseUIPrefs.
     */
    private fun isShouldShow(action: CompanyAction?): Boolean {
        return (action?.type != BannerType.LIVE_AD
                && !isActionShown(action!!.id!!) && !action.isOutOfDate
                && !BaseUIPrefs.isCompanyActionClosed(action.id) && !BaseUIPrefs.isCompanyActionAlarmed(
            action.id
        ))
    }

    override fun setDefaultData() {

    }

    fun foldOrExpand() {
        fold = !fold
        refreshBanner()
    }


    override fun makeBanner(action: CompanyAction) {
        makeBanner(action, false)
    }

    /**
     * With forceUpdate the view always rebuilds; otherwise it rebuilds only when the new action
     * would pass isShouldShow, so an id that is already drawn does not trigger a rebuild.
     */
    override fun makeBanner(action: CompanyAction, forceUpdate: Boolean) {
        if (forceUpdate) {
            bannerManager.addAction(action)
            addBannerAndShow()
            return
        }
        bannerManager.addAction(action)
        if (isShouldShow(action)) {
            addBannerAndShow()
        }
    }

    override fun makeBanners(companyActions: MutableList<CompanyAction>?) {
        // A null list changes nothing and skips the rebuild.
        if (companyActions == null) {
            return
        }
        bannerManager.addActions(companyActions)
        addBannerAndShow()
    }

    /**
     * The removal goes through the manager and is then reflected by a rebuild.
     */
    override fun removeBanner(companyAction: CompanyAction?) {
        bannerManager.removeAction(companyAction)
        addBannerAndShow()
    }

    override fun removeBanners(predicate: androidx.core.util.Predicate<CompanyAction>?) {
        bannerManager.removeActions(predicate)
        addBannerAndShow()
    }

    /**
     * Looks the action up in the manager, so it can return actions that are not currently drawn.
     */
    override fun getCompanyAction(companyActionId: String?): CompanyAction? {
        return bannerManager.getAction(companyActionId)
    }

    /**
     * count is the size of shownActions at the moment of the call.
     */
    interface OnAddBannerListener {
        fun onAdd(count: Int)
    }
}
