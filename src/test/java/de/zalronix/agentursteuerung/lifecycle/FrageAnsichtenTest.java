/*
 * Runs plug-in rules through the host's view actions against one database built once for the whole
 * class. The tests therefore share state: each works on its own question and first resets that
 * question's assignment with zuweisen. Each test logs in, calls a host action together with the
 * view it comes from, and reads ar_fragezuagentur, ar_log or ar_weiterleitungshistorie.
 */
package de.zalronix.agentursteuerung.lifecycle;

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

import de.zalronix.mediatrix.client.dialog.singlemode.PosteingangAktionen;
import de.zalronix.mediatrix.data.Answer;
import de.zalronix.mediatrix.data.SingleMode;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Die anderen Masken des Hosts rufen die Regeln des Plug-ins ueber die Aktionen des Hosts:
 * Frageansicht, Frage-Antwort-Ansicht, Antwortansicht und die Ueberwachung auf dem Server beim
 * Freigeben einer ueberwachten Antwort.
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
		// 1007 is assigned to Sued, but login aalbers is employee 11 of Nord; the external forward
		// must close the question and move it to Nord.
		zuweisen(1007, SUED);
		anmelden("aalbers");

		PosteingangAktionen.weiterleiten(zeile(1007), 0, 0, "extern@beispiel.de", PosteingangAktionen.frageansicht());

		assertTrue(erledigtam(1007) > 0);
		assertEquals(NORD, agentur(1007));
		assertEquals(1, wert("SELECT COUNT(*) FROM ar_weiterleitungshistorie WHERE frageid = 1007 AND von_teilprojektid = 104"));
	}

	@Test
	void frageAntwortAnsichtWiedervorlageInAnderesTeilprojektGibtFrei() {
		zuweisen(1008, WEST);
		anmelden("admin");

		// Resubmitting 1008 from subproject 104 to 101, due in 3,600,000 ms (one hour), releases
		// agency West (3) to 0.
		PosteingangAktionen.wiedervorlegen(zeile(1008), 0, 101, System.currentTimeMillis() + 3600000L,
				PosteingangAktionen.frageAntwortAnsicht(new Answer()));

		assertEquals(0, agentur(1008));
		assertEquals(1, wert("SELECT COUNT(*) FROM ar_weiterleitungshistorie WHERE frageid = 1008 "
				+ "AND von_teilprojektid = 104 AND zu_teilprojektid = 101 AND von_agenturid = 3 AND zu_agenturid = 0"));
	}

	@Test
	void zwischenbescheidSchliesstNichtAntwortSchon() {
		zuweisen(1010, NORD);
		anmelden("aalbers");

		// An interim reply leaves erledigtam at 0; only the later status gesendet closes the
		// question.
		PosteingangAktionen.antworten(1010, antwort("zwischenbescheid"));
		assertEquals(0, erledigtam(1010));

		PosteingangAktionen.antworten(1010, antwort("gesendet"));
		assertTrue(erledigtam(1010) > 0);
	}

	/** Bernd Becker (Sued) antwortet ueberwacht, der Administrator gibt die Antwort frei. */
	@Test
	void ueberwachteAntwortSchliesstBeimFreigebenFuerDieAgenturDesBearbeiters() {
		zuweisen(1011, NORD);
		anmelden("bbecker");
		Answer antwort = antwort("ueberwacht");
		// Login bbecker is employee 12 of Sued; the monitored answer does not close 1011 yet,
		// although the question is assigned to Nord.
		PosteingangAktionen.antworten(1011, antwort);
		assertEquals(0, erledigtam(1011));

		anmelden("admin");
		// Releasing the answer closes the question for Sued, the agency of the employee who
		// answered, and logs a close with agenturid 2.
		PosteingangAktionen.freigeben(antwort.getId(), 1011);

		assertTrue(erledigtam(1011) > 0);
		assertEquals(SUED, agentur(1011));
		assertEquals(1, wert("SELECT COUNT(*) FROM ar_log WHERE frageid = 1011 AND aktion = 'close' AND agenturid = 2"));
	}

	private static List<SingleMode> zeile(int frage) {
		// Only the question id is filled in; that is all the actions receive from these rows.
		SingleMode zeile = new SingleMode();
		zeile.setQuestionId(frage);
		return List.of(zeile);
	}

	private static Answer antwort(String status) {
		Answer a = new Answer();
		a.setStatus(status);
		return a;
	}
}
