/*
 * Gives the app's screens one contract type, built on Contract, with shared well-known index and
 * crypto contracts to fall back to. Every constructor only forwards its arguments to Contract, and
 * a few then set extra fields on top. The static helpers turn contracts to and from JSON with
 * GsonHelper. The two list-row texts come from the same preference, so they always swap together.
 */
package com.quaroza.kernel.data;

import java.util.List;

import base.stock.data.IContract;
import base.stock.data.Region;
import base.stock.data.contract.AStockContract;
import base.stock.data.contract.Contract;
import base.stock.data.contract.ContractLeg;
import base.stock.data.contract.HKStockContract;
import base.stock.data.contract.OptRight;
import base.stock.data.contract.SecType;
import base.stock.tools.GsonHelper;

import com.quaroza.kernel.KernelPrefs;

/**
 * The contract that screens pass around: a {@link Contract} with the list-row texts and the
 * well-known index contracts that pages fall back to.
 */
public class IBContract extends Contract implements IContract {

    /**
     * Each constant is one shared instance, and Contract has setters (setHalted is used below), so
     * changing a field on one changes it for every screen that holds it.
     */
    public static final IBContract DEFAULT_CONTRACT = new IBContract();
    public static final IBContract DEFAULT_HK_00001 = new IBContract("00001", "", Region.HK);
    public static final IBContract IXIC_CONTRACT = new IBContract(".IXIC", "NASDAQ", Region.US);
    public static final IBContract INX_CONTRACT = new IBContract(".SPX", "S&P 500", Region.US);
    public static final IBContract HSI_CONTRACT = new IBContract("HSI", "HSI", Region.HK);
    public static final IBContract HSCEI_CONTRACT = new IBContract("HSCEI", "HSCEI", Region.HK);
    public static final IBContract HSCCI_CONTRACT = new IBContract("HSCCI", "HSCCI", Region.HK);
    public static final IBContract SSE_CONTRACT = new IBContract("000001.SH", "SSE", Region.SH);
    public static final IBContract SZSE_CONTRACT = new IBContract("399001", "SZSE", Region.SZ);
    public static final IBContract STI_CONTRACT = new IBContract("STI.SI", "STI", Region.SI);
    public static final IBContract A200_CONTRACT = new IBContract("XJO.AU", "S&P/ASX 200", Region.AU);
    public static final IBContract NZX50_CONTRACT = new IBContract("NZ50G.NZ", "S&P/NZX 50", Region.NZ);
    /**
     * BTC_USD is the only constant here that passes its SecType explicitly; the others use the
     * region-only constructor.
     */
    public static final IBContract BTC_USD = new IBContract("BTC.USD.CC", "BTC/USD", Region.CC, SecType.CC);

    public IBContract() {
        super();
    }

    public IBContract(Contract contract) {
        super(contract);
    }

    public IBContract(AStockContract contract) {
        super(contract);
    }

    public IBContract(HKStockContract contract) {
        super(contract);
    }

    public IBContract(String symbol, String name) {
        super(symbol, name);
    }

    public IBContract(String symbol, String name, Region region) {
        super(symbol, name, region);
    }

    public IBContract(String symbol, String name, String region) {
        super(symbol, name, region);
    }

    public IBContract(String symbol, String name, Region region, double latestPrice, double preClose) {
        super(symbol, name, region, latestPrice, preClose);
    }

    public IBContract(String symbol, String name, Region region, SecType secType, String expiry, String strike,
                      OptRight right) {
        super(symbol, name, region, secType, expiry, strike, right);
    }

    public IBContract(String localSymbol, String symbol, String name, Region region, SecType secType, String expiry,
                      String strike, OptRight right) {
        super(localSymbol, symbol, name, region, secType, expiry, strike, right);
    }

    public IBContract(String symbol, String name, Region region, SecType secType) {
        super(symbol, name, region, secType);
    }

    public IBContract(String symbol, String name, String region, String secType) {
        super(symbol, name, region, secType);
    }

    /**
     * The halted flag is set after super, since the four-string Contract constructor takes no
     * halted argument.
     */
    public IBContract(String symbol, String name, String region, String secType, int halted) {
        super(symbol, name, region, secType);
        setHalted(halted);
    }

    /**
     * A multi-leg contract: the legs give the region, the key and name identify the strategy.
     */
    public IBContract(String symbol, SecType secType, String mlegKey, String mlegName, List<ContractLeg> legs) {
        // The region comes from the first leg when there is at least one leg; otherwise
        // Region.getRegionBySymbol derives it from the symbol. For example, a null or empty legs
        // list falls back to the symbol. The display name given to Contract is mlegName.
        super(symbol, mlegName, legs != null && !legs.isEmpty() ? legs.get(0).getRegion() : Region.getRegionBySymbol(symbol), secType);
        // The multi-leg fields can only be set after the super call, because that call must come
        // first.
        setMlegKey(mlegKey);
        setMlegName(mlegName);
        setMlegLegs(legs);
    }

    public static IBContract newFutureContract(String symbol, String name) {
        // Futures always get Region.FUT and SecType.FUT, whatever the symbol.
        return new IBContract(symbol, name, Region.FUT, SecType.FUT);
    }

    /** A future known only by its symbol (a main continuous contract's trade symbol). */
    public static IBContract newFutureContract(String symbol) {
        // The name repeats the symbol, so newFutureContract("CL") gives a contract whose symbol
        // and name are both "CL".
        return newFutureContract(symbol, symbol);
    }

    public static String toString(List<? extends Contract> contracts) {
        // Writes the list as JSON. fromString and listFromString read it back, always as
        // IBContract elements, whatever Contract subclass was written.
        return GsonHelper.toJson(contracts);
    }

    public static IBContract fromString(String json) {
        return GsonHelper.fromJson(json, IBContract.class);
    }

    public static List<IBContract> listFromString(String json) {
        return GsonHelper.listFromJson(json, IBContract.class);
    }

    @Override
    public int getPriceAccuracy(double originPrice) {
        return super.getPriceAccuracy(originPrice);
    }

    /** Quotes carry an average (VWAP) price; a future only once its quote has one. */
    @Override
    public boolean hasVwap() {
        // A non-future always reports a VWAP. A future reports one only when its future quote
        // exists and its VWAP is above zero, so a quote with a VWAP of 0 counts as having none.
        return !isFuture() || (getFutureQuote() != null && getFutureQuote().getVwap() > 0);
    }

    /**
     * Whether list rows show the name on the first line; false when the user shows codes first.
     */
    public boolean isFirstLineName() {
        return !KernelPrefs.isPortfolioSwitchNameCodeEnable();
    }

    /**
     * Name on the first line and code on the second, swapped when the user shows codes first.
     */
    public String getFirstLineInfo() {
        // Whichever text appears on the first line, the other one appears on the second, so a row
        // always shows both the name and the code.
        return isFirstLineName() ? getNameString() : getCodeString();
    }

    public String getSecondLineInfo() {
        return isFirstLineName() ? getCodeString() : getNameString();
    }
}
