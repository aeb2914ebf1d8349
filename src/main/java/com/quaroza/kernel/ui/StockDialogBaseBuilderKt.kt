/*
 * Builds, without showing, a dialog or bottom sheet from a fresh builder filled by the block, and
 * reads a shown dialog's result.
 */
@file:JvmName("StockDialogBaseBuilderKt")

package com.quaroza.kernel.ui

import kotlinx.coroutines.Deferred

fun commonBottomSheet(block: StockDialogBuilder.() -> Unit): IStockDialog<Boolean> {
    // Building also stores the sheet on the builder, so wrapOnClick returns a callback only after
    // this.
    return StockDialogBuilder().apply(block).buildBottomSheet()
}

fun commonStockDialog(block: StockDialogBuilder.() -> Unit): IStockDialog<Boolean> {
    return StockDialogBuilder().apply(block).buildDialog()
}

/**
 * ignoreJvmSignature keeps the JVM signature apart from the StockDialogBuilder overload
 */
fun <T> commonBottomSheet(
    ignoreJvmSignature: Unit = Unit,
    block: StockDialogBuilderWithReturn<T>.() -> Unit
): IStockDialog<T> {
    return StockDialogBuilderWithReturn<T>().apply(block).buildBottomSheet()
}

/**
 * ignoreJvmSignature keeps the JVM signature apart from the StockDialogBuilder overload
 */
fun <T> commonStockDialog(
    ignoreJvmSignature: Unit = Unit,
    block: StockDialogBuilderWithReturn<T>.() -> Unit
): IStockDialog<T> {
    return StockDialogBuilderWithReturn<T>().apply(block).buildDialog()
}

/**
 * A null Deferred counts as positive; otherwise this suspends until completion, and a null or
 * false result gives false.
 */
suspend fun Deferred<Boolean?>?.isNullOrPositive(): Boolean {
    if (this == null) {
        return true
    }
    return this.await() == true
}
