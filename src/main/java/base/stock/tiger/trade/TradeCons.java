package base.stock.tiger.trade;

public final class TradeCons {
    private TradeCons() {
    }

    public static final String TRADING_PRO_MODE = "Pro";
    public static final String TRADING_LITE_MODE = "Lite";

    /** Source tag of orders placed from the quick order sheet (the HK option tab among them). */
    public static final String FROM_HKOPTION_TAB = "hkoption_tab";

    /**
     * Written as a float literal and widened to double. 1.0 is exact in both.
     */
    private static final double MONETARY_ORDER_INIT_AMOUNT = 1.0f;

    public static double getMonetaryOrderInitAmount() {
        return MONETARY_ORDER_INIT_AMOUNT;
    }
}
