/*
 * Base for list fragments used as pager tabs. The pager assigns the tab position, and an optional
 * event makes the fragment refresh when a broadcast names that position. Progress bar hooks do
 * nothing.
 */
package com.quaroza.stock.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import base.stock.app.ITabPager;
import base.stock.consts.Event;
import base.stock.tools.NumberUtil;
import base.stock.tools.component.IntentUtil;

public abstract class TabListFragment<V extends View, T> extends BaseListFragment<V, T>
        implements ITabPager {

    private int tabPosition;
    private Event event;

    protected int getPosition() {
        return tabPosition;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    @Override
    public void setTabPosition(int position) {
        tabPosition = position;
    }

    @Override
    protected void showProgressBar() {
    }

    @Override
    public abstract boolean scrollToTop();

    @Override
    public void hideProgressBar() {
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        // The event must be set before handlers are created; setting it later registers nothing.
        if(event != null) {
            registerEvent(event, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The message is parsed as an int, so "2" refreshes only the tab at position
                    // 2.
                    int position = NumberUtil.parseInt(IntentUtil.extractMsg(intent));
                    if (position == getPosition()) {
                        onRefresh();
                    }
                }
            });
        }
    }
}
