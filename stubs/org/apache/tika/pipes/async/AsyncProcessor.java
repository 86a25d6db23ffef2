package org.apache.tika.pipes.async;

import org.apache.tika.pipes.pipesiterator.TotalCounter;

// Stand-in for Tika's async processor: takes its total count from a counter.
public final class AsyncProcessor {

  public long totalCount;

  public static void a(AsyncProcessor processor, TotalCounter counter) {
    processor.totalCount = counter.count;
  }
}
