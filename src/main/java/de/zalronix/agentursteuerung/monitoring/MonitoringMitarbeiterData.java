/*
 * Holds the live state of one employee session for a monitoring table and turns it into display
 * strings. Every "now" comes from serverTime, which callers set through setServerTime. Login time,
 * current status duration, current document time and productivity are all differences between it
 * and stored start timestamps. The status code picks which start timestamp getDauerAktuellerStatus
 * uses. getDataVector assembles a thirteen-cell row with the object first, so the name appears
 * through toString.
 */
package de.zalronix.agentursteuerung.monitoring;

import de.zalronix.agentursteuerung.yard.YardUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

public class MonitoringMitarbeiterData implements Serializable {

	private static final long serialVersionUID = -6801220053328735304L;

	/**
	 * getStatusAsString maps these codes to labels, and any other value is shown as "Unbekannt".
	 */
	public static final int STATUS_UNBEKANNT = 0;
	
	public static final int STATUS_IDLE = 1;
	
	public static final int STATUS_PAUSE = 2;
	
	public static final int STATUS_BEARBEITEND = 3;
	
	private int id;
	
	private String name;
	
	private String skill;
	
	private String agentur;
	
	private int agenturId;
	
	private int sessionId;
	
	private int status;
	
	private long anmeldezeit;
	
	private long pausezeit;
	
	private long pausenStart;
	
	private long bearbeitungszeitAktuellesDokument;
	
	private long gesamtVerfuegbar;
	
	private int bearbeiteteDokumente;
	
	private int umtypisierteDokumente;
	
	private int abgelehnteDokumente;
	
	private long serverTime;
	
	
	public MonitoringMitarbeiterData() {
		
		
		
	}
	
	
	/**
	 * A new session starts as available; skill, agency id and all times and counts stay at their
	 * defaults.
	 */
	public MonitoringMitarbeiterData(int id, String name, String agentur, int sessionId) {
		
		this.id = id;
		
		this.name = name;
		
		this.agentur = agentur;
		
		this.sessionId = sessionId;
		
		this.status = STATUS_IDLE;
		
	}
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSkill() {
		return skill;
	}
	public void setSkill(String skill) {
		this.skill = skill;
	}
	public String getAgentur() {
		return agentur;
	}
	public void setAgentur(String agentur) {
		this.agentur = agentur;
	}
	public int getStatus() {
		return status;
	}
	
	public String getStatusAsString() {
		
		if (status == STATUS_IDLE) {
			return "Verfügbar";
		} else if (status == STATUS_PAUSE) {
			return "Pause";
		} else if (status == STATUS_BEARBEITEND) {
			return "bearbeitend";
		}
		
		return "Unbekannt";
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	
	public String getDauerAktuellerStatus() {
		
		// Pause subtracts pausenStart and available subtracts gesamtVerfuegbar from the server
		// time, so gesamtVerfuegbar must hold the moment the available state began, not a
		// duration. Any other status returns a fixed zero string.
		if (status == STATUS_BEARBEITEND) {
		
			return getBearbeitungszeitAktuellesDokument();
			
		} else if (status == STATUS_PAUSE) {
			
			long aktuellerPausenStatus = aktuelleZeit() - getPausenStart();
			
			return YardUtils.toFormatedTime(aktuellerPausenStatus);
			
		} else if (status == STATUS_IDLE) {
			
			long aktuellerVerfuegbarStatus = aktuelleZeit() - getGesamtVerfuegbar();
			
			return YardUtils.toFormatedTime(aktuellerVerfuegbarStatus);
			
		} else {
			
			return "00:00:00";
			
		}
		
	}
	
	
	public String getAnmeldezeit() {
		
		// Example: anmeldezeit 1000 and serverTime 3601000 pass 3600000 to toFormatedTime.
		long gesamteAnmeldezeit = aktuelleZeit() - this.anmeldezeit;
		
		return YardUtils.toFormatedTime(gesamteAnmeldezeit);
	}
	
	public long getAnmeldezeitAsLong() {
		
		return this.anmeldezeit;
		
	}
	
	public void setAnmeldezeit(long anmeldezeit) {
		this.anmeldezeit = anmeldezeit;
	}
	public String getPausezeit() {
		return YardUtils.toFormatedTime(this.pausezeit);
	}
	
	public long getPausenzeitAsLong() {
		
		return this.pausezeit;
				
	}
	
	
	public void setPausezeit(long pausezeit) {
		this.pausezeit = pausezeit;
	}
	public String getBearbeitungszeitAktuellesDokument() {
		
		// A zero start marks no document in progress and yields the fixed zero string rather than
		// the full server time.
		if (this.bearbeitungszeitAktuellesDokument != 0) {
		
			long gesamteBearbeitungszeitAktuellesDokument = aktuelleZeit() - this.bearbeitungszeitAktuellesDokument;
			
			return YardUtils.toFormatedTime(gesamteBearbeitungszeitAktuellesDokument); 
			
		} 
		
		return "00:00:00";
	}
	public void setBearbeitungszeitAktuellesDokument(long bearbeitungszeitAktuellesDokument) {
		this.bearbeitungszeitAktuellesDokument = bearbeitungszeitAktuellesDokument;
	}
	public int getBearbeiteteDokumente() {
		return bearbeiteteDokumente;
	}
	public void setBearbeiteteDokumente(int bearbeiteteDokumente) {
		this.bearbeiteteDokumente = bearbeiteteDokumente;
	}
	public int getUmtypisierteDokumente() {
		return umtypisierteDokumente;
	}
	public void setUmtypisierteDokumente(int umtypisierteDokumente) {
		this.umtypisierteDokumente = umtypisierteDokumente;
	}
	public String toString() {
		return this.name;
	}


	public int getAbgelehnteDokumente() {
		return abgelehnteDokumente;
	}


	public void setAbgelehnteDokumente(int abgelehnteDokumente) {
		this.abgelehnteDokumente = abgelehnteDokumente;
	}


	public int getSessionId() {
		return sessionId;
	}


	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}
	
	
	public String getProduktivitaet() {
		
		double produktivitaet = 0;
		
		DecimalFormat df = new DecimalFormat("#0.0");
		
		// Documents per net logged-in hour, with times in milliseconds. Example: 20 documents over
		// 14,400,000 ms net gives 4.0 h and 5.0; separators follow the default locale.
		if (bearbeiteteDokumente != 0) {
		
			long gesamteAnmeldezeit = aktuelleZeit() - this.anmeldezeit - pausezeit;
			
			double nettoArbeitsstunden = gesamteAnmeldezeit / 1000F / 60F / 60F;
			
			produktivitaet = bearbeiteteDokumente / nettoArbeitsstunden;
	
		}
		
		return df.format(produktivitaet);
		
	}
	
