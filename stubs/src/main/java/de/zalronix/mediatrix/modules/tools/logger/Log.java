// Stand-in for the host (help-desk system): the logger; writes to stdout/stderr with a level prefix.
package de.zalronix.mediatrix.modules.tools.logger;

public class Log {

  public static void debug(String text) {
    System.out.println("[DEBUG] " + text);
  }

  public static void message(String text) {
    System.out.println("[INFO] " + text);
  }

  public static void logwarn(String text) {
    System.err.println("[WARN] " + text);
  }

  public static void exception(Throwable t) {
    System.err.println("[ERROR] " + t);
    t.printStackTrace();
  }

  /** flag: Bedeutung beim Host unbekannt. */
  public static void exception(Throwable t, boolean flag) {
    exception(t);
  }

  public static void exceptionThrowable(Throwable t) {
    exception(t);
  }
}
