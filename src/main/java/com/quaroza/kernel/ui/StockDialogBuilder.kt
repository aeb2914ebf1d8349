/*
 * Builds Boolean-result dialogs: each setter wraps the caller's optional callback in a
 * StockDialogButtonInfo and passes it to the base builder's matching setter. Positive buttons
 * yield true and negative ones yield false, after running the callback. The string-resource
 * overloads resolve their text through ResourceUtil first.
 */
package com.quaroza.kernel.ui

import androidx.annotation.StringRes
import base.stock.tools.ResourceUtil

class StockDialogBuilder : StockDialogBaseBuilder<Boolean, StockDialogReTurnType.NoReturn>() {

    fun setPositiveButton(
        text: CharSequence,
        controller: StockDialogButtonController?,
        onClick: ((IStockDialog<Boolean>) -> Unit)? = null
    ) = setPositiveButton(
        StockDialogButtonInfo<Boolean>(
            text,
            StockDialogButtonType.Positive,
            controller
        ) {
            // The callback runs only when both it and the builder's dialog are non-null; either
            // way, the click still yields true.
            onClick?.let {
                dialog?.also { dialog -> it(dialog) }
            }
            true
        }
    )

    fun setPositiveButton(
        text: CharSequence,
        onClick: ((IStockDialog<Boolean>) -> Unit)? = null
    ) = setPositiveButton(text, null, onClick)

    fun setPositiveButton(
        @StringRes textId: Int,
        onClick: ((IStockDialog<Boolean>) -> Unit)? = null
    ) = setPositiveButton(
        ResourceUtil.getString(textId), null, onClick
    )


    fun setNegativeButton(
        text: CharSequence,
        type: StockDialogButtonType = StockDialogButtonType.Negative,
        onClick: ((IStockDialog<Boolean>) -> Unit)? = null
    ) = setNegativeButton(
        StockDialogButtonInfo<Boolean>(
            text = text,
            type = type,
        ) {
            // This uses the same guard as the positive button, but this button's value is false.
            onClick?.let { if (dialog != null) it(dialog!!) }
            false
        }
    )

    fun setNegativeButton(
        @StringRes textId: Int,
        type: StockDialogButtonType = StockDialogButtonType.Negative,
        onClick: ((IStockDialog<Boolean>) -> Unit)? = null
    ) = setNegativeButton(
        ResourceUtil.getString(textId), type, onClick
    )


}
