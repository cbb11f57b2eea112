/*
 * Builds a live per-employee monitoring snapshot for one project. It starts from
 * MDataUtil.createMonitoringMitarbeiterData, keeps the first row per employee id, and then
 * enriches those same objects with three more queries: skill profile names, locked documents, and
 * action counts since the session began. Every statement goes into a list that the finally block
 * closes. An SQLException is printed and whatever was built up to that point is returned. The
 * server time is stamped on each entry last.
 */
package de.zalronix.agentursteuerung.serverevent;

import de.zalronix.agentursteuerung.monitoring.MonitoringMitarbeiterData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;

public class ResourcenMonitoring {

	public List<MonitoringMitarbeiterData> getMonitoringMitarbeiterData(Connection con, List<Object> parameter) {

		List<MonitoringMitarbeiterData> resultDataSet = new ArrayList<MonitoringMitarbeiterData>();

		// Index 0 holds the project id and index 3 an optional user id. They must be Integer
		// objects for the casts to work.
		int customer = (int) parameter.get(0);

		// A user of 0 tells MDataUtil to skip the agency restriction and cover the whole project.
		int user = 0;

		if(parameter.get(3) != null) {
			user = (int) parameter.get(3);
		}
		
		Calendar cal = Calendar.getInstance();
	    SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
	    String targetDate = df.format(cal.getTime());
	    
		try {
			cal.setTime(df.parse(targetDate));

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Collecting the statements lets the finally block close them even when a later query
		// throws partway through.
		List<PreparedStatement> statements = new ArrayList<PreparedStatement>();
		try {
			List<MonitoringMitarbeiterData> list = MDataUtil.createMonitoringMitarbeiterData(con, customer, user);
			Hashtable<Integer,MonitoringMitarbeiterData> map = new Hashtable<Integer, MonitoringMitarbeiterData>();
			
			for(MonitoringMitarbeiterData mmd: list){
				// Only the first row for an id is kept. The map and resultDataSet share the same
				// objects, so changes made through the map show up in the returned list.
				if(map.containsKey(mmd.getId())) {
					continue;
				}
				map.put(mmd.getId(), mmd);
				resultDataSet.add(mmd);
			}
			
			// select skills

			PreparedStatement st = 
					con.prepareStatement("SELECT m.name, p.mitarbeiterid FROM mitarbeiter m JOIN mitarbeiter_profil p ON m.id=p.profilid");

			
			statements.add(st);
			ResultSet rs = st.executeQuery();
			if(rs != null) {
				while(rs.next()) {
					String profilName = rs.getString(1);
					int mxid = rs.getInt(2);

					// Profile rows are read for all employees, but only those in the map are used.
					// For example, profiles A and then B produce the skill "A, B".
					if(map.containsKey(mxid)){
						if(map.get(mxid).getSkill().isEmpty()){
							map.get(mxid).setSkill(profilName);
							continue;
						}
						map.get(mxid).setSkill( map.get(mxid).getSkill()+", "+profilName);
					}
					
				}
			}
			rs.close();
			st.close();

			// select gesperrte dokumente

			PreparedStatement st1 = 
					con.prepareStatement("SELECT am.mxid, f.gesperrtam from ar_mitarbeiter am JOIN ar_agentur a ON am.agentur=a.id AND a.projekt=? JOIN frage f ON f.gesperrtvon= am.mxid ");

			statements.add(st1);
			st1.setInt(1, customer);

			ResultSet rs1 = st1.executeQuery();
			if(rs1 != null) {
				while(rs1.next()) {
					
					int mxid = rs1.getInt(1);
					long gesperrtam = rs1.getLong(2);

					// Paused employees keep their pause status. If an employee has several locked
					// documents, the gesperrtam of the last row read is the one that remains.
					if(map.containsKey(mxid) && map.get(mxid).getStatus() != MonitoringMitarbeiterData.STATUS_PAUSE){
						map.get(mxid).setStatus(MonitoringMitarbeiterData.STATUS_BEARBEITEND);
						map.get(mxid).setBearbeitungszeitAktuellesDokument(gesperrtam);
					}
								
					
				}
			}
			rs1.close();
			st1.close();
			
			// Counts each employee's log entries since the start of the open session. Action 3
			// counts only when parameter matches the two patterns. Action 2 counts only when the
			// question was forwarded between different sub-projects.
			PreparedStatement st2 = 
					con.prepareStatement("select am.mxid, count(CASE WHEN m.aktion=5 THEN 1 ELSE  NULL END) as erledigt, count(CASE WHEN m.aktion=3 THEN 1 ELSE NULL END) as weitergeleitet, count(CASE WHEN m.aktion=7 THEN 1 ELSE NULL END) as abgebrochen, count(CASE WHEN m.aktion=2 THEN 1 ELSE NULL END) as wiedervorlage from ar_mitarbeiter am JOIN ar_agentur a ON am.agentur=a.id AND a.projekt=? inner join sessions s ON am.mxid=s.mitarbeiterid AND s.endtime=0 inner join mitarbeiterlog m on m.mitarbeiterid=am.mxid where m.zeit > s.starttime AND ((m.aktion=3 AND (m.parameter like '%R%ckantwort%' OR m.parameter like 'Von:%')) OR (m.aktion IN (5,7) OR (m.aktion=2 AND EXISTS (select 1 from ar_weiterleitungshistorie h where h.frageid=m.frageid AND h.von_teilprojektid!=h.zu_teilprojektid)))) group by am.mxid");

			statements.add(st2);
			st2.setInt(1, customer);
			
			ResultSet rs2 = st2.executeQuery();
			if(rs2 != null) {
				while(rs2.next()) {
					
					int mxid = rs2.getInt(1);
					int erledigt = rs2.getInt(2);
					int weitergeleitet = rs2.getInt(3);
					int abgebrochen = rs2.getInt(4);
					rs2.getInt(5);

					// The grouped query returns no row for an employee without matching log
					// entries, so that employee's counters are left unchanged.
					if(map.containsKey(mxid)){
						map.get(mxid).setBearbeiteteDokumente(erledigt);
						map.get(mxid).setUmtypisierteDokumente(weitergeleitet);
						map.get(mxid).setAbgelehnteDokumente(abgebrochen);
					}
				}
			}
			
			
		} catch(SQLException se) {
			se.printStackTrace();
		} finally {
			// Statements already closed above are closed again, which JDBC treats as a no-op.
			// closeQuietly also suppresses any error raised while closing.
			for(PreparedStatement ps : statements) {
				DbUtils.closeQuietly(ps);
			}
		}
		
		// set server time as last
		for(MonitoringMitarbeiterData monitoringMitarbeiterData : resultDataSet) {
			// Each entry calls Calendar.getInstance separately, so the stamps can differ slightly
			// across the list.
			monitoringMitarbeiterData.setServerTime(Calendar.getInstance().getTimeInMillis());
		}

		return resultDataSet;
	}
}
