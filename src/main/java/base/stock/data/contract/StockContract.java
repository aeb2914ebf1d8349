package base.stock.data.contract;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import base.stock.tools.NumberUtil;

/**
 * A stock quote as the A-share and HK feeds send it: prices and changes are the server's own
 * texts, status is the trading status (see AStockContract.getChangeRatio) and timestamp the quote
 * time, which Contract compares with its own before it takes this price.
 */
public class StockContract implements Serializable {
    protected String symbol;
    protected String name;
    protected String market;
    protected String symbolType;
    protected int status;
    @SerializedName(value = "lastPrice", alternate = "latestPrice")
    protected String lastPrice;
    protected String changeValue;
    protected String changePercent;
    protected String netWorth;
    protected String discountRate;
    protected long timestamp;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMarket() {
        return market;
    }

    public String getSymbolType() {
        return symbolType;
    }

    public int getStatus() {
        return status;
    }

    public String getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(String lastPrice) {
        this.lastPrice = lastPrice;
    }

    /** The price text as a number; 0 when it is missing or unreadable. */
    public double getLatestPrice() {
        return NumberUtil.parseDouble(lastPrice);
    }

    public String getChangeValue() {
        return changeValue;
    }

    public String getChangePercent() {
        return changePercent;
    }

    public String getNetWorth() {
        return netWorth;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public long getTimeMillis() {
        return timestamp;
    }
}
