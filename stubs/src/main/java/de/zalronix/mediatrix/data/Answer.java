// Stand-in for the host (help-desk system): an answer.
package de.zalronix.mediatrix.data;

import java.io.Serializable;

public class Answer implements Serializable {

  private static final long serialVersionUID = 1L;

  private int id;
  private String status = "";

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
