/*
 * Hooks agency routing into the question/answer view: sending, completing, forwarding and
 * requeueing a question each call UtilsAgentursteuerung, either changeQuestion or directRequeue,
 * and write an entry through LogFactory.addClientLog. Forward and requeue work as pre/post pairs
 * on one instance. preQuestionForward and preQuestionRequeue store source and target subproject
 * ids in fields, and the matching post hook reads them, so the pre hook must run first for the
 * post hook to see current values. preQuestionRequeue can veto a requeue to another operator after
 * asking the server, through a "directRequeue" event, whether that operator has the rights. All
 * other hooks return empty lists or true and do nothing.
 */
package de.zalronix.agentursteuerung;

import de.zalronix.agentursteuerung.log.LogFactory;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientQuestionAnswerView;
import de.zalronix.mediatrix.api.interfaces.textobjects.ITextObject;
import de.zalronix.mediatrix.client.util.Misc;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

public class ClientQAView implements IClientQuestionAnswerView {
	/**
	 * Target subproject of the current requeue, set by preQuestionRequeue and read by
	 * postQuestionRequeue. It is 0 until the first requeue.
	 */
	private int requeue_fromSubproject = 0;
	/**
	 * Source subproject of the current requeue. It is always set to the question's current
	 * subproject in preQuestionRequeue, after the target.
	 */
	private int requeue_toSubproject = 0; 
	/**
	 * Source subproject recorded by preQuestionForward. Like the next two fields it starts at 0
	 * and keeps its last value between forwards.
	 */
	private int pre_von_teilprojekt;
	/**
	 * Target subproject picked in the forward dialog. postQuestionForward uses it unless the
	 * forward type resets the target to -1.
	 */
	private int pre_zu_teilprojekt;
	/**
	 * Forward type recorded alongside the two subproject ids.
	 */
	private int pre_typ;

	/**
	 * No extra buttons are added to the view for any question.
	 */
	public java.util.List<AbstractButton> getExtButtonList(de.zalronix.mediatrix.data.Question question) {
		return Collections.emptyList();
	}
	
	/**
	 * No extra tabs are added either.
	 */
	public java.util.List<JComponent> getTabList(de.zalronix.mediatrix.data.Question question, de.zalronix.mediatrix.data.Answer answer) {
		return Collections.emptyList();
 	}
  	
	   /**
	    * How a sent answer is handled depends on its status. For "zwischenbescheid" or
	    * "ueberwacht", only a "send" entry with target -1 is logged and the question is left open.
	    * Any other status closes the question through FRAGE_ERLEDIGEN and logs both "send" and
	    * "close".
	    */
	   public void postAnswerSend(String arg0,
			boolean arg1,
			de.zalronix.mediatrix.data.Question question,
			de.zalronix.mediatrix.data.Answer answer) {
		System.out.println("Agentursteuerung:> ClientQAView.postAnswerSend(" + question.getId() + ")");
		UtilsAgentursteuerung asUtils = new UtilsAgentursteuerung();
		String logMessage = "Antwort (" + answer.getId() + ") gesendet";
		if (answer.getStatus().equals("zwischenbescheid") || answer.getStatus().equals("ueberwacht")) {
			System.out.println("Agentursteuerung:> ClientQAView.postAnswerSend() - Zwischenbescheid oder \u00dcberwacht");
			logMessage +=	" - Zwischenbescheid oder \u00dcberwacht";
			LogFactory.addClientLog(question.getId(), API.getClientAPI().getConnectionAPI().getCurrentOperator().getId(), "send", question.getSubprojectId(),  -1, logMessage);
		} else {
			int dbTask = UtilsAgentursteuerung.FRAGE_ERLEDIGEN;
			// Only the question id and the FRAGE_ERLEDIGEN task are set; type, target, source and
			// agency are passed as 0 and the flag as false.
			asUtils.changeQuestion(question.getId(), 0, 0, 0, 0, false, dbTask);
			
			// In the closing branch, source and target in the "send" entry are both the question's
			// subproject. The next entry appends " und erledigt" to the same message.
			LogFactory.addClientLog(question.getId(), API.getClientAPI().getConnectionAPI().getCurrentOperator().getId(), "send", question.getSubprojectId(),  question.getSubprojectId(), logMessage);
			LogFactory.addClientLog(question.getId(), API.getClientAPI().getConnectionAPI().getCurrentOperator().getId(), "close", question.getSubprojectId(),  -1 , logMessage + " und erledigt");
		}
	   
	}
	
