/*
 * Runs the agency control as a standalone window rather than as a tab. The constructor sets the
 * shared admin flag, asks the server for the projects the current operator is responsible for,
 * puts them into the project combo model and takes the first one as customer. Only then does it
 * build the view, enable the date panel's actions and call preInitView. multiProject reports true,
 * marking this variant as one that serves several projects.
 */
package de.zalronix.agentursteuerung.ui;

import de.zalronix.agentursteuerung.UtilsAgentursteuerung;
import de.zalronix.agentursteuerung.monitoring.Projekt;
import de.zalronix.mediatrix.api.API;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Klasse zum Aufruf der Agentursteuerung als Standalone Anwendung
 */
public class AgentursteuerungWindow extends AgentursteuerungBasis {
    private static final long serialVersionUID = 1L;
    /**
     * Static, so it is shared by every instance; the constructor sets it to true and nothing here
     * resets it.
     */
    public static boolean adminAktiv;

    public AgentursteuerungWindow() {
        adminAktiv = true;
        // Runs before initView, so dcbmProjekt and customer are already set when initView is
        // called.
        setProjektList();
        initView();

        setDatumPanelAction(this.datumPanel, true);
        preInitView();
    }

    /**
     * Hole Liste von Projekten, setze default
     */
    private void setProjektList() {
        this.projektId = UtilsAgentursteuerung.getEventPerformerProjectId();
        this.parameter = new ArrayList<Object>();
        int userId = API.getClientAPI().getConnectionAPI().getCurrentOperator().getId();

        this.parameter.add(this.projektId);
        this.parameter.add(userId);
        // Parameters are sent in the order event-performer project id, operator id; element 0 of
        // the reply is expected to be the list of Projekt objects.
        List<Object> dbResultList = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestZustaendigkeitProjekt", this.parameter);
        List<Projekt> projektList = (List<Projekt>) dbResultList.get(0);
        // With an empty list neither the combo model nor customer is touched, so both keep their
        // inherited values.
        if (projektList.size() >= 1) {
            this.dcbmProjekt = new DefaultComboBoxModel<>();
            for (Projekt projekt : projektList) {
                this.dcbmProjekt.addElement(projekt);
            }
            Projekt erstesProjekt = projektList.get(0);
            this.customer = erstesProjekt.getId();
        }
    }

    @Override
    protected boolean multiProject() {

        return true;
    }
}
