/*
 * Drives the agency administration dialog on the EDT against a fresh UI database. It creates an
 * agency through the form, checks the rows it writes, selects it in the tree again to see the form
 * reloaded, renames it, and deletes it after a confirmation answered by the helper. Buttons are
 * found by their resource text. Text fields, spinners and lists are taken by their order in the
 * content pane, so a change to the dialog layout breaks these index lookups.
 */
package de.zalronix.agentursteuerung.ui;

import static de.zalronix.agentursteuerung.TestDatenbank.sql;
import static de.zalronix.agentursteuerung.TestDatenbank.zeilen;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.PROJEKT;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.TEXTE;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.imEdt;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.knopf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Die Agenturverwaltung (braucht DISPLAY), bedient ueber ihre Knoepfe, Listen und Felder: neue
 * Agentur mit Forecast, Mitarbeiter, Liegezeiten je Kanal und Teilprojekten; aendern; loeschen.
 */
class AgenturenAdministrationTest {

	/**
	 * Set only for the delete step, so aufraeumen checks it for null.
	 */
	private Oberflaeche.Helfer helfer;

	@BeforeAll
	static void datenbank() {
		Oberflaeche.neu();
	}

	@AfterEach
	void aufraeumen() {
		// Ends the helper so it stops answering dialogs once the test is over.
		if (helfer != null) {
			helfer.beenden();
		}
		// Disposes every open window on the EDT, so a failed test leaves no dialog for the next
		// one.
		for (Window w : Window.getWindows()) {
			imEdt(w::dispose);
		}
	}

