package de.zalronix.agentursteuerung;

import de.zalronix.agentursteuerung.log.LogFactory;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.api.interfaces.businessrules.server.IServerMonitor;
import de.zalronix.mediatrix.data.Email;
import de.zalronix.mediatrix.data.Operator;
import de.zalronix.mediatrix.data.Question;
import de.zalronix.mediatrix.data.Subproject;

import java.sql.Connection;
import java.util.HashMap;

/**
 * Implementiert mehrere Methoden, die serverseitig vor bzw. nach dem Senden bzw.
 * Anlegen einer Antwort auf einer Anfrage aufgerufen werden. Über diese Regel
 * müssen keine weiteren Konfigurationen vorgenommen werden.
 * 
 */
public class ServerMonitorRule implements IServerMonitor 
{

	/**
	 * Wird aufgerufen, wenn die <b>Überwachung</b> betreten wird. Es stehen sowohl
	 * die <b>Email</b> als auch die <b>Frage</b> zur Verfügung.
	 * @param conn Verbindungsobjekt zur Datenbank, über das alle durch diese Regel 
	 * durchgeführten Datenbankabfragen laufen. Hierbei sind vom Nutzer keine Transaktionsmechanismen 
	 * zu beachten. Das Commit oder der Rollback des Zustands wird von der Laufzeitumgebung 
	 * des Servers übernommen.
	 * @param email Email-Objekt mit Informationen über die Email, die eine Antwort ist.
	 * @param operator Operator-Objekt mit Informationen über den Operator, der die Email bearbeitet.
	 * @param project Subprojekt-Objekt der Antwort.
	 * @return Dictionary (HashMap<String, Object>) mit Werten, die an die Methode zurückgegeben werden.
	 */
	public HashMap<String, Object> postMonitorEnter(Connection conn, Email email, 
			Operator operator, Subproject project) 
	{
		// An empty map passes nothing back, so this hook has no effect.
		return new HashMap<String, Object>();
	}

	/**
	 * Wird nach dem Senden der Antwort aufgerufen, wenn das Senden der Antwort 
	 * nicht fehlgeschlagen ist. Es stehen sowohl die <b>Email</b> als auch die 
	 * <b>Frage</b> zur Verfügung. 
	 * @param conn Verbindungsobjekt zur Datenbank, über das alle durch diese Regel 
	 * durchgeführten Datenbankabfragen laufen. Hierbei sind vom Nutzer keine Transaktionsmechanismen 
	 * zu beachten. Das Commit oder der Rollback des Zustands wird von der Laufzeitumgebung 
	 * des Servers übernommen.
	 * @param email Email-Objekt mit Informationen über die Email, die eine Antwort ist.
	 * @param operator Operator-Objekt mit Informationen über den Operator, der die Email bearbeitet.
	 * @param project Subprojekt-Objekt der Antwort.
	 * @return Dictionary (HashMap<String, Object>) mit Werten, die an die Methode zurückgegeben werden.
	 */
	public HashMap<String, Object> postMonitorSend(Connection conn, Email email, 
			Operator operator, Subproject project) 
	{
		// email must not be null, because getEmailId is called here, outside the try and before
		// any other work.
		System.out.println("Agentursteuerung:> ServerMonitorRule.postMonitorSend(EmailId: "+email.getEmailId()+")");
		UtilsAgentursteuerung asUtils = new UtilsAgentursteuerung();
		// This call runs outside the try, so any exception from it leaves the method and no log
		// entry is attempted. The question is changed using FRAGE_ERLEDIGEN_E before the log entry
		// is written.
		asUtils.changeQuestionServer(conn, email.getEmailId(), 0, 0, 0, 0, false, UtilsAgentursteuerung.FRAGE_ERLEDIGEN_E);
		try{
			// Failures while loading the question or writing the log are caught below, including a
			// null question. They therefore never undo or block the change made above within this
			// method.
			Question question = API.getServerAPI().getQuestionAPI().loadFromEmailid(conn, email.getEmailId(), false);
			LogFactory.addServerLogWithoutAgency(conn, question.getId(), 
					question.getCompletedBy(), "close", project.getId(), -1, "Antwort wurde aus der Überwachung gesendet und erledigt.");
		}
		catch (Exception e) {
			// The exception itself is discarded; only this fixed message is printed.
			System.err.println("Log konnte nicht geschrieben werden");
		}
		return new HashMap<String, Object>();
	}
	
	/**
	 * Wird aufgerufen, wenn die <b>Überwachung</b> betreten wird. Es stehen sowohl
	 * die <b>Email</b> als auch die <b>Frage</b> zur Verfügung.
	 * @param conn Verbindungsobjekt zur Datenbank, über das alle durch diese Regel 
	 * durchgeführten Datenbankabfragen laufen. Hierbei sind vom Nutzer keine Transaktionsmechanismen 
	 * zu beachten. Das Commit oder der Rollback des Zustands wird von der Laufzeitumgebung 
	 * des Servers übernommen.
	 * @param email Email-Objekt mit Informationen über die Email, die eine Antwort ist.
	 * @param operator Operator-Objekt mit Informationen über den Operator, der die Email bearbeitet.
	 * @param project Subprojekt-Objekt der Antwort.
	 * @return Dictionary (HashMap<String, Object>) mit Werten, die an die Methode zurückgegeben werden.
	 */
	public HashMap<String, Object> preMonitorEnter(Connection conn, Email email, 
			Operator operator, Subproject project) 
	{
		return new HashMap<String, Object>();
	}

	
	
	/**
	 * Wird vor dem Senden der Antwort aufgerufen. Es kann über eine Exception
	 * verhindert werden, dass die Antwort gesendet wird und über einen Rückgabewert 
	 * die übergebenen Parameter sowie die Daten der Email und der Frage verändert werden.
	 * Es stehen sowohl die <b>Email</b> als auch die 
	 * <b>Frage</b> zur Verfügung. 
	 * @param conn Verbindungsobjekt zur Datenbank, über das alle durch diese Regel 
	 * durchgeführten Datenbankabfragen laufen. Hierbei sind vom Nutzer keine Transaktionsmechanismen 
	 * zu beachten. Das Commit oder der Rollback des Zustands wird von der Laufzeitumgebung 
	 * des Servers übernommen.
	 * @param email Email-Objekt mit Informationen über die Email, die eine Antwort ist.
	 * @param operator Operator-Objekt mit Informationen über den Operator, der die Email bearbeitet.
	 * @param project Subprojekt-Objekt der Antwort.
	 * @return Dictionary (HashMap<String, Object>) mit Werten, die an die Methode zurückgegeben werden.
	 */
	public HashMap<String, Object> preMonitorSend(Connection conn, Email email, 
			Operator operator, Subproject project) 
	{		
		// This hook never throws and returns an empty map. It never stops a send and changes no
		// email or question data.
		return new HashMap<String, Object>();
	}
}
