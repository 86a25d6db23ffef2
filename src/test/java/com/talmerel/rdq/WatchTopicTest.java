/*
 * These Robolectric tests check three things: the activity's ntfy channel starts and stops the
 * listener service, the service turns stream lines into notifications and stored times, and a boot
 * broadcast restarts the service only when a topic is kept. The first test runs end to end against
 * StubNtfyServer on a free local port, publishing over real HTTP and waiting on the listener
 * thread. The other tests feed JSON lines straight to handleMessage or drive onStartCommand and
 * BootReceiver. The shared state the tests check is the rdq_ntfy_prefs keys server, topic and
 * last_message_time.
 */
package com.talmerel.rdq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import channel.ChannelResult;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import ntfy.StubNtfyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class WatchTopicTest {

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * The start test finds the topic in this file, so the activity and the service read and write
   * it.
   */
  private final SharedPreferences prefs =
      app.getSharedPreferences("rdq_ntfy_prefs", Context.MODE_PRIVATE);
  private final NotificationManager manager = app.getSystemService(NotificationManager.class);

  @Test
  public void channelStartShowsPublishedAlertsAndStopEndsTheListener() throws Exception {
    // Port 0 lets the system choose a free port, which the next line reads back; keepalives are
    // sent every 100 ms.
    StubNtfyServer server = new StubNtfyServer(0, 100L);
    String address = "http://127.0.0.1:" + server.server.getAddress().getPort() + "/";
    // last_message_time is seeded at 1 so that a later check can show a message moved it.
    prefs.edit().putString("server", address).putLong("last_message_time", 1L).apply();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ChannelResult result = new ChannelResult();
    activity.call(activity.ntfyChannel, "start", "alerts", result);
    assertEquals(true, result.value);
    assertEquals("alerts", prefs.getString("topic", null));
    // Robolectric only records the service start, so the test builds the service itself from the
    // recorded intent.
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals("alerts", started.getStringExtra("topic"));

    ServiceController<NtfyListenerService> controller =
        Robolectric.buildService(NtfyListenerService.class, started).create();
    NtfyListenerService service = controller.get();
    // create() does not call onStartCommand, so the test calls it with the same intent; the status
    // notification must be in the foreground with id 1 and marked ongoing.
    assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 1));
    Notification status = shadowOf(service).getLastForegroundNotification();
    assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
    assertEquals("rdq_service_status", status.getChannelId());
    assertTrue((status.flags & Notification.FLAG_ONGOING_EVENT) != 0);

    // setDoOutput makes this a POST, which the server treats as publishing to /alerts. Reading the
    // response waits until the message is stored.
    HttpURLConnection publish = (HttpURLConnection) new URL(address + "alerts").openConnection();
    publish.setDoOutput(true);
    publish.setRequestProperty("Tags", "rotating_light");
    publish.getOutputStream().write("Quittez le bâtiment".getBytes("UTF-8"));
    publish.getInputStream().close();

    List<Notification> alerts = shadowOf(manager).getAllNotifications();
    // Notifications come from the listener's own thread, so the test polls up to 100 times at 100
    // ms, about 10 s, for the status notification plus one alert.
    for (int wait = 0; alerts.size() < 2 && wait < 100; wait++) {
      Thread.sleep(100);
      alerts = shadowOf(manager).getAllNotifications();
    }
    assertEquals(2, alerts.size());
    // The list has no fixed order, so the alert is whichever entry is not the status notification.
    Notification alert = alerts.get(alerts.get(0) == status ? 1 : 0);
    // The rotating_light tag selects the evacuation channel; with no Title header sent, the title
    // falls back to RDQ.
    assertEquals("rdq_evacuation", alert.getChannelId());
    assertEquals("RDQ", alert.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Quittez le bâtiment", alert.extras.getString(Notification.EXTRA_TEXT));
    assertTrue(prefs.getLong("last_message_time", 0L) > 1L);

    activity.call(activity.ntfyChannel, "stop", null, result);
    assertNull(prefs.getString("topic", null));
    assertEquals(started.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
    // The thread is taken before destroy, and join is capped at 5 s so that a listener that hangs
    // fails the test rather than blocking it.
    Thread listener = service.listenerThread;
    controller.destroy();
    listener.join(5_000L);
    assertFalse(listener.isAlive());
    server.server.stop(0);
  }

  @Test
  public void levelFollowsTheTagsAndOnlyEventsChangeAnything() {
    NtfyListenerService service = Robolectric.setupService(NtfyListenerService.class);
    service.handleMessage(
        "{\"event\":\"message\",\"id\":\"w\",\"title\":\"T\",\"message\":\"m\",\"tags\":[\"warning\"]}");
    service.handleMessage("{\"event\":\"message\",\"id\":\"i\",\"message\":\"m\"}");
    // Each notification id is the hashCode of the message id, so "w" finds the warning-tagged
    // alert on urgence and untagged "i" lands on information.
    assertEquals("rdq_urgence", shadowOf(manager).getNotification("w".hashCode()).getChannelId());
    assertEquals("rdq_information", shadowOf(manager).getNotification("i".hashCode()).getChannelId());

    // A keepalive stores its time but posts nothing. The malformed line after it leaves both the
    // time and the notification count unchanged.
    service.handleMessage("{\"event\":\"keepalive\",\"time\":123}");
    assertEquals(123L, prefs.getLong("last_message_time", 0L));
    service.handleMessage("{not json");
    assertEquals(123L, prefs.getLong("last_message_time", 0L));
    assertEquals(2, shadowOf(manager).getAllNotifications().size());
  }

  @Test
  public void serviceAndBootNeedAKeptTopic() {
    NtfyListenerService service = Robolectric.setupService(NtfyListenerService.class);
    // With a null intent and no kept topic, the service stops itself and declines a restart.
    assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
    assertTrue(shadowOf(service).isStoppedBySelf());
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    // The broadcast is queued on the main looper, so idle() has to run before checking whether a
    // start was recorded.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(app).getNextStartedService());
    prefs.edit().putString("topic", "alerts").apply();
    // Even with a topic kept, the package-replaced action starts nothing; only boot completion
    // does, as the last check shows.
    new BootReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
    assertNull(shadowOf(app).getNextStartedService());
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("alerts", shadowOf(app).getNextStartedService().getStringExtra("topic"));
  }
}
