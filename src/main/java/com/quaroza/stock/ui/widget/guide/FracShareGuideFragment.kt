/*
 * Runs a full-screen, non-cancelable dialog that walks the user through a numbered sequence of
 * guide steps (1 to 6) over a highlighted target rectangle. For each step it places a pulsing
 * ripple, positions a tip bubble with an arrow and reports an impression event. The host drives
 * the sequence by calling next, withStep5, afterStep4 and complete as the user acts. Progress and
 * related flags live in the companion object, so they survive across fragment instances and are
 * cleared by reset. The first step runs from onViewCreated, and only if guideTarget was assigned
 * before the view was created.
 */
package com.quaroza.stock.ui.widget.guide

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import base.stock.tools.LanguageUtil
import base.stock.tools.gone
import base.stock.tools.invisible
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.widget.TigerPAGView

import com.quaroza.common.ui.R
import com.quaroza.kernel.data.StreamPopupMaterial
import com.quaroza.kernel.utils.ImpressionExposure
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.model.StreamPopupMaterialModel
import com.quaroza.stock.data.GuideTarget
import com.quaroza.stock.ui.widget.GuideWithTargetView

import org.libpag.PAGView

class FracShareGuideFragment : DialogFragment() {
    private lateinit var container: FrameLayout
    private lateinit var rippleImageView: ImageView
    private lateinit var guideView: GuideWithTargetView
    private var viewStubAmount: ViewStub? = null
    private var viewStubDone: ViewStub? = null
    private var animator: Animator? = null
    private var amountLayout: View? = null
    private var tipView: View? = null

    /**
     * Forwards to guideView only once the view is bound; a value set earlier is stored in the
     * field and copied to guideView in onViewCreated.
     */
    var guideTarget: GuideTarget? = null
        set(value) {
            if (::guideView.isInitialized) {
                guideView.guideTarget = value
            }
            field = value
        }

