// Stand-in for the host (help-desk system): loads operators on the server.
package de.zalronix.mediatrix.api;

import de.zalronix.mediatrix.data.Profile;

import java.sql.Connection;

public interface ServerOperatorAPI {
  Profile load(Connection con, int id);
}
