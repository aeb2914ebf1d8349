/*
 * Hosts a set of chart renderers as a ViewGroup and drives their layout, drawing, highlighting and
 * click dispatch. On each draw after an invalidation, prepareOffset threads running offsets
 * through every label renderer to find the content rectangle, builds the offset matrix, and
 * prepares each renderer before connectors update and renderers draw in fixed passes. The
 * isPrepared flag is the shared state: invalidate, notifyDataChanged and size changes clear it so
 * the next draw recomputes. An inflated empty-view child is shown while no renderer is attached,
 * and its visibility also selects which height getLayoutParams reports.
 */
package com.quaroza.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import base.stock.tools.FontScaleType
import base.stock.tools.FontScaleUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.visible

import com.quaroza.chart.animator.ChartAnimator
import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IParentView
import com.quaroza.chart.listener.ChartContentPreparedListener
import com.quaroza.chart.listener.ChartHighlightChangedListener
import com.quaroza.chart.listener.ChartOnClickListener
import com.quaroza.chart.listener.ChartOnTouchListener
import com.quaroza.chart.renderer.ChartRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.utils.RendererAlign
import com.quaroza.tigerchart.R

/**
 * Chart主体类，负责数据的分发和管理
 */
open class Chart : ViewGroup, IParentView {
    //所有Renderer
    private val renderers: MutableList<ChartRenderer<*>>
    //所有连接器
    private val connectors: MutableList<RendererAlign>
    //视图偏移转换矩阵
    private val matrixOffset: Matrix
    //渐现动画矩阵
    private val matrixAnimator: Matrix
    //触摸变换矩阵
    private var matrixTouch: Matrix
    //点击事件监听
    private var onClickListener: ChartOnClickListener? = null
    //触屏事件监听
    private var onTouchListener: ChartOnTouchListener
    //Highlight
    private var highlight: Highlight? = null
    //高亮变化监听
    fun setHighlightChangedListener(value: ChartHighlightChangedListener?) {
        highlightChangedListener = value
    }

    @set:JvmName("assignHighlightChangedListener")
    var highlightChangedListener: ChartHighlightChangedListener? = null
    //渐现动画
    private val animator: ChartAnimator
    //布局中设置的原始高度
    private var originLayoutHeight: Int = 0

    //chart内容区域
    var chartContent = RectF()
        protected set

    /**
     * 当前空布局的id
     */
    fun setEmptyLayoutId(value: Int) {
        emptyLayoutId = value
    }

    @set:JvmName("assignEmptyLayoutId")
    var emptyLayoutId = ChartConfig.EMPTY_VIEW_LAYOUT
        set(layoutId) {
            // The old empty view is found by its tag, which holds the previous layout id, so it
            // must be removed before the field changes.
            val view = findViewWithTag<View>(field)
            if (view != null) {
                removeView(view)
            }
            field = layoutId
            // setEmptyView tags the new view with emptyLayoutId, so the field has to be assigned
            // first for the emptyView getter to find it.
            setEmptyView(field)
        }

    /**
     * 空图的高度。默认是-1，不设置
     */
    private var emptyChartHeight: Int = 0

    //内容区域的顶部偏移
    var topOffset = ChartConfig.PADDING_OFFSET_TOP

