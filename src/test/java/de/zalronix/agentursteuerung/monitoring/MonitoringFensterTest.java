/*
 * Opens the Monitoring window on a display and checks its tabs, charts, agency filter, threshold
 * colouring and saved table layout. The user profile lives in a temporary directory, and the test
 * data are created once per class, so all tests share them. oeffnen logs in, builds the window on
 * the event thread, waits for the volume table to fill and then shows the window. After each test
 * the window is ended and every window is disposed. The helpers find components by type in the
 * content pane, run actions on the event thread with invokeAndWait and poll conditions with
 * warten.
 */
package de.zalronix.agentursteuerung.monitoring;

import static de.zalronix.agentursteuerung.TestDatenbank.sql;
import static de.zalronix.agentursteuerung.TestDatenbank.zuweisung;
import static de.zalronix.agentursteuerung.monitoring.MonitoringTestdaten.PROJEKT;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.alle;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.eintraege;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.imEdt;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.knopf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalronix.agentursteuerung.monitoring.chart.AlterungsmonitoringBarChart;
import de.zalronix.agentursteuerung.monitoring.chart.IntervallmonitoringXYLineChart;
import de.zalronix.agentursteuerung.monitoring.chart.RessourcenmonitoringBarChart;
import de.zalronix.agentursteuerung.monitoring.table.TableAlterungsmonitoring;
import de.zalronix.agentursteuerung.monitoring.table.TableIntervallmonitoring;
import de.zalronix.agentursteuerung.monitoring.table.TableRessourcenmonitoring;
import de.zalronix.agentursteuerung.monitoring.table.TableVolumenmonitoring;
import de.zalronix.base.client.UserProfile;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.client.Sitzung;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Das Monitoring-Fenster, geoeffnet wie der Menuepunkt "Monitoring" es tut (braucht DISPLAY).
 */
class MonitoringFensterTest {

	/**
	 * Static, so one profile directory serves every test; a layout saved when the window closes is
	 * read again when it reopens.
	 */
	@TempDir
	static Path profile;

	private Monitoring fenster;

	@BeforeAll
	static void datenbank() {
		System.setProperty("userprofile.dir", profile.toString());
		MonitoringTestdaten.anlegen();
	}

	@AfterAll
	static void profilZurueck() {
		System.clearProperty("userprofile.dir");
	}

	@AfterEach
	void schliessen() throws Exception {
		// Beenden is clicked only while the window is still active; the layout test has already
		// closed it that way.
		if (fenster != null && Monitoring.monitoringAktiv) {
			klicken("Beenden");
		}
		// Disposes every window, including chart windows the tests opened, on the event thread.
		for (Window w : Window.getWindows()) {
			SwingUtilities.invokeAndWait(w::dispose);
		}
		System.clearProperty("login");
	}

	/**
	 * Wie ClientExtensionAgentursteuerung: new Monitoring(), dann sichtbar. Sichtbar erst nach dem
	 * ersten Update, das der Konstruktor in einem eigenen Thread startet und das die Tabellen
	 * ausserhalb des Event-Threads fuellt.
	 */
	private void oeffnen(String login) throws Exception {
		System.setProperty("login", login);
		Sitzung.anmelden();
		SwingUtilities.invokeAndWait(() -> fenster = new Monitoring());
		// More than one row in the volume table counts as the first update being finished.
		warten(() -> volumen().getRowCount() > 1);
		SwingUtilities.invokeAndWait(() -> fenster.setVisible(true));
	}

