// Stand-in for the host (help-desk system): runs code on the Swing event dispatch thread.
package de.zalronix.essentials.gui.swinghelper;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class EventDispatchExecutor {

  /** Direkt, wenn schon auf dem EDT, sonst wartend ueber invokeAndWait. */
  public static void executeInEventDispatchThread(Runnable r) throws InterruptedException, InvocationTargetException {
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
    } else {
      SwingUtilities.invokeAndWait(r);
    }
  }
}
