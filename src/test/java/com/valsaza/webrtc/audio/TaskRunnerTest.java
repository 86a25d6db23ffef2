/*
 * Each task id is paired with a target and an argument of matching type, and the test checks the
 * effect it expects on that target: stub call traces, channel results through several wrappers, a
 * cat process, a counter, a font callback and a stream copy. The second test drives task ids 5 and
 * 6 on a PrintTask. Its helper builds a real PrintJob by reflection so that the job's state can be
 * fixed. It then reads back what the result callback heard and whether the polling flag was
 * cleared.
 */
package com.valsaza.webrtc.audio;

import static org.junit.Assert.*;

import android.graphics.Typeface;
import android.print.IPrintManager;
import android.print.PrintJob;
import android.print.PrintJobInfo;
import android.print.PrintManager;

import channel.ChannelResult;

import com.valsaza.webrtc.utils.AnyThreadResult;
import com.valsaza.webrtc.utils.AnyThreadSink;

import fonts.TypefaceCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import lists.ListResultTask;

import org.apache.tika.pipes.async.AsyncProcessor;
import org.apache.tika.pipes.pipesiterator.TotalCounter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import printjob.PrintTask;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

  @Test
  public void eachTaskReachesItsTargetWithItsArgument() throws Exception {
    AudioSwitchManager manager = new AudioSwitchManager();
    new b_2(manager, String.class, 0).run();
    // Task 0 records d with the device class. The single-argument tasks 0 to 3 must then add a, e,
    // f and g in that order.
    for (int task = 0; task < 4; task++) new c_2(manager, task).run();
    assertEquals(String.class, manager.selectedDevice);
    assertEquals(List.of("d", "a", "e", "f", "g"), manager.trace);

    // Ids 1 to 3 wrap the same result in three ways: an AnyThreadResult, an AnyThreadSink, and a
    // reply that passes its value on through delegate. Each value must land in result.
    ChannelResult result = new ChannelResult();
    new b_2(new AnyThreadResult(result), 1, 1).run();
    assertEquals(1, result.value);
    new b_2(new AnyThreadSink(result), 2, 2).run();
    assertEquals(2, result.value);
    ChannelResult reply = new ChannelResult();
    reply.delegate = result;
    new b_2(reply, 3, 3).run();
    assertEquals(3, result.value);
    ListResultTask listTask = new ListResultTask();
    listTask.result = result;
    new b_2(listTask, new ArrayList<>(List.of(7)), 7).run();
    assertEquals(List.of(7), result.value);

    // cat echoes its input, and readAllBytes returns only once cat exits, so getting "fed" back
    // also shows its input was closed.
    Process cat = new ProcessBuilder("cat").start();
    new b_2(cat, new ByteArrayInputStream("fed".getBytes()), 8).run();
    assertEquals("fed", new String(cat.getInputStream().readAllBytes()));
    TotalCounter counter = new TotalCounter();
    counter.count = 9L;
    AsyncProcessor processor = new AsyncProcessor();
    new b_2(processor, counter, 9).run();
    assertEquals(9L, processor.totalCount);
    Typeface[] received = new Typeface[1];
    // The cast gives the lambda its TypefaceCallback type.
    new b_2((TypefaceCallback) typeface -> received[0] = typeface, Typeface.MONOSPACE, 10).run();
    assertSame(Typeface.MONOSPACE, received[0]);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new b_2(new ByteArrayInputStream("copied".getBytes()), out, 11).run();
    assertEquals("copied", out.toString());
  }

  @Test
  public void printPollStopsOnFinalStatesOnly() throws Exception {
    // Completed, canceled and failed jobs are final, so each one clears polling[0]; a job still
    // started leaves the callback silent and polling on.
    assertEquals("true null, stopped", print(5, PrintJobInfo.STATE_COMPLETED));
    assertEquals("false null, stopped", print(5, PrintJobInfo.STATE_CANCELED));
    assertEquals("false Unable to print, stopped", print(5, PrintJobInfo.STATE_FAILED));
    assertEquals("false Unable to print, stopped", print(5, null));
    assertEquals("unheard, polling", print(5, PrintJobInfo.STATE_STARTED));
    assertEquals("false jammed, polling", print(6, PrintJobInfo.STATE_FAILED));
  }

  private static String print(int taskId, Integer state) throws Exception {
    PrintTask task = new PrintTask();
    String[] heard = {"unheard"};
    task.callbacks = (printTask, success, error) -> heard[0] = success + " " + error;
    // With a null state no print job is set, and the test expects the same report as STATE_FAILED.
    if (state != null) {
      PrintJobInfo info = new PrintJobInfo();
      info.setState(state);
      // A print service that knows no newer state: the job keeps the one it was given
      Object service = Proxy.newProxyInstance(IPrintManager.class.getClassLoader(),
          new Class<?>[] {IPrintManager.class}, (proxy, method, arguments) -> null);
      // PrintJob is built through its declared constructor with setAccessible, around the fixed
      // info and a PrintManager backed by the proxy above.
      Constructor<PrintJob> job =
          PrintJob.class.getDeclaredConstructor(PrintJobInfo.class, PrintManager.class);
      job.setAccessible(true);
      task.printJob = job.newInstance(info,
          new PrintManager(RuntimeEnvironment.getApplication(), (IPrintManager) service, 0, 0));
    }
    boolean[] polling = {true};
    // Task 6 gets an exception instead of the flag array, so "polling" there is only the untouched
    // initial true, and the callback must carry the exception's message.
    new b_2(task, taskId == 5 ? polling : new IOException("jammed"), taskId).run();
    // The result reads "success error" from the callback, or "unheard", followed by whether
    // polling[0] is still true, for example "true null, stopped".
    return heard[0] + (polling[0] ? ", polling" : ", stopped");
  }
}
