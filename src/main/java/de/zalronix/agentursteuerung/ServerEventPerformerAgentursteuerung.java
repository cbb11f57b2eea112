package de.zalronix.agentursteuerung;

import de.zalronix.agentursteuerung.log.LogFactory;
import de.zalronix.agentursteuerung.monitoring.MonitoringAlterungsData;
import de.zalronix.agentursteuerung.monitoring.MonitoringData;
import de.zalronix.agentursteuerung.monitoring.MonitoringMitarbeiterData;
import de.zalronix.agentursteuerung.monitoring.Projekt;
import de.zalronix.agentursteuerung.monitoring.Schwellwert;
import de.zalronix.agentursteuerung.serverevent.AlterungsMonitoring;
import de.zalronix.agentursteuerung.serverevent.DBEvents;
import de.zalronix.agentursteuerung.serverevent.IntervallMonitoring;
import de.zalronix.agentursteuerung.serverevent.ResourcenMonitoring;
import de.zalronix.agentursteuerung.serverevent.VolumenMonitoring;
import de.zalronix.agentursteuerung.ui.ASGlobal;
import de.zalronix.agentursteuerung.ui.TMAgency;
import de.zalronix.agentursteuerung.ui.MXMitarbeiter;
import de.zalronix.agentursteuerung.ui.RoutingSet;
import de.zalronix.agentursteuerung.ui.Teilprojekt;
import de.zalronix.mediatrix.api.interfaces.businessrules.server.IServerEventPerformer;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * Java-Regel, die die implementierte Schnittstelle enthält, mit der mehrere
 * serverseitige Performer von Server-Events über den RMI registriert
 * werden können.
 * 
 */
public class ServerEventPerformerAgentursteuerung implements IServerEventPerformer 
{
    /**
     * The field is replaced at the start of every actionPerformed call, so each request works on a
     * fresh DBEvents. The private handlers read it from here instead of taking it as an argument.
     */
    private DBEvents dbEvent;
    
