// Stand-in for the host (help-desk system): a right (term) in a project.
package de.zalronix.mediatrix.data;

import java.io.Serializable;

public class Permission implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String term;
  private final int projectId;

  /** flag: Bedeutung beim Host unbekannt, die Aufrufer geben immer true. */
  public Permission(String term, boolean flag, int projectId) {
    this.term = term;
    this.projectId = projectId;
  }

  public String getTerm() {
    return term;
  }

  public int getProjectId() {
    return projectId;
  }
}
