// Stand-in for the host (help-desk system): the server's question API.
package de.zalronix.mediatrix.api.server;

import de.zalronix.mediatrix.data.Question;

import java.sql.Connection;

public interface ISQuestion {
  String insertStringFromWhere(String sql, String fragment);
  Question load(Connection con, int id, boolean a2);
  Question loadFromEmailid(Connection con, int emailid, boolean a2);
}
