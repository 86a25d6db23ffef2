package org.apache.tika.pipes.pipesiterator;

// Stand-in for Tika's pipes counter: the number of items that it has counted.
public final class TotalCounter {

  public long count;
}
