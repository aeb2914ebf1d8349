/*
 * A horizontally scrolling tab bar that follows a ViewPager or ViewPager2 (both wrapped as
 * ITabViewPager) or a plain list of titles. It can show icon action buttons after the tabs and
 * draws a rounded indicator under the current tab. Setting tabs or a pager rebuilds the tab views
 * through notifyDataSetChanged. During swipes the inner PagerChangeCallback stores the page
 * position and an eased offset, recentres the strip, resizes the highlighted text and invalidates,
 * so onDraw slides the indicator between neighbouring tabs. Two indices are kept: currentPosition
 * follows the pager frame by frame, while currentSelectPosition changes only on idle, a tab click
 * or selectTab, and comparing the two tells whether a swipe runs backward.
 */
package base.stock.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import base.stock.R
import base.stock.drawable.setBlackGoldenText
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import java.util.Locale
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

class PagerSlidingTabStrip : HorizontalScrollView {
    /**
     * Number of tab views built by the last notifyDataSetChanged: the pager's itemCount when a
     * pager is set, otherwise the title list size. The loops in updateTabStyles and onDraw rely on
     * it matching the children of tabsContainer.
     */
    private var tabCount = 0
    /**
     * Tab that the indicator and styles follow. onPageScrolled sets it to the left page of the
     * pair being swiped, so mid-swipe it can differ from the settled selection.
     */
    var currentPosition = 0
        private set
    /**
     * Settled selection, changed only by a tab click, selectTab or the pager going idle. Comparing
     * it with currentPosition gives isScrollingBackward.
     */
    var currentSelectPosition = 0
        private set
    /**
     * Swipe progress from currentPosition toward the next tab, in 0..1, already eased by
     * forwardInterpolator or backwardInterpolator. onDraw and animateTextSize read it.
     */
    private var currentPositionOffset = 0f
    /**
     * False while the pager is dragging or settling. In that state updateTabStyles leaves text
     * sizes to animateTextSize unless it is forced.
     */
    private var isPagerIdle = true
    private val tabList = mutableListOf<String>()
    private val actions = mutableListOf<ActionButton>()
    private var pager: ITabViewPager? = null
    private val tabsContainer: LinearLayout = LinearLayout(context)
    private val actionsContainer: LinearLayout = LinearLayout(context)
    private val pagerChangeCallback = PagerChangeCallback()

    private var indicatorColor = -0x99999a
    private var indicatorMode = INDICATOR_MODE_DOT
    /**
     * A negative value makes the indicator span the whole tab. Zero or more centres a bar of this
     * width on the tab. The constructor always replaces this default.
     */
    private var indicatorWidth = -1
    private var indicatorHeight = 8
    private var indicatorBottom = 0
    private var indicatorCornerRadius = 0
    private val indicatorRect = RectF()

    private var scrollOffset = 52

    private var underlineHeight = 2

    private var dividerPadding = 12
    var tabPaddingLeft = 24
        private set
    var tabPaddingRight = 24
        private set
    private var dividerWidth = 1

    private var tabTextSize = 12f
    private lateinit var tabTextColor: ColorStateList
    var tabBackground = -1
    var isTextAllCaps = false
        private set

    private val rectPaint = Paint()
    private val dividerPaint = Paint()

    /**
     * Quarter-circle easing that rises fast early: t = 0.5 gives sqrt(1 - 0.25) ≈ 0.866.
     */
    private val forwardInterpolator = Interpolator { it ->
        sqrt(1 - (it - 1).toDouble().pow(2.0)).toFloat()
    }
    /**
     * Mirror easing that rises slowly early: t = 0.5 gives 1 - 0.866 ≈ 0.134. Near 1 it falls
     * quickly: t = 0.9 gives about 0.564.
     */
    private val backwardInterpolator = Interpolator { it ->
        (1 - sqrt(1 - it.toDouble().pow(2.0))).toFloat()
    }
    /**
     * When true, or when tabNumberInScreen is positive, onMeasure gives each tab an equal share of
     * the width.
     */
    private var shouldSplit = true
    /**
     * Set by notifyDataSetChanged so that the next onLayout, once child positions exist, scrolls
     * to the pager's current item a single time.
     */
    private var needReLayout = false
    /**
     * Number of tabs to fit in one screen width, possibly fractional. Zero falls back to splitting
     * the width across all tabs.
     */
    private var tabNumberInScreen = 0f

