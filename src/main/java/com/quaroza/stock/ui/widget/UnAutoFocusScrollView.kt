package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * All other behaviour comes from SyncScrollView; only the child-focus hook changes.
 */
class UnAutoFocusScrollView : SyncScrollView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // Ignores child focus requests so the view does not scroll to the focused child
    override fun requestChildFocus(child: View, focused: View) {}
}
