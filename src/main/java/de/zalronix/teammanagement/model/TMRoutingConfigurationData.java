package de.zalronix.teammanagement.model;

import de.zalronix.agentursteuerung.extension.ClientExtensionTeammanagement;
import de.zalronix.agentursteuerung.table.TMSchemeData;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.essentials.graphics.colors.IttenColors;
import de.zalronix.mediatrix.modules.tools.logger.Log;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Das <code>TMRoutingConfigurationData</code> dient der Verwaltung der Routing Konfigurationen und Schemendaten in der
 * TMRoutingConfiguration GUI.
 */
public class TMRoutingConfigurationData {

    // FIELDS
    private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);

    private DefaultTableModel dtmScheme;
    private final List<Object> parameter;
    private final IttenColors[] colors = IttenColors.class.getEnumConstants();
    private List<TMSchemeData> schemeData;
    private List<Integer> deletedSchemes;
    private List<Integer> deletedConfigs;

    /**
     * Default Konstruktor zum Erzeugen des TableModels, welches die Schemen korrekt darstellt.
     */
    public TMRoutingConfigurationData() {
        parameter = new ArrayList<>();

        deletedSchemes = new ArrayList<>();
        deletedConfigs = new ArrayList<>();

        dtmScheme = new DefaultTableModel() {

            @Override
            public boolean isCellEditable(int row, int column) {
                // Only the description column is editable; saveSchemes copies it back into the
                // scheme data.
                if (column == 3) {
                    return true;
                }
                return false;
            }

        };

    }

    /**
     * Befuellt die uebergebene <code>TableModel</code> mit den Daten aus der uebergebenen Liste.
     *
     * @param targetTableModel TableModel, welches die Daten anzeigen soll
     * @param liste Liste der Schemen, die angezeigt werden sollen
     */
    public void setTableData(DefaultTableModel targetTableModel, List<TMSchemeData> liste) {
        try {
            // Clearing the rows first lets repeated calls rebuild the table without duplicate
            // rows.
            targetTableModel.setRowCount(0);
            
            Vector titel = new Vector();

            titel.add(RESOURCE_BUNDLE.getString("RoutingConfiguration.8"));
            titel.add(RESOURCE_BUNDLE.getString("RoutingConfiguration.9"));
            titel.add(RESOURCE_BUNDLE.getString("RoutingConfiguration.10"));
            titel.add(RESOURCE_BUNDLE.getString("RoutingConfiguration.11"));

            targetTableModel.setColumnIdentifiers(titel);
            for (int i = 0; i < liste.size(); i++) {
                // Colors are assigned by position, so only as many schemes as there are
                // IttenColors constants get a row.
                if (i < colors.length) {
                    Vector rowData = new Vector();
                    rowData.add(colors[i].getColor());
                    rowData.add(liste.get(i).getName());
                    rowData.add(liste.get(i).getType());
                    rowData.add(liste.get(i).getDescription());
                    targetTableModel.addRow(rowData);
                }
            }
        } catch (NumberFormatException e) {
            Log.exception(e);

        }
    }

    /**
     * Liefert das <code>dtmScheme</code> zurueck, welches die Schemendaten enthaelt.
     *
     * @return DefaultTableModel der Schemen, welches die Schemendaten enthaelt
     */
    public DefaultTableModel getDtmScheme() {
        return dtmScheme;
    }

    /**
     * Setzt das <code>dtmScheme</code>, welches die Schemendaten enthaelt.
     *
     * @param dtmScheme DefaultTableModel der Schemen
     */
    public void setDtmScheme(DefaultTableModel dtmScheme) {
        this.dtmScheme = dtmScheme;

    }

    /**
     * Liest die Schemendaten von einer gegebenen Projekt-ID alle Schemen aus.
     *
     * @param projectId int - der zu ladenen Projekt-ID Kennung
     * @return List<TMSchemeData> - Liste, welche alle zugehoerigen Schemen beinhaltet
     */
    public List<TMSchemeData> getSchemeforProject(int projectId) {

        // The parameter list is shared by all server calls, so it is cleared before each use.
        parameter.clear();
        parameter.add(projectId);
        List<Object> result = ClientExtensionTeammanagement.getSchemeforProject(parameter);
        // The first element of the result holds the scheme list.
        List<TMSchemeData> list = (List) result.get(0);
        setSchemeData(list);
        return list;
    }

    /**
     * Liefert die <code>schemeData</code> zurueck.
     *
     * @return List<TMSchemeData> die saemltliche Schemen
     */
    public List<TMSchemeData> getSchemeData() {
        return schemeData;
    }

    /**
     * Setzt die <code>schemeData</code>. und erstellt das entsprechende TableModel fuer die Darstellung
     *
     * @param schemeData List<TMSchemeData> aller Schemen
     */
    private void setSchemeData(List<TMSchemeData> schemeData) {
        this.schemeData = schemeData;
        setTableData(getDtmScheme(), schemeData);
    }

    /**
     * Added die uebergebenen Schemendaten zum gesamten Schemen Array <code>schemeData</code>.
     *
     * @param data TMSchemeData des zu hinzufuegenden Schemes
     */
    public boolean addSchemeData(TMSchemeData data) {
        try {

            for (int i = 0; i < schemeData.size(); i++) {
                // Scheme names must be unique; a duplicate is rejected without changing the list.
                if (schemeData.get(i).getName().equals(data.getName())) {
                    return false;
                }
            }

        } catch (Exception e) {
            Log.exception(e);
        }

        schemeData.add(data);
        setTableData(getDtmScheme(), schemeData);
        return true;
    }

    /**
     * Editiert die uebergebenen Schemendaten im Schemen Array ein und aktualisiert das GUI Table Model
     *
     * @param oldData TMSchemeData des alten Schemes
     * @param newData TMSchemeData des neuen Schemendaten
     */
    public boolean editSchemeData(TMSchemeData oldData, TMSchemeData newData) {

        try {

            int index = schemeData.indexOf(oldData);

            for (int i = 0; i < schemeData.size(); i++) {
                // The entry being replaced is skipped, so a scheme may keep its own name. Any
                // other match rejects the edit.
                if (i != index && schemeData.get(i).getName().equals(newData.getName())) {
                    return false;
                }
            }
            schemeData.set(index, newData);
        } catch (Exception e) {
            Log.exception(e);
        }

        setTableData(getDtmScheme(), schemeData);
        return true;
    }

    /**
     * Speichert saemtliche Routingschemen einer gegebenen Projekt-ID
     *
     * @param ProjectId - des Projekts dessen Schemen gespeichert werden sollen
     */
    public void saveSchemes(int ProjectId) {

        // Both steps write into schemeData before it is added to parameter. fillSchemeType also
        // clears and reuses parameter, so it must finish before it is filled below.
        compareDescriptionColumn();
        fillSchemeType();

        // The order is project id, schemes, deleted scheme ids, then deleted config ids.
        parameter.clear();
        parameter.add(ProjectId);
        parameter.add(schemeData);
        parameter.add(deletedSchemes);
        parameter.add(deletedConfigs);
        ClientExtensionTeammanagement.setSchemeforProject(parameter);

    }

    /**
     * This returns the same list that saveSchemes sends, so ids added to it are included in the
     * next save.
     */
    public List<Integer> getDeletedSchemes() {
        return deletedSchemes;
    }

    public List<Integer> getDeletedConfigs() {
        return deletedConfigs;
    }

    private void compareDescriptionColumn() {
        for (int i = 0; i < schemeData.size() && i < dtmScheme.getRowCount(); i++) {
            // Row i of the table is read as the description of scheme i, so table rows must stay
            // in the same order as schemeData. Column 3 is the only column the user can edit.
            schemeData.get(i).setDescription((String) dtmScheme.getValueAt(i, 3));
        }
    }

    private void fillSchemeType() {
        for (int i = 0; i < schemeData.size(); i++) {
            String type = schemeData.get(i).getType();
            // The distribution list is loaded from the server only when it has not been loaded
            // yet, using the scheme id.
            if (schemeData.get(i).getDistributionList() == null) {
                parameter.clear();
                parameter.add(schemeData.get(i).getId());
                schemeData.get(i).setDistributionList(ClientExtensionTeammanagement.getConfiguration(parameter));
            }
            // The type is rebuilt from the distribution list: the first entry's type, then each
            // later type not yet contained in the string, joined with ", ". For example, A, B, A
            // gives "A, B". An empty list leaves the existing type unchanged.
            for (int j = 0; j < schemeData.get(i).getDistributionList().size(); j++) {
                if (j == 0) {
                    type = schemeData.get(i).getDistributionList().get(j).getType().getType();
                } else if (!type.contains(schemeData.get(i).getDistributionList().get(j).getType().getType())) {
                    type = type.concat(", " + schemeData.get(i).getDistributionList().get(j).getType().getType());
                }
            }
            schemeData.get(i).setType(type);
        }
    }

}
