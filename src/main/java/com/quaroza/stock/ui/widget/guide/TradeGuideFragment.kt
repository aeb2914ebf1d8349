/*
 * Shows a bottom-sheet guide in two steps, chosen by the booleans and symbol passed to
 * newInstance. Step one slides in the container, shows texts from the externally assigned
 * material, and parses its personalized config off the main thread into homePageGuide, which
 * reveals the PAG animation and the collapsible rules. In trade mode the submit button swaps in
 * step two, inflated from a ViewStub, which lists guide symbols with a staggered entrance
 * animation; otherwise the button dismisses. Each mode sends its own tracking labels and deletes
 * the material at a different time.
 */
package com.quaroza.stock.ui.widget.guide

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope

import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.component.ApplicationUtils
import base.stock.tools.media.ImageLoaderUtil
import base.stock.widget.TigerPAGView

import com.quaroza.common.ui.R
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.StreamPopupMaterial
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.model.StreamPopupMaterialModel
import com.quaroza.stock.data.GuideSymbol
import com.quaroza.stock.data.HomePageGuideUtils
import com.quaroza.stock.data.HomePageTaskGuide
import com.quaroza.stock.interfaces.SimpleAnimatorListener
import com.quaroza.stock.navigation.IQuoteNavigations

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Callers must set material and hideAnimation before the view is created, because onViewCreated
 * reads both once.
 */
class TradeGuideFragment : BaseTradeGuideFragment() {

    /**
     * Invoked after either branch of the submit click, so it runs after processStep2 or after
     * dismiss.
     */
    var onTradeClickListener: OnTradeClickListener? = null
    /**
     * When true, step one skips the slide-in and makes the container visible at once.
     */
    var hideAnimation = false

    /**
     * Read only in findViewsById; when null, step one keeps its layout texts and no config is
     * parsed, so homePageGuide stays null.
     */
    var material: StreamPopupMaterial? = null//外部获取
    /**
     * Assigned on an IO coroutine; if step two opens while this is still null, step two keeps its
     * layout texts and adds no symbol rows.
     */
    var homePageGuide: HomePageTaskGuide? = null

    /**
     * Holds symbol_name only when the symbol argument was present, and is attached to the
     * non-trade tracking events.
     */
    private val params = HashMap<String, String>()

    private var isTradeGuide = false
    private var isHome = false

    lateinit var container: View
    private lateinit var layoutStep1: View
    lateinit var pagView: TigerPAGView
    private lateinit var bottomStep1Layout: View
    private lateinit var txtTitle1: TextView
    private lateinit var txtSubtitle1: TextView
    private lateinit var btnSubmit: TextView

    /**
     * Step two is inflated lazily, so the four nullable fields below stay null until processStep2
     * looks them up.
     */
    private lateinit var viewStubStep2: ViewStub
    private var txtTitle2: TextView? = null
    private var txtSubTitle2: TextView? = null
    private var txtDesc2: TextView? = null
    private var layoutContainer2: LinearLayout? = null

    private lateinit var imgClose: ImageView
    lateinit var layoutToggle: View
    lateinit var scrollView: NestedScrollView
    lateinit var txtRule: TextView
    lateinit var txtRuleTitle: TextView
    private lateinit var imgArrow: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trade_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments fall back to false, which selects the non-trade mode.
        isTradeGuide = arguments?.getBoolean(INTENT_TRADE) ?: false
        isHome = arguments?.getBoolean(INTENT_HOME) ?: false
        arguments?.getString(INTENT_SYMBOL)?.let {
            params["symbol_name"] = it
        }

        // Trade mode deletes the material as soon as it is shown; the other mode defers deletion
        // to onDetach.
        if (isTradeGuide) {
            TrackUtils.onPageView("碎股任务入口浮窗", if (isHome) "首页" else "行情页")
            deleteMaterial()
        } else {
            TrackUtils.onPageView("碎股任务入口浮窗2", "标的详情页", params)
        }

