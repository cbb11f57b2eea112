/*
 * Static helpers that read monitoring data through a caller-supplied JDBC Connection, which they
 * never close. The three TP methods run the same sub-project query built by chooseSelection and
 * differ only in how they shape the rows: a list of MonitoringData, a map keyed by id, or a list
 * of MonitoringAlterungsData. createMonitoringMitarbeiterData loads employees with an open
 * session, either for the whole project or for the agencies of one user. On the normal path each
 * method closes its own result set and statement before returning.
 */
package de.zalronix.agentursteuerung.serverevent;

import de.zalronix.agentursteuerung.monitoring.MonitoringAlterungsData;
import de.zalronix.agentursteuerung.monitoring.MonitoringData;
import de.zalronix.agentursteuerung.monitoring.MonitoringMitarbeiterData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MDataUtil {

	public static List<MonitoringData> createMonitoringDataListForTP(Connection con, int filterAgentur, int customer) throws SQLException {

		// A filterAgentur of 0 means no agency filter, and the query then has one placeholder; any
		// other value adds a second one. The binding below must match. With 0, only customer is
		// bound as tp.projektid. With 7, the second parameter restricts the rows to m.agentur=7.
		String teilprojektQuery = chooseSelection(filterAgentur);

		PreparedStatement st = con.prepareStatement(teilprojektQuery);
		st.setInt(1, customer);

		if(filterAgentur != 0) {
			st.setInt(2, filterAgentur);
		}

		List<MonitoringData> result = new ArrayList<MonitoringData>();

		ResultSet rs = st.executeQuery();
		if(rs != null) {
			while(rs.next()) {
				// The rows arrive sorted by name because of the ORDER BY, and the list keeps that
				// order.
				result.add(new MonitoringData(rs.getInt("id"), rs.getString("name")));
			}
			rs.close();
		}

		st.close();

		return result;
	}

	public static Map<Integer, MonitoringData> createMonitoringDataMapForTP(Connection con, int filterAgentur, int customer) throws SQLException {

		String teilprojektQuery = chooseSelection(filterAgentur);

		PreparedStatement st = con.prepareStatement(teilprojektQuery);
		st.setInt(1, customer);

		if(filterAgentur != 0) {
			st.setInt(2, filterAgentur);
		}

		Map<Integer, MonitoringData> result = new HashMap<Integer, MonitoringData>();

		ResultSet rs = st.executeQuery();
		if(rs != null) {
			while(rs.next()) {
				// HashMap drops the name order of the query. If a later row has the same id, it
				// replaces the earlier entry.
				result.put(rs.getInt("id"), new MonitoringData(rs.getInt("id"), rs.getString("name")));
			}
			rs.close();
		}

		st.close();

		return result;
	}

	public static List<MonitoringAlterungsData> createMonitoringAlterungsDataForTP(Connection con, int filterAgentur, int customer) throws SQLException {

		String teilprojektQuery = chooseSelection(filterAgentur);

		PreparedStatement st = con.prepareStatement(teilprojektQuery);
		st.setInt(1, customer);

		if(filterAgentur != 0) {
			st.setInt(2, filterAgentur);
		}

		List<MonitoringAlterungsData> result = new ArrayList<MonitoringAlterungsData>();

		ResultSet rs = st.executeQuery();
		if(rs != null) {
			while(rs.next()) {
				// Same rows as the list variant, wrapped as MonitoringAlterungsData instead.
				result.add(new MonitoringAlterungsData(rs.getInt("id"), rs.getString("name")));
			}
			rs.close();
		}

		st.close();

		return result;
	}

	/**
	 * The query can return several rows for one employee, for example one per matching pause or
	 * verfuegbar_seit row. ResourcenMonitoring keeps only the first row per id.
	 */
	public static List<MonitoringMitarbeiterData> createMonitoringMitarbeiterData(Connection con, int customer, int user) throws SQLException {
		
		List<MonitoringMitarbeiterData> result = new ArrayList<MonitoringMitarbeiterData>();
		
		String mitarbeiterSqlQuery = "";

		// hier unterscheiden zwischen schnittstellenuser (als agentursteuerer projektweit) und normalem Agentursteuerer mit existierender mxid
		if(user == 0) {
			mitarbeiterSqlQuery = "SELECT ma.mxid, ma.agentur, a.name, a.id, mm.loginname, s.sessionid, s.starttime, vs.zeitpunkt, mp.stopdatum, a.projekt, "+
								  " (SELECT SUM(p.stopdauer) FROM mitarbeiterpause p WHERE p.sessionid=s.sessionid) as stopdauer " +
								  " FROM ar_mitarbeiter ma "+
								  " JOIN ar_agentur a ON a.id=ma.agentur "+
								  " JOIN mitarbeiter mm ON mm.id=ma.mxid "+
								  " JOIN sessions s ON ma.mxid= s.mitarbeiterid "+
								  " JOIN verfuegbar_seit vs ON vs.mid=s.mitarbeiterid "+
								  " LEFT JOIN mitarbeiterpause mp ON mp.sessionid= s.sessionid "+
								  " AND mp.stopdatum != 0 " +
								  " WHERE a.projekt=? " +
								  " AND s.endtime='0'";
		} else {
			mitarbeiterSqlQuery = "SELECT ma.mxid, ma.agentur, a.name, a.id, mm.loginname, s.sessionid, s.starttime, vs.zeitpunkt, mp.stopdatum, a.projekt, "+
								  " (SELECT SUM(p.stopdauer) FROM mitarbeiterpause p WHERE p.sessionid=s.sessionid) as stopdauer "+
								  " FROM ar_mitarbeiter ma "+
								  " JOIN ar_agentur a ON a.id=ma.agentur "+
								  " JOIN mitarbeiter mm ON mm.id=ma.mxid "+
								  " JOIN sessions s ON ma.mxid= s.mitarbeiterid "+
								  " JOIN verfuegbar_seit vs ON vs.mid=s.mitarbeiterid "+
								  " LEFT JOIN mitarbeiterpause mp ON mp.sessionid= s.sessionid "+
								  " AND mp.stopdatum != 0"+
								  " WHERE a.projekt=? " +
								  " AND s.endtime='0'" +
								  " AND ma.agentur IN (SELECT arm.agentur FROM ar_mitarbeiter arm WHERE arm.mxid=?)";
		}

		PreparedStatement st = con.prepareStatement(mitarbeiterSqlQuery);
		
		// The number of placeholders differs per branch: the project only when user is 0, and the
		// project plus the user's mxid otherwise.
		if(user == 0) {
			st.setInt(1, customer);
		} else {
			st.setInt(1, customer);
			st.setInt(2, user);
		}

		ResultSet rs = st.executeQuery();
		
		if(rs != null) {
			while(rs.next()) {
				MonitoringMitarbeiterData monitoringMitarbeiterData = new MonitoringMitarbeiterData(rs.getInt("mxid"), rs.getString("loginname"), rs.getString("name"), rs.getInt("sessionid"));
				monitoringMitarbeiterData.setAnmeldezeit(rs.getLong("starttime"));
				monitoringMitarbeiterData.setAgenturId(rs.getInt("id"));
				monitoringMitarbeiterData.setGesamtVerfuegbar(rs.getLong("zeitpunkt"));
				// A session without a running pause gets NULL from the LEFT JOIN, which getLong
				// reads as 0. Only a positive stopdatum marks the employee as paused and records
				// the pause start. In every other case the status stays as the constructor set it.
				if(rs.getLong("stopdatum") > 0) {
					monitoringMitarbeiterData.setStatus(MonitoringMitarbeiterData.STATUS_PAUSE);
					monitoringMitarbeiterData.setPausenStart(rs.getLong("stopdatum"));
				}
				// stopdauer is the sum over all pauses of this session. It is NULL when there are
				// none, which reads as 0.
				monitoringMitarbeiterData.setPausezeit(rs.getLong("stopdauer"));
				// The empty string lets ResourcenMonitoring spot the first profile name with
				// isEmpty and append later ones with a comma.
				monitoringMitarbeiterData.setSkill("");
				result.add(monitoringMitarbeiterData);
			}
			rs.close();
		}

		st.close();
		return result;		
	}
	
	/**
	 * Both queries list only sub-projects that have at least one responsibility entry for an
	 * agency employee. GROUP BY collapses the duplicate rows that several such assignments would
	 * produce.
	 */
	private static String chooseSelection(int filterAgentur) {
		String teilprojektQuery = "";
		if(filterAgentur == 0) {
			teilprojektQuery = "SELECT tp.id, tp.name " +
										"FROM teilprojekt tp " +
										"JOIN zustaendigkeit z ON tp.id=z.teilprojektid " +
										"JOIN ar_mitarbeiter m ON z.mitarbeiterid=m.mxid " +
										"WHERE tp.projektid=? " +
										"GROUP BY tp.id, tp.name " +
										"ORDER BY tp.name ASC";
		} else {
			teilprojektQuery = "SELECT tp.id, tp.name " +
										"FROM teilprojekt tp " +
										"JOIN zustaendigkeit z ON tp.id=z.teilprojektid " +
										"JOIN ar_mitarbeiter m ON z.mitarbeiterid=m.mxid " +
										"WHERE tp.projektid=? AND m.agentur=? " +
										"GROUP BY tp.id, tp.name " +
										"ORDER BY tp.name ASC";
		}	
		
		return teilprojektQuery;
	}
	
}
