package base.stock.tiger.trade.model;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import base.stock.Contexts;
import base.stock.consts.Event;
import base.stock.consts.LocalBroadcastMonitorTrackEvent;
import base.stock.data.Currency;
import base.stock.data.Region;
import base.stock.data.Response;
import base.stock.data.SegType;
import base.stock.data.contract.OptRight;
import base.stock.data.contract.SecType;
import base.stock.tiger.trade.R;
import base.stock.tiger.trade.TradePrefs;
import base.stock.tiger.trade.data.omnibus.OmnibusAsset;
import base.stock.tiger.trade.data.omnibus.PortfolioAssets;
import base.stock.tiger.trade.data.omnibus.PortfolioConsolidatedAsset;
import base.stock.tiger.trade.data.omnibus.PortfolioConsolidatedPosition;
import base.stock.tiger.trade.network.HttpTrade;
import base.stock.tiger.trade.network.api.TradeApi;
import base.stock.tools.L;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.Volatiles;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.component.IntentUtilKt;
import com.quaroza.common.QuoteTime;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.Holding;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.account.Status2;
import com.quaroza.kernel.data.quote.OptionDetail;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.kernel.data.trade.TradeData;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java8.util.concurrent.CompletableFuture;
import org.json.JSONArray;
import org.json.JSONObject;

public class ElmeRioModel extends Contexts {

    /**
     * Scales the three average costs by the multiplier in place and returns the same object, so
     * each holding must pass through here exactly once; a second pass multiplies again (multiplier
     * 100, averageCost 2.5 becomes 250, then 25000). The multiplier is read only after the sec
     * type is set, with null treated as STK.
     */
    private static Holding wrapOmnibusHolding(Holding h) {
        h.setSecTypeAndMultiplier(h.getSecType() == null ? SecType.STK : h.getSecType());
        h.setAverageCost(h.getAverageCost() * h.getMultiplier());
        h.setAverageCostOfCarry(h.getAverageCostOfCarry() * h.getMultiplier());
        h.setAverageCostByAverage(h.getAverageCostByAverage() * h.getMultiplier());
        return h;
    }

