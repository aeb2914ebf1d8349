/*
 * Measures how long HTTP requests to one or more URLs take, using the shared OkHttp client from
 * HttpConnect. speedTestSingle times one GET or POST, including reading the whole response body.
 * speedTest repeats that SPEED_TEST_TIMES times and averages the runs that succeeded, and the list
 * overload applies this to each URL. A failure is marked by the time Integer.MIN_VALUE, which
 * isFailed checks.
 */
package base.stock.tools.network;

import android.webkit.URLUtil;

import base.stock.tools.AsyncUtil;
import base.stock.tools.L;
import base.stock.tools.data.RandomStringUtils;

import java.io.IOException;
import java.util.ArrayList;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import okhttp3.Request;

public class SpeedTest {
    private static final String TAG = "SpeedTest";
    /**
     * Number of runs per URL in speedTest; the average divides by this count minus the failed
     * runs.
     */
    private static final int SPEED_TEST_TIMES = 3;

    long timeNano;
    long timeMillis;
    String url;

    public static SpeedTest failed(String url) {
        // Integer.MIN_VALUE nanoseconds gives timeMillis of -2147 after integer division, so test
        // isFailed rather than comparing times.
        return new SpeedTest(url, Integer.MIN_VALUE);
    }

    public SpeedTest(String url, long nano) {
        this.url = url;
        timeNano = nano;
        // Integer division truncates, so 1,999,999 ns becomes 1 ms.
        timeMillis = nano / 1000000;
    }

    public static ArrayList<SpeedTest> speedTest(ArrayList<String> urls, boolean post) {
        AsyncUtil.ensureRunningInBackground();
        final ArrayList<SpeedTest> speedTests = new ArrayList<>(urls.size());
        speedTests.addAll(
                StreamSupport.stream(urls).map((url) -> speedTest(url, post)).collect(Collectors.toList()));
        return speedTests;
    }

    public static SpeedTest speedTest(String url, boolean post) {
        AsyncUtil.ensureRunningInBackground();
        int failed = 0;
        long total_nano = 0;
        for (int i = 0; i < SPEED_TEST_TIMES; i++) {
            SpeedTest speedTest = speedTestSingle(url, post);
            // Any non-positive time, including the failure value, counts as a failed run and adds
            // nothing to the total.
            if (speedTest.timeNano > 0) {
                total_nano += speedTest.timeNano;
            } else {
                failed++;
            }
        }
        if (failed >= SPEED_TEST_TIMES) {
            return failed(url);
        }
        // Averages only the successful runs: 30 ms, one failure and 50 ms give 80 ms / 2 = 40 ms.
        return new SpeedTest(url, total_nano / (SPEED_TEST_TIMES - failed));
    }

    public static SpeedTest speedTestSingle(String url) {
        return speedTestSingle(url, false);
    }

    public static SpeedTest speedTestSingle(String url, boolean post) {
        // isNetworkUrl accepts only http and https URLs, so anything else fails without sending a
        // request.
        if (!URLUtil.isNetworkUrl(url)) {
            return failed(url);
        }
        Request request;
        if (post) {
            // The POST body is 1000 random ASCII characters.
            request = HttpConnect.getInstance().newStringPost(url, RandomStringUtils.randomAscii(1000));
        } else {
            request = HttpConnect.getInstance().newHttpGet(url, null, null);
        }
        try {
            long startTime = System.nanoTime();
            // The timing covers both executing the call and reading the full body into memory.
            HttpConnect.getInstance().getClient().newCall(request).execute().body().bytes();
            long endTime = System.nanoTime();
            long time = endTime - startTime;
            L.w(TAG, "speed test - " + url + ", time (ms) - " + time / 1000000);
            return new SpeedTest(url, time);
        } catch (IOException e) {
            // An I/O error ends this attempt and falls through to the failure result.
            L.e(e);
        }
        return failed(url);
    }

    public boolean isFailed() {
        return timeNano == Integer.MIN_VALUE;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public long getTimeNano() {
        return this.timeNano;
    }

    public void setTimeNano(final long timeNano) {
        this.timeNano = timeNano;
    }

    public long getTimeMillis() {
        return this.timeMillis;
    }

    public void setTimeMillis(final long timeMillis) {
        this.timeMillis = timeMillis;
    }

}
