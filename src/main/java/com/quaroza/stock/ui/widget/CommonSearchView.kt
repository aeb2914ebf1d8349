/*
 * Provides a search bar with a back icon, a text field, a clear icon and a cancel label, and
 * forwards user actions to one optional Listener. init inflates the layout and hides the clear
 * icon and cancel label. It then wires the clicks, the text watcher and the focus listener. Every
 * text change calls either clear() or search(), so clearing the field from code also reaches the
 * listener.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import base.stock.tools.addTextChangedListener
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.KeyboardUtil
import com.quaroza.common.ui.R

//搜索控件

class CommonSearchView(context: Context, attributeSet: AttributeSet? = null) :
FrameLayout(context, attributeSet) {

    /**
     * Only search must be implemented, and the other callbacks default to doing nothing.
     */
    interface Listener {
        fun goBack() {}

        fun onFocus() {}

        fun exit() {}

        fun clear() {}

        fun search(keyword: String)
    }

    private val searchEt: EditText by lazyFind(R.id.search_et)
    private val goBackImg: ImageView by lazyFind(R.id.goback_img)
    private val searchClearImg: ImageView by lazyFind(R.id.search_clear_img)
    private val searchCancel: TextView by lazyFind(R.id.search_cancel)

    private var listener: Listener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_common_search_view, this, true)
        searchClearImg.gone()

        searchCancel.gone()

        goBackImg.setOnClickListener { listener?.goBack() }
        // The empty text triggers the text watcher, which hides this icon and calls
        // listener.clear().
        searchClearImg.setOnClickListener { searchEt.setText("") }
        searchCancel.setOnClickListener {
            // The local exit() runs first, so the field is emptied and clear() fires before
            // listener.exit() is called.
            exit()
            listener?.exit()
        }

        // Example: "  ab " calls search("ab") and shows the clear icon, while "   " hides the icon
        // and calls clear().
        searchEt.addTextChangedListener(onTextChanged = { s, _, _, _ ->
            searchClearImg.visibleOrGone(s != null && s.isNotBlank())
            if (s == null || s.isBlank()) {
                listener?.clear()
            } else {
                listener?.search(s.trim().toString())
            }
        })
        searchEt.setOnFocusChangeListener { _, focus ->
            if (focus) {
                listener?.onFocus()
            }
        }
    }

    fun setHint(hintResId: Int) {
        searchEt.setHint(hintResId)
    }

    /**
     * With the default false, the back icon is hidden after exiting.
     */
    fun exit(enableGoBack: Boolean = false) {
        KeyboardUtil.hideSoftKeyboard(searchEt)
        searchEt.setText("")
        searchEt.clearFocus()
        enableGoBack(enableGoBack)
        showSearchCancel(false)
    }

    fun enableGoBack(enable: Boolean) {
        goBackImg.visibleOrGone(enable)
    }

    fun showSearchCancel(show: Boolean) {
        searchCancel.visibleOrGone(show)
    }

    /**
     * This replaces any previous listener. Before the first call, every callback is dropped.
     */
    fun setSearchListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * This shows the soft keyboard for the field but does not request focus itself.
     */
    fun setOnFocus() {
        KeyboardUtil.showSoftKeyboard(searchEt)
    }
}
