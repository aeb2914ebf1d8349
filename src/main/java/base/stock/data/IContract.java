/*
 * Declares what callers can ask of a tradable contract: its key, symbol, region and time zone,
 * flags for instrument type and market, quote figures with their formatted strings, and price
 * formatting.
 */
package base.stock.data;

/**
 * 合约
 */
public interface IContract {

    String getKey();

    String getSymbol();

    String getPureSymbol();

    Region getRegion();

    String getTimeZone();

    boolean isStock();

    boolean isBond();

    boolean isBondYield();

    boolean isIndex();

    boolean isIOPT();

    boolean isOption();

    boolean isMLEG();

    boolean isUs();

    boolean isCn();

    boolean isHk();

    boolean isUk();

    boolean isAu();

    boolean isSi();


    boolean isFuture();

    boolean isHKUSStock();

    boolean isWI();

    boolean isDigiccy();

    boolean isInterestFuture();

    boolean isFCN();

    String getLatestPriceString();

    double getLatestPrice();

    double getPreClose();

    String getChangeString();

    String getChangeRatioString();

    double getChange();

    double getChangeRatio();

    String getNameCN();

    double getVolume();

    String getStatusAndTime();

    String formatPrice(double value);

    int getPriceAccuracy(double value);

    /**
     * Declared as a boxed Boolean, so an implementation may return null; check before unboxing.
     */
    Boolean hasBKDetail();

    boolean hasVwap();
}
