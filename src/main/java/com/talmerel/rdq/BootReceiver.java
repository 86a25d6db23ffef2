/*
 * Restarts the topic listener service after the device boots, using the topic that the activity's
 * start call saved. Other broadcasts are ignored, and nothing happens when no topic is saved.
 */
package com.talmerel.rdq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import content.ContextStarter;

import util.Equality;

public final class BootReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (!Equality.areEqual(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)) return;
    final String topic =
        context
            .getSharedPreferences("rdq_ntfy_prefs", Context.MODE_PRIVATE)
            .getString("topic", null);
    if (topic == null || topic.isEmpty()) return;
    Intent serviceIntent =
        new Intent(context, NtfyListenerService.class).putExtra("topic", topic);
    // From API 26 on, a background app has to use a foreground start, and the service then calls
    // startForeground itself.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      ContextStarter.startForegroundService(context, serviceIntent);
    } else {
      context.startService(serviceIntent);
    }
  }
}
