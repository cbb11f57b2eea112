/*
 * Client business-rule hook for answers: every pre-hook returns true so nothing is blocked, the
 * tab and button lists are empty, and only postAnswerSend acts. After an answer is sent it marks
 * the question via UtilsAgentursteuerung.changeQuestion with FRAGE_UEBERWACHT and writes two
 * client log entries for the current operator, "send" then "close".
 */
package de.zalronix.agentursteuerung;

import de.zalronix.agentursteuerung.log.LogFactory;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientAnswerView;
import de.zalronix.mediatrix.api.interfaces.textobjects.ITextObject;
import de.zalronix.mediatrix.data.Answer;
import de.zalronix.mediatrix.data.Attachment;
import de.zalronix.mediatrix.data.Case;
import de.zalronix.mediatrix.data.Question;
import de.zalronix.mediatrix.data.metainformation.MetaInformationInt;

import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

public class ClientAnswerViewer implements IClientAnswerView {
	public List<AbstractButton> getExtButtonList(Answer arg0) {
		// An empty immutable list adds no extra buttons, and callers cannot add to it.
		return Collections.emptyList();
	}

	public List<JComponent> getTabList(Question arg0, Answer arg1) {
		return Collections.emptyList();
	}

	
	
	/**
	 * arg0 and arg1 are not read, so the steps below run on every call.
	 */
	public void postAnswerSend(String arg0, boolean arg1, Question question, Answer answer) {
		String message = "Überwachte Antwort "; 
		// With answer id 42 the message becomes "Überwachte Antwort (42)", and " gesendet" is
		// appended below.
		message += "("+answer.getId()+")";
		System.out.println("Agentursteuerung:> ClientAnswerViewer.postAnswerSend("+question.getId()+")");
			
			message+=" gesendet";
			
			System.out.println("Agentursteuerung:> ClientAnswerViewer.postAnswerSend() - Überwachte Frage wurde versendet.");
			UtilsAgentursteuerung asUtils = new UtilsAgentursteuerung();
			// Passes the question id with zeros, false and FRAGE_UEBERWACHT; what these values set
			// is decided inside changeQuestion.
			asUtils.changeQuestion(question.getId(), 0, 0, 0, 0, false, UtilsAgentursteuerung.FRAGE_UEBERWACHT);
			
			// The send entry passes the subproject id for both subproject arguments.
			LogFactory.addClientLog(question.getId(), API.getClientAPI().getConnectionAPI().getCurrentOperator().getId(), "send", 
					question.getSubprojectId(), question.getSubprojectId(), message);
			
			// und gleich erledigen
			LogFactory.addClientLog(question.getId(), API.getClientAPI().getConnectionAPI().getCurrentOperator().getId(), "close", 
					question.getSubprojectId(),	-1, message+" und erledigt");
	}

	/**
	 * The void post-hooks here ignore their arguments and do nothing.
	 */
	public void postAnswerView(String arg0, Question arg1, Answer arg2, Case arg3) {

	}

	public boolean postAttachmentDelete(String arg0, boolean arg1, Question arg2, Answer arg3, Attachment arg4) {
		return true;
	}

	public boolean postAttachmentInsert(String arg0, boolean arg1, Question arg2, Answer arg3, Attachment arg4) {
		return true;
	}

	public boolean postAttachmentView(String arg0, boolean arg1, Question arg2, Answer arg3, Attachment arg4) {
		return true;
	}

	public boolean postHistoryInsert(String arg0, boolean arg1, Question arg2, Answer arg3, Attachment arg4) {
		return true;
	}

	public void postMetaInformationView(String arg0, boolean arg1, Answer arg2, MetaInformationInt arg3) {

	}

	public void postTextObjectInsert(String arg0, boolean arg1, Question arg2, Answer arg3, ITextObject arg4) {

	}

	/**
	 * Returning true from each pre-hook lets the client carry on with the action.
	 */
	public boolean preAnswerSend(String arg0, boolean arg1, Question arg2, Answer arg3) {
		return true;
	}

	public boolean preAnswerView(String arg0, Question arg1, Answer arg2, Case arg3) {
		return true;
	}

	public boolean preAttachmentDelete(String arg0, boolean arg1, Question arg2, Answer arg3, Attachment arg4) {
		return true;
	}

	public boolean preAttachmentInsert(String arg0, boolean arg1, Question arg2, Answer arg3, Attachment arg4) {
		return true;
	}

	public boolean preAttachmentView(String arg0, boolean arg1, Question arg2, Answer arg3, Attachment arg4) {
		return true;
	}

	public boolean preHistoryInsert(String arg0, boolean arg1, Question arg2, Answer arg3, Attachment arg4) {
		return true;
	}

	public boolean preMetaInformationView(String arg0, boolean arg1, Answer arg2, MetaInformationInt arg3) {
		return true;
	}

	public boolean preTextObjectInsert(String arg0, boolean arg1, Question arg2, Answer arg3, ITextObject arg4) {
		return true;
	}

}
