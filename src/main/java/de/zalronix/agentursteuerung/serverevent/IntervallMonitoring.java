/*
 * Collects monitoring figures for one project in two ways: from the live question, assignment,
 * forwarding and employee-log tables, and from the stored monitoring history of the last day.
 * getIntervallmonitoring loads one MonitoringData record per subproject and indexes it by
 * subproject id. It then runs a series of grouped queries and writes each count into the matching
 * record, keyed by agency, channel type and one of the metric constants. getMonitoringHistory
 * resolves the agency and channel lists and reads ar_monitoring rows, newest first. It sums rows
 * that share a datum into records built by createNewIntervallDataSet and passes the list to
 * DBUtils.getIntervallmonitoringDelta. Both methods catch SQLException, print it and continue with
 * what was gathered.
 */
package de.zalronix.agentursteuerung.serverevent;

import de.zalronix.agentursteuerung.monitoring.MonitoringData;
import de.zalronix.agentursteuerung.yard.YardUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Klasse zum erstellen der Monitoringdaten fuer die Historienmonitoring und dem Basis Monitoring
 * 
 */
public class IntervallMonitoring {
	
	/**
	 * Metric keys passed to setKanalValue; each query in getIntervallmonitoring stores its counts
	 * under one or more of these keys.
	 */
	public final static String ZUGANG = "Zugang";
	public final static String ZUGANG_WL = "ZugangWeitergeleitet";
	public final static String BEARBEITET = "Bearbeitet";
	public final static String BEARBEITET24 = "Bearbeitet24";
	public final static String WEITERGELEITET = "Weitergeleitet";
	public final static String WIEDERVORLAGEN = "Wiedervorlagen";
	public final static String ESKALATION1 = "Eskalation1";
	public final static String ESKALATION2 = "Eskalation2";
	public final static String WIEDERVORLAGEN_OFFEN = "WiedervorlagenOffen";
	public final static String OFFEN = "Offen";
	public final static String BEARBEITET_IN_SLA = "BearbeitetInSLA";
	public final static String BEARBEITUNGSZEIT = "Bearbeitungszeit";
	public final static String BEARBEITET_IN_SLA24 = "BearbeitetInSLA24";
	public final static String OFFEN_IN_SLA = "OffenInSLA";
	public final static String LIEGEZEIT = "Liegezeit";
	

