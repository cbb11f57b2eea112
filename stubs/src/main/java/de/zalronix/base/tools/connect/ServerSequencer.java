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

  /**
   * Gibt die naechste Id fuer tabelle. Eigene Verbindung, ein atomarer Upsert; die erste Id einer
   * Tabelle ohne Zaehler liegt ueber MAX(id), wenn die Tabelle eine Spalte id hat.
   */
  public static int GetId(String tabelle) {
    try (Connection con = new DBConnection().getConnection()) {
      int start = 1;
      if (!hatZaehler(con, tabelle) && hatIdSpalte(con, tabelle)) {
        try (Statement st = con.createStatement();
            ResultSet rs = st.executeQuery("SELECT COALESCE(MAX(id), 0) + 1 FROM `" + tabelle + "`")) {
          rs.next();
          start = rs.getInt(1);
        }
      }
      try (PreparedStatement st = con.prepareStatement("INSERT INTO sequencer (tabelle, naechsteid) "
          + "VALUES (?, LAST_INSERT_ID(?) + 1) "
          + "ON DUPLICATE KEY UPDATE naechsteid = LAST_INSERT_ID(naechsteid) + 1")) {
        st.setString(1, tabelle);
        st.setInt(2, start);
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

  private static boolean hatZaehler(Connection con, String tabelle) throws SQLException {
    try (PreparedStatement st = con.prepareStatement("SELECT 1 FROM sequencer WHERE tabelle = ?")) {
      st.setString(1, tabelle);
      try (ResultSet rs = st.executeQuery()) {
        return rs.next();
      }
    }
  }

  private static boolean hatIdSpalte(Connection con, String tabelle) throws SQLException {
    try (PreparedStatement st = con.prepareStatement("SELECT 1 FROM information_schema.columns "
        + "WHERE table_schema = DATABASE() AND table_name = ? AND column_name = 'id'")) {
      st.setString(1, tabelle);
      try (ResultSet rs = st.executeQuery()) {
        return rs.next();
      }
    }
  }
}
