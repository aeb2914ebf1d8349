/*
 * A custom action bar view: the constructor inflates a fixed layout, hides most optional parts,
 * applies the FakeActionBar style attributes and routes clicks from buttons and action texts to
 * this view's own onClick. Public setters then show, hide and fill the left/right icons, action
 * texts, title, subtitle switcher, progress container, PAG animation area and pager tab. Clicks
 * reach an OnActionListener through onClick unless a setOnClick* method installs a direct listener
 * on that child. Title fitting is deferred until the view has a measured width, and makePureBitmap
 * builds a masked snapshot of the bar.
 */
package base.stock.widget

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.viewpager.widget.ViewPager

import base.stock.R
import base.stock.tools.ColorUtil
import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.invisible
import base.stock.tools.isGone
import base.stock.tools.visible
import base.stock.tools.data.ImageUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import kotlin.math.abs

import org.libpag.PAGView

/**
 * The superclass receives the context returned by FontScaleUtil.createContextWithMaxScale, so
 * this.context is that wrapped context while the init block can still reach the raw constructor
 * parameter, which shadows the property there.
 */
class FakeActionBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(
    FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal), attrs, defStyleAttr), View.OnClickListener, ToggleChildView {
    val layout: View
    val titleLayout: LinearLayout
    val layoutProgressBar: View
    private val progressBar: ProgressBar
    private val actionBarDivider: View
    val iconLeft: SingleColorButton
    val iconRight: SingleColorButton
    val iconLeft2: SingleColorButton
    val iconRightList: FakeActionBarRightIcons
    val iconRight2: SingleColorButton
    val iconRight3: SingleColorButton
    val pagViewRight2: TigerPAGView
    val pagViewRight: TigerPAGView
    val layoutPagView: View
    val titleView: AppCompatTextView
    val titleDrawableStart: ImageView
    val titleDrawableEnd: ImageView
    val titleTextEnd: TextView
    private val textSubtitle: TextSwitcher
    val iconSubtitle: ImageView
    private val textActionLeft: TextView
    private val textActionLeftTag: TextView
    val textActionRight: TextView
    private val textActionRight2: TextView
    val pagerTab: PagerSlidingTabStrip
    /**
     * Holds at most one pending title request; each deferred setTitle call overwrites it, so only
     * the latest request runs at the next onMeasure.
     */
    private var lazySetTitle: (() -> Unit)? = null
    /**
     * The wrapper listener currently attached to pagViewRight, kept so the next
     * playRightPagAnimation can remove it instead of stacking listeners.
     */
    private var pagRightListener: PAGView.PAGViewListener? = null
    private var pagRight2Listener: PAGView.PAGViewListener? = null

    val actionTextLeft: TextView
        get() = textActionLeft

    val actionTextLeftTag: TextView
        get() = textActionLeftTag

    val actionTextRight: TextView
        get() = textActionRight

    val actionTextRight2: TextView
        get() = textActionRight2

    val textTitle: AppCompatTextView?
        get() = titleView

    val textSubTitle: TextSwitcher
        get() = textSubtitle

    /**
     * Reserved width on each side of the centered title, using measured widths, so it is
     * meaningful only after a measure pass. Left is max(iconLeft + iconLeft2, textActionLeft);
     * right is max(iconRight + X, textActionRight), where X is iconRight2's width if visible,
     * otherwise the PAG area plus the icon list. Example: iconRight 96, iconRight2 visible at 96,
     * textActionRight 120 gives right 192; left at 96 gives 192.
     */
    private val titleLeftRightMargin: Int
        get() {
            val maxWidthLeft = Math.max((if (ViewUtil.isVisible(iconLeft)) iconLeft.measuredWidth else 0) +
                    (if (ViewUtil.isVisible(iconLeft2)) iconLeft2.measuredWidth else 0), if (ViewUtil.isVisible(textActionLeft)) textActionLeft.measuredWidth else 0)
            val maxWidthRight = Math.max((if (ViewUtil.isVisible(iconRight)) iconRight.measuredWidth else 0) +
                    (if (ViewUtil.isVisible(iconRight2)) iconRight2.measuredWidth else (if (ViewUtil.isVisible(layoutPagView)) layoutPagView.measuredWidth else 0) +
                    (if (iconRightList.childCount > 0) iconRightList.measuredWidth else 0)), if (ViewUtil.isVisible(textActionRight)) textActionRight.measuredWidth else 0)
            return Math.max(maxWidthLeft, maxWidthRight)
        }

    /**
     * Reads the tag written by the fitting setTitle; an absent tag counts as false, so this is
     * true only after that method chose fullText.
     */
    val isShowFullTitle: Boolean
        get() = titleView.getTag(R.id.tag_full_text) != null && (titleView.getTag(
            R.id.tag_full_text) as Boolean)

    /**
     * Applies a style resource instead of an XML attribute set, through the same parser the
     * constructor uses; here context is the view's wrapped context.
     */
    fun updateByStyleResId(styleResId: Int) {
        val typedArray = context.theme.obtainStyledAttributes(styleResId, R.styleable.FakeActionBar)
        updateStyle(typedArray)
        typedArray.recycle()
    }

    /**
     * Walks only the attributes present in the TypedArray, in its index order. Any exception,
     * whether reading the count or one attribute, returns at once and leaves the remaining
     * attributes unapplied, with earlier ones kept.
     */
    private fun updateStyle(ta: TypedArray) {
        var n = 0
        try {
            n = ta.indexCount
        } catch (e: Exception) {
            return
        }
        var i = 0
        while (i < n) {
            try {
                val attr = ta.getIndex(i)
                when (attr) {
                    R.styleable.FakeActionBar_abTitle -> {
                        titleView.text = ta.getString(attr)
                    }
                    R.styleable.FakeActionBar_abLeftTitle -> {
                        setLeftTitle(ta.getString(attr))
                    }
                    R.styleable.FakeActionBar_abSubtitle -> {
                        textSubtitle.visible()
                        textSubtitle.setText(ta.getString(attr))
                    }
                    R.styleable.FakeActionBar_abIconLeft -> {
                        iconLeft.visible()
                        iconLeft.setImageDrawable(ta.getDrawable(attr))
                    }
                    R.styleable.FakeActionBar_abIconRight -> {
                        iconRight.visible()
                        iconRight.setImageDrawable(ta.getDrawable(attr))
                    }
                    R.styleable.FakeActionBar_abIconLeft2 -> {
                        val id = ta.getResourceId(attr, 0)
                        setIcon2Left(id)
                    }
                    R.styleable.FakeActionBar_abIconRight2 -> {
                        val id = ta.getResourceId(attr, 0)
                        setIcon2Right(id)
                    }
                    R.styleable.FakeActionBar_abTextLeft -> {
                        textActionLeft.visible()
                        textActionLeft.text = ta.getString(attr)
                    }
                    R.styleable.FakeActionBar_abTextRight -> {
                        textActionRight.visible()
                        textActionRight.text = ta.getString(attr)
                    }
                    // Any non-zero value moves the progress container in by ab_title_layout_margin
                    // on the right; zero leaves it as laid out.
                    R.styleable.FakeActionBar_refreshIconPosition -> {
                        val `val` = ta.getInteger(attr, 0)
                        if (`val` != 0) {
                            ViewUtil.setMarginRight(layoutProgressBar, R.dimen.ab_title_layout_margin)
                        }
                    }
                    // The same colour is read twice so that both the bar body and the progress
                    // container get it.
                    R.styleable.FakeActionBar_abBackgroundColor -> {
                        layout.setBackgroundColor(ta.getColor(attr, 0))
                        layoutProgressBar.setBackgroundColor(ta.getColor(attr, 0))
                    }
                    R.styleable.FakeActionBar_abActionTextColor -> {
                        textActionRight.setTextColor(
                            ta.getColorStateList(attr))
                        textActionLeft.setTextColor(
                            ta.getColorStateList(attr))
                    }
                    R.styleable.FakeActionBar_abTitleTextColor -> titleView.setTextColor(ta.getColorStateList(attr))
                    // One tint colour goes to all five single-colour buttons; the right icon list
                    // is not tinted here.
                    R.styleable.FakeActionBar_abIconTint -> {
                        iconRight.tint = ta.getColor(attr, 0)
                        iconRight2.tint = ta.getColor(attr, 0)
                        iconRight3.tint = ta.getColor(attr, 0)
                        iconLeft.tint = ta.getColor(attr, 0)
                        iconLeft2.tint = ta.getColor(attr, 0)
                    }
                    else -> {
                    }
                }
            } catch (e: Exception) {
                return
            }

            i++
        }
    }

    /**
     * Derives the light or dark foreground choice from the background itself through
     * ColorUtil.isPreferWhite.
     */
    fun setBarBackgroundColor(bgColor: Int) {
        setBarBackgroundColor(bgColor, ColorUtil.isPreferWhite(bgColor))
    }

    /**
     * Sets the bar and tab background, resets every button and the progress container to
     * bg_transparent, then picks color_b1_white or color_b1_blue for the title, left text and
     * icons. textActionRight keeps its colour. shouldSetIconRightTint=false leaves only
     * iconRight's tint untouched, so a tinted custom icon survives a theme change.
     */
    fun setBarBackgroundColor(@ColorInt bgColor: Int,
                              isPreferWhite: Boolean,
                              shouldSetIconRightTint: Boolean = true) {
        layout.setBackgroundColor(bgColor)
        pagerTab.setBackgroundColor(bgColor)
        iconLeft.setBackgroundResource(R.drawable.bg_transparent)
        iconLeft2.setBackgroundResource(R.drawable.bg_transparent)
        iconRight.setBackgroundResource(R.drawable.bg_transparent)
        iconRight2.setBackgroundResource(R.drawable.bg_transparent)
        iconRight3.setBackgroundResource(R.drawable.bg_transparent)
        layoutProgressBar.setBackgroundResource(R.drawable.bg_transparent)

        val textColor = ResourceUtil.getColor(
            if (isPreferWhite) R.color.color_b1_white else R.color.color_b1_blue)
        titleView.setTextColor(textColor)
        textActionLeft.setTextColor(textColor)
        iconLeft.tint = textColor
        iconLeft2.tint = textColor
        if (shouldSetIconRightTint) {
            iconRight.tint = textColor
        }
        iconRight2.tint = textColor
        iconRight3.tint = textColor
        iconRightList.setTint(textColor)
    }

    /**
     * Unlike setBarBackgroundColor, this changes only the button backgrounds and leaves colours
     * and tints alone.
     */
    fun setIconBackgroundResource(@DrawableRes backgroundResId: Int) {
        iconLeft.setBackgroundResource(backgroundResId)
        iconLeft2.setBackgroundResource(backgroundResId)
        iconRight.setBackgroundResource(backgroundResId)
        iconRight2.setBackgroundResource(backgroundResId)
        iconRight3.setBackgroundResource(backgroundResId)
        layoutProgressBar.setBackgroundResource(backgroundResId)
    }

    fun setTitleColor(@ColorInt color: Int) {
        titleView.setTextColor(color)
    }

    fun disableDivider() {
        actionBarDivider.gone()
    }

    fun enableDivider() {
        actionBarDivider.visible()
    }

    /**
     * A resource id of 0 hides the end image; any other id is loaded and shown.
     * setTitleDrawableLeft does the same for the start image.
     */
    fun setTitleDrawableRight(iconId: Int) {
        if (iconId == 0) {
            titleDrawableEnd.gone()
        } else {
            titleDrawableEnd.setImageResource(iconId)
            titleDrawableEnd.visible()
        }
    }

    fun setTitleDrawableLeft(iconId: Int) {
        if (iconId == 0) {
            titleDrawableStart.gone()
        } else {
            titleDrawableStart.setImageResource(iconId)
            titleDrawableStart.visible()
        }
    }

    /**
     * Both this and hideNoticeIcon go through ViewUtil.setTextViewDrawable with the same position
     * argument; passing 0 there is how the icon is cleared.
     */
    fun showNoticeIcon(imgId: Int) {
        textTitle?.let {
            ViewUtil.setTextViewDrawable(it, imgId, 2)
        }
    }

    fun hideNoticeIcon() {
        textTitle?.let {
            ViewUtil.setTextViewDrawable(it, 0, 2)
        }
    }


    /**
     * bringToFront moves the container to the top of this FrameLayout's drawing order so it sits
     * over the bar content.
     */
    fun showActionBarProgress() {
        layoutProgressBar.visible()
        layoutProgressBar.bringToFront()
    }

    fun setActionBarProgress(progress: Int) {
        progressBar.progress = progress
    }

    fun setActionBarProgressIndeterminateDrawable(drawable: Drawable) {
        progressBar.indeterminateDrawable = drawable
    }

    fun hideActionBarProgress() {
        layoutProgressBar.gone()
    }

    /**
     * Swaps iconRight2 out of layout_ab for the given view at the same child index. Once swapped,
     * iconRight2 has no parent, so a second call returns early at the guard, and icon setters for
     * iconRight2 then act on a detached view.
     */
    fun setIconRight2View(view: View) {
        val activityContent = findViewById<ViewGroup>(R.id.layout_ab)
        if (iconRight2.getParent() == null) {
            return
        }
//        如果把即将添加的view从其父控件中移除
        if (view.getParent() != null && view.getParent() is ViewGroup) {
            (view.getParent() as ViewGroup).removeView(view)
        }
        // Reusing iconRight2's layout params keeps the new view's size and rules identical to the
        // button it replaces.
        view.layoutParams = iconRight2.layoutParams
//        得到右上按钮在父控件中的位置
        val indexOfChild = activityContent.indexOfChild(iconRight2)
//        移除该按钮
        activityContent.removeView(iconRight2)
//        向其父控件添加我们的view，位置与按钮相同
        activityContent.addView(view, indexOfChild)
    }

    fun setSubtitle(subtitleId: Int) {
        val retString = context.getString(subtitleId)
        setSubtitle(retString)
    }

    /**
     * An empty or null-like empty sequence hides the switcher rather than showing blank text.
     */
    fun setSubtitle(subTitle: CharSequence, largeScreen: Boolean = false) {
        // TextSwitcher.setText writes into the next view and then shows it, so the 14sp size lands
        // on exactly the child that is about to appear.
        if (largeScreen) {
            (textSubtitle.nextView as TextView).textSize = 14F
        }

        if (!TextUtils.isEmpty(subTitle)) {
            textSubtitle.visible()
            textSubtitle.setText(subTitle)
        } else {
            textSubtitle.gone()
        }
    }

    fun setSubtitleIcon(iconRes: Int) {
        if (iconRes != 0) {
            iconSubtitle.visible()
            iconSubtitle.setImageResource(iconRes)
        } else {
            iconSubtitle.gone()
        }
    }

    /**
     * Passing false does nothing; it never hides an indicator that is already shown.
     */
    fun setBackEnabled(enabled: Boolean) {
        if (enabled) {
            setHomeAsUpIndicator()
        }
    }

    /**
     * Looks up the theme's homeAsUpIndicator resource id and installs it as the left icon, which
     * also makes iconLeft visible.
     */
    private fun setHomeAsUpIndicator() {
        val a = context.obtainStyledAttributes(intArrayOf(android.R.attr.homeAsUpIndicator))
        val upIndicatorId = a.getResourceId(0, 0)
        setIconLeft(upIndicatorId)
        a.recycle()
    }

    fun setSubtitleAnimation(inAnimation: Int, outAnimation: Int) {
        textSubtitle.setInAnimation(context, inAnimation)
        textSubtitle.setOutAnimation(context, outAnimation)
    }

    fun setSubtitleAnimation(inAnimation: Animation, outAnimation: Animation) {
        textSubtitle.inAnimation = inAnimation
        textSubtitle.outAnimation = outAnimation
    }

    fun clearSubtitleAnimation() {
        textSubtitle.inAnimation = null
        textSubtitle.outAnimation = null
    }

    /**
     * Order matters: all children must be found before updateStyle runs, because style attributes
     * make parts visible again after the default hiding below.
     */
    init {
        // Inflation uses this.context, the wrapped context, so the layout is built under that
        // context rather than the raw one.
        LayoutInflater.from(this.context).inflate(R.layout.widget_fake_action_bar, this)
        layout = findViewById(R.id.layout_ab)
        titleLayout = findViewById(R.id.ab_title_layout)
        layoutProgressBar = findViewById(R.id.progress_container_action_bar)
        progressBar = findViewById(R.id.progress)
        actionBarDivider = findViewById(R.id.action_bar_divider)
        iconLeft = findViewById(R.id.fab_image_btn_left)
        iconRight = findViewById(R.id.fab_image_btn_right)
        iconLeft2 = findViewById(R.id.fab_image_btn_left_2)
        iconRightList = findViewById(R.id.fab_image_btn_right_list)
        iconRight2 = findViewById(R.id.fab_image_btn_right_2)
        iconRight3 = findViewById(R.id.fab_image_btn_right_3)
        pagViewRight2 = findViewById(R.id.pag_view_right2)
        pagViewRight = findViewById(R.id.pag_view_right)
        layoutPagView = findViewById(R.id.layout_pag_view)
        titleView = findViewById(R.id.fab_title)
        titleDrawableStart = findViewById(R.id.image_title_left)
        titleDrawableEnd = findViewById(R.id.image_title_right)
        titleTextEnd = findViewById(R.id.text_title_right)
        textSubtitle = findViewById(R.id.fab_subtitle)
        iconSubtitle = findViewById(R.id.icon_subtitle_left)
        textActionLeft = findViewById(R.id.fab_text_action_left)
        textActionLeftTag = findViewById(R.id.fab_text_action_left_tag)
        textActionRight = findViewById(R.id.fab_text_action_right)
        textActionRight2 = findViewById(R.id.fab_text_action_right2)
        pagerTab = findViewById(R.id.pager_tab_action_bar)
        // Two children are added because a TextSwitcher alternates between two views when its text
        // changes.
        textSubtitle.addView(View.inflate(this.context, R.layout.text_ab_subtitle, null))
        textSubtitle.addView(View.inflate(this.context, R.layout.text_ab_subtitle, null))
        // Every optional part starts hidden; only attributes or later setter calls reveal them.
        layoutProgressBar.gone()
        textSubtitle.gone()
        textSubtitle.gone()
        textActionLeft.gone()
        textActionRight.gone()
        textActionRight2.gone()
        iconLeft.gone()
        iconRight.gone()
        iconLeft2.gone()
        iconRight2.gone()
        iconRight3.gone()
        layoutPagView.gone()


        // These children all route to onClick, which dispatches by view id; any later setOnClick*
        // call for a child replaces this routing for that child.
        iconLeft.setOnClickListener(this)
        iconRight.setOnClickListener(this)
        iconLeft2.setOnClickListener(this)
        iconRight2.setOnClickListener(this)
        iconRight3.setOnClickListener(this)
        textActionLeft.setOnClickListener(this)
        textActionRight.setOnClickListener(this)
        textActionRight2.setOnClickListener(this)
        layoutPagView.setOnClickListener(this)

        // Here context is the raw constructor parameter, so attributes resolve against the
        // caller's theme together with defStyleAttr.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.FakeActionBar, defStyleAttr, 0)
        updateStyle(typedArray)
        val backEnabled = typedArray.getInteger(R.styleable.FakeActionBar_backEnabled, 0)
        typedArray.recycle()

        // backEnabled 1 always shows back; 2 shows it only when the activity is not the task root;
        // 0 or other values do nothing. The Activity check uses the raw constructor context.
        if (context is Activity && (backEnabled == 1 || backEnabled == 2 && !(context as Activity).isTaskRoot)) {
            setBackEnabled(true)
            // This listener replaces the bar's own click routing for iconLeft, so
            // OnActionListener.onClickIconLeft is not called and the 500 ms repeat filter does not
            // apply.
            setOnClickIconLeftListener {
                (context as Activity).onBackPressed()
            }
        }

    }

    /**
     * Each of these setters installs a listener directly on one child, replacing the bar's own
     * onClick for it; that child then bypasses OnActionListener and the repeat-click filter.
     */
    fun setOnClickTextRightListener(onClickListener: View.OnClickListener) : Unit {
        textActionRight.setOnClickListener(onClickListener)
    }
    fun setOnClickTextRight2Listener(onClickListener: View.OnClickListener) : Unit {
        textActionRight2.setOnClickListener(onClickListener)
    }
    fun setOnClickIconLeftListener(onClickListener: View.OnClickListener) : Unit {
        iconLeft.setOnClickListener(onClickListener)
    }

    fun setOnClickIcon2LeftListener(onClickListener: View.OnClickListener) : Unit {
        iconLeft2.setOnClickListener(onClickListener)
    }

    fun setOnClickIconRightListener(onClickIconRightListener: View.OnClickListener) : Unit {
        iconRight.setOnClickListener(onClickIconRightListener)
    }

    fun setOnClickIcon2RightListener(onClickIconRightListener: View.OnClickListener) : Unit {
        iconRight2.setOnClickListener(onClickIconRightListener)
    }
    fun setOnClickIcon3RightListener(onClickIconRightListener: View.OnClickListener) : Unit {
        iconRight3.setOnClickListener(onClickIconRightListener)
    }

    /**
     * Resolves the id through ResourceUtil and shows iconRight; the drawable goes through
     * SingleColorButton.setImageDrawable, unlike setIconRightWithoutTint.
     */
    fun setIconRight(iconId: Int) : Unit {
        val icon = ResourceUtil.getDrawable(context, iconId)
        setIconRight(icon)
    }

    private fun setIconRight(icon: Drawable) : Unit {
        iconRight.visible()
        iconRight.setImageDrawable(icon)
    }

    /**
     * Uses setImageDrawableWithoutTint so a multi-colour drawable is not recoloured by the
     * button's tint.
     */
    fun setIconRightWithoutTint(drawableRes: Int) {
        iconRight.visible()
        iconRight.setImageDrawableWithoutTint(
            ResourceUtil.getDrawable(context, drawableRes)
        )
    }

    fun hideIconRight() : Unit {
        iconRight.gone()
    }

    fun invisibleIconRight() : Unit {
        iconRight.invisible()
    }

    fun hideIconRight2() : Unit {
        iconRight2.gone()
    }

    fun hideIconRight3() : Unit {
        iconRight3.gone()
    }

    fun showIconRight() : Unit {
        iconRight.visible()
    }

    /**
     * Adds a caller-owned view to the left of iconRight, vertically centered, with the given end
     * margin in pixels.
     */
    fun setViewRight(view: View, rightMargin: Int) : Unit {
        // If the inflated layout_ab is not a RelativeLayout the call silently does nothing.
        if (layout is RelativeLayout) {
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.CENTER_VERTICAL)
            params.addRule(RelativeLayout.LEFT_OF, R.id.fab_image_btn_right)
            params.marginEnd = rightMargin
            (layout as RelativeLayout).addView(view, params)
        }
    }
    fun setIcon2Right(iconId: Int) : Unit {
        val icon = ResourceUtil.getDrawable(context, iconId)
        setIcon2Right(icon)
    }

    fun setIcon3Right(iconId: Int) : Unit {
        val icon = ResourceUtil.getDrawable(context, iconId)
        setIcon3Right(icon)
    }

    /**
     * A null drawable hides iconRight2; the title margins follow through shrinkTitleWidth, so this
     * call can undo margins another icon setter applied.
     */
    fun setIcon2Right(icon: Drawable?) : Unit {
        iconRight2.visibility = if (icon == null) View.GONE else View.VISIBLE
        iconRight2.setImageDrawable(icon)
        shrinkTitleWidth(icon != null)
    }

    /**
     * A resource id of 0 hides the button and resets the title margins before returning; a
     * non-zero id narrows the title first, then shows the drawable untinted.
     */
    fun setIcon3RightWithoutTint(iconResId: Int) {
        shrinkTitleWidth(iconResId != 0)
        iconRight3.visibility = if (iconResId == 0) View.GONE else View.VISIBLE
        if (iconResId == 0) {
            return
        }
        iconRight3.setImageDrawableWithoutTint(
            ResourceUtil.getDrawable(context, iconResId))
    }

    /**
     * Reached only from setIcon3Right(Int); a null drawable hides the button and clears the title
     * margins.
     */
    private fun setIcon3Right(icon: Drawable?): Unit {
        iconRight3.visibility = if (icon == null) View.GONE else View.VISIBLE
        iconRight3.setImageDrawable(icon)
        shrinkTitleWidth(icon != null)
    }

    fun hideTextRight() : Unit {
        textActionRight.gone()
    }

    fun hideTextRight2() : Unit {
        textActionRight2.gone()
    }

    fun showTextRight() : Unit {
        textActionRight.visible()
    }

    fun showTextRight2() : Unit {
        textActionRight2.visible()
    }

    fun showIconLeft(isShow: Boolean): Unit {
        ViewUtil.setVisibleOrGone(iconLeft, isShow)
    }

    fun hideIcon2Right() : Unit {
        iconRight2.gone()
    }

    fun hideIcon3Right() : Unit {
        iconRight3.gone()
    }

    fun hideIcon2Left() : Unit {
        iconLeft2.gone()
    }

    fun showIcon2Right() : Unit {
        iconRight2.visible()
    }

    fun showIcon3Right() : Unit {
        iconRight3.visible()
    }

    fun hidePagView() {
        layoutPagView.gone()
    }

    private fun showPagView() {
        layoutPagView.visible()
    }

    fun playRight2PagAnimation(file: String,
                               repeatNum: Int = 1,
                               delay: Long = 300,
                               pagViewListener: PAGView.PAGViewListener? = null) {
        // An empty file name is ignored entirely: nothing is shown or scheduled.
        if (!TextUtils.isEmpty(file)) {
            // The container becomes visible immediately, while playback starts only after the
            // delay.
            showPagView()
            // Everything inside runs on the UI thread after delay ms, so a second call within that
            // window schedules a second, independent start.
            pagViewRight2.postDelayed({
                // Removing the previous wrapper keeps exactly one bar-owned listener on the view,
                // whichever call attached it.
                pagRight2Listener?.let { pagViewRight2.removeListener(it) }
                pagViewRight2.addListener(object : PAGView.PAGViewListener {
                    override fun onAnimationStart(view: PAGView?) {
                        pagViewListener?.onAnimationStart(view)
                    }

                    // This variant always hides the shared PAG container when playback ends or is
                    // cancelled, which also hides pagViewRight if it lives in the same container.
                    override fun onAnimationEnd(view: PAGView?) {
                        hidePagView()
                        pagViewListener?.onAnimationEnd(view)
                    }

                    override fun onAnimationCancel(view: PAGView?) {
                        hidePagView()
                        pagViewListener?.onAnimationCancel(view)
                    }

                    override fun onAnimationRepeat(view: PAGView?) {
                        pagViewListener?.onAnimationRepeat(view)
                    }

                    override fun onAnimationUpdate(view: PAGView?) {
                        pagViewListener?.onAnimationUpdate(view)
                    }

                }.also { pagRight2Listener = it })
                pagViewRight2.setPath("assets://$file")
                pagViewRight2.setRepeatCount(repeatNum)
                pagViewRight2.setScaleMode(0)
                pagViewRight2.play()
            }, delay)
        }
    }

    /**
     * Same flow as playRight2PagAnimation on pagViewRight, except the container is hidden on end
     * or cancel only when hideWhenComplete is true.
     */
    fun playRightPagAnimation(file: String,
                              repeatNum: Int = 1,
                              delay: Long = 300,
                              hideWhenComplete: Boolean = false,
                              pagViewListener: PAGView.PAGViewListener? = null) {
        if (!TextUtils.isEmpty(file)) {
            showPagView()
            pagViewRight.postDelayed({
                pagRightListener?.let { pagViewRight.removeListener(it) }
                pagViewRight.addListener(object : PAGView.PAGViewListener {
                    override fun onAnimationStart(view: PAGView?) {
                        pagViewListener?.onAnimationStart(view)
                    }

                    override fun onAnimationEnd(view: PAGView?) {
                        if (hideWhenComplete) {
                            hidePagView()
                        }
                        pagViewListener?.onAnimationEnd(view)
                    }

                    override fun onAnimationCancel(view: PAGView?) {
                        if (hideWhenComplete) {
                            hidePagView()
                        }
                        pagViewListener?.onAnimationCancel(view)
                    }

                    override fun onAnimationRepeat(view: PAGView?) {
                        pagViewListener?.onAnimationRepeat(view)
                    }

                    override fun onAnimationUpdate(view: PAGView?) {
                        pagViewListener?.onAnimationUpdate(view)
                    }

                }.also { pagRightListener = it })
                pagViewRight.setPath("assets://$file")
                pagViewRight.setRepeatCount(repeatNum)
                pagViewRight.setScaleMode(0)
                pagViewRight.play()
            }, delay)
        }
    }



    /**
     * Resolves the id through ResourceUtil and makes iconLeft visible with it; there is no null
     * branch here, unlike setIcon2Left.
     */
    fun setIconLeft(iconId: Int) : Unit {
        val icon = ResourceUtil.getDrawable(context, iconId)
        setIconLeft(icon)
    }

    private fun setIconLeft(icon: Drawable) : Unit {
        iconLeft.visible()
        iconLeft.setImageDrawable(icon)
    }

    fun setIcon2Left(iconId: Int) : Unit {
        val icon = ResourceUtil.getDrawable(context, iconId)
        setIcon2Left(icon)
    }

    /**
     * A null drawable hides iconLeft2 and clears the title margins through shrinkTitleWidth.
     */
    fun setIcon2Left(icon: Drawable?) : Unit {
        iconLeft2.visibility = if (icon == null) View.GONE else View.VISIBLE
        iconLeft2.setImageDrawable(icon)
        shrinkTitleWidth(icon != null)
    }

    /**
     * Sets both title margins to ab_title_layout_margin2 or both to 0, so the last icon setter
     * wins. Example: setIcon2Left(icon) narrows the title, then setIcon2Right(null) resets both
     * margins to 0 although iconLeft2 is still showing.
     */
    private fun shrinkTitleWidth(shrink: Boolean) {
        ViewUtil.setMarginLeft(titleLayout, if (shrink) R.dimen.ab_title_layout_margin2 else 0)
        ViewUtil.setMarginRight(titleLayout, if (shrink) R.dimen.ab_title_layout_margin2 else 0)
    }

    private fun showTitle(visibleState: Boolean) {
        if (visibleState) {
            titleLayout.visible()
        } else {
            titleLayout.gone()
        }
    }

    private fun showTab(visibleState: Boolean) {
        if (visibleState) {
            pagerTab.visible()
        } else {
            pagerTab.gone()
        }
    }

    /**
     * Shorthand for the fitting setTitle with system auto-size and no extra deduction.
     */
    fun setTitle(shortText: String, fullText: String, extraWidth: Int) {
        setTitle(shortText, fullText, extraWidth, false, 0)

    }

    /**
     * Runs a title request that was deferred because the bar had no width yet; super.onMeasure
     * comes first so measuredWidth and the child widths used by titleLeftRightMargin are set.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        lazySetTitle?.invoke()
    }
    /**
     * customAutoSize 为true时由本地代码计算字体大小进行文字设置，false使用系统的设置
     * extraSpace 除左右default空白外，标题之外占用的宽度
     * addSpace 左右没有占用宽度时额外扣除的宽度(像素)
     */
    fun setTitle(shortText: String, fullText: String, extraSpace: Int,
                 customAutoSize: Boolean,
                 addSpace: Int = 0) {
        // Before the first measure, width-dependent fitting cannot work, so the call is stored and
        // replayed from onMeasure, where the lambda clears itself after running.
        if (this.measuredWidth == 0) {
            lazySetTitle = {
                setTitle(shortText, fullText, extraSpace, customAutoSize, addSpace)
                lazySetTitle = null
            }
            return
        }
        showTitle(true)
        val screenWidth = DensityUtil.getScreenWidth()
        // addSpace is subtracted only when nothing occupies either side. Example: screen 1080,
        // extraSpace 40, addSpace 32: with margin 150 the width is 1080 - 300 - 40 = 740; with
        // margin 0 it is 1080 - 40 - 32 = 1008.
        val maxWidth= when(titleLeftRightMargin == 0) {
                true -> {
                    screenWidth - this.titleLeftRightMargin * 2 - extraSpace - addSpace
                } else -> {
                    screenWidth - this.titleLeftRightMargin * 2 - extraSpace
                }
            }
        // Font sizes are searched between 12sp and 15sp, converted to pixels for comparison with
        // the pixel width above.
        val textSizeMin = DensityUtil.sp2px(context, 12f)
        val textSizeMax = DensityUtil.sp2px(context, 15f)
        // The custom branch turns off TextView auto-size so the size computed here is not
        // overridden.
        if (customAutoSize) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
            val textSize = ViewUtil.findLargestTextSizeWhichFits(fullText,
                maxWidth, textSizeMin.toFloat(), textSizeMax.toFloat(),
                DensityUtil.sp2px(context, 1f).toFloat(),
                titleView.getPaint())
            // A negative result from the search is treated as no size fitting, so the short text
            // is shown at the 12sp minimum and flagged as not full.
            if (textSize < 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeMin.toFloat())
                titleView.text = shortText
                titleView.setTag(R.id.tag_full_text, false)
                return
            }
            // 进度条显示时不调整字号
            if (layoutProgressBar.isGone) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            }
            titleView.text = fullText
            titleView.setTag(R.id.tag_full_text, true)
        } else {
            // System branch: uniform auto-size may shrink the text, while the full-versus-short
            // choice compares fullText's measured width against maxWidth; a width exactly equal
            // still counts as fitting.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
            //使用系统计算进行设置
            if (maxWidth >= ViewUtil.getTextWidth(titleView, fullText).toInt()) {
                titleView.text = fullText
                titleView.setTag(R.id.tag_full_text, true)
                return
            }
            titleView.text = shortText
            titleView.setTag(R.id.tag_full_text, false)
        }
    }

    /**
     * These simple overloads show the title layout and set text without fitting, so they leave the
     * tag_full_text flag as it was.
     */
    fun setTitle(title: CharSequence) {
        showTitle(true)
        titleView.text = title
    }
    fun setTitle(title: CharSequence, maxLines: Int) {
        showTitle(true)
        titleView.text = title
        titleView.maxLines = maxLines
    }

    fun setTitle(titleRes: Int) {
        showTitle(true)
        titleView.setText(titleRes)
    }

    /**
     * Colouring only the outer FrameLayout would be hidden by the inflated layout, so layout_ab
     * gets the same colour.
     */
    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        layout.setBackgroundColor(color)
    }

    fun setActionTextLeft(actionTextLeftStr: String) : Unit {
        textActionLeft.visible()
        textActionLeft.text = actionTextLeftStr
    }

    fun setActionTextRight(actionTextRightStr: String) : Unit {
        textActionRight.visible()
        textActionRight.text = actionTextRightStr
    }

    fun setActionTextRight2(actionTextRightStr: String) : Unit {
        textActionRight2.visible()
        textActionRight2.text = actionTextRightStr
    }

    fun setActionTextRightColor(id: Int) : Unit {
        textActionRight.setTextColor(ResourceUtil.getColorStateList(context, id))
    }

    /**
     * Receives the dispatched clicks from onClick; null means clicks are dropped after the repeat
     * check.
     */
    private var onActionListener: OnActionListener? = null

    /**
     * One callback per clickable part; which callbacks actually fire depends on the ids handled in
     * onClick and on whether a direct listener replaced the routing.
     */
    interface OnActionListener {
        fun onClickTextLeft()
        fun onClickTextRight()
        fun onClickTextRight2()
        fun onClickIconLeft()
        fun onClickIconLeft2()
        fun onClickIconRight()
        fun onClickIconRight2()
        fun onClickIconRight3()

        fun onClickPagViewRight()
        fun onClickPagViewRight2()
    }

    /**
     * Empty implementations so callers override only the clicks they care about.
     */
    abstract class SimpleOnActionListener : OnActionListener {
        override fun onClickTextLeft() {
        }

        override fun onClickTextRight() {
        }

        override fun onClickTextRight2() {
        }

        override fun onClickIconLeft() {
        }

        override fun onClickIconLeft2() {
        }

        override fun onClickIconRight() {
        }

        override fun onClickIconRight2() {
        }

        override fun onClickIconRight3() {

        }

        override fun onClickPagViewRight() {

        }

        override fun onClickPagViewRight2() {

        }

    }

    /**
     * Replaces any previous listener; only one is held.
     */
    fun setOnActionListener(listener: OnActionListener) : Unit {
        this.onActionListener = listener
    }

    /**
     * Uptime of the last tap seen by onClick, including taps that were ignored.
     */
    private var clickTimeMs: Long = 0

    /**
     * Dispatches by the clicked child's id to the matching OnActionListener callback; ids without
     * a case fall into the empty else branch.
     */
    override fun onClick(v: View) {
        // 500ms 内的重复点击忽略
        val lastClickTimeMs = clickTimeMs
        clickTimeMs = SystemClock.uptimeMillis()
        // The timestamp is updated before this check, so ignored taps extend the window. Example:
        // taps at 1000, 1300 and 1700 ms: the second is 300 ms after the first and the third 400
        // ms after the second, so both are ignored.
        if (abs(clickTimeMs - lastClickTimeMs) < 500L) return
        when (v.id) {
            R.id.fab_image_btn_left -> {
                if (this.onActionListener != null) {
                    onActionListener!!.onClickIconLeft()
                }
            }
            R.id.fab_image_btn_right -> {
                if (this.onActionListener != null) {
                    onActionListener!!.onClickIconRight()
                }
            }
            R.id.fab_image_btn_left_2 -> {
                if (this.onActionListener != null) {
                    onActionListener!!.onClickIconLeft2()
                }
            }
            R.id.fab_image_btn_right_2 -> {
                if (this.onActionListener != null) {
                    onActionListener!!.onClickIconRight2()
                }
            }
            R.id.fab_image_btn_right_3 -> {
                if (this.onActionListener !=  null) {
                    onActionListener!!.onClickIconRight3()
                }
            }
            R.id.fab_text_action_left -> {
                if (this.onActionListener != null) {
                    onActionListener!!.onClickTextLeft()
                }
            }
            R.id.fab_text_action_right -> {
                if (this.onActionListener != null) {
                    onActionListener!!.onClickTextRight()
                }
            }
            R.id.fab_text_action_right2 -> {
                if (this.onActionListener != null) {
                    onActionListener!!.onClickTextRight2()
                }
            }
            R.id.pag_view_right -> {
                if (this.onActionListener != null) {
                    onActionListener!!.onClickPagViewRight()
                }
            }

            R.id.pag_view_right2 -> {
                if (this.onActionListener != null) {
                    onActionListener!!.onClickPagViewRight2()
                }
            }
            else -> {
            }
        }
    }

    fun hideProgress() {
        layoutProgressBar.gone()
    }

    /**
     * Set only by hidePureLeftIcon and never cleared in this class, so once set it affects every
     * later makePureBitmap call.
     */
    private var hideLeftIcon = false

    fun hidePureLeftIcon() {
        hideLeftIcon = true
    }

    /**
     * Builds a snapshot for ToggleChildView: the bar is drawn over a colorA1 background, then
     * colorA1 blocks cover the left icon, the right action text and the right icons. Returns null
     * when no bitmap can be taken from the view.
     */
    override fun makePureBitmap(): Bitmap? {
        val bitmap = ImageUtil.getBitmapFromView(this) ?: return null
        val mutableBitmap = Bitmap.createBitmap(bitmap)
        // The paint colour comes from the theme attribute colorA1, and the background drawable is
        // the resource that same attribute points to.
        val acolorKey = ResourceUtil.getColorFromTheme(context, R.attr.colorA1)
        val templateColor = ResourceUtil.getDrawable(context,
            ResourceUtil.getDrawableResId(context,
                R.attr.colorA1))
        val paint = Paint()
        paint.color = acolorKey
        paint.style = Paint.Style.FILL
        val newCanvas = Canvas(mutableBitmap)
        // The drawable fills the whole canvas before the snapshot is drawn on top.
        templateColor.bounds = newCanvas.clipBounds
        templateColor.draw(newCanvas)
        val leftBorderWidth = iconLeft.width
        val bottomGap = ResourceUtil.getDimensionPixelSize(
            context, R.dimen.divide_height)
        // Masks stop divide_height pixels above the bottom so the divider line stays visible in
        // the snapshot.
        val bottomBorderHeight = bitmap.height - bottomGap
        // Shifts the snapshot left by the icon width minus 20dp so the left icon slides off; the
        // translation stays in effect for the masks drawn afterwards.
        if (hideLeftIcon) {
            newCanvas.translate(-(leftBorderWidth.toFloat()) + DensityUtil.dp2px(context,
                20F), 0F)
        }
        newCanvas.drawBitmap(bitmap, 0F, 0F, paint)
        if (!hideLeftIcon) {
            newCanvas.drawRect(0F, 0F, leftBorderWidth.toFloat(),
                bottomBorderHeight.toFloat(), paint)
        }
        // Covers the right action text, which sits just left of iconRight. Example: width 1080,
        // iconRight 120, text 150 gives a mask from 810 to 960.
        newCanvas.drawRect((bitmap.width - textActionRight.width - iconRight.width).toFloat(),
            0F,
            (bitmap.width - iconRight.width - textActionRight.width).toFloat()
                + textActionRight.width.toFloat(),
            bottomBorderHeight.toFloat(), paint)
        // Covers both right icons plus 5dp to the right edge. Example: width 1080, iconRight and
        // iconRight2 at 120 each and 5dp as 15 px gives a mask from 825 to 1080.
        newCanvas.drawRect((bitmap.width - iconRight.width - iconRight2.width - DensityUtil.dp2px(
            context,
            5F)).toFloat(),
            0F,
            bitmap.width.toFloat(),
            bottomBorderHeight.toFloat(), paint)
        return mutableBitmap
    }


    /**
     * With a pager, the title is replaced by the tab strip bound to it; a null pager leaves the
     * bar unchanged.
     */
    fun setActionBarTab(pager: ViewPager?, isTabTextColorGradient: Boolean = false) {
        if (pager != null) {
            showTitle(false)
            showTab(true)
            pagerTab.setViewPager(pager)
        }
    }

    fun setLeftTitle(@StringRes titleId: Int) {
        setLeftTitle(ResourceUtil.getString(titleId))
    }

    /**
     * Shows the left action text in place of the whole centered title layout; the size and width
     * are applied only when positive, so the 0 defaults keep the current values.
     */
    fun setLeftTitle(title: CharSequence?, textSizeInPixel: Float = 0F, textWidth: Int = 0) {
        textActionLeft.text = title
        titleLayout.gone()
        textActionLeft.visible()
        textActionLeft.apply {
            if (textSizeInPixel > 0F) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPixel)
            }
            if (textWidth > 0) {
                ViewUtil.setWidth(this, textWidth)
            }
        }
    }

    fun setSubTitleIcon(@DrawableRes res: Int) {
        setSubTitleIcon(res, 0)
    }

    /**
     * A colour of 0 means no tint. Only the switcher's currently shown child gets the drawable, so
     * the other child keeps its own compound drawables.
     */
    fun setSubTitleIcon(@DrawableRes res: Int, @ColorInt color: Int) {
        val titleView = textSubtitle.currentView as TextView
        val drawable =
            ResourceUtil.getDrawable(context, res)
        if (color != 0) {
            drawable.setTint(color)
        }
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            drawable,
            null,
            null,
            null
        )
    }

    /**
     * Like the resource overload, this changes only the current child; passing null removes its
     * start drawable.
     */
    fun setSubTitleIcon(res: Drawable?) {
        val titleView = textSubtitle.currentView as TextView
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            res,
            null,
            null,
            null
        )
    }

    /**
     * Replaces titleLayout's params with fresh RelativeLayout params aligned to the parent's left,
     * so this relies on titleLayout's parent being a RelativeLayout, and any earlier margins from
     * shrinkTitleWidth are dropped.
     */
    fun setTitleLayoutLeft() {
        val titleLayoutLp = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        titleLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        titleLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL)
        titleLayout.layoutParams = titleLayoutLp
        titleLayout.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        // Every subtitle child that is a TextView is left-aligned as well, so text keeps the
        // alignment whichever child the switcher shows next.
        val childs = textSubtitle.childCount - 1
        for (i in 0..childs) {
            if (textSubtitle.getChildAt(i) is TextView) {
                val titleName = textSubtitle.getChildAt(i) as TextView
                titleName.gravity = Gravity.LEFT
            }
        }
    }

    /**
     * @param width 宽度单位dp
     */
    fun setTitleWidth(width: Float) {
        // The width is given in dp and converted with DensityUtil.dp2px; it is applied to the
        // subtitle switcher, not the title text, through new LinearLayout params that drop earlier
        // margins.
        val titleNameLp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        titleNameLp.width = DensityUtil.dp2px(context, width)
        textSubtitle.layoutParams = titleNameLp
    }

    fun setOnLeftTitleClick(onClickListener: View.OnClickListener) {
        textActionLeft.setOnClickListener(onClickListener)
    }

    /**
     * The list is handed to FakeActionBarRightIcons as is; its child count also decides whether
     * the list counts in titleLeftRightMargin.
     */
    fun setRightIcons(list: MutableList<FakeActionBarRightIcons.IconItem>) {
        iconRightList.setIcons(list)
    }

    fun updateRightIconItem(item: FakeActionBarRightIcons.IconItem) {
        iconRightList.updateRightIcon(item)
    }

    /**
     * Kept as an explicit single-argument overload that always uses the normal subtitle size.
     */
    fun setSubtitle(subTitle: CharSequence) {
        setSubtitle(subTitle, false);
    }
}
