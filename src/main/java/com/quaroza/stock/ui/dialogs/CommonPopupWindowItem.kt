/*
 * Abstract base for popup entries, whose subclasses must supply getDisplayText.
 */
package com.quaroza.stock.ui.dialogs

abstract class CommonPopupWindowItem {
    abstract fun getDisplayText(): String
}
