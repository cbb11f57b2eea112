/*
 * Exposes the team management server operations as one extension, registered under the prefix
 * "TM", and each handler follows the same request/reply shape. A handler gets a parameter list and
 * a JDBC connection and passes both to the shared DBEvents instance or to a monitoring object
 * created for that call. It then clears the list and puts the single result into it, so the
 * caller's list becomes the reply. Because the delegate reads the list before it is cleared, that
 * order must stay in place. A few handlers return void or return their result directly instead of
 * the list.
 */
package de.zalronix.agentursteuerung.extension;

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
import de.zalronix.agentursteuerung.table.TMRoutingData;
import de.zalronix.agentursteuerung.ui.ASGlobal;
import de.zalronix.agentursteuerung.ui.MXMitarbeiter;
import de.zalronix.agentursteuerung.ui.RoutingSet;
import de.zalronix.agentursteuerung.ui.TMAgency;
import de.zalronix.agentursteuerung.ui.Teilprojekt;
import de.zalronix.mediatrix.modules.businessrules.DefaultMediatrixExtension;
import de.zalronix.mediatrix.modules.businessrules.MXExtension;
import de.zalronix.mediatrix.modules.tools.logger.Log;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

@MXExtension(prefix = "TM")
public class ServerExtensionTeammanagement extends DefaultMediatrixExtension {

	/**
	 * One DBEvents object is created with the extension and reused by every database-backed
	 * handler below, whereas the monitoring handlers build a new monitoring object on each call.
	 */
	public final DBEvents dbEvent = new DBEvents();

	@Override
	public void register(final Connection con) {
		// Writes a three-line banner to the server log; each line carries the "Teammanagement:>"
		// prefix.
		Log.message("Teammanagement:>\nTeammanagement:>  Server Extension registered \nTeammanagement:>");
	}

	public List<Object> addLog(final List<Object> parameter,
			final Connection con) {
		// The first list element must be a map with the keys read below. An empty list throws
		// IndexOutOfBoundsException, and values of the wrong type fail with ClassCastException on
		// the casts.
		Map<String, Object> param = (Map) parameter.get(0);
		LogFactory.addServerLogWithoutAgency(
				con,
				(Integer) param.get("question"),
				(Integer) param.get("user"),
				(String) param.get("action"),
				(Integer) param.get("from_subproject"),
				(Integer) param.get("to_subproject"),
				(String) param.get("parameter")
		);

		// The reply is always Boolean.TRUE once the log call returns; the outcome of the log write
		// is not passed back.
		parameter.clear();
		parameter.add(Boolean.TRUE);
		return parameter;
	}

	public List<Object> requeueQuestion(final List<Object> parameter,
			final Connection con) {
		// The delegate must read the request values before the clear below, because clearing the
		// same list would erase its input.
		boolean requeueQuestion = this.dbEvent.requeueQuestion(con, parameter);

		parameter.clear();
		// The primitive result is autoboxed, so the caller finds a single Boolean at index 0.
		parameter.add(requeueQuestion);

		return parameter;
	}

	public List<Object> directRequeue(final List<Object> parameter,
			final Connection con) {
		boolean directRequeue = this.dbEvent.directRequeue(con, parameter);

		parameter.clear();
		parameter.add(directRequeue);

		return parameter;
	}

	public List<Object> singleModeListAgenturen(final List<Object> parameter,
			final Connection con) {
		List<TMAgency> resultList = this.dbEvent.singleModeListAgenturen(con,
				parameter);

		parameter.clear();
		parameter.add(resultList);

		return parameter;
	}

	public void changeQuestion(final List<Object> parameter, final Connection con) {
		// Void handlers like this one still clear the list, so the caller sees an empty list as a
		// sign the call finished.
		this.dbEvent.changeQuestion(con, parameter);

		parameter.clear();
	}

