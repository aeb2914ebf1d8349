package base.stock.trade.ui.placeorder

// Body of the coroutine launched from onClick: forwards to onPlaceOrderClick
private suspend fun PlaceOrderLitePreviewDialogFragment.placeOrderClickAction() {
    // Any exception from onPlaceOrderClick propagates to the launching coroutine.
    onPlaceOrderClick()
}