        // Must run before processStep1, which uses the lateinit views assigned here.
        findViewsById(view)
        processStep1()
    }


    private fun findViewsById(view: View) {
        container = view.findViewById(R.id.container)
        layoutStep1 = view.findViewById(R.id.layout_guide_step1)
        pagView = view.findViewById(R.id.pag_view)
        bottomStep1Layout = view.findViewById(R.id.layout_bottom_step1)
        txtTitle1 = view.findViewById(R.id.txt_title1)
        txtSubtitle1 = view.findViewById(R.id.txt_sub_title1)
        btnSubmit = view.findViewById(R.id.btn_submit)
        btnSubmit.setOnClickListener {
            if (isTradeGuide) {
                // The same button is tracked with different labels depending on whether step one
                // is still visible.
                val isStep1 = layoutStep1.visibility == View.VISIBLE
                TrackUtils.onActionClick(if (isStep1) "碎股任务入口浮窗" else "进入个股页浮窗",
                    if (isStep1) "碎股任务入口浮窗_任务按钮点击" else "进入个股页浮窗_退出")
                processStep2()
            } else {
                TrackUtils.onActionClick("标的详情页", "碎股任务入口浮窗2_任务按钮点击",params)
                dismiss()
            }
            onTradeClickListener?.onTradeClick()
        }


        imgClose = view.findViewById(R.id.img_close)
        layoutToggle = view.findViewById(R.id.layout_toggle)
        scrollView = view.findViewById(R.id.scroll_view_trade_guide)
        txtRule = view.findViewById(R.id.txt_rule)
        txtRuleTitle = view.findViewById(R.id.txt_rule_title)

        imgClose.setOnClickListener { dismiss() }

        imgArrow = view.findViewById(R.id.img_arrow)
        layoutToggle.setOnClickListener {
            // Read before toggling, so the tracked label describes the state the click is leaving.
            val isExpand = scrollView.isExpand

            if (isTradeGuide) {
                TrackUtils.onActionClick("碎股任务入口浮窗", if (isExpand) "碎股任务入口浮窗_活动细则收起" else "碎股任务入口浮窗_活动细则展开")
            } else {
                TrackUtils.onActionClick("标的详情页", if (isExpand) "碎股任务入口浮窗2_活动细则收起" else "碎股任务入口浮窗2_活动细则展开",params)
            }

            scrollView.clickRuleToggle(imgArrow, true)
        }
        viewStubStep2 = view.findViewById(R.id.view_stub_step2)

        // Inside apply the receiver is materialInfo, so titleTextHint, text, buttonTextHint and
        // personalizedConfig are its members.
        material?.materialInfo?.apply {
            txtTitle1.text = getHighlightText(titleTextHint)
            txtSubtitle1.text = text
            btnSubmit.text = buttonTextHint
            personalizedConfig?.let {
                // Parsing runs on IO and view changes switch back to Main; the coroutine is bound
                // to the fragment's lifecycleScope.
                lifecycleScope.launch(Dispatchers.IO) {
                    homePageGuide = HomePageGuideUtils.parseJson(it)
                    withContext(Dispatchers.Main) {
                        visible(pagView)
                        pagView.path =
                            "assets://" + ResourceUtil.getTypedValue(context,R.attr.tradeGuidePagPath).string
                        pagView.repeatCount = 1

                        // Rules are shown only when both description and title are non-empty; a
                        // null homePageGuide makes both checks true and hides them.
                        if (TextUtils.isEmpty(homePageGuide?.campaignDes) or TextUtils.isEmpty(homePageGuide?.campaignDesTitle)) {
                            gone(layoutToggle)
                            gone(scrollView)
                        } else {
                            visible(layoutToggle)
                            visible(scrollView)

                            // The campaign description is rendered as HTML, while the title is set
                            // as plain text.
                            txtRule.text = Html.fromHtml(homePageGuide?.campaignDes)
                            txtRuleTitle.text = homePageGuide?.campaignDesTitle
                        }

                    }
                }
            }
        }

    }

    /**
     * Sends the mode's exit event each time the fragment detaches.
     */
    override fun onDetach() {

        if (isTradeGuide) {
            TrackUtils.onActionClick("碎股任务入口浮窗", "碎股任务入口浮窗_退出")
        } else {
            TrackUtils.onActionClick("标的详情页", "碎股任务入口浮窗2_退出",params)
            deleteMaterial()
        }


        super.onDetach()
    }

    /**
     * Does nothing when no material was assigned.
     */
    private fun deleteMaterial() {
        material?.let {
            StreamPopupMaterialModel.deleteMaterial(it.materialInfo.materialId, it.localGroupKey)
        }
    }

    override fun getTheme(): Int {
        return R.style.guide_bottom_sheet_dialog
    }


    /**
     * pagView becomes visible only after the config parse, so if it is still hidden here this
     * method never starts its playback.
     */
    private fun processStep1() {
        if (hideAnimation) {
            visible(container)
            if (View.VISIBLE == pagView.visibility) {
                container.postDelayed({
                    pagView.play()
                }, PAG_ANIM_DELAY)
            }
            return
        }

        // Each animation starts at the view's current height and slides to zero, so both views
        // rise from one own-height below their place.
        ApplicationUtils.postOnAppResumed {
            val containerAnim = ObjectAnimator.ofFloat(container, "translationY", container.height.toFloat(), 0f).apply {
                duration = TOGGLE_ANIM_DURATION
            }
            val bottomAnim =
                ObjectAnimator.ofFloat(bottomStep1Layout, "translationY", bottomStep1Layout.height.toFloat(), 0f).apply {
                    duration = BUTTON_ANIM_DURATION
                }
            // Both run together, taking 320 ms for the container and 440 ms for the bottom layout;
            // the PAG plays 240 ms after the set ends.
            AnimatorSet().apply {
                addListener(
                    object : SimpleAnimatorListener() {
                        override fun onAnimationStart(animation: Animator) {
                            visible(container)
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            if (View.VISIBLE == pagView.visibility) {
                                container.postDelayed({
                                    pagView.play()
                                }, PAG_ANIM_DELAY)
                            }
                        }
                    })
                playTogether(
                    containerAnim, bottomAnim
                )
                start()
            }
        }
    }

    private fun processStep2() {
        gone(layoutStep1)
        visible(viewStubStep2)
        // Each lookup happens only while its field is null, so later calls reuse it; view?. yields
        // null once the fragment's view is gone.
        txtTitle2 ?: let { txtTitle2 = view?.findViewById(R.id.txt_title_step2) }
        txtSubTitle2 ?: let { txtSubTitle2 = view?.findViewById(R.id.txt_sub_title_step2) }
        txtDesc2 ?: let { txtDesc2 = view?.findViewById(R.id.txt_desc_step2) }
        layoutContainer2 ?: let { layoutContainer2 = view?.findViewById(R.id.layout_container_step2) }

        homePageGuide?.let {
            // A null rewardDes is passed to the highlighter as an empty string.
            txtTitle2?.text = getHighlightText(it.rewardDes ?: "")
            txtSubTitle2?.text = it.taskRules
            txtDesc2?.text = it.complianceText

            val list = it.symbols
            val container = layoutContainer2

            // Rows are added only when both the symbol list and its container exist.
            if (list != null && container != null) {
                for (symbol in list) {
                    addViewForContainer(container, symbol)
                }
            }

        }
        processStep2WithAnim()
    }

    private fun processStep2WithAnim() {
        // With three rows, the duration is 240 + (3 + 1) × 40 = 400 ms, which covers the last row
        // ending at 80 + 240 = 320 ms.
        val size = layoutContainer2?.childCount ?: 0
        // The animated int value is unused; the update listener drives every view from
        // currentPlayTime.
        ValueAnimator.ofInt(STEP2_DURATION + (size + 1) * ITEM_DELAY).apply {
            duration = STEP2_DURATION + (size + 1) * ITEM_DELAY.toLong()
            val marginY = ResourceUtil.getDimenPixelSize(R.dimen.dp_80)
            // Pixels moved per millisecond, so each moving view covers marginY in exactly
            // STEP2_DURATION.
            val factor = marginY / STEP2_DURATION.toFloat()
            addUpdateListener {
                val playTime = currentPlayTime
                // Titles rise from marginY to 0 during the first 240 ms only and are not updated
                // afterwards.
                if (playTime <= STEP2_DURATION) {
                    val translationY = (marginY - playTime * factor).coerceAtLeast(0F)
                    txtTitle2?.translationY = translationY
                    txtSubTitle2?.translationY = translationY
                }
                // Each item fades in and slides up, staggered by ITEM_DELAY
                layoutContainer2?.children?.forEachIndexed { index, view ->
                    val start = ITEM_DELAY * index
                    // Row i starts 40 × i ms in and finishes 240 ms later, e.g. row 2 runs from 80
                    // to 320 ms.
                    val end = start + STEP2_DURATION
                    // Alpha rises linearly over the row's window; row 2 at 200 ms gives (200 − 80)
                    // / 240 = 0.5.
                    view.alpha = when {
                        playTime <= start -> {
                            0F
                        }
                        playTime >= end -> {
                            1F
                        }
                        else -> {
                            (playTime - start) / STEP2_DURATION.toFloat()
                        }
                    }
                    // Offset is (end − playTime) × factor, which equals marginY at the row's start
                    // and 0 at its end; before its start the row sits lower but has zero alpha.
                    view.translationY = if (playTime <= end) {
                        end * factor - playTime * factor
                    } else {
                        0F
                    }
                }
            }

            addListener(
                object : SimpleAnimatorListener() {
                    // The compliance text appears only after the whole entrance finishes.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)

                        txtDesc2?.run {
                            visible(this)
                        }
                    }
                })

            start()
        }
    }

    private fun addViewForContainer(container: LinearLayout, symbol: GuideSymbol) {
        // Inflated without a parent; its size comes from the params passed to addView, full width
        // and a fixed dp_75 height.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_trade_guide, null)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ResourceUtil.getDimenPixelSize(R.dimen.dp_75)
        )

        val imgPic = itemView.findViewById<ImageView>(R.id.img_pic)
        val txtSymbol = itemView.findViewById<TextView>(R.id.txt_symbol)
        val txtName = itemView.findViewById<TextView>(R.id.txt_name)

        txtSymbol.text = symbol.symbol
        txtName.text = symbol.name
        ImageLoaderUtil.displayRoundImage(symbol.pic, imgPic)

        // Dismisses, sets FracShareGuideFragment.displayed, opens the detail page for this symbol
        // and name, then tracks the click with the symbol.
        itemView.setOnClickListener {
            dismiss()
            FracShareGuideFragment.displayed = true
            IQuoteNavigations.startStockDetail(it.context, IBContract(symbol.symbol, symbol.name))

            TrackUtils.onActionClick("进入个股页浮窗", "进入个股页浮窗_股票点击", hashMapOf("symbol_name" to symbol.symbol))
        }

        container.addView(itemView, layoutParams)
    }


    companion object {
        const val PAG_ANIM_DELAY = 240L
        const val TOGGLE_ANIM_DURATION = 320L
        const val BUTTON_ANIM_DURATION = 440L
        const val INTENT_TRADE = "intent_trade"
        const val INTENT_HOME = "intent_home"
        const val INTENT_SYMBOL = "intent_symbol"
        /**
         * These two are Int and are combined into the animator's value and its Long duration.
         */
        const val STEP2_DURATION = 240
        const val ITEM_DELAY = 40


        /**
         * The arguments set here are read back in onViewCreated; a null symbol is stored but
         * leaves params empty.
         */
        fun newInstance(
            isTradeGuide: Boolean = false,
            isHome: Boolean = false,
            symbol: String? = null
        ): TradeGuideFragment {
            val fragment = TradeGuideFragment()
            val bundle = Bundle()
            bundle.putBoolean(INTENT_TRADE, isTradeGuide)
            bundle.putBoolean(INTENT_HOME, isHome)
            bundle.putString(INTENT_SYMBOL, symbol)
            fragment.arguments = bundle

            return fragment
        }
    }
}

/** The rules are expanded while the scroll view's content is shown. */
private val NestedScrollView.isExpand: Boolean
    get() = getChildAt(0)?.visibility == View.VISIBLE

/** Shows or hides the rules and turns the arrow to match (up when expanded). */
private fun NestedScrollView.clickRuleToggle(arrow: ImageView, animate: Boolean) {
    // Returns without change when the scroll view has no child; its first child holds the rules.
    val content = getChildAt(0) ?: return
    val expand = !isExpand
    content.visibility = if (expand) View.VISIBLE else View.GONE
    val rotation = if (expand) 180f else 0f
    // The arrow points up at 180° when expanded and back to 0° when collapsed, rotating smoothly
    // only when animate is true.
    if (animate) arrow.animate().rotation(rotation).start() else arrow.rotation = rotation
}
