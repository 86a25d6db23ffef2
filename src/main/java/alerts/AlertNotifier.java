/*
 * Sets up a low-importance channel for the service status and one channel per alert level, then
 * posts alerts on those channels. On Android 8 and later, createChannels has to run before show,
 * because show only names its channel as "rdq_" plus the level and does not create it. The level
 * passed to show must therefore be one of LEVELS. Tapping an alert opens MainActivity and removes
 * the alert.
 */
package alerts;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import builders.NotificationBuilder;

import com.talmerel.rdq.MainActivity;
import com.talmerel.rdq.R;

public final class AlertNotifier {

  // Alert levels, graver first: the graver, the louder its channel
  public static final String[] LEVELS = {"evacuation", "urgence", "information"};

  public static void createChannels(Context context) {
    // Notification channels exist only from Android 8, so older versions create none.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
    final NotificationManager manager = context.getSystemService(NotificationManager.class);
    manager.createNotificationChannel(
        new NotificationChannel(
            "rdq_service_status", "Surveillance", NotificationManager.IMPORTANCE_LOW));
    // Importance drops by one per position: evacuation gets IMPORTANCE_MAX (5), urgence 4 (HIGH)
    // and information 3 (DEFAULT).
    for (int i = 0; i < LEVELS.length; i++) {
      manager.createNotificationChannel(
          new NotificationChannel(
              "rdq_" + LEVELS[i], LEVELS[i], NotificationManager.IMPORTANCE_MAX - i));
    }
  }

  public static void show(Context context, int id, String title, String message, String level) {
    final NotificationBuilder builder = new NotificationBuilder(context, "rdq_" + level);
    builder.contentTitle = NotificationBuilder.limitLength(title);
    builder.contentText = NotificationBuilder.limitLength(message);
    builder.notification.icon = R.mipmap.ic_launcher;
    builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
    // Using id as the request code keeps each alert's PendingIntent separate, so
    // FLAG_UPDATE_CURRENT only replaces the intent of an alert with the same id.
    builder.contentIntent =
        PendingIntent.getActivity(
            context,
            id,
            new Intent(context, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    // This priority governs only below Android 8; from Android 8 the channel's importance decides.
    builder.priority = Notification.PRIORITY_HIGH;
    context.getSystemService(NotificationManager.class).notify(id, builder.build());
  }
}
