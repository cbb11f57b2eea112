// Stand-in for the host (help-desk system): a project (host table projekt).
package de.zalronix.mediatrix.data;

import java.io.Serializable;

public class Project implements Serializable {

  private static final long serialVersionUID = 1L;

  private int id;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }
}
