package de.zalronix.teammanagement.controller;

import de.zalronix.agentursteuerung.extension.ClientExtensionTeammanagement;
import de.zalronix.agentursteuerung.table.TMSchemeData;
import de.zalronix.agentursteuerung.ui.DistributionConfiguration;
import de.zalronix.agentursteuerung.ui.RecipientPanel;
import de.zalronix.agentursteuerung.ui.TMRoutingConfigurationView;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.client.dialog.AbstractPageChangeListeningPanel;
import de.zalronix.mediatrix.modules.tools.logger.Log;
import de.zalronix.mediatrix.util.ERPSUtil;
import de.zalronix.teammanagement.model.TMRoutingConfigurationData;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * This class provides methods and classes, to implement the separated logic of <i>Verteilungsregeln</i>.
 *
 */
public class TMRoutingConfigurationController extends AbstractPageChangeListeningPanel {

    /**
     * Holds an <code>ResourceBundle</code>-instance.
     */
    private final ResourceBundle RESOURCE_BUNDLE
            = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);

    /**
     * Holds an <code>TMRoutingConfigurationView</code>-instance, which is related to the logic.
     */
    private final TMRoutingConfigurationView view;

    /**
     * Holds an <code>TMRoutingConfigurationData</code>-instance.
     */
    private final TMRoutingConfigurationData model;

    /**
     * Holds the id of the actual project.
     */
    private final int projectId;

    /**
     * Holds parameters, which are needed by the function of the extension.
     */
    private final ArrayList<Object> parameter;

    /**
     * Initializes needed objects.
     *
     * @param routingView  Hands provide an <code>TMRoutingConfigurationView</code> instance.
     * @param tmpProjectId Hands provide an <code>int</code> value.
     */
    public TMRoutingConfigurationController(TMRoutingConfigurationView routingView, int tmpProjectId) {

        // The fields are assigned before init() runs because init() reads the model, the view and
        // projectId straight away.
        view = routingView;
        model = new TMRoutingConfigurationData();
        projectId = tmpProjectId;
        parameter = new ArrayList<>();

        init();
    }

    /**
     * Initializes the layout of the <i>Verteilungsregeln</i>.
     */
    private void init() {

        // Schemes for the project are loaded once here. Later adds, edits and deletes change only
        // the model's in-memory list until saveSchemes is called.
        List<TMSchemeData> schemeData = model.getSchemeforProject(projectId);

        // The table model is filled before the view and the calendar receive it.
        // getSchemesfromModel pairs table row i with scheme i, so both must already hold the same
        // rows.
        model.setTableData(model.getDtmScheme(), schemeData);
        view.setTableModel(model.getDtmScheme());

        // This has to run after setTableData, because the colours are read from column 0 of the
        // filled table model.
        view.getCalendar().getCalendarView().setSchemeData(getSchemesfromModel());
        view.getCalendar().getCalendarView().update();

        addListener();

        view.updateUI();
    }

    /**
     * Adds Listener to the Buttons for <i>Verteilungsregeln</i>.
     */
    private void addListener() {

        view.setActionListenerAddBtn(new setActionListenerAddBtn());
        view.setActionListenerEditBtn(new setActionListenerEditBtn());
        view.setActionListenerDeleteBtn(new setActionListenerDeleteBtn());
        view.setActionListenerConfigBtn(new setActionListenerConfigBtn());
        view.setActionListenerjCheckBoxEmailAt(new setActionListenerjCheckBoxEmailAt());
        view.setActionListenereditRecipientBtn(new setActionListenerRecipientBtn());
    }

    /**
     * Defines what to do when firing the {@code addBtn} {@link JButton} in page <i>Verteilungsregeln</i>.
     */
    public class setActionListenerAddBtn implements ActionListener {

        /**
         * In this case the method <code>newDistConfiguration</code> is called.
         *
         * @param e Hands provide an <code>ActionEvent</code>- object.
         */
        @Override
        public void actionPerformed(ActionEvent e) {

            newDistConfiguration();
        }
    }

    /**
     * Defines what to do when firing the {@code editBtn} {@link JButton} in page <i>Verteilungsregeln</i>.
     */
    public class setActionListenerEditBtn implements ActionListener {

        /**
         * In this case the method <code>editDistConfiguration</code> is called.
         *
         * @param e Hands provide an <code>ActionEvent</code>- object.
         */
        @Override
        public void actionPerformed(ActionEvent e) {

            editDistConfiguration();

        }
    }

    /**
     * Defines what to do when firing the {@code deleteBtn} {@link JButton} in page <i>Verteilungsregeln</i>.
     */
    public class setActionListenerDeleteBtn implements ActionListener {

        /**
         * In this case the method <code>deleteScheme</code> is called.
         *
         * @param e Hands provide an <code>ActionEvent</code>- object.
         */
        @Override
        public void actionPerformed(ActionEvent e) {

            deleteScheme();

        }
    }

    /**
     * Defines what to do when firing the {@code configBtn} {@link JToggleButton} in page <i>Verteilungsregeln</i>.
     */
    public class setActionListenerConfigBtn implements ActionListener {

        /**
         * If the {@code configBtn} is enabled, the method <code>selectedToggleBtn</code> is called.
         * If it is disabled the method <code>unselectedToggleBtn</code> will be called.
         *
         * @param e Hands provide an <code>ActionEvent</code>- object.
         */
        @Override
        public void actionPerformed(ActionEvent e) {

            // The state is read after the click. True means the button was just switched on, so
            // calendar picking starts. False means it was switched off, so the picked days are
            // stored on the scheme.
            if (view.getToggleBtnState()) {

                selectedToggleBtn();

            } else {                                // toggle button disabled

                unselectedToggleBtn();
            }

        }
    }
    /**
     * Defines what to do when firing the {@code emailAuswahlBox} {@link JCheckBox} in page <i>Verteilungsregeln</i>.
     */
    public class setActionListenerjCheckBoxEmailAt implements ActionListener {

        /**
         * If the checkbox is selected, the {@code editRecipientBtn} is enabled.
         * If it is deselected, the {@code editRecipientBtn} is disabled.
         *
         * @param e Hands provide an <code>ActionEvent</code>- object.
         */
        @Override
        public void actionPerformed(ActionEvent e) {

            // The event source is cast to JCheckBox, so this listener only works on a checkbox.
            // Any other source throws a ClassCastException.
            if (((JCheckBox) e.getSource()).isSelected()) {

                view.enableOrDisableeditRecipientbtn(true);

            } else {                                // checkbox deselected

                view.enableOrDisableeditRecipientbtn(false);

            }

        }
    }
    /**
     * Defines what to do when firing the {@code editRecipientBtn} {@link JButton} in page <i>Verteilungsregeln</i>.
     */
    public class setActionListenerRecipientBtn implements ActionListener {

        /**
         * In this case a <code>RecipientPanel</code> is shown in the scroll pane of the view.
         *
         * @param e Hands provide an <code>ActionEvent</code>- object.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // Any exception while building the RecipientPanel is only logged, and the scroll pane
            // keeps its current content.
            try {
            view.setscrollPaneForRoutingAdministration(
                    new RecipientPanel(projectId, view));
            } catch (Exception e1) {
                Log.exception(e1);
            }
        }
    }



    /**
     * Sets the {@code contentPanel} of <code>TMRoutingConfigurationView</code> to an <code>DistributionConfiguration</code>
     * view. In this, a new scheme could be created and their parameters set.
     */
    private void newDistConfiguration() {

        try {
            // A project holds at most 12 schemes. The count includes unsaved new schemes and
            // excludes deleted ones, which deleteScheme has already removed from this list. A
            // thirteenth add shows the message instead of the editor.
            if (model.getSchemeData().size() < 12) {
                view.setTopContainerValue(new DistributionConfiguration(view, new TMSchemeData(), model, projectId));

            } else {

                JOptionPane.showMessageDialog(view, RESOURCE_BUNDLE.getString("RoutingConfiguration.7"));
            }
        } catch (Exception e) {

            Log.exception(e);
        }
    }

    /**
     * Sets the {@code contentPanel} of <code>TMRoutingConfigurationView</code> to an <code>DistributionConfiguration</code>
     * view. In this, the parameters of a selected scheme, will displayed.
     */
    private void editDistConfiguration() {
        try {
            // A value of -1 means no row is selected, and then nothing happens.
            int row = view.getTable().getSelectedRow();
            if (row != -1) {

                // The distribution list is fetched from the extension only on the first edit of a
                // scheme. It is then kept on the scheme, so later edits skip the request.
                if (model.getSchemeData().get(row).getDistributionList() == null) {
                    
                    // The shared parameter list is cleared so that only this scheme's id is sent.
                    parameter.clear();
                    parameter.add(model.getSchemeData().get(row).getId());
                    model.getSchemeData().get(row)
                            .setDistributionList(ClientExtensionTeammanagement
                                    .getConfiguration(parameter));
                }
                view.setTopContainerValue(new DistributionConfiguration(view,
                        model.getSchemeData().get(row), model, projectId));
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Delete a selected scheme.
     */
    public void deleteScheme() {

        // One row index addresses both getSchemeData and getDtmScheme, so the two must stay
        // aligned row for row.
        int row = view.getTable().getSelectedRow();

        if (row != -1) {
            // The id is recorded before the scheme is removed, because after removal it can no
            // longer be reached through the row.
            model.getDeletedSchemes().add(model.getSchemeData().get(row).getId());
            model.getSchemeData().remove(row);
            model.getDtmScheme().removeRow(row);
            view.getCalendar().getCalendarView().setSchemeData(getSchemesfromModel());
            view.getCalendar().getCalendarView().update();
        }
    }

    /**
     * Select calendar elements for a new scheme.
     */
    public void selectedToggleBtn() {
        try {
            // The table is disabled while days are picked so the selected row cannot change.
            // unselectedToggleBtn later reads the same row.
            view.getTable().setEnabled(false);
            int row = view.getTable().getSelectedRow();

            if (row != -1) {

                view.getCalendar().getCalendarView().setSchemeData(getSchemesfromModel());
                view.getCalendar().getCalendarView().setSelectedScheme(model.getSchemeData().get(row));
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Set selected values for the newly created views.
     */
    public void unselectedToggleBtn() {

        try {
            // The row is read before the table is enabled again.
            int row = view.getTable().getSelectedRow();
            // Enable table
            view.getTable().setEnabled(true);

            if (row != -1) {

                // getting selected entries from calendar view
                List<Long> dates = toMillisList(view.getCalendar().getCalendarView().getSelectedDays());

                // Picked days are appended, so earlier picks stay. Repeats are removed in the next
                // step.
                if (model.getSchemeData().get(row).getSelectedDays() != null) {
                    model.getSchemeData().get(row).getSelectedDays().addAll(dates);
                } else {
                    model.getSchemeData().get(row).setSelectedDays(dates);
                }
                // This must run after the days are added and before the calendar is refreshed, so
                // that each day carries only one scheme's colour.
                cleanDublicatedDates();
                // The calendar's picks and selected scheme are reset, so the next toggle starts
                // empty.
                view.getCalendar().getCalendarView().getSelectedDays().clear();
                view.getCalendar().getCalendarView().setSelectedScheme(null);
                view.getCalendar().getCalendarView().setSchemeData(getSchemesfromModel());
                view.getCalendar().getCalendarView().update();

            }

        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Saves all created schemes into the database.
     */
    public void saveSchemes() {

        // While the toggle is still on, the picked days exist only in the calendar. They are
        // committed first so that the save includes them.
        if (view.getToggleBtnState()) {
            //adds the selected Days to the selected Scheme
            unselectedToggleBtn();
        }
        model.saveSchemes(projectId);
    }

    /**
     * Method to delete all dates, which are projected on more than one scheme. This has to be done, because a calendar
     * event isnt able to switch between background colors. So we have to check all schemes for dublicated datas and
     * delete the specific dates from all other schemes data.
     */
    private void cleanDublicatedDates() {

        // The caller must make sure a row is selected and that its scheme has a non-null day list.
        // unselectedToggleBtn ensures both.
        int row = view.getTable().getSelectedRow();

        // This maps each date to its number of occurrences. Example: [d1, d2, d1, d1] gives {d1=3,
        // d2=1}. The loop below then removes d1 twice, and because remove(Object) drops the first
        // match, [d2, d1] remains.
        Map<Long, Integer> dateAccurance = new HashMap<>();

        //converts the list of all selected days to a map, from which we can
        // get the frequency of each value. After that we can delete a wanted entry.
        for (Long date : model.getSchemeData().get(row).getSelectedDays()) {

            dateAccurance.put(date, Collections.frequency(model.getSchemeData()
                    .get(row).getSelectedDays(), date));
        }

        for (Long date : dateAccurance.keySet()) {

            for (int i = 1; i < dateAccurance.get(date); i++) {

                // date is a Long, so this calls remove(Object), not remove(int index).
                model.getSchemeData().get(row).getSelectedDays().remove(date);
            }
        }
        // The selected scheme takes precedence: each of its days is removed from every other
        // scheme that has a day list. Schemes are compared with equals to skip the selected one.
        for (TMSchemeData scheme : model.getSchemeData()) {

            if (scheme.getSelectedDays() != null && !scheme.equals(model.getSchemeData()
                    .get(row))) {

                for (Long date : model.getSchemeData()
                        .get(row).getSelectedDays()) {

                    if (scheme.getSelectedDays().contains(date)) {

                        scheme.getSelectedDays().remove(date);
                    }
                }
            }
        }
    }

    /**
     * Method to convert "List<Date>" to "List<Long>" objects.
     *
     * @param dateList All selected days of a calendar event. A <code>List</code> of all selected datas.
     * @return <code>List</code> of type long.
     */
    private List<Long> toMillisList(List<Date> dateList) {
        List<Long> longList = new ArrayList<>();
        for (Date date : dateList) {

            // The locale does not change the instant. getTimeInMillis returns the same
            // milliseconds as date.getTime().
            Calendar cal = (Calendar) Calendar.getInstance(MediatrixClientBundle.getLocale()).clone();
            cal.setTime(date);

            longList.add(cal.getTimeInMillis());
        }
        return longList;
    }

    /**
     * Gives a <code>Map</code> of all schemes, that are displayed on the view of distribution configuration. The key is a
     * instance of type <code>TMSchemeData</code> and the value the associated color.
     *
     * @return <code>Map</code> of type <code>TMSchemeData</code> and <code>String</code>.
     */
    public Map<TMSchemeData, String> getSchemesfromModel() {

        Map<TMSchemeData, String> schemeColors = new HashMap<>();
        // The loop runs over the table rows, so getSchemeData needs at least as many entries.
        // Column 0 must hold a Color, or the cast fails.
        for (int i = 0; i < model.getDtmScheme().getDataVector().size(); i++) {
            schemeColors.put(model.getSchemeData().get(i), getHexColor((Color) model.getDtmScheme().getValueAt(i, 0)));
        }
        return schemeColors;
    }

    /**
     * Converts a color to a hex value of the form {@code #rrggbb}.
     *
     * @param color A color, which should be converted to hex.
     * @return A <code>String</code> with the hex value.
     */
    private String getHexColor(Color color) {
        // Only the RGB parts are used and alpha is dropped. Example: Color(255, 128, 0) gives
        // "#ff8000".
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Return values of try-for-function.
     *
     * @param ae Needed from super.
     * @return can always be true
     */
    @Override
    public boolean queryChangePanel(ActionEvent ae) {
        // A page change is always allowed, even with unsaved scheme edits.
        return true;
    }
}
