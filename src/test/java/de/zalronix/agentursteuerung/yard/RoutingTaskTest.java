/*
 * Runs the RoutingTask once per test against a fresh database with two agencies, Nord with
 * forecast 30 and Sued with 10, each with two staff members, and checks the assignments written to
 * ar_fragezuagentur and related tables. The routing methods come from the singleton
 * RoutingMethodRegistry, filled once for the class. Each test inserts today's plan through plan()
 * and prozent(), or no plan at all, and then calls lauf(). Mail goes to a temporary directory
 * through mail.outbox, and every system property a test sets is cleared after it.
 */
package de.zalronix.agentursteuerung.yard;

import static de.zalronix.agentursteuerung.TestDatenbank.sql;
import static de.zalronix.agentursteuerung.TestDatenbank.wert;
import static de.zalronix.agentursteuerung.TestDatenbank.zeilen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalronix.agentursteuerung.TestDatenbank;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Ein Lauf der RoutingTask mit den Methoden, die der RoutingDaemon ueber yardExtension registriert,
 * auf den Beispielfragen des Projekts 9501. Offen und ohne Agentur sind dort 1001-1009, 1011 und
 * 1015 (1001, 1002, 1009 in TP 101; 1003, 1004 in 102; 1005, 1006, 1011 in 103; 1007, 1008, 1015
 * in 104).
 */
class RoutingTaskTest {

	private static final int PROJEKT = 9501;
	private static final int NORD = 1;
	private static final int SUED = 2;

	@TempDir
	Path postausgang;

	@BeforeAll
	static void methoden() {
		// wie RoutingDaemon.main; die Registry ist ein Singleton, also nur einmal
		if (RoutingMethodRegistry.getInstance().getAllElements().isEmpty()) {
			new yardExtension().register();
		}
	}

	@BeforeEach
	void datenbank() {
		TestDatenbank.neu();
		System.setProperty("mail.outbox", postausgang.toString());
		// Nord: 11 (TP 101, 102) und 13 (103, 104); Sued: 12 (102, 103) und 14 (101, 104)
		sql("INSERT INTO ar_agentur (id, name, forecast, projekt) VALUES (?, ?, ?, ?)", NORD, "Nord", 30, PROJEKT);
		sql("INSERT INTO ar_agentur (id, name, forecast, projekt) VALUES (?, ?, ?, ?)", SUED, "Sued", 10, PROJEKT);
		// Each pair is a staff id and its agency.
		for (int[] m : new int[][] { { 11, NORD }, { 13, NORD }, { 12, SUED }, { 14, SUED } }) {
			sql("INSERT INTO ar_mitarbeiter (mxid, agentur) VALUES (?, ?)", m[0], m[1]);
		}
	}

	@AfterEach
	void einstellungen() {
		System.clearProperty("mail.outbox");
		System.clearProperty("yard.task.defaulttemplate");
		System.clearProperty("agentursteuerung.mailinbox.letztezuweisung.spalte");
	}

	@Test
	void prozentroutingTeiltNachForecastUndSchreibtDieZuweisung() {
		plan(1);
		// Question 1006 is recorded as forwarded from 101 to 103 with agency ids 0; the last
		// assertion requires the run to fill in the agency it assigned.
		sql("INSERT INTO ar_weiterleitungshistorie (id, frageid, von_teilprojektid, zu_teilprojektid, von_agenturid, zu_agenturid, datum) VALUES (?, ?, ?, ?, ?, ?, ?)",
				1, 1006, 101, 103, 0, 0, 0L);
		System.setProperty("agentursteuerung.mailinbox.letztezuweisung.spalte", "2");

		lauf();

		// Forecast 30 zu 10: 11 Fragen gehen 8 zu 3
		assertEquals(8, wert("SELECT COUNT(*) FROM ar_fragezuagentur WHERE agentur = ? AND routing = 1", NORD));
		assertEquals(3, wert("SELECT COUNT(*) FROM ar_fragezuagentur WHERE agentur = ? AND routing = 1", SUED));
		// All 11 assignments must also reach the mail row: extra1 holds the agency name, extra2 a
		// text shaped like a day.month.year hours:minutes stamp, and the first agency, entry
		// subproject and assignment time must be set.
		assertEquals(11, wert("SELECT COUNT(*) FROM ar_fragezuagentur fa JOIN frage f ON f.id = fa.frage "
				+ "JOIN email e ON e.id = f.emailid JOIN ar_agentur a ON a.id = fa.agentur "
				+ "WHERE e.extra1 = a.name AND e.extra2 LIKE ? AND fa.ersteagentur = fa.agentur "
				+ "AND fa.eingangsteilprojekt = f.teilprojektid AND fa.zugewiesenam > ?", "__.__.____ __:__", 0));
		// One mitarbeiterlog entry with action 45 for staff id 2 per assigned question.
		assertEquals(11, wert("SELECT COUNT(*) FROM mitarbeiterlog WHERE aktion = ? AND mitarbeiterid = ?", 45, 2));
		assertEquals(wert("SELECT agentur FROM ar_fragezuagentur WHERE frage = ?", 1006),
				wert("SELECT zu_agenturid FROM ar_weiterleitungshistorie WHERE frageid = ?", 1006));
	}

