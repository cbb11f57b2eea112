// Stand-in for the host (help-desk system): hooks of the inbox and its context menu.
package de.zalronix.mediatrix.api.interfaces.businessrules.client;
import java.util.*;
import javax.swing.*;
import de.zalronix.mediatrix.data.Answer;
import de.zalronix.mediatrix.data.Customer;
import de.zalronix.mediatrix.data.Question;
import de.zalronix.mediatrix.data.SingleMode;
import de.zalronix.mediatrix.data.Subproject;
import de.zalronix.mediatrix.data.businessrules.client.QuestionOpenVeto;
public interface IClientMailInbox {
  List<JMenuItem> getExtendedMenuItems(List<SingleMode> a0, Map<Object, Object> a1);
  void postQuestionComplete(String a0, Question a1);
  void postQuestionForward(String a0, Question a1, Subproject a2, String a3, int a4);
  boolean postQuestionMerge(Question a0, Question a1, boolean a2, HashMap a3);
  void postQuestionRequeue(String a0, Question a1, Subproject a2, int a3, long a4);
  boolean preQuestionComplete(String a0, Question a1);
  boolean preQuestionForward(String a0, Question a1, Subproject a2, String a3, int a4);
  boolean preQuestionMailPreview(String a0, Question a1, Subproject a2);
  boolean preQuestionMerge(Question a0, Question a1, boolean a2, HashMap a3);
  void preQuestionOpen(Question a0, Answer a1, Customer a2) throws QuestionOpenVeto;
  boolean preQuestionRequeue(String a0, Question a1, Subproject a2, int a3, long a4);
}
