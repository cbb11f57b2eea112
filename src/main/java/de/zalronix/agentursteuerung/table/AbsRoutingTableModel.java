package de.zalronix.agentursteuerung.table;

import java.util.List;

import javax.swing.table.DefaultTableModel;

public abstract class AbsRoutingTableModel extends DefaultTableModel {


    /**
     * Returns the routing configs that the table's current cell values represent.
     */
    public abstract List<TMRoutingConfig> getConfigList();



}
