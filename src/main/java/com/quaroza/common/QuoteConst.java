package com.quaroza.common;

public class QuoteConst {
    /**
     * Refresh intervals are in milliseconds: 15000L is 15 s and 6000L is 6 s.
     */
    public static final long REFRESH_ACTIVE_STOCK = 15000L;
    public static final long REFRESH_MARKET_TAB = 10000L;//指数 行业板块 etf聚合行情
    public static final long REFRESH_MARKET_TAB_GLOBAL = 6000L;//指数 行业板块 etf聚合行情
    public static final long REFRESH_PLATE_CONSTITUENT = 5000L;// 此处是指板块更换成分股列表的主动刷新
    public static final long REFRESH_HOT_TRADE_RANK = 5000L;// 机构 投资者净流入  净流出
    public static final int  DEFAULT_POINT_NUM_POSITION_K = 360;
    public static final int TICK_PAGE_NUMBER = 100;  // watchlist tick 明细页每页个数
    public static final String WARRANT_BULL_BEAR = "warrant_bull_bear";  // 牛熊证
    public static final String WARRANT_LONG_SHORT = "warrant_long_short";  // 轮证
    public static final String WARRANT_IVS = "warrant_ivs";  // 权证
}