	/**
	 * Berechnet die Umtypisierungsquote aus Umtypisierte / (umtypisiert + bearbeitet)*100
	 */
	public String getUmtypisierungsquote() {
		
		double returnValue = 0;
		
		// Same rule as the sub-project version: 10 reassigned and 30 processed give 25%, and
		// reassigned only gives 100%.
		if (this.bearbeiteteDokumente > 0 && this.umtypisierteDokumente > 0) {
		
			returnValue = (double)this.umtypisierteDokumente / ((double)this.umtypisierteDokumente + (double)this.bearbeiteteDokumente);
			
		} else if (this.bearbeiteteDokumente == 0 && this.umtypisierteDokumente > 0) {
			
			returnValue = 1;
			
		} 
		
		//Berechnung in Prozent
		return NumberFormat.getPercentInstance().format(returnValue);
		
	}
	
	
	public Vector<Object> getDataVector() {
		
		Vector<Object> dataVector = new Vector<Object>();
		
		dataVector.add(this);
		dataVector.add(getSkill());
		dataVector.add(getAgentur());
		dataVector.add(getStatusAsString());
		dataVector.add(getDauerAktuellerStatus());
		dataVector.add(getAnmeldezeit());
		dataVector.add(getPausezeit());
		dataVector.add(getBearbeitungszeitAktuellesDokument());
		dataVector.add(Integer.valueOf(getBearbeiteteDokumente()));
		dataVector.add(Integer.valueOf(getUmtypisierteDokumente()));
		dataVector.add(Integer.valueOf(getAbgelehnteDokumente()));
		dataVector.add(getProduktivitaet());
		dataVector.add(getUmtypisierungsquote());
		
		return dataVector;
		
	}


	/**
	 * Uses the stored server time rather than the local clock, so all durations in one row share
	 * the same reference moment.
	 */
	private long aktuelleZeit() {
		
		return getServerTime();
		
	}


	public int getAgenturId() {
		return agenturId;
	}


	public void setAgenturId(int agenturId) {
		this.agenturId = agenturId;
	}


	public long getPausenStart() {
		return pausenStart;
	}


	public void setPausenStart(long pausenStart) {
		this.pausenStart = pausenStart;
	}


	public long getGesamtVerfuegbar() {
		return gesamtVerfuegbar;
	}


	public void setGesamtVerfuegbar(long gesamtVerfuegbar) {
		this.gesamtVerfuegbar = gesamtVerfuegbar;
	}


	public long getServerTime() {
		return serverTime;
	}


	/**
	 * Must be set before any duration or productivity getter is read, since each of them subtracts
	 * from this value.
	 */
	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}



	
	
}