	/**
	 * dbParameter must hold projektId as Integer and startTime and lastTime as Long, or unboxing
	 * fails before the try block. Every windowed query binds the lower bound first, and SQL
	 * BETWEEN matches nothing when the lower bound is the larger value, so lastTime must not
	 * exceed startTime.
	 */
	public List<MonitoringData> getIntervallmonitoring(Connection con, Map<String, Object> dbParameter) {
		List<MonitoringData> resultData = new ArrayList<MonitoringData>();
		int projektId=(Integer)dbParameter.get("projektId");
		long startTime=(Long)dbParameter.get("startTime");
		long lastTime=(Long)dbParameter.get("lastTime");
		
		// Lower bound for the BEARBEITET24 and BEARBEITET_IN_SLA24 windows, which both end at
		// startTime.
		long cal_24h = YardUtils.getPast(startTime, -1);
		
		System.out.println(dbParameter);
		
		// Built with -1 as the argument; getMonitoringHistory passes its channel filter to the
		// same method.
		List<Integer> kanalListe = DBUtils.createKanalListe(-1); 
		
		try {
			//Füllen der Grundstruktur
			List<MonitoringData> list = MDataUtil.createMonitoringDataListForTP(con,0,projektId);
			// The map and resultData hold the same objects, so values written through the map
			// appear in the returned list. If two records share a subproject id, only the later
			// one stays in the map and receives values.
			Hashtable<Integer,MonitoringData> map = new Hashtable<Integer, MonitoringData>();			
			for(MonitoringData md:list){
				map.put(md.getTeilprojektId(), md);
				resultData.add(md);
			}
			
			List<Integer> agenturListe = DBUtils.fillAgenturListe(con, 0, 0, projektId);
			
			// Both lists are turned into SQL fragments and spliced into every IN clause below. If
			// either fragment is empty, no query runs and the records are returned as loaded.
			String agentur = DBUtils.convertListToSQLString(agenturListe).toString();
			String kanal = DBUtils.convertListToSQLString(kanalListe).toString();
			if (!agentur.isEmpty() && !kanal.isEmpty()) {
				
				//SELECT ZUGANG			
				PreparedStatement ps;
				// Counts assignments whose first assignment time lies in the window, filtered on
				// the first agency. Rows are grouped by the entry subproject rather than the
				// question's current subproject.
				ps = con.prepareStatement(""
						+ "SELECT fa.eingangsteilprojekt, fa.agentur, e.typ, count(*) "
						+ "  FROM ar_fragezuagentur fa JOIN frage f ON f.id=fa.frage "
						+ "  JOIN email e ON f.emailid=e.id "
						+ "  WHERE "
						+ "    e.typ IN ( " + kanal +") "
						+ "   AND fa.ersteagentur IN (" + agentur + ") "
						+ "   AND fa.erstezuweisungam BETWEEN ? AND ? "
						+ "	GROUP BY fa.eingangsteilprojekt, fa.agentur, e.typ");
				// Bound as lower bound, then upper bound, the same order as in most windowed
				// queries below.
				ps.setLong(1, lastTime);
				ps.setLong(2, startTime);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					int tpid = rs.getInt(1);
					int agenturId = rs.getInt(2);
					int typ = rs.getInt(3);
					int count = rs.getInt(4);
					// Groups for subprojects that are missing from the base list are dropped
					// without notice.
					if (map.containsKey(tpid)) {
						map.get(tpid).setKanalValue(ZUGANG, agenturId, typ, count);
					}
				}
				rs.close();
				ps.close();
				
				//SELECT ZUGANG_WL
				PreparedStatement ps1;
				// Counts forwardings into a listed agency, excluding rows where source and target
				// agency are the same or the source agency is 0. Groups use the target subproject.
				ps1 = con.prepareStatement(""
						+ "SELECT w.zu_teilprojektid, w.zu_agenturid, e.typ, count(*) "
						+ "  FROM ar_weiterleitungshistorie w JOIN frage f ON f.id=w.frageid "
						+ "  JOIN email e ON f.emailid=e.id "
						+ "  WHERE "
						+ "    e.typ IN ( " + kanal +") "
						+ "   AND w.zu_agenturid IN (" + agentur + ") "
						+ " AND w.von_agenturid != w.zu_agenturid AND w.von_agenturid != 0 "
						+ "   AND w.datum BETWEEN ? AND ? "
						+ "	GROUP BY w.zu_teilprojektid, w.zu_agenturid, e.typ");
				ps1.setLong(1, lastTime);
				ps1.setLong(2, startTime);
				ResultSet rs1 = ps1.executeQuery();
				while (rs1.next()) {
					int tpid = rs1.getInt(1);
					int agenturId = rs1.getInt(2);
					int typ = rs1.getInt(3);
					int count = rs1.getInt(4);
					if (map.containsKey(tpid)) {
						map.get(tpid).setKanalValue(ZUGANG_WL, agenturId, typ, count);
					}
				}
				rs1.close();
				ps1.close();
				
				//SELECT BEARBEITET
				PreparedStatement ps2;
				// Counts assignments completed (erledigtam) within the window, grouped by the
				// question's current subproject and the assigned agency.
				ps2 = con.prepareStatement(""
						+ "SELECT f.teilprojektid, fa.agentur, e.typ, count(*) "
						+ "  FROM ar_fragezuagentur fa JOIN frage f ON f.id=fa.frage "
						+ "  JOIN email e ON f.emailid=e.id "
						+ "  WHERE "
						+ "    e.typ IN ( " + kanal +") "
						+ "   AND fa.agentur IN (" + agentur + ") "
						+ "   AND fa.erledigtam BETWEEN ? AND ? "
						+ "	GROUP BY f.teilprojektid, fa.agentur, e.typ");
				ps2.setLong(1, lastTime);
				ps2.setLong(2, startTime);
				ResultSet rs2 = ps2.executeQuery();
				while (rs2.next()) {
					int tpid = rs2.getInt(1);
					int agenturId = rs2.getInt(2);
					int typ = rs2.getInt(3);
					int count = rs2.getInt(4);
					if (map.containsKey(tpid)) {
						map.get(tpid).setKanalValue(BEARBEITET, agenturId, typ, count);
					}
				}
				rs2.close();
				ps2.close();
				
				//SELECT BEARBEITET24
				PreparedStatement ps3;
				// Same SQL as BEARBEITET; only the lower bound differs, because it binds cal_24h
				// instead of lastTime.
				ps3 = con.prepareStatement(""
						+ "SELECT f.teilprojektid, fa.agentur, e.typ, count(*) "
						+ "  FROM ar_fragezuagentur fa JOIN frage f ON f.id=fa.frage "
						+ "  JOIN email e ON f.emailid=e.id "
						+ "  WHERE "
						+ "    e.typ IN ( " + kanal +") "
						+ "   AND fa.agentur IN (" + agentur + ") "
						+ "   AND fa.erledigtam BETWEEN ? AND ? "
						+ "	GROUP BY f.teilprojektid, fa.agentur, e.typ");
				ps3.setLong(1, cal_24h);
				ps3.setLong(2, startTime);
				ResultSet rs3 = ps3.executeQuery();
				while (rs3.next()) {
					int tpid = rs3.getInt(1);
					int agenturId = rs3.getInt(2);
					int typ = rs3.getInt(3);
					int count = rs3.getInt(4);
					if (map.containsKey(tpid)) {
						map.get(tpid).setKanalValue(BEARBEITET24, agenturId, typ, count);
					}
				}
				rs3.close();
				ps3.close();
				
				//SELECT WEITERGELEITET
				PreparedStatement ps4;
				// Counts forwardings out of a listed agency, grouped by source subproject. Unlike
				// ZUGANG_WL, rows with equal source and target agency are included.
				ps4 = con.prepareStatement(""
						+ "SELECT w.von_teilprojektid, w.von_agenturid, e.typ, count(*) "
						+ "  FROM ar_weiterleitungshistorie w JOIN frage f ON f.id=w.frageid "
						+ "  JOIN email e ON f.emailid=e.id "
						+ "  WHERE "
						+ "    e.typ IN ( " + kanal +") "
						+ "   AND w.von_agenturid IN (" + agentur + ") "
						+ "   AND w.datum BETWEEN ? AND ? "
						+ "	GROUP BY w.von_teilprojektid, w.von_agenturid, e.typ");
				ps4.setLong(1, lastTime);
				ps4.setLong(2, startTime);
				ResultSet rs4 = ps4.executeQuery();
				while (rs4.next()) {
					int tpid = rs4.getInt(1);
					int agenturId = rs4.getInt(2);
					int typ = rs4.getInt(3);
					int count = rs4.getInt(4);
					if (map.containsKey(tpid)) {
						map.get(tpid).setKanalValue(WEITERGELEITET, agenturId, typ, count);
					}
				}
				rs4.close();
				ps4.close();
				

				//SELECT WIEDERVORLAGEN
				PreparedStatement ps5;
				// Counts employee-log entries with aktion=2 in the window. The agency comes from
				// the logging employee's ar_mitarbeiter row, joined on mxid.
				ps5 = con.prepareStatement(""
						+ "SELECT f.teilprojektid, ma.agentur, e.typ, count(*) "
						+ "FROM mitarbeiterlog m "
						+ "JOIN frage f ON m.frageid= f.id "
						+ "JOIN email e ON e.id= f.emailid "
						+ "JOIN ar_mitarbeiter ma ON m.mitarbeiterid=ma.mxid "
						+ "WHERE m.aktion=2 "
						+ "AND ma.agentur IN (" + agentur + ") "
						+ "AND e.typ IN (" + kanal + ") "
						+ "AND m.zeit BETWEEN ? AND ? "
						+ "GROUP BY f.teilprojektid, ma.agentur, e.typ");
				ps5.setLong(1, lastTime);
				ps5.setLong(2, startTime);
				ResultSet rs5 = ps5.executeQuery();
				while (rs5.next()) {
					int tpid = rs5.getInt(1);
					int agenturId = rs5.getInt(2);
					int typ = rs5.getInt(3);
					int count = rs5.getInt(4);
					if (map.containsKey(tpid)) {
						map.get(tpid).setKanalValue(WIEDERVORLAGEN, agenturId, typ, count);
					}
				}
				rs5.close();
				ps5.close();
				

				//SELECT ESKALATION1 & ESKALATION2 & Wiedervorlagen_Offen & Offen
				PreparedStatement ps6;
				// A snapshot of open, undeleted assignments with no time window, so nothing is
				// bound. COUNT skips NULL, so each CASE column counts only the matching rows.
				// Example: a group whose eskstufe values are 0, 1, 1, 2 and with one positive
				// wiedervorlagezeit gives ESK_0=1, ESK_1=2, ESK_2=1, ESK_3=0, WIEDERVORLAGE=1,
				// GESAMT=4.
				ps6 = con.prepareStatement(""
						+ "SELECT f.teilprojektid, fa.agentur, e.typ, "
							+ "COUNT(         "
							+ "CASE WHEN f.eskstufe=0 THEN 1 "
							+ " ELSE NULL          "
							+ "           END"
							+ ") AS ESK_0,"
							+ "COUNT(" 
							+ " CASE WHEN f.eskstufe=1 THEN 1"
							+ " ELSE NULL "
							+ "END"
								+ ") AS ESK_1,"
						+ "COUNT(" 
							+ " CASE WHEN f.eskstufe=2 THEN 1"
							+ " ELSE NULL "
							+ "END"
								+ ") AS ESK_2,"
						+ "COUNT(" 
							+ " CASE WHEN f.eskstufe=3 THEN 1"
							+ " ELSE NULL "
							+ "END"
								+ ") AS ESK_3, "
						+ "COUNT("
							+ " CASE WHEN f.wiedervorlagezeit > 0 THEN 1 "
							+ " ELSE NULL END "
						+ ") AS WIEDERVORLAGE, "
							+ "COUNT(*) AS GESAMT "
						+ "FROM ar_fragezuagentur fa "
						+ "   INNER JOIN frage f ON f.id=fa.frage "
						+ " INNER JOIN email e ON f.emailid=e.id "
						+ "WHERE fa.erledigtam = 0 "
						+ "AND f.geloeschtam=0    " 
						+ " AND e.typ IN ( " + kanal +") "
						+ "   AND fa.agentur IN (" + agentur + ") "
						+ " GROUP BY f.teilprojektid, fa.agentur, e.typ ");
				// Runs without setLong calls because this query has no placeholders.
				ResultSet rs6 = ps6.executeQuery();
				while (rs6.next()) {
					int tpid = rs6.getInt(1);
					int agenturId = rs6.getInt(2);
					int typ = rs6.getInt(3);
					@SuppressWarnings("unused")
					int esk0 = rs6.getInt(4);
					int esk1 = rs6.getInt(5);
					int esk2 = rs6.getInt(6);
					@SuppressWarnings("unused")
					int esk3 = rs6.getInt(7);
					// Column 8 is WIEDERVORLAGE and column 9 is GESAMT; GESAMT is stored as OFFEN.
					int wv = rs6.getInt(8);
					int offen = rs6.getInt(9);
					
					if (map.containsKey(tpid)) {
						map.get(tpid).setKanalValue(ESKALATION1, agenturId, typ, esk1);
						map.get(tpid).setKanalValue(ESKALATION2, agenturId, typ, esk2);
						map.get(tpid).setKanalValue(WIEDERVORLAGEN_OFFEN, agenturId, typ, wv);
						map.get(tpid).setKanalValue(OFFEN, agenturId, typ, offen);
					}
				}
				rs6.close();
				ps6.close();
				
				//SELECT BEARBEITET_IN_SLA & BEARBEITUNGSZEIT
				PreparedStatement ps7;
				// An assignment is within SLA when the time from assignment to completion is at
				// most liegezeit*3,600,000 ms. Example: with liegezeit 4 the limit is 14,400,000
				// ms, so a question completed 3.5 h (12,600,000 ms) after assignment counts. The
				// inner join on ar_agentur_liegezeiten drops agency and type pairs that have no
				// entry there.
				ps7 = con.prepareStatement(""
						+ "SELECT f.teilprojektid, fa.agentur, e.typ, "
						+ "COUNT(         "
						+ "CASE WHEN fa.erledigtam - fa.zugewiesenam <= al.liegezeit*60*60000 THEN 1"
						+ " ELSE NULL          "
						+ "           END"
						+ ") AS SERVICE_LEVEL," 
						+ "        AVG( f.bearbeitungszeit) AS AVG_BEARB," 
						+ "        COUNT(*) AS GESAMT" 
						+ "      FROM ar_fragezuagentur fa "
						+ "           INNER JOIN frage f ON f.id=fa.frage  " 
						+ "         INNER JOIN email e ON f.emailid=e.id "
						+ "         INNER JOIN ar_agentur_liegezeiten al ON al.agentur = fa.agentur AND e.typ = al.typ "
						+ "         WHERE fa.erledigtam BETWEEN ? AND ?"
						+ "     AND e.typ IN ( " + kanal +") "
						+ "   AND fa.agentur IN (" + agentur + ") "
						+ "                         GROUP BY f.teilprojektid, fa.agentur, e.typ");
				ps7.setLong(1,  lastTime);
				ps7.setLong(2,  startTime);
				ResultSet rs7 = ps7.executeQuery();
				while (rs7.next()) {
					int tpid = rs7.getInt(1);
					int agenturId = rs7.getInt(2);
					int typ = rs7.getInt(3);
					// Column 4 is the SLA count and column 5 the average bearbeitungszeit; GESAMT
					// in column 6 is not read.
					int sl = rs7.getInt(4);
					long avg_bearb = rs7.getLong(5);
					if (map.containsKey(tpid)) {
						map.get(tpid).setKanalValue(BEARBEITET_IN_SLA, agenturId, typ, sl);
						map.get(tpid).setKanalValue(BEARBEITUNGSZEIT, agenturId, typ, avg_bearb);
					}
				}
				rs7.close();
				ps7.close();
				
				//SELECT BEARBEITET_IN_SLA24
				PreparedStatement ps8;
				// Same SQL as the BEARBEITET_IN_SLA query, but the window starts at cal_24h. Only
				// the SLA count is stored.
				ps8 = con.prepareStatement(""
						+ "SELECT f.teilprojektid, fa.agentur, e.typ,       "
						+ "  COUNT(         " 
						+ "         CASE WHEN fa.erledigtam - fa.zugewiesenam <= al.liegezeit*60*60000 THEN 1" 
						+ "         ELSE NULL " 
						+ "         	END) AS SERVICE_LEVEL," 
						+ "        AVG( f.bearbeitungszeit) AS AVG_BEARB," 
						+ "        COUNT(*) AS GESAMT" 
						+ "      FROM ar_fragezuagentur fa "
						+ "           INNER JOIN frage f ON f.id=fa.frage  " 
						+ "         INNER JOIN email e ON f.emailid=e.id "
						+ "         INNER JOIN ar_agentur_liegezeiten al ON al.agentur = fa.agentur AND e.typ = al.typ "
						+ "          WHERE fa.erledigtam BETWEEN ? AND ?"
						+ "     AND e.typ IN ( " + kanal +") "
						+ "   AND fa.agentur IN (" + agentur + ") "
						+ "                         GROUP BY f.teilprojektid, fa.agentur, e.typ");
				ps8.setLong(1,  cal_24h);
				ps8.setLong(2,  startTime);
				ResultSet rs8 = ps8.executeQuery();
				while (rs8.next()) {
					int tpid = rs8.getInt(1);
					int agenturId = rs8.getInt(2);
					int typ = rs8.getInt(3);
					int sl = rs8.getInt(4);
					@SuppressWarnings("unused")
					long avg_bearb = rs8.getLong(5);
					if (map.containsKey(tpid)) {
						map.get(tpid).setKanalValue(BEARBEITET_IN_SLA24, agenturId, typ, sl);
					}
				}
				rs8.close();
				ps8.close();
				
				//SELECT OFFEN_IN_SLA & LIEGEZEIT
				PreparedStatement ps9;
				// The two ? placeholders are bound in order of appearance. The first is the
				// reference time for the SLA check, and the second is the reference time for the
				// average age since emaildate. Deleted questions are left out, as in the OFFEN
				// query.
				ps9 = con.prepareStatement(""
						+ "SELECT f.teilprojektid, fa.agentur, e.typ,               "
						+ "  COUNT(         " 
						+ "         CASE WHEN ? - fa.zugewiesenam <= al.liegezeit*60*60000 THEN 1" 
						+ "         ELSE NULL " 
						+ "         	END) AS SERVICE_LEVEL," 
						+ "        AVG( ? - emaildate) AS AVG_LIEGEZEIT," 
						+ "        COUNT(*) AS GESAMT" 
						+ "      FROM ar_fragezuagentur fa "
						+ "           INNER JOIN frage f ON f.id=fa.frage  " 
						+ "         INNER JOIN email e ON f.emailid=e.id "
						+ "         INNER JOIN ar_agentur_liegezeiten al ON al.agentur = fa.agentur AND e.typ = al.typ "
						+ "          WHERE fa.erledigtam = 0 AND f.geloeschtam=0"
						+ "     AND e.typ IN ( " + kanal +") "
						+ "   AND fa.agentur IN (" + agentur + ") "
						+ "                         GROUP BY f.teilprojektid, fa.agentur, e.typ");
				// The SLA check is measured against startTime.
				ps9.setLong(1,  startTime);
				// With this binding, AVG_LIEGEZEIT is the mean of startTime minus emaildate over
				// each group's open assignments.
				ps9.setLong(2,  startTime);
				ResultSet rs9 = ps9.executeQuery();
				while (rs9.next()) {
					int tpid = rs9.getInt(1);
					int agenturId = rs9.getInt(2);
					int typ = rs9.getInt(3);
					int sl = rs9.getInt(4);
					// Stored under LIEGEZEIT next to the count of open assignments that are still
					// within their SLA limit at startTime.
					long avg_liegezeit = rs9.getLong(5);
					if (map.containsKey(tpid)) {
						map.get(tpid).setKanalValue(OFFEN_IN_SLA, agenturId, typ, sl);
						map.get(tpid).setKanalValue(LIEGEZEIT, agenturId, typ, avg_liegezeit);
					}
				}
				rs9.close();
				ps9.close();
				
			}
					
		} catch (SQLException e1) {
			// On failure, the records are returned with whatever values were set before the
			// failing query.
			e1.printStackTrace();
		}
		// Records come back in the order produced by MDataUtil.createMonitoringDataListForTP.
		return resultData;
	}
	
	/**
	* Erzeugt einen neuen MonitoringDataSatz
	*/
	private  MonitoringData createNewIntervallDataSet(long datum){
		// The interval label is datum formatted as HH:mm in the default time zone. Every counter
		// starts at zero so that getMonitoringHistory can add row values to it directly.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		MonitoringData newIntervallDataSet = new MonitoringData();
		newIntervallDataSet.setIntervall(simpleDateFormat.format(datum));
		newIntervallDataSet.setHistoryTimestamp(datum);
		newIntervallDataSet.setZugang(0);
		newIntervallDataSet.setZugangUmtypisierung(0);
		newIntervallDataSet.setBearbeitet(0);
		newIntervallDataSet.setBearbeitet24h(0);
		newIntervallDataSet.setBearbeitetInSLA(0);
		newIntervallDataSet.setBearbeitetInSLA24h(0);
		newIntervallDataSet.setUmtypisiert(0);
		newIntervallDataSet.setOffen(0);
		newIntervallDataSet.setOffenInSLA(0);
		newIntervallDataSet.setErzeugteWiedervorlagen(0);
		newIntervallDataSet.setOffeneWiedervorlagen(0);
		newIntervallDataSet.setEskaliert(0);
		newIntervallDataSet.setEskaliert2(0);
		newIntervallDataSet.setBearbeitungszeit(0L);
		newIntervallDataSet.setLiegezeit(0L);

		return newIntervallDataSet;
	}


	/**
	* Liest die Monitoringhistorie des letzten Tages aus ar_monitoring,
	* fasst sie je Zeitpunkt zusammen und liefert die Intervall-Deltas.
	* @param con
	* @param parameter Projekt, Agenturfilter, Kanalfilter, Intervall, Teilprojektfilter, Mitarbeiter
	*/
		public List<MonitoringData> getMonitoringHistory(Connection con, List<Object> parameter){
			// Parameter positions: 0 project, 1 agency filter (0 = all), 2 channel filter, 3 value
			// passed only to the delta step, 4 subproject filter (-1 = all), 5 employee id or
			// null. A null at positions 0 to 4 fails when unboxed.
			List<MonitoringData> resultData = new ArrayList<MonitoringData>();
			
			int customer=(Integer)parameter.get(0);
			int filterAgentur=(Integer)parameter.get(1);
			int filterKanal=(Integer)parameter.get(2);
			int filterTeilprojekt=(Integer)parameter.get(4);
			int user=0;
			if (parameter.get(5)!=null) user=(Integer)parameter.get(5);
			
			//Standardwert 15 Minuten
			int filterTimeRange = 15;
			
			//Füllen der Kanalliste
			List<Integer> kanalListe = DBUtils.createKanalListe(filterKanal); 
			
			PreparedStatement st = null;
			PreparedStatement stFilterOff = null;
			PreparedStatement stFilterOn = null;
			ResultSet rs = null;
			try {
				List<Integer> agenturListe = new ArrayList<Integer>();
				// When no agency filter is set, the agencies are looked up; otherwise only the
				// filtered agency is used.
				if (filterAgentur==0){
					
					//Ohne Mitarbeiter alle Agenturen mit zuständigen Mitarbeitern, sonst nur die des Mitarbeiters
					if (user==0){
						// Agencies of the project that have at least one employee listed in
						// zustaendigkeit, each returned once because of GROUP BY.
						st = con.prepareStatement(""
								+ "SELECT m.agentur "
								+ "FROM ar_mitarbeiter m "
								+ "JOIN ar_agentur a ON m.agentur=a.id "
								+ "WHERE m.mxid IN (SELECT z.mitarbeiterid FROM zustaendigkeit z) "
								+ "AND a.projekt=? "
								+ "GROUP BY m.agentur");
						
						st.setInt(1, customer);
					} else{
						// Only the agency of the given employee id, provided that agency belongs
						// to the project.
						st = con.prepareStatement(""
								+ "SELECT m.agentur "
								+ "FROM ar_mitarbeiter m "
								+ "JOIN ar_agentur a ON m.agentur=a.id "
								+ "WHERE m.mxid=? "
								+ "AND a.projekt=? "
								+ "GROUP BY m.agentur");
						st.setInt(1, user);
						st.setInt(2, customer);
					}
					
					rs = st.executeQuery();
					if(rs!=null){
						while (rs.next()) {
							agenturListe.add(rs.getInt(1));
						}
						
					}
					rs.close();
					st.close();
					
				}else{
					agenturListe.add(filterAgentur);
				}
				
				// Joins the ids with commas, e.g. [3, 7] becomes "3,7". An empty list leaves an
				// empty IN clause in the history queries.
				StringBuilder sb = new StringBuilder();
				if(agenturListe.size()>0){
					for(Integer agentur : agenturListe){
						if(sb.length()>0) sb.append("," + agentur); else sb.append(agentur);
					}
				}
				StringBuilder sbKanaele = new StringBuilder();
				for(Integer kanal:kanalListe){
					if(sbKanaele.length()>0) sbKanaele.append("," + kanal); else sbKanaele.append(kanal);
				}
				
				// Upper bound: the current time with seconds and milliseconds cleared and the
				// minute replaced by DBUtils.getIntervallMinute for a 15-minute range.
				Calendar sourceCal = Calendar.getInstance();
				sourceCal.set(Calendar.SECOND,0);
				sourceCal.set(Calendar.MILLISECOND,0);
			
				//auf intervall runden
				int firstMinute = DBUtils.getIntervallMinute(sourceCal.get(Calendar.MINUTE), filterTimeRange);
			
				sourceCal.set(Calendar.MINUTE, firstMinute);
				
				Calendar destinyCal = Calendar.getInstance();
				destinyCal.set(Calendar.SECOND,0);
				destinyCal.set(Calendar.MILLISECOND,0);
				destinyCal.set(Calendar.MINUTE, firstMinute);

				// Moves the lower bound back one day at the same clock time, e.g. 10:30 today
				// becomes 10:30 yesterday.
				destinyCal.add(Calendar.DAY_OF_WEEK, -1);

				// Both variants are prepared but only one runs; the finally block closes both. The
				// descending sort on datum keeps rows with the same datum next to each other, and
				// the grouping loop below depends on that.
				stFilterOff = con.prepareStatement("SELECT datum, zugang, zugang_umtypisierung, bearbeitet, bearbeitet_sla, umtypisiert, abgang, offen, offen_sla, "
						+ "erzeugte_wiedervorlagen, offene_wiedervorlagen, eskaliert_1, eskaliert_2, bearbeitungszeit, liegezeit, bearbeitet_24, bearbeitet_sla_24 "
						+ "FROM ar_monitoring WHERE agenturid IN ("+sb.toString()+") AND kanal IN "
						+ "("+ sbKanaele.toString() + ") AND datum between ? and ? ORDER BY DATUM DESC");

				 stFilterOn = con.prepareStatement("SELECT datum, zugang, zugang_umtypisierung, bearbeitet, bearbeitet_sla, umtypisiert, abgang, offen, offen_sla, "
							+ "erzeugte_wiedervorlagen, offene_wiedervorlagen, eskaliert_1, eskaliert_2, bearbeitungszeit, liegezeit, bearbeitet_24, bearbeitet_sla_24 "
							+ "FROM ar_monitoring WHERE teilprojektid=? AND agenturid IN ("+sb.toString()+") AND kanal IN "
							+ "("+ sbKanaele.toString() + ") AND datum between ? and ?  ORDER BY DATUM DESC");

				
				// The filtered statement has the subproject id as parameter 1, so its time bounds
				// move to positions 2 and 3.
				if(filterTeilprojekt==-1){
					//Gruppiert über alle Teilprojekte
					
					stFilterOff.setLong(1,destinyCal.getTimeInMillis());
					stFilterOff.setLong(2,sourceCal.getTimeInMillis());
					rs=stFilterOff.executeQuery();
					
				}else{
					//Filter auf Teilprojekt
					stFilterOn.setInt(1,filterTeilprojekt);
					stFilterOn.setLong(2,destinyCal.getTimeInMillis());
					stFilterOn.setLong(3,sourceCal.getTimeInMillis());
					rs=stFilterOn.executeQuery();
				}
				if(rs!=null){
					
					// Rows arrive newest first. Consecutive rows with the same datum are summed
					// into one record, which is appended when datum changes or the rows end.
					MonitoringData currentDataSet = null;
					long lastDate = 0;
					int rowCount = 0;
					long hoechsteLiegezeit = 0;
					while (rs.next()){
						
						// A lastDate of 0 means no record has been started yet.
						if (lastDate==0){
							//ersten Zeteraum setzen
							lastDate = rs.getLong("datum");
							//Neuen Datensatz erzeugen
							currentDataSet =createNewIntervallDataSet(lastDate);
						}else{
							if (lastDate == rs.getLong("datum")){
								//wenn sich der Zeitraum nicht ändert
							}else{
								// rowCount counts only rows with a positive bearbeitungszeit. The
								// sum is divided by that count, e.g. rows 120, 0, 180 give 300/2 =
								// 150. With a single such row the sum already is the value.
								if(rowCount>1){
									//Bearbeitungszeit/ Liegezeit anpassen
									currentDataSet.setBearbeitungszeit(currentDataSet.getBearbeitungszeitAsLong()/rowCount);
								}
								// Replaces the summed liegezeit with the group's largest single
								// value, e.g. rows 40 and 90 accumulate 130 but end as 90.
								currentDataSet.setLiegezeit(hoechsteLiegezeit);
								resultData.add(currentDataSet);
								lastDate = rs.getLong("datum");
								currentDataSet =createNewIntervallDataSet(lastDate);
								// Both counters restart for the new datum before the current row
								// is added below.
								rowCount=0;
								hoechsteLiegezeit=0;
							}
						}
						// The current row is always added to currentDataSet, whether it opened a
						// new record or continued one.
						currentDataSet.setZugang(currentDataSet.getZugang()+rs.getInt("zugang"));
						currentDataSet.setZugangUmtypisierung(currentDataSet.getZugangUmtypisierung()+rs.getInt("zugang_umtypisierung"));
						currentDataSet.setBearbeitet(currentDataSet.getBearbeitet()+rs.getInt("bearbeitet"));
						currentDataSet.setBearbeitetInSLA(currentDataSet.getBearbeitetInSLA() + rs.getInt("bearbeitet_sla"));
						currentDataSet.setUmtypisiert(currentDataSet.getUmtypisiert()+rs.getInt("umtypisiert"));
						currentDataSet.setOffen(currentDataSet.getOffen()+rs.getInt("offen"));
						currentDataSet.setOffenInSLA(currentDataSet.getOffenInSLA() + rs.getInt("offen_sla"));
						currentDataSet.setErzeugteWiedervorlagen(currentDataSet.getErzeugteWiedervorlagen()+rs.getInt("erzeugte_wiedervorlagen"));
						currentDataSet.setOffeneWiedervorlagen(currentDataSet.getOffeneWiedervorlagen()+rs.getInt("offene_wiedervorlagen"));
						currentDataSet.setEskaliert(currentDataSet.getEskaliert()+ rs.getInt("eskaliert_1"));
						currentDataSet.setEskaliert2(currentDataSet.getEskaliert2()+ rs.getInt("eskaliert_2"));
						currentDataSet.setBearbeitungszeit(currentDataSet.getBearbeitungszeitAsLong()+rs.getLong("bearbeitungszeit"));
						currentDataSet.setLiegezeit(currentDataSet.getLiegezeitAsLong()+rs.getLong("liegezeit"));
						currentDataSet.setBearbeitet24h(currentDataSet.getBearbeitet24h()+rs.getInt("bearbeitet_24"));
						currentDataSet.setBearbeitetInSLA24h(currentDataSet.getBearbeitetInSLA24h()+rs.getInt("bearbeitet_sla_24"));
	
						// The maximum is tracked separately because the record's own liegezeit
						// field holds the running sum until the group closes.
						if(rs.getLong("liegezeit")>hoechsteLiegezeit) hoechsteLiegezeit=rs.getLong("liegezeit");
						if(rs.getLong("bearbeitungszeit")>0) rowCount++;
						
					}
					// Letzten Zeitpunkt ebenso abschliessen
					if(currentDataSet!=null){
						// Finishes the last group like the others. With no rows, currentDataSet
						// stays null and nothing is added.
						if(rowCount>1) currentDataSet.setBearbeitungszeit(currentDataSet.getBearbeitungszeitAsLong()/rowCount);
						currentDataSet.setLiegezeit(hoechsteLiegezeit);
						resultData.add(currentDataSet);
					}
				}
		
			} catch (SQLException e) {
				e.printStackTrace();
			}finally{
				// rs refers to whichever result set was opened last. Under JDBC, closing an
				// already closed ResultSet or statement has no effect.
				try {
					if(rs!=null) rs.close();
					if(stFilterOff!=null) stFilterOff.close();
					if(stFilterOn!=null) stFilterOn.close();
					if(st!=null) st.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
			}

			// Runs even after a caught SQLException, on the records collected so far, newest
			// first. Parameter 3 is unboxed here, outside the try block.
			return DBUtils.getIntervallmonitoringDelta(resultData, (Integer)parameter.get(3));
		}
}
