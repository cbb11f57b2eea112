// Stand-in for the host (help-desk system): builds the inbox rows of an operator from the host
// tables (frage, the e-mail's extra columns, the name of the operator a question is reserved for)
// and hands them to the registered server system rule (updateSingleMode) before they are shown.
package de.zalronix.mediatrix.client.dialog.singlemode;

import de.zalronix.base.dbpooling.DBConnectionPoolFactory;
import de.zalronix.mediatrix.data.SingleMode;
import de.zalronix.mediatrix.server.ServerRegistry;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Posteingang {

  /** Offene Fragen: nicht geloescht, nicht erledigt. */
  private static final String SQL = "SELECT f.id, f.teilprojektid, f.status, f.reserviertfuer, m.name, "
      + "e.extra1, e.extra2, e.extra3, e.extra4, e.extra5, e.extra6, e.extra7, e.extra8, e.extra9, e.extra10, "
      + "e.extra11, e.extra12 FROM frage f LEFT JOIN email e ON e.id = f.emailid "
      + "LEFT JOIN mitarbeiter m ON m.id = f.reserviertfuer "
      + "WHERE f.geloeschtam = 0 AND f.status <> 'erledigt' ORDER BY f.id";

  /** Die Zeilen fuer den Mitarbeiter, wie sie nach der Systemregel angezeigt werden. */
  public static List<SingleMode> zeilen(int mitarbeiter) {
    List<SingleMode> zeilen = new ArrayList<>();
    try (Connection con = DBConnectionPoolFactory.getPool().getCon()) {
      try (PreparedStatement st = con.prepareStatement(SQL); ResultSet rs = st.executeQuery()) {
        while (rs.next()) {
          SingleMode sm = new SingleMode();
          sm.setQuestionId(rs.getInt(1));
          sm.setSubprojectId(rs.getInt(2));
          sm.setQuestionStatus(rs.getString(3));
          sm.setQuestionReservedFor(rs.getInt(4));
          sm.setReservedFor(rs.getString(5) == null ? "" : rs.getString(5));
          for (int n = 1; n <= 12; n++) {
            String wert = rs.getString(5 + n);
            sm.setExtraColumnValue(n, wert == null ? "" : wert);
          }
          zeilen.add(sm);
        }
      }
      Map<String, Object> map = new HashMap<>();
      map.put("operatorId", mitarbeiter);
      ServerRegistry.getSystemRule().updateSingleMode(con, zeilen, map);
    } catch (SQLException e) {
      throw new IllegalStateException("Posteingang nicht geladen", e);
    }
    return zeilen;
  }
}
