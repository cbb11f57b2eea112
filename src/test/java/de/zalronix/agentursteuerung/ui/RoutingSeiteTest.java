/*
 * Drives the "Agentursteuerung" configuration page and its dialogs through Swing and checks the
 * results both in the widgets and in the database tables. Every component change runs on the event
 * dispatch thread via imEdt. datenbank() builds one database for the whole class with two
 * agencies, so the tests that plan a day each use their own offset of 40 to 43 days to keep their
 * rows apart. Saving goes through speichern(), which starts a Helfer thread to answer the
 * confirmation and the save dialog. aufraeumen() stops that helper, restores System.out and
 * disposes all windows after each test.
 */
package de.zalronix.agentursteuerung.ui;

import static de.zalronix.agentursteuerung.TestDatenbank.sql;
import static de.zalronix.agentursteuerung.TestDatenbank.warten;
import static de.zalronix.agentursteuerung.TestDatenbank.zeilen;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.PROJEKT;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.TEXTE;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.eintraege;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.imEdt;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.knopf;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.tag;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalronix.agentursteuerung.table.Servicelevelrouting;
import de.zalronix.agentursteuerung.table.TableModelAgentursteuerung;
import de.zalronix.agentursteuerung.table.TeilprojektRouting;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.data.Project;

import java.awt.Window;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Die Seite "Agentursteuerung" der Projektkonfiguration (braucht DISPLAY), aufgerufen wie der Host
 * es tut: init(Project), dann enableElements(). Zwei Agenturen: Nord (500, Teilprojekte 101 und
 * 102) und Sued (300, Teilprojekte 101 und 103).
 */
class RoutingSeiteTest {

	/**
	 * Captured when the class loads, before any DialogNeuerRoutingPlan can redirect System.out, so
	 * aufraeumen() can put it back and the save test can compare against it.
	 */
	private static final PrintStream AUSGABE = System.out;
	/**
	 * Ids returned by the setAgentur server event, set once in datenbank(); expected table rows
	 * list Nord before Sued.
	 */
	private static int nord, sued;

	/**
	 * Set only by tests that must answer dialogs, and stays null otherwise, hence the null check
	 * in aufraeumen().
	 */
	private Oberflaeche.Helfer helfer;

	@BeforeAll
	static void datenbank() {
		// Runs once for the whole class: fresh database, server performer and admin login; the
		// agencies created after it are shared by every test.
		Oberflaeche.neu();
		// agentur() marks every subproject passed here with blacklist 1, so Nord blocks 101 and
		// 102 and Sued blocks 101 and 103; the TPR expectations below depend on exactly these
		// sets.
		nord = Oberflaeche.agentur(PROJEKT, "Nord", 500, 101, 102);
		sued = Oberflaeche.agentur(PROJEKT, "Sued", 300, 101, 103);
	}

	@AfterEach
	void aufraeumen() {
		if (helfer != null) {
			helfer.beenden();
		}
		// DialogNeuerRoutingPlan leitet System.out in sein Textfeld um.
		System.setOut(AUSGABE);
		// Disposing every window keeps pages and dialogs of one test from being found by
		// Window.getWindows() in the next, where a Helfer or a window search would otherwise pick
		// them up.
		for (Window w : Window.getWindows()) {
			imEdt(w::dispose);
		}
	}

	private static Agentursteuerung seite() {
		// Built on the EDT and returned through the Callable form of imEdt, using a Project that
		// carries nothing but the id 9501.
		return imEdt(() -> {
			Agentursteuerung seite = new Agentursteuerung();
			Project p = new Project();
			p.setId(PROJEKT);
			seite.init(p);
			seite.enableElements();
			return seite;
		});
	}

	/** Waehlt den Tag im Kalender der Seite, wie ein Klick darauf. */
	private static void waehle(Agentursteuerung seite, long tag) {
		imEdt(() -> {
			// The calendar is set from the millis value and execute() follows it; the tests rely
			// on this pair to make the page load the plan of the chosen day.
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTimeInMillis(tag);
			seite.datumPanel.setCalendar(cal);
			seite.execute();
		});
	}

	private static void verfahren(Agentursteuerung seite, String prefix) {
		imEdt(() -> {
			// The loop does not stop at a match, so with duplicate prefixes the last one is
			// selected, and an unknown prefix leaves the current selection unchanged.
			for (int i = 0; i < seite.cbZuweisung.getItemCount(); i++) {
				if (((TableModelAgentursteuerung) seite.cbZuweisung.getItemAt(i)).getPrefix().equals(prefix)) {
					seite.cbZuweisung.setSelectedIndex(i);
				}
			}
		});
	}