	@Test
	void teilprojektroutingTeiltJeTeilprojektNachProzentUndAchtetDieBlacklist() {
		// Method 5 with percentages per subproject; 102 deliberately gets none.
		plan(5);
		prozent(NORD, 101, 0);
		prozent(SUED, 101, 100);
		prozent(NORD, 103, 50);
		prozent(SUED, 103, 50);
		prozent(NORD, 104, 75);
		prozent(SUED, 104, 25);
		// Sued is blocked for 103 although it has 50 percent there, so all of 103 must go to Nord.
		sql("INSERT INTO ar_agentur_blacklist (agentur, teilprojekt) VALUES (?, ?)", SUED, 103);

		lauf();

		assertEquals(List.of(SUED, SUED, SUED), agenturen(101));
		// Sued steht fuer 103 auf der Blacklist
		assertEquals(List.of(NORD, NORD, NORD), agenturen(103));
		// Three questions of 104 split 75 to 25: 3 times 0.75 is 2.25, giving Nord 2 and Sued 1.
		assertEquals(2, agenturen(104).stream().filter(a -> a == NORD).count());
		assertEquals(1, agenturen(104).stream().filter(a -> a == SUED).count());
		// ohne Prozentwerte fuer 102 wird dort nichts verteilt
		assertEquals(List.of(), agenturen(102));
	}

	@Test
	void ohnePlanAlleAgenturenMitStandardvorlageUndMailAnDieLeitung() throws IOException {
		// No plan is inserted, so the run falls back to template 3 from this property; e-mail
		// monitoring is on, immediate notice off.
		System.setProperty("yard.task.defaulttemplate", "3");
		sql("INSERT INTO ar_einstellungen (projekt, email, sofortnachricht) VALUES (?, ?, ?)", PROJEKT, 1, 0);
		sql("INSERT INTO ar_benachrichtigung (projekt, typ, ziel) VALUES (?, ?, ?)", PROJEKT, 1, "leitung@example.org");

		lauf();

		// All 11 questions are recorded with routing 3, and Nord again receives 8 of them.
		assertEquals(11, wert("SELECT COUNT(*) FROM ar_fragezuagentur WHERE routing = ?", 3));
		assertEquals(8, wert("SELECT COUNT(*) FROM ar_fragezuagentur WHERE agentur = ?", NORD));
		List<String> mails = InformUserTest.mails(postausgang);
		assertEquals(1, mails.size());
		assertTrue(mails.get(0).contains("Subject: Agentursteuerung: Standard Verteilung"), mails.get(0));
		// The single mail goes to the recipient from ar_benachrichtigung, with the first
		// subproject's email_out as sender.
		assertTrue(mails.get(0).startsWith("To: leitung@example.org\nFrom: service@beispiel.de"), mails.get(0));
	}

	private static void lauf() {
		// Calls run() directly, so the whole pass finishes on the test thread before the
		// assertions.
		new RoutingTask(0, RoutingMethodRegistry.getInstance().getAllElements()).run();
	}

	private static void plan(int methode) {
		int id = 1;
		for (int[] a : new int[][] { { NORD, 30 }, { SUED, 10 } }) {
			// Two rows for today with ids 1 and 2, forecasts equal to the agencies' own, and all
			// min, max and service-level fields zero.
			sql("INSERT INTO ar_routingplan (id, agentur, routingmethode, datum, forecast, minforecast, maxforecast, servicelevel, minservicelevel, maxservicelevel) "
					+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id++, a[0], methode, YardUtils.getDateToday(), a[1], 0, 0, 0, 0, 0);
		}
	}

	private static void prozent(int agentur, int teilprojekt, int prozent) {
		sql("INSERT INTO ar_routingplan_teilprojekt (agentur, teilprojekt, prozent) VALUES (?, ?, ?)", agentur, teilprojekt, prozent);
	}

	private static List<Integer> agenturen(int teilprojekt) {
		// Agencies of one subproject's questions in question-id order; rows with agency 0 or less
		// are left out, and each value goes through Number because the driver's type may differ.
		return zeilen("SELECT fa.agentur FROM ar_fragezuagentur fa JOIN frage f ON f.id = fa.frage "
				+ "WHERE f.teilprojektid = ? AND fa.agentur > 0 ORDER BY fa.frage", teilprojekt)
				.stream().map(z -> ((Number) z.get(0)).intValue()).collect(Collectors.toList());
	}
}
