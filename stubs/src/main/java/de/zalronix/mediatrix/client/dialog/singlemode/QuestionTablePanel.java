// Stand-in for the host (help-desk system): the inbox panel, a table over SingleModeTableModel.
package de.zalronix.mediatrix.client.dialog.singlemode;

import de.zalronix.mediatrix.client.util.SingleModeTableModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class QuestionTablePanel extends JPanel {

  private static final long serialVersionUID = 1L;

  private final JTable questionTable = new JTable(SingleModeTableModel.getInstance());

  public QuestionTablePanel() {
    super(new BorderLayout());
    add(new JScrollPane(questionTable), BorderLayout.CENTER);
  }

  public JTable getQuestionTable() {
    return questionTable;
  }
}