    public static void loadIbHoldings() {
        final String url = TradeApi.getIbHoldingUrl();
        final long requestStartMs = System.currentTimeMillis();
        final Map<String, String> params = TradeApi.makeHoldingParams();
        // success is replaced by the parsed result. A parse exception turns it false and swaps in
        // a localized message before the failure broadcast.
        HttpTrade.instance().getString(url, params, (success, response, err) -> {
            final Response r = ibResponseParser(success, response, err);
            success = r.success;
            String msg = r.msg;
            final ArrayList<Holding> holdings = new ArrayList<>();
            if (r.success) {
                try {
                    JSONArray items = r.data.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        // parseHolding throws on a missing required field, which discards the
                        // whole list instead of skipping one item.
                        holdings.add(parseHolding(items.getJSONObject(i)));
                    }

                    // Subscribes only after every item has parsed, then returns so no failure
                    // broadcast follows.
                    TradeConnectModel.Companion.subPosition();
                    loadUsHoldingQuoteAndBroadcast(holdings, Event.POSITION_ALL_IB, requestStartMs);
                    return;
                } catch (Exception e) {
                    L.exception(e);
                    success = false;
                    msg = ResourceUtil.getString(R.string.common_failed_to_load_holding_position);
                }
            }

            if (!success) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.POSITION_ALL_IB, false, msg));
            }
        });
    }

    public static void loadIndividualHolding(IBContract contract) {
        // Non-deposit accounts get a failed POSITION_UPDATE, not the per-mode event.
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.POSITION_UPDATE, false));
            return;
        }

        // Omnibus is checked before virtual. Virtual reuses the omnibus request but reports under
        // its own event.
        if (isUsingOmnibus()) {
            loadOmnibusIndividualHolding(Event.POSITION_INDIVIDUAL_OMNIBUS, contract, true);
        } else if (isUsingVirtual()) {
            loadVirtualIndividualHolding(Event.POSITION_INDIVIDUAL_VIRTUAL, contract);
        } else {
            loadIbIndividualHolding(Event.POSITION_INDIVIDUAL_IB, contract);
        }
    }

    public static void loadComboCorrelatelHolding(IBContract contract) {
        if (!TigerAccountModel.isDeposit()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.POSITION_COMBO_CORRELATE, false));
            return;
        }

        // Only omnibus is handled, so in other modes no reply is broadcast.
        if (isUsingOmnibus()) {
            loadOmnibusComboCorrelatelHolding(Event.POSITION_COMBO_CORRELATE, contract, true);
        }

    }

    /**
     * Only holdings are refreshed from pushes here; order quotes are not touched.
     */
    public static void updateQuoteByPush(StockMarket stockMarket){
        updateHoldingQuote(stockMarket);
    }

    private static void updateOrderQuote(StockMarket stockMarket) {
        boolean isUpdated = false;
        for (Order o : ElmeRioDataModel.getOrders().values()) {
            if (o == null || !o.isUs() || o.isFuture()){
                continue;
            }

            if (o.getKey().equals(stockMarket.getKey())) {
                o.updateByQuote(stockMarket);
            }
            isUpdated = true;
        }

        if (!isUpdated)
            return;

        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ORDERS_QUOTE_UPDATE_BY_PUSH, true, ""));
    }

    private static void updateHoldingQuote(StockMarket stockMarket) {
        Holding holding = ElmeRioDataModel.getHolding(stockMarket);
        // Pushes for non-US or future holdings, or for symbols with no holding, are dropped
        // without a broadcast.
        if (holding == null || !holding.isUs() || holding.isFuture()) {
            return;
        }

        holding.updateByQuote(stockMarket);
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.POSITION_QUOTE_UPDATE_BY_PUSH,
                true, Holding.toString(holding), holding.getKey(), ""));
    }


    public static void loadOmnibusIndividualHolding(final Event subscription, IBContract contract, boolean isOption) {
        final String url = TradeApi.getHoldingsSingleUrl();
        Map<String, String> params = TradeApi.makeOmnibusIndividualHoldingParams(contract, isOption);

        HttpTrade.instance().getString(url, params,
                (success, response, err) -> parseIndividualHolding(subscription, contract, success, response, err, false));
    }

    /**
     * When isGroup is true the body is read as a list and only its first element is used;
     * otherwise it is read as one object. An unsuccessful response or a parse exception broadcasts
     * nothing, so listeners get no reply.
     */
    private static void parseIndividualHolding(Event subscription, IBContract contract, boolean success, String response, Throwable error, boolean isGroup) {
        final Response r = omnibusResponseParser(success, response, error);
        String msg = r.msg;
        if (r.success) {
            try {
                Holding holding;
                if (isGroup) {
                    List<Holding> holdings = Holding.listFromJson(msg);
                    holding = (holdings == null || holdings.isEmpty()) ? null : holdings.get(0);
                } else {
                    holding = Holding.fromJson(msg);
                }

                if (holding != null) {
                    // Wrapping happens once, before either branch, so both the quote-refresh path
                    // and the direct broadcast see scaled costs.
                    wrapOmnibusHolding(holding);

                    // Quotes are reloaded only for US or HK stocks while that market is open.
                    // Outside those cases the server values are broadcast as they are.
                    if ((contract.isStock() && ((contract.isUs() && QuoteTime.isDuringMarket(Region.US)) || (contract.isHk() && QuoteTime.isDuringMarket(Region.HK))))) {
                        loadHoldingQuoteAndBroadcast(holding, subscription, r.msg);
                    } else {
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(subscription, true, Holding.toString(holding), holding.getKey(), r.msg));
                    }
                } else {
                    // 为空时创建一个空仓位返回给持仓界面，用于界面清空仓位显示。
                    holding = Holding.createEmptyHolding(contract);
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(subscription, true, Holding.toString(holding), holding.getKey(), r.msg));
                }

                // This also runs for the empty placeholder, so the cache and subscription follow
                // the cleared position.
                cacheIndividualOmnibusFutureHolding(holding);
                TradeConnectModel.Companion.subPosition();
            } catch (Exception e) {
                L.exception(e);
            }
        }
    }

    private static void loadVirtualIndividualHolding(final Event subscription, IBContract contract) {
        loadOmnibusIndividualHolding(subscription, contract, true);
    }

    private static void loadIbIndividualHolding(final Event subscription, IBContract contract) {
        String url = TradeApi.makeIndividualHoldingUrl(TradeApi.getIbHoldingUrl(), contract.getKey());
        Map<String, String> params = TradeApi.makeIndividualHoldingParams(contract.getRegion());
        HttpTrade.instance().getString(url, params, (success, response, err) -> {
            final Response r = ibResponseParser(success, response, err);
            String msg = r.msg;
            if (r.success) {
                try {
                    Holding holding;
                    JSONArray holdings = r.data.getJSONArray("items");
                    // Only the first item is used. Unlike the omnibus path, these intents carry no
                    // key extra.
                    if (holdings.length() != 0) {
                        holding = parseHolding(holdings.getJSONObject(0));
                        if ((contract.isStock() && ((contract.isUs() && QuoteTime.isDuringMarket(Region.US)) || (contract.isHk() && QuoteTime.isDuringMarket(Region.HK))))) {
                            loadHoldingQuoteAndBroadcast(holding, subscription, r.msg);
                        } else {
                            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(subscription, true, Holding.toString(holding), r.msg));
                        }
                    }else {
                        // An empty result still broadcasts a placeholder so the screen clears the
                        // position.
                        holding = Holding.createEmptyHolding(contract);
                        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(subscription, true, Holding.toString(holding), r.msg));
                    }
                } catch (Exception e) {
                    L.exception(e);
                }
            }
        });
    }

    public static void loadOmnibusComboCorrelatelHolding(final Event subscription, IBContract contract, boolean isOption) {
        final String url = TradeApi.getHoldingComboCorrelateUrl();
        Map<String, String> params = TradeApi.makeOmnibusIndividualHoldingParams(contract, isOption);

        HttpTrade.instance().getString(url, params,
                (success, response, err) -> parseIndividualHolding(subscription, contract, success, response, err, true));
    }

    public static Holding parseHolding(JSONObject item) throws Exception {
        String secTypeStr = item.optString("secType");
        String localSymbol = item.getString("symbol");
        // The local names are crossed: the variable symbol takes JSON "localSymbol", falling back
        // to JSON "symbol", while the variable localSymbol holds JSON "symbol". Keep this pairing
        // when passing them to Holding.
        String symbol = item.optString("localSymbol", localSymbol);
        String name = item.optString("nameCN");
        String stockId = item.optString("stockId");
        String region = item.optString("market", Region.getRegionStringBySymbol(localSymbol));

        Region regionInfo = Region.getRegionByStockId(stockId);
        // A CN market is narrowed to the region found from stockId, and only when that lookup
        // returns a region. A missing "market" falls back to a region derived from the symbol.
        if (Region.CN.name().equals(region) && regionInfo != null) {
            region = regionInfo.name();
        }

        String expiry = item.optString("expiry");
        String strike = item.optString("strike");
        String optRight = item.optString("right");

        double latestPrice = item.getDouble("latestPrice");
        long position = item.getLong("position");
        int cashSrcScale = item.optInt("positionScale", 0);
        double averageCost = item.getDouble("averageCost");
        double unrealPnl = item.getDouble("unrealPnl");
        double pnlRatio = item.optDouble("positionPnl", 0);
        double marketValue = item.getDouble("marketValue");
        String currency = item.optString("currency");
        // When "salableQty" is absent, the integer "salable" is used, with Integer.MIN_VALUE as
        // the marker for neither field being present. When "salableQty" is present but not
        // numeric, the result is 0.
        double salableQty = (!item.has("salableQty") ? item.optInt("salable", Integer.MIN_VALUE) : item.optDouble("salableQty", 0D));
        boolean isOdd = item.optBoolean("isOdd", false);
        SecType secType = SecType.get(secTypeStr);
        // Only WAR and IOPT invert the multiplier, so a multiplier of 10000 gives 0.0001. A zero
        // multiplier, and every other sec type, keep 1.0.
        double options_multiplier = 1.0;
        if ((secType == SecType.WAR || secType == SecType.IOPT)) {
            double multiplier = item.optDouble("multiplier", 1d);
            if (multiplier != 0) {
                options_multiplier = 1.0 / multiplier;
            }
        }

        Holding holding = new Holding(symbol, localSymbol, name, Region.fromString(region), SecType.get(secTypeStr),
                expiry, strike, OptRight.get(optRight), latestPrice, position, cashSrcScale, averageCost, unrealPnl, pnlRatio, marketValue, salableQty, options_multiplier, isOdd);
        // The currency is set only when non-empty, otherwise Holding's own value stays.
        if (!TextUtils.isEmpty(currency)) {
            holding.setCurrency(currency);
        }
        // When the server price is not a valid non-negative number, the option detail's latest
        // price is used if one is held for this key. Otherwise the invalid price is kept.
        if (NumberUtil.invalidNonNegative(latestPrice)) {
            OptionDetail optionDetail = KernelService.getQuoteService().getOptionDetail(holding.getKey());
            if (optionDetail != null) {
                holding.setLatestPrice(optionDetail.getLatestPrice());
            }
        }
        return holding;
    }

    public static void loadVirtualTotalAssets(Event event, final String license) {
        final String url = TradeApi.getVirtualAssetUrl();
        Map<String, String> params = TradeApi.newVirtualParams(license);
        // Uses the client without account, since the license identifies the virtual account.
        HttpTrade.instanceWithoutAccount().getString(url, params, (success, response, err) -> {
            final Response r = omnibusResponseParser(success, response, err);
            L.d("assets", response);
            String msg = r.msg;
            success = r.success;
            boolean loaded = false;
            String msgFut = "";
            if (success) {
                try {
                    /*--兼容在虚拟账户下，股指期货的账户资产,兼容bs通道无fut字段的情况--*/
                    JSONObject jsonObject = new JSONObject(r.msg);
                    // has() together with optJSONObject yields null both when a section is missing
                    // and when it is not an object, so either section may be absent.
                    JSONObject jsonObjectSec =  jsonObject.has("sec") ? jsonObject.optJSONObject("sec") : null;
                    JSONObject jsonObjectFut = jsonObject.has("fut") ? jsonObject.optJSONObject("fut") : null;

                    // The sec section replaces msg and the fut section goes into a separate extra.
                    // loaded is true if either section parsed. With only fut present, msg stays as
                    // the raw body.
                    if(jsonObjectSec != null) {
                        OmnibusAsset assets = OmnibusAsset.fromJson(jsonObjectSec.toString());
                        assets.setSegType(SegType.SEC);
                        assets.setTimestamp(r.timestamp);
                       msg =  OmnibusAsset.toJson(assets);
                        loaded = true;
                    }
                    if(jsonObjectFut != null) {
                        OmnibusAsset assets = OmnibusAsset.fromJson(jsonObjectFut.toString());
                        assets.setSegType(SegType.FUT);
                        assets.setTimestamp(r.timestamp);
                        msgFut =  OmnibusAsset.toJson(assets);
                        loaded = true;
                    }
                    // Runs even when neither section was present.
                    TradeConnectModel.Companion.subAssets();
                } catch (Exception e) {
                    L.exception(e);
                    msg = ResourceUtil.getString(R.string.common_asset_data_update_failed);
                }
            }
            // Always broadcast, on failure too, with the license so listeners can match the reply.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, loaded, msg, license, msgFut));
        });
    }

    public static void loadOmnibusTotalAssets(Event event) {
        loadOmnibusTotalAssets(Volatiles.getLicense(), event, null);
    }

    /**
     * The tracking broadcast goes out before the URL check, so skipped calls are tracked too.
     */
    public static void loadOmnibusTotalAssets(final String license, final Event event, final String accountId) {
        LocalBroadcastManager.getInstance(Contexts.getContext()).sendBroadcast(new Intent(LocalBroadcastMonitorTrackEvent.TRACK_ASSETS_ALL_OMNIBUS));
        final String url = TradeApi.getBsAssetUrl(license);
        if(TextUtils.isEmpty(url)){
            L.codeWithLogcat("loadOmnibusTotalAssets skip: omnibus trade url not ready, license=" + license);
            // A NaN net liquidation is taken to mean no assets are held in memory, so only then is
            // the cache copied in. Live values are never overwritten by cached ones.
            if(Double.isNaN(ElmeRioDataModel.omnibusInstance().getAsset().getNetLiquidation())) {
                PortfolioAssets cachedAssets = TradeCacheModel.Companion.getAssetCache().getData();
                ElmeRioDataModel.omnibusInstance().updateAssets(cachedAssets);
            }
            Intent intent = IntentUtil.makeIntent(event, false, null);
            intent.putExtra("account_id", accountId);
            BroadcastUtil.sendBroadcast(intent);
            return;
        }
        Map<String, String> params = TradeApi.newOmnibusParams(accountId);
        HttpTrade.instance().getString(url, params, (success, response, err) -> {
            final Response r = omnibusResponseParser(success, response, err);
            L.d("assets", response);
            String msg = r.msg;
            success = r.success;
            boolean loaded = false;
            if (success) {
                try {
                    PortfolioAssets assets = PortfolioAssets.fromJson(r.msg, r.timestamp);
                    // A null parse result leaves loaded false, so the cache fallback below runs.
                    // The cache is written only after a successful parse.
                    if (assets != null){
                        ElmeRioDataModel.omnibusInstance().updateAssets(assets);
                        TradeCacheModel.Companion.getAssetCache().saveData(assets);
                        loaded = true;
                    }
                    TradeConnectModel.Companion.subAssets();
                } catch (Exception e) {
                    L.exception(e);
                    msg = ResourceUtil.getString(R.string.common_asset_data_update_failed);
                }
            }

            if (!loaded){
                if(Double.isNaN(ElmeRioDataModel.omnibusInstance().getAsset().getNetLiquidation())) {
                    PortfolioAssets cachedAssets = TradeCacheModel.Companion.getAssetCache().getData();
                    ElmeRioDataModel.omnibusInstance().updateAssets(cachedAssets);
                }
            }
            Intent intent = IntentUtil.makeIntent(event, loaded, msg);
            intent.putExtra("account_id", accountId);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

    /**
     * Returns null unless the account is omnibus or virtual, so callers must check for null. The
     * mode is checked again in the callback because it can change before the request completes.
     */
    public static CompletableFuture<TradeData<List<PortfolioConsolidatedAsset>>> loadPortfolioConsolidatedAssets() {
        if (TigerAccountModel.isUsingOmnibus() || TigerAccountModel.isUsingVirtual()) {
            final Currency currency = TradePrefs.getAssetCurrency();
            final String symbol;
            if (currency == Currency.NULL) {
                symbol = null;
            } else {
                symbol = currency.getName();
            }

            return TradeService.Companion.portfolioConsolidatedAssets(null, symbol,
                    PositionSettingsModel.isPositionsDisplayZero(),
                    TradeApi.getQuoteType()).whenComplete((data, error) -> {
                if (error == null && data != null && data.isSuccess()) {
                    SegType segment = SegType.CONSOLIDATED;
                    // Only the entry found with 0L is stored, under CONSOLIDATED. An unsuccessful
                    // or failed request stores and broadcasts nothing.
                    PortfolioConsolidatedAsset consolidatedAsset = PortfolioConsolidatedAsset.Companion.find(data.getData(), 0L);
                    OmnibusAsset assets = consolidatedAsset != null ? consolidatedAsset.getAssetDetails() : null;
                    if (TigerAccountModel.isUsingOmnibus()) {
                        ElmeRioDataModel.omnibusInstance().updateAsset(segment, assets);
                    } else if (TigerAccountModel.isUsingVirtual()) {
                        ElmeRioDataModel.virtualInstance().updateAsset(segment, assets);
                    }
                    Intent intent = IntentUtil.makeIntent(Event.ASSETS_UPDATE, true);
                    IntentUtilKt.putSegType(intent, segment);
                    BroadcastUtil.sendBroadcast(intent);
                }
            });
        }

        return null;
    }

    public static CompletableFuture<TradeData<List<PortfolioConsolidatedPosition>>> loadPortfolioConsolidatePositions() {
        // Mode 2 is requested when strategy mode is on for SEC, otherwise mode 1.
        final int mode = PositionSettingsModel.Companion.isPortfolioStrategyMode(SegType.SEC) ? 2 : 1;
        return TradeService.Companion.portfolioConsolidatePositions(null, mode, true,
                PositionSettingsModel.isPositionsDisplayZero(),
                TradeApi.getQuoteType()).whenComplete((data, error) -> {
            if (error == null && data != null && data.isSuccess()) {
                List<PortfolioConsolidatedPosition> results = data.getData();
                if (results != null) {
                    for (int i = 0; i < results.size(); ++i) {
                        // Every portfolio's holdings are wrapped here, before the consolidated one
                        // is picked, so they must not be wrapped again downstream.
                        wrapOmnibusHoldings(results.get(i).getHoldings());
                    }
                }

                SegType segment = SegType.CONSOLIDATED;
                PortfolioConsolidatedPosition consolidatedPosition = PortfolioConsolidatedPosition.Companion.find(data.getData(), 0L);
                List<Holding> holdings = consolidatedPosition != null ? consolidatedPosition.getHoldings() : null;
                if (TigerAccountModel.isUsingOmnibus()) {
                    ElmeRioDataModel.omnibusInstance().onLoadConsolidatedHoldingsComplete(holdings, true);
                } else if (TigerAccountModel.isUsingVirtual()) {
                    ElmeRioDataModel.virtualInstance().onLoadConsolidatedHoldingsComplete(holdings, true);
                }
            }
        });
    }

    public static void loadConsolidatedAssets() {
        if (isUsingOmnibus()) {
            loadOmnibusConsolidatedAssets(Event.ASSETS_CONSOLIDATED_OMNIBUS);
        }
    }

    public static void loadOmnibusConsolidatedAssets(Event event) {
        final Status2 status = TigerAccountModel.getActualCurrentStatus();
        loadOmnibusConsolidatedAssets(status.getLicense(), event, status.getAccountId());
    }

    /**
     * The body is forwarded unparsed with its timestamp in the "long" extra. An empty URL skips
     * the request and reports failure without any cache fallback.
     */
    private static void loadOmnibusConsolidatedAssets(final String license, final Event event, final String accountId) {
        final String url = TradeApi.getBsConsolidatedAssetUrl(license);
        if(TextUtils.isEmpty(url)){
            L.codeWithLogcat("loadOmnibusConsolidatedAssets skip: omnibus trade url not ready, license=" + license);
            Intent intent = IntentUtil.makeIntent(event, false, null);
            intent.putExtra("account_id", accountId);
            BroadcastUtil.sendBroadcast(intent);
            return;
        }
        Map<String, String> params = TradeApi.newOmnibusParams(accountId);
        HttpTrade.instance().getString(url, params, (success, response, err) -> {
            final Response r = omnibusResponseParser(success, response, err);
            Intent intent = IntentUtil.makeIntent(event, r.success, r.msg);
            intent.putExtra("account_id", accountId);
            intent.putExtra("long", r.timestamp);
            BroadcastUtil.sendBroadcast(intent);
        });
    }

}