	/**
	 * Speichern auf der Seite; der Helfer bestaetigt und schliesst den Speichern-Dialog. Gewartet
	 * wird begrenzt, damit ein haengender Dialog den Test scheitern laesst statt ihn anzuhalten.
	 */
	private void speichern(Agentursteuerung seite) {
		// Answers YES to every option pane; each call replaces the field, and aufraeumen() stops
		// the helper after the test.
		helfer = new Oberflaeche.Helfer(JOptionPane.YES_OPTION);
		AtomicBoolean fertig = new AtomicBoolean();
		// The click is queued with invokeLater rather than run through imEdt; the flag is set only
		// once doClick returns, which happens after the modal dialogs it opened have been closed
		// by the helper.
		SwingUtilities.invokeLater(() -> {
			seite.btnSpeichern.doClick();
			fertig.set(true);
		});
		warten("Speichern beendet", fertig::get);
	}

	/**
	 * Reads through the JTable, so the index is a view column, and every value, null included, is
	 * turned into text; expectations therefore compare strings such as "null" or "62.5".
	 */
	private static List<Object> spalte(JTable tabelle, int spalte) {
		List<Object> werte = new ArrayList<>();
		for (int r = 0; r < tabelle.getRowCount(); r++) {
			werte.add(String.valueOf(tabelle.getValueAt(r, spalte)));
		}
		return werte;
	}

	@Test
	void seiteZeigtAgenturenVerfahrenFilterUndGeplanteTage() {
		// ein Plan fuer einen anderen Tag des laufenden Monats (der letzte, sonst der vorletzte),
		// den die Monatsansicht hervorhebt
		Calendar heute = Calendar.getInstance();
		// Example: on the 15th of a 30-day month geplant is 30 and the offset 15; on the 30th
		// itself geplant becomes 29 and the offset -1, so the planned day lies in the current
		// month but is not today.
		int letzter = heute.getActualMaximum(Calendar.DAY_OF_MONTH);
		int geplant = heute.get(Calendar.DAY_OF_MONTH) == letzter ? letzter - 1 : letzter;
		long geplanterTag = tag(geplant - heute.get(Calendar.DAY_OF_MONTH));
		RoutingSet rs = new RoutingSet();
		rs.setAgenturId(nord);
		rs.setRoutingMethode(1);
		rs.setDatum(geplanterTag);
		rs.setForecast(1);
		// The plan is stored directly by the server event, without the page, so the page must find
		// it when it loads.
		API.getClientAPI().getConnectionAPI().sendServerEvent("setNewRoutingPlan",
				new ArrayList<Object>(Arrays.asList(PROJEKT, new ArrayList<RoutingSet>(Arrays.asList(rs)), geplanterTag, PROJEKT)));

		Agentursteuerung seite = seite();

		assertEquals(Arrays.asList("Prozentrouting (PR)", "Servicelevelrouting (SLR)", "Teilprojektrouting (TPR)",
				"Backup-Routing (BAR)"), eintraege(seite.cbZuweisung.getModel()));
		assertEquals(Arrays.asList("Nord", "Sued"), spalte(seite.tblRouting, 0));
		assertEquals(Arrays.asList("500", "300"), spalte(seite.tblRouting, 1));
		// Shares of the total forecast of 800: 500 gives 62.5 and 300 gives 37.5.
		assertEquals(Arrays.asList("62.5", "37.5"), spalte(seite.tblRouting, 2));
		// The planned day-of-month must be among the calendar cells the page colours.
		assertTrue(seite.datumPanel.getCellColor().contains(String.valueOf(geplant)));

		// A bundle text precedes the agency names; choosing Sued filters the table to one row, and
		// index 0 brings both back before the method checks.
		assertEquals(Arrays.asList(TEXTE.getString("Agentursteuerung.14"), "Nord", "Sued"), eintraege(seite.cbAgenturen.getModel()));
		imEdt(() -> seite.cbAgenturen.setSelectedItem("Sued"));
		assertEquals(Arrays.asList("Sued"), spalte(seite.tblRouting, 0));
		imEdt(() -> seite.cbAgenturen.setSelectedIndex(0));

		verfahren(seite, "SLR");
		// Switching to SLR widens the table to ten columns while keeping one row per agency.
		assertEquals(10, seite.tblRouting.getColumnCount());
		assertEquals(Arrays.asList("Nord", "Sued"), spalte(seite.tblRouting, 0));

		verfahren(seite, "TPR");
		// The rows are subprojects 101 to 104 in this order; with the blacklists above, 101 has no
		// agency, 102 only Sued, 103 only Nord and 104 both.
		assertEquals(Arrays.asList("Allgemeine Anfragen", "Rechnungen", "Reklamationen", "Vertragsaenderungen"),
				spalte(seite.tblRouting, 0));
		// zugeordnet ist eine Agentur jedem Teilprojekt, das nicht auf ihrer Blacklist steht
		assertEquals(Arrays.asList("", "Sued", "Nord", "Nord, Sued"), spalte(seite.tblRouting, 1));
		// Row 1 is subproject 102, which Nord blocks, so Nord's column 2 is locked while Sued's
		// column 3 stays editable.
		assertFalse(seite.tblRouting.getModel().isCellEditable(1, 2));
		assertTrue(seite.tblRouting.getModel().isCellEditable(1, 3));
	}

