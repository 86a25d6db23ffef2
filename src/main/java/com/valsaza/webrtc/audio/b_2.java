/*
 * A Runnable holding one target, one argument and a taskId that selects which of several unrelated
 * task bodies run executes. Each case casts target and argument to the types that task needs, so a
 * caller must pair the taskId with matching objects or run fails with ClassCastException. Case 4
 * is the long-running stream loop for NtfyListenerService; the other cases finish after one call.
 * Every Throwable that leaves a case is rethrown unchanged through sneakyThrow.
 */
package com.valsaza.webrtc.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.print.PrintJob;
import android.print.PrintJobInfo;
import android.util.Log;

import channel.ChannelResult;

import com.talmerel.rdq.NtfyListenerService;
import com.valsaza.webrtc.utils.AnyThreadResult;
import com.valsaza.webrtc.utils.AnyThreadSink;

import fonts.TypefaceCallback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import lists.ListResultTask;

import org.apache.tika.embedder.ExternalEmbedder;
import org.apache.tika.parser.external.ExternalParser;
import org.apache.tika.pipes.async.AsyncProcessor;
import org.apache.tika.pipes.pipesiterator.TotalCounter;

import printing.PrintCallbacks;

import printjob.PrintTask;

import text.StringChecks;

public final class b_2 implements Runnable {
    /**
     * Any value outside 0 to 10 falls to the default branch.
     */
    public final int taskId;
    public final Object target;
    public final Object argument;

    public b_2(Object target, Object argument, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        try {
            switch (taskId) {
                case 0:
                    // Cases 0, 1, 2, 8 and 9 only forward the cast target and argument to a static
                    // method on the target's class.
                    AudioSwitchManager.d((AudioSwitchManager) target, (Class) argument);
                    return;
                case 1:
                    AnyThreadResult.a((AnyThreadResult) target, argument);
                    return;
                case 2:
                    AnyThreadSink.a((AnyThreadSink) target, argument);
                    return;
                case 3:
                    ChannelResult channelResult = (ChannelResult) target;
                    ((ChannelResult) channelResult.delegate).success(argument);
                    return;
                case 4:
                    // Streams the ntfy topic and reconnects with growing delays until stopped
                    NtfyListenerService ntfyListenerService = (NtfyListenerService) target;
                    String topic = (String) argument;
                    // Counts consecutive failed or ended connections. It resets to 0 whenever a
                    // non-blank line arrives, so a connection that delivered data restarts the
                    // back-off at 2 s.
                    int retry = 0;
                    while (ntfyListenerService.running) {
                        HttpURLConnection activeConnection = null;
                        try {
                            try {
                                SharedPreferences prefs = ntfyListenerService.getSharedPreferences("rdq_ntfy_prefs", Context.MODE_PRIVATE);
                                // Resume point written by handleMessage. 0 means nothing has been
                                // seen yet, so the request omits since.
                                long since = prefs.getLong("last_message_time", 0L);
                                String server = prefs.getString("server", "https://ntfy.sh/");
                                // The server prefix is concatenated directly, so it needs a
                                // trailing slash. For example, topic alerts with since 1234
                                // requests <server>alerts/json?since=1234.
                                URL url = since > 0 ? new URL(server + topic + "/json?since=" + since) : new URL(server + topic + "/json");
                                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                connection.setConnectTimeout(15000);
                                // If no line arrives for 90 s, readLine throws, the failure is
                                // logged, and the loop backs off and reconnects.
                                connection.setReadTimeout(90000);
                                connection.setRequestMethod("GET");
                                // Kept before connect so the finally block disconnects even when
                                // connect or reading fails.
                                activeConnection = connection;
                                connection.connect();
                                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                // Checked per line, so clearing running stops reading once the
                                // current readLine returns or times out.
                                while (ntfyListenerService.running) {
                                    String line = bufferedReader.readLine();
                                    // null means the server closed the stream, and the outer loop
                                    // then backs off and reconnects.
                                    if (line == null) {
                                        break;
                                    }
                                    // Blank lines are skipped and do not reset the retry count.
                                    if (!StringChecks.isBlank(line)) {
                                        retry = 0;
                                        ntfyListenerService.handleMessage(line);
                                    }
                                }
                            } catch (Exception e) {
                                // An interrupt ends the listener; other failures are retried
                                if (e instanceof InterruptedException) {
                                    return;
                                }
                                Log.w("NtfyListenerService", "Connexion ntfy interrompue: " + e.getMessage());
                            }
                        } finally {
                            if (activeConnection != null) {
                                activeConnection.disconnect();
                            }
                        }
                        // Checked again after the connection closes, so a stop that arrives during
                        // reading returns without sleeping.
                        if (!ntfyListenerService.running) {
                            return;
                        }
                        // For example, retry 0 waits 2 s, retry 1 waits 5 s, and retry 4 or higher
                        // waits 60 s. A stream that ended normally also passes through this wait.
                        long delay = NtfyListenerService.RETRY_DELAYS_MS[Math.min(retry, 4)];
                        retry++;
                        try {
                            // An interrupt from onDestroy during the wait ends the thread at once.
                            Thread.sleep(delay);
                        } catch (InterruptedException unused) {
                            return;
                        }
                    }
                    return;
                case 5:
                    PrintTask printTask = (PrintTask) target;
                    boolean[] polling = (boolean[]) argument;
                    PrintCallbacks callbacks = printTask.callbacks;
                    PrintJob printJob = printTask.printJob;
                    // A null print job counts as failed, so the callback still fires and polling
                    // stops.
                    int state = printJob == null ? PrintJobInfo.STATE_FAILED : printJob.getInfo().getState();
                    if (state == PrintJobInfo.STATE_COMPLETED) {
                        callbacks.onPrintResult(printTask, true, null);
                        // polling[0] is a shared flag cleared only on completed, canceled or
                        // failed. Any other state leaves it untouched so the next pass checks
                        // again.
                        polling[0] = false;
                    } else if (state == PrintJobInfo.STATE_CANCELED) {
                        callbacks.onPrintResult(printTask, false, null);
                        polling[0] = false;
                    } else if (state == PrintJobInfo.STATE_FAILED) {
                        callbacks.onPrintResult(printTask, false, "Unable to print");
                        polling[0] = false;
                    }
                    return;
                case 6:
                    PrintTask failedTask = (PrintTask) target;
                    PrintCallbacks failedCallbacks = failedTask.callbacks;
                    PrintJob failedJob = failedTask.printJob;
                    // Reports the exception message together with whether the job completed
                    // anyway.
                    failedCallbacks.onPrintResult(failedTask, failedJob != null && failedJob.isCompleted(), ((Exception) argument).getMessage());
                    return;
                case 7:
                    ListResultTask listResultTask = (ListResultTask) target;
                    ArrayList list = (ArrayList) argument;
                    listResultTask.result.success(list);
                    return;
                case 8:
                    ExternalParser.b((Process) target, (InputStream) argument);
                    return;
                case 9:
                    AsyncProcessor.a((AsyncProcessor) target, (TotalCounter) argument);
                    return;
                case 10:
                    ((TypefaceCallback) target).onTypeface((Typeface) argument);
                    return;
                default:
                    ExternalEmbedder.a((InputStream) target, (OutputStream) argument);
                    return;
            }
        } catch (Throwable thrown) {
            // Written as a throw so the compiler sees that this path ends, since the helper's
            // return type alone does not show that.
            throw sneakyThrow(thrown);
        }
    }

    // Lets checked exceptions from the delegated tasks propagate unchanged.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed. The
        // unchecked cast does nothing at runtime, and the original throwable is thrown.
        throw (T) thrown;
    }
}