	public void releaseQuestion(final List<Object> parameter,
			final Connection con) {
		this.dbEvent.releaseQuestion(con, parameter);

		parameter.clear();
	}
	
	public void deleteQuestion(final List<Object> parameter, final Connection con) {
		
		this.dbEvent.deleteQuestion(con, parameter);
		
		parameter.clear();
	}

	public List<Object> requestZustaendigkeitProjekt(
			final List<Object> parameter, final Connection con) {
		List<Projekt> result = this.dbEvent.getZustaendigkeitProjekt(con, parameter);

		parameter.clear();
		parameter.add(result);
		return parameter;
	}

	public List<Object> deleteSchwellwert(final List<Object> parameter,
			final Connection con) {
		boolean result = this.dbEvent.deleteSchwellwert(con, parameter);

		parameter.clear();
		parameter.add(result);
		return parameter;
	}

	public List<Object> saveSchwellwert(final List<Object> parameter,
			final Connection con) {
		boolean result = this.dbEvent.saveSchwellwert(con, parameter);

		parameter.clear();
		parameter.add(result);
		return parameter;
	}

	public List<Object> requestSchwellwerte(final List<Object> parameter,
			final Connection con) {
		List<Schwellwert> result = this.dbEvent.getSchwellwerte(con, parameter);

		parameter.clear();
		parameter.add(result);
		return parameter;
	}

	public List<Object> requestAlterungsmonitoringData(
			final List<Object> parameter, final Connection con) {
		// A fresh AlterungsMonitoring is built on each request, so no monitoring state carries
		// over between calls.
		List<MonitoringAlterungsData> result = ( new AlterungsMonitoring() ).getAlterungsmonitoringData(con, parameter);

		parameter.clear();
		parameter.add(result);
		return parameter;
	}

	public List<Object> requestProfile(final List<Object> parameter, final Connection con) {
		List<String> result = this.dbEvent.getProfile(con, parameter);

		parameter.clear();
		parameter.add(result);
		return parameter;
	}

	public List<Object> requestMonitoringHistory(final List<Object> parameter, final Connection con) {
		// A new IntervallMonitoring per call; the history list is handed back as the only list
		// element.
		List<MonitoringData> result = ( new IntervallMonitoring() ).getMonitoringHistory(con, parameter);

		parameter.clear();
		parameter.add(result);
		return parameter;
	}

	public List<Object> requestMitarbeiterMonitoringData(
			final List<Object> parameter, final Connection con) {

		// Uses a per-call ResourcenMonitoring and returns its per-employee rows as one nested list
		// element.
		List<MonitoringMitarbeiterData> result = ( new ResourcenMonitoring() ).getMonitoringMitarbeiterData(con, parameter);

		parameter.clear();
		parameter.add(result);
		return parameter;
	}

	public List<Object> requestMonitoringData(
			final List<Object> parameter, final Connection con) {
		// Volume data come from a new VolumenMonitoring and share the MonitoringData type with the
		// history request above.
		List<MonitoringData> result = (new VolumenMonitoring() ).getMonitoringData(con, parameter);

		parameter.clear();
		parameter.add(result);
		return parameter;
	}

	public List<Object> setNewTeilprojektRouting(final List<Object> parameter,
			final Connection con) {
		boolean result = this.dbEvent.setNewTeilprojektRouting(con, parameter);

		parameter.clear();
		parameter.add(result);
		return parameter;
	}

	public List<Object> requestTeilprojektZustaendigkeit(
			final List<Object> parameter, final Connection con) {
		List<Integer> result = this.dbEvent.getTeilprojektZuAgentur(con, parameter);

		parameter.clear();
		parameter.add(result);
		return parameter;
	}

	public void requestTeilprojektRouting(final List<Object> parameter,
			final Connection con) {
		// The method is void, so the routing list reaches the caller only through the mutated
		// parameter list.
		List<RoutingSet> result = this.dbEvent.getTeilprojektRouting(con, parameter);

		parameter.clear();
		parameter.add(result);
	}