    /**
     * Both constructors build the same state; -1 for the two heights means unset.
     */
    constructor(context: Context) : super(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal)) {
        renderers = ArrayList()
        connectors = ArrayList()
        matrixOffset = Matrix()
        matrixAnimator = Matrix()
        matrixTouch = Matrix()
        onTouchListener = ChartOnTouchListener(this)
        setOnTouchListener(onTouchListener)
        setWillNotDraw(false)
        animator = ChartAnimator { postInvalidate() }
        emptyChartHeight = -1
        originLayoutHeight = -1
        // reset runs with no renderers yet, so it only calls showEmptyView and leaves the empty
        // view visible.
        setEmptyView(emptyLayoutId)
        reset()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal), attrs) {
        renderers = ArrayList()
        connectors = ArrayList()
        matrixOffset = Matrix()
        matrixAnimator = Matrix()
        matrixTouch = Matrix()
        onTouchListener = ChartOnTouchListener(this)
        setOnTouchListener(onTouchListener)
        setWillNotDraw(false)
        animator = ChartAnimator { postInvalidate() }
        val ta = context.obtainStyledAttributes(attrs, R.styleable.Chart)
        // A missing attribute yields -1, which keeps getLayoutParams from swapping heights.
        emptyChartHeight = ta.getDimensionPixelSize(R.styleable.Chart_emptyViewHeight, -1)
        ta.recycle()
        originLayoutHeight = -1
        setEmptyView(emptyLayoutId)
        reset()
    }

    private val emptyView: View?
        get() = findViewWithTag<View>(emptyLayoutId)

    /**
     * Every child is laid out over the chart's whole measured bounds, so the empty view covers the
     * drawing area.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        for (i in 0..count - 1) {
            getChildAt(i).layout(0, 0, getMeasuredWidth(), getMeasuredHeight())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count = childCount
        for (i in 0..count - 1) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new size invalidates the content rectangle so it is recomputed on the next draw.
        notifyDataChanged()
    }

    fun addRenderer(renderer: ChartRenderer<*>) {
        // The renderer gets this chart as its parent, giving it access to the offset and touch
        // matrices through IParentView.
        renderer.parentView = this
        renderer.setAnimator(animator) //设置动画器
        renderers.add(renderer)
        renderer.notifyDataChanged()
        // Adding any renderer hides the empty view, and the relayout can switch the reported
        // height.
        hideEmptyView()
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        // Only positive heights are stored, so MATCH_PARENT (-1) or WRAP_CONTENT (-2) leave
        // originLayoutHeight at -1 and disable the height swap.
        if (params.height > 0) {
            originLayoutHeight = params.height
        }
    }

    /**
     * 重写布局，使得空图或者有数据的图有不同的高度
     * 如果无数据，则高度为空图高度，否则为原来布局中设置的高度
     */
    override fun getLayoutParams(): ViewGroup.LayoutParams {
        val params = super.getLayoutParams()
        if (originLayoutHeight > 0 && emptyChartHeight > 0) {
            // With originLayoutHeight 600 and emptyChartHeight 200, the params report 200 while
            // the empty view is visible and 600 otherwise. The params object is changed in place.
            params.height = if (emptyView.isVisible) emptyChartHeight else originLayoutHeight
        }
        return params
    }

    private fun showEmptyView() {
        emptyView?.visible()
        requestLayout()
    }

    private fun hideEmptyView() {
        emptyView.gone()
        requestLayout()
    }

    /**
     * 清除后设置Renderer
     */
    fun setChartRenderer(renderer: ChartRenderer<*>) {
        // reset clears everything and shows the empty view, and addRenderer then hides it again.
        reset()
        addRenderer(renderer)
    }

    /** The first renderer; assigning one works as setChartRenderer, assigning null only resets. */
    @set:JvmName("assignChartRenderer")
    var chartRenderer: ChartRenderer<*>?
        get() = renderers.firstOrNull()
        set(renderer) = if (renderer != null) setChartRenderer(renderer) else reset()

    private var isPrepared: Boolean = false

    private fun prepareOffset() {
        // This guard runs the offset work once per invalidation rather than once per frame.
        if (isPrepared) return

        var left = 0
        var right = 0
        var top = topOffset
        var bottom = 0
        //获取所有LabelRenderer的Offset
        for (renderer in renderers) {
            // Each label renderer receives the running offset and returns the new one, so results
            // depend on the order of renderers and labels. The top value starts from topOffset.
            for (i in 0..renderer.labelRendererSize - 1) {
                val labelRenderer = renderer.getLabelRenderer(i)
                top = labelRenderer.getTopOffset(top)
                bottom = labelRenderer.getBottomOffset(bottom)
                right = labelRenderer.getRightOffset(right)
                left = labelRenderer.getLeftOffset(left)
            }
        }

        //chartContent的宽度和高度
        val contentW = measuredWidth - left - right
        // For example, with measuredHeight 500, top 20 and bottom 40, contentH is 440 and the
        // content spans y 20 to 460.
        val contentH = measuredHeight - top - bottom

        //给chartContent赋值（chartContent是图表内容的位置，类似Android里面的PaddingRect）
        chartContent.set(left.toFloat(), top.toFloat(), (left + contentW).toFloat(), (top + contentH).toFloat())

        //chartContent计算完毕，回调
        if (chartContentPreparedListener != null) {
            chartContentPreparedListener!!.prepare(chartContent)
        }

        //重置偏移矩阵，再平移到内容区域左下角
        matrixOffset.reset()
        // The origin moves to the content's bottom-left corner, since measuredHeight - bottom
        // equals chartContent.bottom.
        matrixOffset.postTranslate(chartContent.left, (measuredHeight - bottom).toFloat())

        //矩阵偏移量设置完毕，对所有renderer设置矩阵，并进行初始化
        for (renderer in renderers) {
            // prepare runs before prepareMatrix, and both receive the final content rectangle.
            renderer.prepare()
            renderer.prepareMatrix(chartContent)
        }

        // The flag is set only after all renderers are prepared.
        isPrepared = true
    }

    private var chartContentPreparedListener: ChartContentPreparedListener? = null

    fun setChartContentPreparedListener(chartContentPreparedListener: ChartContentPreparedListener) {
        this.chartContentPreparedListener = chartContentPreparedListener
    }

    override fun transformPath(path: Path) {
        path.transform(matrixOffset)
    }

    private var isPlayedAni: Boolean = false

    fun animateXY() {
        animator.animateXY(1500, 1500)
    }

    fun animateXYOnce() {
        // reset does not clear isPlayedAni, so only the first call on a chart instance animates.
        if (!isPlayedAni) {
            animateXY()
            isPlayedAni = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //设置偏移
        prepareOffset()

        //更新Connector
        for (connector in connectors) {
            connector.update()
        }
        //画背景
        for (renderer in renderers) {
            renderer.onDrawBackGround(canvas)
        }
        //画Chart区域
        for (renderer in renderers) {
            renderer.onDrawChart(canvas)
        }

        for (renderer in renderers) {
            renderer.onDrawLabels(canvas)
        }
        for (renderer in renderers) {
            renderer.onDrawAddition(canvas)
        }
        for (renderer in renderers) {
            renderer.onDrawHighlight(canvas)
        }
    }

    fun highlight(x: Float, y: Float) {
        // A single Highlight instance is reused and shared by reference with every renderer.
        if (highlight == null) {
            highlight = Highlight(x, y)
        } else {
            highlight!!.setPosition(x, y)
        }
        for (renderer in renderers) {
            renderer.highlight = highlight
        }
        // The listener is called after the renderers hold the new position and before the redraw.
        highlightChangedListener?.onHighlightChanged(this, x, y)

        invalidate()
    }

    /**
     * Only the renderers drop the highlight. The chart keeps its Highlight object for reuse by the
     * next highlight call.
     */
    fun highlightClear() {
        for (renderer in renderers) {
            renderer.highlight = null
        }
        highlightChangedListener?.onHighlightClear(this)

        invalidate()
    }

    /**
     * The loop stops at the first renderer that reports a hit.
     */
    fun isHighlightHitSameEntryOrZone(x: Float, y: Float): Boolean {
        var isHit: Boolean
        for (renderer in renderers) {
            isHit = renderer.isHighlightHitSameEntryOrZone(x, y)
            if (isHit) {
                return true
            }
        }

        return false
    }

    /**
     * 判断点是否在Marker上
     *
     * @param x 像素点x
     * @param y 像素点y
     * @return 是否在弹框内
     */
    fun isHighlightDialogClick(x: Float, y: Float): Boolean {
        // If several FloatMarkerHighlightRenderers exist, the last one found across all renderers
        // is used. If none exists, the result is false.
        var lineRenderer: FloatMarkerHighlightRenderer? = null
        for (renderer in renderers) {
            for (r in renderer.highlightLineRenderers) {
                if (r is FloatMarkerHighlightRenderer) {
                    lineRenderer = r
                }
            }
        }

        if (lineRenderer != null) {
            return lineRenderer.isHighlightHitSameZone(Highlight(x, y))
        }

        return false
    }

    /**
     * Rectangles pass through the offset, animator and touch matrices, in that order.
     */
    override fun mapRectOffset(rect: RectF) {
        matrixOffset.mapRect(rect)
        matrixAnimator.mapRect(rect)
        matrixTouch.mapRect(rect)
    }

    /**
     * Points go through the offset and touch matrices only, skipping the animator matrix that
     * rectangles use.
     */
    override fun mapPointsOffset(src: FloatArray) {
        matrixOffset.mapPoints(src)
        matrixTouch.mapPoints(src)
    }

    /**
     * The matrix is stored by reference, so later changes the caller makes to it take effect on
     * the next mapping.
     */
    fun setMatrixTouch(matrixTouch: Matrix) {
        this.matrixTouch = matrixTouch
    }

    internal var tmp = Matrix()

    /**
     * Undoes mapPointsOffset in reverse order, touch first and then offset, turning view pixels
     * back into renderer coordinates. The tmp matrix is reused as scratch space.
     */
    override fun invert(pts: FloatArray) {
        matrixTouch.invert(tmp)
        tmp.mapPoints(pts)
        matrixOffset.invert(tmp)
        tmp.mapPoints(pts)
    }

    /**
     * 添加Connector，使得在draw之前所有的connector更新
     */
    fun addConnector(connector: RendererAlign) {
        connectors.add(connector)
    }

    /**
     * 清除所有Renderer， 和所有Connector，清除所有Highlight
     */
    fun reset() {
        // Highlights are cleared while the renderers are still attached, so they drop the
        // highlight and the listener is notified.
        highlightClear()

        renderers.clear()
        connectors.clear()

        showEmptyView()
    }

    /**
     * Unlike reset, this leaves the highlight and the empty view's visibility unchanged.
     */
    fun resetWithoutEmptyView() {

        renderers.clear()
        connectors.clear()

        invalidate()
    }

    /**
     * 设置空布局
     */
    private fun setEmptyView(layoutId: Int) {
        // Inflating with this as parent but attachToRoot false gives ViewGroup layout params, and
        // the view is then added explicitly.
        val v = LayoutInflater.from(context).inflate(layoutId, this, false)
        v.tag = emptyLayoutId
        addView(v)
    }

    override fun invalidate() {
        // Any invalidation forces prepareOffset to recompute before the next draw.
        isPrepared = false
        super.invalidate()
    }

    override fun notifyDataChanged() {
        isPrepared = false
        // postInvalidate lets data changes be signalled from threads other than the UI thread.
        postInvalidate()
    }

    fun onChartClick(e: MotionEvent) {
        if (onClickListener == null) return
        for (renderer in renderers) {
            // Every renderer that resolves the tap to pixel data triggers its own onClick, so one
            // tap can call the listener several times.
            val pd = renderer.getPixelData(e.x, e.y)
            if (pd != null) {
                onClickListener!!.onClick(pd.x, pd.y)
            }
        }
    }

    fun onChartTouchUp() {
        if (onClickListener == null) return
        onClickListener!!.onTouchUp()
    }

    fun onChartTouchMove(x: Float, y: Float) {
        if (onClickListener == null) return
        onClickListener!!.onTouchMove(x, y)
    }

    fun setChartOnClickListener(onClickListener: ChartOnClickListener) {
        this.onClickListener = onClickListener
    }

    fun setChartOnTouchListener(onTouchListener: ChartOnTouchListener) {
        this.onTouchListener = onTouchListener
        // The new listener becomes both the view's touch handler and the target of
        // setHighlightClearWhenHitSameEntryOrZone.
        setOnTouchListener(onTouchListener)
    }

    fun setHighlightClearWhenHitSameEntryOrZone(b: Boolean) {
        onTouchListener.setHighlightClearWhenHitSameEntryOrZone(b)
    }


    fun disableTouch() {
        // The onTouchListener field is kept, so setHighlightClearWhenHitSameEntryOrZone still
        // configures it, and setChartOnTouchListener attaches a listener again.
        setOnTouchListener(null)
    }
}
