// Stand-in for the host (help-desk system): the server's registry of business rules and
// extensions, and the in-JVM dispatch of the client's server events and extension calls.
package de.zalronix.mediatrix.server;

import de.zalronix.base.dbpooling.DBConnectionPoolFactory;
import de.zalronix.mediatrix.api.interfaces.businessrules.server.IServerEventPerformer;
import de.zalronix.mediatrix.api.interfaces.businessrules.server.IServerMonitor;
import de.zalronix.mediatrix.api.interfaces.businessrules.server.IServerSystem;
import de.zalronix.mediatrix.modules.businessrules.DefaultMediatrixExtension;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerRegistry {

  private static volatile IServerEventPerformer eventPerformer;
  private static volatile IServerSystem systemRule;
  private static volatile IServerMonitor monitorRule;
  /** Erweiterungen nach Methoden-Praefix. */
  private static final Map<String, DefaultMediatrixExtension> extensions = new ConcurrentHashMap<>();

  public static void registerEventPerformer(IServerEventPerformer performer) {
    eventPerformer = performer;
  }

  /** Ruft register() und register(Connection) auf und nimmt die Erweiterung unter ihrem Praefix auf. */
  public static void registerExtension(DefaultMediatrixExtension extension) {
    extension.register();
    try (Connection con = DBConnectionPoolFactory.getPool().getCon()) {
      extension.register(con);
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
    extensions.put(extension.getMethodPrefix(), extension);
  }

  public static void registerSystemRule(IServerSystem rule) {
    systemRule = rule;
  }

  public static IServerSystem getSystemRule() {
    return systemRule;
  }

  public static void registerMonitorRule(IServerMonitor rule) {
    monitorRule = rule;
  }

  public static IServerMonitor getMonitorRule() {
    return monitorRule;
  }

  /**
   * parameter[0] ist die Projekt-Id; der Rest geht als neue Liste an actionPerformed, mit eigener
   * Verbindung. Zurueck kommt diese Liste, wie der Performer sie hinterlassen hat.
   */
  public static Object sendServerEvent(String name, List<Object> parameter) {
    List<Object> rest = new ArrayList<>(parameter.subList(1, parameter.size()));
    try (Connection con = DBConnectionPoolFactory.getPool().getCon()) {
      eventPerformer.actionPerformed(con, name, rest);
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
    return rest;
  }

  /**
   * "PRAEFIX_x": ruft x(List, Connection) der Erweiterung mit diesem Praefix mit einer Kopie der
   * Liste und eigener Verbindung auf und gibt ihr Ergebnis zurueck.
   */
  public static Object exchange(String name, List<Object> parameter) {
    int trenner = name.indexOf('_');
    DefaultMediatrixExtension extension = extensions.get(name.substring(0, trenner));
    try (Connection con = DBConnectionPoolFactory.getPool().getCon()) {
      Method methode = extension.getClass().getMethod(name.substring(trenner + 1), List.class, Connection.class);
      return methode.invoke(extension, new ArrayList<>(parameter), con);
    } catch (SQLException | ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
