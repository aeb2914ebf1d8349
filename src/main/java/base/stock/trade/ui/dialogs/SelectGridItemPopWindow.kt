/*
 * Shows a full-width drop-down grid of FundType options and marks the entry in selectType with the
 * selected state, fake bold text and a theme colour. The tapped type is passed to onSelected. The
 * inner adapter reads list and selectType from the outer class, so a tap sets selectType and
 * refreshes the grid before the window closes. Opening slides the grid down from one grid-height
 * above while the shadow fades to 0.35 alpha. Closing reverses this over 200 ms and dismisses the
 * window only when the animation ends, and the callback fires 300 ms after the tap, after that
 * close animation.
 */
package base.stock.trade.ui.dialogs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.PopupWindow
import android.widget.TextView
import base.stock.tiger.trade.data.FundType
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

class SelectGridItemPopWindow(val context: Context, val list: List<FundType>, var selectType: FundType, val onSelected: (FundType) -> Unit) : PopupWindow() {
    private var shadowView: View
    private var gridView: GridView


    init {
        this.contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_select_grid_item, null)
        ViewUtil.setPopupClickOutsideDismiss(this)
        // Taps on the root layout outside the grid cells close the window through the animated
        // dismiss.
        this.contentView.setOnClickListener {
            dismiss()
        }
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        shadowView = this.contentView.findViewById(R.id.shadow)
        gridView = this.contentView.findViewById(R.id.gridview)
        val adapter = GridAdapter()
        gridView.adapter = adapter
        // Every tapped entry becomes selectType, with no value skipped, and onSelected gets the
        // same entry 300 ms later, after the 200 ms close animation.
        gridView.setOnItemClickListener { _, _, position, _ ->
            selectType = list[position]
            adapter.notifyDataSetChanged()
            dismiss()
            contentView.postDelayed({
                this.onSelected(this.list[position])
            }, 300)
        }
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        // Posted so gridView has a measured height, because otherwise the slide distance could be
        // 0.
        contentView.post {
            val set = AnimatorSet()
            set.play(ObjectAnimator.ofFloat(gridView, View.TRANSLATION_Y, -gridView.height.toFloat(), 0f))
                    .with(ObjectAnimator.ofFloat(shadowView, View.ALPHA, 0f, 0.35f))
            set.duration = 200
            set.start()
        }
    }

    override fun dismiss() {
        contentView.post {
            val set = AnimatorSet()
            set.play(ObjectAnimator.ofFloat(gridView, View.TRANSLATION_Y, 0f, -gridView.height.toFloat()))
                    .with(ObjectAnimator.ofFloat(shadowView, View.ALPHA, 0.35f, 0f))
            set.duration = 200
            set.addListener(object : AnimatorListenerAdapter() {
                // Restores the offset and alpha to their shown values once the window is gone,
                // ready for the next show.
                override fun onAnimationEnd(animation: Animator) {
                    super@SelectGridItemPopWindow.dismiss()
                    gridView.translationY = 0f
                    shadowView.alpha = 0.35f
                }
            })
            set.start()
        }
    }

    private inner class GridAdapter : BaseAdapter() {
        override fun getCount(): Int = list.size
        override fun getItem(position: Int): Any = list[position]
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.grid_item_popwindow_select, parent, false)
            val holder: ViewHolder
            if (convertView == null) {
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                holder = view.tag as ViewHolder
            }
            // Matching uses equals, not reference identity, so an equal FundType from another
            // source still gets the mark. Both theme colours are resolved again on every bind.
            if (selectType == list[position]) {
                holder.name.isSelected = true
                holder.name.paint.isFakeBoldText = true
                holder.name.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.popWindowSelect))
            } else {
                holder.name.isSelected = false
                holder.name.paint.isFakeBoldText = false
                holder.name.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
            }
            holder.name.text = list[position].desc
            return view
        }

        private inner class ViewHolder(itemView: View) {
            val name: TextView = itemView.findViewById(R.id.type_des)
        }
    }
}
