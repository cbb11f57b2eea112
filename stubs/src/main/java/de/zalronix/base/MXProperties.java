// Stand-in for the host (help-desk system): database dialect helpers; the stand-in runs on MariaDB.
package de.zalronix.base;

public class MXProperties {

  public static boolean isMssql() {
    return false;
  }

  public static boolean isMySql() {
    return true;
  }

  public static String limitSettings(String sql, int n) {
    return sql + " LIMIT " + n;
  }
}
