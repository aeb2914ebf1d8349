/*
 * Models one account position as a contract (it extends IBContract) plus its quantity, cost,
 * market value and profit-and-loss figures, and turns them into display text. Quantity is kept as
 * a long with a decimal scale, and several figures come in FIFO, average and cost-of-carry
 * variants; getters pick one through currentCostType, which asks the trade service for the cost
 * type of this holding's segment. updateWithPushed merges a pushed copy into an existing instance,
 * skipping NaN fields, recursing into matching legs, then re-applying the sec type and multiplier
 * to the costs. Multi-leg (MLEG) holdings hand contract, symbol and leg questions to MLEGHelperKt,
 * while static helpers handle JSON through GsonHelper and shared grouping indexes.
 */
package com.quaroza.kernel.data;

import android.text.TextUtils;

import base.stock.data.Region;
import base.stock.data.SegType;
import base.stock.data.config.ColorConfigs;
import base.stock.data.contract.Contract;
import base.stock.data.contract.ContractLeg;
import base.stock.data.contract.FutureContract;
import base.stock.data.contract.OptRight;
import base.stock.data.contract.SecType;
import base.stock.tools.DigiccyUtils;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.data.FutureUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.fund.PositionItem;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.data.trade.FcnResp;
import com.quaroza.kernel.data.trade.OrderOrientation;
import com.quaroza.kernel.utils.MLEGHelperKt;
import com.quaroza.tigerkernel.R;

