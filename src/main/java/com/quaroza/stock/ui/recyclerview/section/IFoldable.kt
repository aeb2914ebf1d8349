package com.quaroza.stock.ui.recyclerview.section

interface IFoldable {
    fun getText(): String?
    fun setText(text: String?)

    /**
     * When false, the header and tail rows stay visible and the children are hidden.
     */
    var expand: Boolean
}
