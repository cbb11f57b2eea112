// Stand-in for the host (help-desk system): next primary key per table, kept in host table
// sequencer (tabelle, naechsteid = the id handed out next).
package de.zalronix.base.tools.connect;

import de.zalronix.base.dbpooling.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ServerSequencer {

  /** Gibt die naechste Id fuer tabelle (die erste ist 1). Eigene Verbindung, ein atomarer Upsert. */
  public static int GetId(String tabelle) {
    try (Connection con = new DBConnection().getConnection()) {
      try (PreparedStatement st = con.prepareStatement("INSERT INTO sequencer (tabelle, naechsteid) "
          + "VALUES (?, LAST_INSERT_ID(1) + 1) "
          + "ON DUPLICATE KEY UPDATE naechsteid = LAST_INSERT_ID(naechsteid) + 1")) {
        st.setString(1, tabelle);
        st.executeUpdate();
      }
      try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("SELECT LAST_INSERT_ID()")) {
        rs.next();
        return rs.getInt(1);
      }
    } catch (SQLException e) {
      throw new IllegalStateException("Keine Id fuer " + tabelle, e);
    }
  }
}
