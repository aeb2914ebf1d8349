/*
 * Keeps the app's currency exchange state in two static stores. The first is a fixed list of
 * currency objects whose rates are updated in place. The second is a map of per-pair rates for
 * omnibus accounts, filled from the server. Conversions divide a source currency's rate by the
 * destination's rate, and the rate getters return INVALID_RATE when rates are missing or not
 * ready. Methods that make network requests run asynchronously and report only through broadcasts.
 * The class also builds the allowed conversion pairs from cached server config, falling back to
 * built-in tables chosen by account type.
 */
package base.stock.tiger.trade.model;

import android.text.TextUtils;

import base.stock.consts.Event;
import base.stock.data.Currency;
import base.stock.data.ExchangeType;
import base.stock.data.Region;
import base.stock.data.Response;
import base.stock.data.SegType;
import base.stock.tiger.trade.R;
import base.stock.tiger.trade.TradePrefs;
import base.stock.tiger.trade.data.IAsset;
import base.stock.tiger.trade.data.omnibus.OmnibusAsset;
import base.stock.tiger.trade.data.omnibus.OmnibusExchangeRate;
import base.stock.tiger.trade.network.HttpTrade;
import base.stock.tiger.trade.network.TradeResponses;
import base.stock.tiger.trade.network.api.TradeApi;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.config.ConvertConfig;
import com.quaroza.kernel.data.config.ConvertConfigCallback;
import com.quaroza.kernel.data.user.BFFModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExchangeModel {

    /**
     * Fraction charged on the (floored) amount. Together with MIN_COMMISSION_SOURCE, the smallest
     * commission is 100000 × 0.00002 = 2 before it is converted out of USD.
     */
    private static final double COMMISSION_RATE = 0.00002;
    /**
     * Floor on the amount that commission is charged on, so every exchange below this amount pays
     * the same commission.
     */
    private static final double MIN_COMMISSION_SOURCE = 100000;
    /**
     * Sentinel that the rate and amount getters return when a value is unknown. Callers must test
     * for it, because -1 still works in arithmetic.
     */
    public static final double INVALID_RATE = -1;

    /**
     * Lookups scan this list in order and return the first match. isExchangeRatesReady needs every
     * entry here to hold a positive rate.
     */
    public static ArrayList<Currency> exchangeRates = new ArrayList<>();

    /**
     * Keyed by source/destination ExchangeType. Lookups give INVALID_RATE or null while the map is
     * empty, and loadOmnibusExchangeRate replaces its contents.
     */
    public static HashMap<ExchangeType, OmnibusExchangeRate> omnibusRates = new HashMap<>();

    static {
        // Membership here decides which currencies the readiness check waits on. A currency left
        // out resolves to NaN in getExchangeRate.
        exchangeRates.add(Currency.USD);
        exchangeRates.add(Currency.HKD);
        exchangeRates.add(Currency.CNH);
        exchangeRates.add(Currency.NZD);
        exchangeRates.add(Currency.GBP);
        // Even if the server sends a GBX rate, it is overwritten from GBP at the end of every
        // updateCurrencies call.
        exchangeRates.add(Currency.GBX);
        exchangeRates.add(Currency.EUR);
        exchangeRates.add(Currency.SGD);
        exchangeRates.add(Currency.AUD);
        exchangeRates.add(Currency.JPY);
    }

    /**
     * True only for a non-null rate at or below zero. Null counts as valid here, so callers that
     * can receive null must check for it separately.
     */
    public static boolean inValidCurrentRate(Double rate) {
        return rate != null && rate.compareTo(0d) <= 0;
    }

    /**
     * Matches each incoming currency by name to an existing entry and copies its rate in, so the
     * list keeps its objects and order. Names not already in the list are ignored. Null input
     * skips the copy but still recomputes GBX.
     */
    public static void updateCurrencies(ArrayList<Currency> rates) {
        if (rates != null) {
            for (Currency rate : rates) {
                for (Currency rateInDb : exchangeRates) {
                    if (rateInDb.isSameName(rate)) {
                        rateInDb.updateRate(rate);
                        break;
                    }
                }
            }
        }
        // Runs after the loop so that GBX follows the GBP rate just written: a GBP rate of 1.27
        // gives GBX 0.0127. If GBP has no rate yet, GBX gets that value divided by 100 as well.
        Currency.GBX.setExchangeRate(Currency.GBP.getExchangeRate() / 100);
    }

    /**
     * One entry at or below zero makes the whole set unready, which blocks every conversion that
     * checks this method.
     */
    public static boolean isExchangeRatesReady() {
        for (Currency exchangeRate : exchangeRates) {
            if (exchangeRate.getExchangeRate() <= 0) return false;
        }
        return true;
    }

    @Deprecated
    public static double getValueAsMainCurrency(double value, Region region) {
        return value * getExchangeRateVsMainCurrency(region);
    }

    public static double getValueAsMainCurrency(double value, String currency) {
        return value * getExchangeRateVsMainCurrency(currency);
    }

    /**
     * Ratio of a region's rate to the main currency's rate, used as a multiplier into the main
     * currency. Example: rate 0.128 over a main rate of 1.0 gives 0.128, so 100 becomes 12.8.
     * Before rates are ready the divisor is 1.0, so the raw rate comes back unscaled.
     */
    public static double getExchangeRateVsMainCurrency(Region region) {
        double exchangeRate = getExchangeRate(region);
        double mainCurrencyExchangeRate = getMainCurrencyExchangeRate();
        return exchangeRate / mainCurrencyExchangeRate;
    }

    public static double getExchangeRateVsMainCurrency(String currency) {
        double exchangeRate = getExchangeRate(currency);
        double mainCurrencyExchangeRate = getMainCurrencyExchangeRate();
        return exchangeRate / mainCurrencyExchangeRate;
    }

    /**
     * Returns NaN, not INVALID_RATE, when no entry matches, so an unknown region turns any
     * arithmetic built on it into NaN.
     */
    public static double getExchangeRate(Region region) {
        for (Currency exchangeRate : exchangeRates) {
            if (exchangeRate.isSameRegion(region)) {
                return exchangeRate.getExchangeRate();
            }
        }
        return Double.NaN;
    }

    /**
     * Same first-match scan, by currency name. A name not in the list gives NaN.
     */
    public static double getExchangeRate(String currency) {
        for (Currency exchangeRate : exchangeRates) {
            if (exchangeRate.isSameName(currency)) {
                return exchangeRate.getExchangeRate();
            }
        }
        return Double.NaN;
    }

    public static double getMainCurrencyExchangeRate() {
        // Returning 1.0 before rates are ready makes the division in getExchangeRateVsMainCurrency
        // a no-op, instead of dividing by a rate that is not yet set.
        if (!isExchangeRatesReady()) return 1.0;
        String mainCurrencyName = getMainCurrency();
        for (Currency exchangeRate : exchangeRates) {
            if (exchangeRate.isSameName(mainCurrencyName)) {
                return exchangeRate.getExchangeRate();
            }
        }
        // Reached when the main currency from the data model is not one of the listed currencies.
        return Double.NaN;
    }

    public static double exchange(double value, String source, String destination) {
        // Equal codes return the value unchanged without reading any rate, so same-currency
        // conversions work even before rates load.
        if (TextUtils.equals(source, destination)) return value;
        double sourceExchangeRate = getExchangeRate(source);
        double destinationExchangeRate = getExchangeRate(destination);
        // Cross rate through the shared base. Example: 100 with a source rate of 0.128 and a
        // destination rate of 1.0 gives 12.8. A currency missing from the list makes the result
        // NaN.
        return value * sourceExchangeRate / destinationExchangeRate;
    }

    /**
     * Rate for one unit of the source currency. Omnibus accounts read the pair's rate field from
     * omnibusRates, with 1 for identical currencies. Other accounts derive the rate from the
     * global list, or get INVALID_RATE before that list is ready.
     */
    public static double getRateByExchangeType(ExchangeType exchangeType, boolean isOmnibus) {
        if (isOmnibus) {
            return getOmnibusSelfRate(exchangeType.getSrcCurrency(), exchangeType.getDstCurrency());
        }
        double rate = isExchangeRatesReady() ? exchange(1, exchangeType.getSrcExchangeType(), exchangeType.getDstExchangeType()) : INVALID_RATE;
        // Turns the NaN from an unknown currency into INVALID_RATE, so callers only need to test
        // one sentinel.
        if (!Double.isNaN(rate)) {
            return rate;
        }
        return INVALID_RATE;
    }

    /**
     * On the omnibus path this returns the pair's price field, not its rate field, and has no
     * same-currency shortcut. A missing pair or a null price gives INVALID_RATE.
     */
    public static double getConvertRateByExchangeType(ExchangeType exchangeType, boolean isOmnibus) {
        if (isOmnibus) {
            OmnibusExchangeRate rate = getOmnibusExchangeRate(exchangeType.getSrcCurrency(), exchangeType.getDstCurrency());
            return rate != null && rate.getPrice() != null ? rate.getPrice() : INVALID_RATE;
        }
        double rate = isExchangeRatesReady() ? exchange(1, exchangeType.getSrcExchangeType(), exchangeType.getDstExchangeType()) : INVALID_RATE;
        if (!Double.isNaN(rate)) {
            return rate;
        }
        return INVALID_RATE;
    }

    /**
     * Converts num between the pair's currencies. On the omnibus path it divides by the price when
     * the pair's sell-action flag and isBuyAction agree, and multiplies when they differ. Example:
     * with price 7.8 and the sell flag set, a buy of 78 gives 10 and a sell of 78 gives 608.4.
     */
    public static double getConvertAmountByExchangeType(ExchangeType exchangeType, double num, boolean isOmnibus, boolean isBuyAction) {
        if (isOmnibus) {
            OmnibusExchangeRate rate = getOmnibusExchangeRate(exchangeType.getSrcCurrency(), exchangeType.getDstCurrency());
            if (rate != null) {
                // A null price falls back to 1, so the amount passes through unchanged.
                double price = rate.getPrice() != null ? rate.getPrice() : 1d;
                if (rate.isSellAction()){
                    if (isBuyAction) {
                        return num / price;
                    }
                    return num * price;
                }
                if (isBuyAction) {
                    return num * price;
                }
                return num / price;
            }
            // A missing omnibus pair returns the INVALID_RATE sentinel in place of an amount.
            return INVALID_RATE;
        }
        if (!isExchangeRatesReady()) {
            return INVALID_RATE;
        }
        // Global path example: with a one-unit rate of 0.128, a buy of 12.8 gives 100 and a sell
        // of 100 gives 12.8.
        double tRate = exchange(1, exchangeType.getSrcExchangeType(), exchangeType.getDstExchangeType());
        if (isBuyAction){
            return num / tRate;
        }
        return num * tRate;
    }

    /**
     * Formats the value, a space, then the code. For a non-empty code other than the main
     * currency, it appends the main-currency equivalent in parentheses. An empty code still leaves
     * the trailing space.
     */
    public static String valueToStringWithCurrency(double value, String currency) {
        String currencyString = NumberUtil.formatPrice(value) + " " + currency;
        if (!TextUtils.isEmpty(currency) && !StringUtil.equals(getMainCurrency(), currency)) {
            String mainCurrency = getMainCurrency();
            double valueAsMainCurrency = getValueAsMainCurrency(value, currency);
            currencyString += " (" + NumberUtil.formatPrice(valueAsMainCurrency) + " " + mainCurrency + ")";
        }
        return currencyString;
    }

    /**
     * Empty when the region already uses the main currency, so callers can append the result
     * without showing a redundant unit.
     */
    public static String getCurrencyUnit(Region region) {
        if (isSameCurrencyWithMain(region)) {
            return "";
        }
        return Currency.getCurrencyNameByRegion(region);
    }

    /**
     * The leading space lets the result be appended straight after a number.
     */
    public static String getMainCurrencyUnit(Region region) {
        if (isSameCurrencyWithMain(region)) {
            return "";
        }
        return " " + getMainCurrency();
    }

    /**
     * Maps the main currency name back to a region and compares regions, not currency names.
     */
    public static boolean isSameCurrencyWithMain(Region region) {
        return region.isSameRegion(Currency.getRegionByCurrencyName(getMainCurrency()));
    }

    public static String getMainCurrency() {
        return ElmeRioDataModel.getMainCurrency();
    }

    /**
     * An unforced call skips the request once every listed rate is positive. force reloads
     * regardless.
     */
    public static void updateCurrency(boolean force) {
        if (!force && isExchangeRatesReady()) return;
        loadCurrency();
    }

    /**
     * This method never writes exchangeRates itself. It only broadcasts the parsed list with a
     * success flag for a receiver to apply. Nothing is sent when logged out or when the URL is
     * empty.
     */
    private static void loadCurrency() {
        if (!TigerAccountModel.isLogIn()) return;
        String url = TradeApi.getExchangeRateUrl();
        if (TextUtils.isEmpty(url)) return;

        HttpTrade.instance().getString(url, null, (ok, msg, code) -> {
            Response response = TradeResponses.parseIbTrade(ok, code, msg);

            ArrayList<Currency> rateList = new ArrayList<>();
            boolean success = false;
            if (response.success) {
                try {
                    // Each item is read as a two-element array, with the currency name first and
                    // the numeric rate second.
                    JsonArray items = GsonHelper.getAsJsonArray(msg, "items");
                    if (items != null) {
                        for (JsonElement item : items) {
                            String currency = item.getAsJsonArray().get(0).getAsString();
                            double rate = item.getAsJsonArray().get(1).getAsDouble();
                            rateList.add(new Currency(currency, rate));
                        }
                    }
                    // Set even when "items" is absent, which broadcasts success with an empty
                    // list.
                    success = true;
                } catch (Exception ignored) { }
            }
            // A parse failure part-way through leaves success false but still broadcasts the
            // entries read before it.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.EXCHANGE_RATES_UPDATE, success, Currency.listToGson(rateList)));
        });
    }

    /**
     * GET request with the amount, both codes, the rate and a fixed true flag, sent with trade
     * headers. The outcome reaches listeners as a CASH_EXCHANGE broadcast carrying the success
     * flag and the server message.
     */
    public static void cashExchange(String amount, ExchangeType exchangeType, double rate) {
        if (exchangeType == null) return;
        Map<String, String> params = TradeApi.makeExchangeCashParams(amount, exchangeType.getSrcExchangeType(), exchangeType.getDstExchangeType(), rate, true);
        // When the type is null or the builder returns null, the method returns before any
        // request, so listeners get no event.
        if (params == null) return;
        HttpTrade.instance().getString(TradeApi.getExchangeCashUrl(),
                params,
                TigerAccountModel.getTradeHeader(),
                (ok, msg, code) -> {
            Response response = TradeResponses.parseIbTrade(ok, code, msg);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.CASH_EXCHANGE, response.success, response.msg));
        });
    }

    public static void cashExchangeOmnibus(SegType segType, ExchangeType exchangeType, double amount) {
        // Passes rate 0, side 2 and isAmountSell true to the full overload.
        cashExchangeOmnibus(segType, exchangeType, amount, 0D, 2, true);
    }

    /**
     * Posts a form instead of a GET, parses with the omnibus parser and uses getTradeHeader(true).
     * It reports through the same CASH_EXCHANGE event as cashExchange, so one listener serves both
     * account kinds.
     */
    public static void cashExchangeOmnibus(SegType segType, ExchangeType exchangeType, double amount, double rate, int side, boolean isAmountSell) {
        if (exchangeType == null) return;
        Map<String, String> params = TradeApi.makeExchangeCashOmnibusParams(segType, exchangeType.getSrcExchangeType(), exchangeType.getDstExchangeType(), amount, rate, side, isAmountSell);
        HttpTrade.instance().postForm(TradeApi.getExchangeCashUrl(),
                params,
                TigerAccountModel.getTradeHeader(true),
                (ok, msg, code) -> {
            Response response = TradeResponses.parseOmnibusTrade(ok, code, msg);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.CASH_EXCHANGE, response.success, response.msg));
        });
    }

    /**
     * Same form-post shape as the omnibus exchange but with no side value. An empty preview URL
     * returns silently, and the result is broadcast as CASH_EXCHANGE_PREVIEW.
     */
    public static void cashExchangePreviewOmnibus(SegType segType, ExchangeType exchangeType, double amount,
                                                  double rate, boolean isAmountSell) {
        String previewUrl = TradeApi.getExchangeCashPreviewUrl();
        if (TextUtils.isEmpty(previewUrl)) return;
        Map<String, String> params = TradeApi.makeExchangeCashPreviewOmnibusParams(segType, exchangeType.getSrcExchangeType(),
                exchangeType.getDstExchangeType(), amount, rate, isAmountSell);
        HttpTrade.instance().postForm(previewUrl,
                params,
                TigerAccountModel.getTradeHeader(),
                (ok, msg, code) -> {
            Response response = TradeResponses.parseOmnibusTrade(ok, code, msg);
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.CASH_EXCHANGE_PREVIEW, response.success, response.msg));
        });
    }

    /**
     * Checks the source currency's cash balance from the account assets against the requested
     * amount.
     */
    public static boolean isExchangeable(ExchangeType exchangeType, double money) {
        IAsset account = ElmeRioDataModel.getAssets(false);
        double cashBalance = account.getCashBalanceByCurrency(exchangeType.getSrcCurrency(), false);

        // The comparison is strict: a balance of 100 for an exchange of 100 returns false.
        return cashBalance > money;
    }

    /**
     * Omnibus accounts are charged nothing here. Other accounts use the floor-and-rate formula.
     */
    public static double getCommission(double money, Currency source, Currency destination) {
        if (ElmeRioModel.isUsingOmnibus()) {
            return 0.0d;
        }
        return getCommonCommission(money, source, destination);
    }

    public static double getCommission(double money, ExchangeType exchangeType, Currency destination) {
        return getCommission(money, exchangeType.getSrcCurrency(), destination);
    }

    private static double getOmnibusExchangeCommission(double money, Currency source, Currency destination) {
        double sourceRate = getOmnibusSelfRate(source, Currency.USD);
        double destinationRate = getOmnibusSelfRate(Currency.USD, destination);
        if (sourceRate == INVALID_RATE || destinationRate == INVALID_RATE) {
            return getCommonCommission(money, source, destination);
        }
        return Math.max(money * sourceRate,  MIN_COMMISSION_SOURCE) * COMMISSION_RATE * destinationRate;
    }

    /**
     * Converts money into the base with the source rate, raises it to at least 100000, takes
     * 0.00002 of that and converts the result from USD to the destination. Example: 10000 at rate
     * 1.0 gives max(10000, 100000) × 0.00002 = 2, and 1,000,000 gives 20. Before rates are ready
     * the amount counts as 0, so only the floor is charged.
     */
    private static double getCommonCommission(double money, Currency source, Currency destination) {
        double minCommissionDestination = isExchangeRatesReady() ? (money * source.getExchangeRate()) : 0;
        return exchange(Math.max(minCommissionDestination, MIN_COMMISSION_SOURCE) * COMMISSION_RATE, Currency.USD.getName(), destination.getName());
    }

    /**
     * Same-name currencies give 1 without a lookup. Otherwise a fresh ExchangeType key is built,
     * so the lookup depends on that type's equality. A missing pair or a null rate gives
     * INVALID_RATE.
     */
    private static double getOmnibusSelfRate(Currency exchangeSourceCurrency, Currency outputCurrency) {
        if (exchangeSourceCurrency.isSameName(outputCurrency)) return 1;
        ExchangeType exchangeType = new ExchangeType(exchangeSourceCurrency, outputCurrency);
        Double rate = omnibusRates.isEmpty() ? null : omnibusRates.get(exchangeType) != null ? omnibusRates.get(exchangeType).getRate() : null;
        return rate != null ? rate : INVALID_RATE;
    }

    /**
     * Returns null when the map is empty or the pair is absent, and callers branch on that null.
     */
    private static OmnibusExchangeRate getOmnibusExchangeRate(Currency exchangeSourceCurrency, Currency outputCurrency) {
        OmnibusExchangeRate rate = null;
        if (!CollectionUtil.isEmpty(omnibusRates)) {
            ExchangeType exchangeType = new ExchangeType(exchangeSourceCurrency, outputCurrency);
            rate = omnibusRates.get(exchangeType);
        }
        return rate;
    }

    /**
     * Starts from the available cash in the source currency, then applies the deductions and caps
     * of the overload below.
     */
    public static double getMaxExchangeAmount(ExchangeType exchangeType, IAsset asset, int platform) {
        double amount = asset.getAvailableCashByCurrency(exchangeType.getSrcCurrency(), false);
        return getMaxExchangeAmount(amount, exchangeType.getSrcCurrency(), asset, platform);
    }

    /**
     * When rates are ready and the source is the account's main currency, it subtracts the
     * commission on all available main-currency cash and then caps at the per-currency limit. The
     * result is never below 0. Example: 50,000 available in main currency USD at rate 1.0 loses a
     * commission of 2, leaving 49,998, which is under the USD table cap. Before rates are ready
     * only the clamp to 0 applies.
     */
    public static double getMaxExchangeAmount(double amount, Currency fromCurrency, IAsset asset, int platform) {
        Currency mainCurrency = asset.getMainCurrency();
        if (isExchangeRatesReady()) {
            if (mainCurrency.isSameName(fromCurrency)) {
                // Uses the main currency on both sides, so the commission is computed and deducted
                // in that currency.
                amount -= getCommission(asset.getAvailableCashByCurrency(mainCurrency, false), mainCurrency, mainCurrency);
            }
            double max = getExchangeLimitMax(fromCurrency, platform);
            if (Double.compare(amount, max) > 0) {
                amount = max;
            }
        }
        return Math.max(amount, 0D);
    }

    private static double getExchangeLimitMax(Currency fromCurrency, int platform) {
        // A null currency means no cap.
        if (fromCurrency == null) return Double.MAX_VALUE;

        String from = fromCurrency.getName();
        // Rule key built from the platform and the currency name: platform 1 with USD gives
        // "T1-ForexOrderMax-USD".
        String key = "T" + platform + "-ForexOrderMax-" + from;
        int forexOrderMax = KernelService.getAndroidService().getPersonalizeRuleDataInt(key);
        // A positive configured value takes priority only outside virtual trading. Otherwise the
        // built-in table below applies.
        if (!KernelService.getTradeService().isUsingVirtual() && forexOrderMax > 0) return forexOrderMax;

        if (Currency.USD.isSameName(fromCurrency)) {
            return 1000000;
        } else if (Currency.HKD.isSameName(fromCurrency)) {
            return 7850000;
        } else if (Currency.CNH.isSameName(fromCurrency)) {
            return 7000000;
        } else if (Currency.NZD.isSameName(fromCurrency)) {
            return 1650000;
        } else if (Currency.AUD.isSameName(fromCurrency)) {
            return 1450000;
        } else if (Currency.GBP.isSameName(fromCurrency)) {
            return 850000;
        } else if (Currency.EUR.isSameName(fromCurrency)) {
            return 955000;
        } else if (Currency.JPY.isSameName(fromCurrency)) {
            return 250000000;
        } else if (Currency.SGD.isSameName(fromCurrency)) {
            return 1400000;
        }
        // Currencies without an entry in the table, such as GBX, are uncapped.
        return Double.MAX_VALUE;
    }

    /**
     * When rates are ready, it fills a two-argument string resource with "amount plus source code"
     * and "converted amount plus destination code". Otherwise it returns a fixed fallback
     * resource.
     */
    public static String getExchangeAmountText(ExchangeType exchangeType, double amount) {
        String desc;
        if (isExchangeRatesReady()) {
            double dstAmount = exchange(amount, exchangeType.getSrcExchangeType(), exchangeType.getDstExchangeType());
            String srcAmount = NumberUtil.formatNumber(amount, true) + exchangeType.getSrcExchangeType();
            String dst = NumberUtil.formatNumber(dstAmount, true) + exchangeType.getDstExchangeType();
            desc = ResourceUtil.getString(R.string.common_s_s, srcAmount, dst);
        } else {
            desc = ResourceUtil.getString(R.string.common_22);
        }
        return desc;
    }

    /**
     * Replaces omnibusRates with the server list and broadcasts the caller's event with the
     * success flag.
     */
    public static void loadOmnibusExchangeRate(Event event) {
        String omnibusCurrencyExchangeRateUrl = TradeApi.getOmnibusCurrencyExchangeRateUrl();
        if (TextUtils.isEmpty(omnibusCurrencyExchangeRateUrl)) return;

        HttpTrade.instance().getString(omnibusCurrencyExchangeRateUrl, null, (ok, msg, code) -> {
            Response response = TradeResponses.parseOmnibusTrade(ok, code, msg);

            try {
                if (response.success) {
                    List<OmnibusExchangeRate> items = OmnibusExchangeRate.listFromJson(response.msg);
                    if (items != null) {
                        // The map is cleared only after a list has parsed, so a failed or
                        // unparsable response keeps the previous rates.
                        omnibusRates.clear();
                        for (OmnibusExchangeRate item : items) {
                            // Null or invalid items are skipped. An item with an equal pair key
                            // overwrites an earlier one.
                            if (item == null || !item.valid()) continue;
                            omnibusRates.put(item.toExchangeType(), item);
                        }
                    }
                }
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, response.success));
            } catch (Exception e) {
                // An exception thrown before the broadcast is logged, and no event is sent.
                L.e(e);
            }
        });
    }

    // 获取子账号下汇率
    public static double getAssetExchangeRate(SegType assetType, ExchangeType exchangeType) {
        // A null segment or an FdOrNd account uses the global rate list instead of a sub-account.
        if (assetType == null || TigerAccountModel.isUsingFdOrNd()) return getRateByExchangeType(exchangeType, false);
        OmnibusAsset asset = ElmeRioDataModel.getOmnibusAsset(assetType, null);
        // Uses the sub-account's own pair rate only when its net liquidation is a number. A NaN
        // value falls back to the global rate.
        if (!Double.isNaN(asset.getNetLiquidation())) {
            return asset.getExchangeRate(exchangeType.getSrcCurrency(), exchangeType.getDstCurrency());
        }
        return getRateByExchangeType(exchangeType, false);
    }

    /**
     * Fetches the "convertConfig" module asynchronously. On error, or when the list is empty,
     * nothing happens. Otherwise the callback receives the list first and the list is then stored.
     */
    public static void loadConvertConfigFromBFF(ConvertConfigCallback convertConfigCallback) {
        BFFModel.Companion.getConfigByModuleType("convertConfig").whenComplete((config, error) -> {
            if (error == null) {
                List<ConvertConfig> configs = config.getConvertConfig();
                if (CollectionUtil.isEmpty(configs)) {
                    return;
                }
                if (convertConfigCallback != null) {
                    convertConfigCallback.onComplete(configs);
                }
                // Codes 1, 2 and 3 come from the same checks that getCurrencyMapFromPref uses when
                // reading. Both places must stay in step, or reads look under a different code
                // than writes.
                TradePrefs.setConvertConfigs(configs, TigerAccountModel.isUsingFdOrNd() ? 1 : TigerAccountModel.isUsingOmnibus() ? 2 : 3);
            }
        });
    }

    /**
     * Cached server config wins, read without the flag filter. Otherwise a built-in table is
     * picked by account type. LinkedHashMap keeps insertion order, so callers see keys in the
     * order they are added here.
     */
    public static Map<Currency, List<Currency>> getCurrencyMap(SegType assetType) {
        Map<Currency, List<Currency>> currencyListHashMap = ExchangeModel.getCurrencyMapFromPref(false, assetType);
        if (currencyListHashMap != null && !currencyListHashMap.isEmpty()) {
            return currencyListHashMap;
        }

        Map<Currency, List<Currency>> currencyListHashMapDefault = new LinkedHashMap<>();
        // Each branch returns at once, so the order of these checks decides which table an account
        // that matches several checks receives.
        if (KernelService.getTradeService().isTBAU()) {
            currencyListHashMapDefault.put(Currency.AUD, Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.SGD));
            currencyListHashMapDefault.put(Currency.USD, Arrays.asList(Currency.AUD, Currency.HKD, Currency.CNH, Currency.SGD));
            currencyListHashMapDefault.put(Currency.HKD, Arrays.asList(Currency.AUD, Currency.USD, Currency.SGD));
            currencyListHashMapDefault.put(Currency.CNH, Arrays.asList(Currency.USD, Currency.AUD, Currency.SGD));
            currencyListHashMapDefault.put(Currency.SGD, Arrays.asList(Currency.USD, Currency.HKD, Currency.AUD, Currency.CNH));
            return currencyListHashMapDefault;
        }

        if (TigerAccountModel.isTBHK()) {
            currencyListHashMapDefault.put(Currency.USD, Arrays.asList(Currency.HKD));
            currencyListHashMapDefault.put(Currency.HKD, Arrays.asList(Currency.USD));
            return currencyListHashMapDefault;
        }

        if (TigerAccountModel.isTBMS()) {
            currencyListHashMapDefault.put(Currency.USD, Arrays.asList(Currency.SGD, Currency.HKD));
            currencyListHashMapDefault.put(Currency.SGD, Arrays.asList(Currency.USD, Currency.HKD));
            currencyListHashMapDefault.put(Currency.HKD, Arrays.asList(Currency.USD, Currency.SGD));
            return currencyListHashMapDefault;
        }

        if (TigerAccountModel.isTBKIWI() || TigerAccountModel.isTFNZ()) {
            currencyListHashMapDefault.put(Currency.USD, Arrays.asList(Currency.HKD, Currency.CNH, Currency.AUD, Currency.SGD, Currency.EUR, Currency.JPY, Currency.GBP, Currency.NZD));
            currencyListHashMapDefault.put(Currency.HKD, Arrays.asList(Currency.USD, Currency.CNH, Currency.AUD, Currency.SGD, Currency.EUR, Currency.JPY, Currency.GBP, Currency.NZD));
            currencyListHashMapDefault.put(Currency.CNH, Arrays.asList(Currency.USD, Currency.HKD, Currency.AUD, Currency.SGD, Currency.EUR, Currency.JPY, Currency.GBP, Currency.NZD));
            currencyListHashMapDefault.put(Currency.AUD, Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.SGD, Currency.EUR, Currency.JPY, Currency.GBP, Currency.NZD));
            currencyListHashMapDefault.put(Currency.SGD, Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.AUD, Currency.EUR, Currency.JPY, Currency.GBP, Currency.NZD));
            currencyListHashMapDefault.put(Currency.EUR, Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.AUD, Currency.SGD, Currency.JPY, Currency.GBP, Currency.NZD));
            currencyListHashMapDefault.put(Currency.JPY, Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.AUD, Currency.SGD, Currency.EUR, Currency.GBP, Currency.NZD));
            currencyListHashMapDefault.put(Currency.GBP, Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.AUD, Currency.SGD, Currency.EUR, Currency.JPY, Currency.NZD));
            currencyListHashMapDefault.put(Currency.NZD, Arrays.asList(Currency.USD, Currency.CNH, Currency.AUD, Currency.SGD, Currency.EUR, Currency.JPY, Currency.GBP, Currency.HKD));
            return currencyListHashMapDefault;
        }

        // Omnibus or virtual accounts get the wide table, though HKD, CNH, SGD and NZD have
        // shorter target lists than the others.
        if (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()){
            currencyListHashMapDefault.put(Currency.USD, Arrays.asList(Currency.HKD, Currency.CNH, Currency.AUD, Currency.SGD, Currency.EUR, Currency.JPY, Currency.GBP, Currency.NZD));
            currencyListHashMapDefault.put(Currency.HKD, Arrays.asList(Currency.USD, Currency.CNH, Currency.AUD, Currency.SGD, Currency.EUR, Currency.JPY, Currency.GBP));
            currencyListHashMapDefault.put(Currency.CNH, Arrays.asList(Currency.USD, Currency.HKD, Currency.AUD, Currency.SGD, Currency.EUR, Currency.JPY, Currency.GBP));
            currencyListHashMapDefault.put(Currency.AUD, Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.SGD, Currency.EUR, Currency.JPY, Currency.GBP, Currency.NZD));
            currencyListHashMapDefault.put(Currency.SGD, Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.AUD, Currency.EUR, Currency.JPY, Currency.GBP));
            currencyListHashMapDefault.put(Currency.EUR, Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.AUD, Currency.SGD, Currency.JPY, Currency.GBP, Currency.NZD));
            currencyListHashMapDefault.put(Currency.JPY, Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.AUD, Currency.SGD, Currency.EUR, Currency.GBP, Currency.NZD));
            currencyListHashMapDefault.put(Currency.GBP, Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.AUD, Currency.SGD, Currency.EUR, Currency.JPY, Currency.NZD));
            currencyListHashMapDefault.put(Currency.NZD, Arrays.asList(Currency.USD, Currency.AUD, Currency.EUR, Currency.JPY, Currency.GBP));
            return currencyListHashMapDefault;
        }

        // Table used when no account check above matches.
        currencyListHashMapDefault.put(Currency.USD, Arrays.asList(Currency.HKD, Currency.CNH, Currency.NZD, Currency.GBP, Currency.EUR));
        currencyListHashMapDefault.put(Currency.HKD, Arrays.asList(Currency.USD, Currency.CNH, Currency.GBP, Currency.EUR));
        currencyListHashMapDefault.put(Currency.CNH, Arrays.asList(Currency.USD, Currency.HKD, Currency.GBP, Currency.EUR));
        currencyListHashMapDefault.put(Currency.EUR, Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.GBP));
        currencyListHashMapDefault.put(Currency.GBP, Arrays.asList(Currency.USD, Currency.HKD, Currency.CNH, Currency.EUR));
        currencyListHashMapDefault.put(Currency.NZD, Arrays.asList(Currency.USD));
        return currencyListHashMapDefault;
    }

    /**
     * Like getCurrencyMap, but it reads only flagged configs and uses its own defaults per account
     * type.
     */
    public static Map<Currency, List<Currency>> getAutoConversionCurrencyMap(SegType assetType) {
        Map<Currency, List<Currency>> currencyListHashMap = ExchangeModel.getCurrencyMapFromPref(true, assetType);
        if (currencyListHashMap != null && !currencyListHashMap.isEmpty()) {
            return currencyListHashMap;
        }

        Map<Currency, List<Currency>> currencyListHashMapDefault = new LinkedHashMap<>();
        if (TigerAccountModel.isTBSG()) {
            currencyListHashMapDefault.put(Currency.USD, Arrays.asList(Currency.HKD, Currency.SGD));
            currencyListHashMapDefault.put(Currency.HKD, Arrays.asList(Currency.USD, Currency.SGD));
            currencyListHashMapDefault.put(Currency.SGD, Arrays.asList(Currency.USD, Currency.HKD, Currency.AUD, Currency.GBP, Currency.EUR));
            currencyListHashMapDefault.put(Currency.AUD, Arrays.asList(Currency.SGD));
            currencyListHashMapDefault.put(Currency.GBP, Arrays.asList(Currency.SGD));
            currencyListHashMapDefault.put(Currency.EUR, Arrays.asList(Currency.SGD));
            return currencyListHashMapDefault;
        }

        if (TigerAccountModel.isLicenseNZ()) {
            currencyListHashMapDefault.put(Currency.USD, Arrays.asList(Currency.NZD));
            currencyListHashMapDefault.put(Currency.NZD, Arrays.asList(Currency.USD));
            return currencyListHashMapDefault;
        }

        if (TigerAccountModel.isLicenseAU()) {
            currencyListHashMapDefault.put(Currency.USD, Arrays.asList(Currency.HKD, Currency.AUD));
            currencyListHashMapDefault.put(Currency.HKD, Arrays.asList(Currency.USD, Currency.AUD));
            currencyListHashMapDefault.put(Currency.AUD, Arrays.asList(Currency.USD, Currency.HKD));
            return currencyListHashMapDefault;
        }

        if (TigerAccountModel.isTBHK()) {
            currencyListHashMapDefault.put(Currency.USD, Arrays.asList(Currency.HKD));
            currencyListHashMapDefault.put(Currency.HKD, Arrays.asList(Currency.USD));
            return currencyListHashMapDefault;
        }

        if (TigerAccountModel.isTBMS()) {
            currencyListHashMapDefault.put(Currency.USD, Arrays.asList(Currency.SGD, Currency.HKD));
            currencyListHashMapDefault.put(Currency.SGD, Arrays.asList(Currency.USD, Currency.HKD));
            currencyListHashMapDefault.put(Currency.HKD, Arrays.asList(Currency.USD, Currency.SGD));
            return currencyListHashMapDefault;
        }

        // Fallback when none of the checks above match.
        currencyListHashMapDefault.put(Currency.USD, Arrays.asList(Currency.HKD, Currency.SGD));
        currencyListHashMapDefault.put(Currency.HKD, Arrays.asList(Currency.USD, Currency.SGD));
        currencyListHashMapDefault.put(Currency.SGD, Arrays.asList(Currency.USD, Currency.HKD));
        return currencyListHashMapDefault;
    }

    /**
     * Returns null when nothing is cached or no entry passes the filter, which both callers treat
     * as "use the built-in table".
     */
    public static Map<Currency, List<Currency>> getCurrencyMapFromPref(Boolean checkFlag, SegType segType){
        String segTypeName = segType.name();
        // Must use the same mode code that loadConvertConfigFromBFF stored the configs under.
        List<ConvertConfig> cacheConfigs = TradePrefs.getConvertConfigs(TigerAccountModel.isUsingFdOrNd() ? 1 : (TigerAccountModel.isUsingOmnibus() ? 2 : 3));

        List<ConvertConfig> cacheConfigsFiltered = cacheConfigs;
        if (cacheConfigs != null) {
            cacheConfigsFiltered = new ArrayList<>();
            for (ConvertConfig convertConfig : cacheConfigs) {
                // With checkFlag true, unflagged entries are dropped. Every kept entry's segment
                // value must contain the segment's enum name.
                if ((checkFlag && !convertConfig.getFlag()) || !convertConfig.getSegment().contains(segTypeName)) continue;
                cacheConfigsFiltered.add(convertConfig);
            }
        }

        if (cacheConfigsFiltered != null && !cacheConfigsFiltered.isEmpty()) {
            Map<String, Set<String>> cacheMapList = new LinkedHashMap<>();
            for (ConvertConfig convertConfig : cacheConfigsFiltered) {
                try {
                    // The name is split at the dot into source and target, so "USD.HKD" gives
                    // source USD and target HKD. A name without a dot throws at the second index
                    // before anything is added, and the catch skips that entry.
                    String[] currencyPair = convertConfig.getName().split("\\.");
                    String sourceCurrency = currencyPair[0];
                    String targetCurrency = currencyPair[1];
                    // LinkedHashSet drops repeated targets while keeping first-seen order.
                    if (cacheMapList.containsKey(sourceCurrency)) {
                        cacheMapList.get(sourceCurrency).add(targetCurrency);
                    } else {
                        Set<String> cacheCurrencyList = new LinkedHashSet<>();
                        cacheCurrencyList.add(targetCurrency);
                        cacheMapList.put(sourceCurrency, cacheCurrencyList);
                    }

                    // Value 2 also adds the reverse direction. Example: "USD.HKD" with value 2 and
                    // "USD.SGD" with value 1 yield USD→[HKD, SGD] and HKD→[USD].
                    if (convertConfig.getValue() == 2) {
                        if (cacheMapList.containsKey(targetCurrency)) {
                            cacheMapList.get(targetCurrency).add(sourceCurrency);
                        } else {
                            Set<String> cacheCurrencyList = new LinkedHashSet<>();
                            cacheCurrencyList.add(sourceCurrency);
                            cacheMapList.put(targetCurrency, cacheCurrencyList);
                        }
                    }

                } catch (Throwable e) {
                }
            }
            // Converts the name-keyed map into Currency objects, keeping key and target order.
            Map<Currency, List<Currency>> currencyListHashMap = new LinkedHashMap<>();
            // 循环遍历map获取key和value
            for (Map.Entry<String, Set<String>> mapping : cacheMapList.entrySet()) {
                Currency key = Currency.getCurrencyByName(mapping.getKey());
                Set<String> valueList = mapping.getValue();
                List<Currency> currencies = new ArrayList<>();
                for (String valueName : valueList) {
                    Currency value = Currency.getCurrencyByName(valueName);
                    currencies.add(value);
                }
                currencyListHashMap.put(key, currencies);
            }
            return currencyListHashMap;
        }
        return null;
    }

    /**
     * Default pair for auto conversion, chosen by the first matching account check. Most branches
     * convert into USD, but the TBMS branch runs USD→HKD, and the fallback is HKD→USD.
     */
    public static ExchangeType getDefaultAutoConversionCurrency() {
        if (TigerAccountModel.isTBSG()) {
            return new ExchangeType(Currency.SGD, Currency.USD);
        }
        if (TigerAccountModel.isLicenseNZ()) {
            return new ExchangeType(Currency.NZD, Currency.USD);
        }
        if (TigerAccountModel.isLicenseAU()) {
            return new ExchangeType(Currency.AUD, Currency.USD);
        }
        if (TigerAccountModel.isTBHK()) {
            return new ExchangeType(Currency.HKD, Currency.USD);
        }
        if (TigerAccountModel.isTBMS()) {
            return new ExchangeType(Currency.USD, Currency.HKD);
        }
        return new ExchangeType(Currency.HKD, Currency.USD);
    }
}
