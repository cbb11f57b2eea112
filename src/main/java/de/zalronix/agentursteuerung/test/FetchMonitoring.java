/*
 * Exports monitoring figures for one time range to two semicolon-separated files on disk. The
 * range comes from the two command-line arguments, the target file from a Swing save dialog, and
 * one pooled connection serves every query. First it writes one row per sub-project, agency and
 * channel for each project whose geloeschtam is '0'. It then writes a second file beside the first
 * with question-to-agency assignments completed in that range. Both files go through the shared
 * fw/csv fields, so each must be opened, filled and closed before the next is opened.
 */
package de.zalronix.agentursteuerung.test;

import de.zalronix.agentursteuerung.monitoring.MonitoringData;
import de.zalronix.agentursteuerung.serverevent.DBUtils;
import de.zalronix.agentursteuerung.serverevent.IntervallMonitoring;
import de.zalronix.base.dbpooling.DBConnectionPoolFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;

import org.apache.commons.dbutils.DbUtils;

public class FetchMonitoring {

	/**
	 * Writer for the file currently open; openCSV and openMappingCSV replace it, and closeCSV
	 * closes it.
	 */
	private static FileWriter fw;

	/**
	 * Stays null until openCSV succeeds, which is how main detects that the first file could not
	 * be opened.
	 */
	private static PrintWriter csv;

	public static void main(String[] args) {

		Connection con = DBConnectionPoolFactory.getPool().getCon();

		// Both bounds are epoch milliseconds; a missing or non-numeric argument throws before any
		// file is chosen.
		long startIntervall = Long.parseLong(args[0]);
		long endIntervall = Long.parseLong(args[1]);

		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");

		Calendar calStart = Calendar.getInstance();
		calStart.setTimeInMillis(startIntervall);
		Calendar calEnd = Calendar.getInstance();
		calEnd.setTimeInMillis(endIntervall);
		System.out.println("DEBUG:> Start Intervall " + sdf.format(calStart.getTime()) + " - "
				+ sdf.format(calEnd.getTime()));

		// Monitoring running
		IntervallMonitoring im = new IntervallMonitoring();

		// auswahlbox zur dateizuweisung
		JFileChooser jfc = new JFileChooser();
		// Any result other than APPROVE_OPTION (cancel or error) skips both exports and only
		// releases the connection.
		int showSaveDialog = jfc.showSaveDialog(null);
		if (showSaveDialog == JFileChooser.APPROVE_OPTION) {

			File selectedFile = jfc.getSelectedFile();
			openCSV(selectedFile.getAbsolutePath());
			// On an IOException openCSV leaves csv null, so the export stops here and the
			// connection is returned.
			if (csv == null) {
				DbUtils.closeQuietly(con);
				return;
			}

			// An SQL error in getProjectList gives an empty or partial list, which still produces
			// a file holding only the header.
			List<Integer> projektListe = getProjectList(con);

			for (Integer projekt : projektListe) {

				System.out.println("FetchMonitoringData:> Sammel Daten (Projekt:" + projekt + ")");

				Map<String, Object> dbParameter = new HashMap<String, Object>();
				dbParameter.put("projektId", projekt);
				dbParameter.put("startTime", startIntervall);
				dbParameter.put("lastTime", endIntervall);
				List<MonitoringData> intervallmonitoring = im.getIntervallmonitoring(con, dbParameter);
				// Projects without interval data add no rows at all, not even zero rows.
				if (intervallmonitoring.size() > 0) {

					// Kanäle
					List<Integer> kanalListe = DBUtils.createKanalListe(-1);

					// Agenturen

					try {
						// A failure while loading agencies drops this project's rows only; the
						// loop carries on with the next project.
						List<Integer> agenturListe = DBUtils.fillAgenturListe(con, 0, 0, projekt);

						// Teilprojekte durchgehen
						for (MonitoringData monitoringData : intervallmonitoring) {
							// Agenturen durchgehen
							for (Integer agentur : agenturListe) {
								// Kanäle durchgehen
								for (Integer typ : kanalListe) {

									// Column order must match the header written in openCSV: 18
									// fields, the last without a trailing separator.
									StringBuilder sb = new StringBuilder();
									sb.append(monitoringData.getTeilprojektId() + ";");
									sb.append(agentur + ";");
									sb.append(typ + ";");
									// DATUM is the same range start on every row, not a per-row
									// time.
									sb.append(startIntervall + ";");
									sb.append(monitoringData.getKanalValueAsInt("Zugang", agentur, typ) + ";");
									sb.append(monitoringData.getKanalValueAsInt("ZugangWeitergeleitet", agentur, typ)
											+ ";");
									sb.append(monitoringData.getKanalValueAsInt("Bearbeitet", agentur, typ) + ";");
									sb.append(monitoringData.getKanalValueAsInt("BearbeitetInSLA", agentur, typ) + ";");
									sb.append(monitoringData.getKanalValueAsInt("Weitergeleitet", agentur, typ) + ";");
									// ABGANG is derived as Bearbeitet plus Weitergeleitet, e.g. 5
									// processed and 2 forwarded give 7.
									sb.append(monitoringData.getKanalValueAsInt("Bearbeitet", agentur, typ)
											+ monitoringData.getKanalValueAsInt("Weitergeleitet", agentur, typ) + ";");
									sb.append(monitoringData.getKanalValueAsInt("Offen", agentur, typ) + ";");
									sb.append(monitoringData.getKanalValueAsInt("OffenInSLA", agentur, typ) + ";");
									sb.append(monitoringData.getKanalValueAsInt("Wiedervorlagen", agentur, typ) + ";");
									sb.append(monitoringData.getKanalValueAsInt("WiedervorlagenOffen", agentur, typ)
											+ ";");
									sb.append(monitoringData.getKanalValueAsInt("Eskalation1", agentur, typ) + ";");
									sb.append(monitoringData.getKanalValueAsInt("Eskalation2", agentur, typ) + ";");
									sb.append(monitoringData.getKanalValueAsLong("Bearbeitungszeit", agentur, typ) + ";");
									sb.append(monitoringData.getKanalValueAsLong("Liegezeit", agentur, typ));

									addToCSV(sb.toString());

								}
							}
						}

					} catch (SQLException e) {
						e.printStackTrace();
					}

				}
			}

			// The data file has to be closed here, because openMappingCSV overwrites the shared
			// fw/csv fields.
			closeCSV();

			// ----- Mapping -------

			// Pfad + Name holen
			String path = selectedFile.getParent();
			// The mapping file goes in the same directory as the chosen file, with a name derived
			// from it.
			openMappingCSV(path, selectedFile.getName());

			// Daten holen
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				// Query bauen
				ps = con.prepareStatement("SELECT frage, agentur, zugewiesenam,  routing, erledigtam "
						+ "FROM ar_fragezuagentur WHERE erledigtam BETWEEN ? AND ?");
				// BETWEEN includes both ends, so assignments completed exactly at start or end are
				// exported.
				ps.setLong(1, startIntervall);
				ps.setLong(2, endIntervall);

				// Feuern
				rs = ps.executeQuery();
				if (rs != null) {
					while (rs.next()) {

						addToCSV(rs.getInt("frage") + ";" + rs.getInt("agentur") + ";" + rs.getLong("zugewiesenam")
								+ ";" + rs.getInt("routing") + ";" + rs.getLong("erledigtam"));

					}
				}

			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				DbUtils.closeQuietly(rs);
				DbUtils.closeQuietly(ps);
			}

			// Flushes and closes the mapping file, even when the query failed and only the header
			// was written.
			closeCSV();
		}

