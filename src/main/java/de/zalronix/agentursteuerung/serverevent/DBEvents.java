/*
 * Reads and writes the agency-steering tables for a server that dispatches calls by name: most
 * public methods take a JDBC connection plus a positional parameter list, or a map at index 0, and
 * return model objects built from the rows. It covers agencies with their staff, waiting times and
 * sub-project blacklists, daily routing plans, the question-to-agency mapping with its forwarding
 * history, live staff monitoring, thresholds, and the team-management locks, schemes and
 * distributions. Several methods reuse others, for example setAgentur calls getTeilprojektList.
 * changeAgentur, releaseQuestion, requeueQuestion and changeQuestion switch autocommit off and use
 * rollbackQuietly to restore it. Most methods print an SQLException and return what they had built
 * so far.
 */
package de.zalronix.agentursteuerung.serverevent;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import de.zalronix.agentursteuerung.UtilsAgentursteuerung;
import de.zalronix.agentursteuerung.log.LogFactory;
import de.zalronix.agentursteuerung.monitoring.MonitoringMitarbeiterData;
import de.zalronix.agentursteuerung.monitoring.Projekt;
import de.zalronix.agentursteuerung.monitoring.Schwellwert;
import de.zalronix.agentursteuerung.table.TMRoutingConfig;
import de.zalronix.agentursteuerung.table.TMRoutingData;
import de.zalronix.agentursteuerung.table.TMRoutingType;
import de.zalronix.agentursteuerung.table.TMSchemeData;
import de.zalronix.agentursteuerung.ui.ASGlobal;
import de.zalronix.agentursteuerung.ui.TMAgency;
import de.zalronix.agentursteuerung.ui.MXMitarbeiter;
import de.zalronix.agentursteuerung.ui.RoutingSet;
import de.zalronix.agentursteuerung.ui.Teilprojekt;
import de.zalronix.agentursteuerung.ui.TimeSpan;
import de.zalronix.agentursteuerung.yard.LastAssignmentFormatter;
import de.zalronix.base.Global;
import de.zalronix.base.tools.connect.ServerSequencer;
import de.zalronix.mediatrix.data.SingleMode;
import de.zalronix.mediatrix.server.connect.SqlInBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.dbutils.DbUtils;

/**
 * Holds no state of its own, so one instance can serve any number of calls; all data comes from
 * the connection and parameter list passed in.
 */
public class DBEvents {

	/**
	 * Stateless Guava function that maps an agency to its id; setNewTeilprojektRouting uses its
	 * shared INSTANCE with Lists.transform to turn the agency list into the ids of an IN
	 * condition.
	 */
	private static final class AgenturIdGetter implements Function<TMAgency, Integer> {
		public static final Function<TMAgency, Integer> INSTANCE = new AgenturIdGetter();

		@Override
		public Integer apply(TMAgency input) {
			return input.getId();
		}

	}

