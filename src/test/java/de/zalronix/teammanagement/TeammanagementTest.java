/*
 * Exercises the team-management plug-in end to end against one test database that every test
 * shares. The class setup creates the database, registers the server side and logs in a session,
 * and nothing resets data between tests. Most tests build a page or controller directly and fire
 * its action inner classes in the order a user would. They then read the stored result back
 * through a fresh data object or through alteMaske. Swing work runs through Oberflaeche.imEdt, and
 * timeline work runs on the JavaFX thread through a FutureTask that the test thread waits on.
 */
package de.zalronix.teammanagement;

import static de.zalronix.agentursteuerung.TestDatenbank.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalronix.agentursteuerung.ServerEventPerformerAgentursteuerung;
import de.zalronix.agentursteuerung.TestDatenbank;
import de.zalronix.agentursteuerung.extension.ClientExtensionTeammanagement;
import de.zalronix.agentursteuerung.extension.ServerExtensionTeammanagement;
import de.zalronix.agentursteuerung.table.TMRoutingConfig;
import de.zalronix.agentursteuerung.table.TMRoutingData;
import de.zalronix.agentursteuerung.table.TMRoutingType;
import de.zalronix.agentursteuerung.table.TMSchemeData;
import de.zalronix.agentursteuerung.ui.DistributionConfiguration;
import de.zalronix.agentursteuerung.ui.JXTimeLine;
import de.zalronix.agentursteuerung.ui.MXMitarbeiter;
import de.zalronix.agentursteuerung.ui.Oberflaeche;
import de.zalronix.agentursteuerung.ui.RecipientPanel;
import de.zalronix.agentursteuerung.ui.RoutingTable;
import de.zalronix.agentursteuerung.ui.TMAgency;
import de.zalronix.agentursteuerung.ui.TMConfigurationView;
import de.zalronix.agentursteuerung.ui.TMRoutingConfigurationView;
import de.zalronix.agentursteuerung.ui.Teilprojekt;
import de.zalronix.agentursteuerung.ui.TimeSpan;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.client.Sitzung;
import de.zalronix.mediatrix.client.dialog.MainMenu;
import de.zalronix.mediatrix.data.Project;
import de.zalronix.mediatrix.server.ServerRegistry;
import de.zalronix.teammanagement.controller.TMConfigurationController;
import de.zalronix.teammanagement.model.TMConfigurationData;
import de.zalronix.teammanagement.model.TMRoutingConfigurationData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.event.EventType;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Die Teammanagement-Seiten hinter der Lizenzpruefung, erzeugt wie getProjectConfigPage und
 * setupActions sie nach bestandener Pruefung erzeugen; die alte Agenturverwaltung liest mit
 * ihren Server-Events (Projekt-Id vorne) nach.
 */
class TeammanagementTest {

	/**
	 * Project id used by every test, and put at the front of every alteMaske call, including calls
	 * that pass it again as a later argument.
	 */
	private static final int PROJEKT = 9501;

	/**
	 * Runs once for the class, so agencies, schemes and notification rows written by one test stay
	 * visible to the next. That is why tests pick their own agency by the id they created rather
	 * than by list position.
	 */
	@BeforeAll
	static void datenbank() {
		TestDatenbank.neu();
		ServerRegistry.registerEventPerformer(new ServerEventPerformerAgentursteuerung());
		ServerRegistry.registerExtension(new ServerExtensionTeammanagement());
		// The later assertions on changedby and on lock owners compare against the operator this
		// login makes current.
		Sitzung.anmelden();
	}

	@Test
	void ohneLizenzBietetDieErweiterungNichts() {
		ClientExtensionTeammanagement erweiterung = new ClientExtensionTeammanagement();
		MainMenu menu = new MainMenu();
		// The menu is fresh, so any item counted below could only come from this call; the getters
		// are asserted after it.
		erweiterung.setupActions(menu, null, null);

		assertNull(erweiterung.getProjectConfigPage());
		assertNull(erweiterung.getProjectPermissionNames());
		assertEquals(0, menu.getStatistikMenu().getItemCount());
		assertEquals(0, menu.getAdministrationMenu().getItemCount());
	}

