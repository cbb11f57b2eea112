// Stand-in for the host (help-desk system): the client session. anmelden() logs in the operator
// whose loginname is the setting "login" and opens its row in the host table sessions; abmelden()
// logs out (getCurrentOperator() is then null) and closes that row.
package de.zalronix.mediatrix.client;

import de.zalronix.base.Global;
import de.zalronix.base.dbpooling.DBConnectionPoolFactory;
import de.zalronix.base.tools.connect.ServerSequencer;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.data.Operator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Sitzung {

  private static volatile Operator operator;

  private static int sessionId;

  public static Operator anmelden() {
    String login = Global.getProperty("login", "admin");
    try (Connection con = DBConnectionPoolFactory.getPool().getCon();
        PreparedStatement st = con.prepareStatement("SELECT id FROM mitarbeiter WHERE loginname = ?")) {
      st.setString(1, login);
      try (ResultSet rs = st.executeQuery()) {
        rs.next();
        operator = (Operator) API.getServerAPI().getOperatorAPI().load(con, rs.getInt(1));
      }
      // offene Sitzung: endtime 0
      sessionId = ServerSequencer.GetId("sessions");
      try (PreparedStatement ins = con.prepareStatement(
          "INSERT INTO sessions (sessionid, mitarbeiterid, starttime, endtime) VALUES (?, ?, ?, 0)")) {
        ins.setInt(1, sessionId);
        ins.setInt(2, operator.getId());
        ins.setLong(3, System.currentTimeMillis());
        ins.executeUpdate();
      }
    } catch (SQLException e) {
      throw new IllegalStateException("Anmeldung fehlgeschlagen", e);
    }
    return operator;
  }

  public static void abmelden() {
    try (Connection con = DBConnectionPoolFactory.getPool().getCon();
        PreparedStatement st = con.prepareStatement("UPDATE sessions SET endtime = ? WHERE sessionid = ?")) {
      st.setLong(1, System.currentTimeMillis());
      st.setInt(2, sessionId);
      st.executeUpdate();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    operator = null;
  }

  public static Operator getOperator() {
    return operator;
  }
}