	@Test
	void monatswechselAmMonatsendeBleibtImGewaehltenMonat() {
		Agentursteuerung seite = seite();
		// The 31st of a 31-day month is chosen so that switching to February, which has 28 days in
		// that year, must clamp the day instead of rolling into March.
		GregorianCalendar einunddreissigster = new GregorianCalendar(2027, Calendar.JANUARY, 31);
		waehle(seite, einunddreissigster.getTimeInMillis());

		// The first JComboBox in the date panel is the month selector; its index equals the
		// Calendar month constant.
		imEdt(() -> Oberflaeche.alle(seite.datumPanel, JComboBox.class).get(0).setSelectedIndex(Calendar.FEBRUARY));

		assertEquals(Calendar.FEBRUARY, seite.datumPanel.getCalendar().get(Calendar.MONTH));
		assertEquals(28, seite.datumPanel.getCalendar().get(Calendar.DAY_OF_MONTH));
	}

	@Test
	void planUeberDieSeiteSpeichernUndWiederOeffnen() {
		long tag = tag(40);
		Agentursteuerung seite = seite();
		waehle(seite, tag);
		// Nord's forecast in model row 0, column 1 changes from 500 to 450 before saving.
		imEdt(() -> seite.tblRouting.getModel().setValueAt(450, 0, 1));

		speichern(seite);

		// der geschlossene Speichern-Dialog gibt System.out zurueck
		assertSame(AUSGABE, System.out);
		// Both agencies are stored for the day: Nord with the edited 450, Sued unchanged at 300.
		assertEquals(Arrays.asList(Arrays.asList(nord, 1, 450), Arrays.asList(sued, 1, 300)),
				zeilen("SELECT agentur, routingmethode, forecast FROM ar_routingplan WHERE datum = ? ORDER BY agentur", tag));
		// A second page instance must read the plan back from the database, not from the first
		// page's model.
		Agentursteuerung wieder = seite();
		waehle(wieder, tag);
		assertEquals(Arrays.asList("450", "300"), spalte(wieder.tblRouting, 1));
	}

	@Test
	void teilprojektPlanSpeichernUndWiederOeffnen() {
		long tag = tag(41);
		Agentursteuerung seite = seite();
		waehle(seite, tag);
		verfahren(seite, "TPR");
		// Spalten: Teilprojekt, zugeordnete Agenturen, Nord, Sued; dem ersten Teilprojekt ist keine
		// Agentur zugeordnet, gespeichert werden kann trotzdem
		imEdt(() -> {
			TableModel m = seite.tblRouting.getModel();
			// Each edited row sums to 100: 102 gets Sued 100, 103 Nord 100, and 104 is split 60
			// for Nord and 40 for Sued.
			m.setValueAt(100, 1, 3);
			m.setValueAt(100, 2, 2);
			m.setValueAt(60, 3, 2);
			m.setValueAt(40, 3, 3);
		});
		// Saving stays possible even though row 101 has no values at all.
		assertTrue(seite.btnSpeichern.isEnabled());

		speichern(seite);

		// Each filled cell becomes one row, e.g. row 2, column 2 gives Nord, 103, 100; empty cells
		// produce no row, and this table is queried without a date.
		assertEquals(Arrays.asList(Arrays.asList(nord, 103, 100), Arrays.asList(nord, 104, 60), Arrays.asList(sued, 102, 100),
				Arrays.asList(sued, 104, 40)),
				zeilen("SELECT agentur, teilprojekt, prozent FROM ar_routingplan_teilprojekt ORDER BY agentur, teilprojekt"));
		// The TPR selection is stored as method 5 for both agencies on that day.
		assertEquals(Arrays.asList(Arrays.asList(nord, 5), Arrays.asList(sued, 5)),
				zeilen("SELECT agentur, routingmethode FROM ar_routingplan WHERE datum = ? ORDER BY agentur", tag));

		// Beim Wiederoeffnen stellt die Seite auf das geplante Verfahren um und zeigt die Prozente;
		// eine gespeicherte Zeile fuer ein Teilprojekt, das die Agentur inzwischen sperrt, bleibt leer.
		sql("INSERT INTO ar_routingplan_teilprojekt (agentur, teilprojekt, prozent) VALUES (?, ?, ?)", nord, 101, 50);
		// Nord blocks 101, so the 50 just inserted for that pair must not show up in the reopened
		// page.
		Agentursteuerung wieder = seite();
		waehle(wieder, tag);
		assertEquals("TPR", ((TableModelAgentursteuerung) wieder.cbZuweisung.getSelectedItem()).getPrefix());
		// Column 2 is Nord: null for 101 despite the inserted row, null for 102, then 100 and 60.
		assertEquals(Arrays.asList("null", "null", "100", "60"), spalte(wieder.tblRouting, 2));
		assertEquals(Arrays.asList("null", "100", "null", "40"), spalte(wieder.tblRouting, 3));
	}

