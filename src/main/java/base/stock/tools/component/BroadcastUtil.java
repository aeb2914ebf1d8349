/*
 * Registers receivers and sends broadcasts through static helpers that use the context inherited
 * from Contexts: local, in-process ones through LocalBroadcastManager and system-wide ones through
 * that Context. Each local broadcast goes out through send, which also records its action in a
 * short recent-events list and notifies the one optional listener, so getEvents can report recent
 * actions. A receiver must be removed with the unregister method that matches how it was added.
 */
package base.stock.tools.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import base.stock.Contexts;
import base.stock.tools.L;
import base.stock.tools.LimitList;

import java.util.Collections;
import java.util.List;

public class BroadcastUtil extends Contexts {

    /**
     * Action names recorded by send, bounded by LimitList with a limit of 5; synchronized because
     * delayed sends run on the handler's thread.
     */
    private static List<String> queue = Collections.synchronizedList(new LimitList<>(5));

    private static OnEventRecordListener listener;

    public static BroadcastReceiver registerReceiver(String action, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
        return receiver;
    }

    public static BroadcastReceiver registerReceiver(Enum event, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(event.name()));
        return receiver;
    }

    public static BroadcastReceiver registerReceiver(List<Enum> actions, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        for (Enum name : actions) {
            intentFilter.addAction(name.name());
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
        return receiver;
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void sendBroadcast(Intent intent) {
        L.broadcast("send local broadcast", intent.getAction());
        send(intent);
    }

    public static void delayBroadcast(Handler handler, Intent intent, long millis) {
        L.broadcast("delay send local broadcast", intent.getAction());
        if (handler != null) {
            // With a null handler nothing is sent or recorded, though the log line above has
            // already run.
            handler.postDelayed(() -> send(intent), millis);
        }
    }

    private static void send(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        queue.add(intent.getAction());
        if (listener != null) {
            listener.onRecord();
        }
    }

    public static void sendGlobalBroadcast(Intent intent) {
        L.d("send global broadcast", intent.getAction());
        context.sendBroadcast(intent);
    }

    public static BroadcastReceiver registerGlobalReceiver(String action, BroadcastReceiver receiver) {
        // From TIRAMISU on, the receiver is registered with RECEIVER_EXPORTED so broadcasts from
        // other apps can reach it; older versions take no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(action));
        }
        return receiver;
    }

    public static void unregisterGlobalReceiver(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    public static void registerEventRecord(OnEventRecordListener listener) {
        // Only one listener is kept; a later call replaces it, and null stops notifications.
        BroadcastUtil.listener = listener;
    }

    public static String[] getEvents() {
        // Returns the recorded actions as a new array, oldest first as the list holds them.
        return queue.toArray(new String[0]);
    }

    public interface OnEventRecordListener {
        void onRecord();
    }
}
