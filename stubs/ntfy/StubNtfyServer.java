package ntfy;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

// Stand-in for an ntfy server on 127.0.0.1: POST or PUT /<topic> publishes; GET /<topic>/json streams
// the messages after ?since=, then each new one, with keepalives. Alone: ntfy.StubNtfyServer <port>
public final class StubNtfyServer {

  public final HttpServer server;
  private final long keepaliveMillis;
  private final List<String[]> messages = new ArrayList<>(); // topic, time, JSON line

  public StubNtfyServer(int port, long keepaliveMillis) throws IOException {
    this.keepaliveMillis = keepaliveMillis;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.setExecutor(Executors.newCachedThreadPool());
    server.createContext("/", this::handle);
    server.start();
  }

  public static void main(String[] args) throws IOException {
    new StubNtfyServer(Integer.parseInt(args[0]), 45_000L);
  }

  private void handle(HttpExchange exchange) throws IOException {
    final String[] path = exchange.getRequestURI().getPath().split("/");
    final boolean get = exchange.getRequestMethod().equals("GET");
    if (path.length == 2 && !get) publish(exchange, path[1]);
    else if (path.length == 3 && path[2].equals("json") && get) subscribe(exchange, path[1]);
    else exchange.sendResponseHeaders(404, -1);
    exchange.close();
  }

  private void publish(HttpExchange exchange, String topic) throws IOException {
    final String title = exchange.getRequestHeaders().getFirst("Title");
    final String tags = exchange.getRequestHeaders().getFirst("Tags");
    final long time = System.currentTimeMillis() / 1000;
    String line = event(topic, "message", time);
    if (title != null) line += ",\"title\":" + quote(title);
    if (tags != null) line += ",\"tags\":[" + quote(tags.replace(" ", "")).replace(",", "\",\"") + "]";
    line += ",\"message\":" + quote(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
    synchronized (messages) {
      messages.add(new String[] {topic, String.valueOf(time), line + "}\n"});
      messages.notifyAll();
    }
    exchange.sendResponseHeaders(200, -1);
  }

  private void subscribe(HttpExchange exchange, String topic) throws IOException {
    final String query = exchange.getRequestURI().getQuery();
    // Only a plain number after since= is read, and no since replays every kept message of the
    // topic; ntfy also takes durations, message ids and all, and with no since sends no cached
    // messages.
    final long since = query != null && query.startsWith("since=") ? Long.parseLong(query.substring(6)) : 0L;
    // The stream starts straight with messages or a keepalive, while ntfy first sends an open
    // event.
    exchange.sendResponseHeaders(200, 0);
    final OutputStream body = exchange.getResponseBody();
    int next = 0;
    final int kept;
    synchronized (messages) {
      kept = messages.size();
    }
    try {
      while (true) {
        String lines = "";
        synchronized (messages) {
          if (next == messages.size()) messages.wait(keepaliveMillis);
          for (; next < messages.size(); next++) {
            final String[] message = messages.get(next);
            if (message[0].equals(topic) && (next >= kept || Long.parseLong(message[1]) > since)) {
              lines += message[2];
            }
          }
        }
        if (lines.isEmpty()) lines = event(topic, "keepalive", System.currentTimeMillis() / 1000) + "}\n";
        body.write(lines.getBytes(UTF_8));
        body.flush();
      }
    } catch (InterruptedException | IOException closed) {
      // the subscriber went away or the server stops
    }
  }

  private static String event(String topic, String event, long time) {
    return "{\"id\":\"" + UUID.randomUUID() + "\",\"time\":" + time + ",\"event\":\"" + event
        + "\",\"topic\":" + quote(topic);
  }

  private static String quote(String text) {
    final StringBuilder quoted = new StringBuilder("\"");
    for (char c : text.toCharArray()) {
      if (c < 0x20) quoted.append(String.format("\\u%04x", (int) c));
      else quoted.append(c == '"' || c == '\\' ? "\\" : "").append(c);
    }
    return quoted.append('"').toString();
  }
}
