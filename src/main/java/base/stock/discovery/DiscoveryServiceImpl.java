/*
 * Implements IDiscoveryService by forwarding each call to another class, with no state of its own.
 * Hot tags and advisor analysis go to DiscoveryModel, which reports back through the given Event.
 * Active-stock queries go to ActiveStockModel.Companion, and its CompletableFuture is returned
 * unchanged. Pro mode is read and written through DiscoveryPrefs.
 */
package base.stock.discovery;

import base.stock.consts.Event;
import base.stock.discovery.model.ActiveStockModel;
import base.stock.discovery.model.DiscoveryModel;
import base.stock.discovery.network.DiscoveryApi;
import base.stock.discovery.network.EconDataApi;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.discovery.ActiveStockConditionsResponse;
import com.quaroza.kernel.data.discovery.ActiveStockPageResponse;
import com.quaroza.kernel.data.discovery.ActiveSymbolLatestResponse;
import com.quaroza.kernel.services.IDiscoveryService;

import java.util.List;

import java8.util.concurrent.CompletableFuture;

public class DiscoveryServiceImpl implements IDiscoveryService {
    @Override
    public void loadHotTagsForGuide(Event event) {
        DiscoveryModel.loadHotTagsForGuide(event);
    }

    @Override
    public void loadBatchHotTagsDetailList(Event event, List<String> listIds) {
        DiscoveryModel.loadBatchHotTagsDetailList(event, listIds);
    }

    @Override
    public CompletableFuture<ActiveSymbolLatestResponse> getActiveSymbolLatest(String symbol, String market) {
        return ActiveStockModel.Companion.getActiveSymbolLatest(symbol, market);
    }

    @Override
    public void loadAdvisorStockAnalysis(Event event, IBContract contract) {
        DiscoveryModel.loadAdvisorStockAnalysis(event, contract);
    }

    @Override
    public void updateApi() {
        DiscoveryApi.update();
        EconDataApi.update();
    }

    @Override
    public CompletableFuture<ActiveStockPageResponse> getActiveStockBySymbols(String symbols, String market, String sort, String order, Integer size, String token) {
        return ActiveStockModel.Companion.getActiveStockBySymbols(symbols, market, sort, order, size, token, null);
    }

    @Override
    public CompletableFuture<ActiveStockConditionsResponse> getActiveStockConditions() {
        return ActiveStockModel.Companion.getActiveStockConditions();
    }


    @Override
    public CompletableFuture<ActiveStockPageResponse> getActiveStockByMarket(String markets, Integer size, String token) {
        return ActiveStockModel.Companion.getActiveStockByMarket(markets, size, token, null);
    }

    @Override
    public void setProMode(boolean on) {
        DiscoveryPrefs.setProMode(on);
    }

    @Override
    public boolean isProMode() {
        return DiscoveryPrefs.isProMode();
    }
}