	/** Im Fenster "Agentursteuerung": ein Projekt ohne Agenturen (9502) zeigt eine leere Tabelle. */
	@Test
	void projektOhneAgenturenLeertDieTabelle() {
		// Built on the EDT; the window first shows project 9501 with both agencies.
		AgentursteuerungWindow fenster = imEdt(AgentursteuerungWindow::new);
		// wie beim Schliessen des Fensters, damit das Menue spaeter wieder eines oeffnet
		AgentursteuerungWindow.adminAktiv = false;
		assertEquals(Arrays.asList("Nord", "Sued"), spalte(fenster.tblRouting, 0));
		// The project is selected by the position of its display text in the combo model.
		imEdt(() -> fenster.cbProjekt.setSelectedIndex(eintraege(fenster.cbProjekt.getModel()).indexOf("Vertrieb")));
		// Switching to a project without agencies empties the table and disables saving.
		assertEquals(0, fenster.tblRouting.getRowCount());
		assertFalse(fenster.btnSpeichern.isEnabled());
	}

	@Test
	void backupRoutingSpeichern() {
		long tag = tag(42);
		Agentursteuerung seite = seite();
		waehle(seite, tag);
		// BAR saves without any edits; the stored rows keep the agencies' forecasts, with method
		// 10.
		verfahren(seite, "BAR");

		speichern(seite);

		assertEquals(Arrays.asList(Arrays.asList(nord, 10, 500), Arrays.asList(sued, 10, 300)),
				zeilen("SELECT agentur, routingmethode, forecast FROM ar_routingplan WHERE datum = ? ORDER BY agentur", tag));
	}

	/**
	 * Die Pruefungen des Speichern-Dialogs: eine SLR-Zeile, deren minimaler Forecast nicht unter dem
	 * maximalen liegt, und eine Teilprojekt-Zeile, die nicht 100 ergibt, werden abgelehnt; gespeichert
	 * wird nichts.
	 */
	@Test
	void ungueltigeZeilenWerdenAbgelehnt() {
		// No save is triggered here; the final query checks that this day stays empty.
		long tag = tag(43);
		RoutingSet rs = new RoutingSet();
		rs.setAgenturId(nord);
		// The row starts with the RoutingSet and follows the SLR column order; the repeated 40
		// makes the minimum equal the maximum, which must be rejected with text 7.
		Vector<Object> slr = new Vector<>(Arrays.asList(rs, 100, 100.0, 40f, 40, 40f, 40, 80, 70, 90));
		assertAbgelehnt(new Servicelevelrouting(), slr, tag, TEXTE.getString("DialogNeuerRoutingPlan.systemout.error.7.text"));
		// The same row with two values null must be rejected with text 6 followed by 7.
		Vector<Object> leer = new Vector<>(Arrays.asList(rs, 100, 100.0, 40f, null, 40f, null, 80, 70, 90));
		assertAbgelehnt(new Servicelevelrouting(), leer, tag, TEXTE.getString("DialogNeuerRoutingPlan.systemout.error.6.text") + "7");

		Teilprojekt tp = new Teilprojekt();
		tp.setId(101);
		// 50 plus 40 is 90, not 100, so the expected message ends in 90.
		Vector<Object> tpr = new Vector<>(Arrays.asList(tp, "Nord, Sued", 50, 40));
		assertAbgelehnt(new TeilprojektRouting(), tpr, tag, TEXTE.getString("DialogNeuerRoutingPlan.systemout.error.4.text") + "90");

		assertTrue(zeilen("SELECT * FROM ar_routingplan WHERE datum = ?", tag).isEmpty());
	}

