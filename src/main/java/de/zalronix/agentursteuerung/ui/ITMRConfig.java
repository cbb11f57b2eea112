/*
 * Lets a nested configuration panel pass its button bar up and report OK or cancel.
 */
package de.zalronix.agentursteuerung.ui;

import java.awt.Component;

public interface ITMRConfig {

	void setButtonPn(final Component comp);

	void cancelAct();

	void okAct();

}
