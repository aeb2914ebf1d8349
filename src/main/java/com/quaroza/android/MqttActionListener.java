package com.quaroza.android;

/**
 * MqttAndroidClient posts these callbacks on its thread handler. When success is false, reason
 * carries the cause. duration is 0 when the service could not be bound.
 */
public interface MqttActionListener {

        /**
         * This is called when a connection attempt completes
         */
        public void onConnected(boolean success, Throwable reason, long duration);
        /**
         * This method is called when a disconnect completes.
         */
        public void onDisconnected(boolean success, Throwable reason);
        /**
         * This method is called when the subscriptions were completed
         */
        public void onSubscribe(boolean success, String topic[], Throwable reason);
        /**
         * This method is called when the unsubscriptions were completed
         */
        public void onUnsubscribe(boolean success, String topic[], Throwable reason);
    }
