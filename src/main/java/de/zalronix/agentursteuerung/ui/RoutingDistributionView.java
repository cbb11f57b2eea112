/*
 * Builds the Swing panel for editing one routing distribution: a name field and routing-type box
 * on top, then a table of per-agent values above a JavaFX pie chart that mirrors the table. init
 * must run first to build the layout and listeners; updateView then fills the table from the model
 * and draws the chart, and each later table change or row selection redraws it. The OK and Cancel
 * buttons go to the parent container, and OK pushes the table's config list and the name to the
 * controller before parent.okAct. Chart changes are posted to the JavaFX thread, while the table
 * and model are read on the calling thread.
 */
package de.zalronix.agentursteuerung.ui;

import de.zalronix.agentursteuerung.table.AbsRoutingTableModel;
import de.zalronix.agentursteuerung.table.PRTableModel;
import de.zalronix.agentursteuerung.table.RelativeRoutingTableModel;
import de.zalronix.agentursteuerung.table.RoutingTableCellRenderer;
import de.zalronix.agentursteuerung.table.SLRTableModel;
import de.zalronix.agentursteuerung.table.TMRoutingConfig;
import de.zalronix.agentursteuerung.table.TMRoutingData;
import de.zalronix.agentursteuerung.table.TMRoutingType;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Side;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.PieChart.Data;
import javafx.scene.effect.BlurType;
import javafx.scene.effect.DropShadow;
import javafx.scene.paint.Color;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

public class RoutingDistributionView extends JPanel {

    private static final long serialVersionUID = -7643222689617840336L;
    /**
     * Holds the TMRoutingData shown here; updateView and updateChart read its type and config list
     * on every call.
     */
    private RoutingDistributionModel model = null;

    /**
     * Must be set through setController before the user changes the type or presses OK, since both
     * paths call it.
     */
    private RoutingDistributionController controller = null;
    /**
     * Items are TMRoutingData objects, one per TMRoutingType, added by initComboBox.
     */
    private final JComboBox typeBox = new JComboBox();
    private final JTable table = new JTable();

