/*
 * Treats a null dialog as confirmed; otherwise suspends until the dialog reports the positive
 * button.
 */
@file:JvmName("DeferredCommonDialogKt")

package com.quaroza.kernel.ui

suspend fun DeferredCommonDialog?.isNullOrPositive() = this?.isPositive() ?: true
