// Stand-in for the host (help-desk system): a project configuration page (a tab). The host calls
// init(Project), enableElements()/disableElements(), and datatransfer(data) to save.
package de.zalronix.mediatrix.api.interfaces;

import javax.swing.JPanel;

public abstract class IConfigPage extends JPanel {

  private static final long serialVersionUID = 1L;

  public abstract void datatransfer(Object data);

  public abstract void disableElements();

  public abstract void enableElements();

  public abstract String getTabName();

  public abstract void init(Object project);
}
