/*
 * Records a shimmer color per key when a newer quote for the same instrument changes price, so
 * list cells can read it back through getAnimationColor. recordUpdate drops missing, untimed,
 * stale or invalid option and future quotes, works out a price delta, and passes it to
 * recordChange. recordChange stores the rise or fall color only while the price-change animation
 * preference is on. The map is static and shared across threads, and clearAni empties it.
 */
package com.quaroza.portfolio;

import base.stock.tools.NumberUtil;
import base.stock.tools.StringUtil;

import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.quote.QuotePrefs;
import com.quaroza.stock.BaseUIPrefs;

import java.util.concurrent.ConcurrentSkipListMap;

public class PortfolioAnimateHelper {

    /**
     * Latest shimmer color recorded for each key; only the most recent price change is kept.
     */
    private static final ConcurrentSkipListMap<Integer, Integer> animationRecorder = new ConcurrentSkipListMap<>();

    private static boolean isShowPriceChangeAnimate() {
        return QuotePrefs.isShowPriceChangeAnimate();
    }

    public static Integer getAnimationColor(Integer key) {
        return animationRecorder.get(key);
    }

    public static void setAnimationColor(Integer key, int color) {
        animationRecorder.put(key, color);
    }

    public static void recordUpdate(StockMarket old, StockMarket update, Integer key) {
        if (old == null || update == null || key == null) return;
        // Both quotes need a positive quote time, and the update must not be older than the old
        // quote; equal times still pass.
        if (update.getQuoteTime() <= 0 || old.getQuoteTime() <= 0
                // 行情时间小于已有的行情，跳过
                || old.getQuoteTime() > update.getQuoteTime()) {
            return;
        }
        if (update.isInvalidOptionData() || old.isInvalidOptionData()) return;
        if (update.isInvalidFutureData() || old.isInvalidFutureData()) return;

        // Futures copy the old contract onto the update and compare the displayed price strings.
        // They record the raw price difference and return early, so the threshold check below
        // never applies to them.
        if (update.isFuture()) {
            if (old.getFutureContract() != null) {
                update.setFutureContract(old.getFutureContract());
            }
            if (!StringUtil.equals(old.getLatestPriceString(), update.getLatestPriceString())) {
                double change = update.getRawFutureLatestPrice() - old.getRawFutureLatestPrice();
                recordChange(update.getKey(), change, key);
            }
            return;
        }

        double delta;
        // The grey-market change is used only when both quotes carry one.
        if (update.getGreyMarket() != null && old.getGreyMarket() != null) {
            delta = update.getGreyMarket().getChange() - old.getGreyMarket().getChange();
        } else {
            delta = update.getChange() - old.getChange();
        }

        // 波动幅度太小，不显示
        if (!(update.getLatestPrice() >= 1 && NumberUtil.isPriceChangeTooSmallWithThresholdTwo(delta))
                && !(update.getLatestPrice() < 1 && NumberUtil.isPriceChangeTooSmall(delta))) {
            // The delta is recorded only if the threshold check for its price band (at least 1 or
            // below 1) does not call it too small.
            recordChange(update.getKey(), delta, key);
        }
    }

    private static void recordChange(String s, double change, Integer key) {
        if (!isShowPriceChangeAnimate()) return;
        int color;
        // A zero change stores nothing, so any earlier color for the key stays.
        if (change > 0) {
            color = BaseUIPrefs.getPortfolioShimmerColor(true);
            animationRecorder.put(key, color);
        } else if (change < 0) {
            color = BaseUIPrefs.getPortfolioShimmerColor(false);
            animationRecorder.put(key, color);
        }
    }

    public static void clearAni() {
        animationRecorder.clear();
    }
}