	private static void assertAbgelehnt(TableModelAgentursteuerung verfahren, Vector<Object> zeile, long tag, String meldung) {
		// The dialog is opened directly with a single row, bypassing the page and the Helfer.
		DialogNeuerRoutingPlan dialog = imEdt(
				() -> new DialogNeuerRoutingPlan(verfahren, new Vector<Object>(Arrays.asList(zeile)), tag, PROJEKT));
		AbstractButton ok = Oberflaeche.okKnopf(dialog);
		// The result is read only once the OK button becomes enabled; the button then carries the
		// error caption and the first text area the message.
		warten("Pruefung fertig", ok::isEnabled);
		assertFalse(dialog.hasValidData());
		assertEquals(TEXTE.getString("DialogNeuerRoutingPlan.btnOk.error.text"), ok.getText());
		String text = Oberflaeche.alle(dialog.getContentPane(), JTextArea.class).get(0).getText();
		assertTrue(text.contains(meldung), text);
	}

	/** E-Mail-Monitoring und Supervisor-Benachrichtigung sowie die Empfaengerliste. */
	@Test
	void einstellungenUndEmpfaengerWerdenGespeichert() {
		Agentursteuerung seite = seite();
		// The checkboxes store their values on click, without the save button, so the settings row
		// must already hold 1 and 1.
		imEdt(() -> seite.chckbxEmailMonitoring.doClick());
		imEdt(() -> seite.chckbxSupervisorBenachrichtigen.doClick());
		assertEquals(Arrays.asList(Arrays.asList(1, 1)),
				zeilen("SELECT email, sofortnachricht FROM ar_einstellungen WHERE projekt = ?", PROJEKT));
		// A fresh page must show both boxes selected from the stored settings.
		Agentursteuerung wieder = seite();
		assertTrue(wieder.chckbxEmailMonitoring.isSelected() && wieder.chckbxSupervisorBenachrichtigen.isSelected());

		DialogEmail dialog = imEdt(() -> new DialogEmail(PROJEKT));
		JTable liste = Oberflaeche.alle(dialog.getContentPane(), JTable.class).get(0);
		// Answers OK to any option pane the e-mail dialog shows while saving.
		helfer = new Oberflaeche.Helfer(JOptionPane.OK_OPTION);
		imEdt(() -> {
			// "+" adds an empty row, which becomes row 0 of the table.
			knopf(dialog.getContentPane(), "+").doClick();
			// getippt, die Zelle bleibt beim Speichern im Bearbeiten
			liste.editCellAt(0, 0);
			((JTextField) liste.getEditorComponent()).setText("leitung@beispiel.de");
			// The address must be stored as type 1 although the cell is still being edited when
			// saving.
			knopf(dialog.getContentPane(), TEXTE.getString("DialogEmail.7")).doClick();
		});
		assertEquals(Arrays.asList(Arrays.asList(1, "leitung@beispiel.de")),
				zeilen("SELECT typ, ziel FROM ar_benachrichtigung WHERE projekt = ?", PROJEKT));
		DialogEmail wiederDialog = imEdt(() -> new DialogEmail(PROJEKT));
		JTable wiederListe = Oberflaeche.alle(wiederDialog.getContentPane(), JTable.class).get(0);
		assertEquals(Arrays.asList("leitung@beispiel.de"), spalte(wiederListe, 0));

		// alle Adressen entfernt: das Speichern leert die Liste und schliesst den Dialog
		imEdt(() -> {
			wiederDialog.pack();
			wiederListe.setRowSelectionInterval(0, 0);
			knopf(wiederDialog.getContentPane(), "-").doClick();
			knopf(wiederDialog.getContentPane(), TEXTE.getString("DialogEmail.7")).doClick();
		});
		assertTrue(zeilen("SELECT * FROM ar_benachrichtigung WHERE projekt = ?", PROJEKT).isEmpty());
		// A dialog that is no longer displayable has been disposed, i.e. saving an empty list also
		// closed it.
		assertFalse(wiederDialog.isDisplayable());
	}
}
