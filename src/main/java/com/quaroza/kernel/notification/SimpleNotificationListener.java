/*
 * Implements every NotificationListener callback as an empty method, so a listener can extend it
 * and override only the events it needs.
 */
package com.quaroza.kernel.notification;

import android.view.View;

import com.quaroza.kernel.data.TigerNotification;

public class SimpleNotificationListener implements TigerNotification.NotificationListener {
  @Override
  public void onOpen(View v) {
  }

  @Override
  public void onTimeout(View v) {
  }

  @Override
  public void onSwipe(View v) {
  }

  @Override
  public void onClose(View v) {
  }

  @Override
  public void onDismiss(View v, boolean b, long l) {
  }
}