	@Test
	void tabsZeigenDieDatenDetailUndGrafiken() throws Exception {
		// fuenf Viertelstunden-Laeufe des Intervall-Dienstes fuer die Detailtabelle
		int verzoegerung = Calendar.getInstance().get(Calendar.MINUTE) % 15 + 15;
		// Minute of the hour modulo 15, plus 15: at minute 37 this is 7 + 15 = 22, so the five
		// runs get 22, 37, 52, 67 and 82 as second argument.
		for (int i = 0; i < 5; i++) {
			// Each task runs synchronously on the test thread, so its data exist before the window
			// opens.
			new FetchMonitoringDataTask(15, verzoegerung + 15 * i).run();
		}
		oeffnen("admin");

		assertEquals(5, imEdt(() -> volumen().getRowCount()));
		assertEquals("Gesamt", imEdt(() -> volumen().getModel().getValueAt(0, 0).toString()));
		// The Gesamt row shows 6 in column 1 for the shared test data.
		assertEquals("6", imEdt(() -> volumen().getModel().getValueAt(0, 1).toString()));

		// Doppelklick auf die Gesamtzeile laedt die Intervall-Detailtabelle
		SwingUtilities.invokeAndWait(() -> {
			volumen().setRowSelectionInterval(0, 0);
			// A MOUSE_CLICKED event with click count 2 at (5, 5) is dispatched straight to the
			// table, giving the double click on the selected Gesamt row.
			volumen().dispatchEvent(new MouseEvent(volumen(), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		});
		warten(() -> finde(TableIntervallmonitoring.class).getRowCount() >= 3);
		klickenImTab(0, "Grafik anzeigen");
		warten(() -> offen(IntervallmonitoringXYLineChart.class));

		// Aktualisieren zaehlt eine neue Zuweisung mit
		zuweisung(1004, 1, System.currentTimeMillis(), 0, System.currentTimeMillis(), 102);
		// With the assignment of 1004 to agency 1 just added, Aktualisieren must raise the total
		// from 6 to 7; it is deleted again because the other tests expect the old totals from the
		// shared data.
		klicken("Aktualisieren");
		warten(() -> "7".equals(volumen().getModel().getValueAt(0, 1).toString()));
		sql("DELETE FROM ar_fragezuagentur WHERE frage = 1004");

		tab(1);
		warten(() -> finde(TableAlterungsmonitoring.class).getRowCount() == 5);
		klickenImTab(1, "Grafik anzeigen");
		warten(() -> offen(AlterungsmonitoringBarChart.class));

		tab(2);
		// Each tab is selected, then its table is polled until it has the expected row count (5
		// ageing rows, 3 resource rows) before its chart is opened.
		warten(() -> finde(TableRessourcenmonitoring.class).getRowCount() == 3);
		klickenImTab(2, "Grafik anzeigen");
		warten(() -> offen(RessourcenmonitoringBarChart.class));
	}

	@Test
	void teilberechtigungZeigtNurDieEigeneAgentur() throws Exception {
		oeffnen("supervisor");

		// The agency filter is the combo box whose first item is Alle Agenturen; for login
		// supervisor it lists only Agentur Nord besides that, and the total drops from 6 to 4.
		JComboBox<?> agenturen = finde(JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0).toString().equals("Alle Agenturen"));
		assertEquals(Arrays.asList("Alle Agenturen", "Agentur Nord"), imEdt(() -> eintraege(agenturen.getModel())));
		assertEquals("4", imEdt(() -> volumen().getModel().getValueAt(0, 1).toString()));
	}

	@Test
	void schwellwertFaerbtDieZelle() throws Exception {
		Map<String, Object> speichern = new HashMap<String, Object>();
		speichern.put("user", 1);
		speichern.put("customer", PROJEKT);
		speichern.put("schwellwert", MonitoringTestdaten.vielErledigt());
		// The threshold is stored through the server event saveSchwellwert with user 1 and project
		// PROJEKT before the window opens.
		API.getClientAPI().getConnectionAPI().sendServerEvent("saveSchwellwert",
				new ArrayList<Object>(Arrays.asList(PROJEKT, speichern)));
		oeffnen("admin");

		tab(2);
		TableRessourcenmonitoring tabelle = finde(TableRessourcenmonitoring.class);
		warten(() -> tabelle.getRowCount() == 3);
		// With the threshold saved, the Bearbeitete Dokumente cell of aalbers is red and that of
		// bbecker is not.
		assertEquals(Color.RED, imEdt(() -> hintergrund(tabelle, "aalbers")));
		assertFalse(Color.RED.equals(imEdt(() -> hintergrund(tabelle, "bbecker"))));
	}

	@Test
	void kopierenUndTabellenlayoutImProfil() throws Exception {
		oeffnen("admin");

		// Strg+C kopiert Kopfzeile und markierte Zeilen, durch Tabulatoren getrennt
		SwingUtilities.invokeAndWait(() -> {
			volumen().setRowSelectionInterval(0, 0);
			KeyStroke strgC = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);
			// Calls the table's Ctrl+C action directly instead of sending a key event.
			volumen().getActionForKeyStroke(strgC).actionPerformed(new ActionEvent(volumen(), ActionEvent.ACTION_PERFORMED, "Copy"));
		});
		String kopiert = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		String[] zeilen = kopiert.split("\n");
		// Splitting on newline gives two lines: the header and the one selected row, Gesamt.
		assertEquals(2, zeilen.length);
		assertTrue(zeilen[0].startsWith("Teilprojekt\t" + imEdt(() -> volumen().getColumnName(1)) + "\t"));
		assertTrue(zeilen[1].startsWith("Gesamt\t" + imEdt(() -> volumen().getValueAt(0, 1)) + "\t"));

		// Spalte "Zugang" nach hinten schieben, Fenster schliessen, neu oeffnen
		SwingUtilities.invokeAndWait(() -> volumen().moveColumn(1, 3));
		// und breiter ziehen
		SwingUtilities.invokeAndWait(() -> {
			volumen().getColumnModel().getColumn(3).setPreferredWidth(300);
			volumen().doLayout();
		});
		// Column 1 has been moved to index 3 and widened to 300 px; closing saves the layout under
		// tblVolumenmonitoring in the profile, of which only the prefix is checked.
		klicken("Beenden");
		assertFalse(Monitoring.monitoringAktiv);
		assertTrue(UserProfile.getUserProfile().getConstraints("tblVolumenmonitoring").startsWith("0-0-"));

		oeffnen("admin");
		assertEquals("Zugang", imEdt(() -> volumen().getColumnName(3)));
		// After reopening, Zugang is back at index 3 and still wider than column 1, so the saved
		// layout was applied.
		assertTrue(imEdt(() -> volumen().getColumnModel().getColumn(3).getPreferredWidth()
				> volumen().getColumnModel().getColumn(1).getPreferredWidth()));
	}