	@Test
	@SuppressWarnings("unchecked")
	void schemaMitVerteilungUndTagenErscheintInNeuAufgebauterSeite() {
		int agentur = Oberflaeche.agentur(PROJEKT, "Agentur Sued", 10);
		TMRoutingConfigurationData schemen = new TMRoutingConfigurationData();
		// Called for its effect on schemen before addSchemeData; its return value is dropped here.
		schemen.getSchemeforProject(PROJEKT);

		// eine relative Verteilung, wie RoutingDistributionView sie fuer das Projekt anlegt
		TMRoutingData verteilung = new TMRoutingData(TMRoutingType.RELATIVEROUTING);
		verteilung.setName("Vormittag");
		// 8 * 3600000 is 28,800,000 ms and 12 * 3600000 is 43,200,000 ms after the epoch, so the
		// span runs 08:00 to 12:00 UTC. The end value is checked again after the round trip below.
		verteilung.getTimes().add(new TimeSpan(new Date(8 * 3600000L), new Date(12 * 3600000L)));
		for (TMRoutingConfig agent : verteilung.loadAgentConfigList(PROJEKT, TMRoutingType.RELATIVEROUTING)) {
			// Only subproject 101 gets a share. The later assertions expect 60.0 for 101 and 0.0
			// for 104, so a subproject that was never set reads back as 0.0 rather than missing.
			agent.setSubproProcent(101, 60.0);
		}
		TMSchemeData schema = new TMSchemeData();
		schema.setId(-1);
		schema.setName("Werktag");
		schema.setDistributionList(new ArrayList<TMRoutingData>(Collections.singletonList(verteilung)));
		// The two values are exactly 86,400,000 ms (one day) apart; they must come back in this
		// order.
		schema.setSelectedDays(new ArrayList<Long>(Arrays.asList(1700000000000L, 1700086400000L)));
		assertTrue(schemen.addSchemeData(schema));
		schemen.saveSchemes(PROJEKT);

		// die Seite neu aufgebaut, wie der Host sie oeffnet
		TMRoutingConfigurationView seite = seite();
		assertEquals("Werktag", seite.getTable().getValueAt(0, 1));
		assertEquals(TMRoutingType.RELATIVEROUTING.getType(), seite.getTable().getValueAt(0, 2));

		// A fresh data object, so nothing is taken from schemen above.
		TMSchemeData gelesen = new TMRoutingConfigurationData().getSchemeforProject(PROJEKT).get(0);
		assertEquals(Arrays.asList(1700000000000L, 1700086400000L), gelesen.getSelectedDays());
		// The request is a list holding only the scheme id; the first returned distribution is the
		// one saved above.
		TMRoutingData v = ClientExtensionTeammanagement.getConfiguration(
				new ArrayList<Object>(Collections.singletonList(gelesen.getId()))).get(0);
		assertEquals(TMRoutingType.RELATIVEROUTING, v.getType());
		assertEquals("Vormittag", v.getName());
		assertEquals(12 * 3600000L, v.getTimes().get(0).getUntil().getTime());
		TMRoutingConfig agent = null;
		// Other agencies of the project are in the list as well; the loop keeps the last one whose
		// id matches.
		for (TMRoutingConfig a : v.getAgentConfigList()) {
			if (a.getAgencyId() == agentur) {
				agent = a;
			}
		}
		assertEquals("Agentur Sued", agent.getAgentName());
		assertEquals(60.0, agent.getSubprojectMap().get(101));
		assertEquals(0.0, agent.getSubprojectMap().get(104));
	}

