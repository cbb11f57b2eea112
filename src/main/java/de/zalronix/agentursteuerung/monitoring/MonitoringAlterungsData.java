/*
 * Holds one sub-project's id and name plus two separate string-keyed maps of arbitrary values: one
 * for interval entries and one for day entries. add, remove and getValue work only on the interval
 * map; addDay, removeDay and getDayValue work only on the day map. The two sorted getters copy the
 * chosen map into a new TreeMap, so callers can walk the keys in order. Because the maps hold
 * plain Object values, serializing an instance fails if any stored value is not itself
 * Serializable.
 */
package de.zalronix.agentursteuerung.monitoring;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MonitoringAlterungsData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int teilprojektId;
    private String teilprojektName;
    /**
     * Interval entries, keyed by caller-chosen strings; a key that is added again replaces the
     * earlier value.
     */
    private Map<String, Object> alterungsmonitoringDataIntervallList;
    private Map<String, Object> alterungsmonitoringDataDayList;



    public MonitoringAlterungsData(int teilprojektId, String teilprojektName) {
        this.setTeilprojektId(teilprojektId);
        this.setTeilprojektName(teilprojektName);
        // Both maps are created here, so no method ever meets a null map.
        alterungsmonitoringDataIntervallList = new HashMap<String, Object>();
        alterungsmonitoringDataDayList = new HashMap<String, Object>();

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

    /**
     * Returns the interval map itself rather than a copy, so a caller's puts and removes change
     * this object directly.
     */
    public Map<String, Object> getAlterungmonitoringDataList() {
        return alterungsmonitoringDataIntervallList;
    }

    public Map<String, Object> getAlterungmonitoringDataDayList() {
        return alterungsmonitoringDataDayList;
    }

    public void add(String key, Object value) {
        alterungsmonitoringDataIntervallList.put(key, value);
    }

    public void addDay(String key, Object value) {
        alterungsmonitoringDataDayList.put(key, value);
    }

    public void remove(String key) {
        alterungsmonitoringDataIntervallList.remove(key);
    }

    public void removeDay(String key) {
        alterungsmonitoringDataDayList.remove(key);
    }

    /**
     * Empties both maps at once; id and name are kept.
     */
    public void removeAll() {
        alterungsmonitoringDataIntervallList.clear();
        alterungsmonitoringDataDayList.clear();
    }

    public Object getValue(String key) {
        return alterungsmonitoringDataIntervallList.get(key);
    }

    public Object getDayValue(String key) {
        return alterungsmonitoringDataDayList.get(key);
    }

    /**
     * Builds a fresh TreeMap on each call, so edits to its keys do not reach this object, though
     * the value objects are shared. compareTo orders strings character by character: "10" sorts
     * before "9". A null key in the day map would throw NullPointerException here.
     */
    public TreeMap<String, Object> getSortedDayHashMap() {
        TreeMap<String, Object> sorted_map = new TreeMap<String, Object>(new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        sorted_map.putAll(alterungsmonitoringDataDayList);
        return sorted_map;
    }

    public TreeMap<String, Object> getSortedHashMap() {
        TreeMap<String, Object> sorted_map = new TreeMap<String, Object>(new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        sorted_map.putAll(alterungsmonitoringDataIntervallList);
        return sorted_map;
    }

    @Override
    public String toString() {
        // The name alone stands for the object when it is shown as text; this is null if no name
        // was set.
        return this.teilprojektName;
    }
}
