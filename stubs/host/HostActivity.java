package host;

import android.app.Activity;

import channel.ChannelResult;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the UI host's activity: hands each call the UI makes to its channel's handler.
public class HostActivity extends Activity {

  public interface CallHandler {
    void onCall(String method, Object arguments, ChannelResult result);
  }

  private final Map<String, CallHandler> handlers = new HashMap<>();

  public void setCallHandler(String channel, CallHandler handler) {
    handlers.put(channel, handler);
  }

  public void call(String channel, String method, Object arguments, ChannelResult result) {
    handlers.get(channel).onCall(method, arguments, result);
  }
}
