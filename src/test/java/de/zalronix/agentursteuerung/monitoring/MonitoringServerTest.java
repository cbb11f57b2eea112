/*
 * Sends the monitoring requests through the client connection API as server events, with the
 * project id first, against a database seeded once for the whole class, and checks the rows that
 * come back. The requests cover volume rows per sub-project plus a total row, ageing buckets,
 * logged-in employee rows, and saving, editing and deleting thresholds. Two further requests run
 * the interval task directly and read or prune ar_monitoring. Every test shares the seeded rows,
 * so a test that changes one (question 1001 or 1007, pauses, forwarding history) restores it
 * before asserting. Tests that count ar_monitoring empty that table first.
 */
package de.zalronix.agentursteuerung.monitoring;

import static de.zalronix.agentursteuerung.TestDatenbank.sql;
import static de.zalronix.agentursteuerung.TestDatenbank.wert;
import static de.zalronix.agentursteuerung.TestDatenbank.zuweisung;
import static de.zalronix.agentursteuerung.monitoring.MonitoringTestdaten.MINUTE;
import static de.zalronix.agentursteuerung.monitoring.MonitoringTestdaten.PROJEKT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalronix.mediatrix.api.API;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Die Monitoring-Abfragen, wie das Monitoring-Fenster sie als Server-Events sendet (Projekt-Id
 * vorn), ueber den registrierten ServerEventPerformerAgentursteuerung, und der Intervall-Dienst.
 */
class MonitoringServerTest {

