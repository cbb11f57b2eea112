// Stand-in for the host (help-desk system): an e-mail (host table email). Channels (email.typ):
// 0 E-Mail, 1 Fax, 2 SMS, 3 Chat, 4 Formular, 5 Telefon, 6 and 7 Brief; the plug-in's Liegezeiten use 0, 1, 6, 7.
package de.zalronix.mediatrix.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Email implements Serializable {

  private static final long serialVersionUID = 1L;

  private static final Map<Integer, String> TYPEN = new LinkedHashMap<>();

  static {
    TYPEN.put(0, "E-Mail");
    TYPEN.put(1, "Fax");
    TYPEN.put(2, "SMS");
    TYPEN.put(3, "Chat");
    TYPEN.put(4, "Formular");
    TYPEN.put(5, "Telefon");
    TYPEN.put(6, "Brief");
    TYPEN.put(7, "Brief");
  }

  private int emailId;
  private String to;
  private String from;
  private String subject;
  private String body;

  /** Die Namen aller Kanaele, an der Stelle ihres Typs. */
  public static List<String> getAllTypes() {
    return new ArrayList<>(TYPEN.values());
  }

  /** Name des Kanals typ, null fuer einen unbekannten. */
  public static String getType(int typ) {
    return TYPEN.get(typ);
  }

  public int getEmailId() {
    return emailId;
  }

  public void setEmailId(int emailId) {
    this.emailId = emailId;
  }

  public String getTo() {
    return to;
  }

  public void setTo(String to) {
    this.to = to;
  }

  public String getFrom() {
    return from;
  }

  public void setFrom(String from) {
    this.from = from;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getBody() {
    return body;
  }

  public void setBody(String body) {
    this.body = body;
  }
}
