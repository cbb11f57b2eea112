/*
 * Tests the routing model with routing id 11 against a database rebuilt before each test. Setup
 * creates two agencies in project 9501, one employee in each, and five open routing assignments.
 * Each test loads the operator for its employee through the server API and calls prefetchQuestion
 * or getNextQuestion with a condition built by zustaendigkeit. It then checks the returned
 * question id and the rows the call wrote.
 */
package de.zalronix.agentursteuerung;

import static de.zalronix.agentursteuerung.TestDatenbank.sql;
import static de.zalronix.agentursteuerung.TestDatenbank.zuweisung;
import static de.zalronix.agentursteuerung.TestDatenbank.wert;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.zalronix.base.dbpooling.DBConnectionPoolFactory;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.api.interfaces.routing.RoutingModel;
import de.zalronix.mediatrix.data.Operator;
import de.zalronix.mediatrix.data.Question;
import de.zalronix.mediatrix.server.ServerRegistry;
import de.zalronix.mediatrix.server.connect.SqlInBuilder;
import de.zalronix.mediatrix.server.routing.RoutingModelRegistry;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * "Naechste Frage" ueber das von RoutingExtensionAgentursteuerung registrierte Routingmodell fuer
 * Mitarbeiter 13 (Agentur Nord, zustaendig fuer TP 103 und 104). Nord sind 1005 (103, dringend),
 * 1008 (104, faellige Wiedervorlage) und 1007 (104, neu) zugewiesen; Sued 1006 (103, aelter als
 * 1007) und 1015 (104).
 */
class RoutingModelTest {

	private static final int MITARBEITER = 13;

	private RoutingModel modell;

	@BeforeEach
	void datenbank() {
		TestDatenbank.neu();
		ServerRegistry.registerExtension(new RoutingExtensionAgentursteuerung());
		// The extension has to be registered before this lookup; Optional.get throws
		// NoSuchElementException if no registered model has routing id 11.
		modell = RoutingModelRegistry.getInstance().getModels().stream().filter(m -> m.getRoutingId() == 11).findFirst().get();
		sql("INSERT INTO ar_agentur (id, name, forecast, projekt) VALUES (?, ?, ?, ?)", 1, "Nord", 30, 9501);
		sql("INSERT INTO ar_agentur (id, name, forecast, projekt) VALUES (?, ?, ?, ?)", 2, "Sued", 10, 9501);
		sql("INSERT INTO ar_mitarbeiter (mxid, agentur) VALUES (?, ?)", MITARBEITER, 1);
		sql("INSERT INTO ar_mitarbeiter (mxid, agentur) VALUES (?, ?)", 12, 2);
		for (int[] z : new int[][] { { 1005, 1 }, { 1008, 1 }, { 1007, 1 }, { 1006, 2 }, { 1015, 2 } }) {
			// Each question is assigned at 1 ms, not done (erledigtam 0), first assigned at 1 ms,
			// with entry subproject 0; zuweisung also writes routing 1 and the same agency as
			// first agency.
			zuweisung(z[0], z[1], 1L, 0L, 1L, 0);
		}
	}

	@AfterEach
	void einstellungen() {
		// Only hilfstabelleAusDerZustaendigkeit sets this property; clearing it keeps helper-table
		// mode out of the other tests.
		System.clearProperty("opmodus.helpertable");
	}

	@Test
	void nurFragenDerEigenenAgenturDringendeUndWiedervorlagenZuerst() throws Exception {
		List<Integer> gefunden = new ArrayList<>();
		try (Connection con = DBConnectionPoolFactory.getPool().getCon()) {
			Operator operator = (Operator) API.getServerAPI().getOperatorAPI().load(con, MITARBEITER);
			for (int i = 0; i < 3; i++) {
				// Three different ids come back only if a question already prefetched by employee
				// 13 is not offered to it again; the prefetchedby check at the end confirms that
				// the first call recorded the employee.
				gefunden.add(modell.prefetchQuestion(con, MITARBEITER, operator, zustaendigkeit(103, 104),
						Collections.emptyList(), Collections.emptyList(), 0, 0, 0L, "").getId());
			}
			// A fourth call gives null although Sued's 1006 and 1015 lie in subprojects 103 and
			// 104, so questions of the other agency are filtered out.
			assertNull(modell.prefetchQuestion(con, MITARBEITER, operator, zustaendigkeit(103, 104),
					Collections.emptyList(), Collections.emptyList(), 0, 0, 0L, ""));
		}
		assertEquals(List.of(1005, 1008, 1007), gefunden);
		assertEquals(MITARBEITER, wert("SELECT prefetchedby FROM frage WHERE id = ?", 1005));
	}

