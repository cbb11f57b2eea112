/*
 * Keeps a question's agency assignment in step with client actions. The forward, complete and
 * requeue callbacks call UtilsAgentursteuerung to change or requeue the question, then write a
 * client log entry through LogFactory. The other callbacks do nothing and return true, null or an
 * empty list. State lives in instance fields between paired calls: preQuestionRequeue must run
 * before postQuestionRequeue to set the source and target subprojects, and postQuestionForward may
 * set a flag that the next postQuestionComplete reads and clears.
 */
package de.zalronix.agentursteuerung;

import de.zalronix.agentursteuerung.log.LogFactory;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientQuestionView;
import de.zalronix.mediatrix.client.util.Misc;
import de.zalronix.mediatrix.data.Answer;
import de.zalronix.mediatrix.data.Attachment;
import de.zalronix.mediatrix.data.Case;
import de.zalronix.mediatrix.data.Keyword;
import de.zalronix.mediatrix.data.Question;
import de.zalronix.mediatrix.data.Subproject;
import de.zalronix.mediatrix.data.metainformation.MetaInformationInt;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

public class ClientQuestionView implements IClientQuestionView {

    /**
     * Set by postQuestionForward when a question that already has a completer is forwarded to a
     * subproject (i == -1); postQuestionComplete then makes the deferred change with SELBE_AGENTUR
     * and resets it to false.
     */
    private boolean erledigt_weitergeleitet;
    /**
     * Source and target subproject ids written by preQuestionRequeue and read by
     * postQuestionRequeue; both stay 0 until the first requeue.
     */
    private int requeue_fromSubproject = 0;
    private int requeue_toSubproject = 0;
    

    /**
     * No extra buttons or tabs are contributed to the question view.
     */
    @Override
    public List<AbstractButton> getExtButtonList(Question question) {
        
        return Collections.emptyList();
    }

    @Override
    public List<JComponent> getTabList(Question question) {
        return Collections.emptyList();
    }

    /**
     * These attachment and keyword hooks take no action and only return true.
     */
    @Override
    public boolean postAttachmentDelete(String string, boolean bln, Question question, Attachment attchmnt) {
        return true;
    }

    @Override
    public boolean postAttachmentInsert(String string, boolean bln, Question question, Attachment attchmnt) {
        return true;
    }

    @Override
    public boolean postAttachmentView(String string, boolean bln, Question question, Attachment attchmnt) {
        return true;
    }

    @Override
    public void postKeywordDelete(String string, boolean bln, Question question, Keyword kwrd) {
    }

    @Override
    public void postKeywordInsert(String string, boolean bln, Question question, Answer answer, Keyword kwrd) {
    }

    @Override
    public Object postMetaInformationView(String string, boolean bln, Question question, MetaInformationInt mii) {
        return null;
    }

    /**
     * Records the completion through changeQuestion, with arguments chosen by the flag left from
     * an earlier forward, then logs a close entry whose source and target are both the question's
     * current subproject.
     */
    @Override
    public void postQuestionComplete(String string, boolean bln, Question question) {
        System.out.println("Agentursteuerung:> ClientQuestionView.postQuestionComplete(" + question.getId() + ")");

        UtilsAgentursteuerung asUtils = new UtilsAgentursteuerung();

        // After a deferred forward, the current and forward subprojects are passed with
        // SELBE_AGENTUR; otherwise every subproject and agency argument is 0 and the flag argument
        // is false.
        if (erledigt_weitergeleitet) {
            asUtils.changeQuestion(question.getId(),0,question.getSubprojectId(),question.getSubprojectForwardId(),UtilsAgentursteuerung.SELBE_AGENTUR,true,UtilsAgentursteuerung.FRAGE_ERLEDIGEN);

        } else {
            asUtils.changeQuestion(question.getId(),0,0,0,0,false,UtilsAgentursteuerung.FRAGE_ERLEDIGEN);

        }
        // Cleared after each completion so one forward's flag is not applied to a later, unrelated
        // completion.
        erledigt_weitergeleitet = false;

        // *** Logging
        LogFactory.addClientLog(question.getId(),API.getClientAPI().getConnectionAPI().getCurrentOperator().getId(),"close",question.getSubprojectId(),question.getSubprojectId(),"Frage " + question.getId() + " für Agentur erledigt");

    }

