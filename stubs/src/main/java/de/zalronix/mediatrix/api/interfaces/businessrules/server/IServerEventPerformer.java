// Stand-in for the host (help-desk system): receives the client's server events (see ServerRegistry).
package de.zalronix.mediatrix.api.interfaces.businessrules.server;
import java.util.*;
import java.sql.Connection;

public interface IServerEventPerformer {
  void actionPerformed(Connection a0, String a1, List a2);
}
