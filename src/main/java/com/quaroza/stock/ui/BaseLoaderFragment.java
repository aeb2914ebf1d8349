/*
 * Base fragment that turns lifecycle and connectivity events into load hooks. loadDataOnCreate
 * runs on the first resume after a view is created, loadDataOnResume on every resume,
 * loadDataOnVisible when the fragment becomes visible, and onNetworkResume on each network change.
 * All hooks are empty here, and subclasses override the ones they need. Subclasses may report
 * progress to an optional FragmentOnLoadListener through onLoading and onLoadFinished.
 */
package com.quaroza.stock.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import base.stock.app.BaseFragment;
import base.stock.consts.Event;
import base.stock.tools.network.NetworkUtil;

public abstract class BaseLoaderFragment extends BaseFragment {
    /**
     * True until the first onResume after view creation; it guards loadDataOnCreate so that it
     * runs once per view.
     */
    private boolean firstLoad = true;
    private FragmentOnLoadListener fragmentOnLoadListener;

    protected void loadDataOnVisible() {

    }

    protected void loadDataOnResume() {
    }

    protected void loadDataOnCreate() {
    }

    protected void onNetworkResume(boolean isAvailable) {
    }

    protected void onLoading() {
        if (fragmentOnLoadListener != null) fragmentOnLoadListener.onLoading();
    }

    protected void onLoadFinished() {
        if (fragmentOnLoadListener != null) fragmentOnLoadListener.onLoadFinished();
    }

    public void setFragmentOnLoadListener(FragmentOnLoadListener fragmentOnLoadListener) {
        this.fragmentOnLoadListener = fragmentOnLoadListener;
    }

    public BaseLoaderFragment() {

    }

    public BaseLoaderFragment(int layoutResID) {
        super(layoutResID);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
            loadDataOnCreate();
        }
        loadDataOnResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting here makes a fragment whose view is rebuilt load its initial data again on the
        // next resume.
        firstLoad = true;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        loadDataOnVisible();
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        // Every network change is forwarded with the current availability, so onNetworkResume also
        // fires with false when the network is lost.
        registerEvent(Event.NETWORK_CHANGE, new NetworkStateChangeReceiver());
    }

    private class NetworkStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkResume(NetworkUtil.available());
        }
    }
    public interface FragmentOnLoadListener {
        void onLoading();
        void onLoadFinished();
    }
}
