/*
 * Holds one row of monitoring figures for a sub-project, or for the total row when the gesamt flag
 * is set, and derives display values and table rows from it. Callers fill the counters through
 * setters. Service level, reassignment rate and outflow are computed from those counters each time
 * they are read. getDataVector builds an overview row and getDetailDataVector a history row. A
 * separate per-channel store, keyed by agency and identifier and then by type, is written with
 * setKanalValue and read back with a zero default.
 */
package de.zalronix.agentursteuerung.monitoring;

import de.zalronix.agentursteuerung.NoSort;
import de.zalronix.agentursteuerung.yard.YardUtils;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Vector;

public class MonitoringData implements Serializable {
	
	private static final long serialVersionUID = 4343095674077574283L;

	private int teilprojektId;
	
	/**
	 * Chooses the getDataVector branch: when true every cell is wrapped in NoSort, when false the
	 * raw values are added.
	 */
	private boolean isGesamt = false;
	
	private String teilprojektName;
	
	private String intervall;
	
	/**
	 * Read only by getDetailDataVector, where it becomes the first cell in place of the object
	 * itself.
	 */
	private long historyTimestamp;
	
	private int zugang;
	
	private int zugangUmtypisierung;
	
	private int bearbeitet;
	
	/**
	 * This field and bearbeitetInSLA24h, not bearbeitet and bearbeitetInSLA, are the inputs of
	 * getServiceLevel.
	 */
	private int bearbeitet24h;
	
	private int bearbeitetInSLA;

	private int bearbeitetInSLA24h;
	
	private int umtypisiert;
	
	private int offen;
	
	private int offenInSLA;
	
	private int erzeugteWiedervorlagen;
	
	private int offeneWiedervorlagen;
	
	private int eskaliert;
	
	private int eskaliert2;
	
	/**
	 * Kept as a raw long; getBearbeitungszeit formats it through YardUtils.toFormatedTime, and
	 * getBearbeitungszeitAsLong returns it unchanged.
	 */
	private long bearbeitungszeit;
	
	private long liegezeit;
	
	private int angemeldeteUser;
	
	private int bearbeitendeUser;
	
	/**
	 * Outer key is built by getHashId as agentur + "_" + identifier, and the inner key is the
	 * type. The table stays null until getKanalHashtable is first called.
	 */
	private Hashtable<String, Hashtable<Integer, Object>> kanalHashtable;
	
	/**
	 * Leaves every counter at 0 and the name null, so toString returns null until a name is set.
	 */
	public MonitoringData() {
		
	}
	
	
	public MonitoringData(int teilprojektId, String teilprojektName) {
		
		setTeilprojektId(teilprojektId);
		
		setTeilprojektName(teilprojektName);
		
	}
	
	
	public void setGesamt(boolean isGesamt) {
		
		this.isGesamt = isGesamt;
		
	}
	
	
	public boolean isGesamt() {
		
		return this.isGesamt;
		
	}
	
	
	public int getTeilprojektId() {
		return teilprojektId;
	}
	
	public void setTeilprojektId(int teilprojektId) {
		this.teilprojektId = teilprojektId;
	}
	
	public String getTeilprojektName() {
		return teilprojektName;
	}
	
	public void setTeilprojektName(String teilprojektName) {
		this.teilprojektName = teilprojektName;
	}
	
	public int getZugang() {
		return zugang;
	}
	
	public void setZugang(int zugang) {
		this.zugang = zugang;
	}
	
	
	public int getZugangUmtypisierung() {
		
		return zugangUmtypisierung;
		
	}
	
	
	public void setZugangUmtypisierung(int zugangUmtypisierung) {
		
		this.zugangUmtypisierung = zugangUmtypisierung;
		
	}
	
	
	public int getBearbeitet() {
		return bearbeitet;
	}
	
	public void setBearbeitet(int bearbeitet) {
		this.bearbeitet = bearbeitet;
	}
	
	public int getBearbeitetInSLA() {
		return bearbeitetInSLA;
	}
	