    /**
     * The parameter list carries the request in and the reply out. Each handler reads its
     * arguments from the list, clears it and usually adds one result object, which the caller
     * reads at index 0. An action that matches no name leaves the list untouched. A null action
     * throws NullPointerException at the first equals call. Matching is exact and case-sensitive.
     */
    public void actionPerformed(Connection con, String action, List parameter) 
    {
    	// Initialisierung des DBEvents-Objektes
    	dbEvent = new DBEvents();
    	
    	// These checks are independent ifs, not else-if, so every name is compared on each call.
    	// This only works while all action names stay distinct. A duplicated name would run a
    	// second handler on a list that the first handler has already replaced with its result.
    	if (action.equals("singleModeListAgenturen"))
    		singleModeListAgenturen(con,parameter);
    	
    	if (action.equals("changeQuestion"))
    		changeQuestion(con,parameter);
    	
    	if (action.equals("releaseQuestion"))
    		releaseQuestion(con,parameter);
    	
    	if (action.equals("deleteQuestion"))
    		deleteQuestion(con,parameter);
    	
    	if (action.equals("requestZustaendigkeitProjekt"))
    		requestZustaendigkeitProjekt(con,parameter);
    	
    	if(action.equals("deleteSchwellwert"))
    		deleteSchwellwert(con,parameter);
    	    	
    	if(action.equals("saveSchwellwert"))
    		saveSchwellwert(con,parameter);
    	    	    	
    	if(action.equals("requestSchwellwerte"))
    		requestSchwellwerte(con,parameter);
    	
    	if(action.equals("requestAlterungsmonitoringData"))
    		requestAlterungsmonitoringData(con,parameter);
    	
    	if(action.equals("requestProfile"))
    		requestProfile(con,parameter);
    	
    	if(action.equals("requestMonitoringHistory"))
    		requestMonitoringHistory(con,parameter);
    	
    	if(action.equals("requestMonitoringData"))
    		requestMonitoringData(con,parameter);
    	
    	if(action.equals("requestMitarbeiterMonitoringData"))
    		requestMitarbeiterMonitoringData(con,parameter);
    	   	
    	if(action.equals("requestTeilprojektRouting"))
    		requestTeilprojektRouting(con,parameter);
    	
    	if(action.equals("closeQuestion"))
    		closeQuestion(con,parameter);
    	
    	if(action.equals("changeAgentur"))
    		changeAgentur(con,parameter);
    	
    	if(action.equals("requestItemOwner"))
    		requestItemOwner(con,parameter);
    	
    	if(action.equals("requestZustaendigkeit"))
    		requestZustaendigkeit(con,parameter);
    	
    	if(action.equals("requestEinstellungen"))
    		requestEinstellungen(con,parameter);
    	
    	if(action.equals("setEinstellungen"))
    		setEinstellungen(con,parameter);
    	
    	if(action.equals("requestAgenturList"))
    		requestAgenturList(con,parameter);
    	
    	if(action.equals("setAgentur"))
    		setAgentur(con,parameter);
    	
    	if(action.equals("removeAgentur"))
    		removeAgentur(con,parameter);
    	
    	if(action.equals("requestRoutingTable"))
    		requestRoutingTable(con,parameter);
    	
    	if(action.equals("requestEmptyRouting"))
    		requestEmptyRouting(con,parameter);
    	
    	if(action.equals("requestComboBoxList"))
    		requestComboBoxList(con, parameter);
    	
    	if(action.equals("requestMitarbeiterList"))
    		requestMitarbeiterList(con, parameter);
    	
    	if(action.equals("requestZugewieseneMitarbeiter"))
    		requestZugewieseneMitarbeiter(con, parameter);
    	
    	if(action.equals("setNewRoutingPlan"))
    		setNewRoutingPlan(con, parameter);
    	
    	if(action.equals("requestActiveRouting"))
    		requestActiveRouting(con, parameter);
    	
    	if(action.equals("requestBlacklist"))
    		requestBlacklist(con, parameter);
    	
    	if(action.equals("requestRoutingPlanMonth"))
    		requestRoutingPlanMonth(con, parameter);
    	
    	if(action.equals("existAgentur"))
    		existAgentur(con, parameter);
    	
    	if(action.equals("setEmaillist"))
    		setEmaillist(con, parameter);
    	
    	if(action.equals("requestEmaillist"))
    		requestEmaillist(con, parameter);
    	
    	if(action.equals("requestTeilprojektZustaendigkeit"))
    		requestTeilprojektZustaendigkeit(con, parameter);
    	
    	if(action.equals("setNewTeilprojektRouting"))
    		setNewTeilprojektRouting(con, parameter);
    	
    	if(action.equals("directRequeue"))
    		directRequeue(con, parameter);
    	
    	if(action.equals("requeueQuestion"))
    		requeueQuestion(con, parameter);
    	
    	if(action.equals("addLog"))
    		addLog(con, parameter);
    	
    	if(action.equals("requestAgencyProjectCon"))
    		requestAgencyProjectCon(con, parameter);
    }
/**
*  Schreibt ein Log
* @param con
* @param parameter 
 */
private void addLog(Connection con, List<Object> parameter) {
	// Expects a single Map at index 0 with the keys question, user, action, from_subproject,
	// to_subproject and parameter. The casts are unchecked. A value of the wrong type raises
	// ClassCastException here, and an absent key is passed on as null.
	Map<String, Object> param = (Map<String, Object>) parameter.get(0);
	LogFactory.addServerLogWithoutAgency(con, (Integer) param.get("question"),
				(Integer) param.get("user"), (String) param.get("action"),
								(Integer) param.get("from_subproject"),
								(Integer) param.get("to_subproject"),
								(String) param.get("parameter"));
	// True is added whenever LogFactory returns normally. A failure reaches the caller only as an
	// exception thrown out of actionPerformed.
	parameter.clear(); 
	parameter.add(true);
}
/**
*  Requeue eine Anfrage bei einer Fehlermeldung
* @param con
* @param parameter 
 */
private void requeueQuestion(Connection con, List<Object> parameter) {
	// The handler must finish reading its arguments before the list is cleared. Every handler
	// below keeps this order; clearing first would leave DBEvents with an empty list.
	boolean requeueQuestion = dbEvent.requeueQuestion(con, parameter);
	
	// Clearing first keeps the result as the only element, at index 0.
	parameter.clear(); 
	parameter.add(requeueQuestion);
}
/**
*  setzt eine Anfrage direkt im Routing wieder auf neu
* @param con
* @param parameter 
 */
private void directRequeue(Connection con, List<Object> parameter) {
	boolean directRequeue = dbEvent.directRequeue(con, parameter);
	
	parameter.clear(); 
	parameter.add(directRequeue);
}	


/**
 * Wird aufgerufen wenn die Informationen für das RoutingPlan der einfachen Ansicht benötigt werden
 * @param con
 * @param parameter
 */
private void singleModeListAgenturen(Connection con, List<Object> parameter){
	List<TMAgency> resultList = dbEvent.singleModeListAgenturen(con, parameter);
	
	parameter.clear();
	parameter.add(resultList);
}

/**
 * Speichert änderungen für eine Frage (Fehler zurücksetzen)
 * @param con
 * @param parameter
 */
private void changeQuestion(Connection con, List<Object> parameter){
	// No result is added, so the caller gets back an empty list and can only tell that the call
	// completed because no exception was thrown. The same holds for releaseQuestion,
	// deleteQuestion, closeQuestion, changeAgentur, setEinstellungen and removeAgentur.
	dbEvent.changeQuestion(con, parameter);
	parameter.clear();
}

/**
 * Löst eine Frage aus dem Netzwerk 
 * @param con
 * @param parameter
 */
private void releaseQuestion(Connection con, List<Object> parameter){
	dbEvent.releaseQuestion(con, parameter);
	parameter.clear();
}

/**
 * Löscht eine Frage aus dem System
 * @param con
 * @param parameter
 */
private void deleteQuestion(Connection con, List<Object> parameter){
	dbEvent.deleteQuestion(con, parameter);
	parameter.clear();
}

/**
 * Fordert die Zustaendigkeit eines Projektes an
 * @param con
 * @param parameter
 */
private void requestZustaendigkeitProjekt(Connection con, List<Object> parameter) {
	List<Projekt> result = dbEvent.getZustaendigkeitProjekt(con, parameter);
	
	parameter.clear();
	parameter.add(result);
}

/**
 * Loescht einen Schwellwert
 * @param con
 * @param parameter
 */
private void deleteSchwellwert(Connection con, List<Object> parameter){
	boolean result = dbEvent.deleteSchwellwert(con, parameter);
	
	parameter.clear();
	parameter.add(result);
}

/**
 * Speichert einen Schwellwert
 * @param con
 * @param parameter
 */
private void saveSchwellwert(Connection con, List<Object> parameter){
	boolean result = dbEvent.saveSchwellwert(con, parameter);
	
	parameter.clear();
	parameter.add(result);
}

/**
 * Fordert die Schwellwerte für die Ueberwachung an
 * @param con 
 * @param parameter
 */
private void requestSchwellwerte(Connection con, List<Object> parameter){
	List<Schwellwert> result = dbEvent.getSchwellwerte(con, parameter);
	
	parameter.clear();
	parameter.add(result);
}

/**
 * Fordert die Informationen für das Alterungsmonitoring an
 * @param con
 * @param parameter
 */
private void requestAlterungsmonitoringData(Connection con, List<Object> parameter){
	// A new AlterungsMonitoring is created for each request, while DBEvents comes from the field.
	// The other monitoring handlers below follow the same pattern.
	List<MonitoringAlterungsData> result = new AlterungsMonitoring().getAlterungsmonitoringData(con, parameter);
	
	parameter.clear();
	parameter.add(result);
}

/**
 * Wird aufgerufen wenn nur die Profile angefordert werden
 * @param con
 * @param parameter
 */
private void requestProfile(Connection con, List<Object> parameter){
	List<String> result = dbEvent.getProfile(con, parameter);
	
	parameter.clear();
	parameter.add(result);
}

/**
 * Fordert die History für das Monitoring an
 * @param con
 * @param parameter
 */
private void requestMonitoringHistory(Connection con, List<Object> parameter){
	List<MonitoringData> result = new IntervallMonitoring().getMonitoringHistory(con, parameter);
	
	parameter.clear();
	parameter.add(result);
}

/**
 * Fordert die Informationen für das Mitarbeitermonitoring an
 * @param con
 * @param parameter
 */
private void requestMitarbeiterMonitoringData(Connection con, List<Object> parameter){
	List<MonitoringMitarbeiterData> result = new ResourcenMonitoring().getMonitoringMitarbeiterData(con, parameter);
	
	parameter.clear();
	parameter.add(result);
}

/**
 * Fordert die Informationen für das Monitoring an
 * @param con
 * @param parameter
 */
private void requestMonitoringData(Connection con, List<Object> parameter){
	List<MonitoringData> result = new VolumenMonitoring().getMonitoringData(con, parameter);
	
	parameter.clear();
	parameter.add(result);
}

/**
 * Speichert einen neuen Routingablaufplan für ein ganzes Teilprojekt
 * @param con
 * @param parameter
 */
private void setNewTeilprojektRouting(Connection con, List<Object> parameter){
	boolean result = dbEvent.setNewTeilprojektRouting(con, parameter);
	
	parameter.clear();
	parameter.add(result);
}

/**
 * Überprüft die Zuständigkeit eines Teilprojektes zu einer Agentur
 * @param con
 * @param parameter
 */
private void requestTeilprojektZustaendigkeit(Connection con, List<Object> parameter){
	List<Integer> result = dbEvent.getTeilprojektZuAgentur(con, parameter);
	
	parameter.clear();
	parameter.add(result);
}

/**
 * Fordert das Routing für ein ganzes Teilprojekt an
 * @param con
 * @param parameter
 */
private void requestTeilprojektRouting(Connection con, List<Object> parameter){
	List<RoutingSet> result = dbEvent.getTeilprojektRouting(con, parameter);
	
	parameter.clear();
	parameter.add(result);
}

/**
 * Schließt eine Frage 
 * @param con
 * @param parameter
 */
private void closeQuestion(Connection con, List<Object> parameter){
	dbEvent.closeQuestion(con, parameter);
	parameter.clear();
}

/**
 * Verschiebt eine Frage von einer Agentur zu einer anderen
 * @param con
 * @param parameter
 */
private void changeAgentur(Connection con, List<Object> parameter){
	dbEvent.changeAgentur(con, parameter);
	parameter.clear();
}

/**
 * Besitzer eines bestimmten Frageneintrages
 * @param con
 * @param parameter
 */
private void requestItemOwner(Connection con, List<Object> parameter){
	TMAgency result = dbEvent.getItemOwner(con, parameter);
	
	parameter.clear();
	parameter.add(result);
}

/**
 * Überprüft die Zuständigkeit für eine Frage
 * @param con
 * @param parameter
 */
private void requestZustaendigkeit(Connection con, List<Object> parameter){
	boolean result = dbEvent.getZustaendigkeit(con, parameter);
	
	parameter.clear();
	parameter.add(result);
}

/**
 * Setzt die Einstellungen
 * @param con
 * @param parameter
 */
private void setEinstellungen(Connection con, List<Object> parameter){
	dbEvent.setEinstellungen(con, parameter);
	
	parameter.clear();
}

/**
 * Fordert die globalen Einstellungen an
 * @param con
 * @param parameter
 */
private void requestEinstellungen(Connection con, List<Object> parameter){
	ASGlobal result = dbEvent.getEinstellungen(con, parameter);
	
	parameter.clear();
	parameter.add(result);
	
}

/**
 * Fordert Emailliste an
 * @param con
 * @param parameter
 */
private void requestEmaillist(Connection con, List<Object> parameter){
	List<Object> result = dbEvent.getEmaillist(con, parameter);
	
	parameter.clear();
	parameter.add(result);
}

/**
 * Setzt die Emailliste
 * @param con
 * @param parameter
 */
private void setEmaillist(Connection con, List<Object> parameter){
	boolean result = dbEvent.setEmaillist(con, parameter);
	parameter.clear();
	parameter.add(result);
}

/**
 * Überprüft ob ein bestimmter Agentureintrag vorhanden ist
 * @param con
 * @param parameter
 */
private void existAgentur(Connection con, List<Object> parameter){
	// The int is autoboxed, so the caller reads an Integer at index 0.
	int result = dbEvent.existAgentur(con, parameter);
	
	parameter.clear();
	parameter.add(result);
}

/**
 * fordert das Lieferdatum bestimmter Agenturen an
 * @param con
 * @param parameter
 */
private void requestRoutingPlanMonth(Connection con, List<Object> parameter){
	List<String> db = dbEvent.getRoutingPlanMonth(con, parameter);
	parameter.clear();
	parameter.add(db);
}

/**
 * Fordert die BlackList an
 * @param con
 * @param parameter
 */
private void requestBlacklist(Connection con, List<Object> parameter){
	List<Teilprojekt> db = dbEvent.getTeilprojektList(con, parameter);
	parameter.clear();
	parameter.add(db);
}

/**
 * Fordert die ID des aktuell aktiven Routings an
 * @param con
 * @param parameter
 */
private void requestActiveRouting(Connection con, List<Object> parameter){
	// The int id is autoboxed, so the caller reads an Integer at index 0.
	int id =  dbEvent.getActiveRouting(con, parameter);
	parameter.clear();
	parameter.add(id);
}

/**
 * Setzt einen Basis-Routingablaufplan, in dem für jede Frage die Agenturen eingetragen sind
 * @param con
 * @param parameter
 */
private void setNewRoutingPlan(Connection con, List<Object> parameter){
	boolean result = dbEvent.setNewRoutingPlan(con, parameter);
	parameter.clear();
	parameter.add(result);
}

/**
 * Informationen für das Routingschema der einfachen Verteilung
 * @param con
 * @param parameter
 */
private void requestEmptyRouting(Connection con, List<Object> parameter) {
	List<RoutingSet> resultList = dbEvent.getEmptyRouting(con, parameter);
	parameter.clear();
	parameter.add(resultList);
}

/**
 * Informationen, welche MitarbeiterNamen zu einer Teilagentur gehören
 * @param con
 * @param parameter
 */
private void requestZugewieseneMitarbeiter(Connection con, List<Object> parameter) {
	List<MXMitarbeiter> resultList = dbEvent.getZugewieseneMitarbeiter(con, parameter);
	parameter.clear();
	parameter.add(resultList);
}

/**
 * Fordert die Mitarbeiterliste an
 * @param con
 * @param parameter
 */
private void requestMitarbeiterList(Connection con, List<Object> parameter) {
	List<MXMitarbeiter> resultList = dbEvent.getMitarbeiterList(con, parameter);
	parameter.clear();
	parameter.add(resultList);
}

/**
 * Informationen für die Combobox
 * @param con
 * @param parameter
 */
private void requestComboBoxList(Connection con, List<Object> parameter) {
	List<Object> resultList = dbEvent.getFilterAgenturen(con, parameter);
	parameter.clear();
	parameter.add(resultList);
}

/**
 * Informationen für das Routing
 * @param con
 * @param parameter
 */
private void requestRoutingTable(Connection con, List<Object> parameter) {
	List<RoutingSet> resultList = dbEvent.getRoutingInformation(con, parameter);
	parameter.clear();
	parameter.add(resultList);
}

/**
 * Entfernt eine Agentur
 * @param con
 * @param parameter
 */
private void removeAgentur(Connection con, List<Object> parameter){
	dbEvent.removeAgentur(con, parameter);
	parameter.clear();
}

/**
 * Speichert eine Agentur
 * @param con
 * @param parameter
 */
private void setAgentur(Connection con, List<Object> parameter) {
	// Unlike the other handlers, this one does not clear the list. The caller receives the list
	// exactly as DBEvents.setAgentur leaves it, including the arguments if that call does not
	// change them.
	dbEvent.setAgentur(con, parameter);
}

/**
 * Fordert die Agenturliste an
 * @param con
 * @param parameter
 */
private void requestAgenturList(Connection con, List<Object> parameter){
	List<TMAgency> resultList = dbEvent.getAgenturen(con, parameter);
	parameter.clear();
	parameter.add(resultList);
}

/**
 * Fordert die Agentur-Projekt Beziehung an
 * @param con
 * @param parameter
 */
private void requestAgencyProjectCon(Connection con, List<Object> parameter){
	List<Object> resultList = dbEvent.requestAgencyProjectCon(con, parameter);
	parameter.clear();
	parameter.add(resultList);
}

}
