// Stand-in for the host (help-desk system): the client's registry of named objects (e.g. the
// inbox panel under "FrageTablePanel").
package de.zalronix.mediatrix.client.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Repository {

  private static final Map<String, Object> objekte = new ConcurrentHashMap<>();

  public static Object getObject(String name) {
    return objekte.get(name);
  }

  public static void putObject(String name, Object objekt) {
    objekte.put(name, objekt);
  }
}
