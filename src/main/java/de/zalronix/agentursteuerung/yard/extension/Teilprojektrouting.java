package de.zalronix.agentursteuerung.yard.extension;

import de.zalronix.agentursteuerung.ui.RoutingSet;
import de.zalronix.agentursteuerung.yard.interfaces.RoutingMethod;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Routes a document to the agency that lags furthest behind its planned share of the sub-project,
 * using percentages from ar_routingplan_teilprojekt.
 */
public class Teilprojektrouting implements RoutingMethod {

	public void register() {
	}

	public String getName() {
		return "Teilprojektrouting";
	}

	public String getPrefix() {
		return "TPR";
	}

	public int getId() {
		return 5;
	}

	/**
	 * Returns -1 when no sub-project is given or no responsible agency has a plan row, and 0 when
	 * every plan percentage is 0. Otherwise it returns an agency id, and agencies at 0 percent are
	 * never picked.
	 */
	public int getNextItem(Connection con, int frage, int teilprojektId, Map<Integer, List<Integer>> agenturZustaendigkeitMap, Hashtable<Integer, Map<Integer, Integer>> anzahlDokumente, Hashtable<Integer, Integer> zugangProTP, List<RoutingSet> rs) throws SQLException {
		int targetAgentur = -1;
		if (teilprojektId == -1) {
			System.out.println(getName() + ":> Es konnte kein Teilprojekt gefunden werden");
			return -1;
		}
		// Grundliste mit allen Agenturen, die für das TP Zuständig sind
		List<RoutingSet> validAgentur = new ArrayList<RoutingSet>();
		for (RoutingSet routing : rs) {
			if ( agenturZustaendigkeitMap.containsKey(routing.getAgenturId()) ) {
				if (agenturZustaendigkeitMap.get(routing.getAgenturId()).contains(teilprojektId)) {
					validAgentur.add(routing);
				}
			}
		}
		// Prozentwerte laut Routingplan für das TP laden
		Map<Integer, Double> calcMap = getTeilprojektProzent(con, teilprojektId, validAgentur);
		// Ist für das TP keine Ansteuerung erstellt worden, so ist die Liste leer
		if (calcMap.size()>0) {
			// Anzahl der heute zugewiesenen Dokumente für das TP 
			int gesamt = 0;
			if (zugangProTP.containsKey(teilprojektId)) {
				gesamt = zugangProTP.get(teilprojektId);
			}
			System.out.println(getName() + ":> Teilprojekt " + teilprojektId + " hatte heute insgesamt " + gesamt + " Dokumente");
			// Wenn für das TP noch keine Dokumente zugewiesen worden sind, so
			// sucht man sich diejenige Agentur die den größten Abstand zur Soll
			// Zielstellung hat
			if (gesamt == 0) {
				double lastValue = 0;
				// Key 0 means nothing has been chosen yet, so the first agency with a nonzero
				// share sets the starting minimum.
				int lastKey = 0;
				// Über alle Agenturen für das TP loopen, die prozentualen Anteile laden und ermitteln
				for (Entry<Integer, Double> e : calcMap.entrySet()) {
					int key = e.getKey();
					double value = e.getValue();
					if (value != 0) {
						// Anzahl der heute pro TP gerouteten Dokumente
						int anzagentur = 0;
						if (anzahlDokumente.containsKey(key) && anzahlDokumente.get(key).containsKey(teilprojektId)) {
							anzagentur = anzahlDokumente.get(key).get(teilprojektId);
						}
						// Division durch Prozentwert
						double tagessoll = anzagentur / (value / 100.d);
						System.out.println("Agentur: " + key + " | Prozent: " + value + " | Zugeteilt: " + anzagentur);
						// The ratio is documents divided by share. For example, 30 documents at 25
						// percent give 120 and 60 at 75 percent give 80, so the second agency,
						// with the lower ratio, is furthest behind.
						if (lastKey == 0) {
							lastValue = tagessoll;
							lastKey = key;
						}
						// A strict comparison with tolerance keeps the earlier agency on ties, so
						// HashMap iteration order decides among equal ratios.
						if (lessThan(tagessoll, lastValue)) {
							lastValue = tagessoll;
							lastKey = key;
						}

					}
				}
				targetAgentur = lastKey;
			} else {
				// Liste der Agenturen / Prozent,Dokumente für das TP
				Map<Integer, Double> calcMapNeu = new HashMap<Integer, Double>();
				Map<Integer, Double> calcMapNeuZugewiesen = new HashMap<Integer, Double>();
				// Ermittlung die Prozentualen Anteile der Agentur an der Gesamtanzahl der für das TP zugewiesenen Dokumente
				for (RoutingSet set :validAgentur) {
					if (calcMap.get(set.getAgenturId())!=null && calcMap.get(set.getAgenturId()) != 0) {
						// Anzahl der heute pro TP an die Agentur gerouteten Dokumente
						int anzagentur = 0;
						if (anzahlDokumente.containsKey(set.getAgenturId()) && anzahlDokumente.get(set.getAgenturId()).containsKey(teilprojektId)) {
							anzagentur = anzahlDokumente.get(set.getAgenturId()).get(teilprojektId);
						}
						// gesamt is nonzero in this branch. The achieved share is a fraction, so 8
						// of 40 documents gives 0.2, which is later compared with the plan value
						// divided by 100.
						double prozent = 0;
						// Division durch die Anzahl der für das TP zugewiesenen
						// Dokumente
						prozent = anzagentur / (double) gesamt;
						System.out.println(getName() + ":> Agentur (" + set.getAgenturId() + ") zugewiesen: " + anzagentur + " | Erreichte Prozentzahl: " + prozent + " | Prozent: " + calcMap.get(set.getAgenturId()) / 100.d);
						// Mit den berechneten Anteilen wird das Clone der Liste aufgestellt
						calcMapNeu.put(set.getAgenturId(), prozent);
						calcMapNeuZugewiesen.put(set.getAgenturId(), (double) anzagentur);
					}
				}

				double lastValue = 0;
				int lastKey = 0;
				Map<Integer, Double> calcMapClone = new HashMap<Integer, Double>();
				// The copy is the one that gets pruned, so removing entries does not disturb the
				// iteration over calcMapNeu.
				calcMapClone.putAll(calcMapNeu);
				// Im normalfall besitzt jede Agentur eine Zuweisung (auch wenn sie nie vorher für das TP Dokumente bekommen hat).
				// Also ist die Liste mit den Agenturen, welche für das TP vorgesehen sind mit der Agenturensumme für das TP identisch
				for (Entry<Integer, Double> e : calcMapNeu.entrySet()) {
					int key = e.getKey();
					double value = e.getValue();
					// Wenn der prozentuale Anteil ungleich 0 ist und für die
					// Agentur weniger Dokumente in der Gesamtliste eingetragen
					// worden sind, darf sie die Ebene überleben
					if (calcMap.get(key)!=null && calcMap.get(key) != 0) {
						double dbValue = calcMap.get(key) / 100.d;
						// Only agencies below their planned share survive, and among them the
						// lowest achieved fraction wins, not the largest gap to the plan.
						if (lessThan(value, dbValue)) {
							if (lastKey == 0) {
								lastValue = value;
								lastKey = key;
							}
							if (lessThan(value, lastValue)) {
								lastValue = value;
								lastKey = key;
							}
						} else {
							// Ansonsten fliegt sie aus der geklonten Liste
							calcMapClone.remove(key);
						}
					}
				}
				// Wenn die Liste die Größe 0 hat, so haben alle Agenturen ihren Anteil für das TP erreicht
				if (calcMapClone.size() == 0) {
					// Dann benutzen wir wieder die Methode mit der Soll / Ist
					// Ermittlung
					lastValue = 0;
					lastKey = 0;
					// Alle gültgen Agenturen durchgehen
					for (Entry<Integer, Double> e : calcMap.entrySet()) {
						int key = e.getKey();
						double value = e.getValue();
						if (value != 0) {
							// Division durch Prozentwert
							double tagessoll = calcMapNeuZugewiesen.get(key) / (value / 100.d);
							if (lastKey == 0) {
								lastValue = tagessoll;
								lastKey = key;
							}
							if (lessThan(tagessoll, lastValue)) {
								lastValue = tagessoll;
								lastKey = key;
							}
						}
					}
				}
				targetAgentur = lastKey;
			}
		}
		return targetAgentur;
	}

