// Stand-in for the host (help-desk system): the client API - connection to the server (in the
// same JVM), logged-in operator, settings and name look-ups.
package de.zalronix.mediatrix.client;

import de.zalronix.base.Global;
import de.zalronix.base.dbpooling.DBConnectionPoolFactory;
import de.zalronix.mediatrix.api.ClientAPI;
import de.zalronix.mediatrix.api.ClientOperatorAPI;
import de.zalronix.mediatrix.api.ClientSubprojectAPI;
import de.zalronix.mediatrix.api.ConnectionAPI;
import de.zalronix.mediatrix.api.ServiceCenter;
import de.zalronix.mediatrix.api.ServiceCenterAPI;
import de.zalronix.mediatrix.data.Operator;
import de.zalronix.mediatrix.server.ServerRegistry;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class ClientDienste implements ClientAPI, ConnectionAPI, ClientOperatorAPI, ClientSubprojectAPI,
    ServiceCenterAPI, ServiceCenter {

  @Override
  public ConnectionAPI getConnectionAPI() {
    return this;
  }

  @Override
  public ClientOperatorAPI getOperatorAPI() {
    return this;
  }

  @Override
  public ServiceCenterAPI getServiceCenterAPI() {
    return this;
  }

  @Override
  public ClientSubprojectAPI getSubprojectAPI() {
    return this;
  }

  @Override
  public ServiceCenter getServiceCenter() {
    return this;
  }

  @Override
  public String getStringValue(String key, String def) {
    return Global.getProperty(key, def);
  }

  @Override
  public Operator getCurrentOperator() {
    return Sitzung.getOperator();
  }

  @Override
  public Object sendServerEvent(String name, List<Object> parameter) {
    return ServerRegistry.sendServerEvent(name, parameter);
  }

  @Override
  public Object exchange(String name, String name2, int unbekannt, List<Object> parameter) {
    return ServerRegistry.exchange(name, parameter);
  }

  @Override
  public String getOperatorNameForId(int id) {
    return name("SELECT name FROM mitarbeiter WHERE id = ?", id);
  }

  @Override
  public String getSubprojectName(int id) {
    return name("SELECT name FROM teilprojekt WHERE id = ?", id);
  }

  private static String name(String sql, int id) {
    try (Connection con = DBConnectionPoolFactory.getPool().getCon();
        PreparedStatement st = con.prepareStatement(sql)) {
      st.setInt(1, id);
      try (ResultSet rs = st.executeQuery()) {
        return rs.next() ? rs.getString(1) : null;
      }
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }
}
