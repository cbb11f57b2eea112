// Stand-in for the host (help-desk system): a panel the host asks before leaving its page.
package de.zalronix.mediatrix.client.dialog;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

public abstract class AbstractPageChangeListeningPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  /** true: die Seite darf verlassen werden. */
  public abstract boolean queryChangePanel(ActionEvent e);
}
