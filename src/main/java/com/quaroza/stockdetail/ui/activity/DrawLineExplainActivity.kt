/*
 * Shows a fixed help list of the chart drawing tools. onCreate fills a LineExplainAdapter with six
 * DataItem entries and then attaches the adapter to the list view. Each entry holds a
 * theme-resolved icon plus name and explanation string resource ids. The adapter turns each entry
 * into a row by inflating the row layout and binding those three ids.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stockdetail.R

class DrawLineExplainActivity : BaseStockActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setBackEnabled(true)
		setContentView(R.layout.activity_list )
		setTitle(R.string.common_drawing_instructions )

		val mListView = findViewById(R.id.list_default ) as ListView
		val mAdapter = LineExplainAdapter(context)

		// The icon comes from a theme attribute through ResourceUtil, so the drawable follows the
		// current theme. The order of these add calls is the order of the rows on screen.
		mAdapter.add(DataItem(ResourceUtil.getDrawableResId(context , R.attr.icDrawLineTrendLine ),
			R.string.common_straight_line,
			R.string.common_line_tool_as_the_trend))

		mAdapter.add(DataItem(ResourceUtil.getDrawableResId(context , R.attr.icDrawLineHorizontalLine ),
			R.string.common_horizontal_line,
			R.string.common_horizontal_line_tool_the_price))

		mAdapter.add(DataItem(ResourceUtil.getDrawableResId(context , R.attr.icDrawLineVerticalLine ),
			R.string.common_vertical_line,
			R.string.common_vertical_line_tool_the_time))

		mAdapter.add(DataItem(ResourceUtil.getDrawableResId(context , R.attr.icDrawLineInterval ),
			R.string.common_interval_statistics,
			R.string.common_line_tool_as_the_trend))

		mAdapter.add(DataItem(ResourceUtil.getDrawableResId(context , R.attr.icDrawLineFabLine ),
			R.string.common_fibonacci_time,
			R.string.common_fibonacci_tools_fibonacci_time_line))

		mAdapter.add(DataItem(ResourceUtil.getDrawableResId(context , R.attr.icDrawLineChannelLine ),
			R.string.common_channel_line,
			R.string.common_channel_line_tool_for_analysts))

		mListView.adapter = mAdapter
	}

	class LineExplainAdapter(context: Context ) : MyArrayAdapter<DataItem>(context , 0) {
		/**
		 * A new row is inflated on every call and convertView is not reused, so each row is built
		 * from scratch from the item at the given position.
		 */
		override fun getView(position: Int , convertView: View? , parent: ViewGroup? ): View {
			val view: View
			val ivIcon: ImageView
			val tvLineName: TextView
			val tvLineExplain: TextView

			view = ViewUtil.newInstance(context , parent , R.layout.list_item_line_explain )
			ivIcon = view.findViewById(R.id.ic_line_type ) as ImageView
			tvLineName = view.findViewById(R.id.tv_line_name ) as TextView
			tvLineExplain = view.findViewById(R.id.tv_line_explain ) as TextView

			val bean = getItem(position )
			// The fields are resource ids, so setImageResource and setText(Int) look up the real
			// drawable and text here.
			ivIcon.setImageResource(bean.icon )
			tvLineName.setText(bean.name )
			tvLineExplain.setText(bean.explain )

			return view
		}
	}

	/**
	 * All three values are Android resource ids: one drawable and two strings. They are never
	 * literal text or image data.
	 */
	data class DataItem(var icon: Int , var name: Int , var explain: Int )
}
