package de.zalronix.agentursteuerung.table;

/**
 * The Class AgentursteuerungExtension. Die Agentursteuerung ist erweiterbar angelegt. Um neue Services / Methoden / Features / irgendwas
 * zu implementieren muss nur die folgende Klasse um einen weiter Eintrag ergaenzt werden!
 * 
 * Alles andere geschieht vollautomatisch
 */
public class AgentursteuerungExtension {

	// Es ist wichtig, dass leicht zu merkende (Integer-)ids vergeben werden , da diese eindeutig einem Model / einer Lösung zuorden wichtig sind die ids

	/**
	 * Register.
	 * TODO: Die Agentursteuerung ist durch dieses Konzept erweiterbar
	 * Dazu muessen folgende Schritte durchfuehrt werden:
	 * - Erstelle eine Klasse, die das TableModel beschreibt. 
	 * - Erstelle eine Klasse, die ein TableModelListener beschreibt (EventListener, der z.B. auf das veraendern eines Feldes reagiert).
	 * - Erstelle eine Klasse (und dokumentiere diese), die die Erstellung des Models beschreibt (i.d.r. analog zu dieser hier)
	 * - Fuege eine Zeile (& Dokumentation) analog dieser hier an, um die ModelKlasse dann zu registrieren
	 * 	- Optional: Wenn das Model mehr kann (Import/Export-Funktionalitaet), dann ergaenze das passend in den jeweiligen Dialogen
	 */
	public void register() {
		// Each call appends to the one shared registry list, so this order is the order
		// getAllElements returns. The registry keeps duplicates, so every new solution needs its
		// own id; the ids in use here are 1, 2, 5 and 10.
		TableModelRegistry.getInstance().registerMethod(new Prozentrouting());
		TableModelRegistry.getInstance().registerMethod(new Servicelevelrouting());
		TableModelRegistry.getInstance().registerMethod(new TeilprojektRouting());
		TableModelRegistry.getInstance().registerMethod(new Backuprouting());
	}
}
