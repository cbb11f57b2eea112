package de.zalronix.agentursteuerung.ui;

import static de.zalronix.agentursteuerung.TestDatenbank.sql;
import static de.zalronix.agentursteuerung.TestDatenbank.warten;
import static de.zalronix.agentursteuerung.TestDatenbank.zeilen;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.PROJEKT;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.TEXTE;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.imEdt;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.knopf;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.tag;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Der Import eines Routingplans aus einer CSV-Datei (braucht DISPLAY), bedient wie im Dialog:
 * Datei eintragen, optional "bis" mit Enddatum, "Importieren"; die Meldung am Ende beantwortet der
 * Helfer.
 */
class DialogImportTest {

	private static final String KOPF = "agentur,routing,forecast,minforecast,maxforecast,servicelevel,minservicelevel,maxservicelevel";

	@TempDir
	static Path ordner;

	private static int nord, sued;

	@BeforeAll
	static void datenbank() {
		Oberflaeche.neu();
		nord = Oberflaeche.agentur(PROJEKT, "Nord", 500);
		sued = Oberflaeche.agentur(PROJEKT, "Sued", 300);
	}

	@AfterEach
	void aufraeumen() {
		for (Window w : Window.getWindows()) {
			imEdt(w::dispose);
		}
	}

	private static String datum(long tag) {
		return new SimpleDateFormat("dd.MM.yyyy").format(new Date(tag));
	}

	/**
	 * Importiert die Zeilen fuer den Tag, bis zum Enddatum, falls angegeben, und gibt die Meldung
	 * zurueck, sobald der Import beendet und die Meldung geschlossen ist (der Knopf wieder frei).
	 */
	private String importieren(long tag, String bis, String... zeilen) throws IOException {
		Path datei = ordner.resolve("plan" + tag + ".csv");
		List<String> inhalt = new ArrayList<>(Arrays.asList(KOPF));
		inhalt.addAll(Arrays.asList(zeilen));
		Files.write(datei, inhalt, StandardCharsets.UTF_8);

		Oberflaeche.Helfer helfer = new Oberflaeche.Helfer(JOptionPane.OK_OPTION);
		try {
			DialogImport dialog = imEdt(() -> new DialogImport(PROJEKT, tag));
			List<JTextField> felder = Oberflaeche.alle(dialog.getContentPane(), JTextField.class);
			AbstractButton importKnopf = knopf(dialog.getContentPane(), TEXTE.getString("DialogImport.5"));
			imEdt(() -> {
				// Felder: Datei, Zieldatum, bis
				felder.get(0).setText(datei.toString());
				if (bis != null) {
					knopf(dialog.getContentPane(), TEXTE.getString("DialogImport.4")).doClick();
					felder.get(2).setText(bis);
				}
				importKnopf.doClick();
			});
			String meldung = helfer.meldung(1);
			warten("Import beendet", importKnopf::isEnabled);
			return meldung;
		} finally {
			helfer.beenden();
		}
	}

	@Test
	void importFuerEinenZeitraumLandetAnJedemTag() throws IOException {
		String meldung = importieren(tag(50), datum(tag(52)), nord + ",2,400,10,50,80,70,90", sued + ",2,200,10,40,80,70,90");

		assertTrue(meldung.startsWith(TEXTE.getString("DialogImport.10")), meldung);
		for (int t = 50; t <= 52; t++) {
			assertEquals(Arrays.asList(Arrays.asList(nord, 2, 400, 10, 50, 80, 70, 90), Arrays.asList(sued, 2, 200, 10, 40, 80, 70, 90)),
					zeilen("SELECT agentur, routingmethode, forecast, minforecast, maxforecast, servicelevel, minservicelevel, "
							+ "maxservicelevel FROM ar_routingplan WHERE datum = ? ORDER BY agentur", tag(t)));
		}
		assertTrue(zeilen("SELECT * FROM ar_routingplan WHERE datum = ?", tag(53)).isEmpty());
	}

	/** Ein Doppelklick auf "Importieren" startet einen Import; danach ist der Knopf wieder frei. */
	@Test
	void doppelklickImportiertEinmal() throws IOException, InterruptedException {
		Path datei = ordner.resolve("doppelt.csv");
		Files.write(datei, Arrays.asList(KOPF, nord + ",1,400,0,0,0,0,0"), StandardCharsets.UTF_8);
		Oberflaeche.Helfer helfer = new Oberflaeche.Helfer(JOptionPane.OK_OPTION);
		try {
			DialogImport dialog = imEdt(() -> new DialogImport(PROJEKT, tag(80)));
			AbstractButton importieren = knopf(dialog.getContentPane(), TEXTE.getString("DialogImport.5"));
			imEdt(() -> {
				Oberflaeche.alle(dialog.getContentPane(), JTextField.class).get(0).setText(datei.toString());
				importieren.doClick();
				importieren.doClick();
			});
			helfer.meldung(1);
			warten("Knopf wieder frei", importieren::isEnabled);
			// Zeit fuer die Meldung eines zweiten Imports
			Thread.sleep(1000);
			assertEquals(1, helfer.meldungen.size());
		} finally {
			helfer.beenden();
		}
		assertEquals(1, zeilen("SELECT * FROM ar_routingplan WHERE datum = ?", tag(80)).size());
	}

	/** Scheitert ein frueher Tag des Zeitraums auf dem Server, meldet der Import einen Fehler. */
	@Test
	void fehlerAnEinemTagDesZeitraumsWirdGemeldet() throws IOException {
		sql("CREATE TRIGGER tag_gesperrt BEFORE INSERT ON ar_routingplan FOR EACH ROW IF NEW.datum = " + tag(70)
				+ " THEN SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'gesperrt'; END IF");
		try {
			assertEquals(TEXTE.getString("DialogImport.15"), importieren(tag(70), datum(tag(72)), nord + ",1,400,0,0,0,0,0"));
		} finally {
			sql("DROP TRIGGER tag_gesperrt");
		}
		assertEquals(1, zeilen("SELECT * FROM ar_routingplan WHERE datum = ?", tag(72)).size());
	}

	/**
	 * Eine Zeile mit einer Agentur, die es im Projekt nicht gibt, und eine SLR-Zeile, deren minimaler
	 * Forecast nicht unter dem maximalen liegt, werden abgelehnt; gespeichert wird nichts.
	 */
	@Test
	void ungueltigeDateienWerdenAbgelehnt() throws IOException {
		assertEquals(TEXTE.getString("DialogImport.9"), importieren(tag(60), null, nord + ",1,400,0,0,0,0,0", "999,1,100,0,0,0,0,0"));
		assertEquals(TEXTE.getString("DialogImport.7"), importieren(tag(60), null, nord + ",2,400,50,50,80,70,90"));
		// ein Wert, der keine Zahl ist, und ein fehlender Wert
		assertEquals(TEXTE.getString("DialogImport.7"), importieren(tag(60), null, nord + ",1,viel,0,0,0,0,0"));
		assertEquals(TEXTE.getString("DialogImport.7"), importieren(tag(60), null, nord + ",1,400,0,0,0,0"));
		// ein Enddatum in falscher Form importiert nichts
		assertEquals(TEXTE.getString("DialogImport.15"), importieren(tag(60), "31-12-2099", nord + ",1,400,0,0,0,0,0"));

		assertTrue(zeilen("SELECT * FROM ar_routingplan WHERE datum = ?", tag(60)).isEmpty());
	}
}
