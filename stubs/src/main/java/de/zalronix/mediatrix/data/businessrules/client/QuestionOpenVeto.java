// Stand-in for the host (help-desk system): thrown by IClientMailInbox.preQuestionOpen to stop opening a question.
package de.zalronix.mediatrix.data.businessrules.client;

public class QuestionOpenVeto extends Exception {

  private static final long serialVersionUID = 1L;
}
