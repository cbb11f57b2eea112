/*
 * Builds per-Teilprojekt volume monitoring rows for a customer's agencies. MDataUtil supplies one
 * MonitoringData per Teilprojekt, and a Hashtable indexes these by Teilprojekt id while sharing
 * the same objects with the returned list. Twelve prepared queries then run in sequence over the
 * same agency and channel IN lists and time bounds, each grouping by Teilprojekt id and writing
 * its figures through that map onto the shared objects. A final call adds a total row to the list,
 * and it still runs when a SQL error has stopped the queries early.
 */
package de.zalronix.agentursteuerung.serverevent;

import de.zalronix.agentursteuerung.monitoring.MonitoringData;
import de.zalronix.agentursteuerung.yard.YardUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;

public class VolumenMonitoring
{

	/***
	 * 
	 * @param parameter
	 * - customer
	 * - agentur filter
	 * - kanalfilter 
	 * - agentur filter ist alle -> dann user id angeben
	 * 
	 */
	public List<MonitoringData> getMonitoringData(Connection con, List<Object> parameter)
	{
		int customer;
		int filterAgentur;
		int filterKanal;
		int user = 0;
		
		List<MonitoringData> resultData = new ArrayList<MonitoringData>();
		
		// The parameter list is positional: index 0 is the customer, 1 the agency filter, 2 the
		// channel filter and 3 the user or null. The list needs at least four entries. A null at
		// index 0 to 2 throws a NullPointerException on unboxing, and a non-Integer value throws a
		// ClassCastException.
		customer = (Integer) parameter.get(0);
		filterAgentur = (Integer) parameter.get(1);		
		filterKanal = (Integer) parameter.get(2);
		
		// The user is only read when index 3 is set, so user stays 0 when it is null.
		if(parameter.get(3) != null)
		{
			user = (Integer) parameter.get(3);
		}
		
		List<Integer> kanalListe = DBUtils.createKanalListe(filterKanal);
		
		PreparedStatement ps = null, ps1 = null, ps2 = null, ps3 = null, ps4 = null, ps5 = null, ps6 = null, ps7 = null, ps8 = null, ps9 = null, ps10 = null, ps11 = null;
		ResultSet rs, rs1, rs2, rs3, rs4, rs5, rs6, rs7, rs8, rs9, rs10, rs11;
		// All time bounds are epoch milliseconds. The current time is the upper bound of every
		// window, and the BETWEEN clauses include both ends.
		long zeitInMillisAktuell = System.currentTimeMillis(); 
		long zeitInMillisHeute = DBUtils.getZeitInMillisHeute();
		// Serves as the lower bound for the queries marked as covering the last 24 hours.
		long cal_24h = YardUtils.getPast(-1); 
	
		try
		{
			
			List<MonitoringData> list = MDataUtil.createMonitoringDataListForTP(con, filterAgentur, customer);
			
			// Setters called through this map change the same objects held in resultData. If two
			// entries share a Teilprojekt id, the later one replaces the earlier one in the map,
			// and only that one receives figures.
			Hashtable<Integer, MonitoringData> map = new Hashtable<Integer, MonitoringData>();
			
			for(MonitoringData md : list)
			{
				map.put(md.getTeilprojektId(), md);
				resultData.add(md);
			}
			
			// The agency list depends on the agency filter, the user and the customer. Its SQL
			// string is placed straight into every IN clause below, and so is the channel string.
			List<Integer> agenturListe = DBUtils.fillAgenturListe(con, filterAgentur, user, customer);
			String agentur = DBUtils.convertListToSQLString(agenturListe).toString();
						
			String kanal = DBUtils.convertListToSQLString(kanalListe).toString();
			
			// Zugang: erste Zuweisung an die Agentur seit heute
			ps = con.prepareStatement(
					"SELECT fa.eingangsteilprojekt, count(*) "+
					"  FROM ar_fragezuagentur fa JOIN frage f ON f.id=fa.frage "+
					"  JOIN email e ON f.emailid=e.id "+
					"  WHERE  "+   
					"   e.typ IN ( " + kanal + ") "+
					"   AND fa.ersteagentur IN (" + agentur + ") " +
					"   AND fa.erstezuweisungam BETWEEN ? AND ? "+
					"		GROUP BY fa.eingangsteilprojekt");
			
			// The window runs from the start-of-today value up to the current moment.
			ps.setLong(1, zeitInMillisHeute);
			ps.setLong(2, zeitInMillisAktuell);
			
			rs = ps.executeQuery();
			
			int tpid;
			int count;
			
			while(rs.next())
			{
				tpid = rs.getInt(1);
				
				count = rs.getInt(2);
	
				// Rows for a Teilprojekt that MDataUtil did not return are dropped. The same check
				// guards every result loop below.
				if(map.containsKey(tpid))
				{
					map.get(tpid).setZugang(count);
				}
			}
			
			rs.close();
			ps.close();
			
			// Zugang durch Weiterleitung von einer anderen Agentur
			ps1 = con.prepareStatement(
					"SELECT w.zu_teilprojektid, count(*) "+
					"  FROM ar_weiterleitungshistorie w JOIN frage f ON f.id=w.frageid "+
					"  JOIN email e ON f.emailid=e.id "+
					"  WHERE  "+   
					"   e.typ IN ( " + kanal + ") "+
					"   AND w.zu_agenturid IN (" + agentur + ") AND w.von_agenturid != w.zu_agenturid AND w.von_agenturid != 0 " +
					"   AND w.datum BETWEEN ? AND ? "+
					"		GROUP BY w.zu_teilprojektid");
			
			ps1.setLong(1, zeitInMillisHeute);
			ps1.setLong(2, zeitInMillisAktuell);
			
			rs1 = ps1.executeQuery();
						
			while(rs1.next())
			{
				tpid = rs1.getInt(1);
				
				count = rs1.getInt(2);
	
				if(map.containsKey(tpid))
				{
					map.get(tpid).setZugangUmtypisierung(count);
				}
			}
			
			rs1.close();
			ps1.close();
			
			// Bearbeitet seit heute
			ps2 = con.prepareStatement(
					"SELECT f.teilprojektid, count(*) "+
					" FROM ar_fragezuagentur fa JOIN frage f ON f.id=fa.frage "+
					" JOIN email e ON f.emailid=e.id "+
					" WHERE  "+   
					"   e.typ IN ( " + kanal + ") "+
					"   AND fa.agentur IN (" + agentur+ ") " +
					"   AND fa.erledigtam BETWEEN ? AND ? "+
					"		GROUP BY f.teilprojektid");
			
			ps2.setLong(1, zeitInMillisHeute);
			ps2.setLong(2, zeitInMillisAktuell);
			
			rs2 = ps2.executeQuery();
	
			while(rs2.next())
			{
				tpid = rs2.getInt(1);
				
				count = rs2.getInt(2);
	
				if(map.containsKey(tpid))
				{
					map.get(tpid).setBearbeitet(count);
				}
			}		

			rs2.close();
			ps2.close();

			// Bearbeitet in den letzten 24 Stunden
			ps3 = con.prepareStatement(
					"SELECT f.teilprojektid, count(*) "+
					" FROM ar_fragezuagentur fa JOIN frage f ON f.id=fa.frage "+
					" JOIN email e ON f.emailid=e.id "+
					" WHERE  "+   
					"   e.typ IN ( " + kanal + ") "+
					"   AND fa.agentur IN (" + agentur+ ") " +
					"   AND fa.erledigtam BETWEEN ? AND ? "+
					"		GROUP BY f.teilprojektid");
			
			ps3.setLong(1, cal_24h);
			ps3.setLong(2, zeitInMillisAktuell);
			
			rs3 = ps3.executeQuery();
			
			while(rs3.next())
			{
				tpid = rs3.getInt(1);
				
				count = rs3.getInt(2);
	
				if(map.containsKey(tpid))
				{
					map.get(tpid).setBearbeitet24h(count);
				}
			}
	
			rs3.close();
			ps3.close();
			
			// Umtypisiert: aus der Agentur weitergeleitet
			ps4 = con.prepareStatement(
					"SELECT w.von_teilprojektid, count(*) "+
					"  FROM ar_weiterleitungshistorie w JOIN frage f ON f.id=w.frageid "+
					"  JOIN email e ON f.emailid=e.id "+
					"  WHERE  "+   
					"   e.typ IN ( " + kanal + ") "+
					"   AND w.von_agenturid IN (" + agentur + ") " +
					"   AND w.datum BETWEEN ? AND ? "+
					"		GROUP BY w.von_teilprojektid");
			
			ps4.setLong(1, zeitInMillisHeute);
			ps4.setLong(2, zeitInMillisAktuell);
			
			rs4 = ps4.executeQuery();
	
			while(rs4.next())
			{
				tpid = rs4.getInt(1);
				
				count = rs4.getInt(2);
	
				if(map.containsKey(tpid))
				{
					map.get(tpid).setUmtypisiert(count);
				}
			}
			
			rs4.close();
			ps4.close();
			
			// Erzeugte Wiedervorlagen (Mitarbeiterlog-Aktion 2)
			ps5 = con.prepareStatement(
							"SELECT f.teilprojektid,count(*) "+ 
							"FROM mitarbeiterlog m JOIN frage f on m.frageid= f.id JOIN email e ON e.id= f.emailid JOIN ar_mitarbeiter ma on m.mitarbeiterid=ma.mxid "+
							"WHERE m.aktion=2 AND ma.agentur IN ("+ agentur +") "+
							"AND e.typ IN (" + kanal + ") AND m.zeit BETWEEN ? AND ? "+
							"GROUP BY f.teilprojektid");
		
			ps5.setLong(1, zeitInMillisHeute);
			ps5.setLong(2, zeitInMillisAktuell);
			
			rs5 = ps5.executeQuery();

			while (rs5.next())
			{
				tpid = rs5.getInt(1);

				count = rs5.getInt(2);

				if (map.containsKey(tpid))
				{
					map.get(tpid).setErzeugteWiedervorlagen(count);
				}
			}
	
					
			rs5.close();
			ps5.close();
				
			// Spalten ESK_0 bis ESK_3 -> Eskalationsstufen
			// Spalte WIEDERVORLAGE -> Gespeicherte Wiedervorlagen
			// Spalte GESAMT -> Gesamtzahl der offenen Anfragen
			String sql6 =  
				"SELECT f.teilprojektid, "+
				"COUNT( "+ 
						"CASE "+ 
						"WHEN f.eskstufe=0 "+
						"THEN 1  "+
						"ELSE NULL  "+
						"END) AS ESK_0," +
				"COUNT( "+
						"CASE "+
						"WHEN f.eskstufe=1 "+
						"THEN 1 "+
						"ELSE NULL "+
						"END) AS ESK_1," +
				"COUNT( "+
						"CASE "+
						"WHEN f.eskstufe=2 "+
						"THEN 1 "+
						"ELSE NULL "+
						"END) AS ESK_2," +
				"COUNT( "+
						"CASE "+
						"WHEN f.eskstufe=3 "+
						"THEN 1 "+
						"ELSE NULL "+
						"END) AS ESK_3, "+
				"COUNT( "+
						"CASE "+
						"WHEN f.wiedervorlagezeit > 0 "+
						"THEN 1  "+
						"ELSE NULL  "+
						"END ) AS WIEDERVORLAGE, "+
				"COUNT(*) AS GESAMT "+
				"FROM ar_fragezuagentur fa    "+
				"INNER JOIN frage f ON f.id=fa.frage  "+
				"INNER JOIN email e ON f.emailid=e.id  "+
				"WHERE fa.erledigtam = 0 AND f.geloeschtam=0 "+   
				"    AND e.typ IN ( " +
				kanal + ") "+
				"    AND fa.agentur IN (" + agentur + ") " +					
				" GROUP BY f.teilprojektid ";
						
			ps6 = con.prepareStatement(sql6);
			
			rs6 = ps6.executeQuery();
						
			while(rs6.next())
			{
				tpid = rs6.getInt(1);
				
				// The columns are read in SELECT order: ESK_0 to ESK_3, then WIEDERVORLAGE, then
				// GESAMT.
				int count0 = rs6.getInt(2);
				int count1 = rs6.getInt(3);
				int count2 = rs6.getInt(4);
				int count3 = rs6.getInt(5);
				int wiedervorlagen = rs6.getInt(6);
				int gesamt = rs6.getInt(7);
				
				if(map.containsKey(tpid))
				{
					// Only escalation levels 1 and 2, saved follow-ups and the open total are
					// stored.
					map.get(tpid).setEskaliert(count1);
					map.get(tpid).setEskaliert2(count2);
					map.get(tpid).setOffeneWiedervorlagen(wiedervorlagen);
					map.get(tpid).setOffen(gesamt);
				}
			}
			
			rs6.close();
			ps6.close();
			
			// Bearbeitet innerhalb der Liegezeit (Stunden) und durchschnittliche Bearbeitungszeit seit heute
			String sql7 =  
				"SELECT f.teilprojektid, COUNT( "+
				"        CASE WHEN fa.erledigtam - fa.zugewiesenam <= al.liegezeit*60*60000 THEN 1 "+
				"        ELSE NULL "+
				"        END) AS SERVICE_LEVEL, "+
				"        AVG( f.bearbeitungszeit) AS AVG_BEARB, "+
				"        COUNT(*) AS GESAMT "+
				"      FROM ar_fragezuagentur fa   "+
				"         INNER JOIN frage f ON f.id=fa.frage "+
				"         INNER JOIN email e ON f.emailid=e.id "+
				"         INNER JOIN ar_agentur_liegezeiten al ON al.agentur = fa.agentur AND e.typ = al.typ  "+
				"         WHERE fa.erledigtam BETWEEN ? AND ? "+
				"     AND e.typ IN ( " +
				kanal + ") "+
				"    AND fa.agentur IN (" + agentur + ") " +							
				"                         GROUP BY f.teilprojektid";
			
			ps7 = con.prepareStatement(sql7);
			
			ps7.setLong(1, zeitInMillisHeute);
			ps7.setLong(2, zeitInMillisAktuell);
			
			rs7 = ps7.executeQuery();
						
			while(rs7.next())
			{
				tpid = rs7.getInt(1);
				
				int sl = rs7.getInt(2);
				// getLong drops any fraction of the AVG result.
				long avg_bearb = rs7.getLong(3);
		
				if(map.containsKey(tpid))
				{
					map.get(tpid).setBearbeitetInSLA(sl);
					map.get(tpid).setBearbeitungszeit(avg_bearb);
					
				}
			}
			
			rs7.close();
			ps7.close();
			
			// Bearbeitet innerhalb der Liegezeit in den letzten 24 Stunden
			String sql8 =  
			"SELECT f.teilprojektid, COUNT( "+
						"        CASE WHEN fa.erledigtam - fa.zugewiesenam <= al.liegezeit*60*60000 THEN 1 "+
						"        ELSE NULL "+
						"        END) AS SERVICE_LEVEL, "+
						"        AVG( f.bearbeitungszeit) AS AVG_BEARB, "+
						"        COUNT(*) AS GESAMT "+
						"      FROM ar_fragezuagentur fa   "+
						"         INNER JOIN frage f ON f.id=fa.frage "+
						"         INNER JOIN email e ON f.emailid=e.id "+
						"         INNER JOIN ar_agentur_liegezeiten al ON al.agentur = fa.agentur AND e.typ = al.typ  "+
						"         WHERE fa.erledigtam BETWEEN ? AND ? "+
						"     AND e.typ IN ( " +
						kanal + ") "+
						"    AND fa.agentur IN (" + agentur + ") " +										
						"                         GROUP BY f.teilprojektid";
					
					ps8 = con.prepareStatement(sql8);
					
					ps8.setLong(1, cal_24h);
					ps8.setLong(2, zeitInMillisAktuell);
					
					rs8 = ps8.executeQuery();
								
					while(rs8.next())
					{
						tpid = rs8.getInt(1);
						
						int sl = rs8.getInt(2);
						rs8.getLong(3);
						
						if(map.containsKey(tpid))
						{
							map.get(tpid).setBearbeitetInSLA24h(sl);
						}
					}
					
					rs8.close();
					ps8.close();
	
					// Offene Anfragen innerhalb der Liegezeit und durchschnittliche Liegezeit
					String sql9 =  
						"SELECT f.teilprojektid, COUNT( "+
									"        CASE WHEN ? - fa.zugewiesenam <= al.liegezeit*60*60000 THEN 1 "+
									"        ELSE NULL "+
									"        END) AS SERVICE_LEVEL, "+
									"        AVG( ? - emaildate) AS AVG_LIEGEZEIT, "+
									"        COUNT(*) AS GESAMT "+
									"      FROM ar_fragezuagentur fa   "+
									"         INNER JOIN frage f ON f.id=fa.frage "+
									"         INNER JOIN email e ON f.emailid=e.id "+
									"         INNER JOIN ar_agentur_liegezeiten al ON al.agentur = fa.agentur AND e.typ = al.typ  "+
									"         WHERE fa.erledigtam = 0 AND f.geloeschtam=0 "+
									"     AND e.typ IN ( " +
									kanal + ") "+
									"    AND fa.agentur IN (" + agentur + ") " +												
									"                         GROUP BY f.teilprojektid";
								
					ps9 = con.prepareStatement(sql9);
					
					ps9.setLong(1, zeitInMillisAktuell);
					ps9.setLong(2, zeitInMillisAktuell);
					
					rs9 = ps9.executeQuery();
								
					while(rs9.next())
					{
						tpid = rs9.getInt(1);
						
						int sl = rs9.getInt(2);
						long avg_liegezeit = rs9.getLong(3);
		
						if(map.containsKey(tpid))
						{
							map.get(tpid).setOffenInSLA(sl);
							map.get(tpid).setLiegezeit(avg_liegezeit);
						}
					}
	
					rs9.close();
					ps9.close();
						
			// Angemeldete Mitarbeiter je Teilprojekt (offene Session)
			ps10 = con.prepareStatement(				
					"select z.teilprojektid, count(*) "+
					" FROM ar_mitarbeiter am "+ 
					" INNER JOIN zustaendigkeit z ON z.mitarbeiterid = am.mxid "+
					" INNER JOIN sessions s ON s.mitarbeiterid = am.mxid AND s.endtime = 0 "+
					" WHERE am.agentur IN (" + agentur + ")" +
					" group by z.teilprojektid ");
			
			rs10 = ps10.executeQuery();
		
				while(rs10.next())
				{
					tpid = rs10.getInt(1);							
					count = rs10.getInt(2); 
					
					if(map.containsKey(tpid))
					{
						map.get(tpid).setAngemeldeteUser(count);
					}
				}
			
				rs10.close();
				ps10.close();
						
						
			//Welche Frage wird wo von wem bearbeitet
					ps11 = con.prepareStatement(
							"select z.teilprojektid, am.mxid "+
							 " FROM ar_mitarbeiter am "+        
							 " INNER JOIN zustaendigkeit z ON z.mitarbeiterid = am.mxid  "+
							 "INNER JOIN sessions s ON s.mitarbeiterid = am.mxid AND s.endtime = 0  "+
							" INNER JOIN frage f ON f.gesperrtvon = am.mxid  "+
						     " INNER JOIN email e on e.id = f.emailid  "+
							 " WHERE am.agentur IN (" + agentur + ")"	+						 "  "+		
							 "  AND f.teilprojektid=z.teilprojektid" +
							 "	AND f.geloeschtam=0 AND f.status != 'erledigt' " +  	
							 "   AND e.typ IN (" + kanal + ") "  +
							 "  group by z.teilprojektid, am.mxid ");
				
						rs11 = ps11.executeQuery();
					

					while(rs11.next())
					{
						tpid = rs11.getInt(1);							
						
						if(map.containsKey(tpid))
						{
							// Each row adds one to the value already present, so the result is the
							// starting value plus the number of distinct employees.
							map.get(tpid).setBearbeitendeUser(map.get(tpid).getBearbeitendeUser()+1);
						}
					}
					
						rs11.close();
						ps11.close();
			
		} catch (SQLException e)
		{
			// The exception is only printed. Figures set before the failure remain on the objects
			// and are returned.
			e.printStackTrace();
		} finally
		{
			// The happy path closes each statement itself. This loop also closes the statements
			// left open when an exception stops the sequence. Entries that were never prepared are
			// still null.
			for(PreparedStatement st : new PreparedStatement[] {ps, ps1, ps2, ps3, ps4, ps5, ps6, ps7, ps8, ps9, ps10, ps11})
			{
				DbUtils.closeQuietly(st);
			}
		}
		
		// Runs after every query, and also after a caught SQLException, so the returned list
		// always gets this extra processing.
		DBUtils.addVolumenmontoringGesamtZeile(resultData, filterAgentur, customer);
				
		return resultData;
		
	}

}
