/*
 * Broadcast receiver base that holds its view only weakly. A broadcast reaches onSafeReceive only
 * while that view is still reachable and reports its data provider ready; otherwise it is silently
 * dropped.
 */
package base.stock.tools.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
    WeakReference<DataReceiverView> weakReference;

    public SafeBroadcastReceiver(DataReceiverView view) {
        this.weakReference = new WeakReference<>(view);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DataReceiverView view = weakReference.get();
        if (view != null && view.isDataProviderReady()) {
            onSafeReceive(context, intent);
        }
    }

    public abstract void onSafeReceive(Context context, Intent intent);

    public interface DataReceiverView {
        boolean isDataProviderReady();
    }
}
