// Stand-in for the host (help-desk system): the inbox panel, a table over SingleModeTableModel.
// laden() fills it with the logged-in operator's rows; its context menu holds the items of the
// registered inbox rule (getExtendedMenuItems) and the host's own actions (PosteingangAktionen)
// with plain dialogs to pick a forward type, a subproject, an operator and a time, and the release
// of supervised answers. A double-click opens the question view (Frageansicht) of the row.
package de.zalronix.mediatrix.client.dialog.singlemode;

import de.zalronix.base.dbpooling.DBConnectionPoolFactory;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.client.ClientRegistry;
import de.zalronix.mediatrix.client.util.SingleModeTableModel;
import de.zalronix.mediatrix.data.Question;
import de.zalronix.mediatrix.data.SingleMode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class QuestionTablePanel extends JPanel {

  private static final long serialVersionUID = 1L;

  private final JTable questionTable = new JTable(SingleModeTableModel.getInstance());

  public QuestionTablePanel() {
    super(new BorderLayout());
    add(new JScrollPane(questionTable), BorderLayout.CENTER);
    questionTable.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        int zeile = questionTable.rowAtPoint(e.getPoint());
        if (e.getClickCount() == 2 && zeile >= 0) {
          new Frageansicht(QuestionTablePanel.this, SingleModeTableModel.getInstance().getDataAt(zeile), null).setVisible(true);
        }
      }

      @Override
      public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
          kontextmenue(e);
        }
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
          kontextmenue(e);
        }
      }
    });
  }

  public JTable getQuestionTable() {
    return questionTable;
  }

  /** Laedt die Zeilen des angemeldeten Mitarbeiters neu. */
  public void laden() {
    SingleModeTableModel.getInstance().setData(
        Posteingang.zeilen(API.getClientAPI().getConnectionAPI().getCurrentOperator().getId()));
  }

  private List<SingleMode> markiert() {
    List<SingleMode> zeilen = new ArrayList<>();
    for (int zeile : questionTable.getSelectedRows()) {
      zeilen.add(SingleModeTableModel.getInstance().getDataAt(zeile));
    }
    return zeilen;
  }

  private void kontextmenue(MouseEvent e) {
    int zeile = questionTable.rowAtPoint(e.getPoint());
    if (zeile >= 0 && !questionTable.isRowSelected(zeile)) {
      questionTable.setRowSelectionInterval(zeile, zeile);
    }
    JPopupMenu menue = new JPopupMenu();
    for (JMenuItem item : ClientRegistry.getMailInbox().getExtendedMenuItems(markiert(), new HashMap<>())) {
      menue.add(item);
    }
    if (menue.getComponentCount() > 0) {
      menue.addSeparator();
    }
    boolean auswahl = questionTable.getSelectedRowCount() > 0;
    PosteingangAktionen.Regel regel = PosteingangAktionen.posteingang();
    menue.add(eintrag("Erledigen", auswahl, () -> PosteingangAktionen.erledigen(markiert(), regel)));
    menue.add(eintrag("Weiterleiten...", auswahl, () -> weiterleiten(this, markiert(), regel)));
    menue.add(eintrag("Wiedervorlage...", auswahl, () -> wiedervorlage(this, markiert(), regel)));
    menue.add(eintrag("L\u00f6schen", auswahl, () -> PosteingangAktionen.loeschen(markiert())));
    JMenuItem naechste = new JMenuItem("N\u00e4chste Frage");
    naechste.addActionListener(ev -> naechsteFrage());
    menue.add(naechste);
    menue.add(eintrag("\u00dcberwachte Antwort freigeben...", true, this::freigeben));
    menue.show(questionTable, e.getX(), e.getY());
  }

  /** Menuepunkt, der die Aktion ausfuehrt und den Posteingang danach neu laedt. */
  private JMenuItem eintrag(String text, boolean aktiv, Runnable aktion) {
    JMenuItem item = new JMenuItem(text);
    item.setEnabled(aktiv);
    item.addActionListener(ev -> {
      aktion.run();
      laden();
    });
    return item;
  }

  /**
   * Fragt Weiterleitungstyp, Ziel-Teilprojekt (Typ -1) oder externe Adresse (die anderen Typen) ab
   * und leitet die Zeilen mit der Regel der Maske weiter.
   */
  static void weiterleiten(Component parent, List<SingleMode> zeilen, PosteingangAktionen.Regel regel) {
    JComboBox<Eintrag> typ = new JComboBox<>(new Eintrag[] { new Eintrag(-1, "an ein Teilprojekt"),
        new Eintrag(0, "extern zur Erledigung"), new Eintrag(1, "extern, auf R\u00fcckantwort warten"),
        new Eintrag(2, "zur Kenntnisnahme") });
    JComboBox<Eintrag> teilprojekt = new JComboBox<>(
        eintraege("SELECT id, name FROM teilprojekt WHERE geloeschtam = 0 ORDER BY id").toArray(new Eintrag[0]));
    JTextField an = new JTextField();
    JPanel panel = new JPanel(new GridLayout(3, 2, 4, 4));
    panel.add(new JLabel("Weiterleiten:"));
    panel.add(typ);
    panel.add(new JLabel("Teilprojekt:"));
    panel.add(teilprojekt);
    panel.add(new JLabel("Externe Adresse:"));
    panel.add(an);
    if (JOptionPane.showConfirmDialog(parent, panel, "Weiterleiten", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
      PosteingangAktionen.weiterleiten(zeilen, ((Eintrag) typ.getSelectedItem()).id,
          ((Eintrag) teilprojekt.getSelectedItem()).id, an.getText(), regel);
    }
  }

  static void wiedervorlage(Component parent, List<SingleMode> zeilen, PosteingangAktionen.Regel regel) {
    int ich = API.getClientAPI().getConnectionAPI().getCurrentOperator().getId();
    List<Eintrag> mitarbeiter = eintraege("SELECT id, name FROM mitarbeiter WHERE rechteprofilid = 0 AND geloeschtam = 0 ORDER BY id");
    mitarbeiter.removeIf(m -> m.id == ich);
    mitarbeiter.add(0, new Eintrag(ich, "mir selbst"));
    mitarbeiter.add(1, new Eintrag(0, "dem Teilprojekt"));
    JComboBox<Eintrag> fuer = new JComboBox<>(mitarbeiter.toArray(new Eintrag[0]));
    List<Eintrag> teilprojekte = eintraege("SELECT id, name FROM teilprojekt WHERE geloeschtam = 0 ORDER BY id");
    JComboBox<Eintrag> teilprojekt = new JComboBox<>(teilprojekte.toArray(new Eintrag[0]));
    int aktuell = zeilen.get(0).getSubprojectId();
    for (Eintrag tp : teilprojekte) {
      if (tp.id == aktuell) {
        teilprojekt.setSelectedItem(tp);
      }
    }
    JSpinner minuten = new JSpinner(new SpinnerNumberModel(60, 0, 100000, 15));
    JPanel panel = new JPanel(new GridLayout(3, 2, 4, 4));
    panel.add(new JLabel("Wiedervorlage f\u00fcr:"));
    panel.add(fuer);
    panel.add(new JLabel("Teilprojekt:"));
    panel.add(teilprojekt);
    panel.add(new JLabel("In Minuten:"));
    panel.add(minuten);
    if (JOptionPane.showConfirmDialog(parent, panel, "Wiedervorlage", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
      PosteingangAktionen.wiedervorlegen(zeilen, ((Eintrag) fuer.getSelectedItem()).id,
          ((Eintrag) teilprojekt.getSelectedItem()).id,
          System.currentTimeMillis() + 60000L * (Integer) minuten.getValue(), regel);
    }
  }

  /** Waehlt eine Antwort aus der Ueberwachung und gibt sie frei. */
  private void freigeben() {
    List<int[]> ueberwacht = PosteingangAktionen.ueberwacht();
    List<Eintrag> antworten = new ArrayList<>();
    for (int[] a : ueberwacht) {
      antworten.add(new Eintrag(a[0], "Antwort " + a[0] + " zu Frage " + a[1]));
    }
    if (antworten.isEmpty()) {
      JOptionPane.showMessageDialog(this, "Keine Antwort in der \u00dcberwachung.", "\u00dcberwachung",
          JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    Object wahl = JOptionPane.showInputDialog(this, "Antwort:", "\u00dcberwachung", JOptionPane.QUESTION_MESSAGE, null,
        antworten.toArray(), antworten.get(0));
    if (wahl != null) {
      int[] a = ueberwacht.get(antworten.indexOf(wahl));
      PosteingangAktionen.freigeben(a[0], a[1]);
    }
  }

  private void naechsteFrage() {
    Question frage = PosteingangAktionen.naechsteFrage();
    if (frage == null) {
      JOptionPane.showMessageDialog(this, "Es wartet keine Frage.", "N\u00e4chste Frage", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    for (int zeile = 0; zeile < questionTable.getRowCount(); zeile++) {
      if (SingleModeTableModel.getInstance().getDataAt(zeile).getQuestionId() == frage.getId()) {
        questionTable.setRowSelectionInterval(zeile, zeile);
      }
    }
    JOptionPane.showMessageDialog(this, "N\u00e4chste Frage: " + frage.getId(), "N\u00e4chste Frage",
        JOptionPane.INFORMATION_MESSAGE);
  }

  private static List<Eintrag> eintraege(String sql) {
    List<Eintrag> liste = new ArrayList<>();
    try (Connection con = DBConnectionPoolFactory.getPool().getCon();
        Statement st = con.createStatement();
        ResultSet rs = st.executeQuery(sql)) {
      while (rs.next()) {
        liste.add(new Eintrag(rs.getInt(1), rs.getInt(1) + " " + rs.getString(2)));
      }
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
    return liste;
  }

  /** Id mit Anzeigetext fuer die Auswahllisten. */
  private static final class Eintrag {
    final int id;
    final String text;

    Eintrag(int id, String text) {
      this.id = id;
      this.text = text;
    }

    @Override
    public String toString() {
      return text;
    }
  }
}
