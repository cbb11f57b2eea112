// Stand-in for the host (help-desk system): a row of host table mitarbeiter (operator or rights profile).
package de.zalronix.mediatrix.data;

import java.io.Serializable;

public class Profile implements Serializable {

  private static final long serialVersionUID = 1L;

  private int id;
  private String name;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
