/*
 * Tracks recent HTTP outcomes across the app to judge network quality. A lazily created singleton
 * registers a StatisticsStrategy with ReqAndRespInterceptor. Each intercepted response or
 * IOException becomes a UrlVisitLog in a queue capped at 100 entries, and entries older than 60
 * seconds are pruned. After each record the strategy fires onTrigger, which broadcasts
 * NETWORK_NEW_RESPONSE. NetworkStatusManager then reads a weighted error rate, the last outcome
 * and raw counts through the delegating methods here, and log() serializes the history together
 * with a fresh speed test as JSON.
 */
package com.quaroza.kernel.network;

import android.text.TextUtils;

import androidx.core.util.Pair;

import base.stock.consts.Event;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.network.InterceptableApi;
import base.stock.tools.network.ReqAndRespInterceptor;
import base.stock.tools.network.SpeedTest;
import base.stock.tools.network.strategy.BasicStrategy;
import base.stock.tools.network.strategy.StrategyTrigger;

import com.quaroza.kernel.data.network.ServerUri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;

import okhttp3.HttpUrl;
import okhttp3.Response;

public class NetworkHealth implements StrategyTrigger {
    /**
     * Fixed endpoints probed by SpeedTest every time log() runs.
     */
    public static final ArrayList<String> SPEED_TEST_URLS = new ArrayList<String>(
            Arrays.asList("http://www.baidu.com", "http://www.qq.com", "http://www.taobao.com"));

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile NetworkHealth instance = null;

    /**
     * Last oauth base URL seen by updateUrl; the monitoring APIs are reinstalled only when a new
     * value differs from it.
     */
    private String baseUrl = "";
    private final StatisticsStrategy strategy;

    public StatisticsStrategy getStrategy() {
        return strategy;
    }

    /**
     * Registering here means the strategy receives intercepted traffic from the first getInstance
     * call on; passing this makes onTrigger the strategy's callback.
     */
    private NetworkHealth() {
        strategy = new StatisticsStrategy(this);
        ReqAndRespInterceptor.instance().registerStrategy(strategy);
    }

    /**
     * Reconfigures the strategy only when the oauth base URL actually changes, so repeated calls
     * with the same ServerUri do nothing.
     */
    public void updateUrl(ServerUri serverUri) {
        String newBaseUrl = serverUri.getOauth();
        if (!TextUtils.equals(newBaseUrl, baseUrl)) {
            baseUrl = newBaseUrl;
            strategy.setMonitoringApis(generateApis());
        }
    }

    /**
     * A single MATCH_ALL entry, so the strategy watches every intercepted request rather than a
     * chosen subset.
     */
    private static ArrayList<InterceptableApi> generateApis() {
        ArrayList<InterceptableApi> api = new ArrayList<>();
        api.add(InterceptableApi.MATCH_ALL);
        return api;
    }

