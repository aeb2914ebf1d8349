/*
 * Shows the "more functions" screen as a three-column grid of function keys taken from
 * PortfolioConfigModel.getMoreFunctions. Each cell looks up its icon, name resource and click
 * action in PortfolioConfigModel by the cell's string key. The screen reports a page view once in
 * onCreate and sets its page position again on every resume.
 */
package base.stock.trade.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.tiger.trade.model.PortfolioConfigModel
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import base.stock.trade.utils.getDrawableRes
import base.stock.trade.utils.onClick

import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class PortfolioLiteFunctionsActivity : BaseStockActivity() {

    companion object {

        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, PortfolioLiteFunctionsActivity::class.java)
        }
    }

    private val list: RecyclerView by lazyFind(R.id.functions_list)

    /**
     * Created with the activity and stays empty until onCreate passes it the function list.
     */
    private val adapter = Adapter()

    inner class Adapter : RecyclerArrayAdapter<String, Adapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = ViewUtil.newInstance(parent, R.layout.item_list_portfolio_lite_functions)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(get(position))
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val card: View = itemView.findViewById(R.id.card)
            private val img: ImageView = itemView.findViewById(R.id.img)
            private val title: TextView = itemView.findViewById(R.id.title)

            fun bind(item: String) {
                // The listener is set again on every bind because holders are recycled, so it
                // always uses the key bound at that moment.
                card.setOnClickListener { PortfolioConfigModel.onClick(it, item) }
                img.setImageResource(PortfolioConfigModel.getDrawableRes(item))
                val nameStringRes = PortfolioConfigModel.getNameStringRes(item)
                // Zero means there is no name resource. The title is then cleared.
                if (nameStringRes != 0) {
                    title.setText(nameStringRes)
                } else {
                    title.text = ""
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setBackEnabled(true)
        setTitle(R.string.mobile_comm_common_more_functions)
        setContentView(R.layout.activity_fortfolio_lite_functions)
        // The list is touched only after setContentView, so the functions_list view exists. With
        // three columns, seven functions fill rows of 3, 3 and 1.
        list.layoutManager = GridLayoutManager(this, 3)
        list.adapter = adapter
        adapter.setData(PortfolioConfigModel.getMoreFunctions())
        // Logs this page view together with the source page position that TrackPageUtils gives for
        // this activity.
        TrackUtils.onPageView(
                "更多功能页",
                TrackPageUtils.getSourcePagePosition(this))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so this page is marked as the current position again when the user
        // returns to it. The name is supplied through a lambda.
        TrackPageUtils.setPagePosition(this, {
            "更多功能页"
        }, true)
    }
}