    /**
     * Maps the forward kind i to a database task, target agency and target subproject, applies
     * them through changeQuestion unless the change must be deferred, and logs the move.
     */
    @Override
    public void postQuestionForward(String string, boolean bln, Question question, Subproject sp, String string1, int i) {

        System.out.println("Agentursteuerung:> ClientQuestionView.postQuestionForward(" + question.getId() + " | " + i + ")");

        String logMessage = "";

        int frage = question.getId();

        // Both start at -1. Without sp the target stays -1 and the source is the question's own
        // subproject; with sp the source is the question's forward subproject.
        int zu_teilprojekt = -1;
        int von_teilprojekt = -1;

        if (sp != null) {
            zu_teilprojekt = sp.getId();
            von_teilprojekt = question.getSubprojectForwardId();

        } else {
            von_teilprojekt = question.getSubprojectId();
        }

        UtilsAgentursteuerung asUtils = new UtilsAgentursteuerung();

        // Defaults kept when i is none of 0, 1, 2 or -1: FRAGE_FREIGEBEN, agency 0 and an empty
        // log message.
        int dbTask = UtilsAgentursteuerung.FRAGE_FREIGEBEN;
        int zu_agentur = 0;

        // For i 0, 1 and 2 the target agency and subproject are forced to -1, dropping any sp id
        // read above; only i == -1 keeps the subproject from sp.
        if (i == 0) {
            System.out.println("Agentursteuerung:> ClientQuestionView.postQuestionForward() - Weiterleitung -> Externe Stelle zur Erledigung");
            logMessage = "Externe Stelle zur Erledigung";

            dbTask = UtilsAgentursteuerung.FRAGE_ERLEDIGEN;
            zu_agentur = -1;
            zu_teilprojekt = -1;

        } else if (i == 2) {
            System.out.println("Agentursteuerung:> ClientQuestionView.postQuestionForward() - Weiterleitung -> Zur Kenntnisnahme");
            logMessage = "Zur Kenntnisnahme";

            dbTask = UtilsAgentursteuerung.NO_TASK;
            zu_agentur = -1;
            zu_teilprojekt = -1;

        } else if (i == -1) {
            System.out.println("Agentursteuerung:> ClientQuestionView.postQuestionForward() - Weiterleitung -> Teilprojekt");
            logMessage = "Teilprojekt";

            dbTask = UtilsAgentursteuerung.FRAGE_FREIGEBEN;
            // With the keepforward permission and responsibility for the target subproject,
            // NO_TASK and SELBE_AGENTUR are used instead, keeping the current agency; when sp was
            // null the responsibility check is made for -1.
            zu_agentur = 0;

            // *** Prüfe, ob User Keepforward-Berechtigung und selbes Teilprojekt
            if((API.getClientAPI().getConnectionAPI().getCurrentOperator().hasAnyPermission(new String[]{"keepforward"})) && (API.getClientAPI().getConnectionAPI().getCurrentOperator().isResponsible(zu_teilprojekt)))  {
                System.out.println("Agentursteuerung:> ClientQuestionView.postQuestionForward() - Keepforward ist aktiv!");
                dbTask = UtilsAgentursteuerung.NO_TASK;
                zu_agentur = UtilsAgentursteuerung.SELBE_AGENTUR;
            }

        } else if (i == 1) {
            System.out.println("Agentursteuerung:> ClientQuestionView.postQuestionForward() - Weiterleitung -> Auf Rückantwort warten");
            logMessage = "Auf Rückantwort warten";

            dbTask = UtilsAgentursteuerung.NO_TASK;
            zu_agentur = -1;
            zu_teilprojekt = -1;
        }

        // A question that already has a completer and goes to a subproject is not changed now; the
        // flag defers the change to postQuestionComplete. Example: completedBy 17 with i -1 makes
        // no changeQuestion call and sets the flag true.
        if ((question.getCompletedBy() != 0) && (i == -1)) {
            System.out.println("Agentursteuerung:> ClientQuestionView.postQuestionForward() - Erledigen in einem anderen Teilprojekt!");
            logMessage = "Erledigen in einem anderen Teilprojekt";

            erledigt_weitergeleitet = true;
        } else {
            asUtils.changeQuestion(frage,i,zu_teilprojekt,von_teilprojekt,zu_agentur,true,dbTask);
            erledigt_weitergeleitet = false;

        }
        // *** Logging
        LogFactory.addClientLog(question.getId(),API.getClientAPI().getConnectionAPI().getCurrentOperator().getId(),"forward",von_teilprojekt,zu_teilprojekt,logMessage);


    }

