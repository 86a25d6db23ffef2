package content;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

// Stand-in for a library's context helper, handing on to the platform.
public final class ContextStarter {

  public static ComponentName startForegroundService(Context context, Intent intent) {
    return context.startForegroundService(intent);
  }
}
