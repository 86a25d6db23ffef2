package com.valsaza.webrtc.audio;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the audio device switcher, a device: each call leaves a trace of what it did.
public final class AudioSwitchManager {

  public final List<String> trace = new ArrayList<>();
  public Class<?> selectedDevice;

  public static void a(AudioSwitchManager manager) {
    manager.trace.add("a");
  }

  public static void d(AudioSwitchManager manager, Class<?> deviceClass) {
    manager.selectedDevice = deviceClass;
    manager.trace.add("d");
  }

  public static void e(AudioSwitchManager manager) {
    manager.trace.add("e");
  }

  public static void f(AudioSwitchManager manager) {
    manager.trace.add("f");
  }

  public static void g(AudioSwitchManager manager) {
    manager.trace.add("g");
  }
}
