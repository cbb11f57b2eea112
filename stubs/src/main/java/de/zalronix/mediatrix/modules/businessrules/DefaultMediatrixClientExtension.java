// Stand-in for the host (help-desk system): base class of client extensions; the defaults add nothing.
package de.zalronix.mediatrix.modules.businessrules;

import de.zalronix.mediatrix.api.interfaces.IConfigPage;
import de.zalronix.mediatrix.client.dialog.MainMenu;
import de.zalronix.mediatrix.client.dialog.MediaTrixShortCutPanel;
import de.zalronix.mediatrix.client.dialog.objects.profile.PermissionNameNode;
import de.zalronix.mediatrix.modules.chat.FastAccessBar;

import java.util.List;

public class DefaultMediatrixClientExtension {

  public IConfigPage getProjectConfigPage() {
    return null;
  }

  public List<PermissionNameNode> getProjectPermissionNames() {
    return null;
  }

  public void register() {
  }

  public void setupActions(MainMenu menu, FastAccessBar fastAccessBar, MediaTrixShortCutPanel shortCutPanel) {
  }
}
