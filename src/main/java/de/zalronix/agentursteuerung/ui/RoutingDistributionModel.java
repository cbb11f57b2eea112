/*
 * Holds the TMRoutingData being edited; a null constructor argument leaves a fresh percent-routing
 * entry in place. setName and the list setter write into whichever data object is current, while
 * setRoutingData(TMRoutingData) replaces that object outright.
 */
package de.zalronix.agentursteuerung.ui;

import de.zalronix.agentursteuerung.table.TMRoutingConfig;
import de.zalronix.agentursteuerung.table.TMRoutingData;
import de.zalronix.agentursteuerung.table.TMRoutingType;

import java.util.List;

public class RoutingDistributionModel {
    private TMRoutingData routingData = new TMRoutingData(TMRoutingType.PROZENTROUTING);

    public RoutingDistributionModel(TMRoutingData data) {
        super();
        if (data != null) {
            routingData = data;
        }
    }

    public TMRoutingData getRoutingData() {
        return routingData;
    }

    public void setRoutingData(TMRoutingData routingData) {
        this.routingData = routingData;
    }

    public void setName(String name) {
        this.routingData.setName(name);
    }

    /**
     * Unlike the other setRoutingData, this overload keeps the current data object and only swaps
     * its config list.
     */
    public void setRoutingData(List<TMRoutingConfig> rc) {
        this.routingData.setRoutingConfigList(rc);
    }
}
