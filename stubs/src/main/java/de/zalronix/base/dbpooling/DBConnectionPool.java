// Stand-in for the host (help-desk system): the server's connection pool.
package de.zalronix.base.dbpooling;

import java.sql.Connection;

public interface DBConnectionPool {
  Connection getCon();
}
