// Stand-in for the host (help-desk system): hooks of the answer viewer.
package de.zalronix.mediatrix.api.interfaces.businessrules.client;
import java.util.*;
import javax.swing.*;
import de.zalronix.mediatrix.api.interfaces.textobjects.ITextObject;
import de.zalronix.mediatrix.data.Answer;
import de.zalronix.mediatrix.data.Attachment;
import de.zalronix.mediatrix.data.Case;
import de.zalronix.mediatrix.data.Question;
import de.zalronix.mediatrix.data.metainformation.MetaInformationInt;
public interface IClientAnswerView {
  List<AbstractButton> getExtButtonList(Answer a0);
  List<JComponent> getTabList(Question a0, Answer a1);
  void postAnswerSend(String a0, boolean a1, Question a2, Answer a3);
  void postAnswerView(String a0, Question a1, Answer a2, Case a3);
  boolean postAttachmentDelete(String a0, boolean a1, Question a2, Answer a3, Attachment a4);
  boolean postAttachmentInsert(String a0, boolean a1, Question a2, Answer a3, Attachment a4);
  boolean postAttachmentView(String a0, boolean a1, Question a2, Answer a3, Attachment a4);
  boolean postHistoryInsert(String a0, boolean a1, Question a2, Answer a3, Attachment a4);
  void postMetaInformationView(String a0, boolean a1, Answer a2, MetaInformationInt a3);
  void postTextObjectInsert(String a0, boolean a1, Question a2, Answer a3, ITextObject a4);
  boolean preAnswerSend(String a0, boolean a1, Question a2, Answer a3);
  boolean preAnswerView(String a0, Question a1, Answer a2, Case a3);
  boolean preAttachmentDelete(String a0, boolean a1, Question a2, Answer a3, Attachment a4);
  boolean preAttachmentInsert(String a0, boolean a1, Question a2, Answer a3, Attachment a4);
  boolean preAttachmentView(String a0, boolean a1, Question a2, Answer a3, Attachment a4);
  boolean preHistoryInsert(String a0, boolean a1, Question a2, Answer a3, Attachment a4);
  boolean preMetaInformationView(String a0, boolean a1, Answer a2, MetaInformationInt a3);
  boolean preTextObjectInsert(String a0, boolean a1, Question a2, Answer a3, ITextObject a4);
}