	// ---- Hilfen ----

	private TableVolumenmonitoring volumen() {
		return finde(TableVolumenmonitoring.class);
	}

	private <T extends Component> T finde(Class<T> klasse) {
		return finde(klasse, k -> true);
	}

	private <T extends Component> T finde(Class<T> klasse, java.util.function.Predicate<T> bedingung) {
		// Searches the whole content pane tree and returns the first component of the type that
		// passes the predicate, or null; warten counts a RuntimeException that this causes, such
		// as a NullPointerException, as not yet met.
		return alle(fenster.getContentPane(), klasse).stream().filter(bedingung).findFirst().orElse(null);
	}

	private void klicken(String text) throws Exception {
		// knopf is evaluated on the test thread when the method reference is built; only doClick
		// runs on the event thread, and invokeAndWait waits for it.
		SwingUtilities.invokeAndWait(knopf(fenster.getContentPane(), text)::doClick);
	}

	private void klickenImTab(int tab, String text) throws Exception {
		// Searching only inside the tab's component finds that tab's Grafik anzeigen button, since
		// tabs 0, 1 and 2 each have one.
		SwingUtilities.invokeAndWait(knopf((Container) finde(JTabbedPane.class).getComponentAt(tab), text)::doClick);
	}

	private void tab(int index) throws Exception {
		SwingUtilities.invokeAndWait(() -> finde(JTabbedPane.class).setSelectedIndex(index));
	}

	private static boolean offen(Class<?> klasse) {
		// True if any visible window is an instance of the given class.
		return Arrays.stream(Window.getWindows()).anyMatch(w -> klasse.isInstance(w) && w.isVisible());
	}

	private static Color hintergrund(JTable tabelle, String mitarbeiter) {
		int spalte = tabelle.getColumnModel().getColumnIndex("Bearbeitete Dokumente");
		for (int zeile = 0; zeile < tabelle.getRowCount(); zeile++) {
			if (tabelle.getValueAt(zeile, 0).toString().equals(mitarbeiter)) {
				// The selection is cleared first because JTable's prepareRenderer gives selected
				// cells the selection background, which would hide the threshold colour.
				tabelle.clearSelection();
				return tabelle.prepareRenderer(tabelle.getCellRenderer(zeile, spalte), zeile, spalte).getBackground();
			}
		}
		// Null when no row has the login in column 0; the colour assertion then fails.
		return null;
	}

	/** Wartet bis zu 30 Sekunden, bis die Bedingung (im Event-Thread geprueft) gilt. */
	private static void warten(Callable<Boolean> bedingung) throws Exception {
		// Polls every 100 ms for up to 30 s, about 300 checks, and then throws an AssertionError.
		long ende = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < ende) {
			Boolean erfuellt;
			try {
				erfuellt = imEdt(bedingung);
			} catch (RuntimeException e) {
				erfuellt = false;
			}
			if (Boolean.TRUE.equals(erfuellt)) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Bedingung nicht erfuellt");
	}
}