	@Test
	@SuppressWarnings("unchecked")
	void neueAgenturLandetMitOperatorenUndSperrtNichtZugeordneteTeilprojekte() {
		TMConfigurationController controller = new TMConfigurationController();
		// The controller returns the tree component; its parent is the configuration view the
		// actions read from and write to.
		TMConfigurationView view = (TMConfigurationView) controller.showAgencyTree().getParent();

		// Must come first: the save action below stores whatever the view holds when it runs, so
		// details, operators and subprojects are filled in between.
		controller.new createNewAgency().actionPerformed(null);
		view.setAgencyDetails(null, "Agentur Nord", 25, "", null, true);
		// Selects the rows of operators 11 and 12 in the all-operators table, which addOperator
		// then moves to the agency.
		waehle(view.getAllOperators(), 11, 12);
		controller.new addOperator().actionPerformed(null);
		JList teilprojekte = view.getScrollPaneAllSubProject();
		// Subprojects are chosen by their position in the list, looked up by id, because the list
		// order comes from the database.
		teilprojekte.setSelectedIndices(new int[] { index(teilprojekte, 101), index(teilprojekte, 102) });
		controller.new addSubProject().actionPerformed(null);
		controller.new SaveAgencyCreateOrEdit().actionPerformed(null);
		// The view reports the new id as a string, filled in by the save.
		int agentur = Integer.parseInt(view.getAgencyId());

		// die alte Agenturverwaltung sieht sie
		TMAgency gespeichert = null;
		for (TMAgency a : (List<TMAgency>) alteMaske("requestAgenturList", PROJEKT, 0)) {
			if (a.getId() == agentur) {
				gespeichert = a;
			}
		}
		assertEquals("Agentur Nord", gespeichert.getName());
		// The server records the logged-in operator as the last editor.
		assertEquals(API.getClientAPI().getConnectionAPI().getCurrentOperator().getId(), gespeichert.getChangedby());
		List<Integer> operatoren = new ArrayList<Integer>();
		for (MXMitarbeiter m : (List<MXMitarbeiter>) alteMaske("requestZugewieseneMitarbeiter", agentur)) {
			operatoren.add(m.getId());
		}
		assertEquals(Arrays.asList(11, 12), operatoren);
		// nicht zugeordnet = gelistet: an 103 und 104 routet nichts zu ihr
		List<Integer> gelistet = new ArrayList<Integer>();
		// With alteMaske the parameters sent are [9501, agentur, 9501, false]: the project id is
		// prepended and also passed explicitly.
		for (Teilprojekt tp : (List<Teilprojekt>) alteMaske("requestBlacklist", agentur, PROJEKT, false)) {
			// A blacklist value of 1 marks a subproject as listed. It is checked together with the
			// sorted result [103, 104], which are the two subprojects not assigned above.
			if (tp.getBlacklist() == 1) {
				gelistet.add(tp.getId());
			}
		}
		// Sorted so the check does not depend on the order the server returns.
		Collections.sort(gelistet);
		assertEquals(Arrays.asList(103, 104), gelistet);
	}

	@Test
	void sperreBeimBearbeitenWirdEinemAnderenVerweigertUndBeimSpeichernFrei() {
		int agentur = Oberflaeche.agentur(PROJEKT, "Agentur West", 10);
		TMConfigurationController controller = new TMConfigurationController();
		TMConfigurationView view = (TMConfigurationView) controller.showAgencyTree().getParent();
		// The tree root's direct children carry TMAgency user objects; the one with the new id is
		// selected so editSelectedAgency acts on it.
		DefaultMutableTreeNode wurzel = (DefaultMutableTreeNode) view.getAgenciesTree().getModel().getRoot();
		for (int i = 0; i < wurzel.getChildCount(); i++) {
			DefaultMutableTreeNode knoten = (DefaultMutableTreeNode) wurzel.getChildAt(i);
			if (((TMAgency) knoten.getUserObject()).getId() == agentur) {
				view.getAgenciesTree().setSelectionPath(new TreePath(knoten.getPath()));
			}
		}
		int ich = API.getClientAPI().getConnectionAPI().getCurrentOperator().getId();

		controller.new editSelectedAgency().actionPerformed(null);
		TMConfigurationData andererClient = new TMConfigurationData();
		// Another operator (12) asking for the lock gets the current holder back at index 0,
		// meaning the edit above took it.
		assertEquals(ich, andererClient.setAgencyLock(agentur, 12).get(0));
		assertNotEquals(0L, andererClient.getAgencyLock(agentur).get(1));

		controller.new SaveAgencyCreateOrEdit().actionPerformed(null);
		// After saving, the lock reads as [Integer 0, Long 0]. The list comparison is element-wise
		// with equals, so the first element must be an Integer and the second a Long.
		assertEquals(Arrays.asList(0, 0L), andererClient.getAgencyLock(agentur));
	}