	/**
	 * The attachment and history post hooks simply return true.
	 */
	public boolean postAttachmentDelete(String arg0,
			boolean arg1,
			de.zalronix.mediatrix.data.Question arg2,
			de.zalronix.mediatrix.data.Answer arg3,
			de.zalronix.mediatrix.data.Attachment arg4) {
		return true;
	}
	
	public boolean postAttachmentInsert(String arg0,
			boolean arg1,
			de.zalronix.mediatrix.data.Question arg2,
			de.zalronix.mediatrix.data.Answer arg3,
			de.zalronix.mediatrix.data.Attachment arg4) {
		return true;
	}
	
	public boolean postAttachmentView(String arg0,
			boolean arg1,
			de.zalronix.mediatrix.data.Question arg2,
			de.zalronix.mediatrix.data.Answer arg3,
			de.zalronix.mediatrix.data.Attachment arg4) {
		return true;
	}
	
	public void postCancel(final java.lang.String loginname,
			final boolean freezeFields,
			final de.zalronix.mediatrix.data.Question question,
			final de.zalronix.mediatrix.data.Answer answer) {
	}
	
	public boolean postHistoryInsert(String arg0,
			boolean arg1,
			de.zalronix.mediatrix.data.Question arg2,
			de.zalronix.mediatrix.data.Answer arg3,
			de.zalronix.mediatrix.data.Attachment arg4) {
		return true;
	}
	
	public void postKeywordDelete(java.lang.String loginname,
			boolean readOnly,
			de.zalronix.mediatrix.data.Question question,
			de.zalronix.mediatrix.data.Answer answer,
			de.zalronix.mediatrix.data.Keyword keyword) {
	}
	
	public void postKeywordInsert(java.lang.String loginname,
			boolean readOnly,
			de.zalronix.mediatrix.data.Question question,
			de.zalronix.mediatrix.data.Answer answer,
			de.zalronix.mediatrix.data.Keyword keyword) {
	}
	
	public void postMetaInformationView(java.lang.String loginname,
			boolean readOnly,
			de.zalronix.mediatrix.data.Question question,
			de.zalronix.mediatrix.data.Answer answer,
			de.zalronix.mediatrix.data.metainformation.MetaInformationInt metainformationInt) {
	}
	
	public void postQuestionAnswerView(java.lang.String loginname,
			boolean readOnly,
			de.zalronix.mediatrix.data.Question question,
			de.zalronix.mediatrix.data.Answer answer) {
	}
	
	/**
	 * Closes the question through FRAGE_ERLEDIGEN unless the answer status is "ueberwacht", in
	 * which case dbTask stays NO_TASK and changeQuestion is not called.
	 */
	public void postQuestionComplete(String arg0,
			boolean arg1,
			de.zalronix.mediatrix.data.Question question,
			de.zalronix.mediatrix.data.Answer answer) {
		System.out.println("Agentursteuerung:> ClientQAView.postQuestionComplete(" + question.getId() + ")");
		UtilsAgentursteuerung asUtils = new UtilsAgentursteuerung();
		int dbTask = UtilsAgentursteuerung.NO_TASK;
	
		// Während der Bearbeitung einer überwachten Frage !!!
		if(answer.getStatus().equals("ueberwacht")) {
			System.out.println("Agentursteuerung:> ClientQAView.postQuestionComplete() - \u00dcberwacht");
		} else {
			// Standardverhalten
			dbTask = UtilsAgentursteuerung.FRAGE_ERLEDIGEN;
			
			asUtils.changeQuestion(question.getId(), 0, 0, 0, 0, false, dbTask);
		}
			// The "close" entry is written in both branches, with the question's subproject as
			// source and target.
			LogFactory.addClientLog(question.getId(), API.getClientAPI().getConnectionAPI().getCurrentOperator().getId(), "close", question.getSubprojectId(), question.getSubprojectId() , "Frage " + question.getId() + " f\u00fcr Agentur erledigt");
	}
	
