package com.valsaza.webrtc.utils;

import channel.ChannelResult;

// Stand-in for a channel sink that can be fed from any thread: a(sink, value) delivers like AnyThreadResult.
public final class AnyThreadSink extends AnyThreadResult {

  public AnyThreadSink(ChannelResult result) {
    super(result);
  }
}
