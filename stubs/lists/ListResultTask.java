package lists;

import channel.ChannelResult;

// Stand-in for a task whose list result goes back over a channel.
public final class ListResultTask {

  public ChannelResult result;
}
