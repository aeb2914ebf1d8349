/*
 * A BaseDrawerDialog that adds no behaviour; its Builder's build() creates this type from the
 * shared builder settings.
 */
package com.quaroza.stock.ui.dialogs

import android.content.Context

open class DrawerDialog(builder: Builder)
    : BaseDrawerDialog(builder) {

    class Builder(context: Context) : BaseDrawerDialog.BaseBuilder<DrawerDialog, Builder>(context) {
        override fun build(): DrawerDialog {
            return DrawerDialog(this)
        }
    }
}
