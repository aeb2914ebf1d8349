/*
 * Lets the user edit a drawn chart line, loaded by name: its color, width and style, shared by all
 * its points, plus each point's date, time and price. onCreate reads the line name and serialized
 * contract that addExtra puts in the intent, loads the points into LinePointsAdapter and shows the
 * first point's attributes in the preview views. Each attribute button builds a fresh popup seeded
 * from that first point, and choosing a style updates the previews and saves every point at once.
 * Date, time and price edits change the adapter's LinePoint objects in place and are written when
 * the save action runs.
 */
package com.quaroza.stockdetail.ui.activity

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView

import base.stock.chart.data.LinePoint
import base.stock.chart.drawline.LineStyleSimple
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.formatPrice
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.quote.model.FutureQuoteModel
import com.quaroza.quotechart.popup.ChartDrawLineStylePopupMenu
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.dialogs.DataPickerDialogs
import com.quaroza.stock.ui.fullheight.FullHeightListView
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.utils.NonRecursiveTextWatcher
import com.quaroza.stockdetail.R

class DrawLineAttributeSettingActivity : BaseStockActivity() {


    private lateinit var listLinePoints: FullHeightListView
    private lateinit var tvLineColor: TextView
    private lateinit var tvLineWidth: TextView
    private lateinit var tvLineStyle: TextView
    private lateinit var btnLineColor: CardView
    private lateinit var btnLineWidth: View
    private lateinit var btnLineStyle: LineStyleSimple
    private lateinit var viewLineWidth: View


    private lateinit var pointsAdapter: LinePointsAdapter
    /**
     * Decoded from the intent; the adapter uses it to pick the time zone for showing and parsing
     * point timestamps.
     */
    private lateinit var contract: IBContract

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setBackEnabled(true)
        setContentView(R.layout.activity_line_attribute_setting)
        setTitle(R.string.common_drawing_properties)
        setActionTextRight(R.string.common_save)

        listLinePoints = findViewById(R.id.list_line_points)
        tvLineColor = findViewById(R.id.tv_line_color)
        tvLineWidth = findViewById(R.id.tv_line_width)
        tvLineStyle = findViewById(R.id.tv_line_style)
        btnLineColor = findViewById(R.id.btn_line_color)
        btnLineWidth = findViewById(R.id.btn_line_width)
        viewLineWidth = findViewById(R.id.view_line_width)
        btnLineStyle = findViewById (R.id.btn_line_style)
        val lineName = intent.getStringExtra(KEY_LINE_NAME)
        contract = IBContract.fromString(intent.getStringExtra(KEY_LINE_CONTRACT))

        // An unknown or empty line shows a toast and finishes before pointsAdapter is assigned, so
        // nothing later may touch it on that path.
        val linePoints = LinePoint.getLinesByName(lineName)
        if (linePoints.isEmpty()) {
            Toasts.show(R.string.common_not_supported)
            finish()
            return
        }
        pointsAdapter = LinePointsAdapter(context, contract)
        pointsAdapter.addAll(linePoints)

        listLinePoints.adapter = pointsAdapter

