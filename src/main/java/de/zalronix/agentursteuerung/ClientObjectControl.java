/*
 * Implements the client-side business-rule hooks that run before and after store, delete and load
 * of answers, attachments, cases, customers, operators, profiles, projects, questions and
 * subprojects, and before and after setting or releasing locks. Every hook returns a new empty
 * HashMap. Only postQuestionDelete does more: it sends a "deleteQuestion" server event carrying
 * the configured project id and the question id. It sends on a worker thread and waits for that
 * thread to end, so the method returns only after the send has finished. The class keeps no
 * fields, so hooks share no state and can be called in any order.
 */
package de.zalronix.agentursteuerung;

import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientObjectsControl;

import java.util.HashMap;
import java.util.List;

/**
 * Every hook takes the affected object, or for most pre-load hooks its int id, plus a raw
 * customParameter map. Each hook answers with a raw HashMap; only postQuestionDelete triggers a
 * side effect.
 */
public class ClientObjectControl implements IClientObjectsControl {
	
	/**
	 * Ignores both arguments and returns a fresh, empty map, so no custom values flow back to the
	 * caller from the hook.
	 */
	@SuppressWarnings("unchecked")
	public java.util.HashMap postAnswerStore(final de.zalronix.mediatrix.data.Answer answer, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postAnswerDelete(final de.zalronix.mediatrix.data.Answer answer, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postAnswerLoadByEmailid(final de.zalronix.mediatrix.data.Answer emailid, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postAnswerLoad(final de.zalronix.mediatrix.data.Answer article, java.util.HashMap customParameter) {
		return new HashMap();
	}
	/**
	 * Attachment hooks follow the same pattern: new empty map, arguments unread.
	 */
	@SuppressWarnings("unchecked")
	public java.util.HashMap postAttachmentStore(final de.zalronix.mediatrix.data.Attachment attachment, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postAttachmentDelete(final de.zalronix.mediatrix.data.Attachment attachment, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postAttachmentLoad(final de.zalronix.mediatrix.data.Attachment attachmentId, java.util.HashMap customParameter) {
		return new HashMap();
	}
	/**
	 * Case hooks receive the case object as bascase; nothing is read from it.
	 */
	@SuppressWarnings("unchecked")
	public java.util.HashMap postCaseStore(final de.zalronix.mediatrix.data.Case bascase, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postCaseDelete(final de.zalronix.mediatrix.data.Case bascase, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postCaseLoad(final de.zalronix.mediatrix.data.Case bascase, java.util.HashMap customParameter) {
		return new HashMap();
	}
	/**
	 * The customer, operator and profile hooks that follow return an empty map in the same way.
	 * Operators have only store and load hooks here, no delete hook.
	 */
	@SuppressWarnings("unchecked")
	public java.util.HashMap postCustomerStore(final de.zalronix.mediatrix.data.Customer customer, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postCustomerDelete(final de.zalronix.mediatrix.data.Customer customer, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postCustomerLoad(final de.zalronix.mediatrix.data.Customer customer, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postOperatorStore(final de.zalronix.mediatrix.data.Operator operator, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postOperatorLoad(final de.zalronix.mediatrix.data.Operator operator, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postProfileStore(final de.zalronix.mediatrix.data.Profile profile, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postProfileDelete(final de.zalronix.mediatrix.data.Profile profile, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postProfileLoad(final de.zalronix.mediatrix.data.Profile profile, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postProjectStore(final de.zalronix.mediatrix.data.Project project, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postProjectDelete(final de.zalronix.mediatrix.data.Project project, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postProjectLoad(final de.zalronix.mediatrix.data.Project project, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postQuestionStore(final de.zalronix.mediatrix.data.Question question, java.util.HashMap customParameter) {
		return new HashMap();
	}
	/**
	 * Tells the server to remove the question that was just deleted on the client. It blocks the
	 * calling thread until the worker thread has finished.
	 */
	@SuppressWarnings("unchecked")
	public java.util.HashMap postQuestionDelete(final de.zalronix.mediatrix.data.Question question, java.util.HashMap customParameter) {
		// Logged before the worker starts, so the console shows the request even if the send never
		// happens.
		System.out.println("Agentursteuerung:> postQuestionDelete - " + question.getId());
		// The server call runs on its own thread. The method still waits for that thread below, so
		// callers see a result only after the send.
		Thread loescheZuweisung = new Thread(new Runnable(){
			public void run() {
				
				// The project id comes from the service-center setting "agentursteuerung.project",
				// with "0" passed as the fallback. If the stored text is not a whole number,
				// parseInt throws inside the worker. The thread then ends without sending, and the
				// wait loop below exits.
				int projektId = Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter().getStringValue("agentursteuerung.project", "0"));
				
				//Frage auf dem Server löschen
				List<Object> parameter = new java.util.ArrayList<Object>();
				// Order matters to the receiver: project id first, then question id. For project 3
				// and question 812 the list is [3, 812].
				parameter.add(projektId);
				parameter.add(question.getId());
				
				// The question variable is final, which lets the anonymous Runnable read its id
				// after postQuestionDelete has been entered.
				API.getClientAPI().getConnectionAPI().sendServerEvent("deleteQuestion", parameter);
				// Printed only when sendServerEvent returns without throwing, so this second line
				// shows the event went out.
				System.out.println("Agentursteuerung:> postQuestionDelete - Delete " + question.getId());
			}
		});
		// The thread must be started before the loop below, otherwise isAlive would be false at
		// once and the method would return without waiting.
		loescheZuweisung.start();
		// Busy-waits until the worker ends, whether it finished normally or threw. Without this
		// loop the hook would return before the delete event reached the server.
		while(loescheZuweisung.isAlive()){}
		
		
		// The map is empty, just like in the other hooks; the server call is the only effect.
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postQuestionLoad(final de.zalronix.mediatrix.data.Question question, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postSubprojectStore(final de.zalronix.mediatrix.data.Subproject subproject, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postSubprojectDelete(final de.zalronix.mediatrix.data.Subproject subproject, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap postSubprojectLoad(final de.zalronix.mediatrix.data.Subproject subproject, java.util.HashMap customParameter) {
		return new HashMap();
	}
	/**
	 * Pre hooks mirror the post hooks: each one returns a new empty map and changes nothing.
	 */
	@SuppressWarnings("unchecked")
	public java.util.HashMap preAnswerStore(final de.zalronix.mediatrix.data.Answer answer, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preAnswerDelete(final de.zalronix.mediatrix.data.Answer answer, java.util.HashMap customParameter) {
		return new HashMap();
	}
	/**
	 * This pre-load hook and the following ones get only an int id, because the object has not
	 * been loaded yet when they run.
	 */
	@SuppressWarnings("unchecked")
	public java.util.HashMap preAnswerLoadByEmailid(final int emailid, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preAnswerLoad(final int questionId, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preAttachmentStore(final de.zalronix.mediatrix.data.Attachment attachment, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preAttachmentDelete(final de.zalronix.mediatrix.data.Attachment attachment, java.util.HashMap customParameter) {
		return new HashMap();
	}
	/**
	 * Two preAttachmentLoad overloads exist, one for an Attachment object and one for an int id.
	 * Both return an empty map.
	 */
	@SuppressWarnings("unchecked")
	public java.util.HashMap preAttachmentLoad(final de.zalronix.mediatrix.data.Attachment attachment, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preAttachmentLoad(final int attachmentId, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preCaseStore(final de.zalronix.mediatrix.data.Case bascase, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preCaseDelete(final de.zalronix.mediatrix.data.Case bascase, java.util.HashMap customParameter) {
		return new HashMap();
	}
	/**
	 * Like the other pre-load hooks, this one gets the case id as an int instead of a Case object.
	 */
	@SuppressWarnings("unchecked")
	public java.util.HashMap preCaseLoad(final int bascaseId, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preCustomerStore(final de.zalronix.mediatrix.data.Customer customer, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preCustomerDelete(final de.zalronix.mediatrix.data.Customer customer, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preCustomerLoad(final int customerId, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preOperatorStore(final de.zalronix.mediatrix.data.Operator operator, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preOperatorLoad(final int operatorId, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preProfileStore(final de.zalronix.mediatrix.data.Profile profile, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preProfileDelete(final de.zalronix.mediatrix.data.Profile profile, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preProfileLoad(final int profileId, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preProjectStore(final de.zalronix.mediatrix.data.Project project, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preProjectDelete(final de.zalronix.mediatrix.data.Project project, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preProjectLoad(final int projectId, java.util.HashMap customParameter) {
		return new HashMap();
	}
	/**
	 * The pre-question hooks do nothing. Only the post-delete hook above contacts the server.
	 */
	@SuppressWarnings("unchecked")
	public java.util.HashMap preQuestionStore(final de.zalronix.mediatrix.data.Question question, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preQuestionDelete(final de.zalronix.mediatrix.data.Question question, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preQuestionLoad(final int questionId, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preSubprojectStore(final de.zalronix.mediatrix.data.Subproject subproject, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preSubprojectDelete(final de.zalronix.mediatrix.data.Subproject subproject, java.util.HashMap customParameter) {
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preSubprojectLoad(final int subprojectId, java.util.HashMap customParameter) {
		return new HashMap();
	}
	
	//Begin: Sperrobjekt
	@SuppressWarnings("unchecked")
	public java.util.HashMap preSetLock(final de.zalronix.mediatrix.data.base.Lock lock, java.util.HashMap customParameter) {
		// Lock hooks also return empty maps, so setting or releasing a lock goes ahead without
		// client-side changes.
		return new HashMap();
	}
	@SuppressWarnings("unchecked")
	public java.util.HashMap preReleaseLock(final de.zalronix.mediatrix.data.base.Lock lock, java.util.HashMap customParameter) {
		return new HashMap();
	}
	/**
	 * Besides the lock, this hook receives a String argument, and it ignores it.
	 */
	@SuppressWarnings("unchecked")
	public java.util.HashMap postReleaseLock(final de.zalronix.mediatrix.data.base.Lock lock, final java.lang.String unused, java.util.HashMap customParameter) {
		return new HashMap();
	}
	/**
	 * Gets the LockResult of the attempt but does not read it.
	 */
	@SuppressWarnings("unchecked")
	public java.util.HashMap postSetLock(final de.zalronix.mediatrix.data.base.Lock lock, final de.zalronix.mediatrix.data.base.LockResult locked, java.util.HashMap customParameter) {
		return new HashMap();
	}
	//ENDE: Sperrobjekt
}
