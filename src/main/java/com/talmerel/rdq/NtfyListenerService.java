/*
 * Foreground service that keeps a background thread streaming a topic and turns each JSON line it
 * receives into a user notification. onStartCommand resolves the topic, posts the ongoing status
 * notification, and starts a b_2 task 4 thread unless one is still alive. That thread loops while
 * the volatile running flag is set and hands each line back to handleMessage. handleMessage saves
 * the latest event time in shared preferences, and the thread reads it to resume with a since
 * parameter after reconnecting. onDestroy clears the flag and interrupts the thread.
 */
package com.talmerel.rdq;

import alerts.AlertNotifier;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import builders.NotificationBuilder;

import com.valsaza.webrtc.audio.b_2;

import org.json.JSONArray;
import org.json.JSONObject;

import text.StringChecks;

import util.Equality;

public final class NtfyListenerService extends Service {

  /**
   * Back-off between reconnects. The listener caps the index at the last entry, so after five
   * failures in a row every later wait is one minute.
   */
  public static final long[] RETRY_DELAYS_MS = {2_000L, 5_000L, 15_000L, 30_000L, 60_000L};

  /**
   * Written on the main thread and read by the listener thread on every loop pass.
   */
  public volatile boolean running = false;
  public Thread listenerThread = null;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A sticky restart can deliver a null intent, so the saved topic serves as the fallback.
    String topic = intent != null ? intent.getStringExtra("topic") : null;
    if (topic == null) {
      topic =
          getSharedPreferences("rdq_ntfy_prefs", Context.MODE_PRIVATE)
              .getString("topic", null);
    }
    // Without a topic there is nothing to stream, and returning not-sticky keeps the system from
    // restarting the service.
    if (topic == null || topic.isEmpty()) {
      stopSelf();
      return START_NOT_STICKY;
    }
    AlertNotifier.createChannels(this);
    final NotificationBuilder builder = new NotificationBuilder(this, "rdq_service_status");
    builder.contentTitle = NotificationBuilder.limitLength("RDQ — Surveillance des alertes active");
    builder.contentText =
        NotificationBuilder.limitLength("Vous serez averti même si l'application est fermée");
    builder.notification.icon = R.mipmap.ic_launcher;
    builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
    final Intent activityIntent =
        new Intent(this, MainActivity.class)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    builder.contentIntent =
        PendingIntent.getActivity(
            this,
            0,
            activityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    builder.priority = Notification.PRIORITY_LOW;
    // Id 1 is reused, so repeated start commands update the same status notification.
    startForeground(1, builder.build());
    // A new start command while the thread lives keeps that thread and the topic it was given,
    // even if the new topic differs.
    if (listenerThread == null || !listenerThread.isAlive()) {
      running = true;
      final Thread thread = new Thread(new b_2(this, topic, 4));
      thread.setDaemon(true);
      thread.start();
      listenerThread = thread;
    }
    return START_STICKY;
  }

  @Override
  public void onDestroy() {
    running = false;
    if (listenerThread != null) listenerThread.interrupt();
    listenerThread = null;
    super.onDestroy();
  }

  public void handleMessage(String line) {
    try {
      final JSONObject jsonObject = new JSONObject(line);
      final String event = jsonObject.optString("event");
      if (Equality.areEqual(event, "message")) {
        final String title = jsonObject.optString("title", "RDQ");
        final String message = jsonObject.optString("message", "");
        // optJSONArray gives null when tags are absent or not an array, and the level then stays
        // information.
        final JSONArray tags = jsonObject.optJSONArray("tags");
        // The message tags decide the alert level shown to the user
        final String level =
            tags != null && StringChecks.contains(tags.toString(), "rotating_light")
                ? "evacuation"
                : tags != null && StringChecks.contains(tags.toString(), "warning")
                    ? "urgence"
                    : "information";
        // The notification id is the hash of the message id, so the same id always maps to the
        // same notification id. Without an id, the current time is hashed instead.
        AlertNotifier.show(
            this,
            jsonObject.optString("id", String.valueOf(System.currentTimeMillis())).hashCode(),
            title,
            message,
            level);
        final long time = jsonObject.optLong("time", 0L);
        // Only positive times are stored. last_message_time becomes the since value on the next
        // reconnect, so the stream resumes from that point.
        if (time > 0) {
          getSharedPreferences("rdq_ntfy_prefs", Context.MODE_PRIVATE).edit()
              .putLong("last_message_time", time)
              .apply();
        }
      } else if (Equality.areEqual(event, "keepalive")) {
        final long keepaliveTime = jsonObject.optLong("time", 0L);
        if (keepaliveTime > 0)
          getSharedPreferences("rdq_ntfy_prefs", Context.MODE_PRIVATE).edit()
              .putLong("last_message_time", keepaliveTime)
              .apply();
      }
    } catch (Exception unused) {
      // A parse or notification failure only drops this line, and the listener thread goes on
      // reading.
      Log.w("NtfyListenerService", "Ligne ntfy illisible: ".concat(line));
    }
  }
}
