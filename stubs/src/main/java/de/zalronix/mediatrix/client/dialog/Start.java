// Stand-in for the host (help-desk system): the client's main window (singleton) with the split
// screen and the status line.
package de.zalronix.mediatrix.client.dialog;

import de.zalronix.mediatrix.client.dialog.util.MediaTrixSplitPane;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Start extends JFrame {

  private static final long serialVersionUID = 1L;

  public static Color commonBackgroundColor = new Color(238, 238, 238);

  private static Start instance;

  private final MediaTrixSplitPane splitScreen = new MediaTrixSplitPane();
  private final JPanel startStatuszeile = new JPanel(new BorderLayout());

  private Start() {
    super("Mediatrix");
    getContentPane().add(splitScreen, BorderLayout.CENTER);
    getContentPane().add(startStatuszeile, BorderLayout.SOUTH);
    startStatuszeile.setBackground(commonBackgroundColor);
  }

  public static synchronized Start getInstance() {
    if (instance == null) {
      instance = new Start();
    }
    return instance;
  }

  public MediaTrixSplitPane getSplitScreen() {
    return splitScreen;
  }

  public JPanel getStartStatuszeile() {
    return startStatuszeile;
  }
}
