package com.quaroza.stockdetail.ui.widget

import android.view.View
import android.widget.TextView

import com.quaroza.stock.ui.widget.SimpleAutoSizeTextView

class TextViewWrapper(private val view: View) : ITextView {

    override var text: CharSequence?
        // A view of neither type is ignored by the setter, and the getter returns null for it.
        get() = when (view) {
            is TextView -> view.text
            is SimpleAutoSizeTextView -> view.text
            else -> null
        }
        set(text) {
            // Branch order decides: any view that is a TextView takes the first branch.
            when (val view = view) {
                is TextView -> {
                    view.text = text
                }

                is SimpleAutoSizeTextView -> {
                    // toString drops any spans, so only plain text reaches this view.
                    view.text = text?.toString()
                }
            }
        }

    override fun setOnClickListener(l: View.OnClickListener?) {
        view.setOnClickListener(l)
    }

    override fun setVisibility(visibility: Int) {
        view.visibility = visibility
    }

    override fun visibleOrGone(isVisible: Boolean) {
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun visible() {
        view.visibility = View.VISIBLE
    }

    override fun gone() {
        view.visibility = View.GONE
    }

    override val selfView: View
        get() = view
}
