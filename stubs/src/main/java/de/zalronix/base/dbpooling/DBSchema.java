// Stand-in for the host (help-desk system): creates the database, the host and plug-in tables and
// the host sample data from the SQL scripts on the class path.
package de.zalronix.base.dbpooling;

import de.zalronix.base.Global;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DBSchema {

  private static final Pattern INSERT = Pattern.compile("(?i)^\\s*INSERT\\s+INTO\\s+`?(\\w+)`?");

  /**
   * Legt die Datenbank aus db.url an, falls sie fehlt, fuehrt sql/host.sql und
   * sql/agentursteuerung.sql aus und laedt bei sampleData sql/host-sample.sql, jedoch nur in
   * Tabellen, die vor dem Laden leer waren.
   */
  public static void createMissing(boolean sampleData) {
    String url = Global.getProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/agentursteuerung");
    int trenner = url.indexOf('/', url.indexOf("//") + 2);
    String datenbank = url.substring(trenner + 1).replaceAll("[?;].*", "");
    try {
      try (Connection con = DriverManager.getConnection(url.substring(0, trenner + 1),
          Global.getProperty("db.user", "root"), Global.getProperty("db.password", ""));
          Statement st = con.createStatement()) {
        st.execute("CREATE DATABASE IF NOT EXISTS `" + datenbank + "` CHARACTER SET utf8mb4");
      }
      try (Connection con = new DBConnection().getConnection()) {
        ausfuehren(con, "sql/host.sql", false);
        ausfuehren(con, "sql/agentursteuerung.sql", false);
        if (sampleData) {
          ausfuehren(con, "sql/host-sample.sql", true);
        }
      }
    } catch (SQLException | IOException e) {
      throw new IllegalStateException("Datenbank " + datenbank + " nicht angelegt", e);
    }
  }

  /** Fuehrt ein Skript aus; bei nurLeere gehen INSERTs nur in Tabellen, die anfangs leer waren. */
  private static void ausfuehren(Connection con, String skript, boolean nurLeere) throws SQLException, IOException {
    String text;
    try (InputStream in = DBSchema.class.getClassLoader().getResourceAsStream(skript)) {
      if (in == null) {
        throw new IOException("Skript " + skript + " fehlt im Klassenpfad");
      }
      text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    text = text.replaceAll("(?m)^\\s*--.*$", "");
    Map<String, Boolean> leer = new HashMap<>();
    try (Statement st = con.createStatement()) {
      for (String sql : text.split(";\\s*(\\r?\\n|$)")) {
        if (sql.isBlank()) {
          continue;
        }
        Matcher m = INSERT.matcher(sql);
        if (nurLeere && m.find()) {
          String tabelle = m.group(1);
          if (!leer.computeIfAbsent(tabelle, t -> istLeer(con, t))) {
            continue;
          }
        }
        st.execute(sql);
      }
    }
  }

  private static boolean istLeer(Connection con, String tabelle) {
    try (Statement st = con.createStatement();
        ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM `" + tabelle + "`")) {
      rs.next();
      return rs.getInt(1) == 0;
    } catch (SQLException e) {
      throw new IllegalStateException("Tabelle " + tabelle + " nicht lesbar", e);
    }
  }
}
