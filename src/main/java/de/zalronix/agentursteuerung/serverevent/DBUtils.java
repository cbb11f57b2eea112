package de.zalronix.agentursteuerung.serverevent;

import de.zalronix.agentursteuerung.monitoring.MonitoringData;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.base.dbpooling.DBConnectionPoolFactory;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.dbutils.DbUtils;

public class DBUtils {
  private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages",
                                                                                 ERPSUtil.myClassLoader);
  
  /**
   * Returns the time in millis for today. For instance 01.01.1970 01:00:00 will be 01.01.1970 00:00:00
   * @return Time in millis only for today
   */
  public static long getZeitInMillisHeute() {
    // Formatting to "dd.MM.yyyy" and parsing back drops the time of day, giving local midnight in
    // the default time zone. Parsing its own output does not fail; if it did, the current time
    // would be returned.
    Calendar cal = Calendar.getInstance();
    SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
    String targetDate = df.format(cal.getTime());
    try {
      cal.setTime(df.parse(targetDate));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return cal.getTimeInMillis();
  }
  
  /**
   * Fills a list with the theme (channel) IDs
   * @param filterKanal
   * theme (channel) ID
   * @return
   * {@link = List} list with chanels
   */
  public static List<Integer> createKanalListe(int filterKanal) {
    List<Integer> kanalListe = new ArrayList<Integer>();
    // -1 selects channels 0, 1, 6 and 7, and 6 also brings in 7. Any other value is returned alone
    // and is not checked.
    if (filterKanal == -1) {
      kanalListe.add(0);
      kanalListe.add(1);
      kanalListe.add(6);
      kanalListe.add(7);
    } else if (filterKanal == 6) {
      kanalListe.add(6);
      kanalListe.add(7);
    } else {
      kanalListe.add(filterKanal);
    }
    return kanalListe;
  }
  
  /**
   * Fills a {@link = List} with agentur (agency) IDs
   * @param con
   * db connection to fire the SQL
   * @param filterAgentur
   * agency id
   * @param user
   * user id
   * @param customer
   * customer ID (projekt)
   * @return
   * {@link = List} containing the agency IDs
   * @throws SQLException
   */
  public static List<Integer> fillAgenturListe(Connection con,
                                               int filterAgentur,
                                               int user,
                                               int customer) throws SQLException {
    List<Integer> agenturListe = new ArrayList<Integer>();
    PreparedStatement stData = null;
    // An agency filter of 0 means all agencies of the customer, narrowed to the user's agencies
    // when user is non-zero. Any other value is returned alone without a query. The connection
    // belongs to the caller and stays open.
    if (filterAgentur == 0) {
      if (user == 0) {
        stData = con.prepareStatement("SELECT a.id FROM ar_agentur a WHERE a.projekt = ?");
        stData.setInt(1, customer);
      } else {
        stData =
            con.prepareStatement("SELECT a.id FROM ar_agentur a "
                                         + "INNER JOIN ar_mitarbeiter m  ON m.agentur = a.id "
                                         + "WHERE m.mxid = ? AND a.projekt = ?");
        stData.setInt(1, user);
        stData.setInt(2, customer);
      }
      
      // execute the sql statement and fill the result to the list of agency IDs.
      ResultSet rsData = null;
      try {
        rsData = stData.executeQuery();
        if (rsData != null) {
          while (rsData.next()) {
            agenturListe.add(rsData.getInt(1));
          }
        }
      } finally {
        DbUtils.closeQuietly(rsData);
        DbUtils.closeQuietly(stData);
      }
    } else {
      agenturListe.add(filterAgentur);
    }
    return agenturListe;
  }
  
  public static void addVolumenmontoringGesamtZeile(List<MonitoringData> monitoringDataList,
                                                       int filterAgentur,
                                                       int customer) {
    ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages",
                                                                     ERPSUtil.myClassLoader);
    // The total row uses id -1 and the gesamt flag, and it is appended at the end of the caller's
    // list. A total row already in the list is summed like any other row.
    MonitoringData gesamtZeile = new MonitoringData(-1, RESOURCE_BUNDLE.getString("Monitoring.50"));
    gesamtZeile.setGesamt(true);
    
    long hoechsteLiegezeit = 0;
    for (MonitoringData monitoringData : monitoringDataList) {
      gesamtZeile.setZugang(gesamtZeile.getZugang() + monitoringData.getZugang());
      gesamtZeile.setZugangUmtypisierung(gesamtZeile.getZugangUmtypisierung()
                                             + monitoringData.getZugangUmtypisierung());
      gesamtZeile.setBearbeitet(gesamtZeile.getBearbeitet() + monitoringData.getBearbeitet());
      gesamtZeile.setBearbeitetInSLA(gesamtZeile.getBearbeitetInSLA() + monitoringData.getBearbeitetInSLA());
      gesamtZeile.setUmtypisiert(gesamtZeile.getUmtypisiert() + monitoringData.getUmtypisiert());
      gesamtZeile.setOffen(gesamtZeile.getOffen() + monitoringData.getOffen());
      gesamtZeile.setOffenInSLA(gesamtZeile.getOffenInSLA() + monitoringData.getOffenInSLA());
      gesamtZeile.setErzeugteWiedervorlagen(gesamtZeile.getErzeugteWiedervorlagen()
                                                + monitoringData.getErzeugteWiedervorlagen());
      gesamtZeile.setOffeneWiedervorlagen(gesamtZeile.getOffeneWiedervorlagen()
                                              + monitoringData.getOffeneWiedervorlagen());
      gesamtZeile.setEskaliert(gesamtZeile.getEskaliert() + monitoringData.getEskaliert());
      gesamtZeile.setEskaliert2(gesamtZeile.getEskaliert2() + monitoringData.getEskaliert2());
      gesamtZeile.setBearbeitungszeit(gesamtZeile.getBearbeitungszeitAsLong()
                                          + monitoringData.getBearbeitungszeitAsLong());
      gesamtZeile.setBearbeitendeUser(gesamtZeile.getBearbeitendeUser() + monitoringData.getBearbeitendeUser());
      gesamtZeile.setBearbeitet24h(gesamtZeile.getBearbeitet24h() + monitoringData.getBearbeitet24h());
      gesamtZeile.setBearbeitetInSLA24h(gesamtZeile.getBearbeitetInSLA24h() + monitoringData.getBearbeitetInSLA24h());
      // Liegezeit is the maximum across rows, not a sum.
      if (monitoringData.getLiegezeitAsLong() > hoechsteLiegezeit) {
        hoechsteLiegezeit = monitoringData.getLiegezeitAsLong();
      }
    }
    
    // Durchschnittliche Bearbeitungszeit
    long durchschnittBearbeitungszeit = gesamtZeile.getBearbeitungszeitAsLong();
    if (monitoringDataList.size() > 1) {
      durchschnittBearbeitungszeit = durchschnittBearbeitungszeit / monitoringDataList.size();
    }
    
    gesamtZeile.setBearbeitungszeit(durchschnittBearbeitungszeit);
    gesamtZeile.setLiegezeit(hoechsteLiegezeit);
    // This opens its own pooled connection, independent of any connection the caller holds.
    gesamtZeile.setAngemeldeteUser(getGesamtAngemeldeteBenutzer(filterAgentur, customer));
    
    monitoringDataList.add(gesamtZeile);
  }
  
  /**
   * Counts questions locked by an agent who has an open session (endtime 0) and is responsible for
   * the question's teilprojekt. Rows are counted by iterating. A SQLException also yields 0, so
   * callers cannot tell an error from no rows.
   */
  public static int getGesamtBearbeitendeBenutzer(int filterAgentur, int customer) {
    Connection con = DBConnectionPoolFactory.getPool().getCon();
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      if (filterAgentur == 0) {
        ps =
            con
               .prepareStatement("SELECT f.id FROM frage f JOIN email e ON f.emailid=e.id "
                                         + "WHERE f.gesperrtvon in (SELECT am.MXID FROM ar_mitarbeiter am "
                                         + "JOIN sessions s ON am.mxid=s.mitarbeiterid "
                                         + "JOIN zustaendigkeit z ON am.mxid=z.mitarbeiterid "
                                         + "WHERE z.teilprojektid=f.teilprojektid AND am.agentur IN "
                                         + "(SELECT a.id FROM ar_agentur a WHERE a.projekt=?) AND s.endtime=0)");
        ps.setInt(1, customer);
      } else {
        ps =
            con
               .prepareStatement("SELECT f.id FROM frage f JOIN email e ON f.emailid=e.id "
                                         + "WHERE f.gesperrtvon in (SELECT am.MXID FROM ar_mitarbeiter am "
                                         + "JOIN sessions s ON am.mxid=s.mitarbeiterid "
                                         + "JOIN zustaendigkeit z ON am.mxid=z.mitarbeiterid "
                                         + "WHERE z.teilprojektid=f.teilprojektid AND am.agentur=? AND s.endtime=0)");
        ps.setInt(1, filterAgentur);
      }
      rs = ps.executeQuery();
      if (rs != null) {
        int rowCount = 0;
        while (rs.next()) {
          rowCount++;
        }
        return rowCount;
      }
      
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      try {
        if (rs != null) {
          rs.close();
        }
        if (ps != null) {
          ps.close();
        }
        if (con != null) {
          con.close();
        }
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    
    return 0;
  }
  
  /**
   * GROUP BY collapses the repeats the joins produce per session and responsibility, so each
   * logged-in agent is counted once. Only agents with at least one zustaendigkeit row count.
   * Errors yield 0.
   */
  public static int getGesamtAngemeldeteBenutzer(int filterAgentur, int customer) {
    Connection con = DBConnectionPoolFactory.getPool().getCon();
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      if (filterAgentur == 0) {
        ps =
            con
               .prepareStatement("SELECT am.mxid FROM ar_mitarbeiter am "
                                         + "JOIN sessions s ON am.mxid=s.mitarbeiterid "
                                         + "JOIN zustaendigkeit z ON am.mxid=z.mitarbeiterid "
                                         + "WHERE s.endtime=0 AND am.agentur IN (SELECT a.id FROM ar_agentur a WHERE a.projekt=?) GROUP BY am.mxid");
        ps.setInt(1, customer);
      } else {
        ps =
            con
               .prepareStatement("SELECT am.mxid FROM ar_mitarbeiter am "
                                         + "JOIN sessions s ON am.mxid=s.mitarbeiterid "
                                         + "JOIN zustaendigkeit z ON am.mxid=z.mitarbeiterid "
                                         + "WHERE s.endtime=0 AND am.agentur=? GROUP BY am.mxid");
        ps.setInt(1, filterAgentur);
      }
      rs = ps.executeQuery();
      if (rs != null) {
        int rowCount = 0;
        while (rs.next()) {
          rowCount++;
        }
        return rowCount;
      }
      
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      try {
        if (rs != null) {
          rs.close();
        }
        if (ps != null) {
          ps.close();
        }
        if (con != null) {
          con.close();
        }
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    
    return 0;
  }
  
  
  /**
   * Builds a comma list for SQL, for example [3, 5, 7] becomes "3,5,7". An empty list gives an
   * empty builder, and a null list throws.
   */
  public static StringBuilder convertListToSQLString(List<Integer> dataList) {
    if (dataList.size() > 0) {
      StringBuilder sb = new StringBuilder();
      for (Integer dataItem : dataList) {
        if (sb.length() > 0) {
          sb.append("," + dataItem);
        } else {
          sb.append(dataItem);
        }
      }
      return sb;
    } else {
      return new StringBuilder();
    }
    
  }
  
  /**
   * Ermittelt das Ende des 15-, 30- bzw. 60-Minuten-Blocks, in den der übergebene Zeitpunkt einzuordnen ist.
   * @param aktuelleZeit
   * Aktuelle Zeit als long
   * @param filter
   * Intervall in Minuten (15, 30 oder 60)
   * @return
   * Gibt ein Calendar Objekt mit der ermittelten Zeit zurück
   */
  public static Calendar getIntervallMinute(long aktuelleZeit, int filter) {
    
    // Über die übergebene Zeit wird ein neues Calendar Objekt erzeugt
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(aktuelleZeit);
    
    // Setzt die Sekunden und Millisekunden auf 0
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    
    // Es wird die Minute ermittelt
    int calMin = cal.get(Calendar.MINUTE);
    
    // A time exactly on a boundary is its own block end. With filter 30, 10:30 stays 10:30, 10:05
    // becomes 10:30 and 10:31 becomes 11:00. Adding an hour from 23:xx rolls into the next day.
    // Any other filter only clears seconds and milliseconds.
    if (filter == 15) {
      // Gehe zum Ende der Viertelstunde (22:13 wird 22:15, 22:47 wird 23:00)
      if (calMin % 15 > 0) {
        cal.set(Calendar.MINUTE, calMin - (calMin % 15));
        cal.add(Calendar.MINUTE, 15);
      }
    } else if (filter == 30) {
      // Ist die Minute höher als 30, setze sie auf 0 und gehe + 1 Stunde
      if (calMin > 30) {
        cal.set(Calendar.MINUTE, 0);
        cal.add(Calendar.HOUR_OF_DAY, 1);
      } else if (calMin < 30) { // Ist sie niedriger als 30, setze die Minute auf 30
        cal.set(Calendar.MINUTE, 30);
      }
    } else if (filter == 60) {
      // Gehe zur nächsten vollen Stunde
      if (calMin > 0) {
        cal.set(Calendar.MINUTE, 0);
        cal.add(Calendar.HOUR_OF_DAY, 1);
      }
      
    }
    
    return cal;
  }
  
  /**
   * Returns the start minute of the 15 or 30 minute interval the given minute belongs to.<br/>
   * The end minute of an interval still belongs to it; minute 0 counts as the end of the last interval.
   * For any other filter 0 is returned.
   * @param aktuelleMinute
   * Immediate minute
   * @param filter
   * Filter
   * @return
   * start minute of the interval
   */
  public static int getIntervallMinute(int aktuelleMinute, int filter) {
    
    int firstMinute = 0;
    
    // With filter 15, 15 gives 0, 16 gives 15, and 0 gives 45 because the full hour closes the
    // last quarter. Values outside 0..59 and filter 60 yield 0.
    if (filter == 15) {
      
      if ((aktuelleMinute > 0 && aktuelleMinute < 15) || aktuelleMinute == 15) {
        firstMinute = 0;
      } else if ((aktuelleMinute > 15 && aktuelleMinute < 30) || aktuelleMinute == 30) {
        firstMinute = 15;
      } else if ((aktuelleMinute > 30 && aktuelleMinute < 45) || aktuelleMinute == 45) {
        firstMinute = 30;
      } else if ((aktuelleMinute > 45 && aktuelleMinute <= 59) || aktuelleMinute == 0) {
        firstMinute = 45;
      }
    } else if (filter == 30) {
      
      if ((aktuelleMinute > 0 && aktuelleMinute < 30) || aktuelleMinute == 30) {
        firstMinute = 0;
      } else if ((aktuelleMinute > 30 && aktuelleMinute <= 59) || aktuelleMinute == 0) {
        firstMinute = 30;
      }
    } else if (filter == 60) {
      
      if ((aktuelleMinute > 0 && aktuelleMinute <= 59) || aktuelleMinute == 0) {
        aktuelleMinute = 0;
      }
    }
    return firstMinute;
  }
  
  /**
   * Gets a filter and produces a {@link = list} with minute values.<br/>
   * Only the following filters are supported:<br/>
   * 15 minutes, 30 minutes, 60 minutes<br/>
   * Minute values supported are:<br/>
   * 00, 15, 30, 45
   * @param filter
   *          - SLA minutes
   * @return
   *         - List with SLA minutes (as String)
   */
  public static List<String> getFilterPoints(int filter) {
    
    // Points are two-digit minute strings so they match the minute part of "HH:mm". "00" closes
    // the block that ends on the full hour. Any other filter gives an empty list.
    String filterAsString = String.valueOf(filter);
    List<String> filterPoints = new ArrayList<String>();
    
    // Bei 15, 30 oder 60 Minuten Intervall wird eine Liste mit allen benötigten Startminuten erzeugt
    if (filterAsString.equals("15")) {
      filterPoints.add("15");
      filterPoints.add("30");
      filterPoints.add("45");
      filterPoints.add("00");
    } else if (filterAsString.equals("30")) {
      filterPoints.add("30");
      filterPoints.add("00");
    } else if (filterAsString.equals("60")) {
      filterPoints.add("00");
    }
    
    return filterPoints;
  }
  
  /**
   * Summiert und erstellt ein Intervallmonitoring.<br/>
   * Beispiel: Es sind 5 Datensätze aus der Datenbank abgerufen worden, die den Zeitraum 21:00 Uhr bis 21:30
   * Uhr darstellen (alle 5 Minuten). Diese Liste wird nun bearbeitet, die Bearbeitet und Eskalationen werden
   * summiert für den definierten Zeitraum.
   * 
   * @param resultData
   *          - Rohdaten, die über die SQL abgerufen wurden
   * @param filter
   *          - SLA Intervall
   * @return gibt eine Liste mit korrekten Werten für das Intervallmonitoring zurück
   */
  public static List<MonitoringData> getIntervallmonitoringDelta(List<MonitoringData> resultData, int filter) {
    
    // Ermittle alle Haltepunkt-Minuten (00, 15, 30, 45)
    List<String> filterPoints = DBUtils.getFilterPoints(filter);
    
    // The rows must be in ascending time order before grouping, because a bucket closes on the
    // first row whose minute is a filter point. The caller's list is sorted in place. Comparing
    // instead of subtracting avoids long overflow.
    Collections.sort(resultData, new Comparator<MonitoringData>() {
      public int compare(MonitoringData o1, MonitoringData o2) {
        long o1Long = o1.getHistoryTimestamp();
        long o2Long = o2.getHistoryTimestamp();
        return o1Long > o2Long ? +1 : o1Long == o2Long ? 0 : -1;
      }
    });
    
    for (MonitoringData monitoringData : resultData) {
      System.out.println("# " + monitoringData.getIntervall());
    }
    
    // Variablen anlegen
    long maxLiegezeit = 0;
    long avargeBearbeitungszeit = 0;
    int dataCount = 0;
    int listCount = 0;
    
    MonitoringData tmpObject = null;
    List<MonitoringData> filteredList = new ArrayList<MonitoringData>();
    
    tmpObject = new MonitoringData();
    
    // Liste durchlaufen
    for (MonitoringData monitoringData : resultData) {
      System.out.println("DBUtils.getIntervallmonitoringDelta() " + monitoringData.getIntervall() + " (Offen: "
          + monitoringData.getOffen() + ")");
      // zählt die Liste
      listCount++;
      // Intervall auftrennen in Stunde und Minute
      String[] splittedIntervall = monitoringData.getIntervall().split(":");
      
      // Variablen für das Kummulieren des Intervallmonitorings (0:00 - 0:30; 0:30-1:00; 1:00-1:30 ....)
      tmpObject.setBearbeitet(tmpObject.getBearbeitet() + monitoringData.getBearbeitet());
      // The 24h fields mirror the bucket's running sums, not a 24-hour window.
      tmpObject.setBearbeitet24h(tmpObject.getBearbeitet());
      tmpObject.setBearbeitetInSLA(tmpObject.getBearbeitetInSLA() + monitoringData.getBearbeitetInSLA());
      tmpObject.setBearbeitetInSLA24h(tmpObject.getBearbeitetInSLA());
      avargeBearbeitungszeit += monitoringData.getBearbeitungszeitAsLong();
      tmpObject.setErzeugteWiedervorlagen(tmpObject.getErzeugteWiedervorlagen()
                                              + monitoringData.getErzeugteWiedervorlagen());
      tmpObject.setEskaliert(tmpObject.getEskaliert() + monitoringData.getEskaliert());
      tmpObject.setEskaliert2(tmpObject.getEskaliert2() + monitoringData.getEskaliert2());
      if (monitoringData.getLiegezeitAsLong() > maxLiegezeit) {
        maxLiegezeit = monitoringData.getLiegezeitAsLong();
      }
      tmpObject.setUmtypisiert(tmpObject.getUmtypisiert() + monitoringData.getUmtypisiert());
      tmpObject.setZugang(tmpObject.getZugang() + monitoringData.getZugang());
      tmpObject.setZugangUmtypisierung(tmpObject.getZugangUmtypisierung()
                                           + monitoringData.getZugangUmtypisierung());
      // Open counts are snapshots, so the bucket keeps the latest row's value instead of summing.
      tmpObject.setOffen(monitoringData.getOffen());
      tmpObject.setOffenInSLA(monitoringData.getOffenInSLA());
      tmpObject.setOffeneWiedervorlagen(monitoringData.getOffeneWiedervorlagen());
      
      // für durchschnittsberechnung bei Bearbeitungszeit
      dataCount++;
      
      // Wenn SLA-Zeit erreicht ist, dann speichere Daten und leere Hilfsliste
      // ODER letztes Element ist erreicht
      if (filterPoints.contains(splittedIntervall[1]) || listCount == resultData.size()) {
        System.out.println("Raus bei " + splittedIntervall[1]);
        // falls Stunde-Minute nicht in filterPoints vorhanden und listCount = Datensätze
        // dann erzeuge einen neu Timestamp zu dem aktuellen Monitoringinerall (aufgrund des letzten
        // Zeitstempels (z.B. 22:13, 22:27)).
        // Dadurch fehlt kein Intervall. 13:00 - 13:30; 13:30 - 14:00; 1400 Uhr
        // ist auch noch relevant.
        if (listCount == resultData.size() && !filterPoints.contains(splittedIntervall[1])) {
          SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
          // erzeuge grob Calendar aufgrund des historyTimestamps (z. B. 22:13)
          Calendar newCal = DBUtils.getIntervallMinute(monitoringData.getHistoryTimestamp(), filter);
          // Intervall und TimeStamp neu setzen
          tmpObject.setIntervall(sdf.format(newCal.getTime()));
          tmpObject.setHistoryTimestamp(newCal.getTimeInMillis());
          System.out.println("Erstelle uhrzeit - " + tmpObject.getIntervall());
        } else {
          // Übernehme Intervall und Timestamp aus historyTable
          tmpObject.setIntervall(monitoringData.getIntervall());
          tmpObject.setHistoryTimestamp(monitoringData.getHistoryTimestamp());
          System.out.println("Setze Uhrzeit - " + tmpObject.getIntervall());
        }
        // Übernimm die höchste Liegezeit
        tmpObject.setLiegezeit(maxLiegezeit);
        // Übernimm TeilprojektID und -Namen
        tmpObject.setTeilprojektId(monitoringData.getTeilprojektId());
        tmpObject.setTeilprojektName(monitoringData.getTeilprojektName());
        
        // Bearbeitungszeit durch Datensätze teilen, um Durchschnitt zu erhalten
        if (dataCount > 0) {
          avargeBearbeitungszeit = avargeBearbeitungszeit / dataCount;
        }
        tmpObject.setBearbeitungszeit(avargeBearbeitungszeit);
        // erzeuge neues Objekt und speichere die gesammelten Daten in der Liste
        filteredList.add(tmpObject);
        tmpObject = new MonitoringData();
        // Hilfselemente für neuen Intervallbeginn zurücksetzen
        maxLiegezeit = 0;
        avargeBearbeitungszeit = 0;
        dataCount = 0;
      }
    }
    // The result is ordered newest first, the reverse of the order used for grouping.
    Collections.sort(filteredList, new Comparator<MonitoringData>() {
      public int compare(MonitoringData o1, MonitoringData o2) {
        long o1Long = o1.getHistoryTimestamp();
        long o2Long = o2.getHistoryTimestamp();
        return o2Long > o1Long ? +1 : o2Long == o1Long ? 0 : -1;
      }
    });
    return filteredList;
  }
}