        // The first point stands for the whole line's shared attributes, because the popup always
        // writes color, width and style to every point together.
        val linePoint = linePoints[0]
        setTitle(linePoint.type.getName())
        btnLineColor.setCardBackgroundColor(linePoint.color)
        viewLineWidth.setBackgroundColor(linePoint.color)
        val layoutParams = viewLineWidth.layoutParams
        // The line width is used directly as the preview bar's height in pixels.
        layoutParams.height = linePoint.lineWidth
        viewLineWidth.layoutParams = layoutParams
        // The color is set through the LineStyleSimple class, not the btnLineStyle instance, so
        // the style preview draws in the line's color.
        LineStyleSimple.lineColor = linePoint.color
        btnLineStyle.lineStyle = linePoint.lineStyle
        // The second argument of show is 0 for the color button and 1 for the width and style
        // buttons.
        btnLineColor.setOnClickListener {
            makeChartDrawLineStylePopupMenu(layoutParams,linePoints,linePoint).show(false, 0)
        }
        btnLineWidth.setOnClickListener {
            makeChartDrawLineStylePopupMenu(layoutParams,linePoints,linePoint).show(false, 1)
        }
        btnLineStyle.setOnClickListener {
            makeChartDrawLineStylePopupMenu(layoutParams,linePoints,linePoint).show(false, 1)
        }
    }

    /**
     * Builds a new popup on each click. Its listener shares the layoutParams object with onCreate,
     * so resizing the preview bar means changing that height and reassigning it.
     */
    private  fun makeChartDrawLineStylePopupMenu(layoutParams:ViewGroup.LayoutParams, linePoints:List<LinePoint>, linePoint:LinePoint): ChartDrawLineStylePopupMenu {
        val popupMenu = ChartDrawLineStylePopupMenu (
            context
        )
        popupMenu.onColorStyleSelectedListener = object :
            ChartDrawLineStylePopupMenu.OnColorStyleSelectedListener {
            override fun onColorStyleSelected(color: Int, lineWidth: Int, lineStyle: Int) {
                btnLineColor.setCardBackgroundColor(color)
                viewLineWidth.setBackgroundColor(color)
                layoutParams.height = lineWidth
                viewLineWidth.layoutParams = layoutParams
                btnLineStyle.lineStyle = lineStyle
                LineStyleSimple.lineColor = color
                btnLineStyle.invalidate()
                // The loop variable hides the linePoint parameter. Every point of the line gets
                // the new attributes and is saved at once, before the save action is tapped.
                for (linePoint in linePoints) {
                    linePoint.color = color
                    linePoint.lineWidth = lineWidth
                    linePoint.lineStyle = lineStyle
                    linePoint.save()
                }
            }
        }

        // The argument order here is color, style, width, while the listener receives color,
        // width, style.
        popupMenu.setLineAttr(linePoint.color, linePoint.lineStyle, linePoint.lineWidth);

        return popupMenu
    }

    /**
     * Saves every point in the adapter, including pending price and time edits, then closes the
     * screen.
     */
    override fun onClickTextRight() {
        super.onClickTextRight()
        pointsAdapter.list.forEach {
            it.save()
        }
        finish()
    }

    /**
     * Rows show one point each. All edits go straight into the LinePoint objects, which the
     * activity saves later.
     */
    class LinePointsAdapter(context: Context, var contract: IBContract) : MyArrayAdapter<LinePoint>(context, 0) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A new row is inflated on every call and convertView is ignored, so listeners from an
            // earlier call never act on a reused view.
            val convertView = ViewUtil.newInstance(context, parent, R.layout.list_item_line_attribute)
            val tvLineIndex = convertView.findViewById<TextView>(R.id.tv_line_index)
            val editTextTime = convertView.findViewById<TextView>(R.id.edit_text_time)
            val editTextDate = convertView.findViewById<TextView>(R.id.edit_text_date)
            val adjustNumEditText = convertView.findViewById<AdjustNumEditText>(R.id.widget_adjust_price)

            tvLineIndex.text = ResourceUtil.getString(R.string.common_the_d_points, (position + 1))


            val item = getItem(position)
            // Futures take their zone from FutureQuoteModel; other contracts use the contract's
            // own time zone.
            val timeZone = if (contract.isFuture) FutureQuoteModel.getZoneId(contract) else contract.timeZone
            // The date string is later split on "/" into year, month and day, so its format must
            // match the "yyyy/MM/dd" pattern used when parsing it back.
            val lineDate = TimeUtil.toDate(item.timestamp, timeZone)
            val lineTime = TimeUtil.toString(item.timestamp, "HH:mm", timeZone)

            editTextDate.text =  lineDate

            editTextTime.text =lineTime

            adjustNumEditText.setText(formatPrice(item.price))
            // Every keystroke parses the text and overwrites the point's price in place.
            adjustNumEditText.addTextChangedListener(object : NonRecursiveTextWatcher() {
                override fun onTextChanged(s: Editable) {
                    item.price = NumberUtil.parseDouble(s.toString())
                }

            })

            // The picker month is zero-based. A stored month 5 is passed as 4, and the callback
            // adds 1 back before parsing.
            editTextDate.setOnClickListener {
                DataPickerDialogs.showDatePickerDialog( findActivity(),
                    R.string.common_setting_1,
                    R.string.mobile_comm_common_cancel,
                    DataPickerDialogs.DatePickerCallback { _, _, year, month, day ->
                        val date = "$year/${month + 1}/$day $lineTime"
                        // Keeps the row's current HH:mm time and replaces only the date.
                        // notifyDataSetChanged then rebuilds the rows, so lineDate and lineTime
                        // are read again.
                        item.timestamp = TimeUtil.fromString(date, "yyyy/MM/dd HH:mm", timeZone)
                        notifyDataSetChanged()
                    }, null,lineDate.split("/")[0].toInt(),lineDate.split("/")[1].toInt()-1,lineDate.split("/")[2].toInt(), true
                )
            }

            editTextTime.setOnClickListener {

                // Keeps the row's current date and replaces only the hour and minute, parsed in
                // the same zone used to display them.
                DataPickerDialogs.showTimePickerDialog( findActivity(),
                    ResourceUtil.getString(R.string.common_push_setting),
                    R.string.common_setting_1,
                    R.string.mobile_comm_common_cancel,
                    DataPickerDialogs.TimePickerCallback { _, _, hour, minute ->
                        val date = "$lineDate $hour:$minute"
                        item.timestamp = TimeUtil.fromString(date, "yyyy/MM/dd HH:mm", timeZone)
                        notifyDataSetChanged()
                    }, null, lineTime.split(":")[0].toInt(), lineTime.split(":")[1].toInt()
                )
            }
            return convertView
        }

        // Walks the context wrapper chain until the hosting Activity is found
        private fun findActivity(): Activity {
            var current: Context? = unwrapTigerContext(context)
            while (current != null) {
                if (current is Activity) {
                    return current
                }
                // Each step removes the custom wrapper with unwrapTigerContext, then moves to the
                // base context. A context that is not a ContextWrapper ends the walk.
                current = (current as? ContextWrapper)?.baseContext?.let { unwrapTigerContext(it) } ?: break
            }
            // Reached only when no Activity turns up in the chain.
            throw NullPointerException("null cannot be cast to non-null type android.app.Activity")
        }
    }

    companion object {
        private const val KEY_LINE_CONTRACT = "contract"
        private const val KEY_LINE_NAME = "name"

        /**
         * Writes the two extras that onCreate reads. The contract travels as its IBContract string
         * form and is rebuilt with IBContract.fromString.
         */
        fun addExtra(contract: IBContract, lineName: String, intent: Intent) {
            intent.putExtra(KEY_LINE_NAME, lineName)
            intent.putExtra(KEY_LINE_CONTRACT, IBContract.toString(contract))
        }
    }


}