    private var locale: Locale? = null
    private var minTabWidth = 0

    /**
     * Receives every pager callback after the strip has updated itself.
     */
    var delegatePagerChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var tabTextSizeHighlight = 0f
    private val tabTextGravity = Gravity.CENTER

    /**
     * Default params for tabs that arrive without their own. The same instance is shared by every
     * such tab.
     */
    private val tabLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
    /**
     * Layout resource inflated for each tab in place of a TabTextView. Zero keeps the built-in
     * TabTextView.
     */
    private var tabLayoutId = 0

    /**
     * Called with each tab's position and view before the view joins tabsContainer, so it can
     * still change the view's padding or params.
     */
    var onTabCreatedListener: ((Int, View) -> Unit)? = null
    var onTabSelectedListener: OnTabSelectedListener? = null
        private set

    /**
     * Exposes the live backing list, so a held reference reflects later setTabs calls or pager
     * rebuilds.
     */
    val tabs: List<String>
        get() = tabList

    /**
     * Title of the settled selection. Falls back to an empty string when there are no titles or
     * the index is out of range.
     */
    val selectedTabString: String
        get() {
            if (!CollectionUtil.isEmpty(tabs) && currentSelectPosition < tabs.size) {
                return tabs[currentSelectPosition]
            }
            return ""
        }

    val tabSize: Int
        get() = tabs.size

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Builds one horizontal row holding tabsContainer and then actionsContainer, converts the dp
     * and sp defaults to pixels, and then lets the XML attributes override them. In edit mode it
     * returns before any of this, and onDraw also skips drawing in edit mode.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (isInEditMode) return
        isFillViewport = true
        setWillNotDraw(false)
        val viewGroup = LinearLayout(context)

