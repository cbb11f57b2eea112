/*
 * Builds an agency-forwarding context menu for the selected mail-inbox questions and reacts to the
 * inbox's pre and post hooks for forwarding, completing and requeueing by updating agency
 * assignments through UtilsAgentursteuerung and writing a client log entry. getExtendedMenuItems
 * reads the table selection, getFragenAgenturen works out whether all selected rows share one
 * agency, and getAgenturenFuerTeilprojekt loads the candidate agencies through a server event.
 * Each pre hook stores subproject ids in instance fields that its matching post hook reads, so
 * preQuestionForward must run before postQuestionForward and preQuestionRequeue before
 * postQuestionRequeue. postQuestionForward can set erledigt_weitergeleitet, which
 * postQuestionComplete reads and clears. CustomAction sends the agency change to the server and
 * mirrors the new agency name into the selected rows.
 */
package de.zalronix.agentursteuerung;

import de.zalronix.agentursteuerung.log.LogFactory;
import de.zalronix.agentursteuerung.ui.TMAgency;
import de.zalronix.agentursteuerung.ui.CustomJMenuItem;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientMailInbox;
import de.zalronix.mediatrix.client.dialog.singlemode.QuestionTablePanel;
import de.zalronix.mediatrix.client.util.Misc;
import de.zalronix.mediatrix.client.util.Repository;
import de.zalronix.mediatrix.client.util.SingleModeTableModel;
import de.zalronix.mediatrix.data.Answer;
import de.zalronix.mediatrix.data.Customer;
import de.zalronix.mediatrix.data.Permission;
import de.zalronix.mediatrix.data.Question;
import de.zalronix.mediatrix.data.SingleMode;
import de.zalronix.mediatrix.data.Subproject;
import de.zalronix.mediatrix.data.businessrules.client.QuestionOpenVeto;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * 
 *         Diese Klasse stellt alle Methoden zur Verfügung, mit welcher die
 *         Agenturzuordnung vorgenommen werden kann.
 *         
 */

public class ClientMailInbox implements IClientMailInbox {
	/**
	 * projektId is re-read from the "agentursteuerung.project" setting on every menu build. The
	 * requeue fields are written by preQuestionRequeue and read by postQuestionRequeue.
	 */
	private int projektId, requeue_fromSubproject = 0, requeue_toSubproject = 0;
	/**
	 * Set to true by postQuestionForward when an already completed question is forwarded to a
	 * subproject; postQuestionComplete uses it to pick its changeQuestion arguments and then
	 * resets it to false.
	 */
	private boolean erledigt_weitergeleitet;
	
	/**
	 * Written by preQuestionForward from the question's current subproject and the chosen target
	 * subproject; postQuestionForward and postQuestionComplete read them as source and target.
	 */
	private int pre_von_teilprojekt, pre_zu_teilprojekt;