	public void closeQuestion(final List<Object> parameter, final Connection con) {
		this.dbEvent.closeQuestion(con, parameter);

		parameter.clear();
	}

	public void changeAgentur(final List<Object> parameter, final Connection con) {
		this.dbEvent.changeAgentur(con, parameter);

		parameter.clear();
	}

	public void requestItemOwner(final List<Object> parameter,
			final Connection con) {
		// The single TMAgency result is placed at index 0 of the caller's list; the method returns
		// nothing.
		TMAgency result = this.dbEvent.getItemOwner(con, parameter);
		parameter.clear();
		parameter.add(result);
	}

	public List<Object> requestZustaendigkeit(final List<Object> parameter,
			final Connection con) {
		boolean result = this.dbEvent.getZustaendigkeit(con, parameter);

		parameter.clear();
		parameter.add(result);
		return parameter;
	}

	/**
	 * Any reply data from the delegate is discarded; the caller gets back an empty list.
	 */
	public void setEinstellungen(final List<Object> parameter, final Connection con) {
		this.dbEvent.setEinstellungen(con, parameter);

		parameter.clear();
	}

	public List<Object> requestEinstellungen(final List<Object> parameter,
			final Connection con) {
		ASGlobal result = this.dbEvent.getEinstellungen(con, parameter);

		parameter.clear();
		parameter.add(result);
		return parameter;
	}

	public List<Object> requestEmaillist(final List<Object> parameter,
			final Connection con) {
		// The result list is nested as one element, so the reply holds a single List at index 0
		// rather than its entries spread out.
		List<Object> result = this.dbEvent.getEmaillist(con, parameter);

		parameter.clear();
		parameter.add(result);
		return parameter;
	}

	public List<Object> setEmaillist(final List<Object> parameter, final Connection con) {
		boolean result = this.dbEvent.setEmaillist(con, parameter);

		parameter.clear();
		parameter.add(result);
		return parameter;
	}

	public List<Object> existAgentur(final List<Object> parameter, final Connection con) {
		// The int is boxed to an Integer as the only element of the reply.
		int result = this.dbEvent.existAgentur(con, parameter);

		parameter.clear();
		parameter.add(result);
		return parameter;
	}

	public List<Object> requestRoutingPlanMonth(final List<Object> parameter,
			final Connection con) {
		List<String> db = this.dbEvent.getRoutingPlanMonth(con, parameter);

		parameter.clear();
		parameter.add(db);
		return parameter;
	}

	public List<Object> requestBlacklist(final List<Object> parameter, final Connection con) {
		// Although named for a blacklist, this handler fetches the sub-project list through
		// getTeilprojektList.
		List<Teilprojekt> db = this.dbEvent.getTeilprojektList(con, parameter);

		parameter.clear();
		parameter.add(db);
		return parameter;
	}

	public List<Object> requestActiveRouting(final List<Object> parameter,
			final Connection con) {
		// The routing id is boxed to an Integer and is the only reply element.
		int id = this.dbEvent.getActiveRouting(con, parameter);

		parameter.clear();
		parameter.add(id);
		return parameter;

	}

	public List<Object> setNewRoutingPlan(final List<Object> parameter,
			final Connection con) {
		boolean result = this.dbEvent.setNewRoutingPlan(con, parameter);

		parameter.clear();
		parameter.add(result);

		return parameter;
	}

	public List<Object> requestEmptyRouting(final List<Object> parameter,
			final Connection con) {
		List<RoutingSet> resultList = this.dbEvent.getEmptyRouting(con, parameter);

		parameter.clear();
		parameter.add(resultList);

		return parameter;
	}

	public List<Object> requestZugewieseneMitarbeiter(
			final List<Object> parameter, final Connection con) {

		List<MXMitarbeiter> resultList = this.dbEvent.getZugewieseneMitarbeiter(con, parameter);

		parameter.clear();
		parameter.add(resultList);

		return parameter;
	}

