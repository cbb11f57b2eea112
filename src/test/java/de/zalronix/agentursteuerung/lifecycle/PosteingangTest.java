/*
 * Drives the host inbox through PosteingangAktionen and checks the plug-in's effects in the
 * database. One QuestionTablePanel is created once and shared by all tests, as is the database
 * built by Lebenszyklus.neu. Each test therefore uses its own question ids and resets their
 * assignments with zuweisen. A test logs in, reloads the panel with laden, finds rows in the
 * shared SingleModeTableModel, and then acts and queries the tables.
 */
package de.zalronix.agentursteuerung.lifecycle;

import static de.zalronix.agentursteuerung.TestDatenbank.sql;
import static de.zalronix.agentursteuerung.TestDatenbank.warten;
import static de.zalronix.agentursteuerung.TestDatenbank.wert;
import static de.zalronix.agentursteuerung.lifecycle.Lebenszyklus.NORD;
import static de.zalronix.agentursteuerung.lifecycle.Lebenszyklus.SUED;
import static de.zalronix.agentursteuerung.lifecycle.Lebenszyklus.agentur;
import static de.zalronix.agentursteuerung.lifecycle.Lebenszyklus.anmelden;
import static de.zalronix.agentursteuerung.lifecycle.Lebenszyklus.erledigtam;
import static de.zalronix.agentursteuerung.lifecycle.Lebenszyklus.zuweisen;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.alle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalronix.agentursteuerung.ui.Oberflaeche;
import de.zalronix.mediatrix.client.ClientRegistry;
import de.zalronix.mediatrix.client.dialog.Start;
import de.zalronix.mediatrix.client.dialog.singlemode.PosteingangAktionen;
import de.zalronix.mediatrix.client.dialog.singlemode.QuestionTablePanel;
import de.zalronix.mediatrix.client.util.Repository;
import de.zalronix.mediatrix.client.util.SingleModeTableModel;
import de.zalronix.mediatrix.data.SingleMode;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Der Posteingang des Hosts mit den Regeln des Plug-ins: Zaehler in der Statuszeile, Verschieben an
 * eine andere Agentur, Erledigen und Weiterleiten, Wiedervorlage und Loeschen, jeweils ueber die
 * Aktionen des Posteingangs.
 */
class PosteingangTest {

	private static QuestionTablePanel posteingang;

	@BeforeAll
	static void start() {
		Lebenszyklus.neu();
		posteingang = new QuestionTablePanel();
		// The panel goes into the host Repository under FrageTablePanel before any test runs; the
		// tests later fill it with laden.
		Repository.putObject("FrageTablePanel", posteingang);
	}

	@AfterAll
	static void ende() {
		Lebenszyklus.ende();
	}

	@AfterEach
	void einstellungen() {
		// Only the erledigen test sets this property; clearing it after every test keeps it from
		// affecting the rest.
		System.clearProperty("agentursteuerung.agenturunabhaenigewiedervorlagen");
	}

	@Test
	void statuszeileZaehltMarkierteZeilen() {
		anmelden("admin");
		posteingang.laden();
		// Selecting the first two rows means the status line must show the count 2 once postLogin
		// has run; the label is polled for up to 15 seconds.
		posteingang.getQuestionTable().setRowSelectionInterval(0, 1);

		ClientRegistry.getLogin().postLogin("admin");

		warten("Zaehler in der Statuszeile",
				() -> alle(Start.getInstance().getStartStatuszeile(), JLabel.class).stream()
						.anyMatch(l -> "Markierte Vorg\u00e4nge: 2".equals(l.getText())));
	}

