/*
 * Picks the agency that is furthest behind its daily target for one subproject. getNextItem keeps
 * only the RoutingSet entries whose agency is responsible for teilprojektId. It scores each as the
 * items already assigned in that subproject divided by forecast, times 100, and returns the agency
 * id with the smallest score. The connection, the question id and zugangProTP are not read.
 */
package de.zalronix.agentursteuerung.yard.extension;

import de.zalronix.agentursteuerung.ui.RoutingSet;
import de.zalronix.agentursteuerung.yard.interfaces.RoutingMethod;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Warning! Dies ist nur ein einfaches Beispiel Das Routing schaut welche Agentur im vergleich mit dem
 * "tagessoll" den besten wert hat
 */
public class Backuprouting implements RoutingMethod {
	/**
	 * Tolerance for lessThan: scores closer than this count as equal, so the entry met first in
	 * the map iteration keeps the lead.
	 */
	public static final double EPS = 1e-5;

	@Override
	public void register() {}

	@Override
	public String getName() {
		return "Backup-Routing";
	}

	@Override
	public String getPrefix() {
		return "BAR";
	}

	@Override
	public int getId() {
		return 10;
	}

	@Override
	public int getNextItem(
			final Connection con,
			final int frage,
			final int teilprojektId,
			final Map<Integer, List<Integer>> agenturZustaendigkeitMap,
			final Hashtable<Integer, Map<Integer, Integer>> anzahlDokumente,
			final Hashtable<Integer, Integer> zugangProTP,
			final List<RoutingSet> rs) throws SQLException {
		// -1 signals that no subproject was resolved, and no filtering or scoring runs.
		if (teilprojektId == -1) {
			System.out.println("Es konnte kein Teilprojekt gefunden werden :(");
			return -1;
		}

		// Agenturen durchgehen // filtern nach Themen
		final List<RoutingSet> validAgentur = new ArrayList<RoutingSet>();
		for (final RoutingSet routing : rs) {
			// ist diese Agentur zuständig?
			if (agenturZustaendigkeitMap.containsKey(routing.getAgenturId())) {
				final List<Integer> themenbereiche = agenturZustaendigkeitMap.get(routing.getAgenturId());
				if (themenbereiche.contains(teilprojektId)) {
					validAgentur.add(routing);
				}
			}
		}
		// sind Agenturen für diese Frage zuständig?
		int targetAgentur = -1;
		final Map<Integer, Double> soll = new HashMap<Integer, Double>();
		if (validAgentur.size() > 0) {
			double forecast;
			// Wieviel Bescheide wurde zugeteilt ?
			double zugeteilt;

			for (final RoutingSet srs : validAgentur) {
				// Welchen Forecast hat die Agentur jetzt?
				forecast = srs.getForecast();
				zugeteilt = 0d;
				// Only documents assigned in this same subproject count. An agency missing from
				// anzahlDokumente, or without this subproject entry, scores 0 and is therefore
				// preferred.
				if (anzahlDokumente.containsKey(srs.getAgenturId())
						&& anzahlDokumente.get(srs.getAgenturId()).containsKey(teilprojektId)) {
					zugeteilt = anzahlDokumente.get(srs.getAgenturId()).get(teilprojektId);
				}
				// Example: 30 assigned against forecast 60 gives 50.0, and 20 against 80 gives
				// 25.0, so the second agency wins. A zero forecast scores positive infinity, so
				// that agency is only picked when no agency with a forecast is responsible.
				final double tagessoll = forecast == 0 ? Double.POSITIVE_INFINITY : zugeteilt / forecast * 100;
				soll.put(srs.getAgenturId(), tagessoll);
				System.out.println(
						"agentur: " + srs.getAgenturId() + "/" + srs.getAgenturName()
								+ " | tagessoll: " + tagessoll + " | forecast. " + forecast + " | zugeteilt: "
								+ zugeteilt);
			}
		}
		// kleine wert ist besser
		double lastValue = 0;
		int lastKey = 0;
		for (final Map.Entry<Integer, Double> e : soll.entrySet()) {
			final int key = e.getKey();
			final double value = e.getValue();
			// lastKey 0 marks that no entry has been taken yet, so the first map entry seeds the
			// minimum. When soll is empty the loop never runs and 0 is returned.
			if (lastKey == 0) {
				lastValue = value;
				lastKey = key;
				continue;
			}

			if (lessThan(value, lastValue)) {
				lastValue = value;
				lastKey = key;
				continue;
			}
		}
		targetAgentur = lastKey;
		return targetAgentur;
	}

	public static boolean lessThan(final double a, final double b) {
		return lessThan(a, b, EPS);
	}

	/**
	 * True only when a is below b by more than epsilon; equal or nearly equal values return false.
	 */
	public static boolean lessThan(final double a, final double b, final double epsilon) {
		return b - a > epsilon;
	}
}
