package de.zalronix.agentursteuerung.yard;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Tool Klasse für den Yard
 * 
 */
public class YardUtils {

	/**
	 * Prüft ob eine Agentur Zuständigkeiten für ein Teilprojekt hat, sowie ob
	 * sie auf der Auftragssperre steht.
	 * 
	 * @param con
	 * @param tp
	 * @param agentur
	 * @return true sofern Mitarbeiter einer Agentur Bearbeiterzuständigkeit für
	 *         das Teilprojekt hat UND die Agentur sich nicht auf der Blacklist
	 *         befindet
	 */
	public static boolean hasZustaendigkeit(Connection con, int tp, int agentur) {
		// True only if some employee of the agency is responsible for tp. A blacklist entry then
		// forces false. The caller owns con; it is not closed here.
		boolean result = false;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			st = con
					.prepareStatement("SELECT count(*) FROM ar_mitarbeiter m JOIN zustaendigkeit z ON m.mxid=z.mitarbeiterid WHERE m.agentur=? AND z.teilprojektid=?");
			st.setInt(1, agentur);
			st.setInt(2, tp);
			rs = st.executeQuery();
			if (rs != null) {
				if (rs.next()) {
					if (rs.getInt(1) > 0) {
						result = true;
					}
				}
			}
			rs.close();
			st.close();

			// The first statement and result set were closed above, so the finally block only has
			// to close this second pair.
			st = con
					.prepareStatement("SELECT count(*) FROM ar_agentur_blacklist WHERE agentur=? AND teilprojekt=?");
			st.setInt(1, agentur);
			st.setInt(2, tp);
			rs = st.executeQuery();
			if (rs != null) {
				if (rs.next()) {
					if (rs.getInt(1) > 0) {
						result = false;
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			if (st != null)
				try {
					st.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}
		return result;
	}

	public static int getTeilprojekt(Connection con, int frage) {
		// Stays -1 when the question does not exist or the query fails.
		int tp = -1;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			st = con.prepareStatement("SELECT teilprojektid FROM frage WHERE id=?");
			st.setInt(1, frage);
			rs = st.executeQuery();
			if (rs != null) {
				if (rs.next()) {
					tp = rs.getInt("teilprojektid");
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			if (st != null)
				try {
					st.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}
		return tp;
	}

    public static long getDateNow(){
        Calendar cal        = Calendar.getInstance();
        return cal.getTimeInMillis();
    }

    /**************************************************************** Heute ****/
    /**
     * Gibt das fragliche Datum des Heutigen Tages zurück
     * 
     * @return long
     */
    public static long getDateToday(){
      Calendar cal        = Calendar.getInstance();
      SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
      String targetDate   = df.format(cal.getTime());
      try {
        cal.setTime(df.parse(targetDate));
      } catch (ParseException e) {
        e.printStackTrace();
      }
      return cal.getTimeInMillis();
    }        

    /**************************************************************** Quelle ****/
    /**
     * Gibt das Datum von Heute aus zurück, verschoben um X Tage
     * 
     * @param interval
     * @return
     */
    public static long getPast(int interval) {
        long now = getDateNow();
        Calendar cal        = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.add(Calendar.DATE, interval);
        
        return cal.getTimeInMillis();
    }

    /**
     * Gibt ein bestimmtes Datum verschoben um X Tage zurück
     * 
     * @param time
     * @param interval
     * @return
     */
    public static long getPast(long time, int interval) {
        Calendar cal        = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.add(Calendar.DATE, interval);
        return cal.getTimeInMillis();
    }

    /**
     * gibt eine vergangenheit in Stunden aus
     * 
     * @param h
     * @return
     */
    public static long getPastHours(int h){
        long now = getDateNow();
        Calendar cal        = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.add(Calendar.HOUR_OF_DAY, -h);
        return cal.getTimeInMillis();
    }


    
    /********************************************************** Statistiken ****/
    /**
     * prüft ob eine Frage die SLA (Liegezeit in Stunden) seit der Agenturzuweisung einhält
     * 
     * @param liegezeit
     * @param erledigtam
     * @param zugewiesenam
     * @return
     */
    public static boolean isSLA(int liegezeit, long erledigtam, long zugewiesenam){
        long diff = erledigtam - zugewiesenam;
        // stunden in millisekunden konvertieren um vergleichen zu können
        long liegezeitAsMilli = liegezeit * 60L * 60 *1000;
        if(diff <= liegezeitAsMilli){
            return true;
        }
        return false;
    }
    
    /***************************************************************** Tools ****/
    
    /**
     * Gibt das fragliche Datum des Vortages zurück
     * 
     * @return long
     */
    public static long getYesterday(){
    	// Returns local midnight of the previous day.
    	long today = getDateToday();
    	Calendar cal = Calendar.getInstance();
   	    SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
    	cal.setTimeInMillis(today);
    	String targetDate = df.format(cal.getTime());
        try {
	        cal.setTime(df.parse(targetDate));
        } catch (ParseException e) {
	        e.printStackTrace();
        }
    	cal.add(Calendar.DATE , -1);
    	return cal.getTimeInMillis();
    }

	/**
	 * Konvertiert einen Millisekunden-Wert nach Zeitformat (hh:mm:ss)
	 * 
	 * @param millisekunden
	 * @return
	 * 
	 */
	public static String toFormatedTime(long millisekunden) {
		StringBuffer sb = new StringBuffer();
		
		long diff = millisekunden;

		// Milliseconds below one second are truncated. Hours do not wrap at 24, e.g. 90,061,000 ms
		// gives "25:01:01".
		long sekunden = diff / 1000;

		long stunden = (long) Math.floor(sekunden / 3600);
		sekunden -= stunden * 3600;

		long minuten = (long) Math.floor(sekunden / 60);
		sekunden -= minuten * 60;

		if (stunden < 10)
			sb.append("0");
		sb.append(stunden);
		sb.append(":");

		if (minuten < 10)
			sb.append("0");
		sb.append(minuten);
		sb.append(":");

		if (sekunden < 10)
			sb.append("0");
		sb.append(sekunden);
		
		return sb.toString();
	}
	
	
	/**
	 * metod to return duration in format hh:mm:ss
	 * @param duration
	 * @return String
	 */
	public static String toDuration(double duration){
	    // The input is taken as seconds and any fraction is dropped. Hours are not zero-padded,
	    // e.g. 3725.9 gives "1:02:05".
	    long l = (long)duration;
	    StringBuffer sb = new StringBuffer();
	    
	    int sec = (int)(l%60);
	    l/=60;
	    int min = (int)(l%60);
	    l/=60;
	    
	    sb.append(l);
	    sb.append(':');
	    if (min < 10) {
	      sb.append('0');
	    }
	    sb.append(min);
	    sb.append(':');
	    if (sec < 10) {
	      sb.append('0');
	    }
	    sb.append(sec);
	    
	    return sb.toString();
	  }
}