	/**
	 * Maps the forward type to a task, a target and an agency. Type 0 gives FRAGE_ERLEDIGEN. Types
	 * 1 and 2 give NO_TASK. In all three the target and agency are -1. Type -1 gives
	 * FRAGE_FREIGEBEN with agency 0 and the target from preQuestionForward. Any other type keeps
	 * those same defaults but has an empty log message.
	 */
	public void postQuestionForward(String loginname,
			boolean readOnly,
			de.zalronix.mediatrix.data.Question question,
			de.zalronix.mediatrix.data.Answer answer,
			de.zalronix.mediatrix.data.Subproject subproject,
			String text,
			int type) {
		System.out.println("Agentursteuerung:> ClientQAView.postQuestionForward(" + question.getId() + " | " + type + ")");
		
		String logMessage = "";
		
		int frage = question.getId();
		// Both values come straight from the fields filled by preQuestionForward. If that hook
		// never ran on this instance, they are the default 0.
		int zu_teilprojekt = (pre_zu_teilprojekt != -1) ? pre_zu_teilprojekt : -1;
		int von_teilprojekt = (pre_von_teilprojekt != -1) ? pre_von_teilprojekt : -1;
		UtilsAgentursteuerung asUtils = new UtilsAgentursteuerung();
		int dbTask = UtilsAgentursteuerung.FRAGE_FREIGEBEN;
		int zu_agentur = 0;
		if (type==0) {
			System.out.println("Agentursteuerung:> ClientQAView.postQuestionForward() - Weiterleitung -> Externe Stelle zur Erledigung");
			logMessage = "Externe Stelle zur Erledigung";
			dbTask = UtilsAgentursteuerung.FRAGE_ERLEDIGEN;
			zu_agentur = -1;
			zu_teilprojekt = -1;
		} 
		else if (type == 2) {
			System.out.println("Agentursteuerung:> ClientQAView.postQuestionForward() - Weiterleitung -> Zur Kenntnisnahme");
			logMessage = "Zur Kenntnisnahme";
			dbTask = UtilsAgentursteuerung.NO_TASK;
			zu_agentur = -1;
			zu_teilprojekt = -1;
		} else if(type == -1) {
			System.out.println("Agentursteuerung:> ClientQAView.postQuestionForward() - Weiterleitung -> Teilprojekt");
			logMessage = "Teilprojekt";
			dbTask = UtilsAgentursteuerung.FRAGE_FREIGEBEN;
			zu_agentur = 0;
			// Keepforward applies only if the operator has the "keepforward" permission and is
			// responsible for the target subproject. Then nothing is released and the question
			// stays with SELBE_AGENTUR. For example, target 7 with that permission and
			// responsibility for 7 gives NO_TASK.
			if(API.getClientAPI().getConnectionAPI().getCurrentOperator().hasAnyPermission(new String[]{"keepforward"}) && API.getClientAPI().getConnectionAPI().getCurrentOperator().isResponsible(zu_teilprojekt)) {
				System.out.println("Agentursteuerung:> ClientQAView.postQuestionForward() - Keepforward ist aktiv!");
				dbTask = UtilsAgentursteuerung.NO_TASK;
				zu_agentur = UtilsAgentursteuerung.SELBE_AGENTUR;
			}
		} else if (type == 1) {
			System.out.println("Agentursteuerung:> ClientQAView.postQuestionForward() - Weiterleitung -> Auf R\u00fcckantwort warten");
			logMessage = "Auf R\u00fcckantwort warten";
			dbTask = UtilsAgentursteuerung.NO_TASK;
			zu_agentur = -1;
			zu_teilprojekt = -1;
		}
		
		// Passes the raw forward type with flag true. The log below records the same source and
		// target as the call.
		asUtils.changeQuestion(frage, type, zu_teilprojekt, von_teilprojekt, zu_agentur, true, dbTask);
		LogFactory.addClientLog(question.getId(), API.getClientAPI().getConnectionAPI().getCurrentOperator().getId(), "forward", von_teilprojekt,  zu_teilprojekt, logMessage);
	}
	
	
	/**
	 * Sorts the requeue by type. If type equals the current operator id, it is a personal requeue
	 * and nothing changes. Type 0 means the same subproject, and a new agency assignment happens
	 * only if source and target differ. Any other value is the id of another operator and goes to
	 * directRequeue. For example, with operator 42, type 0, source 5 and target 7,
	 * changeQuestion(id, questionType, 7, 5, 0, true, FRAGE_FREIGEBEN) is called.
	 */
	public void postQuestionRequeue(String loginname,
			boolean readOnly,
			de.zalronix.mediatrix.data.Question question,
			de.zalronix.mediatrix.data.Answer answer,
			de.zalronix.mediatrix.data.Subproject subproject,
			final int type,
			long resumeTime) {
		String logMessage = "";
		int id = API.getClientAPI().getConnectionAPI().getCurrentOperator().getId();
		System.out.println("Agentursteuerung:> ClientQAView.postQuestionRequeue(" + question.getId() + " | " + type + ")");
		

		UtilsAgentursteuerung asUtils = new UtilsAgentursteuerung();
		// This check comes before the type 0 check, so an operator whose id were 0 would always
		// take the personal branch.
		if (type == id) {
			System.out.println("Agentursteuerung:> ClientQAView.postQuestionRequeue() - Pers\u00f6nliche Wiedervorlage. Keine neue Agenturzuschl\u00fcsselung");
			logMessage = "Pers\u00f6nliche Wiedervorlage. Keine neue Agenturzuschl\u00fcsselung";
		} else if (type == 0) {
			if (requeue_fromSubproject == requeue_toSubproject) {
				System.out.println("Agentursteuerung:> ClientQAView.postQuestionRequeue() - Wiedervorlage an selbes Teilprojekt. Keine neue Agenturzuschl\u00fcsselung");
				logMessage += "Wiedervorlage an selbes Teilprojekt. Keine neue Agenturzuschl\u00fcsselung";
			} else {
				System.out.println("Agentursteuerung:> ClientQAView.postQuestionRequeue() - Wiedervorlage an anderes Teilprojekt. Neue Agenturzuschl\u00fcsselung.");
				logMessage += "Wiedervorlage an anderes Teilprojekt. Neue Agenturzuschl\u00fcsselung";
				asUtils.changeQuestion(question.getId(), question.getType(), requeue_toSubproject, requeue_fromSubproject, 0, true, UtilsAgentursteuerung.FRAGE_FREIGEBEN);
			}
		} else if (type != id) {
			System.out.println("Agentursteuerung:> ClientQAView.postQuestionRequeue() - Wiedervorlage an einen anderen Mitarbeiter. Neue Agenturzuschl\u00fcsselung");
			logMessage += "Wiedervorlage an einen anderen Mitarbeiter (" + type + ")";
			if(requeue_fromSubproject == 0) { // requeue_fromSubproject wird nur bei Wiedervorlagen an andere Mitarbeiter im selben Teilprojekt nicht gefüllt.
				System.out.println("Agentursteuerung:> ClientQAView.postQuestionRequeue() - Selbes Teilprojekt - Fix fromSubproject");
				// The source is set to the target, so directRequeue and the log report the same
				// subproject for both. For example, source 0 and target 5 become 5 and 5.
				requeue_fromSubproject = requeue_toSubproject;
			}
			// Sends the question id, the acting operator, the receiving operator (type) and both
			// subprojects, with both flags true.
			asUtils.directRequeue(question.getId(), id, type, requeue_toSubproject, requeue_fromSubproject, true, true);
		}
		// One "requeue" entry is written for every branch, using the field values, which may have
		// been adjusted above.
		LogFactory.addClientLog(question.getId(), id, "requeue", requeue_fromSubproject, requeue_toSubproject, logMessage);	
	}

	
	public void postQuestionStore(String arg0,
			boolean arg1,
			de.zalronix.mediatrix.data.Question arg2,
			de.zalronix.mediatrix.data.Answer arg3) {
	}
	
