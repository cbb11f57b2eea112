package de.zalronix.agentursteuerung.lifecycle;

import static de.zalronix.agentursteuerung.TestDatenbank.sql;
import static de.zalronix.agentursteuerung.TestDatenbank.wert;

import de.zalronix.agentursteuerung.TestDatenbank;
import de.zalronix.mediatrix.client.Sitzung;
import de.zalronix.mediatrix.client.dialog.Start;

/**
 * Frische Datenbank mit den Beispieldaten des Hosts, den Klassen des Plug-ins geladen wie beim
 * Start und drei Agenturen: Nord (1) mit Anna Albers (11), Sued (2) mit Bernd Becker (12), West (3)
 * mit Clara Schmidt (13). Zustaendig laut Beispieldaten: 11 fuer 101/102, 12 fuer 102/103, 13 fuer
 * 103/104.
 */
final class Lebenszyklus {

	static final int NORD = 1, SUED = 2, WEST = 3;

	static void neu() {
		TestDatenbank.neu();
		System.setProperty("agentursteuerung.log", "1");
		Start.klassenLaden();
		sql("INSERT INTO ar_agentur (id, name, forecast, projekt) VALUES (1, 'Nord', 30, 9501), (2, 'Sued', 20, 9501), (3, 'West', 10, 9501)");
		sql("INSERT INTO ar_mitarbeiter (mxid, agentur) VALUES (11, 1), (12, 2), (13, 3)");
	}

	static void ende() {
		System.clearProperty("agentursteuerung.log");
		System.clearProperty("login");
	}

	/** Frage der Agentur zugewiesen, vor einer Stunde, durch das Routing. */
	static void zuweisen(int frage, int agentur) {
		long vorher = System.currentTimeMillis() - 3600000L;
		sql("REPLACE INTO ar_fragezuagentur (frage, agentur, zugewiesenam, routing, erledigtam, erstezuweisungam, eingangsteilprojekt, ersteagentur) "
				+ "VALUES (?, ?, ?, 1, 0, ?, (SELECT teilprojektid FROM frage WHERE id = ?), ?)", frage, agentur, vorher, vorher, frage, agentur);
	}

	static void anmelden(String login) {
		System.setProperty("login", login);
		Sitzung.anmelden();
	}

	static long agentur(int frage) {
		return wert("SELECT agentur FROM ar_fragezuagentur WHERE frage = ?", frage);
	}

	static long erledigtam(int frage) {
		return wert("SELECT erledigtam FROM ar_fragezuagentur WHERE frage = ?", frage);
	}

	private Lebenszyklus() {
	}
}