import java.lang.reflect.Type;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Holding extends IBContract {

    /**
     * Reflection type for ArrayList<Holding>, needed by listFromJson because generic element types
     * are erased at runtime; the anonymous TypeToken subclass captures the full parameterized
     * type.
     */
    public static final Type TYPE_TOKEN_LIST = new TypeToken<ArrayList<Holding>>() {
    }.getType();
    /** 持仓为空的数量 **/
    public static final long POSITION_EMPTY = Long.MIN_VALUE;

    long contractId;

    /**
     * Type of combo contract
     **/
    List<String> comboTypes;
    /**
     * Maps combo type codes to display names; getComboType falls back to its first key when
     * comboTypes is empty, and getComboTypeName looks the chosen code up here.
     */
    Map<String, String> comboTypeMap;
    public double marketValue;
    double averageCost;
    /**
     * Quantity as an integer count of 10^-positionScale units: position 12345 with positionScale 2
     * means 123.45. Every scaled getter multiplies by Math.pow(0.1, positionScale), so the two
     * fields must be changed together.
     */
    long position;
    int positionScale;
    String contractMajorDescription;

    /**
     * text to show in first line of stock name
     * normally secType is digiccy
     */
    String contractExtraDescription;

    /**
     * Gson fills this from a JSON key named either salableQty or availableQty, and writes it back
     * under salableQty.
     */
    @SerializedName(value = "salableQty", alternate = "availableQty")
    private double salableQty;

    double unrealPnl;

    /**
     * The NaN defaults mark figures the server did not send; updateWithPushed copies such a field
     * from a push only when the pushed value is not NaN, so a missing value keeps the previous one
     * instead of erasing it.
     */
    double unrealPnlByCostOfCarry = Double.NaN;
    double unrealPnlByAverage = Double.NaN;
    double unrealPnlPercent = Double.NaN;
    double unrealPnlPercentByCostOfCarry = Double.NaN;
    double unrealPnlPercentByAverage = Double.NaN;

    /**
     * 仓盈盈亏
     */
    public double positionPnl;

    double positionPnlPercent = Double.NaN;

    /**
     * 持仓数量占总额的百分比
     */
    public double positionsPercent = Double.NaN;

    String exchange = null;
    /**
     * 是否碎股
     */
    boolean isOdd = false;
    double mmValue = Double.NaN;
    double mmPercent = Double.NaN;
    double accruedInterest = Double.NaN;
    boolean isLevel0Price;

    /**
     * Alternative cost bases chosen by getAverageCostCompat: averageCostOfCarry for DIMINISH,
     * averageCostByAverage for AVERAGE, and averageCost for FIFO or any other type.
     */
    double averageCostOfCarry = Double.NaN;
    double averageCostByAverage = Double.NaN;
    /**
     * 已实现盈亏
     */
    double realizedPnl = Double.NaN;
    double realizedPnlByAverage = Double.NaN;
    /**
     * Per-leg holdings of a multi-leg position; they feed mapLegPositionsToContractLegs, the
     * strike list in getSecondLineInfo, and the per-leg merge in updateWithPushed.
     */
    List<Holding> legPositions;
    PositionItem fundPosition = null;// 基金基本信息

    int ratio;
    /** 自定义类型，用于展示自己的窗口类型 **/
    int viewType;

    String currency;
    /**
     * Group index written by updateHoldingListIndex; holdings sharing an underlying symbol get the
     * same value.
     */
    public int index;

    /**
     * 持仓在服务端的标识
     */
    String positionKey;

    int holdingPeriod;

    /**
     * Raw server value; getSecGroupType derives one through SecGroupType when this is empty, but
     * isVault reads this field directly, so it is true only when the stored text is VAULT.
     */
    private String secGroupType;

    String action;

    FcnResp fcnResp;
    /**
     * For digiccy holdings, a contract carried here takes the place of this holding in
     * getHoldingContract and therefore in getPriceAccuracy and toStockMarket.
     */
    CCResp ccResp;

    public static final String LABEL_MARGIN_REDUCTION = "MARGIN_REDUCTION";

    public static Holding fromJson(String json) {
        return GsonHelper.fromJson(json, Holding.class);
    }

    public static String toString(Holding holding) {
        return GsonHelper.toJson(holding);
    }

    public static String toString(ArrayList<Holding> holdings) {
        return GsonHelper.toJson(holdings);
    }

    /**
     * Parses with TYPE_TOKEN_LIST so each element is built as a Holding rather than a generic map.
     */
    public static ArrayList<Holding> listFromJson(String json) {
        return GsonHelper.fromJson(json, TYPE_TOKEN_LIST);
    }

    @Override
    @Deprecated
    public String getTradeKey() {
        return super.getTradeKey();
    }

    public long getContractId() {
        return contractId;
    }

    public void setContractId(long contractId) {
        this.contractId = contractId;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setPositionKey(String positionKey) {
        this.positionKey = positionKey;
    }

    public String getPositionKey() {
        return positionKey;
    }

    public void setPositionScale(int positionScale) {
        this.positionScale = positionScale;
    }

    public double getAverageCost() {
        return averageCost;
    }

    public void setAverageCost(double averageCost) {
        this.averageCost = averageCost;
    }

    public double getAverageCostOfCarry() {
        return averageCostOfCarry;
    }

    public void setAverageCostOfCarry(double averageCostOfCarry) {
        this.averageCostOfCarry = averageCostOfCarry;
    }

    public double getAverageCostByAverage() {
        return averageCostByAverage;
    }

    public void setAverageCostByAverage(double averageCostByAverage) {
        this.averageCostByAverage = averageCostByAverage;
    }

    public double getPositionPnl() {
        return positionPnl;
    }

    public void setPositionPnl(double positionPnl) {
        this.positionPnl = positionPnl;
    }

    /**
     * Picks the unrealized figure matching the current cost type: AVERAGE gives
     * unrealPnlByAverage, DIMINISH gives positionPnl, and FIFO or any other type gives the raw
     * unrealPnl. unrealPnlByCostOfCarry is not consulted here. Each call asks the trade service
     * again, so the result follows changes to that setting without any refresh.
     */
    public double getUnrealPnl() {
        final PositionCostType positionCostType = currentCostType();
        if (positionCostType == PositionCostType.AVERAGE) {
            return unrealPnlByAverage;
        }
        if (positionCostType == PositionCostType.DIMINISH) {
            return positionPnl;
        }
        return unrealPnl;
    }

    /**
     * Returns the stored unrealPnl regardless of cost type, unlike getUnrealPnl.
     */
    public double getRawUnrealPnl() {
        return unrealPnl;
    }

    public void setUnrealPnl(double unrealPnl) {
        this.unrealPnl = unrealPnl;
    }

    public double getUnrealPnlByCostOfCarry() {
        return unrealPnlByCostOfCarry;
    }

    public void setUnrealPnlByCostOfCarry(double unrealPnlByCostOfCarry) {
        this.unrealPnlByCostOfCarry = unrealPnlByCostOfCarry;
    }

    public double getUnrealPnlByAverage() {
        return unrealPnlByAverage;
    }

    public void setUnrealPnlByAverage(double unrealPnlByAverage) {
        this.unrealPnlByAverage = unrealPnlByAverage;
    }

    public double getUnrealPnlPercent() {
        return unrealPnlPercent;
    }

    public void setUnrealPnlPercent(double unrealPnlPercent) {
        this.unrealPnlPercent = unrealPnlPercent;
    }

    public double getUnrealPnlPercentByCostOfCarry() {
        return unrealPnlPercentByCostOfCarry;
    }

    public void setUnrealPnlPercentByCostOfCarry(double unrealPnlPercentByCostOfCarry) {
        this.unrealPnlPercentByCostOfCarry = unrealPnlPercentByCostOfCarry;
    }

    public double getPositionPnlPercent() {
        return positionPnlPercent;
    }

    public void setPositionPnlPercent(double positionPnlPercent) {
        this.positionPnlPercent = positionPnlPercent;
    }

    public double getUnrealPnlPercentByAverage() {
        return unrealPnlPercentByAverage;
    }

    public void setUnrealPnlPercentByAverage(double unrealPnlPercentByAverage) {
        this.unrealPnlPercentByAverage = unrealPnlPercentByAverage;
    }

    public double getMarketValue() {
        return marketValue;
    }

    public void setMarketValue(double marketValue) {
        this.marketValue = marketValue;
    }

    double entitlementRatio; // 期权扩股比例

    public double getEntitlementRatio() {
        return entitlementRatio;
    }

    public void setEntitlementRatio(double entitlementRatio) {
        this.entitlementRatio = entitlementRatio;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public double getSalableQty() {
        return salableQty;
    }

    public void setSalableQty(double salableQty) {
        this.salableQty = salableQty;
    }

    public boolean isLevel0Price() {
        return isLevel0Price;
    }

    public boolean isOdd() {
        return isOdd;
    }

    public double getLastClosePrice() {
        return lastClosePrice;
    }

    public void setLastClosePrice(double lastClosePrice) {
        this.lastClosePrice = lastClosePrice;
    }

    /**
     * Passes latest price minus previous close to ColorConfigs.getColor, with the latest price
     * multiplied by the futures display multiplier when requested; with no close price (NaN) the
     * caller's default colour is returned.
     */
    public int getLastCloseColor(boolean enabledDisplayMultiplier, int defaultColor) {
        if (!Double.isNaN(lastClosePrice)) {
            return ColorConfigs.getColor(getLatestPrice(enabledDisplayMultiplier) - lastClosePrice);
        }
        return defaultColor;
    }

    double lastClosePrice = Double.NaN;
    /**
     * 今日盈亏
     */
    double todayPnl = Double.NaN;
    double todayPnlPercent = Double.NaN;
    double yesterdayPnl = Double.NaN;
    double cumulativePnl = Double.NaN;

    public double getTodayPnl() {
        return todayPnl;
    }

    public void setTodayPnl(double todayPnl) {
        this.todayPnl = todayPnl;
    }

    public double getTodayPnlPercent() {
        return todayPnlPercent;
    }

    public void setTodayPnlPercent(double todayPnlPercent) {
        this.todayPnlPercent = todayPnlPercent;
    }

    public double getYesterdayPnl() {
        return yesterdayPnl;
    }

    public void setYesterdayPnl(double yesterdayPnl) {
        this.yesterdayPnl = yesterdayPnl;
    }

    public double getCumulativePnl() {
        return cumulativePnl;
    }

    public void setCumulativePnl(double cumulativePnl) {
        this.cumulativePnl = cumulativePnl;
    }

    /**
     * FIFO returns realizedPnl and AVERAGE returns realizedPnlByAverage; DIMINISH or any other
     * cost type yields NaN, which getRealPnlString then formats as it stands.
     */
    public double getRealizedPnl() {
        final PositionCostType positionCostType = currentCostType();
        if (positionCostType == PositionCostType.FIFO) {
            return realizedPnl;
        }
        if (positionCostType == PositionCostType.AVERAGE) {
            return realizedPnlByAverage;
        }
        return Double.NaN;
    }

    public void setRealizedPnl(double realizedPnl) {
        this.realizedPnl = realizedPnl;
    }

    public double getRealizedPnlByAverage() {
        return realizedPnlByAverage;
    }

    public void setRealizedPnlByAverage(double realizedPnlByAverage) {
        this.realizedPnlByAverage = realizedPnlByAverage;
    }

    public double getPositionsPercent() {
        return positionsPercent;
    }

    public void setPositionsPercent(double positionsPercent) {
        this.positionsPercent = positionsPercent;
    }

    /**
     * 持仓期限
     */
    public int getHoldingPeriod() {
        return holdingPeriod;
    }

    public void setHoldingPeriod(int holdingPeriod) {
        this.holdingPeriod = holdingPeriod;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public double getMmValue() {
        return mmValue;
    }

    public void setMmValue(double mmValue) {
        this.mmValue = mmValue;
    }

    public double getMmPercent() {
        return mmPercent;
    }

    public void setMmPercent(double mmPercent) {
        this.mmPercent = mmPercent;
    }

    public List<String> getComboTypes() {
        return comboTypes;
    }

    public void setComboTypes(List<String> comboTypes) {
        this.comboTypes = comboTypes;
    }

    public Map<String, String> getComboTypeMap() {
        return comboTypeMap;
    }

    public void setComboTypeMap(Map<String, String> comboTypeMap) {
        this.comboTypeMap = comboTypeMap;
    }

    public PositionItem getFundPosition() {
        return fundPosition;
    }

    public void setFundPosition(PositionItem fundPosition) {
        this.fundPosition = fundPosition;
    }

    public void setLegPositions(List<Holding> legPositions) {
        this.legPositions = legPositions;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getSecGroupType() {
        if (TextUtils.isEmpty(secGroupType)) {
            return SecGroupType.getSecGroupType(this);
        }
        return secGroupType;
    }

    public void setSecGroupType(String secGroupType) {
        this.secGroupType = secGroupType;
    }

    public String getContractMajorDescription() {
        return contractMajorDescription;
    }

    public void setContractMajorDescription(String contractMajorDescription) {
        this.contractMajorDescription = contractMajorDescription;
    }

    public double getAccruedInterest() {
        return accruedInterest;
    }

    public String getAccruedInterestString() {
        if (Double.isNaN(accruedInterest)) {
            return "--";
        }
        return NumberUtil.formatNumber(accruedInterest, 2);
    }

    public void setAccruedInterest(double accruedInterest) {
        this.accruedInterest = accruedInterest;
    }

    public String getContractExtraDescription() {
        return contractExtraDescription;
    }

    public void setContractExtraDescription(String contractExtraDescription) {
        this.contractExtraDescription = contractExtraDescription;
    }

    public FcnResp getFcnResp() {
        return fcnResp;
    }

    public void setFcnResp(FcnResp fcnResp) {
        this.fcnResp = fcnResp;
    }

    public List<Holding> getLegPositions() {
        return legPositions;
    }

    public int getRatio() {
        return ratio;
    }

    public String getAction() {
        return action;
    }

    public void setFund(PositionItem p) {
        fundPosition = p;
    }

    public boolean isVault() {
        return "VAULT".equals(secGroupType);
    }

    /**
     * return holding contract
     */
    public IBContract getHoldingContract() {
        // Resolution order: a multi-leg holding gets the contract built by MLEGHelperKt; a digiccy
        // holding gets the contract in ccResp when there is one; everything else, including
        // digiccy with no ccResp contract, returns this holding itself, which works because
        // Holding is an IBContract.
        if (isMLEG()) {
            return MLEGHelperKt.holdingContractCompat(this);
        }

        if (isDigiccy()) {
            final IBContract externalContract = (ccResp != null)
                    ? ccResp.getContract()
                    : null;

            if (externalContract != null) {
                return externalContract;
            }
        }

        return this;
    }

    public IBContract getHoldingAddContract() {
        // Add and close contracts differ from getHoldingContract only for multi-leg holdings,
        // where separate helper functions supply them; for all others both return
        // getHoldingContract().
        if (isMLEG()) {
            return MLEGHelperKt.holdingAddContractCompat(this);
        }
        return getHoldingContract();
    }

    public IBContract getHoldingCloseContract() {
        if (isMLEG()) {
            return MLEGHelperKt.holdingCloseContractCompat(this);
        }
        return getHoldingContract();
    }

    @Override
    public String getMlegKey() {
        // The three mleg getter overrides run ensureMlegVars first so the inherited mleg fields
        // are filled before the parent getter reads them.
        ensureMlegVars();
        return super.getMlegKey();
    }

    @Override
    public String getMlegName() {
        ensureMlegVars();
        return super.getMlegName();
    }

    @Override
    public List<ContractLeg> getMlegLegs() {
        ensureMlegVars();
        return super.getMlegLegs();
    }

    private void ensureMlegVars() {
        // Fills mlegKey, mlegName and mlegLegs from the helper's contract on first access;
        // mlegLegs == null is the only guard, so if the helper yields null legs the work repeats
        // on each call. Non-MLEG holdings are left untouched.
        if (isMLEG() && mlegLegs == null) {
            final IBContract ibContract = MLEGHelperKt.holdingContractCompat(Holding.this);
            mlegKey = ibContract.getMlegKey();
            mlegName = ibContract.getMlegName();
            mlegLegs = ibContract.getMlegLegs();
        }
    }

    /**
     * construct legs for mleg order
     */
    public List<ContractLeg> mapLegPositionsToContractLegs() {
        // Builds one ContractLeg per leg holding, copying its contract fields. Direction comes
        // from the sign of the leg quantity, with zero counted as BUY, and size is the
        // leg-to-combo scaled quantity ratio, truncated to int and made positive: a combo of 2
        // with a leg of -4 gives a SELL leg of size 2, and a leg of 3 against 2 gives size 1. A
        // null legPositions gives an empty list.
        List<ContractLeg> legContracts = new ArrayList<>();
        if (legPositions != null) {
            for (int i = 0; i < legPositions.size(); i++) {
                Holding legPosition = legPositions.get(i);
                ContractLeg legContract = new ContractLeg();
                legContract.setSymbol(legPosition.getSymbol());
                legContract.setExpiry(legPosition.getExpiry());
                legContract.setStrike(legPosition.getStrike());
                legContract.setRight(legPosition.getRight());
                legContract.setSecType(legPosition.getSecType());
                final OrderOrientation side = legPosition.getPosition() >= 0 ? OrderOrientation.BUY : OrderOrientation.SELL;
                legContract.setDirection(side.toString());
                final int ratio = Math.abs((int) (legPosition.getScaledPosition() / getScaledPosition()));
                legContract.setSize(ratio);
                legContracts.add(legContract);
            }
        }
        return legContracts;
    }

    public String getComboType() {
        // Prefers the first entry of comboTypes, then the first key of comboTypeMap in its
        // iteration order, else null; isOptionCombo, isOptionComboCovered and getComboTypeName all
        // depend on this choice.
        if (comboTypes != null && !comboTypes.isEmpty()) {
            return comboTypes.get(0);
        } else if (comboTypeMap != null && !comboTypeMap.isEmpty()) {
            return (String) comboTypeMap.keySet().toArray()[0];
        } else {
            return null;
        }
    }

    public String getComboTypeName() {
        // Looks the chosen code up in the map, so a code that came from comboTypes but has no map
        // entry yields null, which getFirstLineInfo replaces with "MLEG".
        if (comboTypeMap != null) {
            String comboType = getComboType();
            if (comboType != null) {
                return comboTypeMap.get(comboType);
            }
        }
        return null;
    }

    public boolean isOptionCombo() {
        return !TextUtils.isEmpty(getComboType());
    }

    public boolean isOptionComboCovered() {
        return "COVERED".equalsIgnoreCase(getComboType());
    }

    public int getPositionScale() {
        return positionScale;
    }

    public static double getLatestPriceByQuote(StockMarket market) {
        // Price source in priority order: the Hong Kong grey-market price when the quote has one;
        // the overnight price when the quote is in overnight trading and the trade service
        // computes positions overnight; the hour-trading price when it is positive; otherwise the
        // raw latest price. A zero or negative hour-trading price therefore falls through to the
        // raw price.
        if (market.isHk() && market.getGreyMarket() != null) {
            return market.getGreyMarket().getLatestPrice();
        } else if (market.isOvernightTrading() && KernelService.getTradeService().isPositionCalculationOvernight()) {
            return market.overnightTradingPrice;
        } else if (market.getHourTradingPrice() > 0) {
            return market.getHourTradingPrice();
        } else {
            return market.getRawLatestPrice();
        }
    }

    /**
     * update holding by Quote
     */
    public void updateByQuote(StockMarket market) {
        // Goes through setLastPriceWithoutNaN so a quote with no usable price leaves the stored
        // latest price in place.
        setLastPriceWithoutNaN(getLatestPriceByQuote(market));
    }

    public void setLastPriceWithoutNaN(double latestPrice) {
        if (Double.isNaN(latestPrice)) {
            return;
        }
        setLatestPrice(latestPrice);
    }

    public PositionCostType currentCostType() {
        // Looks up the cost type for this holding's SegType on every call; all the cost-basis
        // getters route through it, so they share one setting per segment.
        return KernelService.getTradeService().getPositionCostType(SegType.fromContract(Holding.this));
    }

    public double getAverageCostCompat() {
        return getAverageCostCompat(currentCostType());
    }

    public double getAverageCostCompat(PositionCostType positionCostType) {
        if (positionCostType == PositionCostType.AVERAGE) {
            return averageCostByAverage;
        }
        if (positionCostType == PositionCostType.DIMINISH) {
            return averageCostOfCarry;
        }
        return averageCost;
    }

    public double getAverageCostPerShare() {
        // Divides the selected cost by the contract multiplier: a cost of 500 with multiplier 100
        // gives 5 per share. updateWithPushed multiplies costs by the multiplier, and this
        // division undoes that step.
        return getAverageCostCompat() / multiplier;
    }

    public double getAverageCostPerShare(PositionCostType positionCostType) {
        return getAverageCostCompat(positionCostType) / multiplier;
    }

    public String getAverageCostPerShareText(boolean isFormatNumber) {
        // When formatting is requested and the cost is exactly zero, it prints four decimals
        // instead of a price accuracy. Futures multiply the per-share cost by the display
        // multiplier (1.0 with no future contract) to match getLatestPrice(true); interest futures
        // use their own format, and all remaining cases format with getPriceAccuracy, which for
        // digiccy depends on the symbol.
        if (isFormatNumber && Double.compare(getAverageCostPerShare(), 0.0) == 0) {
            return NumberUtil.formatNumber(getAverageCostPerShare(), 4, 4);
        }
        double price = getAverageCostPerShare();
        if (isFuture()) {
            double displayMultiplier = getFutureContract() != null ? getFutureContract().getDisplayMultiplier() : 1.0;
            price = price * displayMultiplier;
            if (isInterestFuture()) {
                return FutureUtils.formatInterestFuturePrice(price, false);
            }
            int accuracy = getPriceAccuracy(price);
            return NumberUtil.formatPrice(price, accuracy, accuracy);
        }
        int accuracy = getPriceAccuracy(price);
        return NumberUtil.formatPrice(price, accuracy, accuracy);
    }

    public double getTotalCost() {
        // Selected cost times the scaled quantity: cost 10 with position 250 at scale 1 gives 10 ×
        // 25 = 250. Short positions give a negative total, which getUnrealPnlr removes with
        // Math.abs.
        return getAverageCostCompat() * position * Math.pow(0.1, positionScale);
    }

    public boolean isDebit() {
        // Zero market value counts as debit.
        return marketValue >= 0;
    }

    public double getUnrealPnlr() {
        // When the trade service reports isUsingFdOrNd the ratio is computed here as unrealized
        // P&L over the absolute total cost, for example 50 / 250 = 0.2; otherwise the server-sent
        // percentage matching the cost type is returned, with positionPnlPercent standing for
        // DIMINISH.
        if (KernelService.getTradeService().isUsingFdOrNd()) {
            return getUnrealPnl() / Math.abs(getTotalCost());
        }
        final PositionCostType positionCostType = currentCostType();
        if (positionCostType == PositionCostType.AVERAGE) {
            return unrealPnlPercentByAverage;
        }
        if (positionCostType == PositionCostType.DIMINISH) {
            return positionPnlPercent;
        }
        return unrealPnlPercent;
    }

    public int getUpnlColor() {
        return ColorConfigs.getColor(getUnrealPnl());
    }

    public int getTodayPnlColor() {
        return ColorConfigs.getColor(todayPnl);
    }

    public int getYesterdayPnlColor() {
        return ColorConfigs.getColor(yesterdayPnl);
    }

    public String getPositionString() {
        // Prints the scaled quantity with positionScale decimals, or two for funds: position 12345
        // at scale 2 reads 123.45. Stocks, WI, digiccy, funds, MLEG and bonds get the bare number;
        // options, futures and every other type get the lots suffix.
        final String positionStr = NumberUtil.formatNumber(position * Math.pow(0.1, positionScale),
                isFund() ? 2 : positionScale, true);
        if (isStock() || isWI() || isDigiccy() || isFund() || isMLEG() || isBond()) {
            return positionStr;
        }
        return positionStr + " " + ResourceUtil.getString(R.string.common_lots);
    }

    public String getPositionString2() {
        final double absPosition = position * Math.pow(0.1, positionScale);
        final int digit = isFund() ? 2 : positionScale;
        final String positionStr = NumberUtil.formatNumber(absPosition, digit, true);
        // The singular unit word is used only when the formatted text is exactly "1" or "-1".
        // Branch order matters: stock, WI and digiccy are tested before fund, MLEG and option or
        // future, and types matching none of these get the bare number.
        final boolean isZeroOrOne = "1".equals(positionStr) || "-1".equals(positionStr);
        if (isStock() || isWI() || isDigiccy()) {
            return positionStr + " " + ResourceUtil.getString(
                    isZeroOrOne
                            ? R.string.mobile_comm_common_share_gu
                            : R.string.mobile_comm_common_shares_gu
            );
        }
        if (isFund()) {
            return positionStr + " " + ResourceUtil.getString(R.string.common_units);
        }
        if (isMLEG()) {
            return positionStr + " " + ResourceUtil.getString(R.string.mobile_comm_common_units);
        }
        if (isOption() || isFuture()) {
            return positionStr + " " + ResourceUtil.getString(
                    isZeroOrOne
                            ? R.string.mobile_comm_common_lot
                            : R.string.mobile_comm_common_lots
            );
        }
        return positionStr;
    }


    public String getMarketValueString() {
        // Digiccy values print with exactly two decimals rounded half up; all others go through
        // NumberUtil.doubleToString.
        if (isDigiccy()) {
            return NumberUtil.formatNumber(marketValue, 2, 2, true, RoundingMode.HALF_UP);
        } else {
            return NumberUtil.doubleToString(marketValue);
        }
    }

    public String getUnrealPnlString() {
        final double value = getUnrealPnl();
        return NumberUtil.formatNumber(value, 2, 2, true, RoundingMode.HALF_UP);
    }

    public String getRealPnlString() {
        final double val = getRealizedPnl();
        return NumberUtil.formatNumber(val, 2, 2, true, RoundingMode.HALF_UP);
    }

    public String getPositionPnlString() {
        return NumberUtil.formatNumber(positionPnl, 2, 2, true, RoundingMode.HALF_UP);
    }

    public String getTodayPnlString() {
        return NumberUtil.formatNumber(todayPnl, 2, 2, true, RoundingMode.HALF_UP);
    }

    public String getTodayPnlPercentString() {
        return NumberUtil.doubleToPercentageString(todayPnlPercent);
    }

    public String getYesterdayPnlString() {
        return NumberUtil.formatNumber(yesterdayPnl, 2, 2, true, RoundingMode.HALF_UP);
    }

    public String getUnrealPnlrString() {
        return NumberUtil.doubleToPercentageString(getUnrealPnlr());
    }

    public String getPositionPnlrString() {
        return NumberUtil.doubleToPercentageString(getPositionPnlr());
    }

    public double getPositionPnlr() {
        return positionPnlPercent;
    }

    @Override
    @Deprecated
    public FutureContract getReferFutureContract() {
        return super.getReferFutureContract();
    }

    public double getLatestPrice(boolean enabledDisplayMultiplier) {
        // With the flag set, futures multiply the stored latestPrice by the future contract's
        // display multiplier (1.0 when there is none), so 2.5 with multiplier 100 reads 250; every
        // other case returns the parent's getLatestPrice().
        if (enabledDisplayMultiplier && isFuture()) {
            double displayMultiplier = getFutureContract() != null ? getFutureContract().getDisplayMultiplier() : 1.0;
            return latestPrice * displayMultiplier;
        }
        return super.getLatestPrice();
    }

    public String getLatestPriceString(boolean enabledDisplayMultiplier) {
        // Mirrors getLatestPrice(boolean): multiplied futures prices use the interest-future
        // format or formatPrice, and the rest use the parent's string.
        if (enabledDisplayMultiplier && isFuture()) {
            if (isInterestFuture()) {
                return FutureUtils.formatInterestFuturePrice(getLatestPrice(true), false);
            }
            return formatPrice(getLatestPrice(true));
        }
        return super.getLatestPriceString();
    }

    /**
     * 每股收益 = 累计盈亏 / 持仓数量 / 合约乘数
     */
    public CharSequence getEpsText() {
        if (isDigiccy()) {
            // Dividing by |position| and then by 0.1^positionScale divides by the absolute scaled
            // quantity: unrealized P&L of 50 on position 250 at scale 1 (25 units) gives 2.
            // Non-digiccy holdings also divide by the multiplier; digiccy formats with
            // positionScale decimals instead.
            return NumberUtil.formatPriceWithSign(getUnrealPnl() / Math.abs(position) / Math.pow(0.1, positionScale),
                    positionScale);
        } else {
            return NumberUtil.formatPriceWithSign(getUnrealPnl() / Math.abs(position) / Math.pow(0.1, positionScale)
                    / multiplier);
        }
    }

    public StockMarket toStockMarket(int index) {
        StockMarket stockMarket = new StockMarket(getHoldingContract());
        stockMarket.setIndex(index);
        return stockMarket;
    }

    /**
     * 获取可卖数量
     */
    public double getUsableSalable() {
        return salableQty;
    }

    public String getUsableSalableString() {
        // CN holdings print with no decimals; elsewhere String.valueOf keeps Java's double text,
        // so 100 shows as "100.0".
        if (isCn()) {
            return NumberUtil.formatNumber(getUsableSalable(), 0, 0);
        }

        return String.valueOf(getUsableSalable());
    }

    @Override
    public String getKey() {
        // NOTE holdings key on the major description followed by the symbol, so notes sharing a
        // symbol but differing in description get distinct keys; updateWithPushed matches legs by
        // these keys.
        if (isNOTE()) {
            return contractMajorDescription + symbol;
        }
        return super.getKey();
    }

    public boolean isHKOddLots() {
        return isOdd;
    }

    public static Holding createEmptyHolding(Contract contract) {
        // Builds an ordinary holding for the contract, then overwrites its quantity with
        // POSITION_EMPTY and scale 0, the state isEmpty checks for.
        Holding holding = createHolding(contract);
        holding.position = POSITION_EMPTY;
        holding.positionScale = 0;
        return holding;
    }

    public boolean isEmpty() {
        return position == POSITION_EMPTY;
    }

    public static Holding createHolding(Contract contract) {
        // A main continuous future gets a fresh future contract built from its trade symbol, with
        // the original's referenced future contract attached; any other contract is wrapped as it
        // is. Both paths start at quantity 0 and scale 0.
        if (contract.isFuture() && contract.isMainFuture()) {
            // 主力连续合约需要构造一个新的合约
            Holding ret = new Holding(newFutureContract(contract.getTradeSymbol()), 0, 0);
            ret.setFutureContract(contract.getReferFutureContract());
            return ret;
        } else {
            return new Holding(contract, 0, 0);
        }
    }

    private Holding(Contract contract, long position, int scale) {
        super(contract);
        this.position = position;
        this.positionScale = scale;
    }

    public Holding(String symbol, String localSymbol, String description, Region market, SecType secType,
                   String expiry, String strike, OptRight right, double latestPrice, long quantity, int scale,
                   double averageCost, double unrealizedPnl, double positionPnl, double marketValue,
                   double salableQty, double entitlementRatio, boolean isOdd) {
        super(symbol, localSymbol, description, market, secType, expiry, strike, right);
        // The market string becomes the Region's enum name, which getRegion compares with "CN"; a
        // null region leaves market as the parent constructor set it.
        if (market != null) {
            this.market = market.name();
        }
        this.latestPrice = latestPrice;
        this.position = quantity;
        this.positionScale = scale;
        this.averageCost = averageCost;
        this.unrealPnl = unrealizedPnl;
        this.positionPnl = positionPnl;
        this.marketValue = marketValue;
        this.salableQty = salableQty;
        this.entitlementRatio = entitlementRatio;
        this.isOdd = isOdd;
    }

    public Holding() {
    }

    /**
     * ListItem Type
     **/
    public Holding(int viewType) {
        // Sets only the view type, for list items that are not positions; every other field keeps
        // its default.
        this.viewType = viewType;
    }

    public long getPosition() {
        return position;
    }

    public double getScaledPosition() {
        // Floating value of position × 0.1^positionScale, so 250 at scale 1 gives about 25.0 after
        // double rounding.
        return position * Math.pow(0.1, positionScale);
    }

    public String getFormattedScaledPositionString() {
        // Formats the scaled quantity with RoundingMode.FLOOR and positionScale as the digit
        // limit, so extra digits are cut rather than rounded up.
        return NumberUtil.formatNumber(
                position * Math.pow(0.1, positionScale), Integer.MIN_VALUE, positionScale, true, RoundingMode.FLOOR);
    }

    public String getFormattedScaledPositionFixedString(IBContract c) {
        // Same formatting as the method above, but the integer quantity comes from
        // MLEGHelperKt.getPositionFixed for the given contract before scaling.
        return NumberUtil.formatNumber(
                MLEGHelperKt.getPositionFixed(this, c) * Math.pow(0.1, positionScale),
                Integer.MIN_VALUE,
                positionScale,
                true,
                RoundingMode.FLOOR);
    }

    public void copyComboTypes(Holding holding) {
        // Copies combo data only when the source has combo types and this holding has none, so
        // existing values are never overwritten; the list and map references are shared with the
        // source, not duplicated.
        if (holding == null) {
            return;
        }
        if (!CollectionUtil.isEmpty(holding.comboTypes) && this.comboTypes == null) {
            comboTypes = holding.comboTypes;
            comboTypeMap = holding.comboTypeMap;
        }
    }

    @Override
    public String getSymbol() {
        // Multi-leg holdings report a symbol built by MLEGHelperKt; getRegion calls getSymbol and
        // so sees the same value.
        if (isMLEG()) {
            return MLEGHelperKt.holdingMlegSymbol(this);
        }
        return super.getSymbol();
    }

    @Override
    public String getUnderlyingSymbol() {
        if (isMLEG()) {
            return MLEGHelperKt.holdingMlegUnderlyingSymbol(this);
        }
        return super.getUnderlyingSymbol();
    }

    @Override
    public String getNameCN() {
        // Copies name into nameCn when nameCn is empty before delegating, so the parent getter has
        // text to use; this writes the field, and later reads see the copy. getHKOptionSimpleName
        // does the same.
        if (TextUtils.isEmpty(nameCn)) {
            nameCn = name;
        }
        return super.getNameCN();
    }

    @Override
    public String getHKOptionSimpleName() {
        if (TextUtils.isEmpty(nameCn)) {
            nameCn = name;
        }
        return super.getHKOptionSimpleName();
    }

    private boolean useContractDescription() {
        // True for types other than stock, option, WI, future and MLEG; those types show the
        // server's description texts on both lines.
        return !isStock() && !isOption() && !isWI() && !isFuture() && !isMLEG();
    }

    private boolean shouldSwapContractDescription() {
        // For digiccy shown without the name on the first line, the major and extra descriptions
        // trade places between the two lines.
        return !isFirstLineName() && isDigiccy();
    }

    @Override
    public String getFirstLineInfo() {
        // With descriptions in use, the major description leads unless swapped, in which case the
        // extra one does; an empty choice falls through. Multi-leg holdings then show the
        // underlying symbol and combo name, such as "XYZ Vertical", or "XYZ MLEG" when no name is
        // found.
        if (useContractDescription()) {
            if (!shouldSwapContractDescription()) {
                if (!TextUtils.isEmpty(contractMajorDescription)) {
                    return contractMajorDescription;
                }
            } else if (!TextUtils.isEmpty(contractExtraDescription)) {
                return contractExtraDescription;
            }
        }
        if (isMLEG()) {
            String mlegType = getComboTypeName();
            if (mlegType == null) {
                mlegType = "MLEG";
            }
            return getUnderlyingSymbol() + " " + mlegType;
        }
        return super.getFirstLineInfo();
    }

    @Override
    public String getSecondLineInfo() {
        if (useContractDescription()) {
            if (!shouldSwapContractDescription()) {
                if (!TextUtils.isEmpty(contractExtraDescription)) {
                    return contractExtraDescription;
                }
            } else if (!TextUtils.isEmpty(contractMajorDescription)) {
                return contractMajorDescription;
            }
        }
        if (isMLEG()) {
            // For multi-leg holdings only option legs contribute, their strikes joined with "/":
            // legs at 100 and 110 plus a stock leg give "100/110". A null leg list gives an empty
            // line.
            if (legPositions != null) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < legPositions.size(); i++) {
                    final Holding leg = legPositions.get(i);
                    if (leg.isOption()) {
                        if (sb.length() > 0) {
                            sb.append("/");
                        }
                        sb.append(leg.getStrike());
                    }
                }
                return sb.toString();
            }
            return "";
        }
        return super.getSecondLineInfo();
    }

    @Override
    public Region getRegion() {
        // CN holdings map exchange SSE to SH and SZSE to SZ; with any other exchange the region is
        // inferred from the symbol, with SZ as the fallback. Other markets use the parent's rule.
        if ("CN".equals(market)) {
            if ("SSE".equals(exchange)) {
                return Region.SH;
            } else if ("SZSE".equals(exchange)) {
                return Region.SZ;
            }

            return Region.getRegionBySymbol(getSymbol(), Region.SZ);
        }
        return super.getRegion();
    }

    public void updateWithPushed(Holding thatHolding, double statementPriceForDollar, boolean ignoreSecTypeCheck) {

        // The price argument replaces latestPrice only when it is not NaN; leg merges pass NaN, so
        // legs keep their own prices. Each later field is copied only when the pushed value is not
        // NaN; position, positionScale and holdingPeriod widen from long or int to double, which
        // is never NaN, so those three are always copied.
        if (isValid(statementPriceForDollar)) {
            this.latestPrice = statementPriceForDollar;
        }
        if (isValid(thatHolding.position)) {
            this.position = thatHolding.position;
        }
        if (isValid(thatHolding.positionScale)) {
            this.positionScale = thatHolding.positionScale;
        }
        if (isValid(thatHolding.unrealPnl)) {
            this.unrealPnl = thatHolding.unrealPnl;
        }
        if (isValid(thatHolding.unrealPnlByCostOfCarry)) {
            this.unrealPnlByCostOfCarry = thatHolding.unrealPnlByCostOfCarry;
        }
        if (isValid(thatHolding.unrealPnlByAverage)) {
            this.unrealPnlByAverage = thatHolding.unrealPnlByAverage;
        }
        if (isValid(thatHolding.unrealPnlPercent)) {
            this.unrealPnlPercent = thatHolding.unrealPnlPercent;
        }
        if (isValid(thatHolding.unrealPnlPercentByCostOfCarry)) {
            this.unrealPnlPercentByCostOfCarry = thatHolding.unrealPnlPercentByCostOfCarry;
        }
        if (isValid(thatHolding.unrealPnlPercentByAverage)) {
            this.unrealPnlPercentByAverage = thatHolding.unrealPnlPercentByAverage;
        }
        if (isValid(thatHolding.marketValue)) {
            this.marketValue = thatHolding.marketValue;
        }
        // 日内 start
        if (isValid(thatHolding.todayPnl)) {
            this.todayPnl = thatHolding.todayPnl;
        }
        if (isValid(thatHolding.todayPnlPercent)) {
            this.todayPnlPercent = thatHolding.todayPnlPercent;
        }
        // yesterdayPnl is copied without a NaN check for every non-fund holding, so a push lacking
        // it clears the stored value; fund holdings keep theirs.
        if (secType != SecType.FUND) {
            this.yesterdayPnl = thatHolding.yesterdayPnl;
        }
        if (isValid(thatHolding.lastClosePrice)) {
            this.lastClosePrice = thatHolding.lastClosePrice;
        }
        // 日内 end
        if (isValid(thatHolding.positionPnl)) {
            this.positionPnl = thatHolding.positionPnl;
        }
        if (isValid(thatHolding.realizedPnl)) {
            this.realizedPnl = thatHolding.realizedPnl;
        }
        if (isValid(thatHolding.realizedPnlByAverage)) {
            this.realizedPnlByAverage = thatHolding.realizedPnlByAverage;
        }
        if (isValid(thatHolding.entitlementRatio)) {
            this.entitlementRatio = thatHolding.entitlementRatio;
        }
        if (isValid(thatHolding.holdingPeriod)) {
            this.holdingPeriod = thatHolding.holdingPeriod;
        }
        if (isValid(thatHolding.mmValue)) {
            this.mmValue = thatHolding.mmValue;
        }
        if (isValid(thatHolding.mmPercent)) {
            this.mmPercent = thatHolding.mmPercent;
        }
        if (isValid(thatHolding.positionsPercent)) {
            this.positionsPercent = thatHolding.positionsPercent;
        }
        if (isValid(thatHolding.multiplier)) {
            this.multiplier = thatHolding.multiplier;
        }
        if (isValid(thatHolding.averageCost)) {
            this.averageCost = thatHolding.averageCost;
        }
        if (isValid(thatHolding.averageCostOfCarry)) {
            this.averageCostOfCarry = thatHolding.averageCostOfCarry;
        }
        if (isValid(thatHolding.averageCostByAverage)) {
            this.averageCostByAverage = thatHolding.averageCostByAverage;
        }
        if (isValid(thatHolding.accruedInterest)) {
            this.accruedInterest = thatHolding.accruedInterest;
        }
        if (isValid(thatHolding.positionPnlPercent)) {
            this.positionPnlPercent = thatHolding.positionPnlPercent;
        }
        // update matching legs by key
        if (legPositions != null && thatHolding.legPositions != null) {
            for (Holding mlegLeg : legPositions) {
                for (Holding corpLeg : thatHolding.legPositions) {
                    if (mlegLeg.getKey().equalsIgnoreCase(corpLeg.getKey())) {
                        mlegLeg.updateWithPushed(corpLeg, Double.NaN, ignoreSecTypeCheck);
                        break;
                    }
                }
            }
        }

        // Runs before the cost scaling below because it can change the multiplier that scaling
        // reads.
        setSecTypeAndMultiplier(thatHolding.secType);

        // scale costs by the contract multiplier
        setAverageCost(getAverageCost() * getMultiplier());
        setAverageCostOfCarry(getAverageCostOfCarry() * getMultiplier());
        setAverageCostByAverage(getAverageCostByAverage() * getMultiplier());
    }

    private boolean isValid(double value) {
        return !Double.isNaN(value);
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isMarginReduction() {
        // Checks the inherited labels list; a null list means false.
        return labels != null && labels.contains(LABEL_MARGIN_REDUCTION);
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public CCResp getCcResp() {
        return ccResp;
    }

    public void setCcResp(CCResp ccResp) {
        this.ccResp = ccResp;
    }

    public static void updateHoldingListIndex(Collection<Holding> holdings) {
        // Assigns indexes in iteration order, one per distinct underlying symbol, falling back to
        // the pure symbol when underlyingSymbol is empty: holdings with underlyings A, A, B, A get
        // 0, 0, 1, 0. An empty collection returns at once.
        if (CollectionUtil.isEmpty(holdings)) {
            return;
        }
        Map<String, Integer> tempMap = new HashMap<>();
        int index = 0;
        for (Holding holding : holdings) {
            String symbol = holding.underlyingSymbol;
            if (TextUtils.isEmpty(symbol)) {
                symbol = holding.getPureSymbol();
            }
            Integer existedIndex = tempMap.get(symbol);
            if (existedIndex == null) {
                tempMap.put(symbol, index);
                holding.setIndex(index);
                index++;
            } else {
                holding.setIndex(existedIndex);
            }
        }
    }

    @Override
    public int getPriceAccuracy(double price) {
        // Digiccy accuracy depends on the symbol of getHoldingContract(), which can be the ccResp
        // contract rather than this holding.
        if (isDigiccy()) {
            return DigiccyUtils.getCryptoAccuracyBySymbol(getHoldingContract().getSymbol(), price);
        }
        return super.getPriceAccuracy(price);
    }

    public OrderOrientation getOrientation() {
        // Zero counts as BUY, the same rule mapLegPositionsToContractLegs applies to legs; the
        // POSITION_EMPTY sentinel is negative and so reads as SELL.
        return position >= 0 ? OrderOrientation.BUY : OrderOrientation.SELL;
    }
}
