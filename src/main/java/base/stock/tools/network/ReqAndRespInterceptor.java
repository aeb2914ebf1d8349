/*
 * Process-wide interceptor that times each call and reports its result, or its IOException, to
 * every registered Strategy.
 */
package base.stock.tools.network;

import base.stock.tools.network.strategy.Strategy;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ReqAndRespInterceptor implements Interceptor{
    private static ReqAndRespInterceptor instance = new ReqAndRespInterceptor();
    /**
     * Backed by a ConcurrentHashMap, so strategies can be registered while a call iterates; equal
     * strategies are kept once and no order is defined.
     */
    private Set<Strategy> strategyList = Collections.newSetFromMap(new ConcurrentHashMap<Strategy, Boolean>());
    private ReqAndRespInterceptor() {}
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        HttpUrl originUrl = request.url();

        // Timing spans the rest of the chain, including the network round trip.
        long t1 = System.nanoTime();

        try {
            Response response = chain.proceed(request);


            long t2 = System.nanoTime();

            long interTime = TimeUnit.NANOSECONDS.toMillis(t2-t1);
            for (Strategy strategy : strategyList) {
                strategy.onIntercept(originUrl, response, interTime);
            }

            return response;
        } catch (IOException ex) {
            for (Strategy strategy : strategyList) {
                strategy.onException(originUrl, ex);
            }
            // Only IOExceptions reach strategies, and they are rethrown after all have been told;
            // other exceptions pass through without notice.
            throw ex;
        }
    }

    public void registerStrategy(Strategy strategy) {
        this.strategyList.add(strategy);
    }

    public static ReqAndRespInterceptor instance() {
        return instance;
    }
}
