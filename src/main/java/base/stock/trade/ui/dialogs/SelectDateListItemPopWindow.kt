/*
 * Shows a full-width drop-down list of TimePeriod options, marks the entry held in selectTime with
 * an icon and bold text, and passes the tapped entry to onSelected. The inner adapter reads list
 * and selectTime from the outer class on every getView, so the mark moves only when selectTime
 * changes and notifyDataSetChanged is called. Opening slides the list down from one list-height
 * above while the shadow fades in to 0.35 alpha. Closing plays the reverse over 200 ms and runs
 * the real PopupWindow dismissal only when that animation ends. A tap closes the window first and
 * delivers the choice 300 ms later.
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
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import base.stock.tiger.trade.utils.TimePeriod
import base.stock.tools.ResourceUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

class SelectDateListItemPopWindow(val context: Context, val list: List<TimePeriod>, var selectTime: TimePeriod, val onSelected: (TimePeriod) -> Unit) : PopupWindow() {

    private var shadowView: View
    private var listView: ListView
    private var adapter: ListAdapter

    init {
        this.contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_select_list_item, null)
        ViewUtil.setPopupClickOutsideDismiss(this)

        // Taps that reach the root layout, such as on the shadow around the list, go through the
        // animated dismiss override below, while taps on list rows are handled by the item click
        // listener.
        this.contentView.setOnClickListener {
            dismiss()
        }
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        shadowView = this.contentView.findViewById(R.id.shadow)
        listView = this.contentView.findViewById(R.id.listview)
        adapter = ListAdapter()
        listView.adapter = adapter
        // Choosing CUSTOM leaves selectTime as it was, so the mark stays on the previous period,
        // yet onSelected still receives CUSTOM.
        listView.setOnItemClickListener { _, _, position, _ ->
            if (list[position] != TimePeriod.CUSTOM) {
                selectTime = list[position]
                adapter.notifyDataSetChanged()
            }
            dismiss()
            // The 300 ms wait is longer than the 200 ms close animation, so the caller is notified
            // after the list has slid away.
            contentView.postDelayed({
                this.onSelected(this.list[position])
            }, 300)
        }
    }

    /**
     * Moves the mark to timePeriod, which has to be the same instance as a list entry, because
     * getView compares entries by reference.
     */
    fun setSelectTimePeriod(timePeriod: TimePeriod) {
        selectTime = timePeriod
        adapter.notifyDataSetChanged()
    }

    /**
     * The animation is posted so it runs after layout, since before that listView.height can be 0
     * and the slide would cover no distance. For a 400 px list the slide starts at an offset of
     * -400.
     */
    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        contentView.post {
            val set = AnimatorSet()
            set.play(ObjectAnimator.ofFloat(listView, View.TRANSLATION_Y, -listView.height.toFloat(), 0f))
                    .with(ObjectAnimator.ofFloat(shadowView, View.ALPHA, 0f, 0.35f))
            set.duration = 200
            set.start()
        }
    }

    override fun dismiss() {
        contentView.post {
            val set = AnimatorSet()
            set.play(ObjectAnimator.ofFloat(listView, View.TRANSLATION_Y, 0f, -listView.height.toFloat()))
                    .with(ObjectAnimator.ofFloat(shadowView, View.ALPHA, 0.35f, 0f))
            set.duration = 200
            set.addListener(object : AnimatorListenerAdapter() {
                // Puts the list offset and shadow alpha back to their shown values once the window
                // is gone, so both views rest in the state the show animation ends in.
                override fun onAnimationEnd(animation: Animator) {
                    super@SelectDateListItemPopWindow.dismiss()
                    listView.translationY = 0f
                    shadowView.alpha = 0.35f
                }
            })
            set.start()
        }
    }

    private inner class ListAdapter : BaseAdapter() {

        override fun getCount(): Int = list.size

        override fun getItem(position: Int): Any = list[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only once
            // for each inflated row.
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item_popwindow_select, parent, false)
            val holder: ViewHolder
            if (convertView == null) {
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                holder = view.tag as ViewHolder
            }

            holder.name.text = ResourceUtil.getString(list[position].time)
            if (list[position] === selectTime) {
                holder.selectedIcon.visibility = View.VISIBLE
                TextViewUtil.setTextBold(holder.name, true)
            } else {
                holder.selectedIcon.visibility = View.GONE
                TextViewUtil.setTextBold(holder.name, false)
            }
            // The last row hides its divider, so in a one-item list the single row shows none.
            if (position == list.size - 1) {
                holder.divider.visibility = android.view.View.GONE
            } else {
                holder.divider.visibility = android.view.View.VISIBLE
            }
            return view
        }

        private inner class ViewHolder(itemView: View) {
            val name: TextView = itemView.findViewById(R.id.name)
            val selectedIcon: ImageView = itemView.findViewById(R.id.selected_icon)
            val divider: View = itemView.findViewById(R.id.divider)
        }
    }


}
