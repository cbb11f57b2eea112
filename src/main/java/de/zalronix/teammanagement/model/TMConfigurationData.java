package de.zalronix.teammanagement.model;

import de.zalronix.agentursteuerung.UtilsAgentursteuerung;
import de.zalronix.agentursteuerung.extension.ClientExtensionTeammanagement;
import de.zalronix.agentursteuerung.ui.MXMitarbeiter;
import de.zalronix.agentursteuerung.ui.TMAgency;
import de.zalronix.agentursteuerung.ui.Teilprojekt;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.data.Email;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * This class provides methods and classes related to configuration panels of the <i>Teammanagement</i> elements.
 * Provided methods need some data from the database or write something into the database.
 *
 */
public class TMConfigurationData {

    /**
     * Holds the {@code DefaultTableModel} for {@code tableOperators}.
     */
    private DefaultTableModel dtmOperators;
    /**
     * Holds the {@code DefaultTableModel} for {@code tableAgencyOperators}.
     */
    private DefaultTableModel dtmAgencyOperators;
    /**
     * Holds parameters, which are needed by the function of the extension.
     */
    private final List<Object> parameter;
    /**
     * Holds an object of the <code>JTable</code> operators.
     */
    private JTable tableOperators;
    /**
     * Holds an object of the <code>JTable</code> agency operators.
     */
    private JTable tableAgencyOperators;
    /**
     * Holds the {@code JTree} of agencies for the <i>Agenturverwaltung</i> in page <i>Teammanagement</i>-menu.
     */
    private JTree treeAgenturen;
    /**
     * Holds an object of the <code>DefaultTreeModel</code>.
     */
    private DefaultTreeModel treeModel;
    /**
     * Holds an object of the <code>DefaultMutableTreeNode</code> rootNode.
     */
    private DefaultMutableTreeNode rootNode;
    /**
     * Holds email types of the <code>emailAuswahlbox</code>.
     */
    private List<String> emailTypes;
    /**
     * Holds the {@code DefaultListModel} for {@code AppropriateSubProject}.
     */
    private DefaultListModel dlmAppropriateSubProject;
    /**
     * Holds the {@code JList} with the sub projects of an agency.
     */
    private JList AppropriateSubProject;
    /**
     * Holds the {@code DefaultListModel} for {@code AllSubProject}.
     */
    private DefaultListModel dlmAllSubProject;
    /**
     * Holds the {@code JList} with all sub projects.
     */
    private JList AllSubProject;
    /**
     * Holds an <code>ResourceBundle</code>-instance.
     */
    private final ResourceBundle RESOURCE_BUNDLE
            = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);
    /**
     * Project of the agencies, from the setting agentursteuerung.project. DBEvents reads it in the
     * agency requests.
     */
    private final int projektId = UtilsAgentursteuerung.getEventPerformerProjectId();

    /**
     * Initializes needed objects.
     */
    public TMConfigurationData( ) {

        // Every request method below clears and refills this one list, so each call replaces the
        // arguments of the previous one.
        parameter = new ArrayList<>();
    }
    /**
     * Returns all types of an E-Mail, to fire these types inside a jCombobox.
     *
     * @return <code>List<String</code> of email types.
     */
    public List<String> getEmailTypes() {

        // The types are fetched on every call, and the field keeps only the latest result.
        emailTypes = Email.getAllTypes();
        return emailTypes;
    }

    /**
     * Initializes an agency <code>JTree</code>, sets all {@code rootNode}, {@code model} and data to this object.
     *
     * @return returns a <code>JTree</code> for <code>AgenturverwaltungView</code>.
     */
    public JTree getJTreeAgenturen() {

        // Each call creates a new tree, model and root node and replaces the fields. setAgenturen
        // and deleteSelectedAgency refresh the most recently built root, so this method must be
        // called before either of them.
        treeAgenturen = new JTree();
        // init root node in administrative view
        rootNode = new DefaultMutableTreeNode(RESOURCE_BUNDLE.getString("AgenturenAdministration.17"));
        // init model for tree
        treeModel = new DefaultTreeModel(rootNode);
        // data for rootNode (here the data model data is set)
        setTreeData(rootNode, getAgenturen());
        // model for JTree
        treeAgenturen.setModel(treeModel);

        return treeAgenturen;
    }

    /**
     * Returns all stored agencies in the database.
     *
     * @return returns a <code>List<TMAgency></code>.
     */
    private List<TMAgency> getAgenturen() {
        // clear param list
        parameter.clear();
        // add project and user 0 (all agencies of the project) to params
        parameter.add(projektId);
        parameter.add(0);
        // send request to extension server to have agency data
        List<Object> result = ClientExtensionTeammanagement.requestAgenturList(parameter);
        // The extension wraps its answer in a list, and the first element holds the agencies. The
        // cast is unchecked, so a different element type fails only when the list is used.
        return (List<TMAgency>) result.get(0);
    }

    /**
     * Sets data of a JTree for Agenturen in <i>Teammanagement/Agenturverwaltung</i>.
     *
     * @param parameter Hands over data to sets about an agency.
     * @return returns a <code>List<Object></code>.
     */
    public List<Object> setAgenturen(List<Object> parameter) {

        // The server write happens first and the tree is reloaded afterwards, so the tree shows
        // the stored state and not the submitted one. The project goes before the changing
        // operator, at the index where DBEvents reads it.
        parameter.add(6, projektId);
        List<Object> result = ClientExtensionTeammanagement.setAgentur(parameter);

        // refresh data from DB
        setTreeData(rootNode, getAgenturen());

        // Only the first element of the server result is returned to the caller.
        List<Object> list = (List<Object>) result.get(0);

        return list;
    }

    /**
     * Replaces the children of {@code targetTreeNode} with one node per agency.
     *
     * @param targetTreeNode Takes a <code>DefaultMutableTreeNode</code> object node.
     * @param liste Takes a list of all agencies.
     */
    private void setTreeData(DefaultMutableTreeNode targetTreeNode, List<TMAgency> liste) {
        // remove all child nodes in treeNode
        targetTreeNode.removeAllChildren();
        // add child nodes to tree node
        for (TMAgency agentur : liste) {
            // Each agency becomes the user object of a leaf node, and JTree displays it through
            // its toString.
            targetTreeNode.add(new DefaultMutableTreeNode(agentur));
        }
    }

    /**
     * Get all operators that are appropriate to an agency from database.
     *
     * @param agencyId Takes an <code>int</code> to ask for a specific agency.
     * @return return a <code>List<MXMitarbeiter></code> object.
     */
    public List<MXMitarbeiter> getAppropriateOperators(int agencyId) {

        parameter.clear();
        parameter.add(agencyId);
        // The agency id is the only argument the extension receives for this request.
        List<Object> result = ClientExtensionTeammanagement.requestZugewieseneMitarbeiter(parameter);
        return (List<MXMitarbeiter>) result.get(0);
    }

    /**
     * Get all operators from database which are not appropriate to any agency.
     *
     * @param agencyId <code>int</code> of a specific agency.
     * @param isNew <code>boolean</code> to determine if its a new agency
     * @return a <code>List<MXMitarbeiter></code>.
     */
    public List<MXMitarbeiter> getOperators(int agencyId , boolean isNew) {

        parameter.clear();
        // The order is isNew first, then agencyId, then the project. The extension reads the
        // arguments by position.
        parameter.add(isNew);
        parameter.add(agencyId);
        parameter.add(projektId);
        List<Object> result = ClientExtensionTeammanagement.requestMitarbeiterList(parameter);
        return (List<MXMitarbeiter>) result.get(0);
    }

    /**
     * Get the appropriate <code>JTable</code> for <code>AgenturverwaltungsView</code>.
     *
     * @param agencyId <code>int</code> of a specific agency.
     * @return a <code>JTable</code> object.
     */
    public JTable getJTableAppropriateOperators(int agencyId) {

        // JTable in AgenturverwaltungView view
        tableAgencyOperators = new JTable() {

            // All cells are read-only, so the table is for display and selection only.
            @Override
            public boolean isCellEditable(int rowIndex, int vColIndex) {
                return false;
            }
        };
        // There are four column titles. Their order must match the cell order in
        // setTableOperatorData: name, login, role, id.
        Vector titel = new Vector<>();
        // set column titel an datatype
        titel.add(RESOURCE_BUNDLE.getString("Teammanagement.28"));
        titel.add(RESOURCE_BUNDLE.getString("Teammanagement.29"));
        titel.add(RESOURCE_BUNDLE.getString("Teammanagement.30"));
        titel.add(RESOURCE_BUNDLE.getString("Teammanagement.31"));
        // model for the JTable
        dtmAgencyOperators = new DefaultTableModel(titel, 0);

        setTableOperatorData(dtmAgencyOperators, getAppropriateOperators(agencyId));

        tableAgencyOperators.setModel(dtmAgencyOperators);

        tableAgencyOperators.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        // Each column starts at its minimum width and grows to its widest rendered cell plus the
        // intercell spacing, capped at its maximum. Example: minimum 15, cells of 80 and 120,
        // spacing 1 gives 121.
        for (int column = 0; column < tableAgencyOperators.getColumnCount(); column++) {
            TableColumn tableColumn = tableAgencyOperators.getColumnModel().getColumn(column);
            int preferredWidth = tableColumn.getMinWidth();
            int maxWidth = tableColumn.getMaxWidth();

            for (int row = 0; row < tableAgencyOperators.getRowCount(); row++) {
                TableCellRenderer cellRenderer = tableAgencyOperators.getCellRenderer(row, column);
                Component c = tableAgencyOperators.prepareRenderer(cellRenderer, row, column);
                int width = c.getPreferredSize().width + tableAgencyOperators.getIntercellSpacing().width;
                preferredWidth = Math.max(preferredWidth, width);

                //  We've exceeded the maximum width, no need to check other rows
                if (preferredWidth >= maxWidth) {
                    preferredWidth = maxWidth;
                    break;
                }
            }
            // With AUTO_RESIZE_ALL_COLUMNS the preferred widths serve as proportions, and the
            // table may still stretch or shrink the columns to fit.
            tableColumn.setPreferredWidth(preferredWidth);
        }
        // Once the table can be sorted, view row indexes can differ from model row indexes.
        // Selected rows must be converted with convertRowIndexToModel before reading the model.
        tableAgencyOperators.setAutoCreateRowSorter(true);

        return tableAgencyOperators;
    }

    /**
     * Get a <code>JTable</code> object for the <code>AgenturverwaltungsView</code>.
     *
     * @param agencyId   <code>int</code> of an agency.
     * @param isNew <code>Boolean</code> to check if its a new <code>MXMitarbeiter</code>.
     * @return a <code>JTable</code> object.
     */
    public JTable getJTableOperators(int agencyId, boolean isNew) {
        // Table
        tableOperators = new JTable() {
            // ReadOnly table
            @Override
            public boolean isCellEditable(int rowIndex, int vColIndex) {
                return false;
            }
        };
        Vector titel = new Vector<>();
        // column titel
        titel.add(RESOURCE_BUNDLE.getString("Teammanagement.28"));
        titel.add(RESOURCE_BUNDLE.getString("Teammanagement.29"));
        titel.add(RESOURCE_BUNDLE.getString("Teammanagement.30"));
        titel.add(RESOURCE_BUNDLE.getString("Teammanagement.31"));
        // data-model
        dtmOperators = new DefaultTableModel(titel, 0);
        // fill data model
        setTableOperatorData(dtmOperators, getOperators(agencyId, isNew));
        // set model to table
        tableOperators.setModel(dtmOperators);
        // get the smallest column width possible to fit the content
        tableOperators.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        // This uses the same width fitting as getJTableAppropriateOperators.
        for (int column = 0; column < tableOperators.getColumnCount(); column++) {
            TableColumn tableColumn = tableOperators.getColumnModel().getColumn(column);
            int preferredWidth = tableColumn.getMinWidth();
            int maxWidth = tableColumn.getMaxWidth();

            for (int row = 0; row < tableOperators.getRowCount(); row++) {
                TableCellRenderer cellRenderer = tableOperators.getCellRenderer(row, column);
                Component c = tableOperators.prepareRenderer(cellRenderer, row, column);
                int width = c.getPreferredSize().width + tableOperators.getIntercellSpacing().width;
                preferredWidth = Math.max(preferredWidth, width);

                //  We've exceeded the maximum width, no need to check other rows
                if (preferredWidth >= maxWidth) {
                    preferredWidth = maxWidth;
                    break;
                }
            }
            tableColumn.setPreferredWidth(preferredWidth);
        }
        tableOperators.setAutoCreateRowSorter(true);
        // row selection only
        tableOperators.setColumnSelectionAllowed(false);
        tableOperators.setRowSelectionAllowed(true);

        return tableOperators;
    }

    /**
     * Sets the operators <code>JTable</code> for <code>AgenturverwaltungsView</code>.
     *
     * @param targetTableModel  Object of <code>DefaultTableModel</code> to add data to it.
     * @param liste <code>List of type MXMitarbeiter</code> with all agency operators.
     */
    public void setTableOperatorData(DefaultTableModel targetTableModel, List<MXMitarbeiter> liste) {
        // data model rows count set to 0
        targetTableModel.setRowCount(0);
        // temporary row casted from liste
        Vector rowData;
        // rows added to the table model
        for (int i = 0; i < liste.size(); i++) {
            // add data to the actual row
            rowData = new Vector();
            // The cells are added in the same order as the column titles. The id ends up in column
            // 3.
            rowData.add(liste.get(i).getName());
            rowData.add(liste.get(i).getLogin());
            rowData.add(liste.get(i).getRolle());
            rowData.add(liste.get(i).getId());
            // add the actual row to the data model
            targetTableModel.addRow(rowData);
        }
    }

    /**
     * Returns all <code>List<Teilprojekte></code> for an agency.
     *
     * @param agenturId   Hands over an agency id to search in subProjects.
     * @param responibility  Look for case of responibility.
     * @return Returns a <code>List<Teilprojekte></code>.
     */
    public List<Teilprojekt> getAllSubProjects(int agenturId, Boolean responibility) {

        parameter.clear();
        parameter.add(agenturId);
        parameter.add(projektId);
        parameter.add(responibility);
        // The order is agency id first, then project, then responsibility. The extension reads the
        // arguments by position.
        List<Object> result = ClientExtensionTeammanagement.requestBlacklist(parameter);
        List<Teilprojekt> list = (List<Teilprojekt>) result.get(0);
        return list;
    }

    /**
     * Returns all agency <code>List<Teilprojekte></code>.
     *
     * @param agencyId <code>int</code> of an agency.
     * @return a <code>List<Teilprojekte></code>.
     */
    public List<Teilprojekt> getAgencySubProjects(int agencyId) {

        parameter.clear();
        parameter.add(agencyId);
        parameter.add(projektId);
        List<Object> result = ClientExtensionTeammanagement.requestAgencySubProjects(parameter);
        List<Teilprojekt> list = (List<Teilprojekt>) result.get(0);

        return list;
    }

    /**
     * Returns a <code>JList</code> with all sub projects for <code>AgenturverwaltungsView</code>.
     *
     * @param agencyId        Integer of an agency.
     * @param responsibility <code>Boolean</code> for responsibility case.
     * @return <code>JList</code> with all subProjects.
     */
    public JList getJListAllSubProjects(int agencyId, Boolean responsibility) {

        AllSubProject = new JList<>();
        // data-model
        dlmAllSubProject = new DefaultListModel<>();
        // data-model-data
        setListSubProjectData(dlmAllSubProject, getAllSubProjects(agencyId, responsibility));
        // set data model
        AllSubProject.setModel(dlmAllSubProject);

        return AllSubProject;
    }

    /**
     * Returns a certain <code>JList</code> data for agency in <code>AgenturverwaltungsView</code>.
     *
     * @param agencyId <code>int</code> of an agency.
     * @return Returns a <code>JList</code> from a certain agency.
     */
    public JList getJListAgencySubProjects(int agencyId) {

        AppropriateSubProject = new JList<>();
        // data-model
        dlmAppropriateSubProject = new DefaultListModel<>();
        // data-model-data
        setListSubProjectData(dlmAppropriateSubProject, getAgencySubProjects(agencyId));
        // set data model
        AppropriateSubProject.setModel(dlmAppropriateSubProject);

        return AppropriateSubProject;
    }

    /**
     * Sets {@code targetListModel} data of an <code>JList</code> for <code>AgenturverwaltungsView</code>.
     *
     * @param targetListModel  Object of list model to add data to it.
     * @param list   all sub projects from agency
     */
    public void setListSubProjectData(DefaultListModel targetListModel, List<Teilprojekt> list) {

        // list model is cleared
        targetListModel.clear();
        // The model is cleared first, so repeated calls replace the entries instead of adding to
        // them.
        for (int i = 0; i < list.size(); i++) {
            // each list entry is add to the list model
            targetListModel.addElement(list.get(i));
        }
    }

    /**
     * Delete an agency from DB.
     *
     * @param agencyId <code>int</code> of an agency.
     */
    public void deleteSelectedAgency(int agencyId) {

        // clear param list and add
        parameter.clear();
        // After the removal the tree is rebuilt from the server, so it needs the root node created
        // by getJTreeAgenturen.
        parameter.add(agencyId);
        parameter.add(projektId);
        // remove agency on extension server
        ClientExtensionTeammanagement.removeAgentur(parameter);
        // refresh data from DB
        setTreeData(getRootNode(), getAgenturen());
    }

    /**
     * Set an agency to oppenned state in the <i>Agenturverwaltung</i>-configuration-panel.
     *
     * @param agencyId            <code>int</code> of an agency.
     * @param operatorId <code>int</code> of an Operator.
     * @return returns a  <code>List<Object></code>.
     */
    public List<Object> setAgencyLock(int agencyId, int operatorId) {
        //clear param list and add
        parameter.clear();
        // The order is agency id first, then operator id. The extension reads the arguments by
        // position.
        parameter.add(agencyId);
        parameter.add(operatorId);
        //set agency lock on extension server
        List<Object> result = ClientExtensionTeammanagement.setAgencyLock(parameter);

        // Only the first element of the server result is returned.
        List<Object> list = (List<Object>) result.get(0);

        return list;
    }

    /**
     * Check if an agency is oppenned for someone.
     *
     * @param agencyId <code>int</code> of an agency.
     * @return Returns a  <code>List<Object></code>.
     */
    public List<Object> getAgencyLock(int agencyId) {

        // clear param list and add
        parameter.clear();
        parameter.add(agencyId);
        // check agency lock on extension server
        List<Object> result = ClientExtensionTeammanagement.getAgencyLock(parameter);
        // Only the first element of the server result is returned. Its content is decided by the
        // extension.
        List<Object> list = (List<Object>) result.get(0);

        return list;
    }

    public DefaultTreeModel getTreeModel() {

        return treeModel;
    }

    public void setTreeModel(DefaultTreeModel treeModel) {

        this.treeModel = treeModel;
    }

    public DefaultMutableTreeNode getRootNode() {

        return rootNode;
    }

    public void setRootNode(DefaultMutableTreeNode rootNode) {

        this.rootNode = rootNode;
    }

    public DefaultTableModel getDtmOperators() {

        return dtmOperators;
    }

    public void setDtmOperators(DefaultTableModel dtmOperators) {

        this.dtmOperators = dtmOperators;
    }

    public DefaultTableModel getDtmAgencyOperators() {

        return dtmAgencyOperators;
    }

    public void setDtmAgencyOperators(DefaultTableModel dtmAgencyOperators) {

        this.dtmAgencyOperators = dtmAgencyOperators;
    }

    public DefaultListModel getDlmAppropriateSubProject() {

        return dlmAppropriateSubProject;
    }

    public void setDlmAppropriateSubProject(DefaultListModel dlmAppropriateSubProject) {

        this.dlmAppropriateSubProject = dlmAppropriateSubProject;
    }

    public DefaultListModel getDlmAllSubProject() {

        return dlmAllSubProject;
    }

    public void setDlmAllSubProject(DefaultListModel dlmAllSubProject) {

        this.dlmAllSubProject = dlmAllSubProject;
    }
}