    @Override
    public boolean postQuestionMerge(Question question, Question question1, boolean bln, HashMap hm) {
        return true;
    }

    @Override
    public void postQuestionProcessing(String string, boolean bln, Question question) {
    }

    /**
     * Decides from the target operator i whether the agency assignment changes, using the
     * subprojects stored by preQuestionRequeue, and logs a requeue entry on every path.
     */
    @Override
    public void postQuestionRequeue(String string, boolean bln, Question question, Subproject sp, int i, long l) {

        String logMessage = "";
        int id = API.getClientAPI().getConnectionAPI().getCurrentOperator().getId();

        System.out.println("Agentursteuerung:> ClientQuestionView.postQuestionRequeue(" + question.getId() + " | " + i + ")");

        UtilsAgentursteuerung asUtils = new UtilsAgentursteuerung();


        // i equal to the current operator id is a personal requeue: nothing is changed, it is only
        // logged.
        if (i == id) {
            System.out.println("Agentursteuerung:> ClientQuestionView.postQuestionRequeue() - Persönliche Wiedervorlage. Keine neue Agenturzuschlüsselung");
            logMessage = "Persönliche Wiedervorlage. Keine neue Agenturzuschlüsselung";

        } else if (i == 0) {
            // i == 0 is a requeue to a subproject; the question is changed with FRAGE_FREIGEBEN
            // and agency 0 only when the stored ids differ, e.g. from 5 to 8 but not from 5 to 5.
            if (requeue_fromSubproject == requeue_toSubproject) {
                System.out.println("Agentursteuerung:> ClientQuestionView.postQuestionRequeue() - Wiedervorlage an selbes Teilprojekt. Keine neue Agenturzuschlüsselung");
                logMessage = "Wiedervorlage an selbes Teilprojekt. Keine neue Agenturzuschlüsselung";

            } else {
                System.out.println("Agentursteuerung:> ClientQuestionView.postQuestionRequeue() - Wiedervorlage an anderes Teilprojekt. Neue Agenturzuschlüsselung.");
                logMessage = "Wiedervorlage an anderes Teilprojekt. Neue Agenturzuschlüsselung";

                asUtils.changeQuestion(question.getId(),question.getType(),requeue_toSubproject,requeue_fromSubproject,0,true,UtilsAgentursteuerung.FRAGE_FREIGEBEN);
            }
        } else if (i != id) {

            System.out.println("Agentursteuerung:> ClientQuestionView.postQuestionRequeue() - Wiedervorlage an einen anderen Mitarbeiter. Neue Agenturzuschlüsselung");
            logMessage = "Wiedervorlage an einen anderen Mitarbeiter (" + i + ")";

            // A source of 0 is replaced by the target, so directRequeue and the log below get the
            // target as both source and target.
            if (requeue_fromSubproject == 0) {
                    System.out.println("Agentursteuerung:> ClientQuestionView.postQuestionRequeue() - Selbes Teilprojekt - Fix fromSubproject");
                    requeue_fromSubproject = requeue_toSubproject;
                }

                System.out.println(question.getStatus());
                // Arguments: question id, current operator, target operator, then target and
                // source subprojects, with both flags true.
                asUtils.directRequeue(question.getId(),id,i,requeue_toSubproject,requeue_fromSubproject,true,true);

        }
        LogFactory.addClientLog(question.getId(),id,"requeue",requeue_fromSubproject,requeue_toSubproject,logMessage);
    }

    @Override
    public void postQuestionStore(String string, boolean bln, Question question) {
    }

    @Override
    public void postQuestionView(String string, Question question, Case cs) {
    }

    @Override
    public boolean preAttachmentDelete(String string, boolean bln, Question question, Attachment attchmnt) {
        return true;
    }