	/**
	 * Runs once before all tests. The database it builds is shared, and JUnit does not fix the
	 * order of the tests, so no test may leave seeded rows changed.
	 */
	@BeforeAll
	static void datenbank() {
		MonitoringTestdaten.anlegen();
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> senden(String event, Object... parameter) {
		// The parameters go into a mutable ArrayList rather than the fixed-size list from
		// Arrays.asList. The reply is itself a list.
		List<Object> antwort = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent(event,
				new ArrayList<Object>(Arrays.asList(parameter)));
		// The result list is the first element of the reply. The cast to List<T> is unchecked, so
		// a wrong element type only fails once an element is used as T.
		return (List<T>) antwort.get(0);
	}

	/** Wie Monitoring.executeUpdate: [projektId, customer, agentur, kanal, mitarbeiter oder 0]. */
	private static Map<Integer, MonitoringData> volumen(int mitarbeiter) {
		// Passes the same value as both project id and customer, with agency 0, channel -1 and the
		// given employee. The expected rows include sub-projects of both agencies, so 0 and -1
		// narrow nothing here.
		List<MonitoringData> zeilen = senden("requestMonitoringData", PROJEKT, PROJEKT, 0, -1, mitarbeiter);
		// toMap throws IllegalStateException on a duplicate key, so two rows for one sub-project
		// make the test fail.
		return zeilen.stream().collect(Collectors.toMap(MonitoringData::getTeilprojektId, Function.identity()));
	}

	@Test
	void volumenZaehltDieFragenDesTages() {
		Map<Integer, MonitoringData> zeilen = volumen(0);

		// vier Teilprojekte mit Agenturmitarbeitern und die Gesamtzeile (-1)
		assertEquals(Arrays.asList(-1, 101, 102, 103, 104), zeilen.keySet().stream().sorted().collect(Collectors.toList()));
		MonitoringData tp101 = zeilen.get(101);
		// For 101 the seeded questions are 1001, 1002 (open) and 1012 (done), which gives 3
		// incoming questions, 2 open and 1 processed.
		assertEquals(3, tp101.getZugang());
		assertEquals(2, tp101.getOffen());
		assertEquals(1, tp101.getBearbeitet());
		// 1012 was done one hour after assignment, well inside the 8-hour lie time.
		assertEquals(1, tp101.getBearbeitetInSLA());
		// In 104 only 1008, assigned 40 days ago, is beyond the 8-hour lie time; 1007 at 150
		// minutes is not.
		assertEquals(1, zeilen.get(104).getEskaliert());
		assertEquals(2, zeilen.get(102).getAngemeldeteUser());
		assertEquals(1, zeilen.get(102).getBearbeitendeUser());
		MonitoringData gesamt = zeilen.get(-1);
		assertTrue(gesamt.isGesamt());
		// The questions first assigned today are 1001, 1002, 1003, 1012, 1005 and 1007, which
		// makes 6. 1008 was first assigned 40 days ago.
		assertEquals(6, gesamt.getZugang());
		// The open questions are 1001, 1002, 1003, 1005, 1007 and 1008, which makes 6, including
		// the old 1008.
		assertEquals(6, gesamt.getOffen());
		// Sessions 501 to 503 (employees 11, 12, 13) are open, with endtime 0.
		assertEquals(3, gesamt.getAngemeldeteUser());
		// Durchschnitt der vier Teilprojektzeilen: nur 1012 (101) hat 4 Minuten Bearbeitungszeit
		assertEquals(60000, gesamt.getBearbeitungszeitAsLong());

		// eine geloeschte offene Frage zaehlt weder offen noch in SLA
		sql("UPDATE frage SET geloeschtam = 1 WHERE id = 1001");
		// Reads first and undeletes before asserting, so a failed assertion cannot leave 1001
		// deleted for the other tests.
		MonitoringData ohne1001 = volumen(0).get(101);
		sql("UPDATE frage SET geloeschtam = 0 WHERE id = 1001");
		assertEquals(1, ohne1001.getOffen());
		// Only 1002 remains open in 101, and at 90 minutes it is still inside the SLA.
		assertEquals(1, ohne1001.getOffenInSLA());
	}

	private static Map<Integer, MonitoringAlterungsData> alterung(int intervall, int range) {
		// Interval and range are in minutes, and a range of -1 covers the whole period. User 0 and
		// agency 0 apply no narrowing, as in the volume request.
		Map<String, Object> filter = new HashMap<String, Object>();
		filter.put("customer", PROJEKT);
		filter.put("filterAgentur", 0);
		filter.put("filterKanal", -1);
		filter.put("filterIntervall", intervall);
		filter.put("filterRange", range);
		filter.put("user", 0);
		List<MonitoringAlterungsData> zeilen = senden("requestAlterungsmonitoringData", PROJEKT, filter);
		// Keyed by sub-project as in volumen. A duplicate sub-project row makes toMap throw.
		return zeilen.stream().collect(Collectors.toMap(MonitoringAlterungsData::getTeilprojektId, Function.identity()));
	}

	@Test
	void alterungVerteiltOffeneFragenNachAlterDerZuweisung() {
		// Stundenintervalle ueber 12 Stunden: "000:00" = juenger als eine Stunde usw.
		Map<Integer, MonitoringAlterungsData> zeilen = alterung(60, 720);
		// A 720-minute range in 60-minute steps gives 720 / 60 = 12 buckets.
		assertEquals(12, zeilen.get(101).getAlterungmonitoringDataList().size());
		// 1001 was assigned 30 minutes ago, so it falls in the first hour.
		assertEquals(1, zeilen.get(101).getValue("000:00"));
		// 1002 was assigned 90 minutes ago, so it falls in the bucket for one to two hours.
		assertEquals(1, zeilen.get(101).getValue("001:00"));
		// 1003 was assigned 200 minutes ago, which is 3 h 20 min, so it falls in the "003:00"
		// bucket.
		assertEquals(1, zeilen.get(102).getValue("003:00"));
		assertEquals(0, zeilen.get(102).getValue("000:00"));
		// 1007 was assigned 150 minutes ago, which is 2 h 30 min.
		assertEquals(1, zeilen.get(104).getValue("002:00"));

		// Tage ueber den ganzen Zeitraum: die 40 Tage alte Zuweisung landet in "aelter"
		MonitoringAlterungsData tp104 = alterung(1440, -1).get(104);
		// The overflow bucket is found by its "_older" suffix because its prefix is not fixed
		// here. get() throws if no such key exists.
		String aelter = tp104.getAlterungmonitoringDataDayList().keySet().stream()
				.filter(k -> k.endsWith("_older")).findFirst().get();
		assertEquals(1, tp104.getDayValue(aelter));
		// The two open questions of 104 are 1007 (recent) and 1008 (the overflow bucket).
		assertEquals(2, tp104.getAlterungmonitoringDataDayList().values().stream().mapToInt(v -> (Integer) v).sum());

		// eine Zuweisung vor 30 Tagen liegt im letzten Tag des Zeitraums, nicht in "aelter"
		java.util.Calendar vor30Tagen = java.util.Calendar.getInstance();
		vor30Tagen.add(java.util.Calendar.DAY_OF_MONTH, -30);
		// Adds question 1015 for agency 2 in sub-project 104, assigned 30 days ago and still open.
		zuweisung(1015, 2, vor30Tagen.getTimeInMillis(), 0, vor30Tagen.getTimeInMillis(), 104);
		MonitoringAlterungsData mit1015 = alterung(1440, -1).get(104);
		// Removed before the assertions, so the shared data is restored even if they fail.
		sql("DELETE FROM ar_fragezuagentur WHERE frage = 1015");
		assertEquals(1, mit1015.getDayValue(aelter));
		// The total grows from 2 to 3 while the overflow bucket stays at 1, so 1015 landed in a
		// dated day bucket.
		assertEquals(3, mit1015.getAlterungmonitoringDataDayList().values().stream().mapToInt(v -> (Integer) v).sum());

		// die Hilfstabelle bleibt leer
		assertEquals(0, wert("SELECT COUNT(*) FROM ar_rep_times"));
	}

	@Test
	void ressourcenZeigenDieAngemeldetenAgenturmitarbeiter() {
		// eine fruehere Pause von 13 und zwei Weiterleitungen der erledigten 1012
		long jetzt = System.currentTimeMillis();
		// Adds a one-minute pause (60000 ms) to session 503, ended an hour ago. It can be told
		// apart from the seeded 300000 ms pause.
		sql("INSERT INTO mitarbeiterpause (sessionid, stopdatum, stopdauer) VALUES (503, ?, 60000)", jetzt - 60 * MINUTE);
		sql("INSERT INTO ar_weiterleitungshistorie (id, frageid, von_teilprojektid, zu_teilprojektid, von_agenturid, zu_agenturid, datum) "
				+ "VALUES (1, 1012, 102, 101, 1, 1, ?), (2, 1012, 101, 101, 1, 1, ?)", jetzt, jetzt);
		// Uses the same filter order as volumen: project, customer, agency 0, channel -1, employee
		// 0.
		List<MonitoringMitarbeiterData> zeilen = senden("requestMitarbeiterMonitoringData", PROJEKT, PROJEKT, 0, -1, 0);
		// Cleans up before asserting. The delete matches only the added pause because the seeded
		// pause lasts 300000 ms.
		sql("DELETE FROM mitarbeiterpause WHERE stopdauer = 60000");
		sql("DELETE FROM ar_weiterleitungshistorie");
		Map<Integer, MonitoringMitarbeiterData> nachId = zeilen.stream()
				.collect(Collectors.toMap(MonitoringMitarbeiterData::getId, Function.identity()));

		// Only employees 11, 12 and 13 have open sessions, so 14 and employee 2 produce no row.
		assertEquals(Arrays.asList(11, 12, 13), nachId.keySet().stream().sorted().collect(Collectors.toList()));
		assertEquals("Agentur Nord", nachId.get(11).getAgentur());
		assertEquals("Profil E-Mail", nachId.get(11).getSkill());
		// Counts the single log entry of 11 for question 1012.
		assertEquals(1, nachId.get(11).getBearbeiteteDokumente());
		assertEquals(MonitoringMitarbeiterData.STATUS_BEARBEITEND, nachId.get(12).getStatus());
		// Session 503 of employee 13 carries the seeded five-minute pause.
		assertEquals(MonitoringMitarbeiterData.STATUS_PAUSE, nachId.get(13).getStatus());
		assertEquals("Profil Fax und Brief", nachId.get(13).getSkill());
	}

	@Test
	void schwellwertNeuBearbeitenLoeschen() {
		Map<String, Object> lesen = new HashMap<String, Object>();
		// The reading filter carries user 1 and the customer. The save request copies it and adds
		// the threshold.
		lesen.put("user", 1);
		lesen.put("customer", PROJEKT);

		// wie MonitoringSchwellwerteEditDialog.SaveAction: neuer Schwellwert mit Id 0
		Map<String, Object> speichern = new HashMap<String, Object>(lesen);
		speichern.put("schwellwert", MonitoringTestdaten.vielErledigt());
		// A successful save replies with a list holding only true.
		assertEquals(Arrays.asList(true), API.getClientAPI().getConnectionAPI().sendServerEvent("saveSchwellwert",
				new ArrayList<Object>(Arrays.asList(PROJEKT, speichern))));

		// Exactly one threshold exists because the class starts from a fresh database with none.
		List<Schwellwert> gelesen = senden("requestSchwellwerte", PROJEKT, lesen);
		assertEquals(1, gelesen.size());
		Schwellwert gespeichert = gelesen.get(0);
		assertEquals("Viel erledigt", gespeichert.getBezeichnung());
		// The value was set as the int 1 and reads back as the string "1".
		assertEquals("1", gespeichert.getWert());
		assertEquals(">=", gespeichert.getOperatorAsString());
		// 2 >= 1, so the stored operator matches.
		assertTrue(gespeichert.compare(2));

		// bearbeiten: gleiche Id, neuer Wert
		gespeichert.setWert("5");
		// Sends the object read back, with its stored id, so the save updates it; the size of 1 at
		// the next read confirms no second row was added.
		speichern.put("schwellwert", gespeichert);
		API.getClientAPI().getConnectionAPI().sendServerEvent("saveSchwellwert",
				new ArrayList<Object>(Arrays.asList(PROJEKT, speichern)));
		List<Schwellwert> bearbeitet = senden("requestSchwellwerte", PROJEKT, lesen);
		assertEquals(1, bearbeitet.size());
		assertEquals("5", bearbeitet.get(0).getWert());

		// Deletes by passing the threshold object as read from the server.
		API.getClientAPI().getConnectionAPI().sendServerEvent("deleteSchwellwert",
				new ArrayList<Object>(Arrays.asList(PROJEKT, bearbeitet.get(0))));
		// The explicit type argument is needed because there is no assignment target to infer T
		// from.
		assertEquals(0, MonitoringServerTest.<Schwellwert> senden("requestSchwellwerte", PROJEKT, lesen).size());
	}

	@Test
	void intervallDienstSchreibtDieHistorieDerDetailtabelle() {
		// Counts below must reflect only this run of the task.
		sql("DELETE FROM ar_monitoring");
		// Ende des Fensters auf der letzten Viertelstunde, wie im Betrieb des MonitoringDaemon;
		// bis dahin liest die Detailtabelle.
		java.util.Calendar jetzt = java.util.Calendar.getInstance();
		// This is always between 15 and 29 minutes. At 10:37 it is 7 + 15 = 22, which puts the
		// window end on 10:15.
		int verzoegerung = jetzt.get(java.util.Calendar.MINUTE) % 15 + 15;
		// 1007 (Sued, 104) ist am Ende des Fensters 8 Stunden 5 Minuten zugewiesen, also ausser SLA
		long fensterEnde = jetzt.getTimeInMillis() / MINUTE * MINUTE - verzoegerung * MINUTE;
		long zugewiesen1007 = wert("SELECT zugewiesenam FROM ar_fragezuagentur WHERE frage = 1007");
		// 485 minutes is 8 h 5 min, just past the 8-hour lie time at the window end.
		sql("UPDATE ar_fragezuagentur SET zugewiesenam = ? WHERE frage = 1007", fensterEnde - 485 * MINUTE);
		// Runs the task synchronously on the test thread, so its rows exist as soon as run()
		// returns.
		new FetchMonitoringDataTask(15, verzoegerung).run();
		// Restores the seeded assignment time before asserting.
		sql("UPDATE ar_fragezuagentur SET zugewiesenam = ? WHERE frage = 1007", zugewiesen1007);
		assertEquals(0, wert("SELECT SUM(offen_sla) FROM ar_monitoring WHERE teilprojektid=104 AND agenturid=2"));

		// je Teilprojekt (4) x Agentur (2) x Kanal (4)
		assertEquals(32, wert("SELECT COUNT(*) FROM ar_monitoring"));
		// 1001 and 1002 are the open questions of 101 for agency 1.
		assertEquals(2, wert("SELECT SUM(offen) FROM ar_monitoring WHERE teilprojektid=101 AND agenturid=1 AND kanal IN (0, 1)"));

		// Doppelklick auf die Gesamtzeile (Teilprojekt -1): [projektId, customer, agentur, kanal,
		// intervall, teilprojekt, mitarbeiter]
		List<MonitoringData> historie = senden("requestMonitoringHistory", PROJEKT, PROJEKT, 0, -1, 30, -1, 0);
		assertEquals(1, historie.size());
		// The single row carries the six open questions counted by the task.
		assertEquals(6, historie.get(0).getOffen());
	}

	/**
	 * Viertelstunden-Historie (Filter 15): eine letzte Zeile zwischen zwei Viertelstunden traegt das
	 * Ende ihrer Viertelstunde.
	 */
	@Test
	void viertelstundenHistorieEndetAufDerViertelstunde() {
		// die vorige Viertelstunde, sicher vor dem Ende des gelesenen Zeitraums
		java.util.Calendar viertel = java.util.Calendar.getInstance();
		// Rounds down to the quarter hour and goes back one. At 10:37 this gives 30 - 15 = 15, so
		// 10:15. At 10:07 it gives -15, which the lenient Calendar rolls to 9:45.
		viertel.set(java.util.Calendar.MINUTE, viertel.get(java.util.Calendar.MINUTE) / 15 * 15 - 15);
		viertel.set(java.util.Calendar.SECOND, 0);
		viertel.set(java.util.Calendar.MILLISECOND, 0);
		sql("DELETE FROM ar_monitoring");
		// The second row lies 2 minutes before the quarter hour stored in viertel, so it falls
		// between two quarter-hour marks.
		sql("INSERT INTO ar_monitoring (teilprojektid, agenturid, kanal, datum) VALUES (101, 1, 0, ?), (101, 1, 0, ?)",
				viertel.getTimeInMillis() - 15 * MINUTE, viertel.getTimeInMillis() - 2 * MINUTE);

		// Agency 1 and interval 15 request the quarter-hour history.
		List<MonitoringData> historie = senden("requestMonitoringHistory", PROJEKT, PROJEKT, 1, -1, 15, -1, 0);

		// The first returned row is labelled HH:mm with viertel, the end of the quarter hour that
		// holds the row 2 minutes earlier.
		assertEquals(new java.text.SimpleDateFormat("HH:mm").format(viertel.getTime()), historie.get(0).getIntervall());
	}

	@Test
	void intervallDienstLoeschtZeilenAelterAlsMaxAlter() {
		long jetzt = System.currentTimeMillis();
		sql("DELETE FROM ar_monitoring");
		// One row is three days old and one is an hour old.
		sql("INSERT INTO ar_monitoring (teilprojektid, agenturid, kanal, datum) VALUES (101, 1, 0, ?), (101, 1, 0, ?)",
				jetzt - 3 * 24 * 60 * MINUTE, jetzt - 60 * MINUTE);
		// The task reads the limit from this system property. The asserts treat it as days: 2 * 24
		// * 60 minutes.
		System.setProperty("agentursteuerung.monitoring.intervallmonitoring.maxAlter", "2");
		try {
			new FetchMonitoringDataTask(15, 0).run();
		} finally {
			// Cleared in finally so other tests run the task with its default limit.
			System.clearProperty("agentursteuerung.monitoring.intervallmonitoring.maxAlter");
		}

		assertEquals(0, wert("SELECT COUNT(*) FROM ar_monitoring WHERE datum < ?", jetzt - 2 * 24 * 60 * MINUTE));
		// Counts by the exact date because the run may also add new rows for the current window.
		assertEquals(1, wert("SELECT COUNT(*) FROM ar_monitoring WHERE datum = ?", jetzt - 60 * MINUTE));
	}
}
