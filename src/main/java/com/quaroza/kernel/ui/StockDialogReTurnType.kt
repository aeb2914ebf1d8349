/*
 * Sealed type grouping two empty nested classes, WithReturn and NoReturn.
 */
package com.quaroza.kernel.ui

sealed class StockDialogReTurnType {
    class WithReturn
    class NoReturn

}