	@Test
	void wurzelDesBaumsWirdWederBearbeitetNochGeloescht() {
		TMConfigurationController controller = new TMConfigurationController();
		TMConfigurationView view = (TMConfigurationView) controller.showAgencyTree().getParent();
		Object wurzel = view.getAgenciesTree().getModel().getRoot();
		// Selects the root itself, which holds no TMAgency.
		view.getAgenciesTree().setSelectionPath(new TreePath(wurzel));
		// The helper answers dialogs with OK_OPTION and records their messages, which meldung
		// reads back.
		Oberflaeche.Helfer helfer = new Oberflaeche.Helfer(JOptionPane.OK_OPTION);

		controller.new editSelectedAgency().actionPerformed(null);
		controller.new deleteSelectedAgency().actionPerformed(null);

		assertTrue(helfer.meldung(1).contains(wurzel.toString()));
		// Ended before the visibility check so no further dialog is answered by it.
		helfer.beenden();
		assertTrue(view.getPanelControls().isVisible());
	}

	@Test
	void geloeschteAgenturFehltInDerAltenMaske() {
		int agentur = Oberflaeche.agentur(PROJEKT, "Agentur Mitte", 10);
		TMConfigurationData daten = new TMConfigurationData();
		// Loads the tree data first; its return value is not used.
		daten.getJTreeAgenturen();
		assertTrue(agenturIds().contains(agentur));

		// Deletes through the data layer directly, not through the controller action; the check
		// goes through the old server event.
		daten.deleteSelectedAgency(agentur);

		assertFalse(agenturIds().contains(agentur));
	}

	/** Die Agentur-Ids der alten Agenturverwaltung. */
	@SuppressWarnings("unchecked")
	private static List<Integer> agenturIds() {
		List<Integer> ids = new ArrayList<>();
		// Asks for the project's agency list with 0 as the second value; only the ids are kept.
		for (TMAgency a : (List<TMAgency>) alteMaske("requestAgenturList", PROJEKT, 0)) {
			ids.add(a.getId());
		}
		return ids;
	}

	/** Empfaengerliste ueber den TM-Austausch, wie RecipientPanel sie laedt. */
	@Test
	void emaillisteUeberExchange() {
		// Inserts one recipient of type 1 for the project straight into the table.
		sql("INSERT INTO ar_benachrichtigung (projekt, typ, ziel) VALUES (?, 1, ?)", PROJEKT, "leitung@example.org");

		List<Object> antwort = ClientExtensionTeammanagement.requestEmaillist(
				new ArrayList<Object>(Collections.singletonList(PROJEKT)));

		// Element 0 of the reply is itself the list of addresses.
		assertEquals(Collections.singletonList("leitung@example.org"), antwort.get(0));

		// alle Adressen entfernt und gespeichert, wie im Empfaenger-Panel der Seite
		RecipientPanel empfaenger = new RecipientPanel(PROJEKT, seite());
		// Selects the first row of the panel's table so the "-" button has a row to remove.
		Oberflaeche.alle(empfaenger, JTable.class).get(0).setRowSelectionInterval(0, 0);
		Oberflaeche.knopf(empfaenger, "-").doClick();
		// The second click uses the bundle text at key DialogEmail.7; only after it does the table
		// have no row left for the project.
		Oberflaeche.knopf(empfaenger, Oberflaeche.TEXTE.getString("DialogEmail.7")).doClick();
		assertTrue(TestDatenbank.zeilen("SELECT * FROM ar_benachrichtigung WHERE projekt = ?", PROJEKT).isEmpty());
	}

