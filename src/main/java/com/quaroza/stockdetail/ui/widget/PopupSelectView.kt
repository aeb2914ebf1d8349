/*
 * Shows one string from an array with previous/next buttons and a tappable label that opens a
 * dropdown list of all the strings. setData supplies the array, the starting index and the
 * listener, and it must run before the buttons or the label do anything, because both paths return
 * early while the array is null or empty. Stepping and list picks both go through changeAgency,
 * which checks the index, refreshes the label and arrow states, stores currentPosition and then
 * notifies the listener.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import base.stock.tools.StringUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import base.stock.widget.CheckableImageView
import com.quaroza.stockdetail.R

class PopupSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val agencyTextView by lazyFind<TextView>(R.id.agency_name)
    private val previousArrow: CheckableImageView
    private val nextArrow: CheckableImageView

    private var itemArray: Array<String>? = null
    /**
     * Stays at -1 until setData runs; after that it is an index into itemArray and only changes
     * inside this class.
     */
    var currentPosition = -1
        private set
    private var listener: OnSelectedChangeListener? = null

    init {
        orientation = HORIZONTAL
        View.inflate(context, R.layout.layout_popup_select_view, this)
        val previous = findViewById<View>(R.id.btn_previous)
        val next = findViewById<View>(R.id.btn_next)
        previous.setOnClickListener(this)
        next.setOnClickListener(this)

        previousArrow = previous.findViewById(R.id.arrow)
        nextArrow = next.findViewById(R.id.arrow)

        agencyTextView.setOnClickListener { showPopupWindow(it) }
    }

    /**
     * currentPosition must be a valid index of itemArray, because it is read with no bounds check.
     * Unlike changeAgency, this does not call the listener. An arrow is checked when a step that
     * way exists: with 3 items at position 0, previous is unchecked and next is checked.
     */
    fun setData(itemArray: Array<String>, currentPosition: Int, listener: OnSelectedChangeListener?) {
        this.itemArray = itemArray
        this.currentPosition = currentPosition
        this.listener = listener
        agencyTextView.text = cutString(itemArray[currentPosition])
        ViewUtil.setChecked(previousArrow, currentPosition > 0)
        ViewUtil.setChecked(nextArrow, currentPosition < itemArray.size - 1)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_previous -> changeAgency(currentPosition - 1)
            R.id.btn_next -> changeAgency(currentPosition + 1)
            else -> {
            }
        }
    }

    /**
     * Out-of-range steps are ignored. At position 2 of 3 items, next asks for 3 and the method
     * returns with nothing changed, so the listener only hears about real moves.
     */
    private fun changeAgency(position: Int) {
        if (itemArray == null || itemArray!!.isEmpty()) {
            return
        }
        if (position < 0 || position >= itemArray!!.size) return
        ViewUtil.setChecked(previousArrow, position > 0)
        ViewUtil.setChecked(nextArrow, position < itemArray!!.size - 1)
        agencyTextView.text = cutString(itemArray!![position])
        currentPosition = position
        listener?.onSelectedChange(position)
    }

    /**
     * Only the label is shortened, with a limit of 15; the popup rows show the full strings.
     */
    private fun cutString(origin: String): String {
        return StringUtil.cutStringByLen(origin, 15)
    }

    private fun showPopupWindow(anchor: View) {
        if (itemArray == null || itemArray!!.isEmpty()) {
            return
        }
        // Each row is marked selected by comparing its position with currentPosition at the moment
        // the row is bound.
        val adapter = object : ArrayAdapter<String>(anchor.context, R.layout.view_popup_select_item, R.id.text, itemArray!!) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val itemView = super.getView(position, convertView, parent)
                itemView.findViewById<TextView>(R.id.text).isSelected = position == currentPosition
                return itemView
            }
        }
        val contentView = ViewUtil.newInstance(anchor.context, R.layout.view_popup_select)
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentView.findViewById<View>(R.id.space).setOnClickListener { popupWindow.dismiss() }
        val list = contentView.findViewById<ListView>(R.id.list)
        list.adapter = adapter
        // Picking the row that is already shown just closes the popup and does not notify the
        // listener.
        list.setOnItemClickListener { parent, view, position, id ->
            if (position != currentPosition) {
                changeAgency(position)
            }
            popupWindow.dismiss()
        }
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true
        popupWindow.showAsDropDown(anchor)
    }


    interface OnSelectedChangeListener {
        fun onSelectedChange(position: Int)
    }
}
