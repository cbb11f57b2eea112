/*
 * Times two implementations of the staff monitoring query against each other on the same
 * connection and parameters. DBEvents is run first and its result discarded, then
 * ResourcenMonitoring, whose result objects are dumped with DebugObject. Both durations are
 * printed in nanoseconds.
 */
package de.zalronix.agentursteuerung.test;

import de.zalronix.agentursteuerung.monitoring.MonitoringMitarbeiterData;
import de.zalronix.agentursteuerung.serverevent.DBEvents;
import de.zalronix.agentursteuerung.serverevent.ResourcenMonitoring;
import de.zalronix.base.dbpooling.DBConnectionPoolFactory;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;

/**
 * 
 * BENCHMARK ZUM TESTEN VON RESSOURCENMONITORING ALT/NEU
 * 
 *
 */
public class TestResourcenmonitoring {

	public static void main(String args[]) {

		ResourcenMonitoring rm = new ResourcenMonitoring();
		DBEvents db = new DBEvents();
		Connection con = null;

		try {
			// Verbindung holen
			con = DBConnectionPoolFactory.getPool().getCon();

			// Parameterliste bauen
			List<Object> paramter = new ArrayList<Object>();
			// Four positional integer parameters, passed unchanged to both implementations so that
			// their timings compare like with like.
			paramter.add(9501);
			paramter.add(0);
			paramter.add(0);
			paramter.add(0);

			System.out.println(paramter);

			// Alte Methode holen
			long start = System.nanoTime();
			db.getMonitoringMitarbeiterData(con, paramter);
			// The nanosecond difference covers only the query method call.
			long altZeit = System.nanoTime() - start;

			System.out.println("Zeit für Alt: " + altZeit);

			// Neue Methode
			long start1 = System.nanoTime();
			List<MonitoringMitarbeiterData> monitoringMitarbeiterData1 = rm.getMonitoringMitarbeiterData(con, paramter);
			long neuZeit = System.nanoTime() - start1;

			System.out.println("Zeit für Neu: " + neuZeit);

			for (MonitoringMitarbeiterData monitoringMitarbeiterData : monitoringMitarbeiterData1) {
				System.out.println("############################");
				// Only the new implementation's results are printed, with a separator line before
				// each object.
				DebugObject.out(monitoringMitarbeiterData, "");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even after a failure, so the connection is always returned; closeQuietly
			// accepts a null con.
			DbUtils.closeQuietly(con);
		}
	}

}