    var onDismissListener: OnDismissListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_frac_share_guide, container, false)
    }

    /**
     * Makes the window fill the screen and blocks back-press and outside-touch cancelling, so the
     * dialog closes only through doDismiss.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val created = super.onCreateDialog(savedInstanceState)
        created.run {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION)
            setCanceledOnTouchOutside(false)
            this@FracShareGuideFragment.isCancelable = false
        }
        return created
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        container = view.findViewById(R.id.container)
        guideView = view.findViewById(R.id.guide_view)
        viewStubAmount = view.findViewById(R.id.view_stub_amount)
        viewStubDone = view.findViewById(R.id.view_stub_done)
        rippleImageView = view.findViewById(R.id.image_ripple)

        guideView.guideTarget = guideTarget
        // The step comes from the arguments set by newInstance and defaults to 0. Step 0 falls
        // into the else branch and reports an impression with empty key and value.
        guideTarget?.run {
            process(arguments?.getInt(STEP) ?: 0, this)
        }
    }

    /**
     * Records step in the shared currentStep, which next and trackCloseClick read. For each step
     * it picks the tracking key and value, positions the ripple with a per-step offset and shows
     * the tip. Step 3 passes gravityUp false, so its tip sits below the target; the other steps
     * place the tip above it.
     */
    private fun process(step: Int, guideTarget: GuideTarget) {
        stopAnimation()
        currentStep = step
        var key: String
        var value: String
        when (step) {
            1 -> {
                key = "标的详情页"
                value = if (isTrade) "点trade按钮引导蒙层" else "点buy按钮引导蒙层"
                loadAnimator()
                processAddView(guideTarget, context?.getString(R.string.mobile_comm_common_fractional_guide_1usd), true)
            }

            2 -> {
                key = "标的详情页"
                value = "点long按钮引导蒙层"
                loadAnimator()
                processAddView(guideTarget, context?.getString(R.string.mobile_comm_common_fractional_guide_long), true)
            }

            3 -> {
                key = "Pro版订单页"
                value = "点Pro/Lite切换按钮引导蒙层"
                loadAnimator()
                processAddView(
                    guideTarget,
                    context?.getString(R.string.mobile_comm_common_fractional_guide_lite),
                    false, step
                )
            }

            4 -> {
                key = "Lite版订单页"
                value = "点dollars切换按钮引导蒙层"
                loadAnimator(DensityUtil.dp2px(20f))
                processAddView(guideTarget, context?.getString(R.string.mobile_comm_common_fractional_guide_amount), true)
            }

            5 -> {
                key = "Lite版订单页"
                value = "点Review按钮引导蒙层"
                loadAnimator(DensityUtil.dp2px(-20f))
                processAddView(
                    guideTarget,
                    context?.getString(R.string.mobile_comm_common_fractional_guide_review),
                    true, step)
            }

            6 -> {
                key = "Lite版订单页"
                value = "点Place按钮引导蒙层"
                // Example: with the ripple 216 px (72 dp at 3x density) and a target from top 400
                // to bottom 500, the centered topMargin is (900 - 216) / 2 = 342. The offset 100 /
                // 2 - 108 = -58 then lifts it to 284.
                loadAnimator(top = (guideTarget.rect.bottom - guideTarget.rect.top).toInt() / 2 - DensityUtil.dp2px(36f), center = true)
                processAddView(guideTarget, context?.getString(R.string.mobile_comm_common_last_step), true)
            }

            else -> {
                key = ""
                value = ""
            }
        }
        TrackUtils.onImpressionExposure(ImpressionExposure(key, value))
    }

    /**
     * Hides the ripple and cancels the shared animator. Before loadAnimator has built one, only
     * the hide takes effect.
     */
    private fun stopAnimation() {
        rippleImageView.gone()
        animator?.cancel()
    }

    /**
     * Places the ripple relative to guideTarget.rect using the offsets passed in, then starts the
     * shared pulse. The animator is built once and restarted on later steps.
     */
    private fun loadAnimator(left: Int = 0, top: Int = 0, center: Boolean = false) {
        rippleImageView.visible()

        val blackSize = DensityUtil.dp2px(72f)
        val rect = guideTarget?.rect

        rect?.run {
            val params = rippleImageView.layoutParams as? FrameLayout.LayoutParams
            // Centers the ripple vertically on the target, then adds the caller's top offset.
            params?.topMargin = ((rect.top + rect.bottom - blackSize) / 2).toInt() + top
            // When centered, the ripple lines up with the target's horizontal middle. Otherwise
            // its right edge matches the target's right edge, shifted by left. Example: right 900
            // and size 216 give leftMargin 684 before the offset.
            params?.leftMargin = if (center) {
                (rect.left + rect.right - blackSize).toInt() / 2
            } else {
                left + (rect.right - blackSize).toInt()
            }
        }

        if (animator == null) {
            // Each keyframe list has three values, so scale grows 0→1 and alpha fades 1→0 over the
            // first half of each 960 ms cycle. The ripple then stays invisible for the second
            // half.
            val animatorX = ObjectAnimator.ofFloat(rippleImageView, "scaleX", 0f, 1f, 1f)
            val animatorY = ObjectAnimator.ofFloat(rippleImageView, "scaleY", 0f, 1f, 1f)
            val animatorAlpha = ObjectAnimator.ofFloat(rippleImageView, "alpha", 1f, 0f, 0f)
            animatorX.repeatCount = ValueAnimator.INFINITE
            animatorY.repeatCount = ValueAnimator.INFINITE
            animatorAlpha.repeatCount = ValueAnimator.INFINITE
            val set = AnimatorSet()
            set.playTogether(animatorX, animatorY, animatorAlpha)
            set.setDuration(ANIM_MS)
            animator = set
        }
        animator?.start()
    }

    /**
     * Clears the current step's visuals but keeps the tip view attached, so processAddView can
     * reuse it.
     */
    fun beforeNextStep() {
        stopAnimation()
        amountLayout?.gone()
        guideView.guideTarget = null
        tipView?.gone()
    }

    /**
     * Advances from the shared currentStep, not from this fragment's arguments.
     */
    fun next(guideTarget: GuideTarget) {
        beforeNextStep()
        this.guideTarget = guideTarget
        process(currentStep + 1, guideTarget)
    }

    /**
     * Overlays a full-screen PAG animation that plays once. When it ends, the overlay is removed
     * after DELAY_MS and callback runs.
     */
    fun afterStep4(callback: () -> Unit) {
        stopAnimation()
        beforeNextStep()

        val root = layoutInflater.inflate(R.layout.view_nice_try, null)
        val pagView: TigerPAGView = root.findViewById(R.id.pag_view)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        container.addView(root, params)

        pagView.path = loadNiceTryAnimPath()
        pagView.setRepeatCount(1)
        // Playback is posted, so it starts after the overlay has been laid out. The listener
        // registered below is therefore in place before play runs.
        container.post { pagView.play() }
        pagView.addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(p0: PAGView?) {
            }

            override fun onAnimationEnd(p0: PAGView?) {
                container.postDelayed({
                    container.removeView(root)
                    callback.invoke()
                }, DELAY_MS)
            }

            override fun onAnimationCancel(p0: PAGView?) {
            }

            override fun onAnimationRepeat(p0: PAGView?) {
            }

            override fun onAnimationUpdate(p0: PAGView?) {
            }

        })
    }

    /**
     * Chooses the animation asset by the app language, checking Simplified Chinese, then
     * Traditional Chinese, then falling back to a default.
     */
    private fun loadNiceTryAnimPath(): String {
        if (LanguageUtil.isAppInSimplifiedChinese()) {
            return "assets://c.pag"
        }

        if (LanguageUtil.isAppInTraditionalChinese()) {
            return "assets://f.pag"
        }

        return "assets://e.pag"
    }

    /**
     * Shows the amount overlay at the given top margin. Making a ViewStub visible inflates its
     * layout. The lookups use the fragment's root view (view here is the fragment's), which finds
     * the inflated children once the stub is replaced.
     */
    fun withStep5(left: Int, top: Int) {
        viewStubAmount?.run {
            visible()
            amountLayout = view?.findViewById(R.id.layout_amount)
            val rect = view?.findViewById<View>(R.id.rect_amount)
            val params = amountLayout?.layoutParams as? FrameLayout.LayoutParams
            params?.topMargin = top
            rect?.layoutParams?.apply {
                // Stretches the outline from left to 5 dp short of the screen edge. Example: on a
                // 1080 px screen with left 200 and 5 dp = 15 px, the width is 865.
                width = AndroidUtil.getScreenWidth() - left - DensityUtil.dp2px(5f)
            }
            amountLayout?.requestLayout()
            // Showing the layout in a post lets the requested layout with the new margins run
            // first.
            amountLayout?.post {
                amountLayout?.visible()
            }
        }
    }

    /**
     * Inflates the tip once and reuses it. The ViewHolder stores itself in the tip's tag, which is
     * how later calls retrieve it. The close handler is set again on every call, so it always
     * reports the step current at click time.
     */
    private fun processAddView(guideTarget: GuideTarget, text: CharSequence?, gravityUp: Boolean, step: Int = 0) {
        val holder: ViewHolder
        if (tipView == null) {
            tipView = layoutInflater.inflate(R.layout.view_frac_share_guide_step, null)
            container.addView(tipView,
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            holder = ViewHolder(tipView!!)
        } else {
            holder = tipView!!.tag as ViewHolder
        }
        holder.bindData(guideTarget, text, gravityUp, step)
        holder.imgClose.setOnClickListener {
            trackCloseClick()
            // The close button dismisses with isClickClose true, which resets the shared guide
            // state.
            doDismiss(true)
        }
    }

    /**
     * Reports which step the user closed from. A currentStep outside 1..6 reports empty strings.
     */
    private fun trackCloseClick() {
        var key = ""
        var value = ""
        when (currentStep) {
            1 -> {
                key = "标的详情页"
                value = if (isTrade) "点trade按钮引导蒙层_点击退出" else "点buy按钮引导蒙层_点击退出"
            }
            2 -> {
                key = "标的详情页"
                value = "点long按钮引导蒙层_点击退出"
            }
            3 -> {
                key = "Pro版订单页"
                value = "点Pro/Lite切换按钮引导蒙层_点击退出"
            }
            4 -> {
                key = "Lite版订单页"
                value = "点dollars切换按钮引导蒙层_点击退出"
            }
            5 -> {
                key = "Lite版订单页"
                value = "点Review按钮引导蒙层_点击退出"
            }
            6 -> {
                key = "Lite版订单页"
                value = "点Place按钮引导蒙层_点击退出"
            }
        }
        TrackUtils.onActionClick(key, value)
    }

    /**
     * Returns early if the dialog is known to be hidden, or if onViewCreated has not yet assigned
     * the done stub. On failure it dismisses without resetting the shared state. On success it
     * shows the done layout, plays the completion animation once and hides it at the end. The
     * dialog closes only when OK is tapped.
     */
    fun complete(success: Boolean) {
        if (dialog?.isShowing == false) {
            return
        }

        if (viewStubDone == null) {
            return
        }

        stopAnimation()
        if (!success) {
            doDismiss()
            return
        }

        TrackUtils.onImpressionExposure(ImpressionExposure("Lite版订单页", "下单任务完成提示框"))

        viewStubDone?.visible()
        val pagView = view?.findViewById<TigerPAGView>(R.id.pag_view_complete)
        val txtOk = view?.findViewById<TextView>(R.id.txt_ok)
        pagView?.path = "assets://pag_complete.pag"
        pagView?.setRepeatCount(1)
        pagView?.addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(p0: PAGView?) {
            }

            override fun onAnimationEnd(p0: PAGView?) {
                pagView?.gone()
            }

            override fun onAnimationCancel(p0: PAGView?) {
            }

            override fun onAnimationRepeat(p0: PAGView?) {
            }

            override fun onAnimationUpdate(p0: PAGView?) {
            }

        })
        txtOk?.setOnClickListener {
            TrackUtils.onActionClick("Lite版订单页", "下单任务完成提示框_关闭")
            doDismiss(true)
        }
        pagView?.post {
            pagView?.play()
        }
    }

    /**
     * Notifies the listener before dismissing, so the listener runs while the fragment is still
     * attached. A reset happens only for user-initiated closes.
     */
    private fun doDismiss(isClickClose: Boolean = false) {
        animator?.cancel()
        if (isClickClose) {
            reset()
        }
        onDismissListener?.onDismiss(isClickClose = isClickClose)
        dismiss()
    }

    override fun getTheme(): Int {
        return R.style.no_anim_bottom_sheet_dialog
    }

    /**
     * Binds the tip bubble. It keeps the bubble hidden until its measured size is known, then
     * positions the bubble and its arrow against the target.
     */
    class ViewHolder(val root: View) {
        val imgClose: ImageView = root.findViewById(R.id.img_close)
        val imgUp: ImageView = root.findViewById(R.id.img_up)
        private val imgDown: ImageView = root.findViewById(R.id.img_down)
        val textView: TextView = root.findViewById(R.id.text)

        init {
            root.tag = this
        }

        fun bindData(guideTarget: GuideTarget, text: CharSequence?, gravityUp: Boolean, step: Int) {
            // Hidden during repositioning so the bubble is not drawn at its old margins; shown
            // again in the post below.
            root.invisible()

            textView.text = text
            imgUp.visibleOrGone(gravityUp)
            imgDown.visibleOrGone(!gravityUp)

            // 计算上三角和下三角imageView的left位置 文本的top left位置
            root.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    val w: Int = root.width
                    val h: Int = root.height
                    // Skips drawing until the bubble has a measured size, because the margins
                    // depend on its width and height.
                    if (w <= 0 || h <= 0) {
                        return true
                    }

                    if (gravityUp) {
                        val params = root.layoutParams as? FrameLayout.LayoutParams
                        // Puts the bubble's bottom at the target's top, converting into the
                        // parent's coordinates. Example: target top 800, parent top 60 and height
                        // 200 give 540.
                        params?.topMargin = (guideTarget.rect.top - ((root.parent as? View)?.top ?: 0) - h).toInt()
                        // Step 5 centers the bubble on screen. Example: screen 1080 and width 600
                        // give 240. The other steps start it at the left edge.
                        params?.leftMargin = if (step == 5) {
                            (AndroidUtil.getScreenWidth() - w) / 2
                        } else {
                            0
                        }

                        val imgUpParams = imgUp.layoutParams as? LinearLayout.LayoutParams
                        // Centers the arrow under the target. Example: left 300, target width 200
                        // and arrow 40 give 380. For step 5 the bubble's 240 offset is subtracted,
                        // giving 140 within the bubble.
                        imgUpParams?.leftMargin = (guideTarget.rect.left + (guideTarget.rect.width() - imgUp.width) / 2).toInt().run {
                            if (step == 5) {
                                this - (AndroidUtil.getScreenWidth() - w) / 2
                            } else {
                                this
                            }
                        }
                    } else {
                        val imgDownParams = imgDown.layoutParams as? LinearLayout.LayoutParams
                        imgDownParams?.leftMargin = (guideTarget.rect.left + (guideTarget.rect.width() - imgDown.width) / 2).toInt().run {
                            if (step == 3) { // Pro/Lite 切换步骤
                                // Subtracts the same 35 dp the bubble is shifted right below, so
                                // the arrow stays centered on the target.
                                this - DensityUtil.dp2px(35f)
                            } else {
                                this
                            }
                        }

                        val textViewParams = root.layoutParams as? FrameLayout.LayoutParams
                        // Places the bubble just under the target, using rect.bottom directly
                        // without a parent offset.
                        textViewParams?.topMargin = guideTarget.rect.bottom.toInt()
                        textViewParams?.leftMargin = if (step == 3) { // Pro/Lite 切换步骤
                            DensityUtil.dp2px(35f)
                        } else {
                            0
                        }
                    }
                    root.requestLayout()
                    // Removing the listener makes the positioning one-shot per bind. Returning
                    // true lets this frame draw.
                    root.viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }
            })
            root.post {
                root.visible()
            }
        }
    }

    /**
     * Process-wide guide state shared by every instance. It persists across dialogs until reset is
     * called.
     */
    companion object {
        const val STEP = "step"
        const val ANIM_MS = 960L
        const val DELAY_MS = 320L

        var currentStep = 0
        var isFinishGuide = 1
        var material: StreamPopupMaterial? = null
        var isTrade = false
        var displayed = false

        /**
         * Restores the flags to their defaults. If a material is stored, it is deleted from the
         * model by its materialId and localGroupKey before being cleared.
         */
        fun reset() {
            currentStep = 0
            isFinishGuide = 1
            isTrade = false
            displayed = false
            if (material != null) {
                StreamPopupMaterialModel.deleteMaterial(material!!.materialInfo.materialId, material!!.localGroupKey)
            }
            material = null
        }

        /**
         * Only the step goes into the arguments. Callers must also set guideTarget before the view
         * is created, or no step runs.
         */
        fun newInstance(step: Int): FracShareGuideFragment {
            val args = Bundle()
            args.putInt(STEP, step)
            val fragment = FracShareGuideFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
