/*
 * Exercises MonitoringData and the interval-monitoring query by hand. It first fills a standalone
 * MonitoringData object and prints its channel table, then fetches interval data for one project,
 * times the call and prints each sub-project's channel table.
 */
package de.zalronix.agentursteuerung.test;

import de.zalronix.agentursteuerung.monitoring.MonitoringData;
import de.zalronix.agentursteuerung.serverevent.IntervallMonitoring;
import de.zalronix.base.dbpooling.DBConnectionPoolFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TestIntervallMonitoring {

	public static void main(String[] args) {

		MonitoringData md = new MonitoringData();
		// Stores 10 under "Zugang" for the index pairs (161, 0) and (161, 6), so the printed table
		// shows both entries under the one key.
		md.setKanalValue("Zugang", 161, 0, 10);
		md.setKanalValue("Zugang", 161, 6, 10);

		System.out.println(md.getKanalHashtable());

		IntervallMonitoring im = new IntervallMonitoring();
		try {
			Connection con;
			con = DBConnectionPoolFactory.getPool().getCon();

			// projektId, startTime, lastTime
			Map<String, Object> dbParameter = new HashMap<String, Object>();
			dbParameter.put("projektId", 9501);
			dbParameter.put("startTime", Long.parseLong("1346681127939"));
			// Values are boxed as Long, matching the map IntervallMonitoring receives from
			// FetchMonitoring.
			dbParameter.put("lastTime", Long.parseLong("1326681127939"));

			List<MonitoringData> r1 = new Vector<MonitoringData>();

			long start1 = System.nanoTime();

			// neu

			r1 = im.getIntervallmonitoring(con, dbParameter);

			// Nanoseconds spent in getIntervallmonitoring alone, excluding the printing below.
			long newtime = System.nanoTime() - start1;

			System.out.println("Zeit für Neu: " + newtime);

			for (MonitoringData monitoringData : r1) {
				Hashtable<String, Hashtable<Integer, Object>> kanalHashtable = monitoringData.getKanalHashtable();

				System.out.println("TP: " + monitoringData.getTeilprojektId());
				System.out.println("HASH: " + kanalHashtable);
			}

			// Verbindung zurückgeben
			con.close();

		} catch (NumberFormatException e) {

			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

}
