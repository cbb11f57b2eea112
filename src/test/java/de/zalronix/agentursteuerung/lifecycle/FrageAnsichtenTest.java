package de.zalronix.agentursteuerung.lifecycle;

import static de.zalronix.agentursteuerung.TestDatenbank.sql;
import static de.zalronix.agentursteuerung.TestDatenbank.wert;
import static de.zalronix.agentursteuerung.lifecycle.Lebenszyklus.NORD;
import static de.zalronix.agentursteuerung.lifecycle.Lebenszyklus.SUED;
import static de.zalronix.agentursteuerung.lifecycle.Lebenszyklus.WEST;
import static de.zalronix.agentursteuerung.lifecycle.Lebenszyklus.agentur;
import static de.zalronix.agentursteuerung.lifecycle.Lebenszyklus.anmelden;
import static de.zalronix.agentursteuerung.lifecycle.Lebenszyklus.erledigtam;
import static de.zalronix.agentursteuerung.lifecycle.Lebenszyklus.zuweisen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalronix.base.dbpooling.DBConnectionPoolFactory;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientQuestionAnswerView;
import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientQuestionView;
import de.zalronix.mediatrix.client.ClientRegistry;
import de.zalronix.mediatrix.data.Answer;
import de.zalronix.mediatrix.data.Email;
import de.zalronix.mediatrix.data.Operator;
import de.zalronix.mediatrix.data.Question;
import de.zalronix.mediatrix.data.Subproject;
import de.zalronix.mediatrix.server.ServerRegistry;

import java.sql.Connection;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Die anderen Masken des Hosts rufen die Regeln des Plug-ins wie der Host: Frageansicht (Job 21),
 * Frage-Antwort-Ansicht (22, 23), Antwortansicht (23) und die Ueberwachung auf dem Server (26).
 */
class FrageAnsichtenTest {

	@BeforeAll
	static void start() {
		Lebenszyklus.neu();
	}

	@AfterAll
	static void ende() {
		Lebenszyklus.ende();
	}

	@Test
	void frageansichtExterneErledigungSchliesstFuerDieAgentur() {
		zuweisen(1007, SUED);
		anmelden("aalbers");
		IClientQuestionView ansicht = ClientRegistry.getQuestionView();
		Question frage = frage(1007);

		ansicht.preQuestionForward("aalbers", false, frage, null, "", 0);
		ansicht.postQuestionForward("aalbers", false, frage, null, "", 0);

		assertTrue(erledigtam(1007) > 0);
		assertEquals(NORD, agentur(1007));
	}

	@Test
	void frageAntwortAnsichtWiedervorlageInAnderesTeilprojektGibtFrei() {
		zuweisen(1008, WEST);
		anmelden("admin");
		IClientQuestionAnswerView ansicht = ClientRegistry.getQuestionAnswerView();
		Question frage = frage(1008);
		long zeit = System.currentTimeMillis() + 3600000L;

		assertTrue(ansicht.preQuestionRequeue("admin", false, frage, new Answer(), teilprojekt(101), 0, zeit));
		ansicht.postQuestionRequeue("admin", false, frage, new Answer(), teilprojekt(101), 0, zeit);

		assertEquals(0, agentur(1008));
		assertEquals(1, wert("SELECT COUNT(*) FROM ar_weiterleitungshistorie WHERE frageid = 1008 "
				+ "AND von_teilprojektid = 104 AND zu_teilprojektid = 101 AND von_agenturid = 3 AND zu_agenturid = 0"));
	}

	@Test
	void zwischenbescheidSchliesstNichtAntwortSchon() {
		zuweisen(1010, NORD);
		anmelden("aalbers");
		IClientQuestionAnswerView ansicht = ClientRegistry.getQuestionAnswerView();
		Question frage = frage(1010);

		ansicht.postAnswerSend("aalbers", false, frage, antwort("zwischenbescheid"));
		assertEquals(0, erledigtam(1010));

		ansicht.postAnswerSend("aalbers", false, frage, antwort("gesendet"));
		assertTrue(erledigtam(1010) > 0);
	}

	@Test
	void ueberwachteAntwortSchliesstFuerDieAgenturDesBearbeiters() {
		zuweisen(1011, NORD);
		sql("UPDATE frage SET erledigtvon = 12 WHERE id = 1011");
		anmelden("admin");

		ClientRegistry.getAnswerView().postAnswerSend("admin", false, frage(1011), antwort("ueberwacht"));

		assertTrue(erledigtam(1011) > 0);
		assertEquals(SUED, agentur(1011));
	}

	@Test
	void ueberwachungSchliesstNachDemSendenAufDemServer() throws SQLException {
		zuweisen(1015, NORD);
		sql("UPDATE frage SET erledigtvon = 13 WHERE id = 1015");
		sql("INSERT INTO antwort (frageid, emailid) VALUES (1015, 2999)");
		Email email = new Email();
		email.setEmailId(2999);

		try (Connection con = DBConnectionPoolFactory.getPool().getCon()) {
			Operator bearbeiter = (Operator) API.getServerAPI().getOperatorAPI().load(con, 13);
			ServerRegistry.getMonitorRule().postMonitorSend(con, email, bearbeiter, teilprojekt(104));
		}

		assertTrue(erledigtam(1015) > 0);
		assertEquals(WEST, agentur(1015));
		assertEquals(1, wert("SELECT COUNT(*) FROM ar_log WHERE frageid = 1015 AND aktion = 'close' AND agenturid = 3"));
	}

	private static Question frage(int id) {
		try (Connection con = DBConnectionPoolFactory.getPool().getCon()) {
			return API.getServerAPI().getQuestionAPI().load(con, id, false);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Subproject teilprojekt(int id) {
		Subproject tp = new Subproject();
		tp.setId(id);
		return tp;
	}

	private static Answer antwort(String status) {
		Answer a = new Answer();
		a.setId(5001);
		a.setStatus(status);
		return a;
	}
}
