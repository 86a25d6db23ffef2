package com.talmerel.rdq;

import host.HostActivity;

public final class MainActivity extends HostActivity {

  public static final int NO_FLAGS = 0;
  public final String ntfyChannel = "com.talmerel.rdq/ntfy";
}
