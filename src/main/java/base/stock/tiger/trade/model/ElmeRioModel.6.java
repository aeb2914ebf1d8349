package base.stock.tiger.trade.model;
import android.text.TextUtils;

import base.stock.Contexts;
import base.stock.data.Currency;
import base.stock.data.Region;
import base.stock.data.Response;
import base.stock.data.SegType;
import base.stock.tiger.trade.R;
import base.stock.tiger.trade.data.IAsset;
import base.stock.tiger.trade.network.TradeResponses;
import base.stock.tiger.trade.network.api.TradeApi;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import com.quaroza.kernel.data.ContractInfo;
import com.quaroza.kernel.data.Holding;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.oauth.AccountKernelModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers that size the most shares an account can buy or short per market after fees, plus
 * account-type checks for trading. Every sizing method returns 0 when the price, the funds or the
 * exchange rate is unusable.
 */
public class ElmeRioModel extends Contexts {
    private static int calcAMaxTradeNum(double price, double lotSize, boolean isBuyingPower, ContractInfo contract) {
        boolean isCnh = false;
        double value = 0;
        // false selects the same asset set that isLeverageAfterFilled uses for non-future
        // contracts.
        IAsset asset = ElmeRioDataModel.getAssets(false);
        if (TigerAccountModel.isUsingFdOrNd()) {
            if (isBuyingPower) {
                value = asset.getTradeBuyingPower();
            } else {
                value = asset.getLeftLiquidity();
            }
        } else {
            if (asset.isCashAccount()) {
                value = asset.getCashBalanceByCurrency(Currency.CNH, false);
                isCnh = true;
            } else {
                if (isBuyingPower) {
                    value = asset.getMaxTradeableValue(contract);
                } else {
                    value = asset.getCashBalance();
                }
            }
        }
        if (price <= 0 || value <= 0 || lotSize <= 0) {
            return 0;
        }
        double commission;
        if (isCnh) {
            // A CNH cash balance is already in the fee currency, so there is no conversion here.
            commission = calcACommission(value);
        } else {
            Double exchangeRate = 1.0d / ExchangeModel.getExchangeRateVsMainCurrency(Region.CN);
            // A NaN rate would make every later figure NaN, so sizing stops at 0.
            if (exchangeRate.isNaN()) {
                return 0;
            }
            // commission is taken on the unconverted value, then converted
            commission = calcACommission(value) * exchangeRate;
            value *= exchangeRate;
        }
        // 0.9998912999999999 is 1 - 0.0001087, the same rate calcAFee charges, so the rate fee and
        // the commission both come off before sizing. The result is rounded down to a whole number
        // of lots. For example, value 10000, commission 35, price 10 and lot 100 give (9998.913 -
        // 35) / 10 / 100 = 9.96, which floors to 9 lots, or 900.
        return (int) (Math.floor((value * 0.9998912999999999 - commission) / price / lotSize) * lotSize);
    }

    private static int calcAMaxShortSellingCount(double price, double lotSize, ContractInfo contract) {
        IAsset asset = ElmeRioDataModel.getAssets(false);
        double value = asset.getMaxShortSellingValue(contract);
        if (price <= 0 || value <= 0 || lotSize <= 0) {
            return 0;
        }
        //默认人民币
        Double main = 1.0d / ExchangeModel.getExchangeRateVsMainCurrency(Region.CN);
        if (main.isNaN()) {
            return 0;
        }
        // Same sizing as calcAMaxTradeNum, with the conversion applied inside the formula, and the
        // commission worked out on the unconverted value.
        return (int) (Math.floor((main * value * 0.9998912999999999 - calcACommission(value) * main) / price / lotSize) * lotSize);
    }

    public static double calcAFee(double value) {
        // This is the fee that the 0.9998912999999999 factor and calcACommission take off in the
        // A-share sizing.
        return value * 0.00010870000000000001 + calcACommission(value);
    }

