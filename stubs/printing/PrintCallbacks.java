package printing;

import printjob.PrintTask;

// Stand-in for a printing library's result callback.
public interface PrintCallbacks {
  void onPrintResult(PrintTask task, boolean success, String error);
}
