// Stand-in for the host (help-desk system): the inbox's own actions on the selected rows. Each
// calls the registered rule's pre-hook (false stops it for that question), makes the plain change
// in the host tables and then calls the post-hook; "next question" asks the registered routing
// model.
package de.zalronix.mediatrix.client.dialog.singlemode;

import de.zalronix.base.dbpooling.DBConnectionPoolFactory;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientMailInbox;
import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientObjectsControl;
import de.zalronix.mediatrix.client.ClientRegistry;
import de.zalronix.mediatrix.data.Operator;
import de.zalronix.mediatrix.data.Question;
import de.zalronix.mediatrix.data.SingleMode;
import de.zalronix.mediatrix.data.Subproject;
import de.zalronix.mediatrix.server.connect.NoQuestionsWaitingException;
import de.zalronix.mediatrix.server.connect.SqlInBuilder;
import de.zalronix.mediatrix.server.routing.RoutingModelRegistry;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PosteingangAktionen {

  /** Erledigen: Status erledigt, erledigtvon = angemeldeter Mitarbeiter. */
  public static void erledigen(List<SingleMode> zeilen) {
    Operator op = API.getClientAPI().getConnectionAPI().getCurrentOperator();
    IClientMailInbox regel = ClientRegistry.getMailInbox();
    for (SingleMode sm : zeilen) {
      Question frage = frage(sm.getQuestionId());
      if (!regel.preQuestionComplete(op.getLogin(), frage)) {
        continue;
      }
      aendern("UPDATE frage SET status = 'erledigt', globalerstatus = 'erledigt', erledigtvon = ?, reserviertfuer = 0 WHERE id = ?",
          op.getId(), frage.getId());
      frage.setStatus("erledigt");
      frage.setCompletedBy(op.getId());
      regel.postQuestionComplete(op.getLogin(), frage);
    }
  }

  /** Weiterleiten an ein Teilprojekt (Weiterleitungstyp -1). */
  public static void weiterleiten(List<SingleMode> zeilen, int teilprojekt) {
    Operator op = API.getClientAPI().getConnectionAPI().getCurrentOperator();
    IClientMailInbox regel = ClientRegistry.getMailInbox();
    Subproject ziel = new Subproject();
    ziel.setId(teilprojekt);
    for (SingleMode sm : zeilen) {
      Question frage = frage(sm.getQuestionId());
      if (!regel.preQuestionForward(op.getLogin(), frage, ziel, "", -1)) {
        continue;
      }
      aendern("UPDATE frage SET teilprojektid = ?, status = 'weitergeleitet' WHERE id = ?", teilprojekt, frage.getId());
      aendern("INSERT INTO weiterleiten (frageid, weiterleitungszeitpunkt) VALUES (?, ?)", frage.getId(),
          System.currentTimeMillis());
      frage.setSubprojectId(teilprojekt);
      regel.postQuestionForward(op.getLogin(), frage, ziel, "", -1);
    }
  }

  /**
   * Wiedervorlage zur Zeit zeit (ms) im Teilprojekt teilprojekt, fuer den Mitarbeiter mitarbeiter
   * (den angemeldeten selbst, einen anderen) oder fuer das ganze Teilprojekt (0).
   */
  public static void wiedervorlegen(List<SingleMode> zeilen, int mitarbeiter, int teilprojekt, long zeit) {
    Operator op = API.getClientAPI().getConnectionAPI().getCurrentOperator();
    IClientMailInbox regel = ClientRegistry.getMailInbox();
    Subproject ziel = new Subproject();
    ziel.setId(teilprojekt);
    for (SingleMode sm : zeilen) {
      Question frage = frage(sm.getQuestionId());
      if (!regel.preQuestionRequeue(op.getLogin(), frage, ziel, mitarbeiter, zeit)) {
        continue;
      }
      aendern("UPDATE frage SET status = 'wiedervorlage', wiedervorlagezeit = ?, reserviertfuer = ?, teilprojektid = ? WHERE id = ?",
          zeit, mitarbeiter, teilprojekt, frage.getId());
      frage.setSubprojectId(teilprojekt);
      regel.postQuestionRequeue(op.getLogin(), frage, ziel, mitarbeiter, zeit);
    }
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
