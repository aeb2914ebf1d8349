package base.stock.trade.ui;

import com.quaroza.stock.ui.BaseStockActivity;

/**
 * Root of the trade screens: a stock activity that trade pages (records, rewards, asset history)
 * extend; BaseTradeActivity adds the trade-logout check on top of it.
 */
public abstract class AbsTradeActivity extends BaseStockActivity {
}
