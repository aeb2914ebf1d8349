/*
 * Tab page base that refreshes itself when a broadcast names its position. The owner sets the
 * event and the tab position. The receiver parses the intent message as a number and calls
 * refreshTab when it equals this tab's position. The progress bar hooks are disabled for tab
 * pages.
 */
package com.quaroza.stock.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import base.stock.consts.Event;
import base.stock.tools.NumberUtil;
import base.stock.tools.component.IntentUtil;

public abstract class BaseTabFragment extends BaseLoaderFragment {

    private Event event;

    private int tabPosition;

    public void setEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    protected int getPosition() {
        return tabPosition;
    }

    @Override
    protected void showProgressBar() {
        // do nothing
    }

    @Override
    public void hideProgressBar() {
        // do nothing
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        // setEvent must be called before the event handlers are created; with no event, no
        // receiver is registered and this path never calls refreshTab.
        if (event != null) {
            registerEvent(event, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int position = NumberUtil.parseInt(IntentUtil.extractMsg(intent));
                    // Example: a message of "2" refreshes only the tab whose position was set to
                    // 2.
                    if (position == getPosition()) {
                        refreshTab();
                    }
                }
            });
        }
    }

    public void refreshTab() {

    }
}
