// Stand-in for the host (help-desk system): the client's connection to the server.
package de.zalronix.mediatrix.api;

import de.zalronix.mediatrix.data.Operator;

import java.util.List;

public interface ConnectionAPI {
  Object exchange(String name, String name2, int unbekannt, List<Object> parameter);
  Operator getCurrentOperator();
  Object sendServerEvent(String name, List<Object> parameter);
}
