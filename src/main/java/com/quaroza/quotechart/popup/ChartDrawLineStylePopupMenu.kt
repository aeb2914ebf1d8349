/*
 * Shows a dialog for choosing a drawn line's color, dash style and width, split across two tabs
 * whose listener switches between the color pane and the style pane. The constructor inflates one
 * cell for each color string and each style id, and adds click handlers to five width rows. Each
 * handler marks its view selected, unmarks the previous one, stores the value and calls
 * onColorStyleSelected, which tints the width samples, sets the shared LineStyleSimple color and
 * reports color, width and style to the listener. setLineAttr reuses that path by clicking
 * matching cells, so onColorStyleSelectedListener must be assigned before it or any click.
 */
package com.quaroza.quotechart.popup

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import base.stock.chart.drawline.LineStyleSimple
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import com.quaroza.quotechart.R
import com.quaroza.stock.ui.table.TableBorderLayout
import com.quaroza.stock.ui.widget.TabBar

@SuppressLint("InflateParams")
class ChartDrawLineStylePopupMenu(context: Context) : Dialog(context) {

    /**
     * Tab indices for show: the tab listener treats 0 as the color pane and any other index as the
     * style pane.
     */
    companion object {
        const val COLOR = 0
        const val STYLE = 1
    }

    private val vContainer: ViewGroup = ViewUtil.newInstance(context, R.layout.popup_draw_line_style) as ViewGroup
    /**
     * The five width rows in order, so position i stands for a width of i + 1 dp; init and
     * setLineAttr both rely on this index.
     */
    private val lineStyleWidthViews = ArrayList<ViewGroup>()

    // each row holds its colors separated by two spaces
    private val mainColorList = listOf(
            "#EBECF1  #9598A1  #787B86  #5D616B  #434651  #2A2E3A  #131722  #10131C  #0D1017  #000000",
            "#F54336  #FF9901  #FFEB3C  #4CAF50  #009688  #02BCD5  #2196F3  #683AB7  #9D27B0  #E91E63"
    )
    /**
     * Split the same way as mainColorList; its four rows give forty cells, against twenty in the
     * main table.
     */
    private val assistColorList = listOf(
            "#FF9C95  #FFCC81  #FFF69D  #A5D6A7  #80CCC4  #80DEEA  #65B5F7  #B39DDB  #CF93D9  #F58FB1",
            "#EF5450  #F67C01  #FFEE58  #66BB6B  #27A69A  #26C6DB  #43A5F5  #7E57C3  #AC47BC  #ED407A",
            "#B81C1C  #E65200  #F67F17  #1B5E21  #004E40  #006065  #0D47A2  #311B92  #4A138C  #880E4F",
            "#710202  #6B2701  #773903  #014F08  #003D32  #004245  #002C70  #160175  #310269  #56022F"
    )
    val tabBar = vContainer.findViewById(R.id.tab_bar) as TabBar

    private val mainColorTable = vContainer.findViewById(R.id.table_line_color_main) as TableBorderLayout

    private val assistColorTable = vContainer.findViewById(R.id.table_line_color_assist) as TableBorderLayout

    private val assistStyleTable = vContainer.findViewById(R.id.table_line_style_assist) as TableBorderLayout

    // line style ids shown in the style table, in display order
    private val lineStyleAssist = listOf(1, 2, 8, 4, 6, 10, 14, 12)
    /**
     * Current selection, which is always reported as a set. lineColor is an ARGB int as returned
     * by Color.parseColor, so these opaque colors carry alpha 0xFF. lineWidth is in pixels, not
     * dp.
     */
    private var lineColor = 0
    private var lineStyle = 0
    private var lineWidth = 0