	@Test
	void hilfstabelleAusDerZustaendigkeit() throws Exception {
		System.setProperty("opmodus.helpertable", "1");
		Question frage;
		try (Connection con = DBConnectionPoolFactory.getPool().getCon()) {
			Operator operator = (Operator) API.getServerAPI().getOperatorAPI().load(con, MITARBEITER);
			frage = modell.getNextQuestion(con, MITARBEITER, operator, zustaendigkeit(103, 104),
					Collections.emptyList(), Collections.emptyList(), 0, 0, 0L, "");
		}
		assertEquals(1005, frage.getId());
		// In helper-table mode operator_selection gets one row per subproject of the condition for
		// employee 13, so 103 and 104 give a count of 2.
		assertEquals(2, wert("SELECT COUNT(*) FROM operator_selection WHERE mid = ? AND tpid IN (103, 104)", MITARBEITER));
	}

	@Test
	void vonAnderemMitarbeiterVorgeholteFrageWirdNichtGeliefert() throws Exception {
		// Employee 12, who belongs to agency Sued, now holds 1007 as prefetched.
		sql("UPDATE frage SET prefetchedby = 12 WHERE id = 1007");
		try (Connection con = DBConnectionPoolFactory.getPool().getCon()) {
			Operator operator = (Operator) API.getServerAPI().getOperatorAPI().load(con, MITARBEITER);
			// Benachrichtigung zu Kunde 4007 (Frage 1007) der letzten 24 Stunden
			assertNull(modell.prefetchQuestion(con, MITARBEITER, operator, zustaendigkeit(103, 104),
					Collections.emptyList(), Collections.emptyList(), 1, 4007, System.currentTimeMillis(), ""));
		}
		// The value stays 12: the call neither returns 1007 nor moves its prefetch to employee 13.
		assertEquals(12, wert("SELECT prefetchedby FROM frage WHERE id = ?", 1007));
	}

	@Test
	void keepownerGibtFremdeVorgaengeNachDenMinutenDesTeilprojektsFrei() throws Exception {
		// Mitarbeiter 14 (Keep-Owner-Routing, Agentur Sued): 1015 (TP 104, 30 Minuten) gehoert
		// Mitarbeiter 12, ihre Mail ist 31 Minuten alt.
		sql("INSERT INTO ar_mitarbeiter (mxid, agentur) VALUES (?, ?)", 14, 2);
		sql("UPDATE vorgang SET keepowner = 12 WHERE id = 3015");
		// 31 * 60000 = 1,860,000 ms, one minute beyond the 30 minutes of subproject 104, so the
		// case held by employee 12 must be handed out.
		sql("UPDATE email SET emaildate = ? WHERE id = 2015", System.currentTimeMillis() - 31 * 60000L);
		Question frage;
		try (Connection con = DBConnectionPoolFactory.getPool().getCon()) {
			Operator operator = (Operator) API.getServerAPI().getOperatorAPI().load(con, 14);
			// The condition covers subprojects 101 and 104; 1015 is in 104.
			frage = modell.getNextQuestion(con, 14, operator, zustaendigkeit(101, 104),
					Collections.emptyList(), Collections.emptyList(), 0, 0, 0L, "");
		}
		assertEquals(1015, frage.getId());
	}

	/** Zustaendigkeitsbedingung des Hosts: " frage.teilprojektid IN (103, 104) AND ". */
	private static String zustaendigkeit(int... teilprojekte) {
		// makeSQLIn takes strings, so each id is converted; (103, 104) gives the list "103",
		// "104".
		List<String> ids = new ArrayList<>();
		for (int tp : teilprojekte) {
			ids.add(Integer.toString(tp));
		}
		// The leading space and the trailing AND give the fragment the shape of the host's own
		// responsibility condition that the model methods receive.
		return " " + SqlInBuilder.DEFAULT_INSTANCE.makeSQLIn("frage.teilprojektid", ids, true) + " AND ";
	}
}