	@Test
	void markierteFragenWechselnDieAgentur() {
		zuweisen(1003, NORD);
		zuweisen(1004, NORD);
		// Emails 2003 and 2004 start with extra1 Nord, so the change to Sued can be seen
		// afterwards.
		sql("UPDATE email SET extra1 = 'Nord' WHERE id IN (2003, 2004)");
		anmelden("admin");
		posteingang.laden();
		markieren(1003, 1004);

		List<JMenuItem> menue = ClientRegistry.getMailInbox().getExtendedMenuItems(new ArrayList<>(), new HashMap<>());
		// The first entry of the extended menu is a menu whose first component is the forwarding
		// submenu, which lists agencies by name.
		JMenu weiterleiten = (JMenu) ((JMenu) menue.get(0)).getMenuComponent(0);
		for (Component c : weiterleiten.getMenuComponents()) {
			// Every item labelled Sued is clicked; if there is none, nothing happens and the
			// assertions below fail.
			if (c instanceof JMenuItem && "Sued".equals(((JMenuItem) c).getText())) {
				((JMenuItem) c).doClick();
			}
		}

		for (int frage : new int[] { 1003, 1004 }) {
			assertEquals(SUED, agentur(frage));
			// Extra column 1 of the inbox row must show the new agency name as well.
			assertEquals("Sued", zeile(frage).getExtraColumnValue(1));
			assertEquals(1, wert("SELECT COUNT(*) FROM ar_weiterleitungshistorie WHERE frageid = ? AND von_agenturid = 1 AND zu_agenturid = 2", frage));
			assertEquals(1, wert("SELECT COUNT(*) FROM mitarbeiterlog WHERE frageid = ? AND aktion = 45", frage));
			assertEquals(1, wert("SELECT COUNT(*) FROM ar_log WHERE frageid = ? AND aktion = 'assignment'", frage));
		}
		assertEquals(2, wert("SELECT COUNT(*) FROM email WHERE id IN (2003, 2004) AND extra1 = 'Sued'"));
	}

	@Test
	void erledigenSchliesstFuerDieAgenturDesMitarbeiters() {
		// 1009 ist Anna Albers persoenlich wiedervorgelegt, aber Sued zugewiesen
		System.setProperty("agentursteuerung.agenturunabhaenigewiedervorlagen", "1");
		zuweisen(1009, SUED);
		zuweisen(1007, NORD);
		anmelden("aalbers");
		posteingang.laden();
		// 1007 is forwarded to 103 first in the same session, so a subproject left over from that
		// action would show up in the close log of 1009.
		PosteingangAktionen.weiterleiten(List.of(zeile(1007)), -1, 103, "", PosteingangAktionen.posteingang());

		PosteingangAktionen.erledigen(List.of(zeile(1009)), PosteingangAktionen.posteingang());

		assertTrue(erledigtam(1009) > 0);
		// Closing moves the question to Nord, the agency of the logged-in employee, even though it
		// was assigned to Sued.
		assertEquals(NORD, agentur(1009));
		// Quelle ist das eigene Teilprojekt, nicht das der zuvor weitergeleiteten 1007 (104)
		assertEquals(101, wert("SELECT quell_teilprojektid FROM ar_log WHERE frageid = 1009 AND aktion = 'close'"));
	}

	@Test
	void weiterleitenAnAnderesTeilprojektGibtFrei() {
		zuweisen(1002, NORD);
		anmelden("admin");
		posteingang.laden();

		PosteingangAktionen.weiterleiten(List.of(zeile(1002)), -1, 103, "", PosteingangAktionen.posteingang());

		// Forwarding to another subproject without keepforward releases the assignment: agency and
		// assignment time both drop to 0.
		assertEquals(0, agentur(1002));
		assertEquals(0, wert("SELECT zugewiesenam FROM ar_fragezuagentur WHERE frage = 1002"));
		assertEquals(1, wert("SELECT COUNT(*) FROM ar_weiterleitungshistorie WHERE frageid = 1002 "
				+ "AND von_teilprojektid = 101 AND zu_teilprojektid = 103 AND von_agenturid = 1 AND zu_agenturid = 0"));
	}

	@Test
	void weiterleitenMitKeepforwardBehaeltDieAgentur() {
		zuweisen(1001, NORD);
		long zugewiesen = wert("SELECT zugewiesenam FROM ar_fragezuagentur WHERE frage = 1001");
		// Grants employee 11 the keepforward right with parameter 9501, the project of all three
		// agencies.
		sql("INSERT INTO rechte (mitarbeiterid, bezeichnung, parameter) VALUES (11, 'keepforward', 9501)");
		anmelden("aalbers");
		posteingang.laden();

		// Anna Albers ist fuer 102 zustaendig
		PosteingangAktionen.weiterleiten(List.of(zeile(1001)), -1, 102, "", PosteingangAktionen.posteingang());

		assertEquals(NORD, agentur(1001));
		// The assignment time stays as zuweisen set it, while the question's subproject changes to
		// 102.
		assertEquals(zugewiesen, wert("SELECT zugewiesenam FROM ar_fragezuagentur WHERE frage = 1001"));
		assertEquals(102, wert("SELECT teilprojektid FROM frage WHERE id = 1001"));
	}

