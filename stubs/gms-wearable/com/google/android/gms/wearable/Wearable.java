// Stand-in for Google Play services wearable (not served on Maven Central): the entry point to
// the watch clients. This build has no watch: no node is connected, and sends and puts fail.
package com.google.android.gms.wearable;

import android.content.Context;

public class Wearable {
    public static NodeClient getNodeClient(Context context) {
        return new NodeClient();
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient();
    }

    public static DataClient getDataClient(Context context) {
        return new DataClient();
    }
}