    @Override
    public boolean preAttachmentInsert(String string, boolean bln, Question question, Attachment attchmnt) {
        return true;
    }

    @Override
    public boolean preAttachmentView(String string, boolean bln, Question question, Attachment attchmnt) {
        return true;
    }

    @Override
    public boolean preKeywordDelete(String string, boolean bln, Question question, Keyword kwrd) {
        return true;
    }

    @Override
    public boolean preKeywordInsert(String string, boolean bln, Question question, Answer answer, Keyword kwrd) {
        return true;
    }

    @Override
    public boolean preMetaInformationView(String string, boolean bln, Question question, MetaInformationInt mii) {
        return true;
    }

    @Override
    public boolean preQuestionComplete(String string, boolean bln, Question question) {
        return true;
    }

    @Override
    public boolean preQuestionForward(String arg0, boolean arg1, Question arg2, Subproject arg3, String arg4, int arg5) {
        return true;
    }

    @Override
    public boolean preQuestionMerge(Question arg0, Question arg1, boolean arg2, HashMap arg3) {
        return true;
    }

    @Override
    public boolean preQuestionProcessing(String arg0, boolean arg1, Question arg2) {
        return true;
    }

    /**
     * Stores the target subproject (sp, or the question's own when sp is null) and the source
     * subproject for postQuestionRequeue. For a requeue to another operator it asks the server
     * whether that operator may receive it, and returns false with an error dialog when not.
     */
    @Override
    public boolean preQuestionRequeue(String string, boolean bln, Question question, Subproject sp, int i, long l) {
        boolean allowPost = true;
        System.out.println("ClientQuestionView.preQuestionRequeue(" + question.getId() + "|" + i + ")");

        int mxid = API.getClientAPI().getConnectionAPI().getCurrentOperator().getId();

        if (sp == null ) {
            requeue_toSubproject = question.getSubprojectId();
        } else {
            requeue_toSubproject = sp.getId();
        }

        if (i == 0) {
            System.out.println("Agentursteuerung:> ClientQuestionView.preQuestionRequeue() - Wiedervorlage an selbes Teilprojekt");
        } else if (i == mxid) {
            System.out.println("Agentursteuerung:> ClientQuestionView.preQuestionRequeue() - Persönliche Wiedervorlage");
        } else if (i != mxid) {
            boolean hasPermission = false;
            System.out.println("Agentursteuerung:> ClientQuestionView.preQuestionRequeue() - Wiedervorlage an einen anderen Mitarbeiter. Prüfe Berechtigungen");
            // The server event directRequeue gets the target operator as mxid and the target
            // subproject as tpid.
            Map<String, Object> customParameter = new HashMap<String, Object>();
            customParameter.put("mxid", i);
            customParameter.put("tpid", requeue_toSubproject);
            List<Object> sendServerEvent = UtilsAgentursteuerung.sendServerEvent(customParameter, "directRequeue");

            // Each Boolean in the reply overwrites hasPermission, so the last one decides; an
            // empty reply, or one with no Boolean, leaves it false and blocks the requeue.
            if (sendServerEvent.size() > 0) {
                for (Object object : sendServerEvent) {
                    if (object instanceof Boolean) {
                        hasPermission = ((Boolean) object).booleanValue();
                    }
                }
            }
                if (!hasPermission) {
                    allowPost = false;
                    Misc.showErrorDialog(null, "Der ausgewählte Mitarbeiter verfügt nicht über die erforderlichen Berechtigungen.", "Wiedervorlage");
                }
        }

        System.out.print("Agentursteuerung:> ClientQuestionView.preQuestionRequeue() -  Setze Quell-/Ziel-Teilprojekt... ");
        // Set on every path, even when allowPost is false, so both fields hold the values of the
        // latest pre-call.
        requeue_fromSubproject = question.getSubprojectId();
        System.out.print("Von: " + requeue_fromSubproject + " ");
        System.out.print("Zu: " + requeue_toSubproject + "\n");
        return allowPost;
    }

    /**
     * The store and view hooks make no changes and return true.
     */
    @Override
    public boolean preQuestionStore(String string, boolean bln, Question question) {
        return true;
    }

    @Override
    public boolean preQuestionView(String string, Question question, Case cs) {
        return true;
    }


}
