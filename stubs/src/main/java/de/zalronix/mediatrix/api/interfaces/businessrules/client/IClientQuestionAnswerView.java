// Stand-in for the host (help-desk system): hooks of the question-answer editor.
package de.zalronix.mediatrix.api.interfaces.businessrules.client;
import javax.swing.*;
import de.zalronix.mediatrix.api.interfaces.textobjects.ITextObject;
public interface IClientQuestionAnswerView {
  java.util.List<AbstractButton> getExtButtonList(de.zalronix.mediatrix.data.Question a0);
  java.util.List<JComponent> getTabList(de.zalronix.mediatrix.data.Question a0, de.zalronix.mediatrix.data.Answer a1);
  void postAnswerSend(String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3);
  boolean postAttachmentDelete(String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3, de.zalronix.mediatrix.data.Attachment a4);
  boolean postAttachmentInsert(String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3, de.zalronix.mediatrix.data.Attachment a4);
  boolean postAttachmentView(String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3, de.zalronix.mediatrix.data.Attachment a4);
  void postCancel(java.lang.String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3);
  boolean postHistoryInsert(String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3, de.zalronix.mediatrix.data.Attachment a4);
  void postKeywordDelete(java.lang.String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3, de.zalronix.mediatrix.data.Keyword a4);
  void postKeywordInsert(java.lang.String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3, de.zalronix.mediatrix.data.Keyword a4);
  void postMetaInformationView(java.lang.String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3, de.zalronix.mediatrix.data.metainformation.MetaInformationInt a4);
  void postQuestionAnswerView(java.lang.String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3);
  void postQuestionComplete(String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3);
  void postQuestionForward(String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3, de.zalronix.mediatrix.data.Subproject a4, String a5, int a6);
  void postQuestionRequeue(String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3, de.zalronix.mediatrix.data.Subproject a4, int a5, long a6);
  void postQuestionStore(String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3);
  void postTextObjectInsert(String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3, ITextObject a4);
  boolean preAnswerSend(String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3);
  boolean preAttachmentDelete(String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3, de.zalronix.mediatrix.data.Attachment a4);
  boolean preAttachmentInsert(String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3, de.zalronix.mediatrix.data.Attachment a4);
  boolean preAttachmentView(String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3, de.zalronix.mediatrix.data.Attachment a4);
  boolean preCancel(java.lang.String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3);
  boolean preCreateMultiTopicMail(String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Question a3);
  boolean preHistoryInsert(String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3, de.zalronix.mediatrix.data.Attachment a4);
  boolean preKeywordDelete(java.lang.String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3, de.zalronix.mediatrix.data.Keyword a4);
  boolean preKeywordInsert(java.lang.String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3, de.zalronix.mediatrix.data.Keyword a4);
  boolean preMetaInformationView(java.lang.String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3, de.zalronix.mediatrix.data.metainformation.MetaInformationInt a4);
  boolean preQuestionAnswerView(java.lang.String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3);
  boolean preQuestionComplete(java.lang.String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3);
  boolean preQuestionForward(java.lang.String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3, de.zalronix.mediatrix.data.Subproject a4, String a5, int a6);
  boolean preQuestionRequeue(String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3, de.zalronix.mediatrix.data.Subproject a4, int a5, long a6);
  boolean preQuestionStore(String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3);
  boolean preTextObjectInsert(String a0, boolean a1, de.zalronix.mediatrix.data.Question a2, de.zalronix.mediatrix.data.Answer a3, ITextObject a4);
}
