/*
 * Builds the host's main window once for the class and checks what the agency extension adds to
 * it: menu entries, the permission group in the rights tree, the configuration page, and the
 * Agentursteuerung window with its project selection. Two agencies in different projects let that
 * window show different rows per project. One test logs in as a user without the rights and logs
 * in again in finally, so the other tests still run with the admin session. Every window is
 * disposed once after all tests.
 */
package de.zalronix.agentursteuerung.ui;

import static de.zalronix.agentursteuerung.ui.Oberflaeche.PROJEKT;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.TEXTE;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.eintraege;
import static de.zalronix.agentursteuerung.ui.Oberflaeche.imEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.zalronix.agentursteuerung.extension.ClientExtensionAgentursteuerung;
import de.zalronix.agentursteuerung.monitoring.Projekt;
import de.zalronix.mediatrix.client.Sitzung;
import de.zalronix.mediatrix.client.dialog.MainMenu;
import de.zalronix.mediatrix.client.dialog.MediaTrixShortCutPanel;
import de.zalronix.mediatrix.client.dialog.Start;
import de.zalronix.mediatrix.client.dialog.objects.profile.PermissionNameNode;
import de.zalronix.mediatrix.modules.chat.FastAccessBar;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Das Hauptfenster, aufgebaut wie beim Start (braucht DISPLAY): Menues, Rechtebaum und die Seite
 * der Projektkonfiguration; das Fenster "Agentursteuerung" aus dem Menue Administration.
 */
class StartFensterTest {

	@BeforeAll
	static void start() {
		Oberflaeche.neu();
		// Nord goes into project 9501 and Vertriebspartner into 9502, both without blacklisted
		// subprojects.
		Oberflaeche.agentur(PROJEKT, "Nord", 500);
		Oberflaeche.agentur(9502, "Vertriebspartner", 100);
		// Classes are loaded before the main window is built on the EDT.
		Start.klassenLaden();
		imEdt(() -> Start.getInstance().aufbauen());
	}

	@AfterAll
	static void schliessen() {
		for (Window w : Window.getWindows()) {
			imEdt(w::dispose);
		}
	}

	private static List<String> texte(JMenu menu) {
		List<String> texte = new ArrayList<>();
		for (Component k : menu.getMenuComponents()) {
			// Each menu component is cast to JMenuItem, so a separator in the menu would throw
			// ClassCastException.
			texte.add(((JMenuItem) k).getText());
		}
		return texte;
	}

	@Test
	void menuesRechtebaumUndKonfigurationsseite() {
		MainMenu menu = Start.getInstance().getMainMenu();
		// Statistics and administration menus each hold exactly one entry from the extension.
		assertEquals(Arrays.asList(TEXTE.getString("ClientExtensionAgentursteuerung.JMenuItem.Monitoring.text")),
				texte(menu.getStatistikMenu()));
		assertEquals(Arrays.asList(TEXTE.getString("ClientExtensionAgentursteuerung.JMenuItem.Admin.text")),
				texte(menu.getAdministrationMenu()));

		JTabbedPane seiten = Start.getInstance().getKonfiguration();
		assertEquals(TEXTE.getString("Agentursteuerung.0"), seiten.getTitleAt(0));

		// The first JTree in the main window is the rights tree; its root must hold one group,
		// whose children are the three permission terms in this order.
		TreeNode wurzel = (TreeNode) Oberflaeche.alle(Start.getInstance().getContentPane(), JTree.class).get(0).getModel().getRoot();
		PermissionNameNode gruppe = (PermissionNameNode) wurzel.getChildAt(0);
		assertEquals(1, wurzel.getChildCount());
		assertEquals(TEXTE.getString("ClientExtensionAgentursteuerung.TreeNode.Permission.text"), gruppe.getUserObject());
		List<String> rechte = new ArrayList<>();
		for (int i = 0; i < gruppe.getChildCount(); i++) {
			rechte.add(((PermissionNameNode) gruppe.getChildAt(i)).getTerm());
		}
		assertEquals(Arrays.asList("agentursteuerung", "agentursteuerung_monitoring_some", "agentursteuerung_monitoring"), rechte);
	}

	/** Ein Mitarbeiter ohne eines der drei Rechte bekommt keine Menuepunkte und keine Seite. */
	@Test
	void ohneRechteKeineMenuepunkte() {
		// With this property set, the following anmelden logs in a user lacking all three rights;
		// finally clears it and logs in again so later tests see the admin session.
		System.setProperty("login", "aalbers");
		try {
			Sitzung.anmelden();
			ClientExtensionAgentursteuerung erweiterung = new ClientExtensionAgentursteuerung();
			// A fresh MainMenu, not the one of the main window, receives the extension's actions,
			// so the check sees only what this user gets.
			MainMenu menu = imEdt(() -> {
				MainMenu m = new MainMenu();
				erweiterung.setupActions(m, new FastAccessBar(), new MediaTrixShortCutPanel());
				return m;
			});
			assertEquals(0, menu.getStatistikMenu().getItemCount() + menu.getAdministrationMenu().getItemCount());
			assertNull(erweiterung.getProjectConfigPage());
		} finally {
			System.clearProperty("login");
			Sitzung.anmelden();
		}
	}

	/** Der Menuepunkt oeffnet das Fenster mit Projektauswahl; je Projekt dessen Agenturen. */
	@Test
	void agentursteuerungFensterJeProjekt() {
		// Clicking the single administration entry opens the window checked below.
		imEdt(() -> Start.getInstance().getMainMenu().getAdministrationMenu().getItem(0).doClick());
		AgentursteuerungWindow fenster = null;
		// The new window is the showing JFrame other than the main window; the
		// AgentursteuerungWindow is searched inside its content pane, and with several matches the
		// last one wins.
		for (Window w : Window.getWindows()) {
			if (w instanceof JFrame && w.isShowing() && w != Start.getInstance()) {
				fenster = Oberflaeche.alle(((JFrame) w).getContentPane(), AgentursteuerungWindow.class).get(0);
			}
		}
		// Copied into an effectively final variable so the lambdas below can use it.
		AgentursteuerungWindow f = fenster;

		assertEquals(Arrays.asList("Kundenservice", "Vertrieb"), eintraege(f.cbProjekt.getModel()));
		assertEquals(Arrays.asList(TEXTE.getString("Agentursteuerung.14"), "Nord"), eintraege(f.cbAgenturen.getModel()));
		assertEquals("Nord", String.valueOf(f.tblRouting.getValueAt(0, 0)));

		// Index 1 of the project combo is project 9502, whose only agency must replace the Nord
		// row.
		imEdt(() -> f.cbProjekt.setSelectedIndex(1));
		assertEquals(9502, ((Projekt) f.cbProjekt.getSelectedItem()).getId());
		assertEquals(Arrays.asList(TEXTE.getString("Agentursteuerung.14"), "Vertriebspartner"), eintraege(f.cbAgenturen.getModel()));
		assertEquals(1, f.tblRouting.getRowCount());
		assertEquals("Vertriebspartner", String.valueOf(f.tblRouting.getValueAt(0, 0)));
	}
}
