/*
 * Listener told of a market item click with a double position and a full-buy flag.
 */
package com.quaroza.stock.interfaces;

public interface MarketTradeItemClickListener3 {

    void onMarketItemClicked(double pos, boolean isFullBuy);

}
