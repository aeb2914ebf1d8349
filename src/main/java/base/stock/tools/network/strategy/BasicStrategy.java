/*
 * Holds the list of monitored APIs and finds the entry for a request URL. Subclasses use matchApi
 * to decide which counter to update.
 */
package base.stock.tools.network.strategy;

import base.stock.tools.network.InterceptableApi;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import java8.util.stream.StreamSupport;

import okhttp3.HttpUrl;

public abstract class BasicStrategy implements Strategy {

    /**
     * A copy-on-write list lets matchApi iterate while setMonitoringApis replaces the contents.
     */
    private CopyOnWriteArrayList<InterceptableApi> monitoringApi = new CopyOnWriteArrayList<>();

    @Override
    public void setMonitoringApis(ArrayList<InterceptableApi> apis) {
        // A null list leaves the current APIs in place.
        if (apis == null) {
            return;
        }
        monitoringApi.clear();
        monitoringApi.addAll(apis);
    }

    @Override
    public void reset() {
        StreamSupport.stream(monitoringApi).forEach(InterceptableApi::clear);
    }

    /**
     * Returns the first API whose pattern matches the full URL string, or null if none does, so
     * list order decides which entry handles overlapping patterns.
     */
    protected InterceptableApi matchApi(HttpUrl url) {
        for (InterceptableApi api : monitoringApi) {
            if (api.isMatch(url.toString())) {
                return api;
            }
        }
        return null;
    }

}
