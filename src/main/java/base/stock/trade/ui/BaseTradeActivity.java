/*
 * Base for trade screens: it turns on the back button and calls verifyTradeStatus each time the
 * screen starts and whenever a trade-auth logout event arrives.
 */
package base.stock.trade.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import base.stock.consts.Event;

public abstract class BaseTradeActivity extends AbsTradeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        verifyTradeStatus();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void verifyTradeStatus() {
    }


    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        // Registered after the superclass handlers, so those stay active alongside this one.
        registerEvent(Event.TRADE_AUTH_LOG_OUT, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                verifyTradeStatus();
            }
        });
    }
}
