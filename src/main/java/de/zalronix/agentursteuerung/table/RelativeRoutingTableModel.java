/*
 * Builds an editable Swing table of per-subproject percentages for relative routing and turns it
 * back into routing configs. init lays out a label column, one Double column per agent and a
 * trailing Not Assigned column, with one row per subproject sorted by name. A cell holds a value
 * only where that agent was configured for that subproject. RelativeTableModelListener keeps each
 * row within 100 percent, and getConfigList maps row names back to subproject ids through
 * supProMaptemp.
 */
package de.zalronix.agentursteuerung.table;

import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.Vector;

public class RelativeRoutingTableModel  extends AbsRoutingTableModel {

    private static final long serialVersionUID = 1L;
    private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);
    private Vector<Object> columnData;
    private Vector<Vector<Object>> rowData;

    private Object[] columnTypes = null;
    private Object[] columnEditables = null;
    /**
     * Maps subproject name to id; it is filled by init and read by getConfigList. Rows are keyed
     * by name, so two subprojects with the same name share a row and the later id wins.
     */
    private final HashMap<String, Integer> supProMaptemp = new HashMap<String, Integer>();

    public RelativeRoutingTableModel(List<TMRoutingConfig> agenturen) {
        init(agenturen);
        // Registered only after init, so the events fired while the data is loaded never reach the
        // listener.
        addTableModelListener(new RelativeTableModelListener());
        
    }// end of RelativeRoutingTableModel


    private void init(List<TMRoutingConfig> agentConfigs) {
        List<Class> preColumnTypes = new ArrayList<>();
        List<Boolean> preColumnEditables = new ArrayList<>();
        columnData = new Vector<Object>();

        columnData.add(RESOURCE_BUNDLE.getString("TPRTableModel.Column.1"));
        preColumnTypes.add(String.class);
        preColumnEditables.add(false);


        rowData = new Vector<Vector<Object>>();
        // Covers the label column, one column per agent and Not Assigned: with 3 agents each row
        // vector holds 5 entries.
        int vectorSize = agentConfigs.size() + 2;
        TreeMap<String, Vector<Object>> subProjectMap = new TreeMap<String, Vector<Object>>();

        for (TMRoutingConfig agentConf : agentConfigs) {
            columnData.add(agentConf.getAgentName());
            preColumnTypes.add(Double.class);
            preColumnEditables.add(true);
            // indexOf returns the first column with this name, so agents sharing a name write into
            // the same column.
            int agentIndex = columnData.indexOf(agentConf.getAgentName());
            Vector<Object> vec;

            HashMap<Integer, Double> subMap = agentConf.getSubprojectMap();
            for (Map.Entry<Integer, Double> entry : subMap.entrySet()) {
                String subProName = API.getClientAPI().getSubprojectAPI().getSubprojectName(entry.getKey());

                supProMaptemp.put(subProName, entry.getKey());
                double prozent = entry.getValue();

                 vec = subProjectMap.get(subProName);
                if (vec == null) {
                    vec = new Vector<Object>(vectorSize);
                    subProjectMap.put(subProName, vec);
                    vec.add(subProName);

                    // The other cells start as null, and isCellEditable locks null cells.
                    for (int i = 1; i < vectorSize; i++) {
                        vec.add(null);
                    }
                }
                vec.set(agentIndex, prozent);
            } // end for subMap

        } // end for agentConfigs
        // This column stays null until the listener writes the row's remainder.
        columnData.add("Not Assigned");
        preColumnTypes.add(Double.class);
        preColumnEditables.add(false);

        Collection<Vector<Object>> values = subProjectMap.values();
        for (Vector<Object> v : values) {
            rowData.add(v);
        }
        setDataVector(rowData, columnData);

        columnTypes = preColumnTypes.toArray();
        columnEditables = preColumnEditables.toArray();
        
    }// end of init

    @Override
    public Class getColumnClass(int columnIndex) {
        return (Class) columnTypes[columnIndex];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // The label column and every empty cell are locked whatever columnEditables says, which
        // leaves only agent cells that hold a value open for editing.
        if (getValueAt(row, column) == null || getValueAt(row, column).equals("") || column == 0) {
            return false;
        }
        return (Boolean)columnEditables[column];
    }//end of isCellEditable


    public Vector<Object> getColumnData() {
        return columnData;
    }



    @Override
    public String toString() {
        return "TPR";
    }// end of toString


    @Override
    public List<TMRoutingConfig> getConfigList() {
        List<TMRoutingConfig> list = new ArrayList<TMRoutingConfig>();
        TMRoutingConfig cfg = null;
        int columnSize = columnData.size();
        // Makes one config per agent column, skipping column 0 and the trailing Not Assigned
        // column, so list index i-1 matches column i.
        for (int i = 1; i < (columnSize-1); i++) {
            cfg = new TMRoutingConfig();
            cfg.setAgentName((String) columnData.get(i));
          
            list.add(cfg);
        }
        TMRoutingConfig tmpConfig = null;
        for (Vector<Object> vec : rowData) {
        	
            String subProName = (String) vec.get(0);
            for (int i = 1; i < (vec.size()-1); i++) {
                tmpConfig = list.get(i - 1);
                Object object = vec.get(i);
                // Null cells are subprojects the agent does not serve and are skipped; agency id
                // and forecast are not set here.
                if (object != null) {
                    double procent = (Double) object;
                    tmpConfig.setSubproProcent(supProMaptemp.get(subProName), procent);
                }
            }

        }
    	
        return list;
 
    }// end of getConfigList





}// end of class
