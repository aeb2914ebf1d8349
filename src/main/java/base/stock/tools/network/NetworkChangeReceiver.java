/*
 * On every broadcast it receives, sends an app broadcast for Event.NETWORK_CHANGE; the incoming
 * intent's contents are ignored, so listeners must query the network state themselves.
 */
package base.stock.tools.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import base.stock.consts.Event;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public NetworkChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.NETWORK_CHANGE));
    }
}
