// Stand-in for the host (help-desk system): operator look-ups on the client.
package de.zalronix.mediatrix.api;

public interface ClientOperatorAPI {
  String getOperatorNameForId(int id);
}
