// Stand-in for the host (help-desk system): the "pool" hands out a new connection per call
// (closing it is the caller's return to the pool).
package de.zalronix.base.dbpooling;

public class DBConnectionPoolFactory {

  private static final DBConnectionPool POOL = () -> new DBConnection().getConnection();

  public static DBConnectionPool getPool() {
    return POOL;
  }
}
