/*
 * Links a RoutingDistributionModel to its RoutingDistributionView. The constructor registers
 * itself with the view before calling the view's init, so init can already reach the controller.
 * The view then calls typeChanged, setName and setData to push the user's edits into the model.
 */
package de.zalronix.agentursteuerung.ui;

import de.zalronix.agentursteuerung.table.TMRoutingConfig;
import de.zalronix.agentursteuerung.table.TMRoutingData;

import java.util.List;

public class RoutingDistributionController {

	private RoutingDistributionModel model = null;
	private RoutingDistributionView view = null;

	public RoutingDistributionController(final RoutingDistributionModel model, final RoutingDistributionView view) {
		this.model = model;
		this.view = view;
		// Must come before init so the view has its controller while it builds itself.
		view.setController(this);
		view.init();
	}

	private void updateViews() {
		view.updateView();
	}

	public void typeChanged(final TMRoutingData rD) {
		// Die Eintraege der Typauswahl sind weiss; die Farbe der neuen Zeile bleibt.
		rD.setColor(model.getRoutingData().getColor());
		model.setRoutingData(rD);
		updateViews();
	}

	public void setName(final String name) {
		model.setName(name);
	}

	/**
	 * Replaces the model's routing configs with the list from the view.
	 */
	public void setData(final List<TMRoutingConfig> rcList) {
		model.setRoutingData(rcList);
	}

}