	public void setBearbeitetInSLA(int bearbeitetInSLA) {
		this.bearbeitetInSLA = bearbeitetInSLA;
	}
	
	
	/**
	 * Liefert ServiceLevel zurück.
	 * Berechnung = Verhältnis BearbeitetInSLA24h / Bearbeitet24h *100, höchstens 100%
	 * Keine Bearbeitung oder Division durch 0 = 0%
	 */
	public String getServiceLevel() {
		
		// Stays 0 when either 24h count is zero, so an empty period shows 0% instead of dividing
		// by zero. Example: 45 of 50 gives 0.9, shown as 90%.
		double returnValue = 0;
		
		if (bearbeitet24h != 0 && bearbeitetInSLA24h != 0) {
			
			returnValue = (double) bearbeitetInSLA24h / (double) bearbeitet24h;
		} 
		
		// Caps the ratio at 100% when the in-SLA count exceeds the total, e.g. 60 of 50 gives 1.2,
		// shown as 100%.
		if (returnValue > 1) {
			
			returnValue = 1.0;
			
		}
		
		// The percent format follows the default locale and rounds to a whole percent.
		return NumberFormat.getPercentInstance().format(returnValue);
	}
	
	
	public int getUmtypisiert() {
		return umtypisiert;
	}
	
	public void setUmtypisiert(int umtypisiert) {
		this.umtypisiert = umtypisiert;
	}
	
	
	public int getAbgang() {
		
		// Outflow is derived, not stored: processed plus reassigned.
		return this.bearbeitet + this.umtypisiert;
		
	}
	
	
	/**
	 * Berechnet die Umtypisierungsquote aus Umtypisierte / (umtypisiert + bearbeitet)*100
	 */
	public String getUmtypisierungsquote() {
		
		double returnValue = 0;
		
		// Example: 30 processed and 10 reassigned give 10 / 40 = 0.25, shown as 25%.
		if (this.bearbeitet != 0 && umtypisiert != 0) {
		
			returnValue = (double)this.umtypisiert / ((double)this.umtypisiert + (double)this.bearbeitet);
			
		} else if (this.bearbeitet == 0 && this.umtypisiert > 0) {
			
			returnValue = 1;
			
		}
		
		//Berechnung in Prozent
		return NumberFormat.getPercentInstance().format(returnValue);
		
	}
	
	
	public int getOffen() {
		return offen;
	}
	
	public void setOffen(int offen) {
		this.offen = offen;
	}
	
	public int getOffenInSLA() {
		return offenInSLA;
	}
	
	public void setOffenInSLA(int offenInSLA) {
		this.offenInSLA = offenInSLA;
	}
	
	
	public int getErzeugteWiedervorlagen() {
		return erzeugteWiedervorlagen;
	}
	
	
	public void setErzeugteWiedervorlagen(int erzeugteWiedervorlagen) {
		this.erzeugteWiedervorlagen = erzeugteWiedervorlagen;
	}
	
	
	public int getOffeneWiedervorlagen() {
		return offeneWiedervorlagen;
	}
	
	
	public void setOffeneWiedervorlagen(int offeneWiedervorlagen) {
		this.offeneWiedervorlagen = offeneWiedervorlagen;
	}
	
	
	public int getEskaliert() {
		return eskaliert;
	}
	
	
	public void setEskaliert(int eskaliert) {
		this.eskaliert = eskaliert;
	}
	
	
	public int getEskaliert2() {
		return eskaliert2;
	}
	
	
	public void setEskaliert2(int eskaliert2) {
		this.eskaliert2 = eskaliert2;
	}
	
	
	public String getBearbeitungszeit() {
		return YardUtils.toFormatedTime(this.bearbeitungszeit);
	}
	
	public void setBearbeitungszeit(long bearbeitungszeit) {
		this.bearbeitungszeit = bearbeitungszeit;
	}
	

	public long getBearbeitungszeitAsLong() {
		
		return this.bearbeitungszeit;
	}
	
	
	public String getLiegezeit() {
		return YardUtils.toFormatedTime(this.liegezeit);
	}
	
	
	public long getLiegezeitAsLong() {
		return liegezeit;
	}
	
	public void setLiegezeit(long liegezeit) {
		this.liegezeit = liegezeit;
	}
	
	public int getAngemeldeteUser() {
		return angemeldeteUser;
	}
	
	public void setAngemeldeteUser(int angemeldeteUser) {
		this.angemeldeteUser = angemeldeteUser;
	}
	