        for (container in listOf(viewGroup, tabsContainer, actionsContainer)) {
            container.apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
        viewGroup.addView(tabsContainer)
        viewGroup.addView(actionsContainer)
        addView(viewGroup)
        // 轉換成邏輯單位尺寸 (dp) -> (px)
        val displayMetrics = resources.displayMetrics

        scrollOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset.toFloat(), displayMetrics).toInt()
        indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight.toFloat(), displayMetrics).toInt()
        underlineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight.toFloat(), displayMetrics).toInt()
        dividerPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding.toFloat(), displayMetrics).toInt()
        tabPaddingLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeft.toFloat(), displayMetrics).toInt()
        tabPaddingRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingRight.toFloat(), displayMetrics).toInt()
        dividerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth.toFloat(), displayMetrics).toInt()
        tabTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize, displayMetrics)

        // get custom attrs
        val customAttrsA = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip)

        indicatorColor = customAttrsA.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor,
                indicatorColor)
        indicatorMode = customAttrsA.getInt(R.styleable.PagerSlidingTabStrip_pstsIndicatorMode,
                INDICATOR_MODE_DOT)

        // The indicator mode sets the final size: zero in hide mode, otherwise 3 dp high and 16 dp
        // wide. This replaces the converted height default above.
        if (INDICATOR_MODE_HIDE == indicatorMode) {
            indicatorHeight = 0
            indicatorWidth = 0
        } else {
            indicatorHeight = DensityUtil.dp2px(3f)
            indicatorWidth = DensityUtil.dp2px(16f)
        }
        indicatorBottom = customAttrsA.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorBottom,
                indicatorBottom)
        indicatorCornerRadius = customAttrsA.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorCorner,
                indicatorCornerRadius)
        underlineHeight = customAttrsA.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight,
                underlineHeight)
        dividerPadding = customAttrsA.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding,
                dividerPadding)
        tabPaddingLeft = customAttrsA.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeft,
                tabPaddingLeft)
        tabPaddingRight = customAttrsA.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingRight,
                tabPaddingRight)
        tabBackground = customAttrsA.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, tabBackground)
        shouldSplit = customAttrsA.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldSplit, shouldSplit)
        scrollOffset = customAttrsA.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset,
                scrollOffset)
        isTextAllCaps = customAttrsA.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps,
                isTextAllCaps)
        tabNumberInScreen = customAttrsA.getFloat(R.styleable.PagerSlidingTabStrip_pstsTabNumberInScreen, tabNumberInScreen)
        // Theme attribute that supplies the text color resource when the layout sets no
        // pstsTextColor.
        val textPrimaryColor = ResourceUtil.getResourceIdFromTheme(context, R.attr.tabBarTextColor)
        // 透過 app:pstsTextColor 及 default color for text
        tabTextColor = ResourceUtil.getColorStateList(context, customAttrsA.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTextColor, textPrimaryColor))
        tabTextSize = customAttrsA.getDimension(R.styleable.PagerSlidingTabStrip_pstsTextSize,
                resources.getDimension(R.dimen.tab_bar_text))
        // Zero disables highlight sizing: updateTabStyles then uses tabTextSize for every tab, and
        // animateTextSize returns at once.
        tabTextSizeHighlight = customAttrsA.getDimension(R.styleable.PagerSlidingTabStrip_pstsTextSizeHighlight, 0f)
        tabLayoutId = customAttrsA.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabItemLayout, 0)
        customAttrsA.recycle()

        rectPaint.isAntiAlias = true
        rectPaint.style = Paint.Style.FILL

        dividerPaint.isAntiAlias = true
        dividerPaint.strokeWidth = dividerWidth.toFloat()

        if (null == locale) locale = resources.configuration.locale
    }

    /**
     * These titles are used only when no pager is set or the pager has no title at page 0.
     * Otherwise notifyDataSetChanged replaces them with the pager's titles.
     */
    fun setTabs(tabs: List<String>) {
        this.tabList.clear()
        tabList.addAll(tabs)
        notifyDataSetChanged()
    }

    /**
     * Replaces all action buttons. A null or empty list just clears them.
     */
    fun setActions(actions: List<ActionButton>?) {
        this.actions.clear()
        actionsContainer.removeAllViews()
        if (!CollectionUtil.isEmpty(actions)) {
            this.actions.addAll(actions!!)
            for (action in actions) {
                createActionButton(action)
            }
        }
    }

    /**
     * Adds one ImageButton at the end of actionsContainer, with a transparent background, 24 px
     * side padding (not converted from dp) and the full strip height.
     */
    private fun createActionButton(action: ActionButton) {
        val view = ImageButton(context)
        view.setImageDrawable(action.icon)
        view.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        view.setPadding(24, 0, 24, 0)
        view.setOnClickListener(action.onClickListener)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        actionsContainer.addView(view, params)
    }

    fun setViewPager(pager: ViewPager2) {
        setViewPager(TabViewPagerImpl2(pager))
    }

    fun setViewPager(pager: ViewPager) {
        setViewPager(TabViewPagerImpl(pager))
    }

    /**
     * Registers the single PagerChangeCallback instance on the wrapper, then rebuilds the tabs
     * from it.
     */
    fun setViewPager(viewPager: ITabViewPager) {
        this.pager = viewPager
        viewPager.registerOnPageChangeCallback(pagerChangeCallback)
        notifyDataSetChanged()
    }

    fun setOnPageChangeCallback(listener: ViewPager2.OnPageChangeCallback?) {
        this.delegatePagerChangeCallback = listener
    }

    /**
     * 用來在外部 page 有新增、移除、或是重新設定時使用
     */
    fun notifyDataSetChanged() {
        // Rebuilds every tab view from scratch. With a pager, titles come from getPageTitle only
        // if page 0 has one. Otherwise the existing tabList is kept, and it must hold at least
        // itemCount entries because addTextTab indexes it by position.
        tabsContainer.removeAllViews()
        if (pager != null) {
            tabCount = pager!!.itemCount

            if (tabCount > 0 && !pager!!.getPageTitle(0).isNullOrEmpty()) {
                tabList.clear()
                for (i in 0 until tabCount) {
                    val title = pager!!.getPageTitle(i)
                    tabList.add(title.toString())
                }
            }

            for (i in 0 until tabCount) addTextTab(i)

            // The selection follows the pager's current item. Without a pager, the previous
            // positions are kept.
            currentPosition = pager!!.currentItem
            currentSelectPosition = currentPosition
        } else {
            tabCount = tabList.size
            for (i in 0 until tabCount) addTextTab(i)
        }
        // Forced so that text sizes are applied even mid-swipe. needReLayout defers scrolling
        // until onLayout has placed the new children.
        updateTabStyles(true)
        needReLayout = true
    }

    /**
     * Child left edges are valid only after layout, so the deferred scroll to the pager's current
     * item happens here, once per rebuild.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (pager != null) {
            if (needReLayout) {
                currentPosition = pager!!.currentItem
                scrollToChild(currentPosition, 0)
                needReLayout = false
            }
        }
    }

    /**
     * Builds the view for one position. With no item layout set it makes a TabTextView styled from
     * the attributes. Otherwise it inflates a view and fills in the text only if that view is a
     * TextView.
     */
    private fun addTextTab(position: Int) {
        if (tabLayoutId == 0) {
            val tab = TabTextView(context).apply {
                if (minTabWidth > 0) {
                    minWidth = minTabWidth
                }
                gravity = tabTextGravity
                setSingleLine()
                setTextColor(tabTextColor)
                if (tabBackground != -1) {
                    setBackgroundResource(tabBackground)
                }
                setTextColor(tabTextColor)
                // The lambda lets setBlackGoldenText read the tab's current selected state.
                setBlackGoldenText(this, tabs[position]) { this.isSelected }
                TextViewUtil.setTextMedium(this, true)
            }

            addTab(position, tab)
        } else {
            val tab = ViewUtil.newInstance(this, tabLayoutId)
            if (tab is TextView) {
                tab.text = tabs[position]
            }
            // Inflated tabs after the first get a 10 dp start margin. Existing MarginLayoutParams
            // are edited in place; missing or other params are replaced by wrap_content
            // MarginLayoutParams.
            if (position > 0) {
                val params: MarginLayoutParams = when (tab.layoutParams) {
                    is MarginLayoutParams -> {
                        tab.layoutParams as MarginLayoutParams
                    }
                    null -> {
                        null
                    }
                    else -> {
                        null
                    }
                } ?: MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                params.marginStart = DensityUtil.dp2px(10f)
                tab.layoutParams = params
            }
            addTab(position, tab)
        }
    }

    /**
     * A click selects this position on the pager, if one is set, and updates both indices
     * directly, so styles and the indicator jump without waiting for pager callbacks. The padding
     * from the attributes overrides any padding the view brought with it.
     */
    private fun addTab(position: Int, tab: View) {
        tab.isFocusable = true
        tab.setOnClickListener {
            pager?.currentItem = position
            currentPosition = position
            currentSelectPosition = position
            onTabSelectedListener?.onSelected(position)
            updateTabStyles(true)
            invalidate()
        }

        tab.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0)
        onTabCreatedListener?.invoke(position, tab)
        // Inserted at its position index. Callers add positions 0..n-1 in order after
        // removeAllViews, so the indices match the children.
        tabsContainer.addView(tab, position, tab.layoutParams ?: tabLayoutParams)
    }

    /**
     * Marks only currentPosition as selected. Text size changes only on a TabTextView and only
     * when the pager is idle or the call is forced, so during a drag the per-frame sizes from
     * animateTextSize are not overwritten. All-caps is only ever switched on here, never off.
     */
    private fun updateTabStyles(forceUpdateSize: Boolean = false) {
        for (i in 0 until tabCount) {
            val isSelected = i == currentPosition
            val tab = tabsContainer.getChildAt(i)

            tab.isSelected = isSelected

            if (tab is TabTextView) {
                var dstTextSize = tabTextSizeHighlight
                if (!(isSelected && dstTextSize > 0)) {
                    dstTextSize = tabTextSize
                }

                if (isPagerIdle || forceUpdateSize) {
                    if (tab.textSize != dstTextSize) {
                        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, dstTextSize)
                    }
                }

                if (isTextAllCaps) {
                    tab.isAllCaps = true
                }
            }
        }
    }

    /**
     * Centres the child, shifted by offset pixels of swipe progress. Example: child left 300,
     * child width 100, strip width 400 and offset 0 give 300 - (400 - 100) / 2 = 150. scrollOffset
     * is then subtracted, except for the first tab at rest.
     */
    private fun scrollToChild(position: Int, offset: Int) {
        if (tabCount == 0 || tabsContainer.getChildAt(position) == null) return

        val newScrollX = tabsContainer.getChildAt(position).let { selectedChild ->
            var newScrollX = selectedChild.left + offset - (width - selectedChild.width) / 2
            if (position > 0 || offset > 0) {
                newScrollX -= scrollOffset
            }
            newScrollX
        }
        // Skips scrollTo when the strip already sits at the target, since this runs on every
        // onPageScrolled frame.
        if (newScrollX != scrollX) {
            scrollTo(newScrollX, 0)
        }
    }

    /**
     * Before the normal measure pass, hands each SmartResize child an equal width: 1080 px with 4
     * children gives 270, and tabNumberInScreen 2.5 gives 432. The loop compares an int with the
     * float count, so 2.5 visits children 0, 1 and 2. Children that are not SmartResize keep their
     * own widths.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (this.shouldSplit || this.tabNumberInScreen > 0) {
            val theTabCount = if (this.tabNumberInScreen > 0) this.tabNumberInScreen else this.tabsContainer.childCount.toFloat()
            if (theTabCount > 0) {
                val width = MeasureSpec.getSize(widthMeasureSpec)
                val smartWidth: Int = (width / theTabCount).roundToInt()
                var i = 0
                while (i < theTabCount) {
                    val childView = tabsContainer.getChildAt(i)
                    if (childView is SmartResize) {
                        childView.setSmartWidthAndHeight(smartWidth, 0)
                    }
                    i++
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Blends text sizes between the current tab and the next one using the eased offset. Example:
     * base 36 px, highlight 48 px and offset 0.25 give 36 + 12 * 0.75 = 45 for the current tab and
     * 48 - 9 = 39 for the next. Sizes are rounded to whole pixels.
     */
    private fun animateTextSize() {
        if (tabTextSizeHighlight <= 0) return
        val childCount = tabsContainer.childCount
        if (childCount <= currentPosition) return

        val view = tabsContainer.getChildAt(currentPosition) as? TextView ?: return
        val percent = 1f
        val nextTextSize = tabTextSize + (tabTextSizeHighlight - tabTextSize) * (percent - currentPositionOffset)
        if (!nextTextSize.isNaN()) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, nextTextSize.roundToInt().toFloat())

        var nextView: TextView? = null
        if (this.currentPosition < this.tabCount - 1) {
            nextView = tabsContainer.getChildAt(currentPosition + 1) as? TextView
        }
        if (nextView != null) {
            val preTextSize = tabTextSizeHighlight - (tabTextSizeHighlight - tabTextSize) * (percent - currentPositionOffset)
            if (!preTextSize.isNaN()) nextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, preTextSize.roundToInt().toFloat())
        }
    }

    /**
     * True when the pager's left page has dropped below the settled selection, which means the
     * swipe is heading toward a lower page.
     */
    private val isScrollingBackward: Boolean
        get() = this.currentPosition < this.currentSelectPosition

    /**
     * Draws only the indicator; the children draw the tab text. The rect sits indicatorBottom
     * above the bottom edge and is indicatorHeight tall.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isInEditMode || tabCount == 0) return
        val height = height
        // draw indicator line
        rectPaint.color = indicatorColor

        // default: line below current tab
        val currentTab = tabsContainer.getChildAt(currentPosition) ?: return
        var lineLeft = currentTab.left.toFloat()
        var lineRight = currentTab.right.toFloat()
        if (indicatorWidth >= 0) {
            lineLeft = (lineLeft + lineRight) / 2 - indicatorWidth / 2f
            lineRight = lineLeft + indicatorWidth
        }

        // if there is an offset, start interpolating left and right coordinates between current and next tab
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            val nextTab = tabsContainer.getChildAt(currentPosition + 1)

            var nextTabLeft = nextTab.left.toFloat()
            var nextTabRight = nextTab.right.toFloat()
            if (indicatorWidth >= 0) {
                nextTabLeft = (nextTabLeft + nextTabRight) / 2 - indicatorWidth / 2f
                nextTabRight = nextTabLeft + indicatorWidth
            }

            // Line mode lets one edge lead while the other catches up. The other modes move both
            // edges linearly with the eased offset.
            val interpolateOffset = if (INDICATOR_MODE_lINE == indicatorMode) {
                if (!isScrollingBackward) {
                    // Forward: the right edge follows the offset, while the left edge waits until
                    // 0.75 and then closes the gap in the last quarter. Example: offset 0.875
                    // gives (0.875 - 0.75) / 0.25 = 0.5, so the left edge is halfway.
                    val offsetOnLeft: Float = (currentPositionOffset - (INDICATOR_CHASE_LEFT_THRESHHOLD)).coerceAtLeast(0f) / (1f - INDICATOR_CHASE_LEFT_THRESHHOLD)
                    lineLeft = (lineLeft * (1f - offsetOnLeft)) + nextTabLeft * offsetOnLeft
                    currentPositionOffset
                } else {
                    // Backward: the left edge moves linearly, while the right edge stays on the
                    // next tab until the offset drops below 0.25. Example: offset 0.1 gives (0.85
                    // - 0.75) / 0.25 = 0.4, and any offset from 0.25 up gives 1.
                    val offsetOnRight: Float = ((currentPositionOffset + INDICATOR_CHASE_LEFT_THRESHHOLD).coerceAtMost(1f) - INDICATOR_CHASE_LEFT_THRESHHOLD) / INDICATOR_CHASE_RIGHT_THRESHHOLD
                    lineLeft = (lineLeft * (1f - currentPositionOffset)) + nextTabLeft * currentPositionOffset
                    offsetOnRight
                }
            } else {
                lineLeft = (lineLeft * (1f - currentPositionOffset)) + nextTabLeft * currentPositionOffset
                currentPositionOffset
            }

            lineRight = (lineRight * (1f - interpolateOffset)) + nextTabRight * interpolateOffset
        }

        val lineTop = height - indicatorHeight.toFloat() - indicatorBottom
        val lineBottom = lineTop + indicatorHeight
        setIndicatorRect(lineLeft, lineTop, lineRight, lineBottom)
        // In the black theme the paint gets a gradient shader from ViewUtil, sized from the
        // indicator's left edge and width.
        if (ResourceUtil.isBlackTheme(context)) rectPaint.setShader(ViewUtil.getGradientForBlackGolden(lineLeft, lineRight - lineLeft))
        canvas.drawRoundRect(indicatorRect, indicatorCornerRadius.toFloat(), indicatorCornerRadius.toFloat(), rectPaint)
    }

    private fun setIndicatorRect(left: Float, top: Float, right: Float, bottom: Float) {
        indicatorRect.left = left
        indicatorRect.top = top
        indicatorRect.right = right
        indicatorRect.bottom = bottom
    }

    fun setOnTabClickListener(onTabSelectedListener: OnTabSelectedListener?) {
        this.onTabSelectedListener = onTabSelectedListener
    }

    /**
     * Moves the selection without touching the pager and scrolls straight to the tab. Text sizes
     * change only if the pager is idle, because the style pass is not forced.
     */
    fun selectTab(position: Int) {
        currentPosition = position
        currentSelectPosition = position
        scrollToChild(position, 0)
        updateTabStyles(false)
        invalidate()
    }

    /**
     * An unknown title makes indexOf return -1, which matches no child. No tab is then marked
     * selected, and both scrollToChild and onDraw return early.
     */
    fun selectTab(tab: String) {
        if (!CollectionUtil.isEmpty(tabs)) {
            selectTab(tabs.indexOf(tab))
        }
    }

    /**
     * Only currentPosition is restored; currentSelectPosition keeps its current value. The layout
     * request makes the view lay out again with the restored tab.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val parcelable = state as? SavedState
        if (parcelable != null) {
            super.onRestoreInstanceState(parcelable.superState)
            currentPosition = parcelable.currentPosition
            requestLayout()
            return
        }
        super.onRestoreInstanceState(state)
    }

    /**
     * Wraps the superclass state together with the current tab index.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val currentSelect = SavedState(superState)
        currentSelect.currentPosition = currentPosition
        return currentSelect
    }

    /**
     * Any exception from the layout request is caught and handed to L.dumpStackIfNotOnline, so
     * callers never see it.
     */
    override fun requestLayout() {
        try {
            super.requestLayout()
        } catch (e: Exception) {
            L.dumpStackIfNotOnline()
        }
    }

    /**
     * The single callback shared through setViewPager. Each method updates the strip first and
     * then forwards to delegatePagerChangeCallback.
     */
    private inner class PagerChangeCallback : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // position is the left page of the visible pair, so while swiping back currentPosition
            // is one below the selection. The easing is chosen by direction before the offset is
            // stored. The raw offset, scaled by the tab width, drives the scroll.
            currentPosition = position
            currentPositionOffset = if (isScrollingBackward) {
                backwardInterpolator.getInterpolation(positionOffset)
            } else {
                forwardInterpolator.getInterpolation(positionOffset)
            }
            Log.d("currentPositionOffset", currentPositionOffset.toString())
            scrollToChild(position, (tabsContainer.getChildAt(position).width * positionOffset).toInt())
            animateTextSize()
            invalidate()
            delegatePagerChangeCallback?.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        /**
         * Only currentPosition changes here. currentSelectPosition waits for idle, so the swipe
         * direction stays stable until the swipe ends.
         */
        override fun onPageSelected(position: Int) {
            currentPosition = position
            updateTabStyles(true)
            delegatePagerChangeCallback?.onPageSelected(position)
        }

        /**
         * On idle, the settled page becomes currentSelectPosition, the strip snaps to it with no
         * offset, and text sizes are forced to their final values.
         */
        override fun onPageScrollStateChanged(state: Int) {
            isPagerIdle = state == ViewPager2.SCROLL_STATE_IDLE
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                currentSelectPosition = pager!!.currentItem
                scrollToChild(currentSelectPosition, 0)
                updateTabStyles(true)
            }
            delegatePagerChangeCallback?.onPageScrollStateChanged(state)
        }
    }

    /**
     * Both lookups have defaults, so an implementer overrides only what it needs.
     */
    interface IconTabProvider2 {
        fun getPageTitle(position: Int): String? = null

        fun getPageTitleResId(position: Int): Int = 0
    }

    /**
     * Returns null for an index outside the container's children.
     */
    fun getTabChildAt(position: Int): View? {
        return tabsContainer.getChildAt(position)
    }

    /**
     * The parcel holds the base state followed by one int. The private parcel constructor, reached
     * through CREATOR, reads them back in the same order.
     */
    class SavedState : BaseSavedState {
        var currentPosition = 0

        constructor(superState: Parcelable?) : super(superState)
        private constructor(parcel: Parcel) : super(parcel) {
            currentPosition = parcel.readInt()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(currentPosition)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * On PagerSlidingTabStrip#onMeasure changing tab width
     */
    interface SmartResize {
        /**
         * onMeasure always passes 0 as the height, so implementers keep their own measured height.
         */
        fun setSmartWidthAndHeight(width: Int, height: Int)
    }

    /**
     * Grows to the width given by setSmartWidthAndHeight but never shrinks below its own measured
     * size. Until that is called both values are 0, so plain measuring applies. The init block
     * sets a software layer.
     */
    class TabTextView(context: Context?) : AppCompatTextView(context!!), SmartResize {
        private var smartWidth = 0
        private var smartHeight = 0

        init {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        override fun setSmartWidthAndHeight(width: Int, height: Int) {
            smartWidth = width
            smartHeight = height
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            setMeasuredDimension(max(smartWidth, measuredWidth), max(smartHeight, measuredHeight))
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
        }
    }

    /**
     * Called from tab clicks only, not from pager swipes or selectTab.
     */
    fun interface OnTabSelectedListener {
        fun onSelected(pos: Int)
    }

    /**
     * Each one becomes an ImageButton after the tabs, with its listener attached unchanged.
     */
    class ActionButton(val icon: Drawable, val onClickListener: View.OnClickListener)

    /**
     * DOT is the fallback mode read from the attributes. LINE is the only mode that changes how
     * the indicator edges move, and HIDE sets the indicator size to zero.
     */
    companion object {
        var INDICATOR_MODE_DOT = 0
        var INDICATOR_MODE_lINE = 1
        var INDICATOR_MODE_HIDE = 2
        private val ATTRS = intArrayOf(
                android.R.attr.textSize,
                android.R.attr.textColor,
                android.R.attr.gravity
        )
        /**
         * Forward line mode holds the left edge until offset 0.75. RIGHT is the remaining 0.25,
         * which rescales the backward right edge to 0..1.
         */
        private const val INDICATOR_CHASE_LEFT_THRESHHOLD = 0.75f
        private const val INDICATOR_CHASE_RIGHT_THRESHHOLD = 1f - INDICATOR_CHASE_LEFT_THRESHHOLD
    }
}
