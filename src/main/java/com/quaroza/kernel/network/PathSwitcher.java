/*
 * Switches the app to the fastest server group when the AccumulateStrategy registered with
 * ReqAndRespInterceptor calls onTrigger. updateUrl keeps one PathAccessSpeed per server group.
 * onTrigger speed-tests every group except the current oauth base URL in an AsyncTask, which
 * broadcasts each result and then a completion. The AUTO_SPEED_TEST receiver passes per-URL
 * results to RouteModel and, on completion, picks the lowest good latency, saves it as the
 * preferred group and announces the outcome. A NETWORK_CHANGE broadcast resets the strategy.
 */
package com.quaroza.kernel.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import base.stock.consts.Event;
import base.stock.tools.GsonHelper;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.network.InterceptableApi;
import base.stock.tools.network.ReqAndRespInterceptor;
import base.stock.tools.network.SpeedTest;
import base.stock.tools.network.strategy.AccumulateStrategy;
import base.stock.tools.network.strategy.StrategyTrigger;

import com.quaroza.kernel.api.Api;
import com.quaroza.kernel.data.network.ServerUri;
import com.quaroza.kernel.model.RouteModel;
import com.quaroza.tigerkernel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class PathSwitcher implements StrategyTrigger {

    public static final int LEVEL_HIGH_EXCEPTION = 2;
    public static final int LEVEL_LOW_EXCEPTION = 5;

    private static volatile PathSwitcher instance = null;
    private MonitorApiListener monitorApiListener = null;

    private final AccumulateStrategy strategy;

    public AccumulateStrategy getStrategy() {
        return strategy;
    }

    private String originBaseUrl = "";

    /**
     * Copy-on-write, so the receivers can iterate while updateUrl clears and refills the list;
     * each iteration sees the contents as they were when it began.
     */
    private final List<PathAccessSpeed> pathAccessSpeeds = new CopyOnWriteArrayList<>();
    /**
     * Holds the running test; startSpeedTestTask cancels any previous task before replacing it.
     */
    private AsyncTask speedTestTask;

    /**
     * Both receivers are registered once, when the singleton is first created, and nothing here
     * unregisters them.
     */
    private PathSwitcher() {
        strategy = new AccumulateStrategy(this);
        ReqAndRespInterceptor.instance().registerStrategy(strategy);

        BroadcastUtil.registerReceiver(Event.AUTO_SPEED_TEST, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The last broadcast of a test run is built with true and the per-URL ones with
                // false; isSuccessWithoutError decides which path handles the intent.
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    onAutoSpeedTestComplete();
                } else {
                    RouteModel.setTestResult(pathAccessSpeeds, intent);
                }
            }
        });

        BroadcastUtil.registerReceiver(Event.NETWORK_CHANGE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getStrategy().reset();
            }
        });

    }

    public static PathSwitcher getInstance() {
        if (instance == null) {
            synchronized (PathSwitcher.class) {
                if (instance == null) {
                    instance = new PathSwitcher();
                }
            }
        }
        return instance;
    }


    /**
     * Tests one probe URL per path, built from its oauth base by RouteModel.getSpeedTestApi, and
     * reports results through the given event; an empty list starts nothing.
     */
    public void speedTest(Event event, List<PathAccessSpeed> pathAccessSpeeds) {
        if (CollectionUtil.isEmpty(pathAccessSpeeds)) {
            return;
        }

        List<String> testUrls = StreamSupport.stream(pathAccessSpeeds)
                .map((pa) -> RouteModel.getSpeedTestApi(pa.getOauth()))
                .collect(Collectors.toCollection(ArrayList::new));

        startSpeedTestTask(event, testUrls);
    }

    /**
     * Tests each URL in turn and broadcasts a result after each, then one completion. A cancelled
     * task returns before sending any further broadcast, including the completion.
     */
    private void startSpeedTestTask(Event event, List<String> testUrls) {
        stopSpeedTest();

        speedTestTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void[] params) {
                for (String url : testUrls) {
                    SpeedTest speedTest = SpeedTest.speedTest(url, true);
                    if (isCancelled()) return null;
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, false, GsonHelper.toJson(speedTest)));
                }

                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(event, true));
                return null;
            }
        }.execute();
    }


    /**
     * cancel(true) may interrupt the running test; the isCancelled check in the loop keeps a
     * cancelled task from broadcasting its result.
     */
    public void stopSpeedTest() {
        if (speedTestTask != null) {
            speedTestTask.cancel(true);
        }

        speedTestTask = null;
    }

    /**
     * Rebuilds the path list only when the ServerUri has groups, so an empty update keeps the
     * previous list. Monitored APIs are reinstalled only when Api.BASE_OAUTH_URL differs from the
     * last value seen. The listener must be set beforehand, because the new URL is remembered even
     * when no listener can supply the APIs.
     */
    public void updateUrl(ServerUri serverUri) {
        List<ServerUri.ServerGroup> serverGroups = serverUri.getServerGroups();
        if (!CollectionUtil.isEmpty(serverGroups)) {
            pathAccessSpeeds.clear();
            pathAccessSpeeds.addAll(StreamSupport.stream(serverGroups)
                    .map(PathAccessSpeed::new)
                    .collect(Collectors.toList()));

            String newBaseUrl = Api.BASE_OAUTH_URL;
            if (!TextUtils.equals(newBaseUrl, originBaseUrl)) {
                originBaseUrl = newBaseUrl;
                if (monitorApiListener != null) {
                    ArrayList<InterceptableApi> apis = monitorApiListener.generateOrderedMonitorApi();
                    getStrategy().setMonitoringApis(apis);
                }
            }
        }
    }

    public void setMonitorApiListener(MonitorApiListener listener) {
        this.monitorApiListener = listener;
    }

    public interface MonitorApiListener {
        ArrayList<InterceptableApi> generateOrderedMonitorApi();
    }

    /**
     * Starts from the first path and replaces it with any good path whenever the current pick is
     * not good or is slower. Example: latencies -1, 300 and 120 pick 120; if none is good, the
     * user is asked to check the connection. The strategy is reset in every case, including an
     * empty list.
     */
    private void onAutoSpeedTestComplete() {
        if (!CollectionUtil.isEmpty(pathAccessSpeeds)) {
            PathAccessSpeed fastest = pathAccessSpeeds.get(0);
            for (PathAccessSpeed speed : pathAccessSpeeds) {
                if (!speed.isGood())
                    continue;

                if (!fastest.isGood() ||
                        fastest.getAvgTimeMillis() > speed.getAvgTimeMillis()) {
                    fastest = speed;
                }
            }

            if (fastest != null && fastest.isGood()) {
                // The choice is saved and announced only when a locally saved ServerUri exists.
                ServerUri localServerUri = RouteModel.getLocalServerUri();
                if (localServerUri != null) {
                    localServerUri.preferGroup(fastest);
                    RouteModel.saveServerUri(localServerUri);
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.SERVER_CONNECTION_CHANGE, true, ResourceUtil.getString(R.string.common_successfully_switched)));
                }
            } else {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.SERVER_CONNECTION_CHANGE, true, ResourceUtil.getString(R.string.common_please_check_your_network_connection)));
            }
        }

        getStrategy().reset();
    }

    /**
     * Starts the automatic test and tells the UI that another connection is being tried; the
     * message is sent even when there are no paths to test.
     */
    @Override
    public void onTrigger() {
        startAutoSpeedTest();
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.SERVER_CONNECTION_CHANGE, false, ResourceUtil.getString(R.string.common_attempting_to_connect_to_another)));
    }

    /**
     * Excludes the current base URL, so only alternatives are measured. If every path matches it,
     * an empty list is tested and only the completion is broadcast.
     */
    private void startAutoSpeedTest() {
        if (CollectionUtil.isEmpty(this.pathAccessSpeeds)) {
            return;
        }

        ArrayList<String> speedTestApis = new ArrayList<>();
        for (PathAccessSpeed speed : pathAccessSpeeds) {
            if (TextUtils.equals(speed.getOauth(), Api.BASE_OAUTH_URL)) {
                continue;
            }

            speedTestApis.add(RouteModel.getSpeedTestApi(speed.getOauth()));
        }

        startSpeedTestTask(Event.AUTO_SPEED_TEST, speedTestApis);
    }
}
