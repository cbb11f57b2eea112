// Stand-in for the host (help-desk system): a question (host table frage).
package de.zalronix.mediatrix.data;

import java.io.Serializable;

public class Question implements Serializable {

  private static final long serialVersionUID = 1L;

  private int id;
  private int subprojectId;
  private String status;
  private int completedBy;
  /**
   * Das Teilprojekt, aus dem die Frage weitergeleitet wurde (setzt die Weiterleitung des Hosts am
   * Objekt); die Host-Tabellen fuehren es und den Typ nicht, geladen sind beide 0.
   */
  private int subprojectForwardId;
  private int type;
  private int operatorQueue;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getSubprojectId() {
    return subprojectId;
  }

  public void setSubprojectId(int subprojectId) {
    this.subprojectId = subprojectId;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public int getCompletedBy() {
    return completedBy;
  }

  public void setCompletedBy(int completedBy) {
    this.completedBy = completedBy;
  }

  public int getSubprojectForwardId() {
    return subprojectForwardId;
  }

  public void setSubprojectForwardId(int subprojectForwardId) {
    this.subprojectForwardId = subprojectForwardId;
  }

  public int getType() {
    return type;
  }

  public void setOperatorQueue(int operatorQueue) {
    this.operatorQueue = operatorQueue;
  }
}
