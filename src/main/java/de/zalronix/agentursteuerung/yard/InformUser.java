/*
 * Sends project notifications to supervisors over two channels: email to the targets stored for
 * the project, and an HTTP POST to a local notify endpoint that names the supervisor user ids.
 * Each public method first looks up its recipients through a private helper that opens its own
 * pooled connection, and does nothing when none are found. The email path also reads the sender
 * address and sub-project id of the project's teilprojekt row. Every helper catches SQLException
 * and prints it, so a database failure gives an empty result instead of an exception.
 */
package de.zalronix.agentursteuerung.yard;

import de.zalronix.base.dbpooling.DBConnectionPoolFactory;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.data.Email;

import java.io.IOException;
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

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Erweiterte Möglichkeit zur Kommunikation der Yard-Meldungen
 * 
 */
public class InformUser {
  
  public static final int EMAIL_ERROR = 1;
  public static final int EMAIL_INFO = 2;
  public static final int EMAIL_REPORT = 3;
  
  public static final int MESSAGE_ERROR = 10;
  public static final int MESSAGE_INFO = 11;
  public static final int MESSAGE_REPORT = 12;

  
  /**
   * Versendet an die eingetragenen Email-Adressen eine Nachricht
   * @param projekt Projekt, auf das sich der Bericht bezieht
   * @param subject Betreffzeile der Email
   * @param message Nachrichtentext
   * @param typ Meldungstyp
   */
  public static void sendEmailToSupervisor(int projekt, String subject, String message, int typ) throws SQLException {
    List<String> emailList = getEmails(projekt);
    // An empty list, which is also the result of a failed query, skips everything, so no
    // connection is taken.
    if (emailList.size() > 0) {
      Connection con = DBConnectionPoolFactory.getPool().getCon();
      try {
      // Without a teilprojekt row the map is empty, emailOut is null and the else branch only
      // logs.
      Map<String, Object> email_settings = getTeilprojektInfos(projekt);
      
      String emailOut = (String) email_settings.get("email");
      if (emailOut != null && emailOut.matches("^[\\w\\.=-]+@[\\w\\.-]+\\.[\\w]{2,4}$")) {
        for (String to : emailList) {
          Email email = new Email();
          email.setFrom(emailOut);
          email.setTo(to);
          email.setSubject(subject);
          email.setBody(message);
          // The id was stored as a string, so it is parsed per recipient; a non-numeric value
          // throws NumberFormatException out of the method.
          int tp = Integer.parseInt((String) email_settings.get("id")); 
          API.getServerAPI().getSendAPI().sendDirectly(con, email, tp, false, false, false, false, false, false);
        }
      } else {
        System.out.println("YARD:> Email konnte aus dem Teilprojekt (" + email_settings.get("id") + ") nicht versendet werden. Prüfen Sie die Teilprojekt-Konfiguration.");
      }
      } finally {
        // Returns the connection to the pool even when parsing or sending throws.
        DbUtils.closeQuietly(con);
      }
    }
  }

  
  /**
   * Sendet an die Supervisoren des Projekts eine Nachricht
   * @param projekt Projekt, auf das sich der Bericht bezieht
   * @param message Nachricht
   * @throws IOException 
   * @throws HttpException 
   */
  public static void sendMessageToSupervisor(int projekt, String message, int typ) throws HttpException, IOException {
    // An empty string means no holder of the right or a failed query, and then nothing is posted.
    String user = getSupervisor(projekt);
    if (user.length() > 0) {
      Calendar cal = Calendar.getInstance();
      SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
  
      
      // Benachrichtigung per HTTP-POST an den Server
      HttpClient addHttp = new HttpClient();
      PostMethod postMethod = new PostMethod("http://localhost:8080/mediatrix/notify_users");
      postMethod.setParameter("uid", user.toString());
      // Prefixes a header line and the current time in dd.MM.yyyy HH:mm:ss before the message
      // text.
      postMethod.setParameter("message", "Agentursteuerung:\n" + df.format(cal.getTime()) + ": " + message);
      try {
      int executeStatus = addHttp.executeMethod(postMethod);
      // Only status 200 counts as delivered; transport errors leave the method as HttpException or
      // IOException.
      if (executeStatus == 200) {
        System.out.println("YARD:> Supervisor wurde benachrichtigt");
      } else {
        System.out.println("YARD:> Supervisor konnte nicht benachrichtigt werden");
      }
      } finally {
        // Frees the HTTP connection whether or not executeMethod threw.
        postMethod.releaseConnection();
      }
    }
  }

  
  /**************************************************************** helper ****/
  private static Map<String, Object> getTeilprojektInfos(int projekt) {
    Map<String, Object> info = new HashMap<String, Object>();
    Connection con = DBConnectionPoolFactory.getPool().getCon();
    Statement st = null;
    ResultSet rs = null;
    try {
      st = con.createStatement();
      rs = st.executeQuery("SELECT email_out, id FROM teilprojekt " +
                           "WHERE projektid='" + projekt + "'");
      // Only the first matching row is used; both values are kept as strings under the keys
      // "email" and "id".
      if (rs.next()) {
        info.put("email",rs.getString("email_out"));
        info.put("id", rs.getString("id"));
      }
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      DbUtils.closeQuietly(con, st, rs);
    }
    return info;
  }

  
  private static List<String> getEmails(int projekt) {
    List<String> mails = new ArrayList<String>();
    Connection con = DBConnectionPoolFactory.getPool().getCon();
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      // Only targets stored with typ EMAIL_ERROR (1) are collected; an address stored twice
      // appears twice and is mailed twice.
      st = con.prepareStatement("SELECT ziel FROM ar_benachrichtigung WHERE projekt= ? AND typ= ?");
      st.setInt(1, projekt);
      st.setInt(2, EMAIL_ERROR);
      rs = st.executeQuery();
      while (rs.next()) {
        mails.add(rs.getString("ziel"));
      }
    } catch (SQLException e ) {
      e.printStackTrace();
    } finally {
      DbUtils.closeQuietly(con, st, rs);
    }
    return mails;
  }
  
  
  private static String getSupervisor(int projekt) {
    StringBuilder sb = new StringBuilder();
    Connection con = DBConnectionPoolFactory.getPool().getCon();
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      st = con.prepareStatement("SELECT mitarbeiterid FROM rechte WHERE bezeichnung='agentursteuerung' AND parameter=?");
      st.setInt(1, projekt);
      rs = st.executeQuery();
      while (rs.next()) {
        // The first id is appended bare and later ones with a leading comma, so rows 12 and 17
        // give "12,17".
        if (sb.length() > 0) {
          sb.append("," + rs.getString("mitarbeiterid"));
        } else {
          sb.append(rs.getString("mitarbeiterid"));
        }
      }
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      DbUtils.closeQuietly(con, st, rs);
    }
    return sb.toString();
  }

}
