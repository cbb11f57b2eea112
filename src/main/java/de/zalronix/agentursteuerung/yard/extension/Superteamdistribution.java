/*
 * Picks the agency that is furthest behind its forecast. getNextItem first narrows the routing
 * sets to agencies that are responsible for the subproject and have a positive forecast. It then
 * uses getFlatAssignedQuestionMap to collapse today's assignments into one total per agency. Each
 * total becomes a percentage of that agency's forecast, and the agency id with the lowest
 * percentage is returned. It returns -1 when the subproject id is missing or no agency qualifies.
 */
package de.zalronix.agentursteuerung.yard.extension;

import de.zalronix.agentursteuerung.ui.RoutingSet;
import de.zalronix.agentursteuerung.yard.interfaces.RoutingMethod;
import de.zalronix.mediatrix.modules.tools.logger.Log;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class Superteamdistribution implements RoutingMethod {

	/**
	 * Tolerance used by lessThan, so percentages closer together than this count as equal and the
	 * agency seen earlier is kept.
	 */
	public static final double EPS = 1e-5;

	@Override
	public void register() {
	}
	
	@Override
	public String getName() {
		return "Superteamdistribution";
	}

	@Override
	public String getPrefix() {
		return "STD";
	}

	@Override
	public int getId() {
		return 3;
	}

	@Override
	public int getNextItem(Connection con, int frage, int teilprojektId, Map<Integer, List<Integer>> agenturZustaendigkeitMap, Hashtable<Integer, Map<Integer, Integer>> assignedQuestionToday,
			Hashtable<Integer, Integer> progress, List<RoutingSet> rs) throws SQLException {

		// The same -1 is returned further down when no agency qualifies.
		if(teilprojektId == -1) {
			Log.message(getName() + ":> no subroject was found");
			return -1;
		}
		List<RoutingSet> validAgentur = new ArrayList<RoutingSet>();
		// Only agencies present in the responsibility map, responsible for teilprojektId and with a
		// forecast above 0, are candidates. The forecast check keeps the division below away from
		// zero.
		for( RoutingSet routing : rs ) {
			if(agenturZustaendigkeitMap.containsKey(routing.getAgenturId())) {
				if( agenturZustaendigkeitMap.get(routing.getAgenturId()).contains(teilprojektId) ) {
					if(routing.getForecast() > 0) {
						validAgentur.add(routing);
					} else {
						Log.message(getName() + ":> "+routing.getAgenturName()+" ("+routing.getAgenturId()+") Forecast = 0");
					}
				} else {
					Log.message(getName() + ":> "+routing.getAgenturName()+" ("+routing.getAgenturId()+") no responsibilities");
				}
			}
		}
		Map<Integer, Integer> assignedQuestionAllSubproject = getFlatAssignedQuestionMap(assignedQuestionToday);
		int targetAgentur = -1;
		Map<Integer, Double> soll = new HashMap<Integer, Double>();
		if(validAgentur.size() > 0) {
			for( RoutingSet srs : validAgentur ) {
				double forecast = srs.getForecast();
				double zugeteilt = 0;
				if(assignedQuestionAllSubproject.containsKey(srs.getAgenturId())) {
					zugeteilt = assignedQuestionAllSubproject.get(srs.getAgenturId());
				}
				// Percentage of the forecast already assigned. For example, 50 assigned against a
				// forecast of 200 gives 25.0 and 30 against 100 gives 30.0, so the first agency
				// wins. An agency with no entry in the flat map counts as 0 assigned and gets 0.0.
				double tagessoll = zugeteilt / forecast * 100;
				soll.put(srs.getAgenturId(), tagessoll);
				Log.message(getName() + ":> Team: "+srs.getAgenturId()+"/"+srs.getAgenturName()+" | Daily target: " + tagessoll + " | Forecast: " + forecast + " | Assigned: " + zugeteilt);
			}
		}
		double lastValue = 0;
		int lastKey = 0;
		if(soll.size() > 0) {
			// HashMap iteration order is unspecified, so among tied agencies the winner depends on
			// that order. The first entry seeds the running minimum.
			for(Map.Entry<Integer, Double> e : soll.entrySet()) {
				int key = e.getKey();
				double value = e.getValue();
				if(lastKey == 0) {
					lastValue = value;
					lastKey = key;
				} else if(lessThan(value, lastValue)){
					lastValue = value;
					lastKey = key;
				}
			}
		} else {
			return -1;
		}
		targetAgentur = lastKey;
		
		return targetAgentur;
	}
	
	public static boolean lessThan(double a, double b) {
		return lessThan(a, b, EPS);
	}
	public static boolean lessThan(double a, double b, double epsilon) {
		// True only when b exceeds a by more than epsilon. For example, 25.0 against 30.0 is true,
		// while 25.0 against 25.000001 is false.
		return (b - a > epsilon);
	}
	

	/**
	 * Adds up the counts of every subproject for each agency. An agency with an empty inner map
	 * maps to 0, and an agency missing from assignedQuestionToday stays absent.
	 */
	private Map<Integer, Integer> getFlatAssignedQuestionMap(Hashtable<Integer, Map<Integer, Integer>> assignedQuestionToday) {
		// erzeuge Liste mit der Anzahl zugeteilter Fragen in Abhaengigkeit der Agentur
		Map<Integer, Integer> assignedQuestionAllSubproject = new HashMap<Integer, Integer>();
		for (Map.Entry<Integer, Map<Integer, Integer>> map : assignedQuestionToday.entrySet()) {
			int agencyId = map.getKey();
			// gehe alle TP durch und summiere alle heute zugewiesenen Fragen auf
			int totalAssigned = 0;
			for (Map.Entry<Integer, Integer> assignedMap : map.getValue().entrySet()) {
				totalAssigned += assignedMap.getValue();
			}
			assignedQuestionAllSubproject.put(agencyId, totalAssigned);
		}
		
		return assignedQuestionAllSubproject;
	}

	

}
