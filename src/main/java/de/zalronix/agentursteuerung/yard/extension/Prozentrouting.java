/*
 * Chooses the next agency for a subproject by comparing each responsible agency's total assigned
 * items with its forecast. getNextItem keeps the RoutingSet entries that cover teilprojektId and
 * have a positive forecast. getFlatAssignedQuestionMap folds anzahlDokumente into one total per
 * agency, and each agency is scored as that total divided by forecast, times 100. The
 * lowest-scoring agency id is returned, or -1 when no subproject was given or no agency qualifies.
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
 * Ein einfaches Beispiel
 *
 */
public class Prozentrouting implements RoutingMethod {
	public static final double EPS = 1e-5;

	@Override
	public void register() {}

	@Override
	public String getName() {
		return "Prozentrouting";
	}

	@Override
	public String getPrefix() {
		return "PR";
	}

	@Override
	public int getId() {
		return 1;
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
		if (teilprojektId == -1) {
			System.out.println(getName() + ":> Es konnte kein Teilprojekt gefunden werden");
			return -1;
		}
		// Agenturen durchgehen und nach Themenbereiche filtern
		final List<RoutingSet> validAgentur = new ArrayList<RoutingSet>();
		for (final RoutingSet routing : rs) {
			// ist diese Agentur zuständig?
			if (agenturZustaendigkeitMap.containsKey(routing.getAgenturId())) {
				final List<Integer> themenbereiche = agenturZustaendigkeitMap.get(routing.getAgenturId());
				if (themenbereiche.contains(teilprojektId)) {
					// Requiring a forecast above 0 keeps the later division away from zero, so no
					// infinity handling is needed below.
					if (routing.getForecast() > 0) {
						validAgentur.add(routing);
					} else {
						System.out.println(
								getName() + ":> " + routing.getAgenturName() + " (" + routing.getAgenturId()
										+ ") Forecast = 0");
					}
				} else {
					System.out.println(
							getName() + ":> " + routing.getAgenturName() + " (" + routing.getAgenturId()
									+ ") Keine zuständigkeiten");
				}
			}
		}

		// zugeteilte Vorgänge je Agentur über alle Teilprojekte
		final Map<Integer, Integer> assignedQuestionAllSubproject = getFlatAssignedQuestionMap(anzahlDokumente);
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
				if (assignedQuestionAllSubproject.containsKey(srs.getAgenturId())) {
					zugeteilt = assignedQuestionAllSubproject.get(srs.getAgenturId());
				}
				// Example: 12 items in total against forecast 40 gives 30.0, and 15 against 60
				// gives 25.0, so the second agency is chosen.
				final double tagessoll = zugeteilt / forecast * 100;
				soll.put(srs.getAgenturId(), tagessoll);
				System.out.println(
						getName() + ":> Agentur: " + srs.getAgenturId() + "/" + srs.getAgenturName()
								+ " | Tagessoll: " + tagessoll
								+ " | Forecast: " + forecast + " | Zugeteilt: " + zugeteilt);
			}
		}
		// kleine wert ist besser
		double lastValue = 0;
		int lastKey = 0;
		if (soll.size() > 0) {
			for (final Map.Entry<Integer, Double> e : soll.entrySet()) {
				final int key = e.getKey();
				final double value = e.getValue();
				// The first entry seeds the minimum, with lastKey 0 as the not-yet-set marker.
				// Later entries replace it only when lower by more than EPS, so near ties go to
				// whichever entry the HashMap iteration yields first.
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
		} else {
			// No responsible agency with a forecast remains, so -1 is returned instead of the
			// unset key 0.
			return -1;
		}
		return targetAgentur;
	}

	public static boolean lessThan(final double a, final double b) {
		return lessThan(a, b, EPS);
	}

	public static boolean lessThan(final double a, final double b, final double epsilon) {
		return b - a > epsilon;
	}

	/**
	 * Summiert die zugeteilten Vorgänge je Agentur über alle Teilprojekte.
	 */
	private Map<Integer, Integer> getFlatAssignedQuestionMap(final Hashtable<Integer, Map<Integer, Integer>> assignedQuestionToday) {
		final Map<Integer, Integer> assignedQuestionAllSubproject = new HashMap<Integer, Integer>();
		// Each agency's inner map is summed over all its subproject counts; for example {3: {1: 4,
		// 2: 6}} becomes {3: 10}. Agencies absent from the table get no entry, which the caller
		// treats as 0 assigned.
		for (final Map.Entry<Integer, Map<Integer, Integer>> map : assignedQuestionToday.entrySet()) {
			final int agencyId = map.getKey();
			int totalAssigned = 0;
			for (final Map.Entry<Integer, Integer> assignedMap : map.getValue().entrySet()) {
				totalAssigned += assignedMap.getValue();
			}
			assignedQuestionAllSubproject.put(agencyId, totalAssigned);
		}
		return assignedQuestionAllSubproject;
	}
}
