// Stand-in for the host (help-desk system): the client session. anmelden() logs in the operator
// whose loginname is the setting "login"; abmelden() logs out (getCurrentOperator() is then null).
package de.zalronix.mediatrix.client;

import de.zalronix.base.Global;
import de.zalronix.base.dbpooling.DBConnectionPoolFactory;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.data.Operator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Sitzung {

  private static volatile Operator operator;

  public static Operator anmelden() {
    String login = Global.getProperty("login", "admin");
    try (Connection con = DBConnectionPoolFactory.getPool().getCon();
        PreparedStatement st = con.prepareStatement("SELECT id FROM mitarbeiter WHERE loginname = ?")) {
      st.setString(1, login);
      try (ResultSet rs = st.executeQuery()) {
        if (!rs.next()) {
          throw new IllegalStateException("Kein Mitarbeiter mit Login " + login);
        }
        operator = (Operator) API.getServerAPI().getOperatorAPI().load(con, rs.getInt(1));
      }
    } catch (SQLException e) {
      throw new IllegalStateException("Anmeldung fehlgeschlagen", e);
    }
    return operator;
  }

  public static void abmelden() {
    operator = null;
  }

  public static Operator getOperator() {
    return operator;
  }
}
