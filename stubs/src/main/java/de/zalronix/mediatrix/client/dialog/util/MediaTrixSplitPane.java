// Stand-in for the host (help-desk system): the main window's split screen.
package de.zalronix.mediatrix.client.dialog.util;

import javax.swing.JSplitPane;

public class MediaTrixSplitPane extends JSplitPane {

  private static final long serialVersionUID = 1L;
}