	public int getBearbeitendeUser() {
		return bearbeitendeUser;
	}
	
	public void setBearbeitendeUser(int bearbeitendeUser) {
		this.bearbeitendeUser = bearbeitendeUser;
	}
	
	/**
	 * The object itself is the first cell of getDataVector, so that cell displays as the
	 * sub-project name wherever it is rendered through toString.
	 */
	public String toString() {
		
		return this.teilprojektName;
		
	}
	
	
	/**
	 * Both branches must add the same 19 cells in the same order, because the position of a cell
	 * decides its column.
	 */
	public Vector<Object> getDataVector() {
		
		Vector<Object> dataVector = new Vector<Object>();
		
		// For the total row the object and all 18 values are each wrapped in NoSort; the order is
		// unchanged.
		if (isGesamt) {
			
			dataVector.add(new NoSort(this));
			dataVector.add(new NoSort(Integer.valueOf(getZugang())));
			dataVector.add(new NoSort(Integer.valueOf(getZugangUmtypisierung())));
			dataVector.add(new NoSort(Integer.valueOf(getBearbeitet())));
			dataVector.add(new NoSort(Integer.valueOf(getBearbeitetInSLA())));
			dataVector.add(new NoSort(getServiceLevel()));
			dataVector.add(new NoSort(Integer.valueOf(getUmtypisiert())));
			dataVector.add(new NoSort(Integer.valueOf(getAbgang())));
			dataVector.add(new NoSort(getUmtypisierungsquote()));
			dataVector.add(new NoSort(Integer.valueOf(getOffen())));
			dataVector.add(new NoSort(Integer.valueOf(getOffenInSLA())));
			dataVector.add(new NoSort(Integer.valueOf(getErzeugteWiedervorlagen())));
			dataVector.add(new NoSort(Integer.valueOf(getOffeneWiedervorlagen())));
			dataVector.add(new NoSort(Integer.valueOf(getEskaliert())));
			dataVector.add(new NoSort(Integer.valueOf(getEskaliert2())));
			dataVector.add(new NoSort(getBearbeitungszeit()));
			dataVector.add(new NoSort(getLiegezeit()));
			dataVector.add(new NoSort(Integer.valueOf(getAngemeldeteUser())));
			dataVector.add(new NoSort(Integer.valueOf(getBearbeitendeUser())));
			
		} else {
		
			dataVector.add(this);
			dataVector.add(Integer.valueOf(getZugang()));
			dataVector.add(Integer.valueOf(getZugangUmtypisierung()));
			dataVector.add(Integer.valueOf(getBearbeitet()));
			dataVector.add(Integer.valueOf(getBearbeitetInSLA()));
			dataVector.add(getServiceLevel());
			dataVector.add(Integer.valueOf(getUmtypisiert()));
			dataVector.add(Integer.valueOf(getAbgang()));
			dataVector.add(getUmtypisierungsquote());
			dataVector.add(Integer.valueOf(getOffen()));
			dataVector.add(Integer.valueOf(getOffenInSLA()));
			dataVector.add(Integer.valueOf(getErzeugteWiedervorlagen()));
			dataVector.add(Integer.valueOf(getOffeneWiedervorlagen()));
			dataVector.add(Integer.valueOf(getEskaliert()));
			dataVector.add(Integer.valueOf(getEskaliert2()));
			dataVector.add(getBearbeitungszeit());
			dataVector.add(getLiegezeit());
			dataVector.add(Integer.valueOf(getAngemeldeteUser()));
			dataVector.add(Integer.valueOf(getBearbeitendeUser()));
			
		}
		
		return dataVector;
		
	}
	
	
	/**
	 * 17 cells: the history timestamp replaces the object, and the two user counts at the end of
	 * the overview row are left out.
	 */
	public Vector<Object> getDetailDataVector() {
		
		Vector<Object> dataVector = new Vector<Object>();
		
		dataVector.add(Long.valueOf(this.historyTimestamp));
		dataVector.add(Integer.valueOf(getZugang()));
		dataVector.add(Integer.valueOf(getZugangUmtypisierung()));
		dataVector.add(Integer.valueOf(getBearbeitet()));
		dataVector.add(Integer.valueOf(getBearbeitetInSLA()));
		dataVector.add(getServiceLevel());
		dataVector.add(Integer.valueOf(getUmtypisiert()));
		dataVector.add(Integer.valueOf(getAbgang()));
		dataVector.add(getUmtypisierungsquote());
		dataVector.add(Integer.valueOf(getOffen()));
		dataVector.add(Integer.valueOf(getOffenInSLA()));
		dataVector.add(Integer.valueOf(getErzeugteWiedervorlagen()));
		dataVector.add(Integer.valueOf(getOffeneWiedervorlagen()));
		dataVector.add(Integer.valueOf(getEskaliert()));
		dataVector.add(Integer.valueOf(getEskaliert2()));
		dataVector.add(getBearbeitungszeit());
		dataVector.add(getLiegezeit());
		
		return dataVector;
		
	}


