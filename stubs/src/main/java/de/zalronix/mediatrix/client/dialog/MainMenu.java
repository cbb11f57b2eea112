// Stand-in for the host (help-desk system): the client's menu bar.
package de.zalronix.mediatrix.client.dialog;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class MainMenu extends JMenuBar {

  private static final long serialVersionUID = 1L;

  private final JMenu statistikMenu = new JMenu("Statistik");
  private final JMenu administrationMenu = new JMenu("Administration");

  public MainMenu() {
    add(statistikMenu);
    add(administrationMenu);
  }

  public JMenu getStatistikMenu() {
    return statistikMenu;
  }

  public JMenu getAdministrationMenu() {
    return administrationMenu;
  }
}