	public void postTextObjectInsert(String loginname,
			boolean readOnly,
			de.zalronix.mediatrix.data.Question question,
			de.zalronix.mediatrix.data.Answer answer,
			ITextObject textObject) {
	}
	
	/**
	 * The pre hooks that return true let the action go ahead unchanged.
	 */
	public boolean preAnswerSend(String arg0,
			boolean arg1,
			de.zalronix.mediatrix.data.Question arg2,
			de.zalronix.mediatrix.data.Answer arg3) {
		return true;
	}
	
	public boolean preAttachmentDelete(String arg0,
			boolean arg1,
			de.zalronix.mediatrix.data.Question arg2,
			de.zalronix.mediatrix.data.Answer arg3,
			de.zalronix.mediatrix.data.Attachment arg4) {
		return true;
	}
	
	public boolean preAttachmentInsert(String arg0,
			boolean arg1,
			de.zalronix.mediatrix.data.Question arg2,
			de.zalronix.mediatrix.data.Answer arg3,
			de.zalronix.mediatrix.data.Attachment attachment) {
		return true;
	}
	
	public boolean preAttachmentView(String arg0,
			boolean arg1,
			de.zalronix.mediatrix.data.Question arg2,
			de.zalronix.mediatrix.data.Answer arg3,
			de.zalronix.mediatrix.data.Attachment arg4) {
		return true;
	}
	