    private static double calcACommission(double value) {
        // The percentage part beats the 35 CNH floor only above 43,750 (35 / 0.0008) when both are
        // in one currency. The floor is converted to main currency, but value may not be.
        return Math.max(value * 0.0008d, ExchangeModel.getValueAsMainCurrency(35, Currency.CNH.getName()));
    }

    public static int calcUsMaxTradeNum(double price, boolean isBuyPower, ContractInfo contract) {
        IAsset asset = ElmeRioDataModel.getAssets(false);
        double value;
        if (TigerAccountModel.isUsingFdOrNd()) {
            if (asset.isCashAccount()) {
                value = asset.getAvailableFunds();
            } else {
                if (isBuyPower) {
                    value = asset.getTradeBuyingPower();
                } else {
                    value = asset.getLeftLiquidity();
                }
            }
        } else {
            if (asset.isCashAccount()) {
                value = asset.getCashBalanceByCurrency(Currency.USD, false);
            } else {
                if (isBuyPower) {
                    value = asset.getMaxTradeableValue(contract);
                } else {
                    value = asset.getCashBalance();
                }
            }
        }
        if (price <= 0 || value <= 0) {
            return 0;
        }
        Double main;
        // With the same currency as main, no division is done and the rate stays at exactly 1.
        if (ExchangeModel.isSameCurrencyWithMain(Region.US)) {
            main = 1.0d;
        } else {
            main = 1.0d / ExchangeModel.getExchangeRateVsMainCurrency(Region.US);
        }
        if (main.isNaN()) {
            return 0;
        }

        value *= main;
        // 2.x市场手续费
        double marketFeeSigma = 0.003;
        // 处理费
        double dealFee = 0.01;

        // The floor applies only to the cash left after costs, not to the quotient; the int cast
        // then truncates, and no lot rounding is done. For example, value 1000 and price 10 give
        // floor(996.9916) = 996, and 996 / 10.013 truncates to 99.
        return (int) (Math.floor(value * 0.9999816 - 2.99)/* 去掉佣金 */ / (price + dealFee + marketFeeSigma));

    }

    public static int calcUsMaxShortSellingNum(double price, ContractInfo contract) {
        IAsset asset = ElmeRioDataModel.getAssets(false);
        double value = asset.getMaxShortSellingValue(contract);
        if (price <= 0 || value <= 0) {
            return 0;
        }
        Double main;
        if (ExchangeModel.isSameCurrencyWithMain(Region.US)) {
            main = 1.0d;
        } else {
            main = 1.0d / ExchangeModel.getExchangeRateVsMainCurrency(Region.US);
        }
        if (main.isNaN()) {
            return 0;
        }
        value *= main;
        // 2.x市场手续费
        double marketFeeSigma = 0.003;
        // 处理费
        double dealFee = 0.01;

        return (int) (Math.floor(value * 0.9999816 - 2.99) / (price + dealFee + marketFeeSigma));

    }

