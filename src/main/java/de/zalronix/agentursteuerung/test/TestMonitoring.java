package de.zalronix.agentursteuerung.test;

import de.zalronix.agentursteuerung.serverevent.VolumenMonitoring;
import de.zalronix.base.dbpooling.DBConnectionPoolFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

/**
 * Timing run for VolumenMonitoring.getMonitoringData.
 */
public class TestMonitoring {

	/**
	 * Einstiegspunkt des Programms
	 * 
	 * @param args
	 *            Ganzzahlige Parameter für das Volumenmonitoring.
	 */
	public static void main(String args[]) {

		// Daten aufbereiten
		VolumenMonitoring vm = new VolumenMonitoring();

		try {
			// Verbindung holen
			Connection con = DBConnectionPoolFactory.getPool().getCon();

			// --- DATA --
			// 0 = projektId
			// 1= values für kanaltyp -> agentur

			List<Object> parameter = new Vector<Object>();
			// Each argument must be an integer. A non-numeric one jumps to the
			// NumberFormatException handler, which skips the timing and con.close.
			for (int i = 0; i < args.length; i++) {
				parameter.add(new Integer(args[i]));
			}

			long start = System.nanoTime();

			// neues
			vm.getMonitoringData(con, parameter);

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
