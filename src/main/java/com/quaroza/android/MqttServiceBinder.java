package com.quaroza.android;

import android.os.Binder;

/**
 * What MqttService hands to a bound MqttAndroidClient: the service itself, and the token of the
 * activity that bound it.
 */
class MqttServiceBinder extends Binder {

    private final MqttService service;
    private String activityToken;

    MqttServiceBinder(MqttService service) {
        this.service = service;
    }

    public MqttService getService() {
        return service;
    }

    void setActivityToken(String activityToken) {
        this.activityToken = activityToken;
    }
}
