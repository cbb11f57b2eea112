package de.zalronix.agentursteuerung.monitoring;

import static de.zalronix.agentursteuerung.TestDatenbank.sql;
import static de.zalronix.agentursteuerung.TestDatenbank.zuweisung;

import de.zalronix.agentursteuerung.ServerEventPerformerAgentursteuerung;
import de.zalronix.agentursteuerung.TestDatenbank;
import de.zalronix.agentursteuerung.serverevent.DBUtils;
import de.zalronix.mediatrix.server.ServerRegistry;

/**
 * Frische Testdatenbank mit den Beispieldaten des Hosts (Projekt 9501) und ar_*-Zeilen fuer das
 * Monitoring:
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
final class MonitoringTestdaten {

	static final int PROJEKT = 9501;
	private static final int NORD = 1;
	private static final int SUED = 2;

	static final long MINUTE = 60000L;

	/** Neue Datenbank, Beispieldaten, Server-Performer registriert. */
	static void anlegen() {
		TestDatenbank.neu();
		ServerRegistry.registerEventPerformer(new ServerEventPerformerAgentursteuerung());
		long jetzt = System.currentTimeMillis();
		// Zeitpunkt heute: zwischen Mitternacht und jetzt, damit er als "seit heute" zaehlt
		long heute = jetzt - (jetzt - DBUtils.getZeitInMillisHeute()) / 2;
		sql("INSERT INTO ar_agentur (id, name, forecast, projekt) VALUES (1, 'Agentur Nord', 100, 9501), (2, 'Agentur Sued', 80, 9501)");
		sql("INSERT INTO ar_mitarbeiter (mxid, agentur) VALUES (11, 1), (12, 1), (2, 1), (13, 2), (14, 2)");
		for (int agentur = 1; agentur <= 2; agentur++) {
			for (int typ : new int[] { 0, 1, 6, 7 }) {
				sql("INSERT INTO ar_agentur_liegezeiten (agentur, typ, liegezeit) VALUES (?, ?, 8)", agentur, typ);
			}
		}
		zuweisung(1001, NORD, jetzt - 30 * MINUTE, 0, heute, 101);
		zuweisung(1002, NORD, jetzt - 90 * MINUTE, 0, heute, 101);
		zuweisung(1003, NORD, jetzt - 200 * MINUTE, 0, heute, 102);
		zuweisung(1012, NORD, heute - 60 * MINUTE, heute, heute, 101);
		zuweisung(1005, SUED, jetzt - 20 * MINUTE, 0, heute, 103);
		zuweisung(1007, SUED, jetzt - 150 * MINUTE, 0, heute, 104);
		zuweisung(1008, SUED, jetzt - 40 * 24 * 60 * MINUTE, 0, jetzt - 40 * 24 * 60 * MINUTE, 104);

		sql("INSERT INTO sessions (sessionid, mitarbeiterid, starttime, endtime) VALUES (501, 11, ?, 0), (502, 12, ?, 0), (503, 13, ?, 0)",
				jetzt - 240 * MINUTE, jetzt - 180 * MINUTE, jetzt - 120 * MINUTE);
		sql("INSERT INTO verfuegbar_seit (mid, zeitpunkt) VALUES (11, ?), (12, ?), (13, ?)",
				jetzt - 10 * MINUTE, jetzt - 20 * MINUTE, jetzt - 30 * MINUTE);
		sql("INSERT INTO mitarbeiterpause (sessionid, stopdatum, stopdauer) VALUES (503, ?, 300000)", jetzt - 5 * MINUTE);
		sql("INSERT INTO mitarbeiterlog (mitarbeiterid, frageid, antwortid, aktion, parameter, zeit, oper) VALUES (11, 1012, 0, 5, '', ?, 0)",
				jetzt - 60 * MINUTE);
	}

	/** Schwellwert "Viel erledigt": Ressourcenmonitoring, Bearbeitete Dokumente >= 1, rot auf weiss. */
	static Schwellwert vielErledigt() {
		Schwellwert schwellwert = new Schwellwert("Viel erledigt");
		schwellwert.setAktiv(1);
		schwellwert.setTabelle("Ressourcenmonitoring");
		schwellwert.setSpalte("Bearbeitete Dokumente");
		schwellwert.setOperator(Schwellwert.OPERATOR_GROESSER_GLEICH);
		schwellwert.setWert(1);
		schwellwert.setHintergrundFarbe("255,0,0");
		schwellwert.setTextFarbe("255,255,255");
		return schwellwert;
	}

	private MonitoringTestdaten() {
	}
}
