/*
 * Shows a full-width dropdown popup of strings, with the current choice marked by an icon and bold
 * text. Opening slides the list down from above its own height while a shadow fades in to 0.35
 * alpha. Every dismissal, including taps on the content and item picks, runs the reverse 200 ms
 * animation first. The adapter reads the shared list and selectStr, so a change to either appears
 * on the next notifyDataSetChanged.
 */
package base.stock.trade.ui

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

import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

class SelectStrListItemPopWindow(val context: Context, val list: List<String>, var selectStr: String, val onSelected: (String) -> Unit) : PopupWindow() {

    /**
     * These are lateinit with no initializer, so the values assigned in init below are not
     * overwritten later in construction.
     */
    private lateinit var listView: ListView
    private lateinit var shadowView: View
    private lateinit var adapter: ListAdapter

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.popwindow_select_list_item, null)
        contentView = view
        ViewUtil.setPopupClickOutsideDismiss(this)
        // A tap on the root view that no child consumes goes through the animated dismiss below.
        contentView.setOnClickListener { dismiss() }
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        shadowView = contentView.findViewById(R.id.shadow)
        listView = contentView.findViewById(R.id.listview)
        adapter = ListAdapter()
        listView.adapter = adapter
        // The pick is reported 300 ms later, which is longer than the 200 ms slide-out, so the
        // closing animation has time to run before the caller reacts.
        listView.setOnItemClickListener { _, _, i, _ ->
            selectStr = list[i]
            adapter.notifyDataSetChanged()
            dismiss()
            contentView.postDelayed({ onSelected(list[i]) }, 300)
        }
        // With 9 or more entries the list is fixed at 382.5 dp and scrolls; with 8 or fewer it
        // wraps its content.
        if (list.size > 8) {
            val height = DensityUtil.dp2px(382.5f)
            listView.layoutParams.height = height
            listView.requestLayout()
        }
    }

    private inner class ListAdapter : BaseAdapter() {

        override fun getCount() = list.size

        override fun getItem(position: Int): Any = list[position]

        override fun getItemId(position: Int) = position.toLong()

        /**
         * Rows are recycled through the ViewHolder kept in the view tag, so each branch must set
         * both visibility and boldness, or a reused row keeps stale state.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val holder: ViewHolder
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_popwindow_select, parent, false)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }
            holder.name.text = list[position]
            // Rows are compared by string value, so every entry equal to selectStr is marked,
            // duplicates included.
            if (list[position] == selectStr) {
                holder.selectedIcon.visibility = View.VISIBLE
                TextViewUtil.setTextBold(holder.name, true)
            } else {
                holder.selectedIcon.visibility = View.GONE
                TextViewUtil.setTextBold(holder.name, false)
            }

            // Only the last row hides its divider; with 5 items, position 4 is the only row
            // without one.
            if (position == list.size - 1) {
                holder.divider.visibility = View.GONE
            } else {
                holder.divider.visibility = View.VISIBLE
            }
            return view
        }

        private inner class ViewHolder(itemView: View) {
            val name: TextView = itemView.findViewById(R.id.name)
            val selectedIcon: ImageView = itemView.findViewById(R.id.selected_icon)
            val divider: View = itemView.findViewById(R.id.divider)
        }

    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)

        // Posting waits until the list is laid out, so listView.height holds its measured size,
        // which sets how far above the list starts.
        contentView.post {
            val animatorSet = AnimatorSet()
            animatorSet
                    .play(ObjectAnimator.ofFloat(listView, View.TRANSLATION_Y, -listView.height.toFloat(), 0f))
                    .with(ObjectAnimator.ofFloat(shadowView, View.ALPHA, 0f, 0.35f))
            animatorSet.duration = 200
            animatorSet.start()
        }
    }

    // Plays the slide-out animation first and only then really dismisses the window
    override fun dismiss() {
        contentView.post {
            val animatorSet = AnimatorSet()
            animatorSet
                    .play(ObjectAnimator.ofFloat(listView, View.TRANSLATION_Y, 0f, -listView.height.toFloat()))
                    .with(ObjectAnimator.ofFloat(shadowView, View.ALPHA, 0.35f, 0f))
            animatorSet.duration = 200
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super@SelectStrListItemPopWindow.dismiss()
                    // Once the window is closed, the views go back to their resting values, so
                    // they are not left slid out of sight.
                    listView.translationY = 0f
                    shadowView.alpha = 0.35f
                }
            })
            animatorSet.start()
        }
    }

    /**
     * Changes the marked entry without dismissing the popup or calling onSelected.
     */
    fun setSelectedStr(selected: String) {
        selectStr = selected
        adapter.notifyDataSetChanged()
    }

}