	private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle(
		"de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);

	/**
	 * Returns a list holding one JMenu only when the operator has the project permission, at least
	 * one row is selected and all selected rows carry the same non-empty agency; in every other
	 * case it returns an empty list.
	 */
	public List<JMenuItem> getExtendedMenuItems(final List<SingleMode> singlemodes, Map<Object, Object> map) {
		QuestionTablePanel questionPanel = (QuestionTablePanel) Repository
				.getObject("FrageTablePanel");
		
		int[] selections = questionPanel.getQuestionTable().getSelectedRows();
		
		// The caller's list is cleared and refilled with the selected rows, so the caller sees the
		// selection afterwards; this same list object is later stored in every menu item's
		// payload.
		singlemodes.clear();
		SingleModeTableModel data = (SingleModeTableModel) questionPanel.getQuestionTable().getModel();
		for (int i = 0; i < selections.length; i++) {
			singlemodes.add(data.getDataAt(selections[i]));
		}
		// A setting that is not a whole number makes parseInt throw NumberFormatException here; a
		// missing setting falls back to 0.
		projektId = Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter()
				.getStringValue("agentursteuerung.project", "0"));

		Permission perm = new Permission("agentursteuerung", true, projektId);
		if (API.getClientAPI().getConnectionAPI().getCurrentOperator().hasPermission(perm) && singlemodes.size() > 0) {
			boolean optionEnabled = true;

			// The map carries "isEineAgentur", "ownerAgentur" and "agenturen"; ownerAgentur is ""
			// whenever the rows mix agencies, so either check alone disables the menu in that
			// case.
			Map<String, Object> markierteFragenAgenturenListe = this.getFragenAgenturen(singlemodes);
			if (!(Boolean) markierteFragenAgenturenListe.get("isEineAgentur")) {
				// es sind mehrere Agenturen
				optionEnabled = false;
			}
			String ursprungsAgentur = (String) markierteFragenAgenturenListe.get("ownerAgentur");
			if (ursprungsAgentur.isEmpty()) {
				// es sind keine Agenturen zugeschlüsselt
				optionEnabled = false;
			}

			if (optionEnabled) {
				JMenu mAgentursteuerung = new JMenu(RESOURCE_BUNDLE.getString("ClientMailInbox.JMenu.text.1"));
				mAgentursteuerung.setEnabled(optionEnabled);

				final JMenu mWeiterleiten = new JMenu(RESOURCE_BUNDLE.getString("ClientMailInbox.JMenu.text.2"));
				mAgentursteuerung.add(mWeiterleiten);

				// A disabled entry that only shows the current agency above the separator.
				JMenuItem own = new CustomJMenuItem(null, ursprungsAgentur);
				own.setEnabled(false);
				mWeiterleiten.add(own);

				JSeparator separator = new JSeparator();
				mWeiterleiten.add(separator);

				TMAgency ownerAgentur = null;
				@SuppressWarnings("unchecked")
				List<TMAgency> agenturenListe = (List<TMAgency>) markierteFragenAgenturenListe.get("agenturen");
				// The current agency is looked up by name; if several entries share that name, the
				// last one wins.
				for (TMAgency agentur : agenturenListe) {
					if (agentur.getName().equals(ursprungsAgentur)) {
						ownerAgentur = agentur;
					}
				}
				// default to avoid nullpointers
				if (ownerAgentur == null) {
					// Placeholder used when the current agency is not among the subproject's
					// agencies; its id 0 is then sent as ownerAgenturId by CustomAction.
					TMAgency tmpAgentur = new TMAgency();
					tmpAgentur.setId(0);
					tmpAgentur.setName("");
					ownerAgentur = tmpAgentur;
				}

				for (TMAgency agentur : agenturenListe) {
					// Payload order is target agency, selected rows, current agency; CustomAction
					// reads the entries by these indexes.
					List<Object> objectList = new ArrayList<Object>();
					objectList.add(agentur);
					objectList.add(singlemodes);
					objectList.add(ownerAgentur);

					// The current agency gets no clickable item, so a question cannot be forwarded
					// to the agency it already has.
					if (!agentur.getName().equals(ursprungsAgentur)) {
						JMenuItem menuItem = new CustomJMenuItem(objectList, agentur.getName());
						menuItem.addActionListener(new CustomAction());
						mWeiterleiten.add(menuItem);
					}
				}
				List<JMenuItem> returnList = new ArrayList<JMenuItem>();
				returnList.add(mAgentursteuerung);
				return returnList;
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Asks the server via the "singleModeListAgenturen" event for the agencies of one subproject;
	 * the first result element is taken as the list, and an empty result yields an empty list.
	 */
	private List<TMAgency> getAgenturenFuerTeilprojekt(int teilprojektId) {
		Map<String, Object> customParameter = new HashMap<String, Object>();
		customParameter.put("teilprojektId", teilprojektId);

		List<Object> dbResult = UtilsAgentursteuerung.sendServerEvent(customParameter, "singleModeListAgenturen");

		if (dbResult.size() > 0) {
			@SuppressWarnings("unchecked")
			List<TMAgency> agenturen = (List<TMAgency>) dbResult.get(0);
			return agenturen;
		} else {
			return new ArrayList<TMAgency>();
		}
	}

	/**
	 * Requires a non-empty list, because the candidate agencies are loaded for the first row's
	 * subproject. An empty agency is replaced by the next row's agency, so rows "" then "A" count
	 * as the single agency "A", while "A" then "B" stops the loop with isEineAgentur false and
	 * ownerAgentur "".
	 */
	private Map<String, Object> getFragenAgenturen(List<SingleMode> singleModeList) {
		Map<String, Object> customParameter = new HashMap<String, Object>();

		// A column from 1 to 12 holds the agency name; any other value, such as 0, switches to
		// parsing reservedFor.
		int extraSpalte = Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter()
				.getStringValue("agentursteuerung.mailinbox.spalte", "1"));

		boolean singleAgentur = true;
		String lastAgentur = "";
		for (SingleMode singleMode : singleModeList) {
			String agentur;
			if ( 0 < extraSpalte && extraSpalte <= 12) {
				// wenn die konfiguration der spalte stimmt, verwende entweder den Wert der Spalte
				agentur = (String) singleMode.getExtraColumnValue(extraSpalte);
			} else {
				// hole den wert der agentur per regex
				// Format: [Agentur] Rest
				Pattern pattern = Pattern.compile("(\\[)(.*?)(\\])( .*+)");
				// matches() must cover the whole string and the pattern needs a space after the
				// closing bracket: "[A] rest" yields "A", while "[A]" alone or "A rest" yields "".
				Matcher matcher = pattern.matcher(singleMode.getReservedFor());
				if (matcher.matches()) {
					agentur = matcher.group(2); 
				} else {
					agentur = "";
				}
			}

			if (lastAgentur.isEmpty()) {
				lastAgentur = agentur;
			}
			if (!agentur.equals(lastAgentur)) {
				singleAgentur = false;
				break;
			}
		}

		if (singleAgentur) {
			customParameter.put("ownerAgentur", lastAgentur);
		} else {
			customParameter.put("ownerAgentur", "");
		}
		customParameter.put("isEineAgentur", singleAgentur);
		// Only the first row's subproject is used, so the agencies offered come from that
		// subproject even if other rows belong to others.
		customParameter.put("agenturen", getAgenturenFuerTeilprojekt(singleModeList.get(0).getSubprojectId()));

		return customParameter;
	}

	@Override
	public void postQuestionComplete(String opName, Question question) {
		System.out.println("Agentursteuerung:> ClientMailInbox.postQuestionComplete(" + question.getId() + ")");

		UtilsAgentursteuerung asUtils = new UtilsAgentursteuerung();
		if (erledigt_weitergeleitet) {
			asUtils.changeQuestion(question.getId(), 0, question.getSubprojectId(), pre_von_teilprojekt,
					UtilsAgentursteuerung.SELBE_AGENTUR, true, UtilsAgentursteuerung.FRAGE_ERLEDIGEN);
		} else {
			asUtils.changeQuestion(question.getId(), 0, 0, 0, 0, false, UtilsAgentursteuerung.FRAGE_ERLEDIGEN);
		}
		int von_teilprojekt = erledigt_weitergeleitet ? pre_von_teilprojekt : question.getSubprojectId();
		// Cleared before logging so the next completion is not treated as a deferred forward.
		erledigt_weitergeleitet = false;
		LogFactory.addClientLog(question.getId(), API.getClientAPI().getConnectionAPI().getCurrentOperator()
				.getId(), "close", von_teilprojekt, question.getSubprojectId(), "Frage "+question.getId()+" f\u00fcr Agentur erledigt");
	}

	@Override
	public void postQuestionForward(String arg0, Question question, Subproject subproject, String arg3, int typ) {
		System.out.println("Agentursteuerung:> ClientMailInbox.postQuestionForward(" + question.getId() + " | " + typ + ")");

		String logMessage = "";
		int frage, zu_teilprojekt, von_teilprojekt, zu_agentur;
		UtilsAgentursteuerung asUtils = new UtilsAgentursteuerung();
		int dbTask;

		frage = question.getId();
		// Both values end up as the ones stored by preQuestionForward.
		zu_teilprojekt = pre_zu_teilprojekt != -1 ? pre_zu_teilprojekt : -1;
		von_teilprojekt = pre_von_teilprojekt != -1 ? pre_von_teilprojekt : -1;
		dbTask = UtilsAgentursteuerung.FRAGE_FREIGEBEN;
		zu_agentur = 0;
		if (typ == 0) {
			System.out.println("Agentursteuerung:> ClientMailInbox.postQuestionForward() - Weiterleitung -> Externe Stelle zur Erledigung");
			logMessage = "Externe Stelle zur Erledigung";
			dbTask = UtilsAgentursteuerung.FRAGE_ERLEDIGEN;
			zu_agentur = -1;
			zu_teilprojekt = -1;
		} else if (typ == 2) {
			System.out.println("Agentursteuerung:> ClientMailInbox.postQuestionForward() - Weiterleitung -> Zur Kenntnisnahme");
			logMessage = "Zur Kenntnisnahme";
			dbTask = UtilsAgentursteuerung.NO_TASK;
			zu_agentur = -1;
			zu_teilprojekt = -1;
		} else if (typ == -1) {
			System.out.println("Agentursteuerung:> ClientMailInbox.postQuestionForward() - Weiterleitung -> Teilprojekt");
			logMessage = "Teilprojekt";
			dbTask = UtilsAgentursteuerung.FRAGE_FREIGEBEN;
			zu_agentur = 0;
			// With the "keepforward" permission and responsibility for the target subproject, the
			// question keeps its agency and no release task is sent.
			if (API.getClientAPI().getConnectionAPI().getCurrentOperator().hasAnyPermission(new String[] { "keepforward" })
					&& API.getClientAPI().getConnectionAPI().getCurrentOperator().isResponsible(zu_teilprojekt)) {
				System.out.println("Agentursteuerung:> ClientMailInbox.postQuestionForward() - Keepforward ist aktiv!");
				dbTask = UtilsAgentursteuerung.NO_TASK;
				zu_agentur = UtilsAgentursteuerung.SELBE_AGENTUR;
			}
		} else if (typ == 1) {
			System.out.println("Agentursteuerung:> ClientMailInbox.postQuestionForward() - Weiterleitung -> Auf R\u00fcckantwort warten");
			logMessage = "Auf R\u00fcckantwort warten";
			dbTask = UtilsAgentursteuerung.NO_TASK;
			zu_agentur = -1;
			zu_teilprojekt = -1;
		}

		// bereits erledigte Frage an ein Teilprojekt: Abschluss erfolgt in postQuestionComplete
		if (question.getCompletedBy() != 0 && typ == -1) {
			System.out.println("Agentursteuerung:> ClientMailInbox.postQuestionForward() - Erledigen in einem anderen Teilprojekt!");
			erledigt_weitergeleitet = true;
		} else {
			asUtils.changeQuestion(frage, typ, zu_teilprojekt, von_teilprojekt, zu_agentur, true, dbTask);
			erledigt_weitergeleitet = false;
		}

		LogFactory.addClientLog(question.getId(), API.getClientAPI().getConnectionAPI().getCurrentOperator()
				.getId(), "forward", von_teilprojekt, zu_teilprojekt, logMessage);
	}

	@Override
	public boolean postQuestionMerge(Question arg0, Question arg1, boolean arg2, HashMap arg3) {
		return true;
	}

	@Override
	public void postQuestionRequeue(String arg0, Question question, Subproject subproject, int typ, long arg4) {
		String logMessage = "";
		int id = API.getClientAPI().getConnectionAPI().getCurrentOperator().getId();

		System.out.println("Agentursteuerung:> ClientMailInbox.postQuestionRequeue(" + question.getId() + " | " + typ
				+ ")");
		
		UtilsAgentursteuerung asUtils = new UtilsAgentursteuerung();
		
		if (typ == id) {
			System.out.println("Agentursteuerung:> ClientMailInbox.postQuestionRequeue() - Pers\u00f6nliche Wiedervorlage. Keine neue Agenturzuschl\u00fcsselung");
			logMessage = "Pers\u00f6nliche Wiedervorlage. Keine neue Agenturzuschl\u00fcsselung";
		} else if (typ == 0) {
			// Selbes Teilprojekt kein richtiger requeue
			if (requeue_fromSubproject == requeue_toSubproject) {
				System.out.println("Agentursteuerung:> ClientMailInbox.postQuestionRequeue() - Wiedervorlage an selbes Teilprojekt. Keine neue Agenturzuschl\u00fcsselung");
				logMessage = "Wiedervorlage an selbes Teilprojekt. Keine neue Agenturzuschl\u00fcsselung";
			} else {
				// Anderes Teilprojekt ist ein richtiger requeue
				System.out.println("Agentursteuerung:> ClientMailInbox.postQuestionRequeue() - Wiedervorlage an anderes Teilprojekt. Neue Agenturzuschl\u00fcsselung.");
				logMessage = "Wiedervorlage an anderes Teilprojekt. Neue Agenturzuschl\u00fcsselung";
				asUtils.changeQuestion(question.getId(), question.getType(), requeue_toSubproject, requeue_fromSubproject,
						0, true, UtilsAgentursteuerung.FRAGE_FREIGEBEN);
			}
		} else if (typ != id) {
			System.out.println("Agentursteuerung:> ClientMailInbox.postQuestionRequeue() - Wiedervorlage an einen anderen Mitarbeiter. Neue Agenturzuschl\u00fcsselung");
			// id Ermitteln um es ins Logs einzutragen
			logMessage = "Wiedervorlage an einen anderen Mitarbeiter"+" ("+typ+")";

			// Fix from_teilprojekt
			if (requeue_fromSubproject == 0) {
				//Fallback
				System.out.println("Agentursteuerung:> ClientMailInbox.postQuestionRequeue() - Selbes Teilprojekt - Fix fromSubproject");
				requeue_fromSubproject = requeue_toSubproject;
			}
			
			asUtils.directRequeue(question.getId(), id, typ, requeue_toSubproject, requeue_fromSubproject, true, true);
		}

		// The log uses the possibly corrected source, so the fallback above also shows in the log.
		LogFactory.addClientLog(question.getId(), id, "requeue", requeue_fromSubproject, requeue_toSubproject, logMessage);
	}

	@Override
	public boolean preQuestionComplete(String arg0, Question arg1) {
		return true;
	}

	@Override
	public boolean preQuestionForward(String arg0, Question question, Subproject subproject, String arg3, int typ) {
		System.out.println("Agentursteuerung:> ClientMailInbox.preQuestionForward()");
		pre_von_teilprojekt = question.getSubprojectId();
		pre_zu_teilprojekt = subproject.getId();
		return true;
	}

	@Override
	public boolean preQuestionMailPreview(String arg0, Question arg1, Subproject arg2) {
		return true;
	}

	@Override
	public boolean preQuestionMerge(Question arg0, Question arg1, boolean arg2, HashMap arg3) {
		return true;
	}

	@Override
	public void preQuestionOpen(Question arg0, Answer arg1, Customer arg2) throws QuestionOpenVeto {
	}

	@Override
	public boolean preQuestionRequeue(String arg0, Question question, Subproject subproject, int typ, long arg4) {
		
		System.out.println("ClientMailInbox.preQuestionRequeue("+question.getId()+"|"+typ+")");
		
		int mxid = API.getClientAPI().getConnectionAPI().getCurrentOperator().getId();
		boolean allowPost = true;

		if (subproject == null) {
			requeue_toSubproject = question.getSubprojectId();
		} else {
			requeue_toSubproject = subproject.getId();
		}

		if (typ == 0) { // Wiedervorlage an selbes Teilprojekt
			System.out.println("Agentursteuerung:> ClientMailInbox.preQuestionRequeue() - Wiedervorlage an selbes Teilprojekt");
		} else if (typ == mxid) { // Equal auf id - persoenliche Wiedervorlage
			System.out.println("Agentursteuerung:> ClientMailInbox.preQuestionRequeue() - Pers\u00f6nliche Wiedervorlage");
		} else if (typ != mxid) {
			// Requeue an einen anderen Mitarbeiter
			boolean hasPermission = false;
			System.out.println("Agentursteuerung:> ClientMailInbox.preQuestionRequeue() - Wiedervorlage an einen anderen Mitarbeiter. Pr\u00fcfe Berechtigungen");

			Map<String, Object> customParameter = new HashMap<String, Object>();
			customParameter.put("mxid", typ);
			customParameter.put("tpid", requeue_toSubproject);
			List<Object> serverResult = UtilsAgentursteuerung.sendServerEvent(customParameter, "directRequeue");
			if (serverResult.size() > 0) {
				// Every Boolean in the result overwrites the previous one, so the last one
				// decides: [true, false] denies.
				for (Object object : serverResult) {
					if (object instanceof Boolean) {
						hasPermission = (Boolean) object;
					}
				}
			}

			if (!hasPermission) {
				allowPost = false;
				Misc.showErrorDialog(null, "Der ausgew\u00e4hlte Mitarbeiter verf\u00fcgt nicht \u00fcber die erforderlichen Berechtigungen.", "Wiedervorlage");
			}
		}

		System.out.print("Agentursteuerung:> ClientMailInbox.preQuestionRequeue() -  Setze Quell-/Ziel-Teilprojekt... ");
		// Set even when the requeue is vetoed, so the fields always reflect the latest pre hook
		// call.
		requeue_fromSubproject = question.getSubprojectId();
		System.out.print("Von: " + requeue_fromSubproject+ " ");
		System.out.print("Zu: " + requeue_toSubproject+ "\n");
		return allowPost;
	}

	/**
	 * Handles a click on a target agency: sends "changeAgentur" with target id, operator id, the
	 * rows and the current agency id, then updates each row locally so the table shows the new
	 * agency without reloading.
	 */
	class CustomAction implements ActionListener {

		@SuppressWarnings("unchecked")
		@Override
		public void actionPerformed(ActionEvent e) {
			CustomJMenuItem clickedItem = (CustomJMenuItem) e.getSource();
			List<Object> valueList = (List<Object>) clickedItem.getObject();

			TMAgency targetAgentur = (TMAgency) valueList.get(0);
			List<SingleMode> singlemodes = (List<SingleMode>) valueList.get(1);
			TMAgency ownerAgentur = (TMAgency) valueList.get(2);

			Map<String, Object> customParameter = new HashMap<String, Object>();
			customParameter.put("agenturId", targetAgentur.getId());
			customParameter.put("user", API.getClientAPI().getConnectionAPI().getCurrentOperator().getId());
			customParameter.put("itemList", singlemodes);
			customParameter.put("ownerAgenturId", ownerAgentur.getId());

			UtilsAgentursteuerung.sendServerEvent(customParameter, "changeAgentur");

			// The same setting and default as in getFragenAgenturen. A column from 1 to 12 receives
			// the new agency name; any other value puts it into the "[Agentur]" prefix of reservedFor.
			int extraSpalte = Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter()
					.getStringValue("agentursteuerung.mailinbox.spalte", "1"));

			for (SingleMode singleMode : singlemodes) {
				if (0 < extraSpalte && extraSpalte <= 12) {
					singleMode.setExtraColumnValue(extraSpalte, targetAgentur.getName());
				} else {
					// Format: [Agentur] Rest, as read in getFragenAgenturen
					singleMode.setReservedFor(singleMode.getReservedFor().replaceFirst("^\\[.*?\\]",
							Matcher.quoteReplacement("[" + targetAgentur.getName() + "]")));
				}
				// Pushes the changed row back into the shared table model so the display matches
				// the server.
				SingleModeTableModel.getInstance().updateSingleMode(singleMode);
			}
		}
	}
}
