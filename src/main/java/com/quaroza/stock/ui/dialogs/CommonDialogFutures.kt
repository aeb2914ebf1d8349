/*
 * Holds one shared CommonDialogFuturesImpl that getCommonDialogFutures returns; tests can swap it
 * through testCommonDialogFuturesSetInstance.
 */
package com.quaroza.stock.ui.dialogs

import org.jetbrains.annotations.TestOnly

fun getCommonDialogFutures() = instance

private var instance = CommonDialogFuturesImpl()

//region Test
@TestOnly
fun testCommonDialogFuturesSetInstance(dialogs: CommonDialogFuturesImpl) {
    instance = dialogs
}
//endregion
