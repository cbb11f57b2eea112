// Stand-in for the host (help-desk system): server hooks around the supervision (Ueberwachung) of answers.
package de.zalronix.mediatrix.api.interfaces.businessrules.server;
import java.util.*;
import java.sql.Connection;
import de.zalronix.mediatrix.data.Email;
import de.zalronix.mediatrix.data.Operator;
import de.zalronix.mediatrix.data.Subproject;
public interface IServerMonitor {
  HashMap<String, Object> postMonitorEnter(Connection a0, Email a1, Operator a2, Subproject a3);
  HashMap<String, Object> postMonitorSend(Connection a0, Email a1, Operator a2, Subproject a3);
  HashMap<String, Object> preMonitorEnter(Connection a0, Email a1, Operator a2, Subproject a3);
  HashMap<String, Object> preMonitorSend(Connection a0, Email a1, Operator a2, Subproject a3);
}