	public boolean preCancel(java.lang.String loginname,
			boolean readOnly,
			de.zalronix.mediatrix.data.Question question,
			de.zalronix.mediatrix.data.Answer answer) {
		return true;
	}
	
	public boolean preCreateMultiTopicMail(String arg0,
			boolean arg1,
			de.zalronix.mediatrix.data.Question arg2,
			de.zalronix.mediatrix.data.Question arg3) {
		return true;
	}
	
	public boolean preHistoryInsert(String arg0,
			boolean arg1,
			de.zalronix.mediatrix.data.Question arg2,
			de.zalronix.mediatrix.data.Answer answer,
			de.zalronix.mediatrix.data.Attachment attachment) {
		return true;
	}
	
	public boolean preKeywordDelete(java.lang.String loginname,
			boolean readOnly,
			de.zalronix.mediatrix.data.Question question,
			de.zalronix.mediatrix.data.Answer answer,
			de.zalronix.mediatrix.data.Keyword keyword) {
		return true;
	}
	
	public boolean preKeywordInsert(java.lang.String loginname,
			boolean readOnly,
			de.zalronix.mediatrix.data.Question question,
			de.zalronix.mediatrix.data.Answer answer,
			de.zalronix.mediatrix.data.Keyword keyword) {
		return true;
	}
	
	public boolean preMetaInformationView(java.lang.String loginname,
			boolean readOnly,
			de.zalronix.mediatrix.data.Question question,
			de.zalronix.mediatrix.data.Answer answer,
			de.zalronix.mediatrix.data.metainformation.MetaInformationInt metainformationInt) {
		return true;
	}
	
	public boolean preQuestionAnswerView(java.lang.String loginname,
			boolean readOnly,
			de.zalronix.mediatrix.data.Question question,
			de.zalronix.mediatrix.data.Answer answer) {
		return true;
	}
	
	public boolean preQuestionComplete(java.lang.String loginname,
			boolean readOnly,
			de.zalronix.mediatrix.data.Question question,
			de.zalronix.mediatrix.data.Answer answer) 
	{
		return true;
	}
	