	/**
	 * Default tolerance used by {@link #lessThan(double, double)}
	 */
	public static final double EPS = 0.00001d;

	/**
	 * Return true if a is smaller than b by more than {@link #EPS}
	 */
	public static boolean lessThan(double a, double b) {
		return lessThan(a, b, EPS);
	}

	/**
	 * Return true if a is smaller than b by more than eps
	 */
	public static boolean lessThan(double a, double b, double eps) {
		// Differences within EPS count as equal, so lessThan(0.25, 0.250001) is false.
		return b - a > eps;
	}

	/**
	 * Reads the plan percentage per agency, with one query each on a shared statement. Agencies
	 * without a row, or whose query fails, are left out, and getNextItem then treats them as
	 * having no plan.
	 */
	private Map<Integer, Double> getTeilprojektProzent(Connection con, int tpId, List<RoutingSet> validAgentur) {
		Map<Integer, Double> returnList = new HashMap<Integer, Double>();
		ResultSet rs = null;
		// Ermittlung der Werte aus der Tabelle
		PreparedStatement st = null;
		try {
			st = con.prepareStatement(("SELECT prozent FROM ar_routingplan_teilprojekt WHERE agentur=? AND teilprojekt=?"));
		} catch (SQLException e1) {
			e1.printStackTrace();
			return returnList;
		}
		// Für alle gültigen Agenturen in der Liste ermittlung wie viel Prozent laut Plan e an das TP zustehen
		for (RoutingSet routingSet : validAgentur) {
			try {
				st.setInt(1, routingSet.getAgenturId());
				st.setInt(2, tpId);
				rs = st.executeQuery();
				if (rs != null) {
					// If the table holds several rows for one pair, only the first is used.
					if (rs.next()) {
						returnList.put(routingSet.getAgenturId(), rs.getDouble(1));
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				// Each result set is closed before the statement is reused for the next agency.
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (st != null) {
			try {
				st.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return returnList;
	}

}