	public String getIntervall() {
		return intervall;
	}


	public void setIntervall(String intervall) {
		this.intervall = intervall;
	}


	public int getBearbeitet24h() {
		return bearbeitet24h;
	}


	public void setBearbeitet24h(int bearbeitet24h) {
		this.bearbeitet24h = bearbeitet24h;
	}


	public int getBearbeitetInSLA24h() {
		return bearbeitetInSLA24h;
	}


	public void setBearbeitetInSLA24h(int bearbeitetInSLA24h) {
		this.bearbeitetInSLA24h = bearbeitetInSLA24h;
	}


	public long getHistoryTimestamp() {
		return historyTimestamp;
	}


	public void setHistoryTimestamp(long historyTimestamp) {
		this.historyTimestamp = historyTimestamp;
	}


	/**
	 * Creating the table on first use lets every channel method call this instead of checking for
	 * null.
	 */
	public Hashtable<String, Hashtable<Integer, Object>> getKanalHashtable() {
		if (kanalHashtable == null) {
			
			this.kanalHashtable = new Hashtable<String, Hashtable<Integer, Object>>();
			
		}
		return kanalHashtable;
	}


	/**
	 * Example: identifier "X", agency 7, type 2 stores the value under key "7_X", inner key 2.
	 * Being a Hashtable, it throws NullPointerException on a null value.
	 */
	public void setKanalValue(String identifier, int agentur, int typ, Object value) {

		// An existing sub-table is updated in place, so other types stored under the same key are
		// kept.
		if (getKanalHashtable().containsKey(getHashId(identifier, agentur))) {
			
			getKanalHashtable().get(getHashId(identifier, agentur)).put(typ, value);
			
		} else { //Neue subHashtable
			
			Hashtable<Integer, Object> subHash = new Hashtable<Integer, Object>();
			
			subHash.put(typ, value);
			
			getKanalHashtable().put(getHashId(identifier, agentur), subHash);
			
		}
		
	}
	
	
	/**
	 * Returns 0 when either the key or the type is missing. A stored value that is not an Integer
	 * fails the cast with ClassCastException.
	 */
	public int getKanalValueAsInt(String identifier, int agentur, int typ) {
		
		if (getKanalHashtable().containsKey(getHashId(identifier, agentur))) {
			
			Object value = getKanalHashtable().get(getHashId(identifier, agentur)).get(typ);
			
			if (value != null) {
				
				return (Integer)value;
				
			}
			
		} 
		
		return 0;
		
	}
	
	/**
	 * Same lookup as getKanalValueAsInt, but the stored value must be a Long, and the default is a
	 * boxed 0.
	 */
	public Long getKanalValueAsLong(String identifier, int agentur, int typ) {
		
		if (getKanalHashtable().containsKey(getHashId(identifier, agentur))) {
			
			Object value = getKanalHashtable().get(getHashId(identifier, agentur)).get(typ);
			
			if (value != null) {
				
				return (Long)value;
				
			}
			
		} 
		
		return new Long(0L);
	}
	
	
	/**
	 * The agency number comes first, e.g. 12 and "abc" give "12_abc"; these same keys are used for
	 * reading and writing.
	 */
	private String getHashId(String identifier, int agentur) {
		
		return agentur + "_" + identifier;
		
	}
	
	/**
	 * Removes every channel entry but keeps the table instance.
	 */
	public void clearKanalValue() {
		
		getKanalHashtable().clear();
		
	}
	
	
}