    public static int calcUkMaxTradeNum(double price, StockMarket stockMarket, boolean isBuyingPower, ContractInfo information) {
        boolean isCnh = false;
        double value = 0;
        StockDetail detail;
        String tradeCurrency = null;
        if (stockMarket instanceof StockDetail) {
            detail = (StockDetail) stockMarket;
            if (!TextUtils.isEmpty(detail.getTradeCurrency())) {
                tradeCurrency = detail.getTradeCurrency();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
        // GBX prices are converted to GBP so that price and funds share a unit. tradeCurrency is
        // switched as well, so the rate lookup below uses GBP.
        if (stockMarket.isUk() && Currency.GBX.isSameName(tradeCurrency)) {
            price = ExchangeModel.exchange(price, tradeCurrency, Currency.GBP.getName());
            tradeCurrency = Currency.GBP.getName();
        }
        IAsset asset = ElmeRioDataModel.getAssets(false);
        // 可用资金
        if (TigerAccountModel.isUsingFdOrNd()) {
            if (asset.isCashAccount()) {
                value = asset.getAvailableFunds();
            } else {
                if (isBuyingPower) {
                    value = asset.getTradeBuyingPower();
                } else {
                    value = asset.getLeftLiquidity();
                }
            }
        } else {
            if (asset.isCashAccount()) {
                value = asset.getCashBalanceByCurrency(Currency.getCurrencyByName(tradeCurrency), false);
                // Here isCnh only marks that value is already in the trade currency, so the
                // main-currency conversion below is skipped.
                isCnh = true;
            } else {
                if (isBuyingPower) {
                    value = asset.getMaxTradeableValue(information);
                } else {
                    value = asset.getCashBalance();
                }
            }
        }

        if (price <= 0 || value <= 0) {
            return 0;
        }
        Double exchangeRate;
        if (!isCnh) {
            exchangeRate = 1.0d / ExchangeModel.getExchangeRateVsMainCurrency(tradeCurrency);
            if (exchangeRate.isNaN()) {
                return 0;
            }
            value *= exchangeRate;
        }
        // 处理费
        double dealFee = 0.0004;
        // 佣金
        double commission = 0.0008;
        // 交易平台单边费用
        double tradingPlatformFee = 0.005;
        // 印花税
        double stampTax = 4.50d;
        // Stamp tax is taken once from the total, while the other fees are charged per share on
        // top of the price. For example, value 1000 and price 10 give 995.5 / 10.0062, which
        // truncates to 99.
        return (int) ((value - stampTax) / (price + dealFee + commission + tradingPlatformFee));
    }

    public static int calcSiMaxTradeNum(double price, StockMarket market, boolean isBuyingPower, ContractInfo information) {
        // Buying-power requests always give 0 for this market.
        if (isBuyingPower) {
            return 0;
        }
        if (information == null) {
            return 0;
        }
        IAsset asset = ElmeRioDataModel.getAssets(false);
        String tradeCurrency;
        if (market instanceof StockDetail) {
            tradeCurrency = ((StockDetail) market).getTradeCurrency();
        } else {
            tradeCurrency = Currency.SGD.getName();
        }
        double cashBalance;
        if (asset.isCashAccount()) {
            cashBalance = asset.getCashBalanceByCurrency(Currency.getCurrencyByName(tradeCurrency), false);
        } else {
            // A margin account's balance is in the account currency and is converted into the
            // trade currency.
            cashBalance = ExchangeModel.exchange(asset.getCashBalance(), asset.getCurrency().getName(), tradeCurrency);
        }
        if (cashBalance <= 0 || price <= 0) {
            return 0;
        }

        double mainCurrencyFee = ExchangeModel.exchange(10, Currency.SGD.getName(), tradeCurrency);
        int minLot = information.getOriginLotSize();
        // The 10 SGD minimum fee, in trade currency, wins below a balance of 20,000, where 0.05%
        // equals 10.
        double fee = Math.max(mainCurrencyFee, cashBalance * 0.0005);
        // The fee can exceed the cash, and Math.max stops a negative count. A minLot of 0 also
        // gives 0, since the infinite quotient is cast and then multiplied by 0.
        return Math.max((int) Math.floor((cashBalance - fee) / price / minLot) * minLot, 0);
    }

    public static int calcAuMaxTradeNum(double price, StockMarket market, boolean isBuyingPower, ContractInfo information) {
        if (information == null) {
            return 0;
        }
        IAsset asset = ElmeRioDataModel.getAssets(false);
        String tradeCurrency;
        if (market instanceof StockDetail) {
            tradeCurrency = ((StockDetail) market).getTradeCurrency();
        } else {
            tradeCurrency = Currency.AUD.getName();
        }
        double cashBalance;
        if (asset.isCashAccount()) {
            cashBalance = asset.getCashBalanceByCurrency(Currency.getCurrencyByName(tradeCurrency), false);
        } else {
            cashBalance = ExchangeModel.exchange(asset.getCashBalance(), asset.getCurrency().getName(), tradeCurrency);
        }
        if (cashBalance <= 0 || price <= 0) {
            return 0;
        }

        double mainCurrencyFee = ExchangeModel.exchange(10, Currency.AUD.getName(), tradeCurrency);
        int minLot = information.getOriginLotSize();
        double fee = Math.max(mainCurrencyFee, cashBalance * 0.0005);
        return Math.max((int) Math.floor((cashBalance - fee) / price / minLot) * minLot, 0);
    }

    public static int calcUkMaxShortSellingCount(double price, StockMarket stockMarket, ContractInfo information) {
        String tradeCurrency;
        if (stockMarket instanceof StockDetail) {
            StockDetail detail = (StockDetail) stockMarket;
            if (!TextUtils.isEmpty(detail.getTradeCurrency())) {
                tradeCurrency = detail.getTradeCurrency();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
        // Same GBX-to-GBP switch as in calcUkMaxTradeNum, so the rate lookup below uses GBP.
        if (stockMarket.isUk() && Currency.GBX.isSameName(tradeCurrency)) {
            price = ExchangeModel.exchange(price, tradeCurrency, Currency.GBP.getName());
            tradeCurrency = Currency.GBP.getName();
        }
        IAsset asset = ElmeRioDataModel.getAssets(false);
        double value = asset.getMaxShortSellingValue(information);
        if (price <= 0 || value <= 0) {
            return 0;
        }
        Double exchangeRate = 1.0d / ExchangeModel.getExchangeRateVsMainCurrency(tradeCurrency);
        if (exchangeRate.isNaN()) {
            return 0;
        }
        value *= exchangeRate;
        // 处理费
        double dealFee = 0.0004;
        // 佣金
        double commission = 0.0008;
        // 交易平台单边费用
        double tradingPlatformFee = 0.005;
        // 印花税
        double stampTax = 4.50d;

        return (int) ((value - stampTax) / (price + dealFee + commission + tradingPlatformFee));
    }

    public static int calcAuMaxShortSellingCount(double price, StockMarket stockMarket, ContractInfo information) {
        String tradeCurrency;
        if (stockMarket instanceof StockDetail) {
            StockDetail detail = (StockDetail) stockMarket;
            if (!TextUtils.isEmpty(detail.getTradeCurrency())) {
                tradeCurrency = detail.getTradeCurrency();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
        IAsset asset = ElmeRioDataModel.getAssets(false);
        double value = asset.getMaxShortSellingValue(information);
        if (price <= 0 || value <= 0) {
            return 0;
        }
        double exchangeRate = 1.0d / ExchangeModel.getExchangeRateVsMainCurrency(tradeCurrency);
        if (Double.isNaN(exchangeRate)) {
            return 0;
        }
        value *= exchangeRate;
        // 处理费
        double dealFee = 0.0004;
        // 佣金
        double commission = 0.0008;
        // 交易平台单边费用
        double tradingPlatformFee = 0.005;
        // 印花税
        double stampTax = 4.50d;

        return (int) ((value - stampTax) / (price + dealFee + commission + tradingPlatformFee));
    }

    public static int calcHkMaxTradeNum(double price, StockMarket stockMarket, double lotSize, boolean isBuyPower, ContractInfo contract) {
        String tradeCurrency;
        IAsset asset = ElmeRioDataModel.getAssets(false);
        boolean isCnh = false;
        double value = 0;
        if (stockMarket instanceof StockDetail) {
            tradeCurrency = ((StockDetail) stockMarket).getTradeCurrency();
        } else {
            tradeCurrency = Currency.HKD.getName();
        }
        if (TigerAccountModel.isUsingFdOrNd()) {
            if (asset.isCashAccount()) {
                value = asset.getAvailableFunds();
            } else {
                if (isBuyPower) {
                    value = asset.getTradeBuyingPower();
                } else {
                    value = asset.getLeftLiquidity();
                }
            }
        } else {
            if (asset.isCashAccount()) {
                value = asset.getCashBalanceByCurrency(Currency.getCurrencyByName(tradeCurrency), false);
                if (!Currency.HKD.isSameName(tradeCurrency)) {
                    value = ExchangeModel.exchange(value, tradeCurrency, Currency.HKD.getName());
                }
                // The cash-account value has just been put into HKD, so isCnh tells the code below
                // not to convert it a second time.
                isCnh = true;
            } else {
                if (isBuyPower) {
                    value = asset.getMaxTradeableValue(contract);
                } else {
                    value = asset.getCashBalance();
                }
            }
        }

        if (price <= 0 || value <= 0 || lotSize <= 0) {
            return 0;
        }
        // Value is in HKD on every path, so the price is brought into HKD too before dividing.
        if (!Currency.HKD.isSameName(tradeCurrency)) {
            price = ExchangeModel.exchange(price, tradeCurrency, Currency.HKD.getName());
        }

        Double exchangeRate;
        if (!isCnh) {
            exchangeRate = 1.0d / ExchangeModel.getExchangeRateVsMainCurrency(Region.HK);
            if (exchangeRate.isNaN()) {
                return 0;
            }
            value *= exchangeRate;
        }
        // 1.x印花税
        double stampTax = Math.max(45, 0.0008 * value);
        // 2.x交易费
        double settlementValue = 5e-05 * value + 0.5;
        // 3.x证监会征费
        double sfcFee = Math.min(100, Math.max(2, 0.00002 * value));
        // 4.x联交所费用
        double tradingFee = 0.000027 * value;
        // 5.交易费
        double dealFee = Math.max(1, 0.001 * value);

        double marketFee = stampTax + settlementValue + sfcFee + tradingFee + dealFee;

        double remainingSurplus = value - marketFee;

        // Because of those fee floors, small balances come out negative here, and the result is
        // held at 0.
        if (remainingSurplus < 0) {
            return 0;
        }

        // HK fees have floors: stamp tax 45, SFC fee 2, deal fee 1. For example, value 100000
        // gives fees 80 + 5.5 + 2 + 2.7 + 100 = 190.2. At price 10 and lot 500, 99809.8 / 10 / 500
        // = 19.96, which becomes 19 lots, or 9500.
        return (int) (Math.floor(remainingSurplus / price / lotSize) * lotSize);
    }

    public static int calcHkMaxShortSellingCount(double price, StockMarket stockMarket, double lotSize, ContractInfo contract) {
        IAsset asset = ElmeRioDataModel.getAssets(false);
        double value = asset.getMaxShortSellingValue(contract);
        if (price <= 0 || value <= 0 || lotSize <= 0) {
            return 0;
        }
        String tradeCurrency;
        if (stockMarket instanceof StockDetail) {
            tradeCurrency = ((StockDetail) stockMarket).getTradeCurrency();
        } else {
            tradeCurrency = Currency.HKD.getName();
        }
        if (!Currency.HKD.isSameName(tradeCurrency)) {
            price = ExchangeModel.exchange(price, tradeCurrency, Currency.HKD.getName());
        }

        Double exchangeRate;

        // Short value is always converted, because there is no cash-account branch here.
        exchangeRate = 1.0d / ExchangeModel.getExchangeRateVsMainCurrency(Region.HK);
        if (exchangeRate.isNaN()) {
            return 0;
        }
        value *= exchangeRate;

        // 1.x印花税
        double stampTax = Math.max(45, 0.0008 * value);
        // 2.x交易费
        double settlementValue = 5e-05 * value + 0.5;
        // 3.x证监会征费
        double sfcFee = Math.min(100, Math.max(2, 0.00002 * value));
        // 4.x联交所费用
        double tradingFee = 0.000027 * value;
        // 5.交易费
        double dealFee = Math.max(1, 0.001 * value);

        double marketFee = stampTax + settlementValue + sfcFee + tradingFee + dealFee;

        double remainingSurplus = value - marketFee;

        if (remainingSurplus < 0) {
            return 0;
        }

        return (int) (Math.floor(remainingSurplus / price / lotSize) * lotSize);
    }

    public static String getExchangeFeeByUsd(double amount) {
        double value = amount / 50000.0;
        if (value < 2.0) {
            value = 2.0;
        }
        // The fee is amount / 50000 with a floor of 2. It reaches the floor at 100,000 or less,
        // and 200,000 gives 4.
        return NumberUtil.formatNumber(value, true);
    }

    @Deprecated
    public static boolean isLeverageAfterFilled(IBContract contract, double totalValue) {
       // Passes a null currency name, so the conversion uses the contract's region unless
       // isValidCurrencyName accepts null.
       return isLeverageAfterFilled(contract, totalValue, null);
    }

    public static boolean isLeverageAfterFilled(IBContract contract, double totalValue, String currencyName) {
        // Options are never flagged. Cash and leverage accounts go to isTotalValueBiggerThanCash
        // instead.
        if (contract.isOption()) {
            return false;
        }
        IAsset asset = ElmeRioDataModel.getAssets(contract.isFuture());
        if (asset.isCashAccount() || asset.isLeverage()) {
            return false;
        }
        return isBiggerThanMargin(asset, contract, totalValue, currencyName);
    }

    public static boolean isTotalValueBiggerThanCash(IBContract contract, double totalValue, String currencyName) {
        if (contract == null) {
            return false;
        }
        if (contract.isOption()) {
            return false;
        }
        // This check does not apply to Contra accounts.
        if(TigerAccountModel.isUsingContra()) {
            return false;
        }
        IAsset asset = ElmeRioDataModel.getAssets(contract.isFuture());
        if (!asset.isCashAccount()) {
            return false;
        }
        return isBiggerThanMargin(asset, contract, totalValue, currencyName);
    }

    /**
     * Math.abs makes buys and sells of equal size count the same. For CN contracts the fee is
     * worked out on the margin itself, and for all others the order plus gross positions is
     * compared with net liquidation.
     */
    private static boolean isBiggerThanMargin(IAsset asset, IBContract contract, double totalValue, String currencyName) {
        final double margin = asset.getLeftLiquidity();
        double value = 0;
        // A currency name that isValidCurrencyName rejects falls back to the contract region's
        // currency.
        if(Currency.isValidCurrencyName(currencyName)) {
            value = ExchangeModel.getValueAsMainCurrency(totalValue, currencyName);
        } else{
            value = ExchangeModel.getValueAsMainCurrency(totalValue, contract.getRegion());
        }
        if (contract.isCn()) {
            return Math.abs(value) + calcAFee(margin) > margin;
        } else {
            return Math.abs(value) + asset.getGrossPositionValue() > asset.getNetLiquidation();
        }
    }

    public static boolean isRegionLimitedTrade(final IBContract contract) {
        if (contract.isFuture()) {
            return false;
        }

        // Futures never reach this check. Only limited RegT accounts trading outside their own
        // region with no cash in that region are restricted.
        IAsset asset = ElmeRioDataModel.getMainAssets();
        final boolean regionTrade = contract.getRegion().isSameRegion(asset.getCurrency().getRegion());
        return asset.isLimitedRegT() && !regionTrade && asset.getCashBalanceByRegion(contract.getRegion(), false) <= 0;
    }

    public static boolean isCashInsufficient(IBContract contract, String currency, ContractInfo contractInformation) {
        IAsset asset = ElmeRioDataModel.getAssets(SegType.fromContract(contract));
        Holding holding = ElmeRioDataModel.getHolding(contract);
        double availableFunds;
        if (contract.isDigiccy()) {
            availableFunds = asset.getAvailableFunds();
        } else {
            // If the currency name does not resolve, the region's currency is used.
            Currency dealCurrency = Currency.getCurrencyByName(currency, Currency.getCurrencyByRegion(contract.getRegion()));
            availableFunds = asset.getAggregateCashByCurrency(dealCurrency);
        }


        // Any nonzero position, long or short, counts as not insufficient, so closing stays
        // allowed with no cash.
        return availableFunds <= 0 && (holding == null || holding.getPosition() == 0);
    }

    public static String getTradingRemain(){
        return ResourceUtil.getString(R.string.common_t_6, ElmeRioDataModel.getAssets(false).getTodayTradesRemainingText());
    }

    public static void updateTradeApi() {
        // Omnibus is tested before virtual, so an account matching both gets channel 2.
        if (TigerAccountModel.isUsingOmnibus()) {
            TradeApi.setChannel(2);
        } else if (TigerAccountModel.isUsingVirtual()) {
            TradeApi.setChannel(3);
        } else {
            TradeApi.setChannel(1);
        }
    }

    public static CharSequence getAccountName() {
        if(isUsingOmnibus() || isUsingFdOrNd()){
            return TigerAccountModel.getAccountName(TigerAccountModel.getActualCurrentStatus(), false, true);
        }
        if(isUsingVirtual()){
            return VirtualAccountModel.getVirtualAccountName(getVirtualAccount());
        }

        // Other account types get an empty name.
        return "";
    }

    public static CharSequence getAccountNameWithId() {
        if(isUsingOmnibus() || isUsingFdOrNd()){
            return TigerAccountModel.getAccountNameWithId(TigerAccountModel.getActualCurrentStatus(), false);
        }
        return getAccountName();
    }

    public static List<Region> getSupportedRegions() {
        List<Region> list;
        if (isUsingOmnibus()) {
            // Only this list is an ArrayList so that regions can be added. The other branches
            // return fixed-size Arrays.asList lists, so callers cannot add or remove from them.
            list = new ArrayList<>(Arrays.asList(Region.US, Region.HK, Region.CN, Region.AU));
            if (AccountKernelModel.isSiTradeEnable()
                    || AccountKernelModel.isNewZealandLicense()
                    || TigerAccountModel.isTBNZ_AFSL()
                    ) {
                list.add(Region.SI);
            }
            if (isCurrentAccountHasFutPermission()) {
                list.add(Region.FUT);
            }
            if (AccountKernelModel.isDigiccyTradeEnable()) {
                list.add(Region.CC);
            }
        } else if(isUsingFdOrNd()){
            list = Arrays.asList(Region.US, Region.HK, Region.CN, Region.UK, Region.OTHER);
        }else{
            list = Arrays.asList(Region.US, Region.HK, Region.FUT);
        }
        return list;
    }

    public static CharSequence getTradeAccountName(){
        // Contra is checked first, so it takes priority over the omnibus, virtual and FD/ND names.
        if(TigerAccountModel.isUsingContra()){
            return ResourceUtil.getString(R.string.mobile_comm_common_cash_boost_acc);
        }

        if(isUsingOmnibus()){
            return ResourceUtil.getString(R.string.mobile_comm_common_prime_account);
        }

        if(isUsingVirtual()){
            return ResourceUtil.getString(R.string.common_demo_account);
        }
        if(isUsingFdOrNd()){
            return ResourceUtil.getString(R.string.mobile_comm_common_global_account);
        }
        return ResourceUtil.getString(R.string.common_22);
    }

    public static Response ibResponseParser(boolean response, String jsonObject, Throwable error) {
        // parseIbTrade takes the error before the JSON, which is the reverse of this method's
        // parameter order.
        return TradeResponses.parseIbTrade(response, error, jsonObject);
    }
}
