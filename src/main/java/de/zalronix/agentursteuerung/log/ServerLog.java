/*
 * Inserts one row into ar_log through a caller-supplied JDBC connection, and only when the
 * "agentursteuerung.log" property equals "1"; any other value makes the call do nothing. An agency
 * of -1 is first resolved from ar_mitarbeiter. SQL errors are printed rather than rethrown. The
 * connection is neither closed nor committed here, so the caller's transaction settings decide
 * when the row is stored.
 */
package de.zalronix.agentursteuerung.log;

import de.zalronix.base.Global;
import de.zalronix.base.tools.connect.ServerSequencer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.commons.dbutils.DbUtils;

public class ServerLog {

    public static void addLog(Connection con, int question, int user, int agency, String action, int from_subproject, int to_subproject, String parameter) {

        boolean isLogActive = Global.getProperty("agentursteuerung.log", "0").toString().equals("1");

        if (isLogActive) {
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {

                // If no employee row matches mxid, agency keeps the value -1 and is stored as
                // such.
                if (agency == -1) {
                    ps = con.prepareStatement("SELECT agentur FROM ar_mitarbeiter WHERE mxid=?");
                    ps.setInt(1, user);

                    rs = ps.executeQuery();
                    if (rs != null && rs.next()) {
                        agency = rs.getInt(1);
                    }

                    rs.close();
                    ps.close();
                }

                // One reading feeds both datum (as a Timestamp) and zeit (as epoch milliseconds),
                // so the two columns always describe the same instant.
                long time = System.currentTimeMillis();
                // The row id comes from the server sequencer for "ar_log", not from the database.
                int logId = ServerSequencer.GetId("ar_log");

                ps = con.prepareStatement("INSERT INTO ar_log (id,frageid, mitarbeiterid, agenturid, datum, zeit, aktion, quell_teilprojektid, ziel_teilprojektid, parameter) VALUES (?,?,?,?,?,?,?,?,?,?)");
                ps.setInt(1, logId);
                ps.setInt(2, question);
                ps.setInt(3, user);
                ps.setInt(4, agency);
                ps.setTimestamp(5, new Timestamp(time));
                ps.setLong(6, time);
                ps.setString(7, action);
                ps.setInt(8, from_subproject);
                ps.setInt(9, to_subproject);
                ps.setString(10, parameter);

                ps.executeUpdate();
                ps.close();
            } catch (SQLException e) {
                e.printStackTrace();

            } finally {
                // Covers the error path; after the normal closes above, closing again has no
                // further effect.
                DbUtils.closeQuietly(rs);
                DbUtils.closeQuietly(ps);
            }
        }
    }
}