    init {
        tabBar.setMyLayoutMode(3)
        tabBar.setTabSelectedListener { _, tabIndex ->
            if (tabIndex == 0) {
                visible(vContainer.findViewById(R.id.layout_line_color))
                gone(vContainer.findViewById(R.id.layout_line_style))
            } else {
                gone(vContainer.findViewById(R.id.layout_line_color))
                visible(vContainer.findViewById(R.id.layout_line_style))
            }
        }

        lineStyleWidthViews.add(vContainer.findViewById(R.id.line_style_width_1))
        lineStyleWidthViews.add(vContainer.findViewById(R.id.line_style_width_2))
        lineStyleWidthViews.add(vContainer.findViewById(R.id.line_style_width_3))
        lineStyleWidthViews.add(vContainer.findViewById(R.id.line_style_width_4))
        lineStyleWidthViews.add(vContainer.findViewById(R.id.line_style_width_5))

        mainColorTable.setDrawBorder(false)
        assistColorTable.setDrawBorder(false)
        setContentView(vContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        setCancelable(true)
        // Each row splits on exactly two spaces into ten hex strings, e.g. "#EBECF1" through
        // "#000000". Color.parseColor throws on any token that is not a valid color, so the
        // separator must stay exactly two spaces.
        mainColorList.forEach {
            it.split("  ").forEach {
                val view = ViewUtil.newInstance(context, R.layout.table_item_line_color)
                view.findViewById<CardView>(R.id.color_legend).setCardBackgroundColor(Color.parseColor(it))
                view.findViewById<View>(R.id.legend_parent).setOnClickListener {
                    // Main and assist cells share lastSelectColor, so at most one color across
                    // both tables is marked selected. The color is read back from the card, giving
                    // the same int that setLineAttr compares against.
                    lastSelectColor?.isSelected = false
                    it.isSelected = true
                    lastSelectColor = it
                    this.lineColor = lastSelectColor!!.findViewById<CardView>(R.id.color_legend).cardBackgroundColor.defaultColor
                    onColorStyleSelected()
                }
                mainColorTable.addView(view)
            }
        }
        assistColorList.forEach {
            it.split("  ").forEach {
                val view = ViewUtil.newInstance(context, R.layout.table_item_line_color)
                view.findViewById<CardView>(R.id.color_legend).setCardBackgroundColor(Color.parseColor(it))
                view.findViewById<View>(R.id.legend_parent).setOnClickListener {
                    lastSelectColor?.isSelected = false
                    it.isSelected = true
                    lastSelectColor = it
                    this.lineColor = lastSelectColor!!.findViewById<CardView>(R.id.color_legend).cardBackgroundColor.defaultColor
                    onColorStyleSelected()
                }
                assistColorTable.addView(view)
            }
        }

        assistStyleTable.setDrawBorder(false)
        lineStyleAssist.forEachIndexed { index, style ->
            ViewUtil.newInstance(context, assistStyleTable, R.layout.table_item_line_style).run {
                // Children are added in list order, so child i of assistStyleTable stands for
                // lineStyleAssist[i]; setLineAttr depends on this.
                this.findViewById<LineStyleSimple>(R.id.style_legend).lineStyle = style
                setOnClickListener {
                    lastSelectStyle?.isSelected = false
                    it.isSelected = true
                    lastSelectStyle = it
                    this@ChartDrawLineStylePopupMenu.lineStyle = lineStyleAssist[index]
                    onColorStyleSelected()
                }
                assistStyleTable.addView(this)
            }
        }
        assistStyleTable.setStrokeWidth(DensityUtil.dp2px(15f))

        // width options are 1dp .. 5dp in list order
        lineStyleWidthViews.forEachIndexed { index, viewGroup ->
            viewGroup.setOnClickListener {
                // Index 0 gives dp2px(1f) and index 4 gives dp2px(5f). The pixel value is stored,
                // so setLineAttr needs the same converted value to find a match.
                this.lineWidth = DensityUtil.dp2px(index + 1f)
                lastSelectWidth?.isSelected = false
                it.isSelected = true
                lastSelectWidth = it
                onColorStyleSelected()
            }
        }
        // Opens on the color tab by default; show switches to the requested tab.
        tabBar.setCurrentTabCallListener(0)
    }

    /**
     * Last view marked selected in each group. It stays null until the first click in that group,
     * and in that case nothing is unselected.
     */
    var lastSelectColor: View? = null
    var lastSelectStyle: View? = null
    var lastSelectWidth: View? = null

    fun show(isLandscape: Boolean, tabIndex: Int) {
        if (isLandscape) {
            window?.setWindowAnimations(R.style.right_dialog_anim_style)
        } else {
            window?.setWindowAnimations(R.style.bottom_dialog_anim_style)
        }
        // setLayout(-1, -2) writes full width and wrapped height into this same attributes object.
        // The landscape branch then overrides these to a 300dp-wide, full-height panel on the
        // right edge, while portrait keeps full width at the bottom.
        val attributes = window!!.attributes
        window!!.setLayout(-1, -2)
        if (isLandscape) {
            attributes.gravity = Gravity.END
            attributes.width = DensityUtil.dp2px(300f)
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            attributes.gravity = Gravity.BOTTOM
        }
        window!!.setBackgroundDrawable(vContainer.background)
        window!!.attributes = attributes
        // Selecting the tab before showing makes the dialog open on the requested pane, e.g. STYLE
        // opens on the style and width options.
        tabBar.setCurrentTabCallListener(tabIndex)
        ViewUtil.showDialog(context, this)
    }

    /**
     * Sets all three fields first, then clicks the matching color cell, width row and style cell.
     * Each click runs onColorStyleSelected, so the listener fires once per matched cell, and every
     * call already carries the full new triple. If a value has no matching cell, nothing is
     * clicked for it and that group's highlight stays as it was.
     */
    fun setLineAttr(color: Int, lineStyle: Int, width: Int) {
        this.lineColor = color
        this.lineStyle = lineStyle
        this.lineWidth = width
        for (i in 0 until mainColorTable.childCount) {
            val child = mainColorTable.getChildAt(i)
            // Compares exact ARGB ints, so a color passed without its alpha byte never matches a
            // parsed cell.
            if (lineColor == child.findViewById<CardView>(R.id.color_legend).cardBackgroundColor.defaultColor) {
                child.findViewById<View>(R.id.legend_parent).performClick()
                break
            }
        }

        for (i in 0 until assistColorTable.childCount) {
            val child = assistColorTable.getChildAt(i)
            if (lineColor == child.findViewById<CardView>(R.id.color_legend).cardBackgroundColor.defaultColor) {
                child.findViewById<View>(R.id.legend_parent).performClick()
                break
            }
        }

        for ((index, viewGroup) in lineStyleWidthViews.withIndex()) {
            if (lineWidth == DensityUtil.dp2px(index + 1f)) {
                viewGroup.performClick()
                break
            }
        }

        for (i in 0 until assistStyleTable.childCount) {
            // The child index doubles as an index into lineStyleAssist, because init added the
            // children in that order.
            if (this.lineStyle == lineStyleAssist[i]) {
                assistStyleTable.getChildAt(i).performClick()
                break
            }
        }

        // Repeats the tinting so the samples show the passed color even when no cell matched and
        // no click ran.
        LineStyleSimple.lineColor = lineColor
        lineStyleWidthViews.forEachIndexed { index, viewGroup ->
            viewGroup.getChildAt(0).setBackgroundColor(LineStyleSimple.lineColor)
        }
        vContainer.invalidate()
    }

    /**
     * LineStyleSimple.lineColor is set on the class rather than an instance, so every style legend
     * takes the color. Child 0 of each width row is painted with it as well, and invalidate asks
     * the container to redraw.
     */
    private fun onColorStyleSelected() {
        LineStyleSimple.lineColor = lineColor
        lineStyleWidthViews.forEachIndexed { _, viewGroup ->
            viewGroup.getChildAt(0).setBackgroundColor(LineStyleSimple.lineColor)
        }
        onColorStyleSelectedListener.onColorStyleSelected(lineColor, lineWidth, lineStyle)
        vContainer.invalidate()
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, and that
     * includes the clicks made by setLineAttr.
     */
    lateinit var onColorStyleSelectedListener: OnColorStyleSelectedListener

    /**
     * Receives color as an ARGB int, lineWidth in pixels and style as the current lineStyle value.
     */
    interface OnColorStyleSelectedListener {
        fun onColorStyleSelected(color: Int, lineWidth: Int, style: Int)
    }

}
