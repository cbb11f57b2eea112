// Stand-in for the host (help-desk system): the actions of the inbox, the question view and the
// question/answer view on one or more questions. Each calls the pre-hook of the screen's rule
// (Regel: inbox, question view or question/answer view; false stops it for that question), makes
// the plain change in the host tables and then calls the post-hook. Sending an answer calls the
// question/answer view's rule, releasing a supervised answer the answer viewer's and the server's
// monitor rule; "next question" asks the registered routing model.
package de.zalronix.mediatrix.client.dialog.singlemode;

import de.zalronix.base.dbpooling.DBConnectionPoolFactory;
import de.zalronix.base.tools.connect.ServerSequencer;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientAnswerView;
import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientMailInbox;
import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientObjectsControl;
import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientQuestionAnswerView;
import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientQuestionView;
import de.zalronix.mediatrix.client.ClientRegistry;
import de.zalronix.mediatrix.data.Answer;
import de.zalronix.mediatrix.data.Email;
import de.zalronix.mediatrix.data.Operator;
import de.zalronix.mediatrix.data.Question;
import de.zalronix.mediatrix.data.SingleMode;
import de.zalronix.mediatrix.data.Subproject;
import de.zalronix.mediatrix.server.ServerRegistry;
import de.zalronix.mediatrix.server.connect.NoQuestionsWaitingException;
import de.zalronix.mediatrix.server.connect.SqlInBuilder;
import de.zalronix.mediatrix.server.routing.RoutingModelRegistry;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PosteingangAktionen {

  /** Die Hooks einer Maske des Hosts fuer Erledigen, Weiterleiten und Wiedervorlage. */
  public interface Regel {
    boolean vorErledigen(String login, Question frage);

    void nachErledigen(String login, Question frage);

    boolean vorWeiterleiten(String login, Question frage, Subproject ziel, String text, int typ);

    void nachWeiterleiten(String login, Question frage, Subproject ziel, String text, int typ);

    boolean vorWiedervorlage(String login, Question frage, Subproject ziel, int mitarbeiter, long zeit);

    void nachWiedervorlage(String login, Question frage, Subproject ziel, int mitarbeiter, long zeit);
  }

  /** Die Regel des Posteingangs. */
  public static Regel posteingang() {
    IClientMailInbox r = ClientRegistry.getMailInbox();
    return new Regel() {
      public boolean vorErledigen(String login, Question frage) {
        return r.preQuestionComplete(login, frage);
      }

      public void nachErledigen(String login, Question frage) {
        r.postQuestionComplete(login, frage);
      }

      public boolean vorWeiterleiten(String login, Question frage, Subproject ziel, String text, int typ) {
        return r.preQuestionForward(login, frage, ziel, text, typ);
      }

      public void nachWeiterleiten(String login, Question frage, Subproject ziel, String text, int typ) {
        r.postQuestionForward(login, frage, ziel, text, typ);
      }

      public boolean vorWiedervorlage(String login, Question frage, Subproject ziel, int mitarbeiter, long zeit) {
        return r.preQuestionRequeue(login, frage, ziel, mitarbeiter, zeit);
      }

      public void nachWiedervorlage(String login, Question frage, Subproject ziel, int mitarbeiter, long zeit) {
        r.postQuestionRequeue(login, frage, ziel, mitarbeiter, zeit);
      }
    };
  }

  /** Die Regel der Frageansicht (Felder nicht gesperrt). */
  public static Regel frageansicht() {
    IClientQuestionView r = ClientRegistry.getQuestionView();
    return new Regel() {
      public boolean vorErledigen(String login, Question frage) {
        return r.preQuestionComplete(login, false, frage);
      }

      public void nachErledigen(String login, Question frage) {
        r.postQuestionComplete(login, false, frage);
      }

      public boolean vorWeiterleiten(String login, Question frage, Subproject ziel, String text, int typ) {
        return r.preQuestionForward(login, false, frage, ziel, text, typ);
      }

      public void nachWeiterleiten(String login, Question frage, Subproject ziel, String text, int typ) {
        r.postQuestionForward(login, false, frage, ziel, text, typ);
      }

      public boolean vorWiedervorlage(String login, Question frage, Subproject ziel, int mitarbeiter, long zeit) {
        return r.preQuestionRequeue(login, false, frage, ziel, mitarbeiter, zeit);
      }

      public void nachWiedervorlage(String login, Question frage, Subproject ziel, int mitarbeiter, long zeit) {
        r.postQuestionRequeue(login, false, frage, ziel, mitarbeiter, zeit);
      }
    };
  }

  /** Die Regel der Frage-Antwort-Ansicht mit der Antwort, die dort bearbeitet wird. */
  public static Regel frageAntwortAnsicht(Answer antwort) {
    IClientQuestionAnswerView r = ClientRegistry.getQuestionAnswerView();
    return new Regel() {
      public boolean vorErledigen(String login, Question frage) {
        return r.preQuestionComplete(login, false, frage, antwort);
      }

      public void nachErledigen(String login, Question frage) {
        r.postQuestionComplete(login, false, frage, antwort);
      }

      public boolean vorWeiterleiten(String login, Question frage, Subproject ziel, String text, int typ) {
        return r.preQuestionForward(login, false, frage, antwort, ziel, text, typ);
      }

      public void nachWeiterleiten(String login, Question frage, Subproject ziel, String text, int typ) {
        r.postQuestionForward(login, false, frage, antwort, ziel, text, typ);
      }

      public boolean vorWiedervorlage(String login, Question frage, Subproject ziel, int mitarbeiter, long zeit) {
        return r.preQuestionRequeue(login, false, frage, antwort, ziel, mitarbeiter, zeit);
      }

      public void nachWiedervorlage(String login, Question frage, Subproject ziel, int mitarbeiter, long zeit) {
        r.postQuestionRequeue(login, false, frage, antwort, ziel, mitarbeiter, zeit);
      }
    };
  }

  /** Erledigen: Status erledigt, erledigtvon = angemeldeter Mitarbeiter. */
  public static void erledigen(List<SingleMode> zeilen, Regel regel) {
    Operator op = API.getClientAPI().getConnectionAPI().getCurrentOperator();
    for (SingleMode sm : zeilen) {
      Question frage = frage(sm.getQuestionId());
      if (!regel.vorErledigen(op.getLogin(), frage)) {
        continue;
      }
      erledigt(frage, op);
      regel.nachErledigen(op.getLogin(), frage);
    }
  }

  /**
   * Weiterleiten mit dem Weiterleitungstyp: -1 an das Teilprojekt teilprojekt, 0 an eine externe
   * Stelle zur Erledigung, 1 extern mit Warten auf die Rueckantwort, 2 zur Kenntnisnahme (text ist
   * dann die externe Adresse; Ziel bleibt das eigene Teilprojekt).
   */
  public static void weiterleiten(List<SingleMode> zeilen, int typ, int teilprojekt, String text, Regel regel) {
    Operator op = API.getClientAPI().getConnectionAPI().getCurrentOperator();
    for (SingleMode sm : zeilen) {
      Question frage = frage(sm.getQuestionId());
      Subproject ziel = new Subproject();
      ziel.setId(typ == -1 ? teilprojekt : frage.getSubprojectId());
      if (!regel.vorWeiterleiten(op.getLogin(), frage, ziel, text, typ)) {
        continue;
      }
      frage.setSubprojectForwardId(frage.getSubprojectId());
      if (typ == -1) {
        aendern("UPDATE frage SET teilprojektid = ?, status = 'weitergeleitet' WHERE id = ?", teilprojekt, frage.getId());
        frage.setSubprojectId(teilprojekt);
      } else if (typ != 2) {
        aendern("UPDATE frage SET status = ? WHERE id = ?", typ == 0 ? "extern-beantwortet" : "weitergeleitet", frage.getId());
      }
      aendern("INSERT INTO weiterleiten (frageid, weiterleitungszeitpunkt) VALUES (?, ?)", frage.getId(),
          System.currentTimeMillis());
      regel.nachWeiterleiten(op.getLogin(), frage, ziel, text, typ);
    }
  }

  /**
   * Wiedervorlage zur Zeit zeit (ms) im Teilprojekt teilprojekt, fuer den Mitarbeiter mitarbeiter
   * (den angemeldeten selbst, einen anderen) oder fuer das ganze Teilprojekt (0).
   */
  public static void wiedervorlegen(List<SingleMode> zeilen, int mitarbeiter, int teilprojekt, long zeit, Regel regel) {
    Operator op = API.getClientAPI().getConnectionAPI().getCurrentOperator();
    Subproject ziel = new Subproject();
    ziel.setId(teilprojekt);
    for (SingleMode sm : zeilen) {
      Question frage = frage(sm.getQuestionId());
      if (!regel.vorWiedervorlage(op.getLogin(), frage, ziel, mitarbeiter, zeit)) {
        continue;
      }
      aendern("UPDATE frage SET status = 'wiedervorlage', wiedervorlagezeit = ?, reserviertfuer = ?, teilprojektid = ? WHERE id = ?",
          zeit, mitarbeiter, teilprojekt, frage.getId());
      frage.setSubprojectId(teilprojekt);
      regel.nachWiedervorlage(op.getLogin(), frage, ziel, mitarbeiter, zeit);
    }
  }

  /**
   * Antwort senden (Frage-Antwort-Ansicht) mit dem Status gesendet, zwischenbescheid oder
   * ueberwacht: eine Mail und eine Zeile in antwort; die Frage ist danach erledigt vom
   * angemeldeten Mitarbeiter, beim Zwischenbescheid teilbeantwortet. Die Antwort bekommt die Id
   * ihrer Mail.
   */
  public static void antworten(int frageId, Answer antwort) {
    Operator op = API.getClientAPI().getConnectionAPI().getCurrentOperator();
    IClientQuestionAnswerView regel = ClientRegistry.getQuestionAnswerView();
    Question frage = frage(frageId);
    String status = antwort.getStatus();
    if (!regel.preAnswerSend(op.getLogin(), false, frage, antwort)) {
      return;
    }
    antwort.setId(ServerSequencer.GetId("email"));
    aendern("INSERT INTO email (id, typ, emaildate) VALUES (?, 0, ?)", antwort.getId(), System.currentTimeMillis());
    aendern("INSERT INTO antwort (frageid, emailid, status) VALUES (?, ?, ?)", frage.getId(), antwort.getId(), status);
    if (status.equals("zwischenbescheid")) {
      aendern("UPDATE frage SET status = 'teilbeantwortet' WHERE id = ?", frage.getId());
    } else {
      erledigt(frage, op);
    }
    regel.postAnswerSend(op.getLogin(), false, frage, antwort);
  }

  /** Die Antworten, die in der Ueberwachung warten: Mail-Id und Frage-Id. */
  public static List<int[]> ueberwacht() {
    List<int[]> liste = new ArrayList<>();
    try (Connection con = DBConnectionPoolFactory.getPool().getCon();
        PreparedStatement st = con.prepareStatement("SELECT emailid, frageid FROM antwort WHERE status = ? ORDER BY emailid")) {
      st.setString(1, "ueberwacht");
      try (ResultSet rs = st.executeQuery()) {
        while (rs.next()) {
          liste.add(new int[] { rs.getInt(1), rs.getInt(2) });
        }
      }
    } catch (SQLException e) {
      throw new IllegalStateException("Ueberwachung nicht gelesen", e);
    }
    return liste;
  }

  /**
   * Gibt eine ueberwachte Antwort frei: die Antwortansicht (Client) und die Ueberwachung (Server,
   * IServerMonitor) rufen ihre Hooks um das Senden, die Antwort ist danach gesendet.
   */
  public static void freigeben(int mailId, int frageId) {
    Operator op = API.getClientAPI().getConnectionAPI().getCurrentOperator();
    IClientAnswerView ansicht = ClientRegistry.getAnswerView();
    Question frage = frage(frageId);
    Answer antwort = new Answer();
    antwort.setId(mailId);
    antwort.setStatus("ueberwacht");
    if (!ansicht.preAnswerSend(op.getLogin(), false, frage, antwort)) {
      return;
    }
    Email mail = new Email();
    mail.setEmailId(mailId);
    Subproject teilprojekt = new Subproject();
    teilprojekt.setId(frage.getSubprojectId());
    try (Connection con = DBConnectionPoolFactory.getPool().getCon()) {
      Operator bearbeiter = (Operator) API.getServerAPI().getOperatorAPI().load(con, op.getId());
      ServerRegistry.getMonitorRule().preMonitorSend(con, mail, bearbeiter, teilprojekt);
      aendern("UPDATE antwort SET status = 'gesendet' WHERE emailid = ?", mailId);
      ServerRegistry.getMonitorRule().postMonitorSend(con, mail, bearbeiter, teilprojekt);
    } catch (SQLException e) {
      throw new IllegalStateException("Antwort " + mailId + " nicht freigegeben", e);
    }
    ansicht.postAnswerSend(op.getLogin(), false, frage, antwort);
  }

  /** Loeschen: setzt die Loeschmarke geloeschtam. */
  public static void loeschen(List<SingleMode> zeilen) {
    IClientObjectsControl regel = ClientRegistry.getObjectsControl();
    for (SingleMode sm : zeilen) {
      Question frage = frage(sm.getQuestionId());
      HashMap<?, ?> parameter = regel.preQuestionDelete(frage, new HashMap<>());
      aendern("UPDATE frage SET geloeschtam = ? WHERE id = ?", System.currentTimeMillis(), frage.getId());
      regel.postQuestionDelete(frage, parameter);
    }
  }

  /** Die naechste Frage des ersten registrierten Routing-Modells, null wenn keine wartet. */
  public static Question naechsteFrage() {
    Operator op = API.getClientAPI().getConnectionAPI().getCurrentOperator();
    String zustaendig = op.getZustaendigkeiten().isEmpty() ? ""
        : SqlInBuilder.makeSQLInFromList("frage.teilprojektid", new ArrayList<>(op.getZustaendigkeiten()), true) + " AND ";
    try (Connection con = DBConnectionPoolFactory.getPool().getCon()) {
      return RoutingModelRegistry.getInstance().getModels().get(0).getNextQuestion(con, op.getId(), op, zustaendig,
          Collections.emptyList(), Collections.emptyList(), 0, 0, 0L, "");
    } catch (NoQuestionsWaitingException e) {
      return null;
    } catch (SQLException e) {
      throw new IllegalStateException("Keine naechste Frage", e);
    }
  }

  /** Die Frage ist erledigt vom Mitarbeiter op. */
  private static void erledigt(Question frage, Operator op) {
    aendern("UPDATE frage SET status = 'erledigt', globalerstatus = 'erledigt', erledigtvon = ?, reserviertfuer = 0 WHERE id = ?",
        op.getId(), frage.getId());
    frage.setStatus("erledigt");
    frage.setCompletedBy(op.getId());
  }

  private static Question frage(int id) {
    try (Connection con = DBConnectionPoolFactory.getPool().getCon()) {
      return API.getServerAPI().getQuestionAPI().load(con, id, false);
    } catch (SQLException e) {
      throw new IllegalStateException("Frage " + id + " nicht geladen", e);
    }
  }

  private static void aendern(String sql, Object... werte) {
    try (Connection con = DBConnectionPoolFactory.getPool().getCon();
        PreparedStatement st = con.prepareStatement(sql)) {
      for (int i = 0; i < werte.length; i++) {
        st.setObject(i + 1, werte[i]);
      }
      st.executeUpdate();
    } catch (SQLException e) {
      throw new IllegalStateException("Aenderung fehlgeschlagen: " + sql, e);
    }
  }
}