	public boolean preQuestionForward(java.lang.String loginname,
			boolean readOnly,
			de.zalronix.mediatrix.data.Question question,
			de.zalronix.mediatrix.data.Answer answer,
			de.zalronix.mediatrix.data.Subproject subproject,
			String text,
			int type) 
	{
		// Records source, target and type for postQuestionForward. subproject is read without a
		// null check, so this hook expects a non-null subproject.
		System.out.println("ClientQAView.preQuestionForward(" + question.getId() + ")");
		
		pre_von_teilprojekt = question.getSubprojectId();
		pre_zu_teilprojekt = subproject.getId();
		pre_typ = type;
		
		return true;
	}
	
	
	/**
	 * Fills the requeue fields for postQuestionRequeue and decides whether the requeue may go
	 * ahead. Only a requeue to another operator can be refused.
	 */
	public boolean preQuestionRequeue(String loginname,
			boolean readOnly,
			de.zalronix.mediatrix.data.Question question,
			de.zalronix.mediatrix.data.Answer answer,
			de.zalronix.mediatrix.data.Subproject subproject,
			final int type,
			long resumeTime) 
	{
		System.out.println("ClientQAView.preQuestionRequeue(" + question.getId() + ")");
		
		int mxid = API.getClientAPI().getConnectionAPI().getCurrentOperator().getId();
		boolean allowPost = true;

		// If no subproject is chosen, the target stays the question's own subproject.
		if(subproject == null) {
				requeue_toSubproject = question.getSubprojectId();
		} else {
				requeue_toSubproject = subproject.getId();
		}
		
		if (type == 0){
			System.out.println("Agentursteuerung:> ClientQAView.preQuestionRequeue() - Wiedervorlage an selbes Teilprojekt");
		} else if(type == mxid) {
			System.out.println("Agentursteuerung:> ClientQAView.preQuestionRequeue() - Pers\u00f6nliche Wiedervorlage");
		} else if (type != mxid) {
			boolean hasPermission = false;
			System.out.println("Agentursteuerung:> ClientQAView.preQuestionRequeue() - Wiedervorlage an einen anderen Mitarbeiter. Pr\u00fcfe Berechtigungen");
			Map<String, Object> customParameter = new HashMap<String, Object>();
			// The server gets the target operator as "mxid" and the target subproject as "tpid".
			customParameter.put("mxid", type);
			customParameter.put("tpid", requeue_toSubproject);
			List<Object> sendServerEvent = UtilsAgentursteuerung.sendServerEvent(customParameter, "directRequeue");	
			// hasPermission takes the last Boolean in the reply. An empty reply, or one without a
			// Boolean, leaves it false.
			if(sendServerEvent.size() > 0) {
				for(Object object : sendServerEvent) {
					if(object instanceof Boolean) {
						hasPermission = (Boolean)object;	
					}
				}
			}
			
			if(!hasPermission) { // keine allgemeine Berechtigung
				allowPost = false;
				// The dialog has no parent component. Returning false afterwards reports the
				// refusal to the caller.
				Misc.showErrorDialog(null, "Der ausgew\u00e4hlte Mitarbeiter verf\u00fcgt nicht \u00fcber die erforderlichen Berechtigungen.", "Wiedervorlage");
			}
		} 
		
		// Von wo nach wo werden die Fragen geroutet?
		System.out.print("Agentursteuerung:> ClientQAView.preQuestionRequeue() -  Setze Quell-/Ziel-Teilprojekt... " );
		// The source is set last, after the target and the permission check. Both fields are
		// therefore ready when postQuestionRequeue runs, even if the requeue was refused.
		requeue_fromSubproject = question.getSubprojectId();
		System.out.print("Von: " + requeue_fromSubproject + " ");
		System.out.print("Zu: " + requeue_toSubproject + "\n");
		
		return allowPost;
	}
	
	/**
	 * Storing a question and inserting text objects are always allowed.
	 */
	public boolean preQuestionStore(String arg0,
			boolean arg1,
			de.zalronix.mediatrix.data.Question arg2,
			de.zalronix.mediatrix.data.Answer arg3) {
		return true;
	}
	
	public boolean preTextObjectInsert(String arg0,
			boolean arg1,
			de.zalronix.mediatrix.data.Question arg2,
			de.zalronix.mediatrix.data.Answer arg3,
			ITextObject textObject) {
		return true;
	}
}
