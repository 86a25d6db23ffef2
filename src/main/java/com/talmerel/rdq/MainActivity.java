/*
 * Answers start and stop calls on a named channel so the hosted UI can control the topic listener
 * service. The topic is saved in shared preferences so the boot receiver and a restarted service
 * can read it later.
 */
package com.talmerel.rdq;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import content.ContextStarter;

import host.HostActivity;

import util.Equality;

public final class MainActivity extends HostActivity {

  public static final int NO_FLAGS = 0;
  public final String ntfyChannel = "com.talmerel.rdq/ntfy";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCallHandler(
        ntfyChannel,
        (method, arguments, result) -> {
          // Each call opens a fresh editor and builds the service intent for both methods. For
          // stop, the topic extra is simply whatever argument came with the call.
          final SharedPreferences.Editor prefs =
              getSharedPreferences("rdq_ntfy_prefs", Context.MODE_PRIVATE).edit();
          final Intent serviceIntent =
              new Intent(this, NtfyListenerService.class).putExtra("topic", (String) arguments);
          if (Equality.areEqual(method, "start")) {
            // Saved before the service starts, so a later null-intent restart or a boot can fall
            // back to this topic.
            prefs.putString("topic", (String) arguments).apply();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              ContextStarter.startForegroundService(this, serviceIntent);
            } else {
              startService(serviceIntent);
            }
            result.success(true);
          } else if (Equality.areEqual(method, "stop")) {
            prefs.remove("topic").apply();
            // stopService matches the service by component, not by extras, so it stops the
            // listener whatever topic it was started with and returns whether one was running.
            result.success(stopService(serviceIntent));
          }
        });
  }
}
