package com.quaroza.kernel.data.network;

import android.text.TextUtils;

import com.quaroza.kernel.data.SDKFeatureConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps a shared, ordered list of server names for choosing an environment by position. It starts
 * from the SDK's default domains, can be rebuilt with MAIN in front, and classifies a name as test
 * when it lacks the online prefix.
 */
public class OnlineTestConfig {
    public static String UAT = SDKFeatureConfig.Companion.getConfig().getUatDefaultDomainConfig();
    public static String ONLINE_DEFAULT = SDKFeatureConfig.Companion.getConfig().getOnlineDefaultDomainConfig();
    public static String STAGING = SDKFeatureConfig.Companion.getConfig().getStagingDefaultDomainConfig();
    public static String UAT_ITFS = "prod-uat-itfs";
    /**
     * Copies ONLINE_DEFAULT when the class initializes; reassigning ONLINE_DEFAULT later does not
     * change MAIN.
     */
    public static String MAIN = ONLINE_DEFAULT;
    public static String ONLINE_PREFIX = "prod";
    public static String TEST = "test";

    private static final ArrayList<String> onlineTestConfigList = new ArrayList<>(Arrays.asList(ONLINE_DEFAULT, STAGING, UAT, UAT_ITFS));

    /**
     * Passing true returns only MAIN; false returns a fresh array copy of the current list, in
     * list order.
     */
    public static String[] getServerNames(boolean shouldRemovePrefix) {
        if (shouldRemovePrefix) {
            return new String[] {MAIN};
        }
        String[] strs = new String[onlineTestConfigList.size()];
        for (int i = 0; i < onlineTestConfigList.size(); ++i) {
            strs[i] = onlineTestConfigList.get(i);
        }
        return strs;
    }

    public static String getServerByPosition(int position) {
        // Out-of-range positions, negative or past the end, return null instead of throwing.
        if (position < 0 || position >= onlineTestConfigList.size()) {
            return null;
        }
        return onlineTestConfigList.get(position);
    }

    public static void updateOnlineTestConfigList(List<String> newConfigList) {
        // MAIN is always re-inserted at position 0, so caller indexes shift by one; newConfigList
        // must be non-null.
        onlineTestConfigList.clear();
        onlineTestConfigList.add(MAIN);
        onlineTestConfigList.addAll(newConfigList);
    }

    public static boolean isTest(String server) {
        // Null or empty gives false; otherwise any name not starting with "prod" counts as test,
        // for example "prod-uat-itfs" is false and "staging1" is true.
        return !TextUtils.isEmpty(server) && !server.startsWith(ONLINE_PREFIX);
    }


}
