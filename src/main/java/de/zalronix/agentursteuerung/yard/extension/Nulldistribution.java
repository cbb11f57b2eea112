/*
 * Routing method that never distributes anything. getNextItem returns 0 for every input and uses
 * none of its arguments, and register does nothing; the method is identified by id 4 and prefix
 * ND.
 */
package de.zalronix.agentursteuerung.yard.extension;

import de.zalronix.agentursteuerung.ui.RoutingSet;
import de.zalronix.agentursteuerung.yard.interfaces.RoutingMethod;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class Nulldistribution implements RoutingMethod {

	@Override
	public void register() {
	}
	
	@Override
	public String getName() {
		return "Nulldistribution";
	}

	@Override
	public String getPrefix() {
		return "ND";
	}

	@Override
	public int getId() {
		return 4;
	}

	/**
	 * Returns 0 without touching the connection or the maps, whereas Superteamdistribution returns
	 * -1 when it has no target.
	 */
	@Override
	public int getNextItem(Connection con, int frage, int teilprojektId, Map<Integer, List<Integer>> agenturZustaendigkeitMap, Hashtable<Integer, Map<Integer, Integer>> assignedQuestionToday,
			Hashtable<Integer, Integer> progress, List<RoutingSet> rs) throws SQLException {

		/*
		 * Nulldistribution -> No distribution at all!
		 */
		return 0;
		
	}

}
