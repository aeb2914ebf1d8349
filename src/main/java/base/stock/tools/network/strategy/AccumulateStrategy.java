/*
 * Fires the StrategyTrigger when one monitored API gathers enough exceptions. A successful
 * response to a matching URL clears that API's count, so only failures without a success in
 * between add up. After firing, further exceptions are ignored until reset clears both the flag
 * and all counters, so the trigger fires at most once per reset.
 */
package base.stock.tools.network.strategy;

import base.stock.tools.network.InterceptableApi;
import base.stock.tools.network.NetworkUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * 累计监控接口异常次数，达到设阈值，触发异常事件
 */
public class AccumulateStrategy extends BasicStrategy {

    private StrategyTrigger trigger;
    private boolean isTriggered;

    public boolean isTriggered() {
        return isTriggered;
    }

    public AccumulateStrategy(StrategyTrigger trigger) {
        this.trigger = trigger;
        isTriggered = false;
    }

    @Override
    public void reset() {
        super.reset();
        isTriggered = false;
    }

    /**
     * response network with no exception
     */
    @Override
    public void onIntercept(HttpUrl url, Response response, long timeMs) {
        InterceptableApi api = super.matchApi(url);
        if (api != null) {
            api.clear();
        }
    }

    /**
     * response network with exception
     */
    @Override
    public void onException(HttpUrl url, IOException e) {
        // Exceptions are not counted while NetworkUtil.available() returns false.
        if (!NetworkUtil.available()) {
            return;
        }
        // This guard keeps onTrigger from being called again before reset.
        if (isTriggered) {
            return;
        }
        final InterceptableApi api = super.matchApi(url);
        if (api != null) {
            api.record();
            if (api.isTriggered()) {
                isTriggered = true;
                trigger.onTrigger();
            }
        }
    }
}