	/**
	 * Verteilungen eines Schemas bearbeiten, im Editor, wie der Controller ihn oeffnet: Loeschen der
	 * gewaehlten letzten Zeile hebt die Auswahl auf. Auf der Zeitleiste (eine Minute je Pixel)
	 * bleibt die gewaehlte Spanne nach einer Groessenaenderung gewaehlt und im Modell, und keine
	 * Kante laesst sich ueber die andere hinaus ziehen.
	 */
	@Test
	void verteilungenUndZeitleisteImSchemaEditor() throws Exception {
		TMRoutingData frueh = verteilung("Frueh", 8, 10);
		TMSchemeData schema = new TMSchemeData();
		schema.setName("Wochenende");
		schema.setDistributionList(new ArrayList<TMRoutingData>(Arrays.asList(frueh, verteilung("Spaet", 12, 14))));
		// The editor is built on the Swing thread and handed back to the test thread.
		DistributionConfiguration editor = Oberflaeche.imEdt(
				() -> new DistributionConfiguration(seite(), schema, new TMRoutingConfigurationData(), PROJEKT));
		RoutingTable tabelle = Oberflaeche.alle(editor, RoutingTable.class).get(0);

		Oberflaeche.imEdt(() -> {
			anklicken(tabelle, 1);
			// Button text from bundle key DistributionConfiguration.2. Row 1 ("Spaet") is the last
			// row, so after removal only frueh is left and the selection becomes -1.
			Oberflaeche.knopf(editor, Oberflaeche.TEXTE.getString("DistributionConfiguration.2")).doClick();
		});
		assertEquals(Collections.singletonList(frueh), tabelle.getData());
		assertEquals(-1, tabelle.getSelectedRow());

		JFXPanel fxPanel = Oberflaeche.alle(editor, JFXPanel.class).get(0);
		// The JavaFX scene is attached asynchronously, so the test polls until it exists before
		// taking the timeline from the root's first child.
		TestDatenbank.warten("Szene der Zeitleiste", () -> fxPanel.getScene() != null);
		JXTimeLine zeitleiste = (JXTimeLine) fxPanel.getScene().getRoot().getChildrenUnmodifiable().get(0);
		Oberflaeche.imEdt(() -> {
			anklicken(tabelle, 0);
			// Selects frueh and clicks the button at bundle key DistributionConfiguration.3 before
			// the timeline is driven.
			Oberflaeche.knopf(editor, Oberflaeche.TEXTE.getString("DistributionConfiguration.3")).doClick();
		});
		FutureTask<Void> ziehen = new FutureTask<Void>(() -> {
			// A width of 1440 gives one pixel per minute of a day: x 480 is 08:00, 600 is 10:00
			// and 660 is 11:00.
			zeitleiste.setPrefWidth(1440);
			zeitleiste.resize(1440, 80);
			// waehlt die Spanne 08:00-10:00; die Groessenaenderung baut die Rechtecke neu auf
			maus(zeitleiste, MouseEvent.MOUSE_CLICKED, 540);
			zeitleiste.resize(1440, 81);
			// rechte Kante auf 11:00 und weiter links als der Anfang
			maus(zeitleiste, MouseEvent.MOUSE_MOVED, 598);
			maus(zeitleiste, MouseEvent.MOUSE_DRAGGED, 655);
			assertEquals("08:00-11:00", spannen(frueh));
			// x 400 is 06:40, left of the 08:00 start; the end is expected to stay at 11:00.
			maus(zeitleiste, MouseEvent.MOUSE_DRAGGED, 400);
			assertEquals("08:00-11:00", spannen(frueh));
			// linke Kante weiter rechts als das Ende
			maus(zeitleiste, MouseEvent.MOUSE_MOVED, 540);
			// x 481 is 1 px right of the 08:00 edge, and 700 is 11:40, past the 11:00 end; the
			// span is expected unchanged.
			maus(zeitleiste, MouseEvent.MOUSE_MOVED, 481);
			maus(zeitleiste, MouseEvent.MOUSE_DRAGGED, 700);
			assertEquals("08:00-11:00", spannen(frueh));
			return null;
		});
		Platform.runLater(ziehen);
		// An assertion failing on the JavaFX thread comes back here as an ExecutionException and
		// fails the test; after 20 seconds a TimeoutException does the same.
		ziehen.get(20, TimeUnit.SECONDS);
	}

	/** Die Seite, wie der Host sie oeffnet: init mit dem Projekt. */
	private static TMRoutingConfigurationView seite() {
		// A new page on each call, so it shows the database state at that moment.
		TMRoutingConfigurationView seite = new TMRoutingConfigurationView();
		Project projekt = new Project();
		projekt.setId(PROJEKT);
		seite.init(projekt);
		return seite;
	}