	@Test
	void agenturAnlegenAendernLoeschen() {
		// Swing components are created on the EDT, as imEdt returns the constructed dialog.
		AgenturenAdministration dialog = imEdt(() -> new AgenturenAdministration(PROJEKT));
		List<JTextField> felder = Oberflaeche.alle(dialog.getContentPane(), JTextField.class);
		// The second text field is the agency name.
		JTextField name = felder.get(1);
		// Forecast, dann die Liegezeiten E-Mail, Fax, Brief
		List<JSpinner> zahlen = Oberflaeche.alle(dialog.getContentPane(), JSpinner.class);
		// Teilprojekte, alle Mitarbeiter, zugewiesene Mitarbeiter
		List<JList> listen = Oberflaeche.alle(dialog.getContentPane(), JList.class);
		JTree baum = Oberflaeche.alle(dialog.getContentPane(), JTree.class).get(0);
		// eine Agentur eines anderen Projekts mit hoeherer Id
		sql("INSERT INTO ar_agentur (id, name, forecast, projekt) VALUES (?, ?, ?, ?)", 900, "Vertrieb", 10, 9502);

		// All form steps run in one EDT task, so they happen in order: the
		// AgenturenAdministration.18 click comes before the fields are filled and the .19 click
		// afterwards.
		imEdt(() -> {
			knopf(dialog.getContentPane(), TEXTE.getString("AgenturenAdministration.18")).doClick();
			name.setText("Agentur Nord");
			zahlen.get(0).setValue(500);
			zahlen.get(1).setValue(24);
			zahlen.get(2).setValue(48);
			zahlen.get(3).setValue(72);
			// Teilprojekte: Eintrag 0 ist "Alle Teilprojekte", dann nach Namen; 2 = Rechnungen (102)
			((JCheckboxWithObject) listen.get(0).getModel().getElementAt(2)).setSelected(true);
			// Selects the employee in the list of all employees before clicking .13; afterwards
			// the employee appears in the assigned list and in ar_mitarbeiter.
			listen.get(1).setSelectedValue(mitarbeiter(listen.get(1), "Anna Albers"), false);
			knopf(dialog.getContentPane(), TEXTE.getString("AgenturenAdministration.13")).doClick();
			knopf(dialog.getContentPane(), TEXTE.getString("AgenturenAdministration.19")).doClick();
		});

		List<List<Object>> agentur = zeilen("SELECT id, name, forecast FROM ar_agentur WHERE projekt = ?", PROJEKT);
		assertEquals(1, agentur.size());
		// The id is assigned by the database, so it is read back for the following queries.
		int id = (Integer) agentur.get(0).get(0);
		assertEquals(Arrays.asList(id, "Agentur Nord", 500), agentur.get(0));
		assertEquals(Arrays.asList(Arrays.asList(11)), zeilen("SELECT mxid FROM ar_mitarbeiter WHERE agentur = ?", id));
		// The three lie-time spinners feed four channel types: 0 gets 24, 1 gets 48, and both 6
		// and 7 get 72 from the last spinner.
		assertEquals(Arrays.asList(Arrays.asList(0, 24), Arrays.asList(1, 48), Arrays.asList(6, 72), Arrays.asList(7, 72)),
				zeilen("SELECT typ, liegezeit FROM ar_agentur_liegezeiten WHERE agentur = ? ORDER BY typ", id));
		// The ticked sub-project 102 is stored in ar_agentur_blacklist.
		assertEquals(Arrays.asList(Arrays.asList(102)), zeilen("SELECT teilprojekt FROM ar_agentur_blacklist WHERE agentur = ?", id));
		sql("DELETE FROM ar_agentur WHERE id = ?", 900);

		// aendern: die gewaehlte Agentur zeigt, was gespeichert ist
		imEdt(() -> baum.setSelectionRow(1));
		assertEquals("Agentur Nord", name.getText());
		assertEquals(Arrays.asList(500, 24, 48, 72), Arrays.asList(zahlen.get(0).getValue(), zahlen.get(1).getValue(),
				zahlen.get(2).getValue(), zahlen.get(3).getValue()));
		assertEquals("Anna Albers", ((MXMitarbeiter) listen.get(2).getModel().getElementAt(0)).getName());
		assertTrue(((JCheckboxWithObject) listen.get(0).getModel().getElementAt(2)).isSelected());
		imEdt(() -> {
			name.setText("Agentur Nordwest");
			knopf(dialog.getContentPane(), TEXTE.getString("AgenturenAdministration.19")).doClick();
		});
		assertEquals(Arrays.asList(Arrays.asList(id, "Agentur Nordwest", 500)),
				zeilen("SELECT id, name, forecast FROM ar_agentur WHERE projekt = ?", PROJEKT));

		// loeschen, nach Bestaetigung
		helfer = new Oberflaeche.Helfer(JOptionPane.OK_OPTION);
		imEdt(() -> {
			baum.setSelectionRow(1);
			knopf(dialog.getContentPane(), TEXTE.getString("AgenturenAdministration.20")).doClick();
		});
		// The first message it answered names the agency being deleted.
		assertTrue(helfer.meldung(1).contains("Agentur Nordwest"));
		// All four tables are empty only because the agency of project 9502 was removed earlier.
		assertTrue(zeilen("SELECT * FROM ar_agentur").isEmpty());
		assertTrue(zeilen("SELECT * FROM ar_mitarbeiter").isEmpty());
		assertTrue(zeilen("SELECT * FROM ar_agentur_liegezeiten").isEmpty());
		assertTrue(zeilen("SELECT * FROM ar_agentur_blacklist").isEmpty());

		// eine neue, noch nicht gespeicherte Agentur verschwindet beim Loeschen nur aus dem Baum
		imEdt(() -> {
			knopf(dialog.getContentPane(), TEXTE.getString("AgenturenAdministration.18")).doClick();
			knopf(dialog.getContentPane(), TEXTE.getString("AgenturenAdministration.20")).doClick();
		});
		// Only the root row remains in the tree.
		assertEquals(1, baum.getRowCount());
	}

	private static MXMitarbeiter mitarbeiter(JList<?> liste, String name) {
		// The cast assumes the list holds a DefaultListModel of MXMitarbeiter entries.
		DefaultListModel<?> model = (DefaultListModel<?>) liste.getModel();
		for (int i = 0; i < model.size(); i++) {
			if (((MXMitarbeiter) model.get(i)).getName().equals(name)) {
				return (MXMitarbeiter) model.get(i);
			}
		}
		// Fails with an AssertionError when no entry matches, so a missing fixture employee shows
		// up as a test failure.
		throw new AssertionError("Nicht in der Liste: " + name);
	}
}
