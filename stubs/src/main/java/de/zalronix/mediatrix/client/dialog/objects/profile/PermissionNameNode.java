// Stand-in for the host (help-desk system): a node of the permission tree; term is the right
// checked by Operator.hasAnyPermission, text what the tree shows.
package de.zalronix.mediatrix.client.dialog.objects.profile;

import javax.swing.tree.DefaultMutableTreeNode;

public class PermissionNameNode extends DefaultMutableTreeNode {

  private static final long serialVersionUID = 1L;

  private final String term;

  /** Gruppenknoten ohne eigenes Recht. */
  public PermissionNameNode(String text) {
    this(null, text);
  }

  public PermissionNameNode(String term, String text) {
    super(text);
    this.term = term;
  }

  public String getTerm() {
    return term;
  }

  public void addChild(PermissionNameNode child) {
    add(child);
  }
}
