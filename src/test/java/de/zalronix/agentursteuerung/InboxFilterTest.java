/*
 * Tests how the registered system rule filters an inbox: updateSingleMode gets four rows and a map
 * with the operator id, and changes that same list in place. The test database is built once for
 * the class with two agencies, two staff and three agency assignments. System properties set in a
 * test are cleared after each test, so no setting carries into the next one.
 */
package de.zalronix.agentursteuerung;

import static de.zalronix.agentursteuerung.TestDatenbank.sql;
import static de.zalronix.agentursteuerung.TestDatenbank.zuweisung;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalronix.base.dbpooling.DBConnectionPoolFactory;
import de.zalronix.mediatrix.data.SingleMode;
import de.zalronix.mediatrix.server.ServerRegistry;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Posteingang eines Mitarbeiters, wie der Host ihn vor der Anzeige durch
 * ServerSystemRule.updateSingleMode reicht. Anna Albers (11) gehoert zu Nord, dem 1001 zugewiesen
 * ist; Sued hat 1002 und 1009 (fuer 11 persoenlich wiedervorgelegt), 1003 hat keine Agentur.
 */
class InboxFilterTest {

	@BeforeAll
	static void datenbank() {
		TestDatenbank.neu();
		// Must be registered before posteingang fetches it via ServerRegistry.getSystemRule.
		ServerRegistry.registerSystemRule(new ServerSystemRule());
		sql("INSERT INTO ar_agentur (id, name, forecast, projekt) VALUES (?, ?, ?, ?)", 1, "Nord", 30, 9501);
		sql("INSERT INTO ar_agentur (id, name, forecast, projekt) VALUES (?, ?, ?, ?)", 2, "Sued", 10, 9501);
		sql("INSERT INTO ar_mitarbeiter (mxid, agentur) VALUES (?, ?)", 11, 1);
		sql("INSERT INTO ar_mitarbeiter (mxid, agentur) VALUES (?, ?)", 12, 2);
		// Questions 1003 get no agency assignment, so only operator 1, who is in no agency, sees
		// it.
		for (int[] z : new int[][] { { 1001, 1 }, { 1002, 2 }, { 1009, 2 } }) {
			zuweisung(z[0], z[1], 1L, 0L, 1L, 101);
		}
	}

	@AfterEach
	void einstellungen() {
		// Runs after every test, so a test that sets no property starts from the unset state.
		System.clearProperty("agentursteuerung.agenturunabhaenigewiedervorlagen");
		System.clearProperty("agentursteuerung.mailinbox.spalte");
	}

	@Test
	void agenturmitarbeiterSiehtNurFragenSeinerAgentur() throws SQLException {
		// Operator 11 is in agency 1, so of the four rows only 1001 remains.
		assertEquals(List.of(1001), ids(posteingang(11)));
		// der Administrator gehoert zu keiner Agentur und sieht alles
		assertEquals(List.of(1001, 1002, 1003, 1009), ids(posteingang(1)));
	}

	@Test
	void persoenlicheWiedervorlagenBleibenUndZeilenTragenDieAgentur() throws SQLException {
		// Set before posteingang, so both are in effect while updateSingleMode runs.
		System.setProperty("agentursteuerung.agenturunabhaenigewiedervorlagen", "1");
		System.setProperty("agentursteuerung.mailinbox.spalte", "0");

		List<SingleMode> zeilen = posteingang(11);

		// 1009 stays although assigned to agency 2, because it is a resubmission reserved for
		// operator 11; 1002 of the same agency is removed.
		assertEquals(List.of(1001, 1009), ids(zeilen));
		// The reserved-for text starts with the agency name in brackets; for 1001 no person
		// follows because it is reserved for nobody (0).
		assertEquals("[Nord] ", zeilen.get(0).getReservedFor());
		assertEquals("[Sued] Anna Albers (aalbers)", zeilen.get(1).getReservedFor());
	}

	private static List<SingleMode> posteingang(int mitarbeiter) throws SQLException {
		List<SingleMode> zeilen = new ArrayList<>();
		zeilen.add(zeile(1001, 101, "neu", 0));
		zeilen.add(zeile(1002, 101, "neu", 0));
		zeilen.add(zeile(1003, 102, "neu", 0));
		// The only resubmission, and the only row reserved for a person.
		zeilen.add(zeile(1009, 101, "wiedervorlage", 11));
		Map<String, Object> map = new HashMap<>();
		map.put("operatorId", mitarbeiter);
		// try-with-resources returns the connection to the pool even if the rule throws.
		try (Connection con = DBConnectionPoolFactory.getPool().getCon()) {
			ServerRegistry.getSystemRule().updateSingleMode(con, zeilen, map);
		}
		return zeilen;
	}

	private static SingleMode zeile(int frage, int teilprojekt, String status, int reserviertFuer) {
		SingleMode sm = new SingleMode();
		sm.setQuestionId(frage);
		sm.setSubprojectId(teilprojekt);
		sm.setQuestionStatus(status);
		sm.setQuestionReservedFor(reserviertFuer);
		return sm;
	}

	private static List<Integer> ids(List<SingleMode> zeilen) {
		return zeilen.stream().map(SingleMode::getQuestionId).collect(Collectors.toList());
	}
}
