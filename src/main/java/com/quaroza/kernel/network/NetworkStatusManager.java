/*
 * Turns NetworkHealth's statistics into a single NetworkStatus level. init resets the level to
 * Excellent and registers a receiver for NETWORK_NEW_RESPONSE and NETWORK_CHANGE. Each broadcast
 * queues checkStatus on a single-thread executor, which reads the error rate and the last outcome
 * and maps them to Good, Slow, Bad or Error. The level changes only through compareAndSet, which
 * broadcasts NETWORK_STATUS_CHANGE when the value changes and a user is logged in.
 */
package com.quaroza.kernel.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import base.stock.Contexts;
import base.stock.consts.Event;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.network.NetworkStatus;
import base.stock.tools.network.NetworkUtil;

import com.quaroza.kernel.api.Api;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.utils.TrackUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkStatusManager extends Contexts {
    /**
     * Thresholds applied to NetworkHealth's weighted error rate, which lies in [0,1].
     */
    private static final double PACKAGE_LOSS_RATE_LOW = 0.1,
            PACKAGE_LOSS_RATE_MEDIUM = 0.3,
            PACKAGE_LOSS_RATE_HIGH = 0.6,
            PACKAGE_LOSS_RATE_RECOVER = 0.4, // 从高丢包恢复
            PACKAGE_LOSS_RATE_ERROR = 0.5; // 网络错误判定

    private static volatile NetworkStatus currentShownStatus;

    private static volatile NetworkStatus status = NetworkStatus.Excellent;

    public static NetworkStatus getStatus() {
        return status;
    }

    /**
     * One worker thread runs every check in order, so checkStatus never runs concurrently with
     * itself.
     */
    static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public static void setCurrentShownStatus(NetworkStatus currentShownStatus) {
        NetworkStatusManager.currentShownStatus = currentShownStatus;
    }

    public static void init() {
        reset();
        startDetectingNetworkStatus();
    }

    /**
     * Sends a tracking event with the current level, weighted error rate and count text. It is
     * skipped when no user is logged in, and a JSON failure is swallowed.
     */
    public static void onNetworkStatusChanged(Activity activity) {
        if (AccountKernelModel.isLogIn()) {
            try {
                JSONObject extra = new JSONObject();
                extra.put("name", "网络状态变更");
                extra.put("status", getStatus().name());
                extra.put("errorRate", NetworkHealth.getInstance().getErrorRate());
                extra.put("errorDistribution", getErrorDistributionText());

                TrackUtils.onAppBehavior(extra);
            } catch (JSONException ignored) {
            }
        }
    }

    private static void startDetectingNetworkStatus() {
        NetworkStatusReceiver receiver = new NetworkStatusReceiver();
        BroadcastUtil.registerReceiver(Event.NETWORK_NEW_RESPONSE, receiver);
        BroadcastUtil.registerReceiver(Event.NETWORK_CHANGE, receiver);
    }

    /**
     * checkStatus never selects Excellent, so after a reset that level lasts until the first check
     * assigns another.
     */
    public static synchronized void reset() {
        status = NetworkStatus.Excellent;
    }

    /**
     * Does nothing until NetworkHealth holds at least 5 entries. After a failure the level follows
     * the rate: Error if no network is available and the rate is at least 0.5, otherwise Bad at
     * 0.6 or more, Slow from 0.3 to 0.6, Good below 0.1, and unchanged between 0.1 and 0.3.
     * Example: last request failed, network available, rate 0.45 gives Slow.
     */
    public static void checkStatus() {
        if (NetworkHealth.getInstance().isStatusStable()) {
            NetworkHealth.getInstance().isServerProblem(Api.BASE_QUOTE_URL, PACKAGE_LOSS_RATE_ERROR);
            boolean lastSuccess = NetworkHealth.getInstance().isLastSuccess();
            double errorRate = NetworkHealth.getInstance().getErrorRate();

            if (!lastSuccess) {
                // 计算错误率由高自低，检查好/报错
                if (!NetworkUtil.available()) {
                    if (errorRate >= PACKAGE_LOSS_RATE_ERROR) {
                        setStatusError();
                        return;
                    }
                }

                if (errorRate >= PACKAGE_LOSS_RATE_HIGH) {
                    setStatusBad();
                    return;
                }

                if (errorRate >= PACKAGE_LOSS_RATE_MEDIUM && errorRate < PACKAGE_LOSS_RATE_HIGH) {
                    setStatusUnhealthy();
                    return;
                }

                if (errorRate < PACKAGE_LOSS_RATE_LOW) {
                    setStatusGood();
                    return;
                }

                return;
            }

            // lastSuccess == true
            if (errorRate >= PACKAGE_LOSS_RATE_RECOVER) {
                return;
            }

            // 判断恢复良好
            setStatusGood();
        }
    }

    private static void setStatusExcellent() {
        compareAndSet(NetworkStatus.Excellent);
    }

    private static void setStatusGood() {
        compareAndSet(NetworkStatus.Good);
    }

    private static void setStatusUnhealthy() {
        compareAndSet(NetworkStatus.Slow);
    }

    private static void setStatusBad() {
        compareAndSet(NetworkStatus.Bad);
    }

    private static void setStatusError() {
        compareAndSet(NetworkStatus.Error);
    }

    /**
     * The new value is stored even when nobody is logged in; only the broadcast depends on login
     * and on the value actually changing.
     */
    private static synchronized void compareAndSet(NetworkStatus newStatus) {
        boolean changed = status != newStatus;
        status = newStatus;

        if (changed) {
            if (AccountKernelModel.isLogIn()) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.NETWORK_STATUS_CHANGE));
            }
        }
    }

    public static boolean isNetworkStatusUnhealthy() {
        return getStatus() == NetworkStatus.Slow ||
                getStatus() == NetworkStatus.Bad ||
                getStatus() == NetworkStatus.Error;
    }

    private static boolean statusMatches() {
        NetworkStatus newStatus = getStatus();
        boolean matches = NetworkStatus.near(currentShownStatus, newStatus);
        setCurrentShownStatus(newStatus);
        return matches;
    }

    public static String getFullLog() {
        return NetworkHealth.getInstance().log();
    }

    private static String getErrorDistributionText() {
        return NetworkHealth.getInstance().getErrorDistributionText();
    }

    private static class NetworkStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hands the check to the single-thread executor, so a burst of responses is processed
            // one check at a time, in arrival order.
            executorService.execute(NetworkStatusManager::checkStatus);
        }
    }
}
