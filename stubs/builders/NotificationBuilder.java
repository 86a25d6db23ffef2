/*
 * Fields set directly are passed to a platform Notification.Builder only in build(), which then
 * ORs in the flags gathered by setFlag.
 */
package builders;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

// Stand-in for a library's notification builder, handing on to android.app.Notification.Builder.
public final class NotificationBuilder {

  public final Notification.Builder builder;
  public final Notification notification = new Notification();
  public CharSequence contentTitle;
  public CharSequence contentText;
  public PendingIntent contentIntent;
  public int priority;

  public NotificationBuilder(Context context, String channelId) {
    builder =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? new Notification.Builder(context, channelId)
            : new Notification.Builder(context);
  }

  public static CharSequence limitLength(CharSequence text) {
    return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
  }

  public void setFlag(int mask, boolean value) {
    notification.flags = value ? notification.flags | mask : notification.flags & ~mask;
  }

  public Notification build() {
    final Notification built =
        builder
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setSmallIcon(notification.icon)
            .setContentIntent(contentIntent)
            .setPriority(priority)
            .build();
    built.flags |= notification.flags;
    return built;
  }
}
