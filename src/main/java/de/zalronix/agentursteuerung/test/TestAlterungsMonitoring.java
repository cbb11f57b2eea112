/*
 * Benchmarks a single aging-monitoring query. It builds one map of named filter values, wraps it
 * as the only element of a list and times the call with System.nanoTime, printing the elapsed
 * nanoseconds.
 */
package de.zalronix.agentursteuerung.test;

import de.zalronix.agentursteuerung.serverevent.AlterungsMonitoring;
import de.zalronix.base.dbpooling.DBConnectionPoolFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TestAlterungsMonitoring {

	public static void main(String args[]) {

		// Daten aufbereiten
		AlterungsMonitoring am = new AlterungsMonitoring();

		// An exception skips con.close, so the connection is returned to the pool only on success.
		try {
			// Verbindung holen
			Connection con = DBConnectionPoolFactory.getPool().getCon();

			// Parameterliste bauen
			Map<String, Object> parameterList = new HashMap<String, Object>();
			parameterList.put("customer", 9501);
			parameterList.put("filterAgentur", 0);
			parameterList.put("filterIntervall", 1440);
			parameterList.put("filterRange", -1);
			parameterList.put("filterKanal", -1);
			List<Object> parameter = new Vector<Object>();
			// getAlterungsmonitoringData receives the map as the list's first element, not as
			// separate list entries.
			parameter.add(parameterList);

			System.out.println(parameterList);

			long start = System.nanoTime();
			am.getAlterungsmonitoringData(con, parameter);

			// The elapsed time is in nanoseconds; the returned data is not printed.
			long newtime = System.nanoTime() - start;

			System.out.println("Zeit für Neu: " + newtime);

			// Verbindung zurückgeben
			con.close();

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

}