	public List<Object> requestMitarbeiterList(final List<Object> parameter,
			final Connection con) {
		List<MXMitarbeiter> resultList = this.dbEvent.getMitarbeiterList(con, parameter);

		parameter.clear();
		parameter.add(resultList);

		return parameter;
	}

	public List<Object> requestComboBoxList(final List<Object> parameter,
			final Connection con) {
		// The combo box contents come from getFilterAgenturen and are returned nested as one
		// element.
		List<Object> resultList = this.dbEvent.getFilterAgenturen(con, parameter);

		parameter.clear();
		parameter.add(resultList);

		return parameter;
	}

	public List<Object> requestRoutingTable(final List<Object> parameter,
			final Connection con) {

		List<RoutingSet> resultList = this.dbEvent.getRoutingInformation(con,
				parameter);

		parameter.clear();
		parameter.add(resultList);

		return parameter;
	}

	public void removeAgentur(final List<Object> parameter, final Connection con) {
		this.dbEvent.removeAgentur(con, parameter);

		parameter.clear();
	}

	public List<Object> setAgentur(final List<Object> parameter, final Connection con) {
		// The delegate's result list is wrapped as a single element, giving a list inside the
		// reply list.
		List<Object> resultList = this.dbEvent.setAgentur(con, parameter);

		parameter.clear();
		parameter.add(resultList);

		return parameter;
	}

	public List<Object> setAgencyLock(final List<Object> parameter, final Connection con) {
		List<Object> resultList = this.dbEvent.setAgencyLock(con, parameter);

		parameter.clear();
		parameter.add(resultList);

		return parameter;
	}

	public List<Object> getAgencyLock(final List<Object> parameter, final Connection con) {


		// Reads the lock state through the same nested-list reply shape that setAgencyLock uses.
		List<Object> resultList = this.dbEvent.getAgencyLock(con, parameter);

		parameter.clear();
		parameter.add(resultList);

		return parameter;
	}
	
	public List<Object> requestAgenturList(final List<Object> parameter, final Connection con) {
		List<TMAgency> resultList = this.dbEvent.getAgenturen(con, parameter);

		parameter.clear();
		parameter.add(resultList);

		return parameter;
	}

	public List<Object> requestAgencyProjectCon(final List<Object> parameter, final Connection con) {

		List<Object> resultList = this.dbEvent.requestAgencyProjectCon(con, parameter);

		parameter.clear();
		parameter.add(resultList);

		return parameter;
	}

	public List<TMAgency> getAgencyforProject(final List<Object> parameter, final Connection con) {

		// Unlike the other handlers, this one leaves the parameter list unchanged and returns the
		// agency list itself.
		return this.dbEvent.getAgencyforProject(con, parameter);
	}

	public List<Object> requestAgencySubProjects(final List<Object> parameter, final Connection con) {

		List<Teilprojekt> resultList = this.dbEvent.requestAgencySubProjects(con, parameter);

		parameter.clear();
		parameter.add(resultList);

		return parameter;
	}

	public List<Object> getSchemeforProject(final List<Object> parameter, final Connection con) {

		List<Object> resultList = this.dbEvent.getSchemeforProject(con, parameter);

		parameter.clear();
		parameter.add(resultList);

		return parameter;
	}

	public void setSchemeforProject(final List<Object> parameter, final Connection con) {

		// The scheme is written and the list is emptied, with nothing sent back.
		this.dbEvent.setSchemeforProject(con, parameter);

		parameter.clear();
	}

	public List<TMRoutingData> getConfiguration(final List<Object> parameter, final Connection con) {
		List<TMRoutingData> resultList = this.dbEvent.getConfiguration(con, parameter);

		// The caller's list is emptied, but the configuration is returned directly as the method
		// result rather than stored in the list.
		parameter.clear();


		return resultList;
	}

}