	@Test
	void wiedervorlageAnAnderenMitarbeiterGehtAnDessenAgentur() {
		zuweisen(1010, NORD);
		long zugewiesen = wert("SELECT zugewiesenam FROM ar_fragezuagentur WHERE frage = 1010");
		anmelden("aalbers");
		posteingang.laden();

		// Resubmission to employee 12 in subproject 102, due in one hour, moves the question to
		// that employee's agency Sued and sets an assignment time newer than the one from an hour
		// ago.
		PosteingangAktionen.wiedervorlegen(List.of(zeile(1010)), 12, 102, System.currentTimeMillis() + 3600000L, PosteingangAktionen.posteingang());

		assertEquals(SUED, agentur(1010));
		assertTrue(wert("SELECT zugewiesenam FROM ar_fragezuagentur WHERE frage = 1010") > zugewiesen);
		assertEquals(12, wert("SELECT reserviertfuer FROM frage WHERE id = 1010"));
	}

	@Test
	void wiedervorlageAnMitarbeiterMitGesperrtemTeilprojektWirdAbgelehnt() {
		// Sued darf 103 nicht bekommen; Bernd Becker (Sued) ist fuer 103 zustaendig
		sql("INSERT INTO ar_agentur_blacklist (agentur, teilprojekt) VALUES (2, 103)");
		zuweisen(1005, NORD);
		anmelden("aalbers");
		posteingang.laden();
		// The helper is created with OK_OPTION before the action; its message at index 1 is
		// checked, and it is ended before the database checks.
		Oberflaeche.Helfer helfer = new Oberflaeche.Helfer(JOptionPane.OK_OPTION);

		PosteingangAktionen.wiedervorlegen(List.of(zeile(1005)), 12, 103, System.currentTimeMillis() + 3600000L, PosteingangAktionen.posteingang());

		assertTrue(helfer.meldung(1).contains("Berechtigungen"));
		helfer.beenden();
		// Nothing changes: the question stays with Nord, has no reservation and no resubmission
		// status.
		assertEquals(NORD, agentur(1005));
		assertEquals(0, wert("SELECT reserviertfuer FROM frage WHERE id = 1005"));
		assertEquals(0, wert("SELECT COUNT(*) FROM frage WHERE id = 1005 AND status = 'wiedervorlage'"));
	}

	@Test
	void loeschenGibtDieZuweisungFrei() {
		zuweisen(1006, NORD);
		anmelden("admin");
		posteingang.laden();

		PosteingangAktionen.loeschen(List.of(zeile(1006)));

		// The release is polled with warten rather than checked once; routing must be reset to 0
		// as well as agency and assignment time.
		warten("Zuweisung von 1006 freigegeben",
				() -> wert("SELECT COUNT(*) FROM ar_fragezuagentur WHERE frage = 1006 AND agentur = 0 AND zugewiesenam = 0 AND routing = 0") == 1);
		assertTrue(wert("SELECT geloeschtam FROM frage WHERE id = 1006") > 0);
	}

	private static SingleMode zeile(int frage) {
		// Linear search by question id; laden must have run first, otherwise the row is not found
		// and an AssertionError ends the test.
		SingleModeTableModel model = SingleModeTableModel.getInstance();
		for (int i = 0; i < model.getRowCount(); i++) {
			if (model.getDataAt(i).getQuestionId() == frage) {
				return model.getDataAt(i);
			}
		}
		throw new AssertionError("Frage " + frage + " nicht im Posteingang");
	}

	private static void markieren(int... fragen) {
		posteingang.getQuestionTable().clearSelection();
		for (int frage : fragen) {
			SingleMode sm = zeile(frage);
			for (int i = 0; i < SingleModeTableModel.getInstance().getRowCount(); i++) {
				// Rows are matched by identity with the object zeile found; each match is added to
				// the selection, so earlier ones are kept.
				if (SingleModeTableModel.getInstance().getDataAt(i) == sm) {
					posteingang.getQuestionTable().addRowSelectionInterval(i, i);
				}
			}
		}
	}
}
