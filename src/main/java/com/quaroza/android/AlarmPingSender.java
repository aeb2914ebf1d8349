/*
 * Sends MQTT keep-alive pings from AlarmManager wake-up alarms, which fire even while the device
 * sleeps. init must run before start, because start registers the receiver that init creates.
 * start listens for the PING_SENDER broadcast, builds the pending intent and arms the first alarm.
 * Each alarm runs AlarmReceiver, which holds a partial wake lock while ClientComms checks for
 * activity, and the lock is released by the ping callback or at once if no ping was sent. stop
 * cancels the pending alarm and unregisters the receiver.
 */
package com.quaroza.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import org.eclipse.paho.mqttv5.client.IMqttToken;
import org.eclipse.paho.mqttv5.client.MqttPingSender;
import org.eclipse.paho.mqttv5.client.internal.ClientComms;

class AlarmPingSender implements MqttPingSender
{
	static final String TAG = "AlarmPingSender";

	private ClientComms comms;
	private MqttService	service;
	private BroadcastReceiver alarmReceiver;
	private PendingIntent pendingIntent;
	/**
	 * Set only after start has registered the receiver, so stop unregisters it at most once, even
	 * when stop is called twice or before start.
	 */
	private volatile boolean hasStarted = false;

	public AlarmPingSender(MqttService service) {
		if (service == null) {
			throw new IllegalArgumentException(
					"Neither service nor client can be null.");
		}
		this.service = service;
	}

	@Override
	public void init(ClientComms comms) {
		this.comms = comms;
		this.alarmReceiver = new AlarmReceiver();
	}

	@Override
	public void start() {
		log(TAG, "Register alarm receiver to MqttServiceMqttService.pingSender." );
		// From API 33 a receiver registered at run time must declare whether it is exported, and
		// NOT_EXPORTED limits the ping broadcast to this app.
		if (Build.VERSION.SDK_INT>=33) {
			service.registerReceiver(alarmReceiver, new IntentFilter(Const.PING_SENDER), Context.RECEIVER_NOT_EXPORTED);
		} else {
			service.registerReceiver(alarmReceiver, new IntentFilter(Const.PING_SENDER));
		}
		// Request code 0 and one action always give the same pending intent, so each schedule call
		// replaces the previous alarm rather than adding another one.
		pendingIntent = PendingIntent.getBroadcast(service, 0, new Intent(Const.PING_SENDER), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The first ping alarm fires DEFAULT_KEEP_ALIVE ms (16000, i.e. 16 s) after start.
		schedule(Const.DEFAULT_KEEP_ALIVE);
		hasStarted = true;
	}

	@Override
	public void stop()
	{

		AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
		// pendingIntent is still null if stop runs before start, and then there is no alarm to
		// cancel.
		if (alarmManager != null && pendingIntent != null) {
			alarmManager.cancel(pendingIntent);
		}
		log(TAG, "Unregister alarm receiver to MqttService" );
		if(hasStarted){
			hasStarted = false;
			try {
				service.unregisterReceiver(alarmReceiver);
			} catch (IllegalArgumentException e) {
				//Ignore unregister errors.
			}
		}

	}

	@Override
	public void schedule(long delayInMilliseconds)
	{
		// Wall-clock time, to match the RTC_WAKEUP alarm type.
		long nextAlarmInMilliseconds = System.currentTimeMillis()+ delayInMilliseconds;
		log(TAG, "Schedule next alarm at " + nextAlarmInMilliseconds);

        AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null && pendingIntent != null) {
            // RTC_WAKEUP wakes the device, so the alarm is delivered on time even while it is
            // asleep.
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmInMilliseconds, pendingIntent);
        }

	}
	
	private static void log(String tag, String msg) {
		Log.v(tag, msg);
	}
	
	/*
	 * This class sends PingReq packet to MQTT broker
	 */
	class AlarmReceiver extends BroadcastReceiver
	{

        private String wakeLockTag = Const.PING_WAKELOCK;
		private PowerManager.WakeLock wakelock;

		@Override
		public void onReceive(Context context, Intent intent)
		{
			log(TAG,  "Ping "+intent.getIntExtra(Intent.EXTRA_ALARM_COUNT, -1) + " times.");
			log(TAG,"Check time :" + System.currentTimeMillis());

			// Created on the first alarm and reused for later pings.
			if (wakelock == null) {
				PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
				wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
			}
			// The timeout (WAKE_LOCK_TIMEOUT, 10000 ms) caps how long the lock is held if no
			// callback ever releases it.
			wakelock.acquire(Const.WAKE_LOCK_TIMEOUT);

			IMqttToken pingToken = comms.checkForActivity(new IMqttActionListener() {
				@Override
				public void onSuccess(IMqttToken token) {
					// The isHeld check skips release when the timeout has already dropped the
					// lock, because releasing an unheld wake lock throws.
					if (wakelock.isHeld()) {
						wakelock.release();
					}
				}
				
				@Override
				public void onFailure(IMqttToken token, Throwable tr) {
					if (wakelock.isHeld()) {
						wakelock.release();
					}
				}
			});
			// No ping was due, so no callback will release the lock.
			if (pingToken == null && wakelock.isHeld()) {
				wakelock.release();
			}
		}
	}
}
