/*
 * Holds one monitoring threshold rule: an operator code, a comparison value, the target table and
 * column, an active flag and two colours stored as "r,g,b" text. The compare overloads test a
 * number or a string against the stored value. getTableData turns the rule into one row for the
 * monitoring table, and the colour getters turn the stored text into AWT colours. No field is
 * checked when it is set, so the other methods fail or fall back when a value is unset or
 * malformed.
 */
package de.zalronix.agentursteuerung.monitoring;

import java.awt.Color;
import java.io.Serializable;
import java.util.Vector;

public class Schwellwert implements Serializable {
	private static final long serialVersionUID = 2588468694833526019L;
	private int schwellwertId;
	private String bezeichnung;
	private int mitarbeiter;
	private int operator;
	/**
	 * Comparison value. compare(int) parses its toString() as an int and compare(String) casts it
	 * to String, so its runtime type must suit whichever overload is called.
	 */
	private Object wert;
	private int aktiv;
	private int projektId;
	private String tabelle;
	private String spalte;
	/**
	 * Red, green and blue parts separated by commas, for example "255,200,0". getColorHintergrund
	 * parses this text, so null, fewer than three parts or spaces around a number make it throw.
	 */
	private String hintergrundFarbe;
	private String textFarbe;
	/**
	 * Operator codes 1 to 6. setOperator accepts any int; an unknown code gives "" as its symbol
	 * and false from both compare methods.
	 */
	public static final int OPERATOR_GLEICH = 1;
	public static final int OPERATOR_UNGLEICH = 2;
	public static final int OPERATOR_KLEINER_GLEICH = 3;
	public static final int OPERATOR_GROESSER_GLEICH = 4;
	public static final int OPERATOR_KLEINER = 5;
	public static final int OPERATOR_GROESSER = 6;
	/**
	 * Konstruktor.
	 * 
	 * @param bezeichnung
	 *            die Bezeichnung des Schwellwerts
	 */
	public Schwellwert(String bezeichnung) {
		this.bezeichnung = bezeichnung;
	}

	/**
	 * Uses the same code-to-symbol mapping as the switch in getTableData, so the two must be
	 * changed together.
	 */
	public String getOperatorAsString() {
		if (operator == OPERATOR_GLEICH)
			return "==";
		else if (operator == OPERATOR_GROESSER)
			return ">";
		else if (operator == OPERATOR_GROESSER_GLEICH)
			return ">=";
		else if (operator == OPERATOR_KLEINER)
			return "<";
		else if (operator == OPERATOR_KLEINER_GLEICH)
			return "<=";
		else if (operator == OPERATOR_UNGLEICH)
			return "!=";
		else
			return "";
	}
	
	public Color getColorHintergrund() {
		// For "0,128,255" the split gives "0", "128" and "255", which yield Color(0,128,255).
		// Color throws IllegalArgumentException for a part outside 0 to 255.
		String[] convertHintergrund = hintergrundFarbe.split(",");
		int r = Integer.parseInt(convertHintergrund[0]);
		int g = Integer.parseInt(convertHintergrund[1]);
		int b = Integer.parseInt(convertHintergrund[2]);
		return	new  Color(r,g,b);
	}
	
	public Color getColorText() {
		// Parses textFarbe the same way and under the same rules as getColorHintergrund.
		String[] convertText = textFarbe.split(",");
		int r = Integer.parseInt(convertText[0]);
		int g = Integer.parseInt(convertText[1]);
		int b = Integer.parseInt(convertText[2]);
		return	new  Color(r,g,b);
	}

	/**
	 * @return the bezeichnung
	 */
	public String getBezeichnung() {
		return bezeichnung;
	}
	/**
	 * @param bezeichnung
	 *            the bezeichnung to set
	 */
	public void setBezeichnung(String bezeichnung) {
		this.bezeichnung = bezeichnung;
	}
	/**
	 * @return the mitarbeiter
	 */
	public int getMitarbeiter() {
		return mitarbeiter;
	}
	/**
	 * @param mitarbeiter
	 *            the mitarbeiter to set
	 */
	public void setMitarbeiter(int mitarbeiter) {
		this.mitarbeiter = mitarbeiter;
	}
	/**
	 * @return the operator
	 */
	public int getOperator() {
		return operator;
	}
	/**
	 * @param operator
	 *            the operator to set
	 */
	public void setOperator(int operator) {
		this.operator = operator;
	}
	// METHODEN
	@Override
	public String toString() {
		return bezeichnung;
	}

	//Dies wird für das Befüllen der Monitoring - Tabelle benutzt
	public Vector<Object> getTableData() {
		// Column order is aktiv, the rule, tabelle, spalte, operator symbol, wert, background
		// colour, text colour; the monitoring table's columns must follow this order.
		Vector<Object> returnData = new Vector<Object>();
		returnData.add(aktiv);
		// The object itself is added, not only its name, so the row carries the whole rule and
		// shows bezeichnung through toString.
		returnData.add(this);
		returnData.add(tabelle);
		returnData.add(spalte);
		switch(operator) {
		case OPERATOR_GLEICH 		: returnData.add("=="); break;
		case OPERATOR_UNGLEICH 		: returnData.add("!="); break;
		case OPERATOR_KLEINER_GLEICH 	: returnData.add("<="); break;
		case OPERATOR_GROESSER_GLEICH 	: returnData.add(">="); break;
		case OPERATOR_KLEINER 		: returnData.add("<"); break;
		case OPERATOR_GROESSER 		: returnData.add(">"); break;
		default				: returnData.add(""); break;
		}
		returnData.add(wert);
		returnData.add(hintergrundFarbe);
		returnData.add(textFarbe);
		return returnData;
	}

