// Stand-in for the host (help-desk system): the server API - operators, questions and mail.
package de.zalronix.mediatrix.server;

import de.zalronix.base.Global;
import de.zalronix.mediatrix.api.ServerAPI;
import de.zalronix.mediatrix.api.ServerOperatorAPI;
import de.zalronix.mediatrix.api.ServerSendAPI;
import de.zalronix.mediatrix.api.server.ISQuestion;
import de.zalronix.mediatrix.data.Email;
import de.zalronix.mediatrix.data.Operator;
import de.zalronix.mediatrix.data.Permission;
import de.zalronix.mediatrix.data.Profile;
import de.zalronix.mediatrix.data.Question;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.BitSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerDienste implements ServerAPI, ServerOperatorAPI, ServerSendAPI, ISQuestion {

  private static final Pattern WHERE = Pattern.compile("(?i)\\bWHERE\\s");

  @Override
  public ServerOperatorAPI getOperatorAPI() {
    return this;
  }

  @Override
  public ISQuestion getQuestionAPI() {
    return this;
  }

  @Override
  public ServerSendAPI getSendAPI() {
    return this;
  }

  /**
   * Mitarbeiter id mit Routing (routing = 1), Routing-Modellen (Bits von routingmodelle), Rechten
   * (rechte) und Zustaendigkeiten (zustaendigkeit); null, wenn es ihn nicht gibt.
   */
  @Override
  public Profile load(Connection con, int id) {
    try {
      Operator operator = new Operator();
      try (PreparedStatement st = con.prepareStatement("SELECT name, loginname, routing, routingmodelle FROM mitarbeiter WHERE id = ?")) {
        st.setInt(1, id);
        try (ResultSet rs = st.executeQuery()) {
          if (!rs.next()) {
            return null;
          }
          operator.setId(id);
          operator.setName(rs.getString(1));
          operator.setLogin(rs.getString(2));
          operator.setRouting(rs.getInt(3) == 1);
          operator.setRoutingmodelList(BitSet.valueOf(new long[] {rs.getInt(4)}));
        }
      }
      try (PreparedStatement st = con.prepareStatement("SELECT bezeichnung, parameter FROM rechte WHERE mitarbeiterid = ?")) {
        st.setInt(1, id);
        try (ResultSet rs = st.executeQuery()) {
          while (rs.next()) {
            operator.getPermissions().add(new Permission(rs.getString(1), true, rs.getInt(2)));
          }
        }
      }
      try (PreparedStatement st = con.prepareStatement("SELECT teilprojektid FROM zustaendigkeit WHERE mitarbeiterid = ?")) {
        st.setInt(1, id);
        try (ResultSet rs = st.executeQuery()) {
          while (rs.next()) {
            operator.getZustaendigkeiten().add(rs.getInt(1));
          }
        }
      }
      return operator;
    } catch (SQLException e) {
      throw new IllegalStateException("Mitarbeiter " + id + " nicht geladen", e);
    }
  }

  /** Fuegt fragment direkt hinter dem ersten WHERE (dem der Hauptabfrage) ein. */
  @Override
  public String insertStringFromWhere(String sql, String fragment) {
    Matcher m = WHERE.matcher(sql);
    m.find();
    return sql.substring(0, m.end()) + fragment + sql.substring(m.end());
  }

  @Override
  public Question load(Connection con, int id, boolean a2) {
    return frage(con, "SELECT id, teilprojektid, status, erledigtvon FROM frage WHERE id = ?", id);
  }

  @Override
  public Question loadFromEmailid(Connection con, int emailid, boolean a2) {
    // die Frage zur eigenen E-Mail oder zur E-Mail einer ihrer Antworten (antwort.emailid)
    return frage(con, "SELECT f.id, f.teilprojektid, f.status, f.erledigtvon FROM frage f "
        + "LEFT JOIN antwort a ON a.frageid = f.id WHERE ? IN (f.emailid, a.emailid)", emailid);
  }

  private static Question frage(Connection con, String sql, int wert) {
    try (PreparedStatement st = con.prepareStatement(sql)) {
      st.setInt(1, wert);
      try (ResultSet rs = st.executeQuery()) {
        if (!rs.next()) {
          return null;
        }
        Question frage = new Question();
        frage.setId(rs.getInt(1));
        frage.setSubprojectId(rs.getInt(2));
        frage.setStatus(rs.getString(3));
        frage.setCompletedBy(rs.getInt(4));
        return frage;
      }
    } catch (SQLException e) {
      throw new IllegalStateException("Frage nicht geladen", e);
    }
  }

  /** Schreibt die Nachricht als Datei in den Ordner der Einstellung mail.outbox. */
  @Override
  public void sendDirectly(Connection con, Email email, int teilprojekt, boolean a3, boolean a4, boolean a5,
      boolean a6, boolean a7, boolean a8) {
    Path ordner = new File(Global.getProperty("mail.outbox",
        new File(System.getProperty("java.io.tmpdir"), "mediatrix-outbox").getPath())).toPath();
    String text = "To: " + email.getTo() + "\nFrom: " + email.getFrom() + "\nSubject: " + email.getSubject()
        + "\n\n" + email.getBody() + "\n";
    try {
      Files.createDirectories(ordner);
      Files.write(Files.createTempFile(ordner, "mail-", ".eml"), text.getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new IllegalStateException("Mail nicht abgelegt", e);
    }
  }
}
