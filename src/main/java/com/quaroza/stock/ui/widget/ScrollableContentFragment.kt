/*
 * Contract exposing an implementer's scrollable view group, which may be null.
 */
package com.quaroza.stock.ui.widget

import android.view.ViewGroup

interface ScrollableContentFragment {
    val scrollableView: ViewGroup?
}
