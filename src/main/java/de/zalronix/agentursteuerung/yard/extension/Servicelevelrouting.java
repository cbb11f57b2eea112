/*
 * Picks an agency for a subproject by adjusting each responsible agency's forecast to its recent
 * service level, then choosing the one least loaded against that adjusted target. getNextItem
 * keeps agencies responsible for teilprojektId with a positive forecast. For each, it queries how
 * many items were finished in the window and how many of those within the allowed handling time,
 * and maps that ratio to a high, normal or low target x. Agencies are scored as total assigned
 * items over x, times 100, and the lowest score wins. The two query helpers use the passed
 * connection and leave it open.
 */
package de.zalronix.agentursteuerung.yard.extension;

import de.zalronix.agentursteuerung.ui.RoutingSet;
import de.zalronix.agentursteuerung.yard.YardUtils;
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

public class Servicelevelrouting implements RoutingMethod {
	public static final double EPS = 1e-5;

	@Override
	public void register() {}

	@Override
	public String getName() {
		return "Servicelevelrouting";
	}

	@Override
	public String getPrefix() {
		return "SLR";
	}

	@Override
	public int getId() {
		return 2;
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

		// Stays -1 when the filter leaves no agency, since the scoring block is then skipped.
		int targetAgentur = -1;
		// Parameter x
		if (validAgentur.size() > 0) {
			double xGesamt = 0;
			final List<Map<String, Object>> servicelevel = new ArrayList<Map<String, Object>>();

			for (final RoutingSet srs : validAgentur) {
				final Map<String, Object> values = new HashMap<String, Object>();
				final int agenturId = srs.getAgenturId();
				// Welche vorgänge wurden erledigt
				final long gestern = YardUtils.getPast(-1);
				// heute
				final long jetzt = YardUtils.getDateNow();

				// The window is passed as today then yesterday, matching the helper parameters.
				// The queries use yesterday as the lower BETWEEN bound, so swapping the arguments
				// would turn the range around.
				final int n = getErledigteVorgaenge(con, srs.getAgenturId(), jetzt, gestern);
				int m = 0;
				// The on-time query runs only when something was finished. With n at 0 the ratio
				// mn stays 0, which falls into stage 3 whenever minSL is zero or more.
				if (n > 0) {
					m = getLiegezeitErledigteVorgaenge(con, srs.getAgenturId(), jetzt, gestern);
				}
				double mn = 0d;
				if (m > 0 || n > 0) {
					mn = (double) m / n;
				}
				double x = 0d;
				final int forecast = srs.getForecast();

				// Example: forecast 100 with max and min forecast percentages 120 and 80 gives
				// targets 120 and 80.
				final double maxforecast = forecast * srs.getMaxforecast() / 100;
				final double minforecast = forecast * srs.getMinforecast() / 100;
				final double maxSL = srs.getMaxservicelevel();
				final double minSL = srs.getMinservicelevel();
				// Stufe 1: m/n >= maxSL% x = maxforecast
				// Stufe 2: minSL% < m/n < maxSL% x = forecast
				// Stufe 3: m/n <= minSL% x = minforecast
				if (mn >= maxSL / 100) {
					x = maxforecast;
				} else if (mn > minSL / 100 && mn < maxSL / 100) {
					x = forecast;
				} else if (mn <= minSL / 100) {
					x = minforecast;
				}
				values.put("Agentur", agenturId);
				values.put("n", n);
				values.put("m", m);
				values.put("x", x);
				System.out.println(
						getName() + ":> Agentur: " + agenturId + " | m/n: " + mn + " | n: " + n + " | m: " + m
								+ " | x: " + x);
				servicelevel.add(values);
				// If every x is 0, xGesamt stays 0 and each share computed below becomes NaN.
				xGesamt += x;
			}
			// x/xGesamt
			for (final Map<String, Object> map : servicelevel) {
				double prozentWert = 0;
				final double x = (Double) map.get("x");
				prozentWert = x / xGesamt;
				map.put("prozent", prozentWert);
			}

			// Nachbilden einer soll hashmap wie Prozentrouting
			final Map<Integer, Integer> assignedQuestionAllSubproject = getFlatAssignedQuestionMap(anzahlDokumente);
			final Map<Integer, Double> soll = new HashMap<Integer, Double>();
			for (final Map<String, Object> map : servicelevel) {
				final double forecast = (Double) map.get("x");
				double zugeteilt = 0d;

				if (assignedQuestionAllSubproject.containsKey((Integer) map.get("Agentur"))) {
					zugeteilt = assignedQuestionAllSubproject.get((Integer) map.get("Agentur"));
				}
				// An x of 0 scores positive infinity. Example: 24 assigned against x 120 gives
				// 20.0, which beats 20 against 80 at 25.0.
				final double tagessoll = forecast == 0 ? Double.POSITIVE_INFINITY : zugeteilt / forecast * 100;
				soll.put((Integer) map.get("Agentur"), tagessoll);
				System.out.println(
						getName() + ":> Agentur: " + (Integer) map.get("Agentur") + " | Tagessoll: "
								+ tagessoll + " | Forecast: " + forecast + " | Zugeteilt: " + zugeteilt);
			}
			// nachbilden - ende

			// kleine wert ist besser
			double lastValue = 0;
			int lastKey = 0;
			for (final Map.Entry<Integer, Double> e : soll.entrySet()) {
				final int key = e.getKey();
				final double value = e.getValue();
				// lastKey 0 marks that no entry has been taken yet. Later entries must be lower by
				// more than EPS, so near ties keep the earlier HashMap entry.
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
		}
		return targetAgentur;
	}

	private static boolean lessThan(final double a, final double b) {
		return lessThan(a, b, EPS);
	}

	private static boolean lessThan(final double a, final double b, final double epsilon) {
		return b - a > epsilon;
	}

	/**
	 * Summiert die zugeteilten Vorgänge je Agentur über alle Teilprojekte.
	 */
	private Map<Integer, Integer> getFlatAssignedQuestionMap(final Hashtable<Integer, Map<Integer, Integer>> assignedQuestionToday) {
		// Sums each agency's counts over every subproject; agencies absent from the table have no
		// entry and count as 0 assigned.
		final Map<Integer, Integer> assignedQuestionAllSubproject = new HashMap<Integer, Integer>();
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

	/**
	 * Hiermit werden die im Zeitraum erledigten Vorgänge gezählt, die innerhalb der Liegezeit bearbeitet wurden
	 *
	 * @param con
	 * @param agentur
	 * @param today
	 * @param yesterday
	 * @return
	 */
	private int getLiegezeitErledigteVorgaenge(final Connection con, final int agentur, final long today,
			final long yesterday) {
		int liegezeitErledigt = 0;
		PreparedStatement st = null;
		ResultSet rs = null;
		// COUNT skips the NULLs the CASE yields, so only items finished within liegezeit times
		// 3,600,000 (the milliseconds in an hour) of assignment are counted. The inner join drops
		// items whose email type has no liegezeit row for this agency.
		final String sqlQuery =
				"SELECT COUNT( CASE WHEN fa.erledigtam - fa.zugewiesenam <= al.liegezeit*60*60000 THEN 1 ELSE NULL END) AS SLA FROM ar_fragezuagentur fa INNER JOIN frage f ON f.id=fa.frage INNER JOIN email e ON f.emailid=e.id INNER JOIN ar_agentur_liegezeiten al ON al.agentur = ? AND e.typ = al.typ WHERE fa.agentur=? AND fa.erledigtam BETWEEN ? AND ? ";
		try {
			st = con.prepareStatement(sqlQuery);
			st.setInt(1, agentur);
			st.setInt(2, agentur);
			st.setLong(3, yesterday);
			st.setLong(4, today);

			rs = st.executeQuery();
			// On a query error the trace is printed and 0 is returned, so the caller cannot tell a
			// failure from zero on-time items.
			if (rs != null && rs.next()) {
				liegezeitErledigt = rs.getInt(1);
			}
		} catch (final SQLException e) {
			e.printStackTrace();
		} finally {
			// The result set is closed before its statement, each in its own try, so a failing
			// close does not skip the other.
			if (rs != null) {
				try {
					rs.close();
				} catch (final SQLException e) {
					e.printStackTrace();
				}
			}

			if (st != null) {
				try {
					st.close();
				} catch (final SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return liegezeitErledigt;
	}

	/**
	 * Hiermit werden Vorgänge gezählt, die bearbeitet wurden
	 *
	 * @param con
	 * @param agentur
	 * @param today
	 * @param yesterday
	 * @return
	 */
	private int getErledigteVorgaenge(final Connection con, final int agentur, final long today, final long yesterday) {
		int erledigteVorgaenge = 0;
		final String sqlQuery =
				"SELECT frage FROM ar_fragezuagentur fz WHERE agentur=? AND erledigtam BETWEEN ? AND ?";
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			st = con.prepareStatement(sqlQuery);
			st.setInt(1, agentur);
			st.setLong(2, yesterday);
			st.setLong(3, today);

			rs = st.executeQuery();
			if (rs != null) {
				while (rs.next()) {
					erledigteVorgaenge++;
				}
			}
		} catch (final SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (final SQLException e) {
					e.printStackTrace();
				}
			}

			if (st != null) {
				try {
					st.close();
				} catch (final SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return erledigteVorgaenge;
	}
}
