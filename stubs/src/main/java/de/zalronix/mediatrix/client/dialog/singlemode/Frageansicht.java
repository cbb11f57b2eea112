// Stand-in for the host (help-desk system): the question view of an inbox row and, with an answer,
// the question/answer view. Both offer complete, forward and requeue through the host's actions
// (PosteingangAktionen) with their own rule; the question view opens the question/answer view,
// which sends the answer with its status (gesendet, zwischenbescheid, ueberwacht).
package de.zalronix.mediatrix.client.dialog.singlemode;

import de.zalronix.mediatrix.data.Answer;
import de.zalronix.mediatrix.data.SingleMode;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Frageansicht extends JDialog {

  private static final long serialVersionUID = 1L;

  private final QuestionTablePanel posteingang;
  private final JPanel knoepfe = new JPanel(new FlowLayout());

  /** Frageansicht der Zeile; mit antwort die Frage-Antwort-Ansicht dieser Antwort. */
  public Frageansicht(QuestionTablePanel posteingang, SingleMode zeile, Answer antwort) {
    super(SwingUtilities.getWindowAncestor(posteingang), (antwort == null ? "Frage " : "Antwort zu Frage ")
        + zeile.getQuestionId(), ModalityType.APPLICATION_MODAL);
    this.posteingang = posteingang;
    List<SingleMode> zeilen = List.of(zeile);
    PosteingangAktionen.Regel regel = antwort == null ? PosteingangAktionen.frageansicht()
        : PosteingangAktionen.frageAntwortAnsicht(antwort);
    JPanel angaben = new JPanel(new GridLayout(0, 2, 4, 4));
    angaben.add(new JLabel("Teilprojekt:"));
    angaben.add(new JLabel(String.valueOf(zeile.getSubprojectId())));
    angaben.add(new JLabel("Status:"));
    angaben.add(new JLabel(zeile.getQuestionStatus()));
    if (antwort != null) {
      JComboBox<String> status = new JComboBox<>(new String[] { "gesendet", "zwischenbescheid", "ueberwacht" });
      antwort.setStatus((String) status.getSelectedItem());
      status.addActionListener(e -> antwort.setStatus((String) status.getSelectedItem()));
      angaben.add(new JLabel("Antwort-Status:"));
      angaben.add(status);
      knopf("Senden", () -> PosteingangAktionen.antworten(zeile.getQuestionId(), antwort));
    }
    knopf("Erledigen", () -> PosteingangAktionen.erledigen(zeilen, regel));
    knopf("Weiterleiten...", () -> QuestionTablePanel.weiterleiten(posteingang, zeilen, regel));
    knopf("Wiedervorlage...", () -> QuestionTablePanel.wiedervorlage(posteingang, zeilen, regel));
    if (antwort == null) {
      knopf("Antworten...", () -> new Frageansicht(posteingang, zeile, new Answer()).setVisible(true));
    }
    add(angaben, "Center");
    add(knoepfe, "South");
    pack();
    setLocationRelativeTo(posteingang);
  }

  /** Knopf, der die Aktion ausfuehrt, den Posteingang neu laedt und die Ansicht schliesst. */
  private void knopf(String text, Runnable aktion) {
    JButton knopf = new JButton(text);
    knopf.addActionListener(e -> {
      dispose();
      aktion.run();
      posteingang.laden();
    });
    knoepfe.add(knopf);
  }
}
