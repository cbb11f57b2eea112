// Stand-in for the host (help-desk system): sends mail from the server.
package de.zalronix.mediatrix.api;

import de.zalronix.mediatrix.data.Email;

import java.sql.Connection;

public interface ServerSendAPI {
  void sendDirectly(Connection con, Email email, int teilprojekt, boolean a3, boolean a4, boolean a5, boolean a6,
      boolean a7, boolean a8);
}
