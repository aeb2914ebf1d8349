/*
 * Models one leg of a multi-leg option order: an inherited contract plus a leg quantity and a buy
 * or sell direction. These feed identity checks and space-separated complex symbol strings.
 */
package base.stock.data.contract;

import base.stock.data.Region;

public class ContractLeg extends Contract {

    /**
     * Defaults to 1, so a leg built without a size counts as a single unit.
     */
    int size = 1; //单腿持仓数量
    String direction; //买卖方向   BUY 买   SELL 卖

    public ContractLeg() {
    }

    public ContractLeg(String symbol, String expiry, Region region, SecType secType, String strike, String exchange,
                       OptRight right) {
        super(symbol, expiry, region, secType, strike, exchange, right);
    }

    public ContractLeg(Contract contract) {
        super(contract);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Anything other than BUY, compared case-insensitively, flips to BUY; direction must be
     * non-null.
     */
    public void switchDirection() {
        direction = direction.equalsIgnoreCase("BUY") ? "SELL"
                : "BUY";
    }

    public String getDirection() {
        return direction != null ? direction.toUpperCase() : null;
    }

    /**
     * Matches on symbol, expiry, strike and right only, ignoring direction and size; these fields
     * of this leg must be non-null.
     */
    public boolean isSame(ContractLeg other) {
        if (this == other) {
            return true;
        }

        return symbol.equals(other.symbol) &&
                expiry.equals(other.expiry) &&
                strike.equals(other.strike) &&
                right.equals(other.right);
    }

    public String toFactorString() {
        return "ContractLeg{" +
                "symbol='" + symbol + '\'' +
                ", expiry='" + expiry + '\'' +
                ", strike='" + strike + '\'' +
                ", right=" + right +
                ", direction='" + direction + '\'' +
                '}';
    }

    /**
     * Produces "symbol expiry strike right B|S size"; only a case-insensitive "buy" gives B, and
     * any other direction gives S.
     */
    public String toComplexSymbol() {
        String direction_alias = direction.equalsIgnoreCase("buy") ? "B" : "S";
        return symbol + " " + getExpiry() + " " + strike + " " + (right.toSimpleString()) + " " + direction_alias + " " + size;
    }

    /**
     * Divides size by combine with integer division: size 4 with combine 2 prints 2, size 3 prints
     * 1, and combine 0 throws ArithmeticException.
     */
    public String toComplexSymbol(int combine) {
        String direction_alias = direction.equalsIgnoreCase("buy") ? "B" : "S";
        return symbol + " " + getExpiry() + " " + strike + " " + (right.toSimpleString()) + " " + direction_alias + " " + size / combine;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setLastPrice(Double price) {
        this.latestPrice = price;
    }
}
