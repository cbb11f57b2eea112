// Stand-in for the host (help-desk system): a direct JDBC connection; the caller closes it.
package de.zalronix.base.dbpooling;

import de.zalronix.base.Global;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DBConnection {

  /** Oeffnet eine neue Verbindung mit db.url/db.user/db.password, gelesen beim Aufruf. */
  public Connection getConnection() {
    try {
      return DriverManager.getConnection(
          Global.getProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/agentursteuerung"),
          Global.getProperty("db.user", "root"),
          Global.getProperty("db.password", ""));
    } catch (SQLException e) {
      throw new IllegalStateException("Keine Datenbankverbindung", e);
    }
  }
}