	/**
	 * parameter [projectId]; returns the agency names of that project sorted by name, as plain
	 * strings inside a List<Object>, and an empty or partial list when the query fails.
	 */
	public List<Object> getFilterAgenturen(Connection con, List<Object> parameter) {
		Statement st = null;
		ResultSet rs = null;

		int customer = (Integer) parameter.get(0);

		List<Object> returnList = new ArrayList<Object>();

		String sqlQuery = "SELECT name FROM ar_agentur WHERE projekt='" + customer + "' ORDER BY name ASC";

		try {

			st = con.createStatement();
			rs = st.executeQuery(sqlQuery);

			while (rs.next()) {
				returnList.add(rs.getString("name"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return returnList;
	}

	/**
	 * parameter [datum (Long), projectId (Integer)]; returns one RoutingSet per plan row whose
	 * date equals datum exactly, joined with the agency so the agency name is filled as well.
	 */
	public List<RoutingSet> getRoutingInformation(Connection con, List<Object> parameter) {
		PreparedStatement st = null;
		ResultSet rs = null;

		List<Object> dataSet = new ArrayList<Object>();
		List<RoutingSet> returnList = new ArrayList<RoutingSet>();

		long fDate = (Long) parameter.get(0);
		int customer = (Integer) parameter.get(1);

		try {
			st = con
					.prepareStatement("SELECT r.*, a.name as agenturname FROM ar_routingplan r JOIN ar_agentur a ON r.agentur=a.id WHERE r.datum=? AND a.projekt=?");
			st.setLong(1, fDate);
			st.setInt(2, customer);

			rs = st.executeQuery();

			while (rs.next()) {
				RoutingSet routingSet = new RoutingSet();

				routingSet.setAgenturId(rs.getInt("agentur"));
				routingSet.setAgenturName(rs.getString("agenturname"));
				routingSet.setDatum(rs.getLong("datum"));
				routingSet.setForecast(rs.getInt("forecast"));
				routingSet.setMaxforecast(rs.getInt("maxforecast"));
				routingSet.setMinforecast(rs.getInt("minforecast"));

				routingSet.setServicelevel(rs.getInt("servicelevel"));
				routingSet.setMinservicelevel(rs.getInt("minservicelevel"));
				// A stored maximum service level of 99 is reported as 100; setNewRoutingPlan maps
				// 100 to 99 on write, so a client value of 100 is saved as 99 and comes back as
				// 100.
				int maxSL = rs.getInt("maxservicelevel");
				if (maxSL == 99) {
					maxSL = 100;
				}
				routingSet.setMaxservicelevel(maxSL);
				routingSet.setRoutingMethode(rs.getInt("routingmethode"));

				returnList.add(routingSet);
			}

			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return returnList;
	}

	/**
	 * parameter [agenturId, projectId]; deletes the agency and its dependent rows across eight
	 * tables and returns nothing, so callers cannot tell whether a row was removed. No transaction
	 * is opened here; with autocommit on, each statement takes effect on its own and an exception
	 * skips the statements after it.
	 */
	public void removeAgentur(Connection con, List<Object> list) {
		int agenturId = (Integer) list.get(0);
		int customer = (Integer) list.get(1);

		PreparedStatement deleteAgentur = null;
		String deleteAgenturQuery = "DELETE FROM ar_agentur WHERE id=? AND projekt=?";

		PreparedStatement deleteBlacklist = null;
		String deleteBacklistQuery = "DELETE FROM ar_agentur_blacklist WHERE agentur=?";

		PreparedStatement deleteLZ = null;
		String deleteLZQuery = "DELETE FROM ar_agentur_liegezeiten WHERE agentur=?";

		PreparedStatement deleteMapping = null;
		String deleteMappingQuery = "UPDATE ar_fragezuagentur SET agentur=0, zugewiesenam=0, routing=0 WHERE agentur=?";

		PreparedStatement deleteMitarbeiter = null;
		String deleteMitarbeiterQuery = "DELETE FROM ar_mitarbeiter WHERE agentur=?";

		PreparedStatement deleteMonitoring = null;
		String deleteMonitoringQuery = "DELETE FROM ar_monitoring WHERE agenturid=?";

		PreparedStatement deleteRouting = null;
		String deleteRoutingQuery = "DELETE FROM ar_routingplan WHERE agentur=?";

		PreparedStatement deleteTP = null;
		String deleteTPQuery = "DELETE FROM ar_routingplan_teilprojekt WHERE agentur=?";

		try {
			// AGENTUR LÖSCHEN
			deleteAgentur = con.prepareStatement("DELETE FROM ar_agentur WHERE id=? AND projekt=?");
			deleteAgentur.setInt(1, agenturId);
			deleteAgentur.setInt(2, customer);
			deleteAgentur.executeUpdate();

			// BLACKLIST LÖSCHEN
			deleteBlacklist = con.prepareStatement("DELETE FROM ar_agentur_blacklist WHERE agentur=?");
			deleteBlacklist.setInt(1, agenturId);
			deleteBlacklist.executeUpdate();

			// LIEGEZEITEN LÖSCHEN
			deleteLZ = con.prepareStatement("DELETE FROM ar_agentur_liegezeiten WHERE agentur=?");
			deleteLZ.setInt(1, agenturId);
			deleteLZ.executeUpdate();

			// MAPPING LÖSCHEN
			deleteMapping = con
					.prepareStatement("UPDATE ar_fragezuagentur SET agentur=0, zugewiesenam=0, routing=0 WHERE agentur=?");
			deleteMapping.setInt(1, agenturId);
			deleteMapping.executeUpdate();

			// ZUORDNUNG MITARBEITER - AGENTUR LÖSCHEN
			deleteMitarbeiter = con.prepareStatement("DELETE FROM ar_mitarbeiter WHERE agentur=?");
			deleteMitarbeiter.setInt(1, agenturId);
			deleteMitarbeiter.executeUpdate();

			// MONITORING ZUORDNUNG LÖSCHEN
			deleteMonitoring = con.prepareStatement("DELETE FROM ar_monitoring WHERE agenturid=?");
			deleteMonitoring.setInt(1, agenturId);
			deleteMonitoring.executeUpdate();

			// ROUTING PLAN LÖSCHEN
			deleteRouting = con.prepareStatement("DELETE FROM ar_routingplan WHERE agentur=?");
			deleteRouting.setInt(1, agenturId);
			deleteRouting.executeUpdate();

			// TEILPROJEKT ROUTING
			deleteTP = con.prepareStatement("DELETE FROM ar_routingplan_teilprojekt WHERE agentur=?");
			deleteTP.setInt(1, agenturId);
			deleteTP.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(deleteAgentur);
			DbUtils.closeQuietly(deleteBlacklist);
			DbUtils.closeQuietly(deleteLZ);
			DbUtils.closeQuietly(deleteMapping);
			DbUtils.closeQuietly(deleteMitarbeiter);
			DbUtils.closeQuietly(deleteMonitoring);
			DbUtils.closeQuietly(deleteRouting);
			DbUtils.closeQuietly(deleteTP);
		}
	}

	/**
	 * Creates an agency when index 0 is 0, otherwise updates name and forecast, then replaces its
	 * staff, waiting times and blacklist by deleting and reinserting them. Layout: [id, name,
	 * forecast, List<MXMitarbeiter>, Map typ to liegezeit, List<Teilprojekt>, projectId, optional
	 * operatorId]. Returns [id, geaendertVon, geaendertAm] on success.
	 */
	public List<Object> setAgentur(Connection con, List<Object> list) {
		PreparedStatement st = null;

		int agenturID = (Integer) list.get(0);
		String agenturName = (String) list.get(1);
		int forecast = (Integer) list.get(2);
		List<MXMitarbeiter> mitarbeiterList = (List<MXMitarbeiter>) list.get(3);
		Map<Integer, Integer> liegezeiten = (Map<Integer, Integer>) list.get(4);
		List<Teilprojekt> blacklist = (List<Teilprojekt>) list.get(5);
		int customer = (Integer) list.get(6);
		// Teammanagement sendet an Index 7 den aendernden Operator; Index 5 haelt dann die
		// zugeordneten Teilprojekte statt der Blacklist.
		boolean teammanagement = list.size() > 7;
		int geaendertVon = teammanagement ? (Integer) list.get(7) : 0;
		// Taken once before any write, so the timestamp stored in geaendertam and the one returned
		// to the caller are the same value.
		long geaendertAm = System.currentTimeMillis();

		// The parameter list doubles as the reply. All values are read above before it is
		// cleared, and index 0 then receives the agency id, new or existing.
		list.clear();

		try {
			// Agentur anlegen
			if (agenturID == 0) {
				st = con.prepareStatement("INSERT INTO ar_agentur (id, name,forecast,projekt) VALUES (?,?,?,?)");

				// New ids come from ServerSequencer rather than from the database, so the id is
				// known before the insert and can be read back below.
				int neueId = ServerSequencer.GetId("ar_agentur");

				st.setInt(1, neueId);
				st.setString(2, agenturName);
				st.setInt(3, forecast);
				st.setInt(4, customer);

				st.executeUpdate();
				st.close();

				// Reads the just-inserted row back by the sequencer id; when the insert succeeded,
				// agenturID becomes neueId and every later statement uses it.
				st = con.prepareStatement("SELECT id FROM ar_agentur WHERE id=?");
				st.setInt(1, neueId);
				ResultSet rs = st.executeQuery();

				// Neue ID ermitteln
				if (rs.next()) {
					agenturID = rs.getInt(1);
				}

				DbUtils.close(rs);
				st.close();
			} else {
				st = con.prepareStatement("UPDATE ar_agentur SET name=?, forecast=? WHERE id=?");

				st.setString(1, agenturName);
				st.setInt(2, forecast);
				st.setInt(3, agenturID);

				st.executeUpdate();
				st.close();
			}

			list.add(agenturID);

			// Bearbeiter löschen
			st = con.prepareStatement("DELETE FROM ar_mitarbeiter WHERE agentur=?");
			st.setInt(1, agenturID);
			st.executeUpdate();
			st.close();

			// Liegezeiten löschen
			st = con.prepareStatement("DELETE FROM ar_agentur_liegezeiten WHERE agentur=?");
			st.setInt(1, agenturID);
			st.executeUpdate();
			st.close();

			// Blacklist löschen
			st = con.prepareStatement("DELETE FROM ar_agentur_blacklist WHERE agentur=?");
			st.setInt(1, agenturID);
			st.executeUpdate();
			st.close();

			// Bearbeiter eintragen
			if (mitarbeiterList.size() > 0) {
				st = con.prepareStatement("INSERT INTO ar_mitarbeiter (mxid, agentur) VALUES(?,?)");
				for (MXMitarbeiter m : mitarbeiterList) {
					st.setInt(1, m.getId());
					st.setInt(2, agenturID);
					st.addBatch();
				}
				st.executeBatch();
				st.close();
			}

			// Liegezeiten eintragen
			if (liegezeiten.size() > 0) {
				st = con.prepareStatement("INSERT INTO ar_agentur_liegezeiten (agentur, typ, liegezeit) VALUES (?,?,?)");
				// Each map entry becomes one row, key as typ and value as liegezeit; for example
				// {1=24, 2=48} writes two rows for the agency.
				for (Map.Entry<Integer, Integer> e : liegezeiten.entrySet()) {
					int key = e.getKey();
					int value = e.getValue();

					st.setInt(1, agenturID);
					st.setInt(2, key);
					st.setInt(3, value);
					st.addBatch();
				}
				st.executeBatch();
				st.close();
			}

			// Example: the project has sub-projects 10, 11 and 12 and the client sends [10];
			// zugeordnet is [10], the reloaded list holds all three, 10 gets flag 0 and 11 and 12
			// get flag 1, so two blacklist rows are written.
			if (teammanagement) {
				// Zugeordnet heisst: nicht gelistet. Gelistet werden alle uebrigen Teilprojekte
				// des Projekts.
				List<Integer> zugeordnet = new ArrayList<Integer>();
				for (Teilprojekt tp : blacklist) {
					zugeordnet.add(tp.getId());
				}
				// Agency id 0 and no responsibility lookup: only the project's sub-project list is
				// needed here, since every blacklist flag is overwritten in the loop below.
				blacklist = getTeilprojektList(con, Arrays.<Object>asList(0, customer, false));
				for (Teilprojekt tp : blacklist) {
					tp.setBlacklist(zugeordnet.contains(tp.getId()) ? 0 : 1);
				}
			}

			if (blacklist.size() > 0) {
				st = con.prepareStatement("INSERT INTO ar_agentur_blacklist (agentur, teilprojekt) VALUES (?,?)");
				for (Teilprojekt tp : blacklist) {
					// Only entries flagged 1 become rows, so in the old mask the client's own
					// flags decide what is blacklisted.
					if (tp.getBlacklist() == 1) {
						st.setInt(1, agenturID);
						st.setInt(2, tp.getId());
						st.addBatch();
					}
				}
				st.executeBatch();
				st.close();
			}

			// Letzte Aenderung vermerken, wenn Teammanagement den Operator sendet (die alte Maske
			// sendet keinen)
			if (teammanagement) {
				st = con.prepareStatement("UPDATE ar_agentur SET geaendertvon=?, geaendertam=? WHERE id=?");
				st.setInt(1, geaendertVon);
				st.setLong(2, geaendertAm);
				st.setInt(3, agenturID);
				st.executeUpdate();
				st.close();
			}

			// Antwort fuer Teammanagement: [id, geaendertVon, geaendertAm], leer bei einem Fehler.
			return Arrays.<Object>asList(agenturID, geaendertVon, geaendertAm);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(st);
		}
		return new ArrayList<Object>();
	}

	/**
	 * parameter [projectId, userId or null]; with no user or user 0 it returns every agency of the
	 * project, otherwise only agencies in which that user is listed as staff. Each agency also
	 * gets its waiting times as a typ to liegezeit map.
	 */
	public List<TMAgency> getAgenturen(Connection con, List<Object> parameter) {

		List<TMAgency> returnList = new ArrayList<TMAgency>();

		PreparedStatement st = null;
		ResultSet rs = null;

		PreparedStatement st2 = null;
		ResultSet rs2 = null;

		int customer = (Integer) parameter.get(0);
		int user = 0;

		if (parameter.get(1) != null) {
			user = (Integer) parameter.get(1);
		}

		try {
			if (user == 0) {
				st = con.prepareStatement("SELECT id, name, forecast, geaendertvon, geaendertam FROM ar_agentur WHERE projekt=? ORDER BY id ASC");
				st.setInt(1, customer);
			} else {
				st = con
						.prepareStatement("SELECT a.id,a.name,a.forecast,a.geaendertvon,a.geaendertam FROM ar_agentur a JOIN ar_mitarbeiter m ON a.id=m.agentur WHERE a.projekt=? AND m.mxid=? ORDER BY id ASC");
				st.setInt(1, customer);
				st.setInt(2, user);
			}

			rs = st.executeQuery();

			if (rs != null) {
				// Prepared once and re-executed per agency with a new id, instead of preparing one
				// statement per row.
				st2 = con.prepareStatement("SELECT typ, liegezeit FROM ar_agentur_liegezeiten WHERE agentur=?");
				while (rs.next()) {
					TMAgency ag = new TMAgency();
					ag.setName(rs.getString("name"));
					ag.setId(rs.getInt("id"));
					ag.setForecast(rs.getInt("forecast"));
					ag.setChangedby(rs.getInt("geaendertvon"));
					ag.setChangedat(rs.getLong("geaendertam"));

					Map<Integer, Integer> liegezeiten = new HashMap<Integer, Integer>();

					st2.setInt(1, ag.getId());
					rs2 = st2.executeQuery();

					if (rs2 != null) {
						while (rs2.next()) {
							liegezeiten.put(rs2.getInt("typ"), rs2.getInt("liegezeit"));
						}
					}

					ag.setLiegezeiten(liegezeiten);
					returnList.add(ag);

					// Closed before the next agency re-executes st2, so at most one inner result
					// set is open at a time.
					rs2.close();
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(rs2);
			DbUtils.closeQuietly(st);
			DbUtils.closeQuietly(st2);
		}

		return returnList;
	}

	/**
	 * parameter [isNew, agenturId, projectId]; lists staff who hold a responsibility in any
	 * sub-project of the project, are not deleted and have rechteprofilid 0. Property
	 * agentursteuerung.agent.mehrAgenturen decides exclusion: 0 removes anyone already in any
	 * agency, otherwise an existing agency excludes only its own staff and a new one excludes
	 * nobody.
	 */
	public List<MXMitarbeiter> getMitarbeiterList(Connection con, List<Object> parameter) {

		List<MXMitarbeiter> returnList = new ArrayList<MXMitarbeiter>();

		PreparedStatement st = null;
		ResultSet rs = null;

		boolean isNew = (Boolean) parameter.get(0);
		int agenturId = (Integer) parameter.get(1);
		int customer = (Integer) parameter.get(2);

		// Parsed outside the try block, so a non-numeric property value raises
		// NumberFormatException to the caller instead of returning an empty list.
		int erlaubeMehrereAgenturen = Integer.parseInt(Global.getProperty(
				"agentursteuerung.agent.mehrAgenturen", "0"));

		try {
			if (isNew == true) {
				if (erlaubeMehrereAgenturen == 0) {
					// With the property at 0 the new-agency and existing-agency queries apply the
					// same conditions in a different order, so isNew makes no difference in that
					// setting.
					st = con
							.prepareStatement("SELECT m.id, m.name, m.loginname "
									+ "FROM mitarbeiter m "
									+ "JOIN zustaendigkeit z ON m.id=z.mitarbeiterid "
									+ "JOIN teilprojekt tp ON tp.id=z.teilprojektid "
									+ "WHERE tp.projektid=? AND m.geloeschtam=0 AND m.rechteprofilid=0 "
									+ "AND m.id NOT IN (SELECT am.mxid FROM ar_mitarbeiter am) "
									+ "GROUP BY m.id, m.name, m.loginname "
									+ "ORDER BY m.name ASC");
					st.setInt(1, customer);

				} else {
					st = con.prepareStatement("SELECT m.id, m.name, m.loginname "
							+ "FROM mitarbeiter m "
							+ "JOIN zustaendigkeit z ON m.id=z.mitarbeiterid "
							+ "JOIN teilprojekt tp ON tp.id=z.teilprojektid "
							+ "WHERE tp.projektid=? AND m.geloeschtam=0 AND m.rechteprofilid=0 "
							+

					"GROUP BY m.id, m.name, m.loginname " + "ORDER BY m.name ASC");
					st.setInt(1, customer);
				}
			} else {
				if (erlaubeMehrereAgenturen == 0) {
					st = con
							.prepareStatement("SELECT m.id, m.name, m.loginname "
									+ "FROM mitarbeiter m "
									+ "JOIN zustaendigkeit z ON m.id=z.mitarbeiterid "
									+ "JOIN teilprojekt tp ON tp.id=z.teilprojektid "
									+ "WHERE m.id NOT IN (SELECT mx.mxid FROM ar_mitarbeiter mx) "
									+ "AND tp.projektid=? AND m.geloeschtam=0 AND m.rechteprofilid=0 "
									+ "GROUP BY m.id, m.name, m.loginname " + "ORDER BY m.name ASC");
					st.setInt(1, customer);
				} else {
					// Here agenturId is the first parameter and the project the second, matching
					// the order of the placeholders in this query only.
					st = con.prepareStatement("SELECT m.id, m.name, m.loginname "
							+ "FROM mitarbeiter m "
							+ "JOIN zustaendigkeit z ON m.id=z.mitarbeiterid "
							+ "JOIN teilprojekt tp ON tp.id=z.teilprojektid "
							+ "WHERE m.id NOT IN (SELECT mx.mxid FROM ar_mitarbeiter mx WHERE mx.agentur=?) "
							+ "AND tp.projektid=? AND m.geloeschtam=0 AND m.rechteprofilid=0 "
							+ "GROUP BY m.id, m.name, m.loginname " + "ORDER BY m.name ASC");
					st.setInt(1, agenturId);
					st.setInt(2, customer);
				}
			}

			rs = st.executeQuery();
			while (rs.next()) {
				MXMitarbeiter user = new MXMitarbeiter();

				user.setId(rs.getInt("id"));
				user.setName(rs.getString("name"));
				user.setLogin(rs.getString("loginname"));

				returnList.add(user);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return returnList;
	}

	/**
	 * parameter [agenturId]; returns the staff assigned to that agency, sorted by name, with id,
	 * name and login filled.
	 */
	public List<MXMitarbeiter> getZugewieseneMitarbeiter(Connection con, List<Object> parameter) {
		Statement st = null;
		ResultSet rs = null;

		List<MXMitarbeiter> returnList = new ArrayList<MXMitarbeiter>();
		int agenturId = (Integer) parameter.get(0);

		try {
			st = con.createStatement();
			rs = st.executeQuery("SELECT ar.mxid, ar.agentur, mx.name, mx.loginname "
					+ "FROM ar_mitarbeiter ar " + "JOIN mitarbeiter mx ON ar.mxid=mx.id "
					+ "WHERE ar.agentur='" + agenturId + "' " + "ORDER BY mx.name ASC");

			while (rs.next()) {
				MXMitarbeiter mx = new MXMitarbeiter();
				mx.setId(rs.getInt("mxid"));
				mx.setName(rs.getString("name"));
				mx.setLogin(rs.getString("loginname"));

				returnList.add(mx);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return returnList;
	}

	/**
	 * parameter [datum, projectId]; returns one blank RoutingSet per agency of the project with
	 * id, name, the agency's default forecast and the given date, leaving every other plan value
	 * at the RoutingSet defaults.
	 */
	public List<RoutingSet> getEmptyRouting(Connection con, List<Object> parameter) {
		PreparedStatement st = null;
		ResultSet rs = null;

		long datum = (Long) parameter.get(0);
		int customer = (Integer) parameter.get(1);

		List<RoutingSet> returnList = new ArrayList<RoutingSet>();

		try {
			st = con.prepareStatement("SELECT id, name, forecast FROM ar_agentur WHERE projekt=? ORDER BY id ASC");
			st.setInt(1, customer);
			rs = st.executeQuery();

			while (rs.next()) {
				RoutingSet rSet = new RoutingSet();

				rSet.setAgenturId(rs.getInt("id"));
				rSet.setAgenturName(rs.getString("name"));
				rSet.setForecast(rs.getInt("forecast"));
				rSet.setDatum(datum);

				returnList.add(rSet);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return returnList;
	}

	/**
	 * parameter [List<RoutingSet>, targetDate, projectId]; replaces the plan of that date for all
	 * agencies of the project and returns true when at least one plan row exists afterwards. An
	 * empty list leaves the date without rows and returns false.
	 */
	public boolean setNewRoutingPlan(Connection con, List<Object> parameter) {
		PreparedStatement ps = null;
		ResultSet rs = null;

		List<RoutingSet> routingSet = (List<RoutingSet>) parameter.get(0);
		long targetDate = (Long) parameter.get(1);
		int customer = (Integer) parameter.get(2);

		boolean result = false;

		try {
			// Removes every row of the date for the project's agencies, including agencies missing
			// from the new list, before the new rows go in.
			ps = con
					.prepareStatement("DELETE FROM ar_routingplan WHERE datum=? AND agentur IN (SELECT id FROM ar_agentur a WHERE a.projekt=?)");
			ps.setLong(1, targetDate);
			ps.setInt(2, customer);
			ps.executeUpdate();
			ps.close();

			ps = con.prepareStatement("INSERT INTO ar_routingplan "
					+ "(id, agentur,routingmethode,datum,forecast,minforecast,maxforecast,servicelevel,minservicelevel,maxservicelevel) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?)");

			for (RoutingSet rSet : routingSet) {
				int maxSL = rSet.getMaxservicelevel();
				// Inverse of the mapping in getRoutingInformation: a client maximum of 100 is
				// stored as 99.
				if (maxSL == 100) {
					maxSL = 99;
				}

				int neueId = ServerSequencer.GetId("ar_routingplan");

				ps.setInt(1, neueId);
				ps.setInt(2, rSet.getAgenturId());
				ps.setInt(3, rSet.getRoutingMethode());
				// Rows take their date from each RoutingSet, while the delete above and the check
				// below use targetDate, so the check only sees rows whose date equals targetDate.
				ps.setLong(4, rSet.getDatum());
				ps.setInt(5, rSet.getForecast());
				ps.setInt(6, rSet.getMinforecast());
				ps.setInt(7, rSet.getMaxforecast());
				ps.setInt(8, rSet.getServicelevel());
				ps.setInt(9, rSet.getMinservicelevel());
				ps.setInt(10, maxSL);
				ps.addBatch();
			}

			ps.executeBatch();
			ps.close();

			// The result rests on a plain existence check; it does not compare the number of rows
			// written with the size of the list.
			ps = con
					.prepareStatement("SELECT * FROM ar_routingplan WHERE datum=? AND agentur IN (SELECT id FROM ar_agentur a WHERE a.projekt=?)");
			ps.setLong(1, targetDate);
			ps.setInt(2, customer);

			rs = ps.executeQuery();

			if (rs.next()) {
				result = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(ps);
		}
		return result;
	}

	/**
	 * parameter [targetDate, projectId]; returns the routing method of the first matching plan
	 * row, or 0 when the date has no plan for the project. The query has no ORDER BY, so with
	 * differing methods per agency the row that wins is not fixed.
	 */
	public int getActiveRouting(Connection con, List<Object> parameter) {
		PreparedStatement st = null;
		ResultSet rs = null;

		long targetDate = (Long) parameter.get(0);
		int customer = (Integer) parameter.get(1);

		int routing = 0;

		try {
			st = con
					.prepareStatement("SELECT rp.routingmethode FROM ar_routingplan rp JOIN ar_agentur a ON rp.agentur=a.id WHERE a.projekt=? AND rp.datum=?");
			st.setInt(1, customer);
			st.setLong(2, targetDate);
			rs = st.executeQuery();

			if (rs.next()) {
				routing = rs.getInt(1);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return routing;
	}

	/**
	 * parameter [agenturId, projectId, zustaendigkeit]; lists the project's non-deleted
	 * sub-projects by name, flagged 1 where the given agency has a blacklist row for them. When
	 * zustaendigkeit is true, each entry also gets the agencies whose staff handle it, costing one
	 * extra query per sub-project.
	 */
	public List<Teilprojekt> getTeilprojektList(Connection con, List<Object> parameter) {
		PreparedStatement st = null;
		ResultSet rs = null;

		int id = (Integer) parameter.get(0);
		int customer = (Integer) parameter.get(1);
		boolean zustaendigkeit = (Boolean) parameter.get(2);

		List<Teilprojekt> returnList = new ArrayList<Teilprojekt>();

		try {
			String sqlQuery = "SELECT teilprojekt.id, teilprojekt.name, agentur "
					+ "  FROM teilprojekt "
					+ "    LEFT OUTER JOIN ar_agentur_blacklist ON agentur = ? AND teilprojekt = teilprojekt.id "
					+ "  WHERE teilprojekt.projektid=? AND teilprojekt.geloeschtam=0 "
					+ "  ORDER BY teilprojekt.name ASC";

			st = con
					.prepareStatement("SELECT teilprojekt.id, teilprojekt.name, agentur "
							+ "  FROM teilprojekt "
							+ "    LEFT OUTER JOIN ar_agentur_blacklist ON agentur = ? AND teilprojekt = teilprojekt.id "
							+ "  WHERE teilprojekt.projektid=? AND teilprojekt.geloeschtam=0 "
							+ "  ORDER BY teilprojekt.name ASC");

			st.setInt(1, id);
			st.setInt(2, customer);

			rs = st.executeQuery();

			while (rs.next()) {
				Teilprojekt tp = new Teilprojekt();

				tp.setId(rs.getInt("id"));
				tp.setName(rs.getString("name"));
				// The LEFT JOIN leaves agentur NULL for sub-projects the agency has not
				// blacklisted; getInt reads NULL as 0, so those get flag 0 and blacklisted ones
				// get 1.
				tp.setBlacklist(rs.getInt("agentur") > 0 ? 1 : 0);

				if (zustaendigkeit) {
					List<Object> subParam = new ArrayList<Object>();
					subParam.add(tp.getId());
					subParam.add(customer);

					tp.setEditableAgentur(getTeilprojektZuAgentur(con, subParam));

					subParam.clear();
				}

				returnList.add(tp);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return returnList;
	}

	/**
	 * parameter [tpId, projectId]; returns the ids of the project's agencies that have at least
	 * one staff member responsible for the sub-project, each id once thanks to GROUP BY.
	 */
	public List<Integer> getTeilprojektZuAgentur(Connection con, List<Object> parameter) {
		PreparedStatement st = null;
		ResultSet rs = null;

		int tpId = (Integer) parameter.get(0);
		int customer = (Integer) parameter.get(1);

		List<Integer> availableAgenturen = new ArrayList<Integer>();

		try {
			st = con.prepareStatement("SELECT m.agentur "
					+ "  FROM ar_mitarbeiter m "
					+ "    JOIN ar_agentur a ON m.agentur=a.id "
					+ "  WHERE m.mxid IN (SELECT z.mitarbeiterid FROM zustaendigkeit z WHERE z.teilprojektid=?) "
					+ "    AND a.projekt=? GROUP BY m.agentur");
			st.setInt(1, tpId);
			st.setInt(2, customer);
			rs = st.executeQuery();

			while (rs.next()) {
				availableAgenturen.add(rs.getInt("agentur"));
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return availableAgenturen;
	}

	/**
	 * parameter [first, last, projectId]; returns the day of month of each distinct plan date
	 * within the inclusive range, for example a date on the 7th gives "7" without a leading zero.
	 * Dates are read in the server's default time zone and the list order is not fixed.
	 */
	public List<String> getRoutingPlanMonth(Connection con, List<Object> parameter) {
		List<String> returnList = new ArrayList<String>();
		PreparedStatement st = null;
		ResultSet rs = null;

		long first = (Long) parameter.get(0);
		long last = (Long) parameter.get(1);
		int customer = (Integer) parameter.get(2);

		try {
			st = con
					.prepareStatement("SELECT rp.datum FROM ar_routingplan rp JOIN ar_agentur a ON rp.agentur=a.id WHERE a.projekt=? "
							+ "AND rp.datum BETWEEN ? AND ? GROUP BY rp.datum");
			st.setInt(1, customer);
			st.setLong(2, first);
			st.setLong(3, last);

			rs = st.executeQuery();

			while (rs.next()) {
				long datum = rs.getLong("datum");

				SimpleDateFormat sdf = new SimpleDateFormat("d");

				Calendar cal = new GregorianCalendar();
				cal.setTimeInMillis(datum);

				returnList.add(sdf.format(cal.getTime()));
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return returnList;
	}

	/**
	 * parameter [List of maps with key "agentur", projectId]; returns how many of the given ids
	 * are agencies of that project, and 0 when the query fails.
	 */
	public int existAgentur(Connection con, List<Object> parameter) {
		int foundValue = 0;

		PreparedStatement st = null;
		ResultSet rs = null;

		List<Map<String, Object>> agentur = (List<Map<String, Object>>) parameter.get(0);
		int customer = (Integer) parameter.get(1);

		StringBuilder sb = new StringBuilder();

		// One placeholder per entry, comma-separated; three entries give "?,?,?", and the ids bind
		// to parameters 2 to 4 after the project at 1.
		for (int i = 0; i < agentur.size(); i++) {
			if (sb.length() > 0) {
				sb.append(",?");
			} else {
				sb.append("?");
			}
		}

		try {
			st = con
					.prepareStatement("SELECT count(*) FROM ar_agentur WHERE projekt=? AND id IN (" + sb.toString() + ")");
			st.setInt(1, customer);
			int index = 2;
			for (Map<String, Object> map : agentur) {
				st.setObject(index++, map.get("agentur"));
			}
			rs = st.executeQuery();

			if (rs != null && rs.next()) {
				foundValue = rs.getInt(1);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return foundValue;
	}

	/**
	 * parameter [projectId, Vector of Vectors]; replaces the project's notification targets of typ
	 * 1 with the first element of each inner vector. Rows of other typ values for the project are
	 * left alone.
	 */
	public boolean setEmaillist(Connection con, List<Object> parameter) {
		boolean result = false;

		PreparedStatement st = null;
		ResultSet rs = null;

		int customer = (Integer) parameter.get(0);
		Vector<Object> dataSet = (Vector<Object>) parameter.get(1);

		String cleanSql = "DELETE FROM ar_benachrichtigung WHERE projekt= ? AND typ= ?";

		try {
			st = con
					.prepareStatement("DELETE FROM ar_benachrichtigung WHERE projekt= ? AND typ= ?");
			st.setInt(1, customer);
			st.setInt(2, 1);
			st.executeUpdate();
			st.close();

			st = con.prepareStatement("INSERT INTO ar_benachrichtigung (projekt, typ, ziel) VALUES (?, ?, ?)");

			int eintraege = 0;
			for (Object o : dataSet) {
				// Each element must itself be a Vector; a null first element is skipped and not
				// counted in eintraege.
				Vector subVector = (Vector) o;

				if (subVector.get(0) != null) {
					String value = (String) subVector.get(0);

					st.setInt(1, customer);
					st.setInt(2, 1);
					st.setString(3, value);

					st.addBatch();
					eintraege++;
				}
			}

			st.executeBatch();
			st.close();

			st = con.prepareStatement("SELECT * FROM ar_benachrichtigung WHERE projekt= ? AND typ= ?");
			st.setInt(1, customer);
			st.setInt(2, 1);
			rs = st.executeQuery();

			// The result is true when a type-1 row exists after the insert, or when the list held
			// no address, so that emptying the list is saved too.
			if (rs.next() || eintraege == 0) {
				result = true;
			}

			rs.close();
			st.close();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return result;
	}

	/**
	 * parameter [projectId]; returns the targets of typ 1, the same type setEmaillist writes, in
	 * the order the database returns them.
	 */
	public List<Object> getEmaillist(Connection con, List<Object> parameter) {
		List<Object> resultSet = new ArrayList<Object>();

		Statement st = null;
		ResultSet rs = null;

		int customer = (Integer) parameter.get(0);

		try {
			st = con.createStatement();

			rs = st
					.executeQuery("SELECT Ziel FROM ar_benachrichtigung WHERE projekt='" + customer + "' AND typ='"
							+ 1 + "'");

			while (rs.next()) {
				// 0 = Ziel
				resultSet.add(rs.getString(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return resultSet;
	}

	/**
	 * parameter [projectId]; the options are set only when a settings row exists, otherwise the
	 * ASGlobal keeps the values its constructor gave it.
	 */
	public ASGlobal getEinstellungen(Connection con, List<Object> parameter) {
		PreparedStatement st = null;
		ResultSet rs = null;

		int customer = (Integer) parameter.get(0);

		ASGlobal globals = new ASGlobal(customer);

		try {
			st = con
					.prepareStatement("SELECT email, sofortnachricht FROM ar_einstellungen WHERE projekt= ?");
			st.setInt(1, customer);
			rs = st.executeQuery();

			if (rs.next()) {
				globals.setOptionEmail(rs.getInt("email"));
				globals.setOptionNotify(rs.getInt("sofortnachricht"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return globals;
	}

	/**
	 * parameter [ASGlobal]; replaces the project's single settings row by delete then insert. No
	 * transaction is opened here, so with autocommit on a failed insert leaves the project with no
	 * row and getEinstellungen falls back to the defaults.
	 */
	public void setEinstellungen(Connection con, List<Object> parameter) {
		PreparedStatement st = null;

		ASGlobal globals = (ASGlobal) parameter.get(0);

		try {
			st = con.prepareStatement("DELETE FROM ar_einstellungen WHERE projekt=?");
			st.setInt(1, globals.getProjekt());
			st.executeUpdate();
			st.close();

			st = con
					.prepareStatement("INSERT INTO ar_einstellungen (projekt,email,sofortnachricht) "
							+ "VALUES (?,?,?)");

			st.setInt(1, globals.getProjekt());
			st.setInt(2, globals.getOptionEmail());
			st.setInt(3, globals.getOptionNotify());

			st.executeUpdate();
			st.close();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(st);
		}
	}

	/**
	 * parameter [agenturId, tpId]; true when at least one staff member of the agency is
	 * responsible for that sub-project, false when none is or the query fails.
	 */
	public boolean getZustaendigkeit(Connection con, List<Object> parameter) {
		boolean result = false;

		PreparedStatement st = null;
		ResultSet rs = null;

		int agentur = (Integer) parameter.get(0);
		int tp = (Integer) parameter.get(1);

		try {
			st = con.prepareStatement("SELECT count(*) " + "FROM ar_mitarbeiter m "
					+ "JOIN zustaendigkeit z ON m.mxid=z.mitarbeiterid "
					+ "WHERE m.agentur=? AND z.teilprojektid=?");
			st.setInt(1, agentur);
			st.setInt(2, tp);
			rs = st.executeQuery();

			if (rs.next()) {
				if (rs.getInt(1) > 0) {
					result = true;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return result;
	}

	/**
	 * parameter [userId]; lists the projects for which the user holds a right named
	 * 'agentursteuerung' or starting with 'agentursteuerung_monitoring', joining the right's
	 * parameter column to the project id. GROUP BY lists a project once even when several rights
	 * point to it.
	 */
	public List<Projekt> getZustaendigkeitProjekt(Connection con, List<Object> parameter) {
		PreparedStatement st = null;
		ResultSet rs = null;

		int user = (Integer) parameter.get(0);

		List<Projekt> returnList = new ArrayList<Projekt>();

		try {
			st = con
					.prepareStatement("select p.id,p.name from rechte r JOIN projekt p ON r.parameter=p.id "
							+ "WHERE r.mitarbeiterid=? AND "
							+ "(r.bezeichnung='agentursteuerung' OR r.bezeichnung like 'agentursteuerung_monitoring%') "
							+ "GROUP BY p.id,p.name");
			st.setInt(1, user);
			rs = st.executeQuery();

			while (rs.next()) {
				returnList.add(new Projekt(rs.getInt("id"), rs.getString("name")));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return returnList;
	}

	/**
	 * parameter [frageId, ...]; returns the agency the question is mapped to. The inner join
	 * yields nothing for an unassigned question, in which case a fresh TMAgency with its default
	 * id and name is returned. releaseQuestion passes its own list, whose index 0 is the question
	 * id.
	 */
	public TMAgency getItemOwner(Connection con, List<Object> parameter) {
		TMAgency result = new TMAgency();

		PreparedStatement st = null;
		ResultSet rs = null;

		int frageId = (Integer) parameter.get(0);

		try {
			st = con
					.prepareStatement("SELECT fa.agentur, a.name FROM ar_fragezuagentur fa "
							+ "JOIN ar_agentur a ON fa.agentur= a.id " + "WHERE fa.frage=?");
			st.setInt(1, frageId);

			rs = st.executeQuery();

			if (rs.next()) {
				result.setId(rs.getInt("agentur"));
				result.setName(rs.getString("name"));
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return result;
	}

	/**
	 * Fuegt die nicht vorhandenen Fragen in die Mappingtabelle ein.
	 */
	public void insertQuestions(Connection con, int agentur, int teilprojektId,
			List<Integer> notExistQuestionsList) {
		PreparedStatement st = null;
		try {
			// An empty list writes nothing and skips the log line.
			if (notExistQuestionsList.size() > 0) {
				st = con
						.prepareStatement("INSERT INTO ar_fragezuagentur "
								+ "(frage, agentur, zugewiesenam, routing, erledigtam, erstezuweisungam, eingangsteilprojekt, ersteagentur) "
								+ "VALUES (?,?,?,?,?,?,?,?)");
				// Each row starts unassigned, with agentur, zugewiesenam, routing and erledigtam
				// at 0, while ersteagentur records the given agency and erstezuweisungam the
				// current time; changeAgentur then sets agentur through its mapping update.
				for (Integer id : notExistQuestionsList) {
					st.setInt(1, id);
					st.setInt(2, 0);
					st.setLong(3, 0l);
					st.setInt(4, 0);
					st.setLong(5, 0l);
					st.setLong(6, System.currentTimeMillis());
					st.setInt(7, teilprojektId);
					st.setInt(8, agentur);

					st.addBatch();
				}

				st.executeBatch();
				st.close();

				System.out.println("DBEvents.insertQuestions():> " + notExistQuestionsList.size()
						+ " Frage(n) wurden hinzugefuegt.");
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(st);
		}
	}

	/**
	 * Liefert die IDs der uebergebenen Fragen, die noch nicht in der Mappingtabelle stehen.
	 */
	private List<Integer> notExistQuestions(Connection con, List<SingleMode> singlemodes) {
		// The list starts with every given id and loses each one found in the table; for example
		// ids [5, 7, 9] with only 7 mapped return [5, 9].
		List<Integer> notExistQuestionsList = new ArrayList<Integer>();

		StringBuilder sBuilder = new StringBuilder();
		for (SingleMode singleMode : singlemodes) {
			notExistQuestionsList.add(singleMode.getQuestionId());

			if (sBuilder.length() == 0) {
				sBuilder.append(singleMode.getQuestionId());
			} else {
				sBuilder.append("," + singleMode.getQuestionId());
			}
		}

		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			System.out.println("DBEvents.insertQuestions() ### " + sBuilder.toString());

			// The ids are joined as numbers into a literal IN list rather than bound as
			// parameters.
			st = con.prepareStatement("SELECT frage FROM ar_fragezuagentur WHERE frage IN (" + sBuilder.toString()
					+ ")");
			rs = st.executeQuery();

			while (rs.next()) {
				for (int i = 0; i < notExistQuestionsList.size(); i++) {
					if (notExistQuestionsList.get(i) == rs.getInt(1)) {
						notExistQuestionsList.remove(i);
					}
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return notExistQuestionsList;
	}

	/**
	 * Map keys agenturId, ownerAgenturId, itemList and user; assigns every listed question to the
	 * target agency. Questions not yet in the mapping table are inserted before the transaction
	 * starts; then mapping updates, mail columns, staff log and forwarding history are batched and
	 * committed together, and any SQLException rolls those batches back.
	 */
	public void changeAgentur(Connection con, List<Object> parameter) {
		PreparedStatement stAgentur = null;
		PreparedStatement stMapping = null;
		PreparedStatement stExtra = null;
		PreparedStatement stMitarbeiterLog = null;
		PreparedStatement stHistory = null;

		Map<String, Object> customParameter = (Map<String, Object>) parameter.get(0);
		int agentur = (Integer) customParameter.get("agenturId");
		int ownerAgentur = (Integer) customParameter.get("ownerAgenturId");
		List<SingleMode> singlemodes = (List<SingleMode>) customParameter.get("itemList");
		int user = (Integer) customParameter.get("user");

		// Properties name the numbered extra columns of the email table; a column value of 0
		// switches that write off, with defaults 1 for the agency name and 0 for the
		// last-assignment time.
		int extraAgentur = Integer.parseInt(Global.getProperty("agentursteuerung.mailinbox.spalte", "1"));
		int extraZuweisung = Integer.parseInt(Global.getProperty("agentursteuerung.mailinbox.letztezuweisung.spalte",
				"0"));

		boolean isExtraAgentur = (extraAgentur == 0) ? false : true;
		boolean isExtraZuweisung = (extraZuweisung == 0) ? false : true;

		// Example: with columns 3 and 5 this builds "UPDATE email SET extra3=? , extra5=? WHERE
		// id=(...)" with the question id as parameter 3; with the second column at 0 only extra3
		// is set and the question id is parameter 2.
		String updateEmailsql = "UPDATE email SET extra" + extraAgentur + "=? ";

		if (isExtraZuweisung) {
			updateEmailsql += ", extra" + extraZuweisung + "=? ";
		}

		updateEmailsql += "WHERE id=(SELECT f.emailid FROM frage f WHERE f.id=?)";

		String agenturName = "";

		// One Calendar for the whole call, so every row written below carries the same timestamp.
		Calendar cal = Calendar.getInstance();

		boolean orgAutoCommit = true;
		try {
			orgAutoCommit = con.getAutoCommit();

			// Name der Agentur, der die Fragen zugewiesen werden.
			stAgentur = con.prepareStatement("SELECT name FROM ar_agentur WHERE id=?");
			stAgentur.setInt(1, agentur);

			ResultSet rsAgentur = stAgentur.executeQuery();
			if (rsAgentur.next()) {
				agenturName = rsAgentur.getString("name");
			}

			rsAgentur.close();
			stAgentur.close();

			// Welche Fragen nicht existieren
			List<Integer> notExistQuestions = notExistQuestions(con, singlemodes);

			// Requires a non-empty itemList; the first item's sub-project becomes the entry
			// sub-project of all newly inserted questions.
			SingleMode firstSinglemode = singlemodes.get(0);
			if (notExistQuestions.size() > 0) {
				insertQuestions(con, agentur, firstSinglemode.getSubprojectId(), notExistQuestions);
			}

			// Autocommit is switched off only after insertQuestions, so with autocommit on those
			// inserts stay even if the batches below are rolled back.
			con.setAutoCommit(false);

			stMapping = con.prepareStatement("UPDATE ar_fragezuagentur SET agentur=?, zugewiesenam=? WHERE frage=?");
			stExtra = con.prepareStatement(updateEmailsql);
			stMitarbeiterLog = con
					.prepareStatement("INSERT INTO mitarbeiterlog (mitarbeiterid, frageid, antwortid, aktion, parameter, zeit, oper) VALUES (?,?,?,?,?,?,?)");
			stHistory = con
					.prepareStatement("INSERT INTO ar_weiterleitungshistorie (id,frageid,von_teilprojektid,zu_teilprojektid,von_agenturid,zu_agenturid,datum) VALUES (?,?,?,?,?,?,?)");

			for (SingleMode singleMode : singlemodes) {
				stMapping.setInt(1, agentur);
				stMapping.setLong(2, cal.getTimeInMillis());
				stMapping.setInt(3, singleMode.getQuestionId());

				stMapping.addBatch();

				// Extra Spalte in email
				if (isExtraAgentur) {
					stExtra.setString(1, agenturName);
					if (isExtraZuweisung) {
						// Letzte Zuweisung
						stExtra.setString(2, LastAssignmentFormatter.format(cal.getTimeInMillis()));
						stExtra.setInt(3, singleMode.getQuestionId());
					} else {
						stExtra.setInt(2, singleMode.getQuestionId());
					}
					stExtra.addBatch();
				}

				// mitarbeiterlog Logging
				stMitarbeiterLog.setInt(1, user);
				stMitarbeiterLog.setInt(2, singleMode.getQuestionId());
				stMitarbeiterLog.setInt(3, 0);
				stMitarbeiterLog.setInt(4, 45);
				stMitarbeiterLog.setString(5, agenturName);
				stMitarbeiterLog.setLong(6, cal.getTimeInMillis());
				stMitarbeiterLog.setInt(7, 0);

				stMitarbeiterLog.addBatch();

				// Only questions that already had a mapping row get a history entry; both
				// sub-project columns hold the item's own sub-project because only the agency
				// changes.
				if (!notExistQuestions.contains(singleMode.getQuestionId())) {
					int neueId = ServerSequencer.GetId("ar_weiterleitungshistorie");

					stHistory.setInt(1, neueId);
					stHistory.setInt(2, singleMode.getQuestionId());
					stHistory.setInt(3, singleMode.getSubprojectId());
					stHistory.setInt(4, singleMode.getSubprojectId());
					stHistory.setInt(5, ownerAgentur);
					stHistory.setInt(6, agentur);
					stHistory.setLong(7, cal.getTimeInMillis());

					stHistory.addBatch();
				}

				LogFactory.addServerLog(con, singleMode.getQuestionId(), user, agentur, "assignment",
						singleMode.getSubprojectId(), singleMode.getSubprojectId(), "Manuelle Agenturzuweisung: Von: "
								+ ownerAgentur + " Zu: " + agentur);
			}

			// All four batches run before the single commit; stExtra runs even when the extra
			// column is switched off and holds no batch entries.
			stMapping.executeBatch();
			stExtra.executeBatch();
			stMitarbeiterLog.executeBatch();
			stHistory.executeBatch();

			// Manuelles Schreiben nach allen Updates/Inserts
			con.commit();
			con.setAutoCommit(orgAutoCommit);
		} catch (SQLException e) {
			e.printStackTrace();
			rollbackQuietly(con, orgAutoCommit);
		} finally {
			DbUtils.closeQuietly(stMapping);
			DbUtils.closeQuietly(stExtra);
			DbUtils.closeQuietly(stMitarbeiterLog);
			DbUtils.closeQuietly(stAgentur);
			DbUtils.closeQuietly(stHistory);
		}
	}

	/**
	 * parameter [frageId]; stamps the current time as erledigtam and leaves the assigned agency as
	 * it is.
	 */
	public void closeQuestion(Connection con, List<Object> parameter) {
		PreparedStatement st = null;

		int frage = (Integer) parameter.get(0);

		Calendar cal = Calendar.getInstance();

		System.out.println("DBEvents.closeQuestion():> Called CLOSE QUESTION for Question " + frage);

		try {
			st = con.prepareStatement("UPDATE ar_fragezuagentur SET erledigtam=? WHERE frage=?");

			st.setLong(1, cal.getTimeInMillis());
			st.setInt(2, frage);

			st.execute();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(st);
		}
	}

	/**
	 * parameter [frageId]; resets the mapping to unassigned instead of deleting it, so
	 * notExistQuestions still finds the row and changeAgentur will not insert it again.
	 */
	public void deleteQuestion(Connection con, List<Object> parameter) {
		PreparedStatement deleteQuestion = null;

		int frage = (Integer) parameter.get(0);

		String deleteQuery = "UPDATE ar_fragezuagentur SET agentur=0, zugewiesenam=0, routing=0 WHERE frage=?";

		try {
			deleteQuestion = con.prepareStatement("UPDATE ar_fragezuagentur SET agentur=0, zugewiesenam=0, routing=0 WHERE frage=?");
			deleteQuestion.setInt(1, frage);
			deleteQuestion.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(deleteQuestion);
		}
	}

	/**
	 * parameter [datum, projectId]; groups the project's sub-project routing rows by agency. Each
	 * row adds a one-entry map teilprojekt to prozent, so an agency with rows (10, 60) and (11,
	 * 40) gets [{10=60}, {11=40}]. datum is not used in the query; it is only stamped on each set,
	 * and the list follows the Hashtable's key order.
	 */
	public List<RoutingSet> getTeilprojektRouting(Connection con, List<Object> parameter) {
		PreparedStatement st = null;
		ResultSet rs = null;

		PreparedStatement st2 = null;
		ResultSet rs2 = null;

		long datum = (Long) parameter.get(0);
		int customer = (Integer) parameter.get(1);

		List<RoutingSet> returnList = new ArrayList<RoutingSet>();

		try {
			Hashtable<Integer, RoutingSet> hashTable = new Hashtable<Integer, RoutingSet>();

			st = con
					.prepareStatement("SELECT a.id, a.name, tp.teilprojekt, tp.prozent FROM ar_agentur a "
							+ "INNER JOIN ar_routingplan_teilprojekt tp ON a.id=tp.agentur AND a.projekt=?");
			st.setInt(1, customer);
			rs = st.executeQuery();

			while (rs.next()) {
				// The first row of an agency creates its set with forecast 0 and an empty list;
				// later rows of the same agency only append.
				if (!hashTable.containsKey(rs.getInt(1))) {
					RoutingSet rSet = new RoutingSet();

					rSet.setAgenturId(rs.getInt(1));
					rSet.setAgenturName(rs.getString(2));
					rSet.setForecast(0);
					rSet.setDatum(datum);
					rSet.setTeilprojektrouting(new ArrayList<Map<Integer, Integer>>());

					hashTable.put(rs.getInt(1), rSet);
				}

				Map<Integer, Integer> tp = new HashMap<Integer, Integer>();
				tp.put(rs.getInt(3), rs.getInt(4));

				hashTable.get(rs.getInt(1)).getTeilprojektrouting().add(tp);
			}

			Set<Integer> keySet = hashTable.keySet();

			Iterator<Integer> iterator = keySet.iterator();

			while (iterator.hasNext()) {
				returnList.add(hashTable.get(iterator.next()));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(rs2);
			DbUtils.closeQuietly(st);
			DbUtils.closeQuietly(st2);
		}

		return returnList;
	}

	/**
	 * parameter [List of [agenturId, teilprojektId, prozent], List<TMAgency>]; replaces the
	 * sub-project routing of the listed agencies. An empty agency list returns true without
	 * touching the database. The result is true when ar_routingplan holds any row for these
	 * agencies, of any date.
	 */
	public boolean setNewTeilprojektRouting(Connection con, List<Object> parameter) {
		List<List<Object>> saveList = (List<List<Object>>) parameter.get(0);
		List<TMAgency> agenturen = (List<TMAgency>) parameter.get(1);

		boolean result = false;

		if (!agenturen.isEmpty()) {
			Statement st = null;
			ResultSet rs = null;
			PreparedStatement pst = null;

			try {
				st = con.createStatement();

				// Lists.transform gives a lazy view that calls AgenturIdGetter on each access; the
				// builder below reads it once.
				List<Integer> agenturIds = Lists.transform(agenturen, AgenturIdGetter.INSTANCE);
				// Builds the condition on column agentur from the ids; the same text serves both
				// the delete and the final check.
				String agenturInClause = SqlInBuilder.makeSQLInFromList("agentur", agenturIds, true);
				st.executeUpdate("DELETE FROM ar_routingplan_teilprojekt WHERE " + agenturInClause);

				pst = con.prepareStatement("INSERT INTO ar_routingplan_teilprojekt  (agentur,teilprojekt,prozent) VALUES (?,?,?)");
				// Entries are written one statement at a time rather than as a batch, each inner
				// list read as agency, sub-project and percent.
				for (List<Object> newEntry : saveList) {
					pst.setInt(1, (Integer) newEntry.get(0));
					pst.setInt(2, (Integer) newEntry.get(1));
					pst.setInt(3, (Integer) newEntry.get(2));
					pst.executeUpdate();
				}

				pst.close();

				rs = st.executeQuery("SELECT * FROM ar_routingplan WHERE " + agenturInClause);
				if (rs.next()) {
					result = true;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				DbUtils.closeQuietly(rs);
				DbUtils.closeQuietly(pst);
				DbUtils.closeQuietly(st);
			}
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * parameter [projectId, -, -, userId or null]; indices 1 and 2 are not read. Returns one entry
	 * per staff member with an open session (endtime '0') in the project's agencies, or with a
	 * user only in the agencies that user belongs to. Each entry gets a status, pause and work
	 * times and document counts, all counted from session start to now.
	 */
	public List<MonitoringMitarbeiterData> getMonitoringMitarbeiterData(Connection con, List<Object> parameter) {
		List<MonitoringMitarbeiterData> resultDataSet = new ArrayList<MonitoringMitarbeiterData>();

		int customer = (Integer) parameter.get(0);

		int user = 0;

		if (parameter.get(3) != null) {
			user = (Integer) parameter.get(3);
		}

		Calendar cal = Calendar.getInstance();
		long zeitInMillisAktuell = cal.getTimeInMillis();

		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		String targetDate = df.format(cal.getTime());
		try {
			cal.setTime(df.parse(targetDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		PreparedStatement st = null;
		ResultSet rs = null;

		PreparedStatement stData = null;
		PreparedStatement subStData = null;
		ResultSet rsData = null;

		String mitarbeiterSqlQuery = "";

		if (user == 0) {
			mitarbeiterSqlQuery = "SELECT ma.mxid, ma.agentur, a.name, a.id, mm.loginname, s.sessionid, s.starttime "
					+ "FROM ar_mitarbeiter ma "
					+ "JOIN ar_agentur a ON a.id=ma.agentur "
					+ "JOIN mitarbeiter mm ON mm.id=ma.mxid "
					+ "JOIN sessions s ON ma.mxid= s.mitarbeiterid "
					+ "WHERE a.projekt=? AND s.endtime='0'";
		} else {
			mitarbeiterSqlQuery = "SELECT ma.mxid, ma.agentur, a.name, a.id, mm.loginname, s.sessionid, s.starttime "
					+ "FROM ar_mitarbeiter ma "
					+ "JOIN ar_agentur a ON a.id=ma.agentur "
					+ "JOIN mitarbeiter mm ON mm.id=ma.mxid "
					+ "JOIN sessions s ON ma.mxid= s.mitarbeiterid "
					+ "WHERE a.projekt=? AND s.endtime='0' "
					+ "AND ma.agentur IN (SELECT arm.agentur FROM ar_mitarbeiter arm WHERE arm.mxid=?)";
		}

		try {
			st = con.prepareStatement(mitarbeiterSqlQuery);

			if (user == 0) {
				st.setInt(1, customer);
			} else {
				st.setInt(1, customer);
				st.setInt(2, user);
			}

			rs = st.executeQuery();

			while (rs.next()) {
				MonitoringMitarbeiterData monitoringMitarbeiterData = new MonitoringMitarbeiterData(rs.getInt("mxid"),
						rs.getString("loginname"), rs.getString("name"), rs.getInt("sessionid"));
				monitoringMitarbeiterData.setAnmeldezeit(rs.getLong("starttime"));
				monitoringMitarbeiterData.setAgenturId(rs.getInt("id"));

				// Skills are the comma-joined names of the agent's profiles, or an empty string
				// when there are none.
				monitoringMitarbeiterData.setSkill(getProfileVonMitarbeiter(con, monitoringMitarbeiterData.getId()));

				// Reset per agent, so the finally block only closes the statements opened for the
				// agent being processed.
				stData = null;
				subStData = null;
				rsData = null;

				// Aktuelles Dokument
				stData = con
						.prepareStatement("SELECT count(*) FROM frage f JOIN ar_fragezuagentur fa ON f.id=fa.frage WHERE f.gesperrtvon=?");
				stData.setInt(1, monitoringMitarbeiterData.getId());

				rsData = stData.executeQuery();

				if (rsData.next()) {
					if (rsData.getInt(1) > 0) {
						monitoringMitarbeiterData.setStatus(MonitoringMitarbeiterData.STATUS_BEARBEITEND);
					}

					rsData.close();

					subStData = con
							.prepareStatement("SELECT stopdatum FROM mitarbeiterpause p WHERE p.stopdatum != 0 AND p.sessionid=?");
					subStData.setInt(1, monitoringMitarbeiterData.getSessionId());
					rsData = subStData.executeQuery();

					// A pause row with a non-zero stopdatum for this session sets the pause status
					// and its start, overriding the working status set just above; pause takes
					// precedence over working, and working over idle.
					if (rsData.next()) {
						monitoringMitarbeiterData.setStatus(MonitoringMitarbeiterData.STATUS_PAUSE);
						monitoringMitarbeiterData.setPausenStart(rsData.getLong("stopdatum"));
					}

					subStData.close();
				}

				rsData.close();
				stData.close();

				// Mitarbeiter in der Pause?
				if (monitoringMitarbeiterData.getStatus() == MonitoringMitarbeiterData.STATUS_UNBEKANNT) {
					stData = con
							.prepareStatement("SELECT stopdatum FROM mitarbeiterpause p WHERE p.stopdatum != 0 AND p.sessionid=?");
					stData.setInt(1, monitoringMitarbeiterData.getSessionId());
					rsData = stData.executeQuery();

					if (rsData.next()) {
						monitoringMitarbeiterData.setStatus(MonitoringMitarbeiterData.STATUS_PAUSE);
						monitoringMitarbeiterData.setPausenStart(rsData.getLong("stopdatum"));
					}

					rsData.close();
					stData.close();
				}

				// Verfügbarkeit
				if (monitoringMitarbeiterData.getStatus() == MonitoringMitarbeiterData.STATUS_UNBEKANNT) {
					monitoringMitarbeiterData.setStatus(MonitoringMitarbeiterData.STATUS_IDLE);

					stData = con
							.prepareStatement("SELECT zeitpunkt FROM verfuegbar_seit WHERE mid=?");
					stData.setInt(1, monitoringMitarbeiterData.getId());

					rsData = stData.executeQuery();

					if (rsData.next()) {
						monitoringMitarbeiterData.setGesamtVerfuegbar(rsData.getLong("zeitpunkt"));
					}

					rsData.close();
					stData.close();
				}

				// Pausezeit
				long gesamtPausezeit = 0;
				stData = con
						.prepareStatement("SELECT stopdauer FROM mitarbeiterpause WHERE sessionid=?");

				stData.setInt(1, monitoringMitarbeiterData.getSessionId());
				rsData = stData.executeQuery();

				if (rsData != null) {
					// Sums stopdauer over all pause rows of the session; for example rows 300 and
					// 120 give 420.
					while (rsData.next()) {
						gesamtPausezeit += rsData.getLong("stopdauer");
					}
				}

				rsData.close();
				stData.close();
				monitoringMitarbeiterData.setPausezeit(gesamtPausezeit);

				// Bearbeitungszeit
				stData = con.prepareStatement("SELECT f.gesperrtam FROM frage f JOIN ar_fragezuagentur fa ON f.id=fa.frage WHERE f.gesperrtvon=?");
				stData.setInt(1, monitoringMitarbeiterData.getId());
				rsData = stData.executeQuery();

				if (rsData != null && rsData.next()) {
					monitoringMitarbeiterData.setBearbeitungszeitAktuellesDokument(rsData.getLong("gesperrtam"));
				}

				rsData.close();
				stData.close();

				// Bearbeitete Dokumente
				stData = con.prepareStatement("SELECT count(*) FROM ar_fragezuagentur fa "
						+ "JOIN frage f ON fa.frage=f.id WHERE f.erledigtvon=? AND fa.erledigtam BETWEEN ? AND ?");

				stData.setInt(1, monitoringMitarbeiterData.getId());
				stData.setLong(2, monitoringMitarbeiterData.getAnmeldezeitAsLong());
				stData.setLong(3, zeitInMillisAktuell);

				rsData = stData.executeQuery();

				if (rsData != null && rsData.next()) {
					monitoringMitarbeiterData.setBearbeiteteDokumente(rsData.getInt(1));
				}

				rsData.close();
				stData.close();

				// Dokumente Umtypisiert
				stData = con.prepareStatement("SELECT w.frageid FROM ar_weiterleitungshistorie w "
						+ "JOIN mitarbeiterlog m ON w.frageid= m.frageid "
						+ "WHERE m.aktion='3' AND (m.parameter='weitergeleitet' OR m.parameter like '% Rückantwort%' OR m.parameter like 'Von:%') AND w.von_agenturid=? "
						+
						"AND m.mitarbeiterid=? AND m.zeit BETWEEN ? AND ? GROUP BY w.frageid");

				stData.setInt(1, monitoringMitarbeiterData.getAgenturId());
				stData.setInt(2, monitoringMitarbeiterData.getId());
				stData.setLong(3, monitoringMitarbeiterData.getAnmeldezeitAsLong());
				stData.setLong(4, zeitInMillisAktuell);

				rsData = stData.executeQuery();

				int gesamtUmtypisiert = 0;

				if (rsData != null) {
					while (rsData.next()) {
						gesamtUmtypisiert++;
					}

					monitoringMitarbeiterData.setUmtypisierteDokumente(gesamtUmtypisiert);
				}

				rsData.close();
				stData.close();

				// Dokumente Abgelehnt
				stData = con.prepareStatement("SELECT count(*) FROM ar_fragezuagentur fa "
						+ "JOIN mitarbeiterlog m ON fa.frage= m.frageid "
						+ "WHERE m.aktion='7' AND m.mitarbeiterid=? AND m.zeit BETWEEN ? AND ?");

				stData.setInt(1, monitoringMitarbeiterData.getId());
				stData.setLong(2, monitoringMitarbeiterData.getAnmeldezeitAsLong());
				stData.setLong(3, zeitInMillisAktuell);

				rsData = stData.executeQuery();

				if (rsData != null && rsData.next()) {
					monitoringMitarbeiterData.setAbgelehnteDokumente(rsData.getInt(1));
				}

				rsData.close();
				stData.close();

				resultDataSet.add(monitoringMitarbeiterData);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rsData);
			DbUtils.closeQuietly(subStData);
			DbUtils.closeQuietly(stData);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return resultDataSet;
	}

	/**
	 * Profiles are themselves staff rows: profilid is joined to mitarbeiter.id, and their names
	 * are joined with ", ", for example "A, B", or left empty when there are none.
	 */
	private String getProfileVonMitarbeiter(Connection con, int mitarbeiter) {
		StringBuilder sb = new StringBuilder();
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			st = con
					.prepareStatement("SELECT name FROM mitarbeiter m JOIN mitarbeiter_profil p ON m.id=p.profilid "
							+ "WHERE p.mitarbeiterid=?");
			st.setInt(1, mitarbeiter);
			rs = st.executeQuery();

			while (rs.next()) {
				if (sb.length() > 0) {
					sb.append(", " + rs.getString("name"));
				} else {
					sb.append(rs.getString("name"));
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return sb.toString();
	}

	/**
	 * parameter [projectId]; returns the names of non-deleted staff rows with rechteprofilid 1 in
	 * the project, the profile rows whose names getProfileVonMitarbeiter reports.
	 */
	public List<String> getProfile(Connection con, List<Object> parameter) {
		List<String> profileListe = new ArrayList<String>();

		int customer = (Integer) parameter.get(0);

		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			st = con.prepareStatement("SELECT name FROM mitarbeiter "
					+ "WHERE rechteprofilid=1 AND sicherheitsprojektid=? AND geloeschtam=0");
			st.setInt(1, customer);
			rs = st.executeQuery();

			while (rs.next()) {
				profileListe.add(rs.getString(1));
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return profileListe;
	}

	/**
	 * Map keys user, customer and optional filterAktiv; filterAktiv 1 returns only active
	 * thresholds.
	 */
	public List<Schwellwert> getSchwellwerte(Connection con, List<Object> parameter) {
		List<Schwellwert> schwellwertList = new ArrayList<Schwellwert>();

		Map<String, Object> parameterList = (Map<String, Object>) parameter.get(0);
		int user = (Integer) parameterList.get("user");
		int customer = (Integer) parameterList.get("customer");

		int filterAktiv = 0;
		if (parameterList.get("filterAktiv") != null) {
			filterAktiv = (Integer) parameterList.get("filterAktiv");
		}

		// The user is replaced by -1 before querying, and saveSchwellwert stores -1 as well, so
		// thresholds are read and written per project only; the "user" key must still be present
		// because it is unboxed above.
		user = -1;

		PreparedStatement st = null;
		ResultSet rs = null;

		String sqlQuery = "";

		if (filterAktiv == 1) {
			sqlQuery = "SELECT name, aktiv, farbehintergrund, mitarbeiterid, operator, farbetext, wert, spalte, tabelle, id "
					+ "FROM ar_schwellwerte WHERE mitarbeiterid=? AND projektid=? AND aktiv='1'";
		} else {
			sqlQuery = "SELECT name, aktiv, farbehintergrund, mitarbeiterid, operator, farbetext, wert, spalte, tabelle, id "
					+ "FROM ar_schwellwerte WHERE mitarbeiterid=? AND projektid=?";
		}

		try {
			st = con.prepareStatement(sqlQuery);
			st.setInt(1, user);
			st.setInt(2, customer);
			rs = st.executeQuery();

			while (rs.next()) {
				Schwellwert dbSchwellwert = new Schwellwert(rs.getString("name"));
				dbSchwellwert.setAktiv(rs.getInt("aktiv"));
				dbSchwellwert.setHintergrundFarbe(rs.getString("farbehintergrund"));
				dbSchwellwert.setMitarbeiter(rs.getInt("mitarbeiterid"));
				dbSchwellwert.setOperator(rs.getInt("operator"));
				dbSchwellwert.setTextFarbe(rs.getString("farbetext"));
				dbSchwellwert.setWert(rs.getString("wert"));
				dbSchwellwert.setSpalte(rs.getString("spalte"));
				dbSchwellwert.setTabelle(rs.getString("tabelle"));
				dbSchwellwert.setSchwellwertId(rs.getInt("id"));

				schwellwertList.add(dbSchwellwert);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return schwellwertList;
	}

	/**
	 * Map keys user, customer and schwellwert; id 0 inserts with a sequencer id, any other id
	 * updates name, operator, column, value, table, active flag and colors, leaving project and
	 * staff id unchanged. Returns false only on an SQLException, after printing its message and
	 * SQL state.
	 */
	public boolean saveSchwellwert(Connection con, List<Object> parameter) {
		Map<String, Object> parameterList = (Map<String, Object>) parameter.get(0);
		int user = (Integer) parameterList.get("user");
		int customer = (Integer) parameterList.get("customer");
		Schwellwert schwellwert = (Schwellwert) parameterList.get("schwellwert");

		PreparedStatement st = null;

		user = -1;

		try {
			if (schwellwert.getSchwellwertId() == 0) {
				st = con
						.prepareStatement("INSERT INTO ar_schwellwerte (id, projektid,mitarbeiterid,name,operator,spalte,"
								+
								"wert,tabelle,aktiv,farbehintergrund,farbetext) " +
								"VALUES (?,?,?,?,?,?,?,?,?,?,?)");
				st.setInt(1, ServerSequencer.GetId("ar_schwellwerte"));
				st.setInt(2, customer);
				st.setInt(3, user);
				st.setString(4, schwellwert.getBezeichnung());
				st.setInt(5, schwellwert.getOperator());
				st.setString(6, schwellwert.getSpalte());
				// The value is stored by its toString form, so getSchwellwerte returns it as a
				// string.
				st.setString(7, schwellwert.getWert().toString());
				st.setString(8, schwellwert.getTabelle());
				st.setInt(9, schwellwert.getAktiv());
				st.setString(10, schwellwert.getHintergrundFarbe());
				st.setString(11, schwellwert.getTextFarbe());
				st.executeUpdate();
			} else {
				st = con
						.prepareStatement("UPDATE ar_schwellwerte SET name=?, operator=?, spalte=?, "
								+
								"wert=?, tabelle=?, aktiv=?, farbehintergrund=?, farbetext=? WHERE id= ?");
				st.setString(1, schwellwert.getBezeichnung());
				st.setInt(2, schwellwert.getOperator());
				st.setString(3, schwellwert.getSpalte());
				st.setString(4, schwellwert.getWert().toString());
				st.setString(5, schwellwert.getTabelle());
				st.setInt(6, schwellwert.getAktiv());
				st.setString(7, schwellwert.getHintergrundFarbe());
				st.setString(8, schwellwert.getTextFarbe());
				st.setInt(9, schwellwert.getSchwellwertId());

				st.executeUpdate();
			}

			return true;
		} catch (SQLException e) {
			System.out.println(e.getMessage());
			System.out.println(e.getSQLState());
			return false;
		} finally {
			DbUtils.closeQuietly(st);
		}
	}

	/**
	 * parameter [Schwellwert]; returns true whenever no exception occurs, also when no row had
	 * that id.
	 */
	public boolean deleteSchwellwert(Connection con, List<Object> parameter) {
		Schwellwert schwellwert = (Schwellwert) parameter.get(0);

		PreparedStatement st = null;

		try {
			st = con.prepareStatement("DELETE FROM ar_schwellwerte WHERE id=?");
			st.setInt(1, schwellwert.getSchwellwertId());
			st.executeUpdate();

			return true;
		} catch (SQLException e) {
			return false;
		} finally {
			DbUtils.closeQuietly(st);
		}
	}

	/**
	 * parameter [frageId, fromSubproject, toSubproject, typ]; clears the question's agency and
	 * records the release in the forwarding history within one transaction. typ 0, 1 or 2 writes
	 * -1 as the target agency, any other typ writes 0.
	 */
	public void releaseQuestion(Connection con, List<Object> parameter) {
		int questionId = (Integer) parameter.get(0);
		int von_teilprojekt = (Integer) parameter.get(1);
		int zu_teilprojekt = (Integer) parameter.get(2);
		int typ = (Integer) parameter.get(3);

		// The owner must be read before the reset below, since afterwards the question's agency is
		// 0 and the join in getItemOwner finds no row.
		TMAgency von_agentur = getItemOwner(con, parameter);
		int zu_agentur = 0;

		if (typ == 0 || typ == 1 || typ == 2) {
			zu_agentur = -1;
		}

		PreparedStatement releaseQuestion = null;
		PreparedStatement insertHistory = null;

		String releaseQuestionQuery = "UPDATE ar_fragezuagentur SET agentur=0, zugewiesenam=0, routing=0 WHERE frage=?";

		String insertHistoryQuery = "INSERT INTO ar_weiterleitungshistorie "
				+ "(id, frageid, von_teilprojektid, zu_teilprojektid, von_agenturid, zu_agenturid, datum) VALUES (?,?,?,?,?,?,?)";

		boolean orgAutoCommit = true;
		try {
			orgAutoCommit = con.getAutoCommit();
			// The reset and the history row commit together; if either fails, rollbackQuietly
			// undoes both and restores the caller's autocommit mode.
			con.setAutoCommit(false);
			releaseQuestion = con.prepareStatement("UPDATE ar_fragezuagentur SET agentur=0, zugewiesenam=0, routing=0 WHERE frage=?");
			releaseQuestion.setInt(1, questionId);
			releaseQuestion.executeUpdate();

			insertHistory = con
					.prepareStatement("INSERT INTO ar_weiterleitungshistorie (id, frageid, von_teilprojektid, zu_teilprojektid, von_agenturid, zu_agenturid, datum) VALUES (?,?,?,?,?,?,?)");

			int neueId = ServerSequencer.GetId("ar_weiterleitungshistorie");

			insertHistory.setInt(1, neueId);
			insertHistory.setInt(2, questionId);
			insertHistory.setInt(3, von_teilprojekt);
			insertHistory.setInt(4, zu_teilprojekt);
			insertHistory.setInt(5, von_agentur.getId());
			insertHistory.setInt(6, zu_agentur);
			insertHistory.setLong(7, Calendar.getInstance().getTimeInMillis());

			insertHistory.executeUpdate();

			con.commit();
			con.setAutoCommit(orgAutoCommit);
		} catch (SQLException e) {
			e.printStackTrace();
			rollbackQuietly(con, orgAutoCommit);
		} finally {
			DbUtils.closeQuietly(releaseQuestion);
			DbUtils.closeQuietly(insertHistory);
		}

	}

	/**
	 * Map keys userId and teilprojektId; true when the user has a responsibility row for that
	 * sub-project, false when not or on error.
	 */
	public boolean hasZustaendigkeit(Connection con, List<Object> parameter) {

		Map<String, Object> customParams = (Map<String, Object>) parameter.get(0);

		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			st = con.prepareStatement("SELECT teilprojektid FROM zustaendigkeit WHERE mitarbeiterid= ? AND teilprojektid=?");
			st.setInt(1, (Integer) customParams.get("userId"));
			st.setInt(2, (Integer) customParams.get("teilprojektId"));
			rs = st.executeQuery();

			if (rs.next()) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return false;
	}

	/**
	 * Map keys mxid and tpid; counts blacklist rows that the agent's agency has for the
	 * sub-project, restricted to sub-projects the agent is responsible for. For example an agency
	 * blacklisting sub-project 10 gives count 1 and false for tpid 10, while tpid 11 gives 0 and
	 * true.
	 */
	public boolean directRequeue(Connection con, List<Object> parameter) {
		boolean methodResult = false;

		Map<String, Object> customParams = (Map<String, Object>) parameter.get(0);

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			int mxid = (Integer) customParams.get("mxid");
			int tpid = (Integer) customParams.get("tpid");

			ps = con
					.prepareStatement("SELECT count(b.teilprojekt) "
							+ "FROM ar_mitarbeiter ma "
							+ "INNER JOIN zustaendigkeit z "
							+ "on ma.mxid= z.mitarbeiterid "
							+ "INNER JOIN ar_agentur_blacklist b "
							+ "on b.agentur=ma.agentur and b.teilprojekt= z.teilprojektid "
							+ "WHERE ma.mxid=? AND b.teilprojekt=?");
			ps.setInt(1, mxid);
			ps.setInt(2, tpid);

			rs = ps.executeQuery();

			// Kein Blacklist-Eintrag: direktes Requeue erlaubt
			if (rs.next()) {
				int count = rs.getInt(1);
				if (count == 0) {
					methodResult = true;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(ps);
		}

		return methodResult;
	}

	/**
	 * Map keys frage, von_agent, zu_agent, von_teilprojekt, zu_teilprojekt, history and
	 * updateZuweisung; moves the question to the target agent's agency and optionally writes
	 * forwarding history, in one transaction. Returns true only after the commit.
	 */
	public boolean requeueQuestion(Connection con, List<Object> parameter) {
		boolean methodResult = false;

		Map<String, Object> customParams = (Map<String, Object>) parameter.get(0);

		int frage = (Integer) customParams.get("frage");
		int von_agent = (Integer) customParams.get("von_agent");
		// Both agencies are looked up before the transaction; an agent without an agency yields
		// -1, and a target -1 is written as the question's agency unchanged.
		int von_agentur = getAgentenAgentur(con, von_agent);
		int zu_agent = (Integer) customParams.get("zu_agent");
		int zu_agentur = getAgentenAgentur(con, zu_agent);
		int von_teilprojekt = (Integer) customParams.get("von_teilprojekt");
		int zu_teilprojekt = (Integer) customParams.get("zu_teilprojekt");
		boolean history = (Boolean) customParams.get("history");
		boolean updateZuweisung = (Boolean) customParams.get("updateZuweisung");

		PreparedStatement ps = null;

		// The assignment time is refreshed only when the question really changes agency and the
		// source agent has one.
		if (von_agentur == zu_agentur || von_agentur == -1) {
			updateZuweisung = false;
		}

		String updateFrageZuAgentur = "UPDATE ar_fragezuagentur SET agentur=? ";

		// Example: with the refresh this becomes "UPDATE ar_fragezuagentur SET agentur=? ,
		// zugewiesenam=? WHERE frage=?" with the question id third, otherwise the question id
		// binds second as below.
		if (updateZuweisung) {
			updateFrageZuAgentur += ", zugewiesenam=? ";
		}

		updateFrageZuAgentur += "WHERE frage=?";

		String insertHistoryQuery = "INSERT INTO ar_weiterleitungshistorie (id, frageid, von_teilprojektid, zu_teilprojektid, von_agenturid, zu_agenturid, datum) VALUES (?,?,?,?,?,?,?)";

		boolean orgCommit = true;
		try {
			orgCommit = con.getAutoCommit();

			con.setAutoCommit(false);

			ps = con.prepareStatement(updateFrageZuAgentur);

			ps.setInt(1, zu_agentur);

			if (updateZuweisung == false) {
				ps.setInt(2, frage);
			} else {
				ps.setLong(2, Calendar.getInstance().getTimeInMillis());
				ps.setInt(3, frage);
			}

			ps.executeUpdate();
			ps.close();

			// History is written only when requested and the question also changes sub-project; a
			// move within one sub-project leaves none.
			if (history == true && von_teilprojekt != zu_teilprojekt) {
				ps = con
						.prepareStatement("INSERT INTO ar_weiterleitungshistorie (id, frageid, von_teilprojektid, zu_teilprojektid, von_agenturid, zu_agenturid, datum) VALUES (?,?,?,?,?,?,?)");

				int neueId = ServerSequencer.GetId("ar_weiterleitungshistorie");

				ps.setInt(1, neueId);
				ps.setInt(2, frage);
				ps.setInt(3, von_teilprojekt);
				ps.setInt(4, zu_teilprojekt);
				ps.setInt(5, von_agentur);
				ps.setInt(6, zu_agentur);
				ps.setLong(7, Calendar.getInstance().getTimeInMillis());

				ps.executeUpdate();
				ps.close();
			}

			if (con.getAutoCommit() == false) {
				con.commit();
				con.setAutoCommit(orgCommit);
			}

			methodResult = true;

		} catch (SQLException e) {
			e.printStackTrace();
			rollbackQuietly(con, orgCommit);
		} finally {
			DbUtils.closeQuietly(ps);
		}

		return methodResult;
	}

	/**
	 * Map keys history, frage, zu_agentur, von_teilprojekt, zu_teilprojekt, task and userId;
	 * optional history plus one task-specific mapping change, committed together. A task matching
	 * none of the four constants commits only the history row, if any.
	 */
	public void changeQuestion(Connection con, List<Object> parameter) {
		Map<String, Object> customParams = (Map<String, Object>) parameter.get(0);
		PreparedStatement questionDelete = null;
		String questionDeleteQuery = "UPDATE ar_fragezuagentur SET agentur=0, zugewiesenam=0 WHERE frage=?";

		PreparedStatement insertHistory = null;
		String insertHistoryQuery = "INSERT INTO ar_weiterleitungshistorie (id, frageid, von_teilprojektid, zu_teilprojektid, von_agenturid, zu_agenturid, datum) "
				+ "VALUES (?,?,?,?,?,?,?)";

		PreparedStatement questionDone = null;
		String questionDoneQuery = "UPDATE ar_fragezuagentur SET erledigtam=?, agentur=? WHERE frage=?";

		boolean history = (Boolean) customParams.get("history");

		boolean orgAutoCommit = true;
		try {
			orgAutoCommit = con.getAutoCommit();
			con.setAutoCommit(false);

			if (history) {
				int von_agentur = getFrageAgentur(con, (Integer) customParams.get("frage"));

				int zu_agentur = (Integer) customParams.get("zu_agentur");

				// The marker SELBE_AGENTUR stands for the question's current agency, which is read
				// by getFrageAgentur and is -1 for an unassigned question.
				if (zu_agentur == UtilsAgentursteuerung.SELBE_AGENTUR) {
					zu_agentur = von_agentur;
				}

				insertHistory = con.prepareStatement(insertHistoryQuery);

				int neueId = ServerSequencer.GetId("ar_weiterleitungshistorie");

				insertHistory.setInt(1, neueId);
				insertHistory.setInt(2, (Integer) customParams.get("frage"));
				insertHistory.setInt(3, (Integer) customParams.get("von_teilprojekt"));
				insertHistory.setInt(4, (Integer) customParams.get("zu_teilprojekt"));
				insertHistory.setInt(5, von_agentur);
				insertHistory.setInt(6, zu_agentur);
				insertHistory.setLong(7, Calendar.getInstance().getTimeInMillis());

				insertHistory.executeUpdate();
			}

			// Finishing stamps erledigtam and moves the question to the agency of the finishing
			// user, which is -1 when the user has no agency.
			if ((Integer) customParams.get("task") == UtilsAgentursteuerung.FRAGE_ERLEDIGEN) {

				// Agenturid vom Mitarbeiter abfragen
				int agenturId = getAgentenAgentur(con, (Integer) customParams.get("userId"));

				questionDone = con.prepareStatement(questionDoneQuery);

				questionDone.setLong(1, Calendar.getInstance().getTimeInMillis());
				questionDone.setInt(2, agenturId);
				questionDone.setInt(3, (Integer) customParams.get("frage"));

				questionDone.executeUpdate();

				System.out.println("DBEvents.changeQuestion().FRAGE_ERLEDIGEN:> Called ... Agentur: " + agenturId
						+ " | Date: " + Calendar.getInstance().getTimeInMillis() + " ; Question: "
						+ customParams.get("frage"));
			} else if ((Integer) customParams.get("task") == UtilsAgentursteuerung.FRAGE_FREIGEBEN) {

				// Unlike deleteQuestion this reset keeps the routing column.
				questionDelete = con.prepareStatement(questionDeleteQuery);
				questionDelete.setInt(1, (Integer) customParams.get("frage"));
				questionDelete.executeUpdate();
			} else if ((Integer) customParams.get("task") == UtilsAgentursteuerung.FRAGE_ERLEDIGEN_E) {
				// ANTWORT ==> FRAGE

				int newFrageId = getFrageZuEmail(con, (Integer) customParams.get("frage"));
				int newMitarbeiter = getErledigtVon(con, newFrageId);

				int agenturId = getAgentenAgentur(con, newMitarbeiter);

				if (newFrageId != -1) {
					questionDone = con.prepareStatement(questionDoneQuery);

					questionDone.setLong(1, Calendar.getInstance().getTimeInMillis());
					questionDone.setInt(2, agenturId);
					questionDone.setInt(3, newFrageId);

					questionDone.executeUpdate();

					System.out.println("DBEvents.changeQuestion().FRAGE_ERLEDIGEN_E:> Called ... Agentur: " + agenturId
							+ " | Date: " + Calendar.getInstance().getTimeInMillis() + " ; Question: " + newFrageId
							+ " ; User: " + newMitarbeiter);
				} else {
					System.out
							.println("DBEvents.changeQuestion().FRAGE_ERLEDIGEN_E:> ERROR: Frage konnte nicht gefunden werden. (EmailId:"
									+ customParams.get("frage") + ")");
				}
			} else if ((Integer) customParams.get("task") == UtilsAgentursteuerung.FRAGE_UEBERWACHT) {
				// FRAGE

				int newMitarbeiter = getErledigtVon(con, (Integer) customParams.get("frage"));
				int agenturId = getAgentenAgentur(con, newMitarbeiter);

				questionDone = con.prepareStatement(questionDoneQuery);

				questionDone.setLong(1, Calendar.getInstance().getTimeInMillis());
				questionDone.setInt(2, agenturId);
				questionDone.setInt(3, (Integer) customParams.get("frage"));

				questionDone.executeUpdate();

				System.out.println("DBEvents.changeQuestion().FRAGE_UEBERWACHT:> Called ... Agentur: " + agenturId
						+ " | Date: " + Calendar.getInstance().getTimeInMillis() + " ; Question: "
						+ customParams.get("frage") + " ; User: " + newMitarbeiter);
			}

			// Commits the history row and the task update as one unit; an SQLException before this
			// point rolls both back.
			con.commit();
			con.setAutoCommit(orgAutoCommit);
		} catch (SQLException e) {
			e.printStackTrace();
			rollbackQuietly(con, orgAutoCommit);
		} finally {
			DbUtils.closeQuietly(questionDelete);
			DbUtils.closeQuietly(questionDone);
			DbUtils.closeQuietly(insertHistory);
		}
	}

	/**
	 * Rolls back pending changes and restores the original autocommit mode.
	 */
	private static void rollbackQuietly(Connection con, boolean orgAutoCommit) {
		try {
			// Rolls back whenever autocommit is off at this point; a failure before the caller
			// switched autocommit off leaves the connection as it was.
			if (!con.getAutoCommit()) {
				con.rollback();
				con.setAutoCommit(orgAutoCommit);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the question's erledigtvon value, reading SQL NULL as 0, or -1 when the question
	 * does not exist or the query fails.
	 */
	private int getErledigtVon(Connection con, int frage) {
		int mitarbeiter = -1;

		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			st = con.prepareStatement("SELECT erledigtvon FROM frage WHERE id=?");
			st.setInt(1, frage);
			rs = st.executeQuery();

			if (rs.next()) {
				mitarbeiter = rs.getInt("erledigtvon");
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return mitarbeiter;
	}

	/**
	 * Gibt die Agentur zu einem Mitarbeiter zurueck.
	 */
	private int getAgentenAgentur(Connection con, int userId) {
		// -1 means the agent has no agency row; with several rows, allowed when staff may belong
		// to more than one agency, the first row returned is used, and the query does not fix
		// which one that is.
		int agenturId = -1;

		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			st = con.prepareStatement("SELECT agentur FROM ar_mitarbeiter WHERE mxid=?");
			st.setInt(1, userId);
			rs = st.executeQuery();

			if (rs.next()) {
				agenturId = rs.getInt("agentur");
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return agenturId;
	}

	/**
	 * Findet die Frage zu einem Email
	 */
	private int getFrageZuEmail(Connection con, int email) {
		int frageId = -1;

		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			// Looks the email up among answers and returns that answer's question id, or -1 when
			// no answer has this email.
			st = con.prepareStatement("SELECT frageid FROM antwort WHERE emailid=?");
			st.setInt(1, email);
			rs = st.executeQuery();

			if (rs.next()) {
				frageId = rs.getInt("frageid");
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return frageId;
	}

	/**
	 * The inner join with ar_agentur returns -1 both for an unassigned question, whose agentur is
	 * 0, and for a question whose agency no longer exists.
	 */
	private int getFrageAgentur(Connection con, int frage) {
		int agenturId = -1;

		Statement st = null;
		ResultSet rs = null;

		try {
			st = con.createStatement();
			rs = st.executeQuery("SELECT fa.agentur FROM ar_fragezuagentur fa JOIN ar_agentur a ON fa.agentur= a.id "
					+
					"WHERE fa.frage='" + frage + "'");

			if (rs.next()) {
				agenturId = rs.getInt("agentur");
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return agenturId;
	}

	/**
	 * Map key teilprojektId; returns each agency, once thanks to DISTINCT, that has a staff member
	 * responsible for the sub-project, without the project filter that getTeilprojektZuAgentur
	 * applies.
	 */
	public List<TMAgency> singleModeListAgenturen(Connection con, List<Object> parameter) {
		Map<String, Object> customParameter = (Map<String, Object>) parameter.get(0);
		int teilprojektId = (Integer) customParameter.get("teilprojektId");

		PreparedStatement ps = null;
		ResultSet rs = null;

		List<TMAgency> returnList = new ArrayList<TMAgency>();

		try {
			ps = con
					.prepareStatement("SELECT DISTINCT m.agentur, a.name "
							+ "FROM ar_mitarbeiter m "
							+ "INNER JOIN zustaendigkeit z ON m.mxid=z.mitarbeiterid "
							+ "INNER JOIN ar_agentur a ON m.agentur=a.id "
							+ "WHERE z.teilprojektid = ?");
			ps.setInt(1, teilprojektId);
			rs = ps.executeQuery();

			while (rs.next()) {
				TMAgency tmpAgentur = new TMAgency();
				tmpAgentur.setId(rs.getInt("agentur"));
				tmpAgentur.setName(rs.getString("name"));

				returnList.add(tmpAgentur);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(ps);
		}

		return returnList;
	}

	/**
	 * parameter [-, projectId]; index 0 is not read. Returns [id, name, agencyName] per
	 * sub-project and blacklist entry: a sub-project with no entry appears once with a null agency
	 * name, one blacklisted by two agencies appears twice.
	 */
	public List<Object> requestAgencyProjectCon(Connection con, List<Object> parameter) {
		PreparedStatement st = null;
		ResultSet rs = null;

		int customer = (Integer) parameter.get(1);

		List<Object> returnList = new ArrayList<Object>();

		try {
			String sqlQuery = "SELECT teilprojekt.id, teilprojekt.name, ar_agentur.name agentur "
					+ "  FROM teilprojekt "
					+ "  LEFT OUTER JOIN ar_agentur_blacklist ON teilprojekt = teilprojekt.id "
					+ "  LEFT OUTER JOIN ar_agentur ON ar_agentur_blacklist.agentur = ar_agentur.id "
					+ "  WHERE teilprojekt.projektid=? AND teilprojekt.geloeschtam=0 "
					+ "  ORDER BY teilprojekt.name ASC";

			st = con.prepareStatement("SELECT teilprojekt.id, teilprojekt.name, ar_agentur.name agentur "
					+ "  FROM teilprojekt "
					+ "  LEFT OUTER JOIN ar_agentur_blacklist ON teilprojekt = teilprojekt.id "
					+ "  LEFT OUTER JOIN ar_agentur ON ar_agentur_blacklist.agentur = ar_agentur.id "
					+ "  WHERE teilprojekt.projektid=? AND teilprojekt.geloeschtam=0 "
					+ "  ORDER BY teilprojekt.name ASC");
			st.setInt(1, customer);
			rs = st.executeQuery();

			while (rs.next()) {
				List<Object> verbindung = new ArrayList<Object>();
				// id: verbindung.get(0)
				verbindung.add(rs.getObject("id"));
				// tp name: verbindung.get(1)
				verbindung.add(rs.getObject("name"));
				// agentur name: verbindung.get(2)
				verbindung.add(rs.getObject("agentur"));
				returnList.add(verbindung);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return returnList;
	}

	/**
	 * Teammanagement: Sperre einer Agentur, solange sie bearbeitet wird. parameter: [agenturId].
	 * Liefert [gesperrtVon (Integer), gesperrtAm (Long)], beide 0, wenn sie frei ist.
	 */
	public List<Object> getAgencyLock(Connection con, List<Object> parameter) {
		PreparedStatement st = null;
		ResultSet rs = null;

		int agenturId = (Integer) parameter.get(0);

		// Preset to the free state [0, 0L], so an agency id without a row also reads as unlocked.
		List<Object> returnList = new ArrayList<Object>();
		returnList.add(0);
		returnList.add(0L);

		try {
			st = con.prepareStatement("SELECT gesperrtvon, gesperrtam FROM ar_agentur WHERE id=?");
			st.setInt(1, agenturId);
			rs = st.executeQuery();

			if (rs.next()) {
				returnList.set(0, rs.getInt("gesperrtvon"));
				returnList.set(1, rs.getLong("gesperrtam"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
		}

		return returnList;
	}

	/**
	 * Teammanagement: parameter [agenturId, operatorId]. Ein Operator sperrt die Agentur nur, wenn
	 * sie frei ist; Operator 0 gibt sie frei. Liefert die Sperre danach wie getAgencyLock, bei
	 * fremder Sperre also deren Inhaber.
	 */
	public List<Object> setAgencyLock(Connection con, List<Object> parameter) {
		PreparedStatement st = null;

		int agenturId = (Integer) parameter.get(0);
		int operatorId = (Integer) parameter.get(1);

		try {
			// Example: with agency 4 locked by operator 7, operator 9 matches no row and gets [7,
			// time] back, operator 0 clears the lock, and operator 7 itself also matches no row,
			// so its lock time is not refreshed.
			st = con.prepareStatement("UPDATE ar_agentur SET gesperrtvon=?, gesperrtam=? WHERE id=? AND (gesperrtvon=0 OR ?=0)");
			st.setInt(1, operatorId);
			// A release stores 0 as the time as well, so a freed agency reads exactly [0, 0L].
			st.setLong(2, operatorId == 0 ? 0 : System.currentTimeMillis());
			st.setInt(3, agenturId);
			st.setInt(4, operatorId);
			st.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(st);
		}

		// Reports the lock as it now stands, reusing the parameter list because index 0 is the
		// agency id in both methods.
		return getAgencyLock(con, parameter);
	}

	/**
	 * Teammanagement: parameter [projektId]. Eine TMAgency je Agentur des Projekts und ihr
	 * zugeordnetes Teilprojekt (requestAgencySubProjects).
	 */
	public List<TMAgency> getAgencyforProject(Connection con, List<Object> parameter) {
		List<TMAgency> returnList = new ArrayList<TMAgency>();

		// [projectId, 0] selects every agency of the project regardless of user; each agency and
		// assigned sub-project pair becomes one entry, so agencies with 3 and 0 assigned
		// sub-projects give 3 entries in total.
		for (TMAgency agentur : getAgenturen(con, Arrays.<Object>asList(parameter.get(0), 0))) {
			for (Teilprojekt tp : requestAgencySubProjects(con, Arrays.<Object>asList(agentur.getId(), parameter.get(0)))) {
				TMAgency ag = new TMAgency();
				ag.setId(agentur.getId());
				ag.setName(agentur.getName());
				ag.setForecast(agentur.getForecast());
				ag.setSpId(tp.getId());
				ag.setSubprojectName(tp.getName());
				returnList.add(ag);
			}
		}

		return returnList;
	}

	/**
	 * Teammanagement: parameter [agenturId, projektId]. Die der Agentur zugeordneten Teilprojekte:
	 * die des Projekts ohne Blacklist-Eintrag der Agentur. Eine neue Agentur (Id 0) hat keine.
	 */
	public List<Teilprojekt> requestAgencySubProjects(Connection con, List<Object> parameter) {
		int agenturId = (Integer) parameter.get(0);

		List<Teilprojekt> returnList = new ArrayList<Teilprojekt>();

		for (Teilprojekt tp : getTeilprojektList(con, Arrays.<Object>asList(agenturId, parameter.get(1), false))) {
			// The agency-id check sits inside the loop, so an id of 0 still runs the query and
			// then keeps nothing; flag 0 means assigned, the inverse of what setAgentur stores
			// from the team-management list.
			if (agenturId != 0 && tp.getBlacklist() == 0) {
				returnList.add(tp);
			}
		}

		return returnList;
	}

	/**
	 * Teammanagement: parameter [projektId]. Die Routingschemen des Projekts (TMSchemeData) mit
	 * ihren Tagen; die Verteilungen bleiben null, sie laedt getConfiguration.
	 */
	public List<Object> getSchemeforProject(Connection con, List<Object> parameter) {
		PreparedStatement st = null;
		ResultSet rs = null;

		PreparedStatement st2 = null;
		ResultSet rs2 = null;

		int customer = (Integer) parameter.get(0);

		List<Object> returnList = new ArrayList<Object>();

		try {
			st = con.prepareStatement("SELECT id, name, typ, beschreibung FROM ar_schema WHERE projekt=? ORDER BY id ASC");
			st.setInt(1, customer);
			rs = st.executeQuery();

			// Prepared once and re-executed per scheme; the days come back in ascending order.
			st2 = con.prepareStatement("SELECT tag FROM ar_schema_tag WHERE schemaid=? ORDER BY tag ASC");
			while (rs.next()) {
				TMSchemeData scheme = new TMSchemeData();
				scheme.setId(rs.getInt("id"));
				scheme.setName(rs.getString("name"));
				scheme.setType(rs.getString("typ"));
				scheme.setDescription(rs.getString("beschreibung"));

				List<Long> tage = new ArrayList<Long>();
				st2.setInt(1, scheme.getId());
				rs2 = st2.executeQuery();
				while (rs2.next()) {
					tage.add(rs2.getLong("tag"));
				}
				rs2.close();
				scheme.setSelectedDays(tage);

				returnList.add(scheme);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(rs2);
			DbUtils.closeQuietly(st);
			DbUtils.closeQuietly(st2);
		}

		return returnList;
	}

	/**
	 * Teammanagement: parameter [projektId, List&lt;TMSchemeData&gt;, geloeschte Schema-Ids].
	 * Schreibt jedes Schema mit seinen Tagen und Verteilungen neu; der Client laedt vor dem
	 * Speichern alle Verteilungen, geloeschte Verteilungen fehlen darin also schon. Neue Schemen
	 * (Id &lt;= 0) und Verteilungen (Id 0) erhalten eine Id.
	 */
	public void setSchemeforProject(Connection con, List<Object> parameter) {
		PreparedStatement st = null;

		int customer = (Integer) parameter.get(0);
		List<TMSchemeData> schemes = (List<TMSchemeData>) parameter.get(1);
		List<Integer> deletedSchemes = (List<Integer>) parameter.get(2);

		try {
			// Deleted schemes are removed first; each remaining scheme is then deleted and
			// rewritten in full, which for a new id removes nothing. No transaction is opened, so
			// with autocommit on an exception stops the loop and keeps the schemes already
			// written.
			for (Integer schemaId : deletedSchemes) {
				loescheSchema(con, schemaId);
			}

			for (TMSchemeData scheme : schemes) {
				// New ids are written into the passed objects, so the caller's schemes and
				// distributions carry their ids after the call.
				if (scheme.getId() <= 0) {
					scheme.setId(ServerSequencer.GetId("ar_schema"));
				}
				loescheSchema(con, scheme.getId());

				st = con.prepareStatement("INSERT INTO ar_schema (id, projekt, name, typ, beschreibung) VALUES (?,?,?,?,?)");
				st.setInt(1, scheme.getId());
				st.setInt(2, customer);
				st.setString(3, scheme.getName());
				st.setString(4, scheme.getType());
				st.setString(5, scheme.getDescription());
				st.executeUpdate();
				st.close();

				// Null days write no day rows; the distribution list, by contrast, must not be
				// null because it is iterated directly.
				if (scheme.getSelectedDays() != null) {
					st = con.prepareStatement("INSERT INTO ar_schema_tag (schemaid, tag) VALUES (?,?)");
					for (Long tag : scheme.getSelectedDays()) {
						st.setInt(1, scheme.getId());
						st.setLong(2, tag);
						st.addBatch();
					}
					st.executeBatch();
					st.close();
				}

				for (TMRoutingData verteilung : scheme.getDistributionList()) {
					speichereVerteilung(con, scheme.getId(), verteilung);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(st);
		}
	}

	/**
	 * Eine Verteilung mit ihren Zeiten und Agenten-Konfigurationen; je Agent eine Zeile, beim
	 * relativen Routing eine je Teilprojekt mit dessen Prozent.
	 */
	private void speichereVerteilung(Connection con, int schemaId, TMRoutingData verteilung) throws SQLException {
		// Throws SQLException to setSchemeforProject, which prints it and stops processing the
		// remaining schemes.
		PreparedStatement st = null;

		if (verteilung.getId() <= 0) {
			verteilung.setId(ServerSequencer.GetId("ar_verteilung"));
		}

		try {
			st = con.prepareStatement("INSERT INTO ar_verteilung (id, schemaid, name, beschreibung, typ, farbe) VALUES (?,?,?,?,?,?)");
			st.setInt(1, verteilung.getId());
			st.setInt(2, schemaId);
			st.setString(3, verteilung.getName());
			st.setString(4, verteilung.getDescription());
			// The routing type is stored by its enum name; getConfiguration turns it back with
			// valueOf.
			st.setString(5, verteilung.getType().name());
			st.setString(6, verteilung.getColor());
			st.executeUpdate();
			st.close();

			st = con.prepareStatement("INSERT INTO ar_verteilung_zeit (verteilungid, von, bis) VALUES (?,?,?)");
			for (TimeSpan zeit : verteilung.getTimes()) {
				st.setInt(1, verteilung.getId());
				st.setLong(2, zeit.getFrom().getTime());
				st.setLong(3, zeit.getUntil().getTime());
				st.addBatch();
			}
			st.executeBatch();
			st.close();

			st = con.prepareStatement("INSERT INTO ar_verteilung_agentur "
					+ "(verteilungid, pos, agentname, agentur, forecast, teilprojekt, prozent) VALUES (?,?,?,?,?,?,?)");
			// Example: agent A with {10=60.0, 11=40.0} writes two rows with pos 0, agent B with no
			// shares writes one row with pos 1 and NULL sub-project and percent; getConfiguration
			// regroups rows by pos.
			int pos = 0;
			for (TMRoutingConfig agent : verteilung.getAgentConfigList()) {
				st.setInt(1, verteilung.getId());
				st.setInt(2, pos++);
				st.setString(3, agent.getAgentName());
				st.setInt(4, agent.getAgencyId());
				st.setInt(5, agent.getForecast());
				// The NULL row keeps an agent without sub-project shares, which would otherwise
				// leave no row at all.
				if (agent.getSubprojectMap().isEmpty()) {
					st.setNull(6, java.sql.Types.INTEGER);
					st.setNull(7, java.sql.Types.DOUBLE);
					st.addBatch();
				}
				for (Map.Entry<Integer, Double> anteil : agent.getSubprojectMap().entrySet()) {
					st.setInt(6, anteil.getKey());
					st.setDouble(7, anteil.getValue());
					st.addBatch();
				}
			}
			st.executeBatch();
		} finally {
			DbUtils.closeQuietly(st);
		}
	}

	/**
	 * Loescht ein Schema mit seinen Tagen und Verteilungen samt deren Zeiten und
	 * Agenten-Konfigurationen.
	 */
	private void loescheSchema(Connection con, int schemaId) throws SQLException {
		// The time and agent rows find their distributions through a subquery on ar_verteilung, so
		// they must go before the distribution rows; otherwise the subquery finds no ids and they
		// remain.
		for (String sql : new String[] {
				"DELETE FROM ar_verteilung_zeit WHERE verteilungid IN (SELECT id FROM ar_verteilung WHERE schemaid=?)",
				"DELETE FROM ar_verteilung_agentur WHERE verteilungid IN (SELECT id FROM ar_verteilung WHERE schemaid=?)",
				"DELETE FROM ar_verteilung WHERE schemaid=?", "DELETE FROM ar_schema_tag WHERE schemaid=?",
				"DELETE FROM ar_schema WHERE id=?" }) {
			PreparedStatement st = con.prepareStatement(sql);
			try {
				st.setInt(1, schemaId);
				st.executeUpdate();
			} finally {
				DbUtils.closeQuietly(st);
			}
		}
	}

	/**
	 * Teammanagement: parameter [schemaId]. Die Verteilungen des Schemas mit Typ, Id, Zeiten und
	 * Agenten-Konfigurationen.
	 */
	public List<TMRoutingData> getConfiguration(Connection con, List<Object> parameter) {
		PreparedStatement st = null;
		ResultSet rs = null;

		PreparedStatement stZeit = null;
		PreparedStatement stAgent = null;
		ResultSet rs2 = null;

		int schemaId = (Integer) parameter.get(0);

		List<TMRoutingData> returnList = new ArrayList<TMRoutingData>();

		try {
			st = con.prepareStatement("SELECT id, name, beschreibung, typ, farbe FROM ar_verteilung WHERE schemaid=? ORDER BY id ASC");
			st.setInt(1, schemaId);
			rs = st.executeQuery();

			stZeit = con.prepareStatement("SELECT von, bis FROM ar_verteilung_zeit WHERE verteilungid=? ORDER BY von ASC");
			stAgent = con.prepareStatement("SELECT pos, agentname, agentur, forecast, teilprojekt, prozent "
					+ "FROM ar_verteilung_agentur WHERE verteilungid=? ORDER BY pos ASC");
			while (rs.next()) {
				// A typ value that is not a TMRoutingType constant makes valueOf throw
				// IllegalArgumentException, which the SQLException handler does not catch.
				TMRoutingData verteilung = new TMRoutingData(TMRoutingType.valueOf(rs.getString("typ")));
				verteilung.setId(rs.getInt("id"));
				verteilung.setName(rs.getString("name"));
				verteilung.setDescription(rs.getString("beschreibung"));
				verteilung.setColor(rs.getString("farbe"));

				stZeit.setInt(1, verteilung.getId());
				rs2 = stZeit.executeQuery();
				while (rs2.next()) {
					verteilung.getTimes().add(new TimeSpan(new Date(rs2.getLong("von")), new Date(rs2.getLong("bis"))));
				}
				rs2.close();

				List<TMRoutingConfig> agenten = new ArrayList<TMRoutingConfig>();
				TMRoutingConfig agent = null;
				// -1 never matches a stored position, since speichereVerteilung numbers them from
				// 0, so the first row always starts an agent; rows sorted by pos keep each agent's
				// rows together.
				int pos = -1;
				stAgent.setInt(1, verteilung.getId());
				rs2 = stAgent.executeQuery();
				while (rs2.next()) {
					// Eine neue Position beginnt den naechsten Agenten.
					if (rs2.getInt("pos") != pos) {
						pos = rs2.getInt("pos");
						agent = new TMRoutingConfig();
						agent.setAgentName(rs2.getString("agentname"));
						agent.setAgencyId(rs2.getInt("agentur"));
						agent.setForecast(rs2.getInt("forecast"));
						agenten.add(agent);
					}
					int teilprojekt = rs2.getInt("teilprojekt");
					// wasNull tells a NULL sub-project, written for agents without shares, from a
					// real id, so such agents keep an empty share map.
					if (!rs2.wasNull()) {
						agent.setSubproProcent(teilprojekt, rs2.getDouble("prozent"));
					}
				}
				rs2.close();
				verteilung.setRoutingConfigList(agenten);

				returnList.add(verteilung);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(rs2);
			DbUtils.closeQuietly(st);
			DbUtils.closeQuietly(stZeit);
			DbUtils.closeQuietly(stAgent);
		}

		return returnList;
	}
}