	/**
	 * The argument is the left operand and wert the right one. With OPERATOR_GROESSER, wert "10"
	 * and number 12, the test 12 > 10 returns true.
	 */
	public boolean compare(int number) {
		boolean resultBoolean = false;
		// A wert whose text is not an integer makes parseInt throw NumberFormatException; a null
		// wert throws NullPointerException.
		int nummernWert = Integer.parseInt(wert.toString());
		if (this.getOperator() == Schwellwert.OPERATOR_GLEICH) {
			if (number == nummernWert) {
				resultBoolean = true;
			}
		} else if (this.getOperator() == Schwellwert.OPERATOR_GROESSER) {
			if ((number > nummernWert)) {
				resultBoolean = true;
			}
		} else if (this.getOperator() == Schwellwert.OPERATOR_GROESSER_GLEICH) {
			if ((number >= nummernWert)) {
				resultBoolean = true;
			}
		} else if (this.getOperator() == Schwellwert.OPERATOR_KLEINER) {
			if ((number < nummernWert)) {
				resultBoolean = true;
			}
		} else if (this.getOperator() == Schwellwert.OPERATOR_KLEINER_GLEICH) {
			if ((number <= nummernWert)) {
				resultBoolean = true;
			}
		} else if (this.getOperator() == Schwellwert.OPERATOR_UNGLEICH) {
			if (!(number == nummernWert)) {
				resultBoolean = true;
			}
		}
		return resultBoolean;
	}

	// Gleichheit ohne Beachtung der Gross-/Kleinschreibung; Groessenvergleiche nur ueber die enthaltenen Ziffern
	public boolean compare(String string) {
		// Throws ClassCastException when wert holds anything other than a String, for example an
		// Integer.
		String stringWert = (String) wert;
		if (this.getOperator() == Schwellwert.OPERATOR_GLEICH) {
			if (stringWert.toLowerCase().equals(string.toLowerCase()))
				return true;
		} else if (this.getOperator() == Schwellwert.OPERATOR_UNGLEICH) {
			if (!stringWert.toLowerCase().equals(string.toLowerCase()))
				return true;
		} else if (this.getOperator() == Schwellwert.OPERATOR_GROESSER) {
			int tmpValue;
			int valueAsInt = 0;
			try {
				// Removing every non-digit turns "12 min" into "12", and turns "-5" into "5",
				// dropping the sign. Text without digits becomes "", which makes valueOf throw and
				// the method return false.
				valueAsInt = Integer.valueOf(stringWert.replaceAll("\\D", ""));
				tmpValue = Integer.valueOf(string.replaceAll("\\D", ""));
				if (tmpValue > valueAsInt)
					return true;
			} catch (Exception e) {
				// A failed parse counts as "not matched" instead of being passed to the caller.
				return false;
			}
		} else if (this.getOperator() == Schwellwert.OPERATOR_KLEINER) {
			int tmpValue;
			int valueAsInt = 0;
			try {
				valueAsInt = Integer.valueOf(stringWert.replaceAll("\\D", ""));
				tmpValue = Integer.valueOf(string.replaceAll("\\D", ""));
				if (tmpValue < valueAsInt)
					return true;
			} catch (Exception e) {
				return false;
			}
		} else if (this.getOperator() == Schwellwert.OPERATOR_GROESSER_GLEICH) {
			int tmpValue;
			int valueAsInt = 0;
			try {
				valueAsInt = Integer.valueOf(stringWert.replaceAll("\\D", ""));
				tmpValue = Integer.valueOf(string.replaceAll("\\D", ""));
				if (tmpValue >= valueAsInt)
					return true;
			} catch (Exception e) {
				return false;
			}
		} else if (this.getOperator() == Schwellwert.OPERATOR_KLEINER_GLEICH) {
			int tmpValue;
			int valueAsInt = 0;
			try {
				valueAsInt = Integer.valueOf(stringWert.replaceAll("\\D", ""));
				tmpValue = Integer.valueOf(string.replaceAll("\\D", ""));
				if (tmpValue <= valueAsInt)
					return true;
			} catch (Exception e) {
				return false;
			}
		}
		// Reached on a failed test, such as unequal text for OPERATOR_GLEICH, and on an unknown
		// operator code.
		return false;
	}

	public int getAktiv() {
		return aktiv;
	}

	public void setAktiv(int aktiv) {
		this.aktiv = aktiv;
	}

	public Object getWert() {
		return wert;
	}

	public void setWert(Object wert) {
		this.wert = wert;
	}

	public String getHintergrundFarbe() {
		return hintergrundFarbe;
	}

	public void setHintergrundFarbe(String hintergrundFarbe) {
		this.hintergrundFarbe = hintergrundFarbe;
	}

	public String getTextFarbe() {
		return textFarbe;
	}

	public void setTextFarbe(String textFarbe) {
		this.textFarbe = textFarbe;
	}

	public String getSpalte() {
		return spalte;
	}

	public void setSpalte(String spalte) {
		this.spalte = spalte;
	}

	public String getTabelle() {
		return tabelle;
	}

	public void setTabelle(String tabelle) {
		this.tabelle = tabelle;
	}

	public int getProjektId() {
		return projektId;
	}

	public void setProjektId(int projektId) {
		this.projektId = projektId;
	}

	public int getSchwellwertId() {
		return schwellwertId;
	}

	public void setSchwellwertId(int schwellwertId) {
		this.schwellwertId = schwellwertId;
	}
}
