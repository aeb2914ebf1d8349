/*
 * Draws index bubbles over a map image and reports taps on them by quote symbol. The constructor
 * lays out a fixed set of exchanges, each a city dot with one or more bubbles, converting design
 * coordinates to pixels and registering each bubble in mapQuote under its symbol. Callers set
 * bubble text, color and open state through updatePopupText, choose visible exchanges with
 * enableMarket or resetMarket, and start a repeating pulse whose phase changes drive redraws.
 * onDraw and onTouchEvent both walk validExchanges, and a release inside a bubble's square reports
 * its symbol unless a horizontal drag passed the touch slop.
 */
package com.quaroza.quote.ui.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.animation.Interpolator
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.ColorUtil
import base.stock.tools.PaintFactory
import base.stock.tools.ResourceUtil
import base.stock.tools.data.clearAndAddAll
import base.stock.tools.hardware.DensityUtil

import com.quaroza.chart.animator.ChartAnimator
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.market.R

import kotlin.math.abs
import kotlin.math.ceil

/**
 * Bubble positions are fixed at construction from the screen width and dp2px(STD_HEIGHT), not from
 * the view's measured size.
 */
class GlobalMapIndexView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    /**
     * Receives the mapQuote key of the tapped bubble, such as ".DJI".
     */
    interface OnPopupClickListener {
        fun onClick(symbol: String)
    }

    companion object {
        const val STD_HEIGHT = 280f                 //设计图MAP height
        const val STD_WIDTH = 375f                 //设计图MAP WIDTH
    }

    private val colorPrimary =
        ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)

    /**
     * Bubble outline paint; onDraw overwrites its color for each bubble and each pulse ring.
     */
    private var paint: Paint = PaintFactory.createPaint(context, 11F, Color.RED)                 //气泡画笔
    private var cityPaint: Paint = PaintFactory.createPaint(context, 11F, colorPrimary)
    private var popupTextPaint: TextPaint =
        PaintFactory.createTextPaint(context, 12F, colorPrimary)
    private var cityNamePaint: TextPaint =
        PaintFactory.createTextPaint(context, 12F, colorPrimary)
    /**
     * Shared buffer returned by toTextBounds, so each result holds only until the next call.
     */
    private var popupTextRectF = RectF()
    /**
     * Bubble radius in pixels, and half the side of the square used for text layout and
     * hit-testing.
     */
    private var popupRadius = DensityUtil.dp2px(36f)

    /**
     * Symbol to bubble, filled by the constructor's apply blocks and read by updatePopupText and
     * tap handling.
     */
    private val mapQuote = HashMap<String, Popup>()

    private val animation = ChartAnimator { invalidate() }
    private var animateX: ObjectAnimator? = null
    private var downPoint = PointF()
    private val exchanges: MutableList<Exchange>

    var onPopupClickListener: OnPopupClickListener? = null
    private var validExchanges = mutableListOf<Exchange>()
    var isScrolling = false

    init {
        exchanges = mutableListOf()

        // The NZ exchange is added only if this check passes at construction.
        if (AccountKernelModel.isNzQuoteEnable()) {
            exchanges.add(
                Exchange(
                    toMapXY(PointF(183f, 73f)),
                    "",
                    toMapXY(PointF(183f, 73f)),
                    arrayListOf(
                        Popup("", Region.NZ, toMapXY(PointF(226f, 38f))).apply {
                            // Registers the bubble under its symbol, the key later passed to the
                            // click listener.
                            mapQuote["NZ50G.NZ"] = this
                        }
                    )
                )
            )
        }
        exchanges.add(
            Exchange(
                toMapXY(PointF(302f, 162f)), ResourceUtil.getString(R.string.common_new_york),
                toMapXY(PointF(302f, 152f)),
                arrayListOf(
                    Popup("", Region.US, toMapXY(PointF(252f, 142f))).apply {
                        mapQuote[".DJI"] = this
                    },
                    Popup("", Region.US, toMapXY(PointF(324f, 203f))).apply {
                        mapQuote[".IXIC"] = this
                    },
                    Popup("", Region.US, toMapXY(PointF(329f, 109f))).apply {
                        mapQuote[".SPX"] = this
                    }
                )
            )
        )

        exchanges.add(
            Exchange(
                toMapXY(PointF(104f, 118f)), ResourceUtil.getString(R.string.common_singapore_2),
                toMapXY(PointF(104f, 128f)),
                arrayListOf(
                    Popup("",  Region.SI, toMapXY(PointF(52f, 101f))).apply {
                        mapQuote["STI.SI"] = this
                    }

                )
            )
        )

        exchanges.add(
            Exchange(
                toMapXY(PointF(111f, 146f)), ResourceUtil.getString(R.string.common_shenzhen),
                toMapXY(PointF(111f, 136f)),
                arrayListOf(
                    Popup("", Region.CN, toMapXY(PointF(72f, 183f))).apply {
                        mapQuote["399001"] = this
                    }
                )
            )
        )
        exchanges.add(
            Exchange(
                toMapXY(PointF(124f, 150f)), ResourceUtil.getString(R.string.common_shanghai),
                toMapXY(PointF(124f, 140f)),
                arrayListOf(
                    Popup("", Region.CN, toMapXY(PointF(155f, 206f))).apply {
                        mapQuote["000001.SH"] = this
                    }
                )
            )
        )


        exchanges.add(
            Exchange(
                toMapXY(PointF(118f, 140f)), ResourceUtil.getString(R.string.common_hk_1),
                toMapXY(PointF(118f, 130f)),
                arrayListOf(
                    Popup("", Region.HK, toMapXY(PointF(165f, 126f))).apply {
                        mapQuote["HSI"] = this
                    }
                )
            )
        )

        exchanges.add(
            Exchange(
                toMapXY(PointF(158f, 79f)), ResourceUtil.getString(R.string.common_sydney),
                toMapXY(PointF(158f, 89f)),
                arrayListOf(
                    Popup("", Region.AU, toMapXY(PointF(119f, 48f))).apply {
                        mapQuote["XJO.AU"] = this
                    }
                )
            )
        )
        setImageResource(R.drawable.bg_global_index_map)
        val textSize = DensityUtil.dp2px(11f)
        paint.textSize = textSize.toFloat()
        // STROKE makes bubbles and pulse rings outlines rather than filled discs.
        paint.style = Paint.Style.STROKE
        popupTextPaint.textSize = textSize.toFloat()
        cityNamePaint.textSize = textSize.toFloat()
        scaleType = ImageView.ScaleType.CENTER_CROP
        resetMarket()
    }

    /**
     * Appends, region by region, every exchange with a bubble in that region; a region listed
     * twice adds its exchanges twice, and an empty list hides all of them.
     */
    fun enableMarket(regions: List<Region>) {
        validExchanges.clear()
        regions.forEach { region ->
            validExchanges.addAll(exchanges.filter { exchange ->
                exchange.popups.find { popup ->
                    popup.market == region
                } != null
            })
        }
        postInvalidate()
    }

    /**
     * No redraw is requested here; the change appears on the next draw.
     */
    fun resetMarket() {
        validExchanges.clearAndAddAll(exchanges)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        validExchanges.forEach { exchange ->

            canvas.drawCircle(exchange.cityPoint.x, exchange.cityPoint.y, 5f, cityPaint)

            exchange.popups.forEach { popup ->
                paint.color = popup.popupColor
                canvas.drawCircle(popup.popupCircle.x, popup.popupCircle.y, popupRadius.toFloat(), paint)

                // The ring is drawn only for open bubbles and is skipped at phaseX 0, which covers
                // the idle half of each cycle.
                if (popup.isOpen && animation.phaseX != 0F) {

                    // The ring fades as it grows: at phaseX 0.5 it has alpha factor 0.2 and radius
                    // 1.15 × popupRadius, and at 1 it is transparent at 1.3 ×.
                    paint.color =
                        ColorUtil.getAlphaColor((1 - animation.phaseX) * 0.4f, popup.popupColor)
                    canvas.drawCircle(
                        popup.popupCircle.x,
                        popup.popupCircle.y,
                        popupRadius * (1 + animation.phaseX * 0.3f),
                        paint
                    )
                }

                drawCenterText(canvas, toTextBounds(popup.popupCircle), popup.popupText)
            }
        }
    }

    private fun toMapXY(point: PointF): PointF {
        // With a 1080 px screen, design x 302 becomes 302 / 375 × 1080 ≈ 869.8 px.
        val xCoordinate = point.x / STD_WIDTH * DensityUtil.getScreenWidth()
        // y is flipped so design y counts up from the map bottom: if dp2px(280) is 840, design y
        // 162 becomes (280 − 162) / 280 × 840 = 354 px.
        val yCoordinate = (STD_HEIGHT - point.y) / STD_HEIGHT * DensityUtil.dp2px(STD_HEIGHT)
        return PointF(xCoordinate, yCoordinate)
    }

    private fun toTextBounds(point: PointF): RectF {
        // Hit-testing uses this square, so taps near its corners, just outside the circle, still
        // count.
        popupTextRectF.set(point.x - popupRadius, point.y - popupRadius, point.x + popupRadius, point.y + popupRadius)
        return popupTextRectF
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        if (event.action == MotionEvent.ACTION_DOWN) {
            downPoint.y = event.y
            downPoint.x = event.x
            isScrolling = false
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            // Only horizontal travel past the touch slop marks a drag.
            if (abs(event.x - downPoint.x) > ViewConfiguration.get(context).scaledTouchSlop) {
                isScrolling = true
            }
        } else if (event.action == MotionEvent.ACTION_UP) {
            // Every visible bubble whose square holds the release point fires, so overlapping
            // squares can report several symbols.
            validExchanges.forEach { exchange ->
                exchange.popups.forEach { popup ->
                    if (toTextBounds(popup.popupCircle).contains(event.x, event.y) && !isScrolling) {
                        // Scans mapQuote for the entry equal to this bubble; as a data class,
                        // Popup compares by field values.
                        mapQuote.entries.firstOrNull {
                            it.value == popup
                        }?.key?.let {
                            onPopupClickListener?.onClick(it)
                        }
                    }
                }
            }
        } else {
            // Other actions, such as cancel, clear the drag flag and let the parent intercept
            // again.
            parent.requestDisallowInterceptTouchEvent(false)
            isScrolling = false
        }
        // Returning true for every event keeps later move and up events coming to this view.
        return true
    }

    private fun drawCenterText(c: Canvas, rectBuffer: RectF, centerText: CharSequence) {
        // If popupRadius is 108 px, the square is 216 px wide, so w is 172.8, the layout width 173
        // and the left offset 21.6 px.
        val w = rectBuffer.width() * 0.8f
        val staticLayout = StaticLayout(
            centerText,
            0,
            centerText.length,
            popupTextPaint,
            ceil(w.toDouble()).coerceAtLeast(1.toDouble()).toInt(),
            Layout.Alignment.ALIGN_CENTER,
            1.3f,
            0f,
            true
        )
        val h = staticLayout.height.toFloat()
        c.save()
        // Centers the layout's height; text taller than the square spills out evenly above and
        // below.
        c.translate(
            rectBuffer.left + (rectBuffer.width() - w) / 2,
            rectBuffer.top + (rectBuffer.height() - h) / 2
        )
        staticLayout.draw(c)
        c.restore()
    }

    /**
     * Unknown symbols are ignored; changes show on the next redraw, such as an animation frame.
     */
    fun updatePopupText(symbol: String, popupText: CharSequence, color: Int, isOpen: Boolean) {
        mapQuote[symbol]?.isOpen = isOpen
        mapQuote[symbol]?.popupText = popupText
        mapQuote[symbol]?.popupColor = color
    }

    fun stopAnimation() {
        animateX?.cancel()
    }

    /**
     * Does nothing while the animator is started, so repeated calls do not stack animators.
     */
    fun startAnimation() {
        if (animateX?.isStarted == true) {
            return
        }
        animateX = animation.animateX(2000)
        // 前半段放大扩散，后半段停顿
        animateX?.interpolator = object : Interpolator {
            // Within each cycle the phase rises from 0 to 1 over the first half and holds at 0
            // over the second: input 0.25 gives 0.5, and input 0.75 gives 0.
            override fun getInterpolation(input: Float): Float {
                return if (input > 0.5f) {
                    0f
                } else {
                    input * 2
                }
            }
        }
        // Repeats from the start with no end count.
        animateX?.repeatMode = ValueAnimator.RESTART
        animateX?.repeatCount = ValueAnimator.INFINITE
    }

    data class Exchange(
        val cityPoint: PointF,                     //城市的坐标点
        val name: String,                          //城市名称
        val namePoint: PointF,                     //城市名称坐标
        val popups: MutableList<Popup>             //气泡集合
    )

    /**
     * isOpen defaults to true, so every bubble pulses until updatePopupText says otherwise.
     */
    data class Popup(
        var popupText: CharSequence,               //气泡文字
        val market: Region,                       //所属市场
        val popupCircle: PointF,                   //气泡的坐标点
        var popupColor: Int = ColorConfigs.getColor(0.0), //气泡颜色
        var isOpen: Boolean = true              //是否开过盘
    )
}
