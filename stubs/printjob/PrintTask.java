package printjob;

import android.print.PrintJob;

import printing.PrintCallbacks;

// Stand-in for a printing library's task: the print job and who hears of its result.
public final class PrintTask {

  public PrintCallbacks callbacks;
  public PrintJob printJob;
}