    private final ITMRConfig parent;
    JTextField nameTF = new JTextField();
    private final int projektId;
    /**
     * Replaced by each updateView and null until the first one; doOkAct reads its config list.
     */
    private AbsRoutingTableModel tableModel = null;
    /**
     * Shared between the Swing code that queues updates and the JavaFX tasks; after getChartPanel
     * its data and title are changed only inside Platform.runLater tasks.
     */
    final PieChart chart = new PieChart();
    private final ResourceBundle RESOURCE_BUNDLE =
        MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);

    static {
        // With implicit exit off, the JavaFX runtime keeps running after its last window closes,
        // so runLater tasks still run when this view is opened again.
        Platform.setImplicitExit(false);
    }

    public RoutingDistributionView(RoutingDistributionModel model, ITMRConfig parent, int projektId) {
        super();
        this.parent = parent;
        this.model = model;

        this.projektId = projektId;
    }

    public void setController(RoutingDistributionController controller) {
        this.controller = controller;
    }

    public void init() {
        // Redraws only when a row is selected; clearing the selection leaves the chart as it was.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                DefaultListSelectionModel model = (DefaultListSelectionModel)e.getSource();
                if (!model.isSelectionEmpty()) {
                    updateChart();
                }
            }
        });
        setHeaderRenderer();
        initComboBox();
        setLayout(new BorderLayout());
        add(getDescriptionPn(), BorderLayout.NORTH);
        add(getCenterPn(), BorderLayout.CENTER);
        // The button row goes to the parent instead of this panel, so the parent decides where OK
        // and Cancel appear.
        parent.setButtonPn(getButtonPn());
        // A routing without a name has not been saved yet, and only such entries may change their
        // type.
        boolean isNew = (model.getRoutingData().getName() == null);
        typeBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The chart is a JavaFX node, so it is cleared on the JavaFX thread. This task
                    // is queued before typeChanged, so it runs ahead of any updateChart task the
                    // type change queues. The next percent update then rebuilds all slices instead
                    // of patching old ones.
                    Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                chart.setTitle("");
                                chart.getData().clear();
                            }
                        });
                    // Passes the chosen item, one of the per-type TMRoutingData objects from
                    // initComboBox.
                    controller.typeChanged((TMRoutingData)typeBox.getSelectedItem());
                }
            });

        // Selecting through the combo box model sends a change notice that fires the action
        // listener above when the new item does not equal the old one, so typeChanged can already
        // run here.
        typeBox.getModel().setSelectedItem(model.getRoutingData());
        if (!isNew) {
            // A saved routing keeps its type; only the name can still be edited.
            typeBox.setEnabled(false);
            nameTF.setText(model.getRoutingData().getName());
        }
    }

    private void setHeaderRenderer() {
        // One renderer instance serves every header cell, so the alignment is set again on each
        // call before the label is filled: column 0 left, all other columns centered.
        DefaultTableCellRenderer headerRender = new DefaultTableCellRenderer() {

                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                               boolean hasFocus, int row, int column) {
                    if (column == 0) {
                        this.setHorizontalAlignment(SwingConstants.LEFT);
                    } else {
                        this.setHorizontalAlignment(SwingConstants.CENTER);
                    }
                    return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                }

            };
        table.getTableHeader().setDefaultRenderer(headerRender);
    }

    private Component getDescriptionPn() {

        JPanel pn = new JPanel();
        // Two rows of label and input: name first, then routing type.
        pn.setLayout(new GridLayout(2, 2));
        pn.add(new JLabel(RESOURCE_BUNDLE.getString("Distribution.0")));
        pn.add(nameTF);
        pn.add(new JLabel(RESOURCE_BUNDLE.getString("Distribution.1")));
        pn.add(typeBox);

        return pn;
    }

    private Component getCenterPn() {
        JPanel pn = new JPanel();
        pn.setLayout(new BorderLayout());
        // Table on top, chart below, with a divider the user can drag.
        JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

        JFXPanel chartPanel = getChartPanel();
        JPanel chPn = new JPanel(new BorderLayout());
        JScrollPane tableComp = new JScrollPane(table);
        JScrollPane comp = new JScrollPane(chPn);
        chPn.add(chartPanel, BorderLayout.CENTER);
        // The table keeps at least 80 pixels of height and starts at 150; width 0 leaves the width
        // to the split pane.
        tableComp.setMinimumSize(new Dimension(0,80));
        tableComp.setPreferredSize(new Dimension(0,150));
        sp.setTopComponent(tableComp);
        sp.setBottomComponent(comp);
        pn.add(sp, BorderLayout.CENTER);

        return pn;
    }

    private Component getButtonPn() {

        JPanel btPn = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton okBt = new JButton(RESOURCE_BUNDLE.getString("Configuration.3"));
        okBt.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    doOkAct();
                }
            });

        JButton cancelBt = new JButton(RESOURCE_BUNDLE.getString("Configuration.4"));
        cancelBt.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    parent.cancelAct();
                }
            });

        btPn.add(okBt);
        btPn.add(cancelBt);

        return btPn;
    }

    private void doOkAct() {
        // Trimmed so a name of only spaces counts as empty.
        String name = nameTF.getText().trim();
        if (name.isEmpty()) {
            // Clears leftover spaces so the user starts from an empty field after the message.
            nameTF.setText("");
            JOptionPane.showMessageDialog(this, RESOURCE_BUNDLE.getObject("DistributionConfiguration.10"));
            nameTF.requestFocusInWindow();
        } else {
            // Requires updateView to have run, since tableModel is null before that; data and name
            // are both set on the controller before parent.okAct runs.
            controller.setData(tableModel.getConfigList());
            controller.setName(name);
            parent.okAct();
        }
    }

    public void updateView() {
        // Reset so each call builds a fresh model for the current type; after the fallback below
        // it is never null.
        tableModel = null;
        TableModelEvent tableModeEvent = null;
        if (model.getRoutingData() != null) {

            TMRoutingType type = model.getRoutingData().getType();
            List<TMRoutingConfig> agentConfigList = null;

            // An unnamed, unsaved routing loads its agent list for this project and type; a saved
            // one uses the list it already holds.
            if (model.getRoutingData().getName() == null) {
                agentConfigList = model.getRoutingData().loadAgentConfigList(projektId, model.getRoutingData().getType());
            } else {
                agentConfigList = model.getRoutingData().getAgentConfigList();
            }
            DefaultTableCellRenderer renderer = null;
            renderer = new RoutingTableCellRenderer();
            // Each routing type gets its own table model; a type without a case reaches the empty
            // fallback model below.
            switch (type) {
            case PROZENTROUTING:
                tableModel = new PRTableModel(agentConfigList);
                break;
            case RELATIVEROUTING:
                tableModel = new RelativeRoutingTableModel(agentConfigList);
                break;
            case SERVICELEVELROUTING:
                tableModel = new SLRTableModel(agentConfigList);
                break;
            default:
                break;
            }

            if (tableModel == null) {
                // Fallback with an empty config list, so doOkAct and updateChart still find a
                // model.
                tableModel = new AbsRoutingTableModel() {

                    @Override
                    public List<TMRoutingConfig> getConfigList() {
                        return Collections.EMPTY_LIST;
                    }

                };
            }
            table.setModel(tableModel);

            // Used for every column whose class has no more specific default renderer in the
            // table.
            table.setDefaultRenderer(Object.class, renderer);
            // One UPDATE event per row. These fire before the listener below is attached, so they
            // do not trigger chart redraws. The fourth argument is the column: the last one, which
            // RelativeTableModelListener derives; the PR/SLR listener ignores it.
            if (table.getRowCount() >= 0) {
                for (int i = 0; i < table.getRowCount(); i++) {
                    tableModeEvent = new TableModelEvent(tableModel, i, i, tableModel.getColumnCount() - 1);
                    tableModel.fireTableChanged(tableModeEvent);
                }
            }
            // Attached only after the per-row events, so only later edits and updates redraw the
            // chart.
            tableModel.addTableModelListener(new TableModelListener() {
                    @Override
                    public void tableChanged(TableModelEvent e) {
                        updateChart();
                    }
                });
            // Draws the chart once for the new data, even with no event or selection.
            updateChart();
        }
    }

    private void initComboBox() {
        for (TMRoutingType t : TMRoutingType.values()) {
            typeBox.addItem(new TMRoutingData(t));
        }
    }

    private JFXPanel getChartPanel() {
        final JFXPanel chartpn = new JFXPanel();
        ObservableList<Data> observableArrayList = FXCollections.observableArrayList();
        chart.setData(observableArrayList);
        chart.setLegendSide(Side.RIGHT);
        chart.setLabelsVisible(false);

        chart.setPrefSize(400, 200);
        DropShadow dropShadow = new DropShadow();
        dropShadow.setBlurType(BlurType.THREE_PASS_BOX);
        dropShadow.setColor(new Color(0.0d, 0.0d, 0.0d, 0.6d));
        dropShadow.setOffsetX(10.0d);
        dropShadow.setOffsetY(20.0d);
        dropShadow.setRadius(50.0d);
        chart.setEffect(dropShadow);

        final Group group = new Group();
        group.getChildren().add(chart);

        Platform.runLater(new Runnable() {
                public void run() {
                    final Scene scene = new Scene(group);
                    chartpn.setScene(scene);
                }
            });

        return chartpn;
    }

    /**
     * All chart changes run on the JavaFX thread. Selection, routing type and table contents are
     * copied on the calling thread when the task is queued, and the task uses only those copies.
     */
    public void updateChart() {
        // Read on the Swing side; -1 when nothing is selected, which the relative case treats as
        // nothing to draw.
        final int selectedRow = table.getSelectedRow();
        final TMRoutingType type = model.getRoutingData().getType();
        final FontMetrics metrics = table.getFontMetrics(table.getFont());
        // Each row is copied into a new Vector, so table edits made after this call do not change
        // what the queued task draws.
        final Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        if (tableModel != null) {
            for (Object obj : tableModel.getDataVector()) {
                rows.add(new Vector<Object>((Vector<?>)obj));
            }
        }
        // Column 0 holds the name and column 1 the value; the percent update uses only these two.
        final Object selectedName = (selectedRow > -1) ? table.getValueAt(selectedRow, 0) : null;
        final Object selectedValue = (selectedRow > -1) ? table.getValueAt(selectedRow, 1) : null;
        // For relative routing the headers are the agent names, indexed like the row cells.
        final String[] columnNames = new String[table.getColumnCount()];
        for (int c = 0; c < columnNames.length; c++) {
            columnNames[c] = table.getColumnName(c);
        }
        Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    final ObservableList<Data> observableArrayList = chart.getData();
                    switch (type) {

                    // Percent and service-level routing share one layout: one slice per row, named
                    // by column 0 with the Integer from column 1.
                    case PROZENTROUTING:
                    case SERVICELEVELROUTING:
                        updatePercentChart(observableArrayList, selectedRow);
                        break;

                    case RELATIVEROUTING:
                        // Relative routing shows one row at a time, so without a selection the
                        // chart stays as it is.
                        if (selectedRow > -1) {
                            updateRelativeChart(observableArrayList, selectedRow);
                        }
                        break;

                    default:
                        break;
                    }

                }

                // Shortens a label until it is at most 130 pixels wide in the table font, dropping
                // one original character per pass and appending "...". Example: a name 150 pixels
                // wide loses its last character and gains "...", is measured again, and this
                // repeats until it fits; a name within 130 pixels comes back unchanged.
                private String getCuttedString(String string) {
                    int sw = metrics.stringWidth(string);
                    int startValue = string.length();
                    while (sw > 130) {
                        startValue--;
                        string = string.substring(0, startValue) + "...";
                        sw = metrics.stringWidth(string);
                    }
                    return string;
                }

                private void updatePercentChart(final ObservableList<Data> observableArrayList, int selectedRow) {

                    // An empty slice list, as after a type change clears it, is filled with one
                    // slice per row; otherwise only the selected row's slice gets its new value.
                    if (observableArrayList.isEmpty()) {
                        for (Object obj : rows) {
                            @SuppressWarnings("unchecked")
                            Vector<Object> vec = (Vector<Object>)obj;
                            String string = getCuttedString((String)vec.get(0));
                            Data pieChartData = new Data(string, (Integer)vec.get(1));
                            pieChartData.setName(string);
                            observableArrayList.add(pieChartData);
                        }
                    } else {
                        String agentName = (String)selectedName;
                        updateList(agentName, (Integer)selectedValue, observableArrayList);
                    }
                }

                // Slices are matched by their shortened name, the name they were created with;
                // only the first matching slice is changed.
                private void updateList(String agentName, double val, final ObservableList<Data> observableArrayList) {
                    for (Data data : observableArrayList) {
                        if (data.getName().equals(getCuttedString(agentName))) {
                            data.setPieValue(val);
                            break;
                        }
                    }
                }

                private void updateRelativeChart(final ObservableList<Data> observableArrayList, int selectedRow) {
                    @SuppressWarnings("unchecked")
                    Vector<Object> vec = rows.get(selectedRow);
                    String subProName = (String)vec.get(0);
                    // The title records which row the slices belong to: the same row means values
                    // are patched in place, another row means all slices are rebuilt.
                    if (chart.getTitle() != null && chart.getTitle().equals(subProName)) {
                        for (int i = 1; i < vec.size(); i++) {
                            Object object = vec.get(i);
                            // Empty cells give no slice, so the set of slices can differ from row
                            // to row.
                            if (object != null) {
                                String agentName = columnNames[i];
                                updateList(agentName, (Double)vec.get(i), observableArrayList);
                            }
                        }
                    } else {
                        chart.setTitle(subProName);
                        observableArrayList.clear();
                        for (int i = 1; i < vec.size(); i++) {
                            Object object = vec.get(i);
                            if (object != null) {

                                // Each slice is named after its shortened column header, the same
                                // key updateList matches on later.
                                observableArrayList.add(new Data(getCuttedString(columnNames[i]), (Double)object));
                            }
                        }
                    }

                }

            });
    }
}
