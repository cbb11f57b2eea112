/*
 * Orders table cell values for sorting by checking their runtime types in a fixed sequence. NoSort
 * values count as equal to anything. Strings are compared numerically when both carry a percent
 * sign, a decimal comma or a colon, and otherwise lexically in lower case. Integer and Long values
 * are compared by number, and monitoring data rows by their name. Any other pair yields -1.
 */
package de.zalronix.agentursteuerung.monitoring;

import de.zalronix.agentursteuerung.NoSort;

import java.util.Comparator;

/**
 * Implementierung eines eigenen Comparators für die Sortierung der Tabellen. 
 */
public class TableComparator implements Comparator<Object> {
	@Override
	public int compare(Object o1, Object o2) {
		// Two nulls are equal.
		if (o1 == null && o2 == null) {
			return 0;
		} else if (o1 instanceof NoSort || o2 instanceof NoSort) {
			return 0;
		} else if (o1 instanceof String || o2 instanceof String) {
			// Prozentwerte, Dezimalzahlen und Zeitangaben werden numerisch verglichen
			if (o1 == null || o2 == null) {
				// A null sorts before a string.
				return o1 == null ? -1 : 1;
			}
			String o1String = o1.toString().toLowerCase();
			String o2String = o2.toString().toLowerCase();
			// The numeric paths apply only when both texts have the marker after the first
			// character. For example, "75%" (German: "75 %") compares as 75, so "9%" sorts before "10%".
			int o1S = o1String.indexOf("%");
			int o2S = o2String.indexOf("%");
			if (o1S > 0 && o2S > 0) {
				// Removes the percent sign and all whitespace, including the non-breaking space
				// U+00A0, then turns the decimal comma into a point. "12,5 %" becomes 12.5; text
				// that still is not a number throws NumberFormatException.
				double i1 = Double.valueOf(o1String.replaceAll("[%\\s\u00a0]", "").replace(",", "."));
				double i2 = Double.valueOf(o2String.replaceAll("[%\\s\u00a0]", "").replace(",", "."));
				return i1 > i2 ? 1 : (i1 == i2 ? 0 : -1);
			}
			int d1 = o1String.indexOf(",");
			int d2 = o2String.indexOf(",");
			// A comma after the first character marks a German decimal, so "3,75" versus "10,5"
			// compares 3.75 with 10.5 and gives a negative result.
			if (d1 > 0 && d2 > 0) {
				double double1 = Double.valueOf(o1String.replaceAll(",", "."));
				double double2 = Double.valueOf(o2String.replaceAll(",", "."));
				return Double.compare(double1, double2);
			}
			int lzeit1 = o1String.indexOf(":");
			int lzeit2 = o2String.indexOf(":");
			if (lzeit1 > 0 && lzeit2 > 0) {
				// Dropping colons reads times as plain numbers: "0:45" becomes 45 and "1:30"
				// becomes 130, so shorter times sort first.
				float liegezeit1 = Float.valueOf(o1String.replaceAll(":", ""));
				float liegezeit2 = Float.valueOf(o2String.replaceAll(":", ""));
				return Float.compare(liegezeit1, liegezeit2);
			}
			return o1String.compareTo(o2String);
		} else if (o1 instanceof Integer || o2 instanceof Integer) {
			// Both casts expect Integer values, so pairing an Integer with another type throws
			// ClassCastException.
			int o1Integer = (Integer) o1;
			int o2Integer = (Integer) o2;
			return o1Integer > o2Integer ? 1 : o1Integer == o2Integer ? 0 : -1;
		} else if (o1 instanceof MonitoringData || o2 instanceof MonitoringData) {
			// The key is the lower-cased name followed by the hash code of the original name, so
			// "Abc" and "abc" get different keys and do not compare as equal.
			String o1String = ((MonitoringData) o1).getTeilprojektName().toLowerCase()
					+ ((MonitoringData) o1).getTeilprojektName().hashCode();
			String o2String = ((MonitoringData) o2).getTeilprojektName().toLowerCase()
					+ ((MonitoringData) o2).getTeilprojektName().hashCode();
			return o1String.compareToIgnoreCase(o2String);
		} else if (o1 instanceof MonitoringAlterungsData || o2 instanceof MonitoringAlterungsData) {
			String o1String = ((MonitoringAlterungsData) o1).getTeilprojektName().toLowerCase()
					+ ((MonitoringAlterungsData) o1).getTeilprojektName().hashCode();
			String o2String = ((MonitoringAlterungsData) o2).getTeilprojektName().toLowerCase()
					+ ((MonitoringAlterungsData) o2).getTeilprojektName().hashCode();
			return o1String.compareToIgnoreCase(o2String);
		} else if (o1 instanceof MonitoringMitarbeiterData || o2 instanceof MonitoringMitarbeiterData) {
			// Employee rows are ordered by name in lower case, without a hash suffix.
			String o1String = ((MonitoringMitarbeiterData) o1).getName().toLowerCase();
			String o2String = ((MonitoringMitarbeiterData) o2).getName().toLowerCase();
			return o1String.compareTo(o2String);
		} else if (o1 instanceof Long || o2 instanceof Long) {
			long o1Long = (Long) o1;
			long o2Long = (Long) o2;
			return o1Long > o2Long ? 1 : (o1Long == o2Long ? 0 : -1);
		}
		// Type pairs that none of the branches above handles give -1 whichever order they are
		// passed in.
		return -1;
	}
}