		// Verbindung freigeben
		if (con != null) {
			DbUtils.closeQuietly(con);
		}

	}

	/**
	 * Öffnet Datei (fw, csv) and schreibt die Header Zeile
	 */
	private static void openMappingCSV(String path, String filename) {

		try {

			// Dateiendung entfernen, sofern vorhanden
			int extensionIndex = filename.lastIndexOf(".");
			// Cuts at the last dot only: "export.csv" becomes "export", "a.b.csv" becomes "a.b",
			// and "data" stays unchanged.
			String mappingName = extensionIndex >= 0 ? filename.substring(0, extensionIndex) : filename;

			mappingName += "_fragezuagentur.csv";

			File f2 = new File(path, mappingName);

			fw = new FileWriter(f2);
			csv = new PrintWriter(fw);
			// Five columns, written in the same order as the rows added in main.
			csv.println("FRAGE;AGENTUR;ZUGEWIESENAM;ROUTING;ERLEDIGTAM");

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Öffnet Datei (fw, csv) and schreibt die Header Zeile
	 */
	private static void openCSV(String path) {

		try {

			File f = new File(path);

			fw = new FileWriter(f);
			csv = new PrintWriter(fw);
			// Eighteen column names that must stay in step with the row built in main.
			csv
					.println("TEILPROJEKTID;AGENTURID;KANAL;DATUM;ZUGANG;ZUGANG_UMTYPISIERUNG;BEARBEITET;BEARBEITET_SLA;UMTYPISIERT;ABGANG;OFFEN;OFFEN_SLA;ERZEUGTE_WIEDERVORLAGEN;OFFENE_WIEDERVORLAGEN;ESKALIERT_1;ESKALIERT_2;BEARBEITUNGSZEIT;LIEGEZEIT");

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fügt Zeile in FileWriter hinzu
	 */
	private static void addToCSV(String text) {
		// Writes to whichever file was opened last; PrintWriter swallows IOExceptions, and
		// closeCSV reports them.
		csv.println(text);
	}

	/**
	 * Schreibt das File und schließt es danach
	 */
	private static void closeCSV() {
		try {
			// checkError also flushes and returns true if any earlier println failed, so one
			// status line covers every row written.
			csv.flush();
			boolean writeError = csv.checkError();
			fw.close();
			System.out.println(writeError ? "CSV:> ERROR could not created" : "CSV:> Created ");
		} catch (IOException e) {
			System.out.println("CSV:> ERROR could not created");
		}
	}

	/**
	 * Reads the ids of projects whose geloeschtam column is '0'; on an SQL error it still returns
	 * whatever ids it had read.
	 */
	private static List<Integer> getProjectList(Connection con) {

		List<Integer> projektList = new ArrayList<Integer>();

		ResultSet rs = null;
		Statement st = null;

		try {

			st = con.createStatement();
			// Query bauen
			rs = st.executeQuery("SELECT id FROM projekt WHERE geloeschtam='0'");

			// zurück geben
			if (rs != null) {
				while (rs.next()) {
					projektList.add(rs.getInt(1));
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			if (st != null) {
				try {
					st.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return projektList;
	}

}
