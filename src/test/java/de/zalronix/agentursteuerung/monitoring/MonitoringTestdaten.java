package de.zalronix.agentursteuerung.monitoring;

import de.zalronix.agentursteuerung.ServerEventPerformerAgentursteuerung;
import de.zalronix.agentursteuerung.TestDatenbank;
import de.zalronix.agentursteuerung.serverevent.DBUtils;
import de.zalronix.base.dbpooling.DBConnectionPoolFactory;
import de.zalronix.mediatrix.server.ServerRegistry;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Frische Testdatenbank mit den Beispieldaten des Hosts (Projekt 9501) und ar_*-Zeilen fuer das
 * Monitoring, per JDBC geschrieben:
 * <ul>
 * <li>Agentur 1 "Agentur Nord" (Mitarbeiter 11, 12 und der Supervisor 2), Agentur 2 "Agentur Sued"
 * (13, 14), Liegezeit 8 Stunden fuer alle Kanaele.</li>
 * <li>Zuweisungen (Frage, Agentur, zugewiesen vor Minuten, erledigt vor Minuten oder offen):
 * 1001 Nord 30 offen, 1002 Nord 90 offen, 1003 Nord 200 offen, 1005 Sued 20 offen, 1007 Sued 150
 * offen, 1008 Sued vor 40 Tagen offen; 1012 Nord heute erledigt, eine Stunde nach der Zuweisung.
 * Erste Zuweisung jeweils heute, ausser 1008.</li>
 * <li>Angemeldet: 11 (verfuegbar), 12 (sperrt 1010, bearbeitend), 13 (in Pause); 11 hat heute 1012
 * erledigt.</li>
 * </ul>
 */
public class MonitoringTestdaten {

	public static final int PROJEKT = 9501;
	public static final int NORD = 1;
	public static final int SUED = 2;
	public static final int SUPERVISOR = 2;

	static final long MINUTE = 60000L;

	/** Neue Datenbank, Beispieldaten, Server-Performer registriert. */
	public static void anlegen() {
		TestDatenbank.neu();
		ServerRegistry.registerEventPerformer(new ServerEventPerformerAgentursteuerung());
		long jetzt = System.currentTimeMillis();
		// Zeitpunkt heute: zwischen Mitternacht und jetzt, damit er als "seit heute" zaehlt
		long heute = jetzt - (jetzt - DBUtils.getZeitInMillisHeute()) / 2;
		try (Connection con = DBConnectionPoolFactory.getPool().getCon()) {
			ausfuehren(con, "INSERT INTO ar_agentur (id, name, forecast, projekt) VALUES (1, 'Agentur Nord', 100, 9501), (2, 'Agentur Sued', 80, 9501)");
			ausfuehren(con, "INSERT INTO ar_mitarbeiter (mxid, agentur) VALUES (11, 1), (12, 1), (2, 1), (13, 2), (14, 2)");
			for (int agentur = 1; agentur <= 2; agentur++) {
				for (int typ : new int[] { 0, 1, 6, 7 }) {
					ausfuehren(con, "INSERT INTO ar_agentur_liegezeiten (agentur, typ, liegezeit) VALUES (?, ?, 8)", agentur, typ);
				}
			}
			zuweisung(con, 1001, NORD, jetzt - 30 * MINUTE, 0, heute, 101);
			zuweisung(con, 1002, NORD, jetzt - 90 * MINUTE, 0, heute, 101);
			zuweisung(con, 1003, NORD, jetzt - 200 * MINUTE, 0, heute, 102);
			zuweisung(con, 1012, NORD, heute - 60 * MINUTE, heute, heute, 101);
			zuweisung(con, 1005, SUED, jetzt - 20 * MINUTE, 0, heute, 103);
			zuweisung(con, 1007, SUED, jetzt - 150 * MINUTE, 0, heute, 104);
			zuweisung(con, 1008, SUED, jetzt - 40 * 24 * 60 * MINUTE, 0, jetzt - 40 * 24 * 60 * MINUTE, 104);

			ausfuehren(con, "INSERT INTO sessions (sessionid, mitarbeiterid, starttime, endtime) VALUES (501, 11, ?, 0), (502, 12, ?, 0), (503, 13, ?, 0)",
					jetzt - 240 * MINUTE, jetzt - 180 * MINUTE, jetzt - 120 * MINUTE);
			ausfuehren(con, "INSERT INTO verfuegbar_seit (mid, zeitpunkt) VALUES (11, ?), (12, ?), (13, ?)",
					jetzt - 10 * MINUTE, jetzt - 20 * MINUTE, jetzt - 30 * MINUTE);
			ausfuehren(con, "INSERT INTO mitarbeiterpause (sessionid, stopdatum, stopdauer) VALUES (503, ?, 300000)", jetzt - 5 * MINUTE);
			ausfuehren(con, "INSERT INTO mitarbeiterlog (mitarbeiterid, frageid, antwortid, aktion, parameter, zeit, oper) VALUES (11, 1012, 0, 5, '', ?, 0)",
					jetzt - 60 * MINUTE);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void zuweisung(Connection con, int frage, int agentur, long zugewiesenam, long erledigtam,
			long erstezuweisungam, int eingangsteilprojekt) throws SQLException {
		ausfuehren(con, "INSERT INTO ar_fragezuagentur (frage, agentur, zugewiesenam, routing, erledigtam, erstezuweisungam, "
				+ "eingangsteilprojekt, ersteagentur) VALUES (?, ?, ?, 1, ?, ?, ?, ?)",
				frage, agentur, zugewiesenam, erledigtam, erstezuweisungam, eingangsteilprojekt, agentur);
	}

	static void ausfuehren(Connection con, String sql, Object... werte) throws SQLException {
		try (PreparedStatement st = con.prepareStatement(sql)) {
			for (int i = 0; i < werte.length; i++) {
				st.setObject(i + 1, werte[i]);
			}
			st.executeUpdate();
		}
	}
}