    /**
     * Called by StatisticsStrategy after every recorded outcome; this broadcast is what makes
     * NetworkStatusManager re-run its status check.
     */
    @Override
    public void onTrigger() {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.NETWORK_NEW_RESPONSE));
    }

    /**
     * One intercepted request: URL, time recorded, success flag, HTTP code (0 for exceptions) and
     * exception text ("" on success).
     */
    public static class UrlVisitLog {
        private static final long MAXIMUM_TIME_INTERVAL = 60 * 1000L;
        private static final int MINIMUM_WEIGHT = 10;

        String url;
        long visitTime;
        boolean result;
        int httpCode;
        String exception;

        public UrlVisitLog(String url, long time, boolean result, int httpCode, String exception) {
            this.url = url;
            this.visitTime = time;
            this.result = result;
            this.httpCode = httpCode;
            this.exception = exception;
        }

        /**
         * Favours recent entries and successes: the milliseconds left in the 60 s window, floored
         * at 10, doubled for a success. Example at now = visitTime + 10000: 50000 for a failure,
         * 100000 for a success; an entry 59995 ms old gets 10 or 20.
         */
        public double weight(long now) {
            long weightByTime = visitTime + MAXIMUM_TIME_INTERVAL - now;
            if (weightByTime <= MINIMUM_WEIGHT) {
                weightByTime = MINIMUM_WEIGHT;
            }

            int weightByResult = result ? 2 : 1;
            return weightByTime * weightByResult;
        }
    }

    /**
     * The unsynchronized check keeps later calls lock-free; the second check inside the lock stops
     * two threads from each constructing and registering a strategy.
     */
    public static NetworkHealth getInstance() {
        if (instance == null) {
            synchronized (NetworkHealth.class) {
                if (instance == null) {
                    instance = new NetworkHealth();
                }
            }
        }
        return instance;
    }

    public double getErrorRate() {
        return strategy.calcErrorRate();
    }

    public boolean isLastSuccess() {
        return strategy.isLastSuccess();
    }

    /**
     * Combines a copy of the visit logs with a speed test of SPEED_TEST_URLS and serializes both
     * through NetworkDigest; the speed test runs on every call.
     */
    public String log() {
        return new NetworkDigest(strategy.visitLogs(), SpeedTest.speedTest(SPEED_TEST_URLS, false)).toJson();
    }

    /**
     * Plain holder for Gson, whose logs and speedTests fields become the two lists in the JSON.
     */
    static class NetworkDigest {
        private final Collection<UrlVisitLog> logs;
        private final Collection<SpeedTest> speedTests;

        public NetworkDigest(Collection<UrlVisitLog> logs, Collection<SpeedTest> speedTests) {
            this.logs = logs;
            this.speedTests = speedTests;
        }

        public Collection<UrlVisitLog> getLogs() {
            return logs;
        }

        public Collection<SpeedTest> getSpeedTests() {
            return speedTests;
        }

        public String toJson() {
            return GsonHelper.toJson(this);
        }
    }

    public String getErrorDistributionText() {
        return strategy.getErrorDistributionText();
    }

    public boolean isStatusStable() {
        return strategy.isStable();
    }

    public boolean isServerProblem(String targetUrl, double errorRate) {
        return strategy.isServerProblem(targetUrl, errorRate);
    }

    /**
     * Keeps a sliding history of at most CAPACITY outcomes no older than 60 s. The interceptor
     * callbacks write to it and the status checks read it; individual queue operations are
     * internally locked by ArrayBlockingQueue.
     */
    public static class StatisticsStrategy extends BasicStrategy {
        private static final int CAPACITY = 100;
        private static final long SLOW_RESPONSE_TIME_MILLIS = 5 * 1000;
        /**
         * Minimum number of held entries before isStable reports true.
         */
        private static final int STABLE_THRESHOLD = 5;

        private ArrayBlockingQueue<UrlVisitLog> queue = new ArrayBlockingQueue<>(CAPACITY);

        /**
         * Outcome of the most recent record call; false until the first request completes.
         */
        private boolean lastStatus;

        public boolean isLastStatus() {
            return lastStatus;
        }

        public void setLastStatus(boolean lastStatus) {
            this.lastStatus = lastStatus;
        }

        private final StrategyTrigger trigger;

        StatisticsStrategy(StrategyTrigger trigger) {
            this.trigger = trigger;
        }

        /**
         * Every response that arrives counts as a success, whatever its HTTP code; only
         * IOExceptions are recorded as failures.
         */
        @Override
        public void onIntercept(HttpUrl url, Response response, long durationMillis) {
            record(url, true, response.code());
        }

        @Override
        public void onException(HttpUrl url, IOException error) {
            record(url, false, error);
        }

        /**
         * Clears the history as well as the base strategy's state; lastStatus keeps its value.
         */
        @Override
        public void reset() {
            super.reset();
            queue.clear();
        }

        /**
         * Returns a copy so callers can iterate or serialize it while the interceptor keeps
         * adding.
         */
        public ArrayList<UrlVisitLog> visitLogs() {
            return new ArrayList<>(queue);
        }

        public boolean isLastSuccess() {
            return lastStatus;
        }

        public double calcErrorRate() {
            return calcErrorRate(null);
        }

        /**
         * Weighted error rate in [0,1]. It covers every entry when targetUrl is null or empty, and
         * otherwise only entries whose URL contains it. Expired entries are pruned first, and an
         * empty queue gives 0. Example: one success 10 s old (weight 100000) and one failure 50 s
         * old (10000) give 1 - 100000/110000 ≈ 0.09.
         */
        public double calcErrorRate(String targetUrl) {
            updateQueue();
            double success = 0;
            double failed = 0;

            if (CollectionUtil.isEmpty(queue)) {
                return 0;
            }

            long nowTime = System.currentTimeMillis();
            for (UrlVisitLog log : queue) {
                // Skips an entry only when a non-empty target is given and the entry's URL does
                // not contain it as a substring.
                if (!(TextUtils.isEmpty(targetUrl) || log.url.contains(targetUrl))) {
                    continue;
                }
                if (log.result) {
                    success += log.weight(nowTime);
                } else {
                    failed += log.weight(nowTime);
                }
            }
            return 1 - success / (failed + success);
        }

        public String getErrorDistributionText() {
            return getErrorDistributionText(getSuccessFailPair());
        }

        /**
         * Produces text such as "success: 7, failed: 2, last: true".
         */
        private String getErrorDistributionText(Pair<Integer, Integer> pair) {
            StringBuilder text = new StringBuilder();
            text.append("success: ").append(pair.first.intValue());
            text.append(", ");
            text.append("failed: ").append(pair.second.intValue());
            text.append(", ");
            text.append("last: ").append(isLastSuccess());
            return text.toString();
        }

        /**
         * Unweighted counts of successes and failures among the entries still within the 60 s
         * window.
         */
        public Pair<Integer, Integer> getSuccessFailPair() {
            updateQueue();
            int success = 0;
            int failed = 0;

            for (UrlVisitLog log : queue) {
                if (log.result) {
                    success++;
                } else {
                    failed++;
                }
            }
            return new Pair<>(success, failed);
        }

        /**
         * Exception path: HTTP code 0 plus the exception text. The trigger fires after the log and
         * lastStatus are updated, so listeners see the new state.
         */
        public void record(HttpUrl requestUrl, boolean success, IOException exception) {
            updateVisitLog(requestUrl, success, 0, exception);

            trigger.onTrigger();
        }

        public void record(HttpUrl requestUrl, boolean success, int httpCode) {
            updateVisitLog(requestUrl, success, httpCode, null);

            trigger.onTrigger();
        }

        /**
         * Evicts the oldest entry when the queue is full so the newest outcome is kept, then
         * prunes expired entries and stores success as the latest status.
         */
        private void updateVisitLog(HttpUrl url, boolean success, int httpCode, Exception exception) {
            String exceptionText = exception == null ? "" : exception.toString();

            UrlVisitLog log = new UrlVisitLog(url.toString(), System.currentTimeMillis(), success, httpCode, exceptionText);
            // ArrayBlockingQueue never grows, so without this eviction offer on a full queue would
            // drop the new log instead of the oldest.
            if (queue.remainingCapacity() < 1) {
                queue.poll();
            }

            try {
                queue.offer(log);
            } catch (IllegalStateException e) {
                L.exception(e);
            }

            updateQueue();

            setLastStatus(success);
        }


        /**
         * Entries are appended in time order, so expired ones sit at the head; removal stops at
         * the first entry younger than MAXIMUM_TIME_INTERVAL.
         */
        private void updateQueue() {
            while (queue.peek() != null) {
                UrlVisitLog visitLog = queue.peek();
                if (visitLog == null) continue;

                long nowTime = System.currentTimeMillis();
                long requestTime = visitLog.visitTime;
                if ((nowTime - requestTime) > UrlVisitLog.MAXIMUM_TIME_INTERVAL) {
                    queue.poll();
                } else {
                    break;
                }
            }
        }

        /**
         * Uses the current size without pruning, so entries older than 60 s still count until the
         * next prune.
         */
        public boolean isStable() {
            int historyRequestCount = queue.size();
            return historyRequestCount >= STABLE_THRESHOLD;
        }

        /**
         * Compares the weighted error rate for URLs containing targetUrl against the threshold; a
         * rate exactly equal to the threshold returns false.
         */
        public boolean isServerProblem(String targetUrl, double errorThreshold) {
            double errorRate = calcErrorRate(targetUrl);
            return errorRate > errorThreshold;
        }
    }
}
