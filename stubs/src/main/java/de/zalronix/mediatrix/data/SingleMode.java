// Stand-in for the host (help-desk system): one row of the inbox (single-mode list).
package de.zalronix.mediatrix.data;

import java.io.Serializable;

public class SingleMode implements Serializable {

  private static final long serialVersionUID = 1L;

  private int questionId;
  private int subprojectId;
  private int questionReservedFor;
  private String questionStatus;
  private String reservedFor;
  /** Zusatzspalten 1..12 (Index 0 unbenutzt). */
  private final Object[] extraColumns = new Object[13];

  public int getQuestionId() {
    return questionId;
  }

  public void setQuestionId(int questionId) {
    this.questionId = questionId;
  }

  public int getSubprojectId() {
    return subprojectId;
  }

  public void setSubprojectId(int subprojectId) {
    this.subprojectId = subprojectId;
  }

  public int getQuestionReservedFor() {
    return questionReservedFor;
  }

  public void setQuestionReservedFor(int questionReservedFor) {
    this.questionReservedFor = questionReservedFor;
  }

  public String getQuestionStatus() {
    return questionStatus;
  }

  public void setQuestionStatus(String questionStatus) {
    this.questionStatus = questionStatus;
  }

  public String getReservedFor() {
    return reservedFor;
  }

  public void setReservedFor(String reservedFor) {
    this.reservedFor = reservedFor;
  }

  public Object getExtraColumnValue(int n) {
    return extraColumns[n];
  }

  public void setExtraColumnValue(int n, Object value) {
    extraColumns[n] = value;
  }
}
