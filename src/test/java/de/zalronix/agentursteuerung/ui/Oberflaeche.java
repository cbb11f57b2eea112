package de.zalronix.agentursteuerung.ui;

import static de.zalronix.agentursteuerung.TestDatenbank.warten;

import de.zalronix.agentursteuerung.ServerEventPerformerAgentursteuerung;
import de.zalronix.agentursteuerung.TestDatenbank;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.client.Sitzung;
import de.zalronix.mediatrix.server.ServerRegistry;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

/**
 * Gemeinsames der Oberflaechen-Tests: frische Datenbank mit den Beispieldaten des Hosts, der
 * Server-Performer registriert, "admin" angemeldet; Zugriff auf Komponenten und den EDT; ein
 * Helfer, der die modalen Meldungen (JOptionPane) und den Speichern-Dialog beantwortet, wie ein
 * Mitarbeiter es taete.
 */
public final class Oberflaeche {

	static final int PROJEKT = 9501;

	public static final ResourceBundle TEXTE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages",
			ERPSUtil.myClassLoader);

	static void neu() {
		TestDatenbank.neu();
		ServerRegistry.registerEventPerformer(new ServerEventPerformerAgentursteuerung());
		Sitzung.anmelden();
	}

	/** Legt eine Agentur ueber das Server-Event setAgentur an und gibt ihre Id zurueck. */
	public static int agentur(int projekt, String name, int forecast, int... teilprojekte) {
		List<Teilprojekt> liste = new ArrayList<>();
		for (int id : teilprojekte) {
			Teilprojekt tp = new Teilprojekt();
			tp.setId(id);
			tp.setBlacklist(1);
			liste.add(tp);
		}
		List<?> antwort = (List<?>) API.getClientAPI().getConnectionAPI().sendServerEvent("setAgentur",
				new ArrayList<Object>(Arrays.asList(PROJEKT, 0, name, forecast, new ArrayList<MXMitarbeiter>(),
						new HashMap<Integer, Integer>(), liste, projekt)));
		return (Integer) antwort.get(0);
	}

	/** Mitternacht des Tages, der tage Tage nach heute liegt. */
	static long tag(int tage) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.DAY_OF_MONTH, tage);
		return cal.getTimeInMillis();
	}

	public static void imEdt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public static <T> T imEdt(Callable<T> c) {
		AtomicReference<T> ergebnis = new AtomicReference<>();
		imEdt(() -> {
			try {
				ergebnis.set(c.call());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return ergebnis.get();
	}

	/** Alle Komponenten des Typs unter c, in der Reihenfolge des Aufbaus. */
	public static <T extends Component> List<T> alle(Container c, Class<T> typ) {
		List<T> gefunden = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (typ.isInstance(k)) {
				gefunden.add(typ.cast(k));
			}
			if (k instanceof Container) {
				gefunden.addAll(alle((Container) k, typ));
			}
		}
		return gefunden;
	}

	public static AbstractButton knopf(Container c, String text) {
		for (AbstractButton b : alle(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("Kein Knopf " + text);
	}

	/** Der Knopf des Speichern-Dialogs (der letzte; vor ihm liegen die Pfeile der Bildlaufleisten). */
	static AbstractButton okKnopf(DialogNeuerRoutingPlan dialog) {
		List<AbstractButton> knoepfe = alle(dialog.getContentPane(), AbstractButton.class);
		return knoepfe.get(knoepfe.size() - 1);
	}

	/** Die Eintraege einer Liste oder Auswahlbox als Text. */
	public static List<String> eintraege(ListModel<?> model) {
		List<String> werte = new ArrayList<>();
		for (int i = 0; i < model.getSize(); i++) {
			werte.add(String.valueOf(model.getElementAt(i)));
		}
		return werte;
	}

	/**
	 * Ein Thread, der jede gezeigte JOptionPane mit der Antwort schliesst (und ihre Meldung
	 * festhaelt) und den Dialog "Routingplan speichern" mit seinem Knopf schliesst, sobald der
	 * freigegeben ist. Laeuft, bis beenden() gerufen wird.
	 */
	public static final class Helfer extends Thread {

		private final int antwort;
		final List<String> meldungen = Collections.synchronizedList(new ArrayList<>());
		private volatile boolean aktiv = true;

		public Helfer(int antwort) {
			this.antwort = antwort;
			setDaemon(true);
			start();
		}

		@Override
		public void run() {
			Map<Window, Boolean> erledigt = Collections.synchronizedMap(new HashMap<>());
			while (aktiv) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && !erledigt.containsKey(w)) {
						beantworten((JDialog) w, erledigt);
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		private void beantworten(JDialog dialog, Map<Window, Boolean> erledigt) {
			List<JOptionPane> panes = alle(dialog.getContentPane(), JOptionPane.class);
			if (!panes.isEmpty()) {
				erledigt.put(dialog, true);
				JOptionPane pane = panes.get(0);
				meldungen.add(String.valueOf(pane.getMessage()));
				SwingUtilities.invokeLater(() -> pane.setValue(antwort));
			} else if (dialog instanceof DialogNeuerRoutingPlan) {
				AbstractButton ok = okKnopf((DialogNeuerRoutingPlan) dialog);
				if (ok.isEnabled()) {
					erledigt.put(dialog, true);
					SwingUtilities.invokeLater(ok::doClick);
				}
			}
		}

		public void beenden() {
			aktiv = false;
			interrupt();
		}

		/** Wartet auf die n-te Meldung. */
		public String meldung(int n) {
			warten("Meldung " + n, () -> meldungen.size() >= n);
			return meldungen.get(n - 1);
		}
	}

	private Oberflaeche() {
	}
}
