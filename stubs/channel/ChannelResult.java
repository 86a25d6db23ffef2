package channel;

// Stand-in for the UI host's reply to a channel call: keeps the value, and hands it on to a delegate.
public class ChannelResult {

  public Object delegate;
  public Object value;

  public void success(Object value) {
    this.value = value;
    if (delegate != null) ((ChannelResult) delegate).success(value);
  }
}