	/** Prozentrouting mit einer Spanne heute von bis zur vollen Stunde. */
	private static TMRoutingData verteilung(String name, int von, int bis) {
		// The percentage type, unlike the relative distribution used in the scheme test.
		TMRoutingData verteilung = new TMRoutingData(TMRoutingType.PROZENTROUTING);
		verteilung.setName(name);
		Calendar cal = Calendar.getInstance();
		// Minutes, seconds and milliseconds are cleared first, so verteilung("Frueh", 8, 10) spans
		// today 08:00:00.000 to 10:00:00.000 in the default time zone.
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.HOUR_OF_DAY, von);
		Date anfang = cal.getTime();
		cal.set(Calendar.HOUR_OF_DAY, bis);
		verteilung.getTimes().add(new TimeSpan(anfang, cal.getTime()));
		return verteilung;
	}

	private static String spannen(TMRoutingData verteilung) {
		// Formats in the default time zone, as verteilung builds its dates, so "08:00-11:00"
		// matches the hours set there. An empty list gives "".
		SimpleDateFormat uhrzeit = new SimpleDateFormat("HH:mm");
		StringBuilder text = new StringBuilder();
		for (TimeSpan spanne : verteilung.getTimes()) {
			text.append(text.length() > 0 ? ", " : "").append(uhrzeit.format(spanne.getFrom())).append("-")
					.append(uhrzeit.format(spanne.getUntil()));
		}
		return text.toString();
	}

	/** Maus auf halber Hoehe der Zeitleiste. */
	private static void maus(JXTimeLine zeitleiste, EventType<MouseEvent> art, double x) {
		// y = 40 is half of the 80 px height set first; it stays inside the 81 px height after the
		// second resize. The same x is used as both scene and screen coordinate. The primary
		// button is pressed, click count is 1, and the event is flagged as synthesized.
		zeitleiste.fireEvent(new MouseEvent(art, x, 40, x, 40, MouseButton.PRIMARY, 1, false, false, false, false, true, false,
				false, true, false, false, null));
	}

	/** Waehlt die Zeile und klickt sie an, was die Knoepfe des Editors freigibt. */
	private static void anklicken(JTable tabelle, int zeile) {
		tabelle.setRowSelectionInterval(zeile, zeile);
		// Dispatched straight to the table on the calling thread with click count 1 at (5, 5),
		// after the row selection is already set.
		tabelle.dispatchEvent(new java.awt.event.MouseEvent(tabelle, java.awt.event.MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 5, 5, 1, false));
	}

	/** Server-Event wie AgenturenAdministration: Projekt-Id vorne, Antwort an Index 0. */
	@SuppressWarnings("unchecked")
	private static Object alteMaske(String event, Object... werte) {
		List<Object> parameter = new ArrayList<Object>();
		parameter.add(PROJEKT);
		parameter.addAll(Arrays.asList(werte));
		// For example alteMaske("requestZugewieseneMitarbeiter", agentur) sends [9501, agentur]
		// and returns element 0 of the reply.
		return ((List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent(event, parameter)).get(0);
	}

	/** Waehlt die Zeilen der Operatoren (Id in Spalte 3). */
	private static void waehle(JTable tabelle, int... ids) {
		// Clears any earlier selection first, so only the given ids end up selected.
		tabelle.clearSelection();
		for (int id : ids) {
			for (int zeile = 0; zeile < tabelle.getRowCount(); zeile++) {
				// Compared with equals against a boxed Integer, so a cell holding another number
				// type never matches. An id with no row is skipped without error.
				if (tabelle.getValueAt(zeile, 3).equals(id)) {
					tabelle.addRowSelectionInterval(zeile, zeile);
				}
			}
		}
	}

	private static int index(JList liste, int teilprojekt) {
		for (int i = 0; i < liste.getModel().getSize(); i++) {
			if (((Teilprojekt) liste.getModel().getElementAt(i)).getId() == teilprojekt) {
				return i;
			}
		}
		// -1 when no subproject in the list has the id.
		return -1;
	}
}
