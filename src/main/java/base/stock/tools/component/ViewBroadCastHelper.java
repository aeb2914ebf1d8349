/*
 * Ties a set of broadcast receivers to a Lifecycle. On each resume it asks the OnRegisterEvent
 * callback to refill mReceivers through registerEvent, then registers every action-to-receiver
 * pair with BroadcastUtil. On pause it unregisters and clears them all, so the callback must
 * register its events on every call, not only the first. registerLifeCycle must run to attach the
 * helper as an observer. The optional listener hears resume after registration and pause after
 * unregistration.
 */
package base.stock.tools.component;

import android.content.BroadcastReceiver;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.LinkedHashMap;
import java.util.Map;

public class ViewBroadCastHelper implements DefaultLifecycleObserver {
    /**
     * Keyed by action name in insertion order; a second receiver for the same action replaces the
     * first in the map, so the loops below register or unregister only the later one.
     */
    protected Map<String, BroadcastReceiver> mReceivers = new LinkedHashMap<String, BroadcastReceiver>();
    private OnRegisterEvent onRegisterEvent;
    private ActivityStateListener listener;
    private Lifecycle lifecycle;

    public ViewBroadCastHelper(OnRegisterEvent onRegisterEvent) {
        this.onRegisterEvent = onRegisterEvent;
    }

    public ViewBroadCastHelper(OnRegisterEvent onRegisterEvent, ActivityStateListener listener) {
        this.onRegisterEvent = onRegisterEvent;
        this.listener = listener;
    }

    public void registerLifeCycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        this.lifecycle.addObserver(this);
    }

    public Lifecycle getLifecycle(){
        return this.lifecycle;
    }

    private void registerEvent(String action, BroadcastReceiver receiver) {
        mReceivers.put(action, receiver);
    }

    public void registerEvent(Enum eEvent, BroadcastReceiver receiver) {
        // Only records the pair under the enum's name(); actual registration happens in the loops
        // of onResume and replaceRegisteredEvents.
        registerEvent(eEvent.name(), receiver);
    }

    public void unregisterAllEvent() {
        // Reuses the pause path, so the listener's onPause also fires before the helper detaches
        // from the lifecycle.
        onPause();
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
    }

    public void replaceRegisteredEvents(){
        // Acts only while resumed; otherwise it does nothing and the next onResume builds a fresh
        // set anyway. The order matters: old receivers are unregistered and cleared before the
        // callback refills the map.
        if (lifecycle != null && lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)){
            for (Map.Entry<String, BroadcastReceiver> entry : mReceivers.entrySet()) {
                BroadcastUtil.unregisterReceiver(entry.getValue());
            }
            mReceivers.clear();

            onRegisterEvent.registerEvent();
            for (Map.Entry<String, BroadcastReceiver> entry : mReceivers.entrySet()) {
                BroadcastUtil.registerReceiver(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // The map is empty after every pause, so the callback has to refill it before the
        // registration loop runs.
        onRegisterEvent.registerEvent();
        for (Map.Entry<String, BroadcastReceiver> entry : mReceivers.entrySet()) {
            BroadcastUtil.registerReceiver(entry.getKey(), entry.getValue());
        }
        if (listener != null) {
            listener.onResume();
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        onPause();
    }

    private void onPause() {
        for (Map.Entry<String, BroadcastReceiver> entry : mReceivers.entrySet()) {
            BroadcastUtil.unregisterReceiver(entry.getValue());
        }
        mReceivers.clear();
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Lifecycle dispatches pause before destroy, so the receivers are already unregistered
        // here and only the observer is removed.
        lifecycle.removeObserver(this);
    }


    public interface OnRegisterEvent {
        void registerEvent();
        void registerLifeCycle(Lifecycle lifecycle);
    }

    /**
     * Supplies a do-nothing registerLifeCycle, so an implementer only has to write registerEvent.
     */
    public interface DefaultOnRegisterEvent extends  OnRegisterEvent{
        default void registerLifeCycle(Lifecycle lifecycle) {
            // Default implementation (can be overridden)
        }

        void registerEvent();
    }

    public interface ActivityStateListener {
        void onResume();
        void onPause();
    }
}
