/*
 * Builds dialogs whose buttons produce a caller-chosen value of type T. Each setter packs the
 * label, role, optional controller and the callback, passed through wrapOnClick, into a
 * StockDialogButtonInfo for the base builder. The resource-id overloads resolve their text with
 * ResourceUtil.
 */
package com.quaroza.kernel.ui

import android.annotation.SuppressLint
import androidx.annotation.StringRes
import base.stock.tools.ResourceUtil

class StockDialogBuilderWithReturn<T> : StockDialogBaseBuilder<T, StockDialogReTurnType.WithReturn>() {

    @SuppressLint("TigerStringResRequire")
    fun setPositiveButton(
        text: CharSequence,
        controller: StockDialogButtonController?,
        onClick: ((IStockDialog<T>) -> T)? = null
    ) = setPositiveButton(
        StockDialogButtonInfo<T>(text, StockDialogButtonType.Positive, controller, wrapOnClick(onClick))
    )

    @SuppressLint("TigerStringResRequire")
    fun setPositiveButton(
        text: CharSequence,
        onClick: ((IStockDialog<T>) -> T)? = null
    ) = setPositiveButton(text, null, onClick)

    /**
     * This overload builds the info itself instead of delegating, so the positive button it makes
     * never has a controller.
     */
    fun setPositiveButton(
        @StringRes textId: Int,
        onClick: ((IStockDialog<T>) -> T)? = null
    ) = setPositiveButton(
        StockDialogButtonInfo<T>(
            ResourceUtil.getString(textId), StockDialogButtonType.Positive, onClick = wrapOnClick(onClick)
        )
    )

    /**
     * The type parameter lets a negative button take another role, such as NegativeRectangle,
     * instead of the default.
     */
    @SuppressLint("TigerStringResRequire")
    fun setNegativeButton(
        text: CharSequence,
        type: StockDialogButtonType = StockDialogButtonType.Negative,
        onClick: ((IStockDialog<T>) -> T)? = null
    ) = setNegativeButton(
        StockDialogButtonInfo<T>(
            text = text, type = type, onClick = wrapOnClick(onClick)
        )
    )


    fun setNegativeButton(
        @StringRes textId: Int,
        type: StockDialogButtonType = StockDialogButtonType.Negative,
        onClick: ((IStockDialog<T>) -> T)? = null
    ) = setNegativeButton(
        ResourceUtil.getString(textId), type, onClick
    )


}
