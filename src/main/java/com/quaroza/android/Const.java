/*
 * Shared constants for the MQTT service layer: connect and keep-alive timings, a protocol version
 * number, an inflight limit, and the broadcast action and wake-lock tag that AlarmPingSender uses.
 */
package com.quaroza.android;

public class Const {

    public static final int CONNECT_TIME_OUT = 8000;

    public static final int MQTT_VERSION_3_1_1 = 4;

    /**
     * Used in milliseconds by AlarmPingSender.start as the delay before the first alarm.
     */
    public static final int DEFAULT_KEEP_ALIVE = 16000;

    public static final int MAX_INFLIGHT_DEFAULT = 10;

    public static final int DEFAULT_TIME_OUT = 32;

    public static final int DEFAULT_CONNECT_INTERVAL = 9000;

    public static final int MAX_CONNECT_INTERVAL = 60000;

    public static final long WAKE_LOCK_TIMEOUT = 10000;

    /**
     * Unlike the other constants, this field is not final and can be reassigned at run time.
     */
    public static double SPEED_FACTOR = 1d;

    public static final long QUIESCE_TIMEOUT = 30000; // 30 Seconds

    public static final String PING_SENDER = "MqttService.pingSender.";
    public static final String PING_WAKELOCK = "MqttService.client.";

    public static final String CALLBACK_ACTIVITY_TOKEN = "MqttService.activityToken";
}
