/*
 * Shows a popup panel of interval statistics with a close button, a start/end time line and a
 * borderless table of key/value cells. The table is cleared with removeAllData and filled one cell
 * at a time with addTableItem, and setTime sets the time text. The overloaded showAtLocation
 * stores the close listener before showing. In landscape it also turns the popup into a
 * 200dp-wide, full-height panel, changes the table's row and column counts and shows a divider.
 * Tapping the close button dismisses the popup and then notifies the listener stored by the last
 * show call.
 */
package base.stock.chart.drawline

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.github.mikephil.charting.mod.R
import com.quaroza.stock.ui.table.TableBorderLayout

class IntervalStatisticsPopupMenu(context: Context) : PopupWindow(context) {

    /**
     * Inflated once at construction and set as the popup content in init; every lazy view lookup
     * below searches inside it.
     */
    private val vContainer: ViewGroup = ViewUtil.newInstance(context, R.layout.popup_dialog_interval_statistics) as ViewGroup
    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int, isLandscapeModel: Boolean, btnCloseListener: BtnCloseListener) {
        this.btnCloseListener = btnCloseListener
        vContainer.layoutParams = ViewGroup.LayoutParams(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        if (isLandscapeModel) {
            // In landscape the content is measured at exactly 200dp wide with free height, and the
            // window takes that same width and fills the parent's height.
            vContainer.measure(View.MeasureSpec.makeMeasureSpec(DensityUtil.dp2px(200f), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            setWidth(DensityUtil.dp2px(200f))
            height = ViewGroup.LayoutParams.MATCH_PARENT
            // Landscape sets the table's row and column counts to 12 and 1 and reveals the
            // landscape divider; the portrait branch changes neither.
            tableLayout.setRowColCount(12, 1)
            divider.visible()
        } else {
            vContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        }
        // This replaces the dropdown animation style set in init, so a shown popup uses
        // PopupAnimation.
        val animationStyle = R.style.PopupAnimation
        setAnimationStyle(animationStyle)
        super.showAtLocation(parent, gravity, x, y)
    }

    /**
     * Landscape puts the start and end labels on two lines because the panel is narrow; portrait
     * keeps them on one line, separated by two spaces.
     */
    fun setTime(startTime: String, endTime: String, isLandscapeModel: Boolean) {
        if (isLandscapeModel) {
            mTvStartEndTime.text = ResourceUtil.getString(R.string.common_start_time) + startTime + " \n" + ResourceUtil.getString(R.string.common_ending_time) + endTime
        } else {
            mTvStartEndTime.text = ResourceUtil.getString(R.string.common_start_time) + startTime + "  " + ResourceUtil.getString(R.string.common_ending_time) + endTime
        }
    }

    private val mTvStartEndTime by lazy {
        vContainer.findViewById<TextView>(R.id.tv_start_end_time)
    }
    private val mBtnClose by lazy {
        vContainer.findViewById<ImageView>(R.id.btn_close_popup)
    }
    private val mTvTitle by lazy {
        vContainer.findViewById<TextView>(R.id.tv_title)
    }
    private val tableLayout by lazy {
        vContainer.findViewById<TableBorderLayout>(R.id.table_interval_statistic)
    }
    private val divider by lazy {
        vContainer.findViewById<View>(R.id.divider_landscape)
    }

    /**
     * Assigned on each showAtLocation call and read when the close button is tapped; it stays null
     * until the first show.
     */
    private var btnCloseListener: BtnCloseListener? = null

    interface BtnCloseListener {
        fun onClose()
    }

    init {
        // A ColorDrawable with no colour is transparent, so only the inflated layout's own
        // backgrounds are visible.
        setBackgroundDrawable(ColorDrawable())
        setContentView(vContainer)
        animationStyle = R.style.dropdown_menu_up_anim_style
        // These defaults give full width and content height; a landscape show overrides both.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        tableLayout.setDrawBorder(false)
        // The popup is dismissed before the listener is called, so the listener runs with the
        // popup already closed.
        mBtnClose.setOnClickListener {
            dismiss()
            btnCloseListener?.onClose()
        }
    }

    fun removeAllData() {
        tableLayout.removeAllViews()
    }

    /**
     * Each call inflates one key/value cell and appends it to the table. A null valueColor keeps
     * the layout's default colour for the value text.
     */
    fun addTableItem(key: String, value: String, valueColor: Int? = null) {
        val view = ViewUtil.newInstance(contentView.context, R.layout.table_cell_text_viewc_draw_line)
        view.findViewById<TextView>(R.id.table_cell_text_key).text = key
        view.findViewById<TextView>(R.id.table_cell_text_value).text = value
        if (valueColor != null) {
            view.findViewById<TextView>(R.id.table_cell_text_value).setTextColor(valueColor)
        }
        tableLayout.addView(view)
    }


}
