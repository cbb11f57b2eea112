// Stand-in for the host (help-desk system): server system hooks; updateSingleMode is called when an inbox list is built.
package de.zalronix.mediatrix.api.interfaces.businessrules.server;
import java.util.*;
import java.sql.Connection;
import com.sun.mail.smtp.SMTPMessage;
import de.zalronix.mediatrix.data.Email;
import de.zalronix.mediatrix.data.SingleMode;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
public interface IServerSystem {
  public static class PropertyKey {}
  void OnShutDown();
  void OnStartUp();
  List<PropertyKey> addPropertyKeys();
  int checkFunction(Object a0, String a1, String a2, Object a3, boolean a4);
  byte[] getEmailRfc822(Connection a0, Email a1);
  Map postExecuteInquiry(Connection a0, Object a1, Object a2, Map a3);
  void postSendEmail(Connection a0, SMTPMessage a1, Email a2);
  void postSendEmail(Connection a0, MimeMessage a1, Email a2);
  void postSendEmailExceptionCheck(Connection a0, MessagingException a1, SMTPMessage a2, Email a3);
  void postSendEmailExceptionCheck(Connection a0, MessagingException a1, MimeMessage a2, Email a3);
  Map preExecuteInquiry(Connection a0, String a1, int a2, Object a3, Object a4, Object a5, Map a6);
  boolean preSendEmail(Connection a0, SMTPMessage a1, Email a2);
  boolean preSendEmail(Connection a0, MimeMessage a1, Email a2);
  Map<Object, Object> updateSingleMode(Connection a0, List<SingleMode> a1, Map<String, Object> a2);
}
