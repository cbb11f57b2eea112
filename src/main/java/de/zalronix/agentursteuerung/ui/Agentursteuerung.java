/*
 * Embeds the agency control as a tab inside the host application, using the controls and helpers
 * inherited from AgentursteuerungBasis. init takes the selected object, looks up the user's
 * permission for the project, and continues only when that permission's term equals the agency
 * entry from the message bundle. It then reads two service-center settings, registers the default
 * routing table, runs execute, initialises the date panel for the customer, sets the globals and
 * fills the agency filter list. Any other permission, or none, shows the no-permission panel
 * instead. disableElements and enableElements switch the same set of controls as a pair.
 */
package de.zalronix.agentursteuerung.ui;

import de.zalronix.agentursteuerung.UtilsAgentursteuerung;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.data.Permission;
import de.zalronix.mediatrix.data.Project;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;

/**
 * Klasse zum Aufruf der Agentursteuerung innerhalb von Mediatrix
 */
public class Agentursteuerung extends AgentursteuerungBasis {
    private static final long serialVersionUID = 1L;
    /**
     * Loaded through ERPSUtil.myClassLoader; it supplies the tab title and the permission term
     * that init compares against.
     */
    private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);

    /**
     * Objects handed over here are ignored.
     */
    @Override
    public void datatransfer(Object o) {

    }

    @Override
    public void disableElements() {
        this.tblRouting.setEnabled(false);
        this.cbAgenturen.setEnabled(false);
        this.cbZuweisung.setEnabled(false);
        this.datumPanel.setEnabled(false);
        this.btnSpeichern.setEnabled(false);
        this.btnRoutingImport.setEnabled(false);
        this.btnRefresh.setEnabled(false);
        this.btnEmpfaenger.setEnabled(false);
        this.btnAgenturenBearbeiten.setEnabled(false);
        // Besides setEnabled on the panel itself, the date panel's actions are switched
        // separately; keep this list and the one in enableElements identical so a disable/enable
        // cycle restores every control.
        setDatumPanelAction(datumPanel, false);
        this.chckbxEmailMonitoring.setEnabled(false);
        this.chckbxSupervisorBenachrichtigen.setEnabled(false);
    }

    @Override
    public void enableElements() {
        this.tblRouting.setEnabled(true);
        this.cbAgenturen.setEnabled(true);
        this.cbZuweisung.setEnabled(true);
        this.datumPanel.setEnabled(true);
        this.btnSpeichern.setEnabled(true);
        this.btnRoutingImport.setEnabled(true);
        this.btnRefresh.setEnabled(true);
        this.btnEmpfaenger.setEnabled(true);
        this.btnAgenturenBearbeiten.setEnabled(true);
        setDatumPanelAction(datumPanel, true);
        this.chckbxEmailMonitoring.setEnabled(true);
        this.chckbxSupervisorBenachrichtigen.setEnabled(true);
    }

    @Override
    public String getTabName() {
        return RESOURCE_BUNDLE.getString("Agentursteuerung.0");
    }

    @Override
    public void init(Object o) {
        // When o is not a Project, p and customer keep whatever values they already held, and the
        // permission lookup below uses that p.
        if (o instanceof Project) {
            this.p = (Project) o;
            this.customer = this.p.getId();
        }
        Permission agentursteuerungsPermission = UtilsAgentursteuerung.getUserPermission(this.p.getId());
        // A null permission, or one whose term differs from the bundle text, leads to
        // noPermissionPanel, so none of the loading steps run.
        if (agentursteuerungsPermission != null && agentursteuerungsPermission.getTerm().equals(RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.TreeNode.Permission.text.agentur"))) {
            this.permission = agentursteuerungsPermission;
            // The setting is read as a string with "1" as fallback; a non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            this.defaultRouting = Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter().getStringValue("agentursteuerung.defaultrouting", "1")); // Default
            // is
            // 1

            int settingWert = Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter().getStringValue("agentursteuerung.monitoring.multiInstanz", "0")); // Default
            // is
            // 0
            if (settingWert == 1) {
                // Only the exact value 1 turns multi-instance on; any other number, e.g. 2 or the
                // fallback 0, leaves it false.
                this.settingMultiInstanz = true;
            } else {
                this.settingMultiInstanz = false;
            }
            // The default routing table is registered before execute runs, and the date panel gets
            // the customer only afterwards.
            registerDefaultRoutingTable(this.defaultRouting);
            execute();
            this.datumPanel.delayedInit(this.customer);
            setGlobals();

            // The cast requires the agency combo to use a DefaultComboBoxModel; any other model
            // type throws ClassCastException.
            setFilterList((DefaultComboBoxModel) this.cbAgenturen.getModel());
        } else {
            noPermissionPanel();
        }
    }

    /**
     * Only builds the view; data loading waits until init is called with a project.
     */
    public Agentursteuerung() {
        initView();
    }

}
