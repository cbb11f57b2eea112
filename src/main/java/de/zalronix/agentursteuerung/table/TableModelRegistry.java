package de.zalronix.agentursteuerung.table;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a registering method in the registry pattern.
 */
public class TableModelRegistry {

	/** The registry. */
	private List<TableModelAgentursteuerung> registry = new ArrayList<>();
	
	/** The instance. */
	private static TableModelRegistry instance;
	
	/**
	 * Gets a singleton instance. (Thread-save)
	 *
	 * @return the instance
	 */
	public static synchronized TableModelRegistry getInstance() {
		// Created on first use; the synchronized method keeps two threads from creating two
		// instances.
		if (instance == null) {
			instance = new TableModelRegistry();
		}
		
		return instance;
	}

	/**
	 * In diese Registratur kann ein Table Model tml eingetragen werden.
	 *
	 * @param tml the tml
	 */
	public void registerMethod( TableModelAgentursteuerung tml) {
		// Appended in call order, with no check for null or for an id already present.
		this.registry.add(tml);
	}
	
	/**
	 * Liefert alle eingetragenen Table Models.
	 *
	 * @return the all elements
	 */
	public List<TableModelAgentursteuerung> getAllElements() {
		// The live list, not a copy.
		return this.registry;
	}

}
