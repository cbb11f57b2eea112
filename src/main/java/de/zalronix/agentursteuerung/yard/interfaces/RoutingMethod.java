/*
 * Defines a routing method: name, prefix, numeric id, and getNextItem, which picks the agency for
 * a subproject's next document.
 */
package de.zalronix.agentursteuerung.yard.interfaces;

import de.zalronix.agentursteuerung.ui.RoutingSet;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public interface RoutingMethod {
	
	public void register();

	public String getName();

	public String getPrefix();
	
	public int getId();
	
	/**
	 * Teilprojektrouting returns -1 when teilprojektId is -1 or no plan percentages exist.
	 */
	public int getNextItem(Connection con, int frage, int teilprojektId,
			Map<Integer, List<Integer>> agenturZustaendigkeitMap,
			Hashtable<Integer, Map<Integer, Integer>> anzahlDokumente,
			Hashtable<Integer, Integer> agenturenZugangProTeilprojekt,
			List<RoutingSet> rs) throws SQLException;
}
