/*
 * Contract for registering broadcast receivers by event type and callbacks that rebuild them.
 */
package base.stock.app;

import android.content.BroadcastReceiver;

public interface IEventRegister {
    void registerEvent(String type, BroadcastReceiver receiver);

    void registerEvent(Enum type, BroadcastReceiver receiver);

    void addEventCreator(EventHandlerCreator eventHandlerCreator);

    interface EventHandlerCreator {
        void onCreateEventHandler();
    }
}
