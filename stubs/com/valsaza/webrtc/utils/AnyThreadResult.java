package com.valsaza.webrtc.utils;

import channel.ChannelResult;

// Stand-in for a channel reply that can be given from any thread: delivers the value to the one it wraps.
public class AnyThreadResult {

  public final ChannelResult result;

  public AnyThreadResult(ChannelResult result) {
    this.result = result;
  }

  public static void a(AnyThreadResult wrapper, Object value) {
    wrapper.result.success(value);
  }
}
