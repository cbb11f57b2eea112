/*
 * Plugs the team management features into the client once a license check for the function group
 * MEDIATRIX_PROVIDER passes: it offers a routing configuration page, a permission tree and two
 * menu items that fill the main window's split pane. Every permission it tests and every menu text
 * comes from one resource bundle, so the names checked in getProjectConfigPage and setupActions
 * are the same strings that getProjectPermissionNames publishes. Menu clicks hand their work to
 * the event dispatch thread, look up the split pane again and replace its content. The monitoring
 * item also attaches a hierarchy listener that calls closeActions once the view stops showing. The
 * static methods are thin calls: each passes its parameter list to the connection's exchange under
 * a TM_ name and returns the cast reply or nothing.
 */
package de.zalronix.agentursteuerung.extension;

import de.zalronix.agentursteuerung.monitoring.Monitoring;
import de.zalronix.agentursteuerung.table.TMRoutingData;
import de.zalronix.agentursteuerung.ui.TMAgency;
import de.zalronix.agentursteuerung.ui.TMRoutingConfigurationView;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.essentials.gui.swinghelper.EventDispatchExecutor;
import de.zalronix.license.client.LicenseHolder;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.api.interfaces.IConfigPage;
import de.zalronix.mediatrix.client.dialog.MainMenu;
import de.zalronix.mediatrix.client.dialog.MediaTrixShortCutPanel;
import de.zalronix.mediatrix.client.dialog.Start;
import de.zalronix.mediatrix.client.dialog.objects.profile.PermissionNameNode;
import de.zalronix.mediatrix.client.dialog.util.MediaTrixSplitPane;
import de.zalronix.mediatrix.client.util.PermissionCheck;
import de.zalronix.mediatrix.client.util.ReInitBundle;
import de.zalronix.mediatrix.modules.businessrules.DefaultMediatrixClientExtension;
import de.zalronix.mediatrix.modules.businessrules.MXClientExtension;
import de.zalronix.mediatrix.modules.chat.FastAccessBar;
import de.zalronix.mediatrix.modules.tools.logger.Log;
import de.zalronix.mediatrix.util.ERPSUtil;
import de.zalronix.teammanagement.controller.TMConfigurationController;

import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;

/**
 * The annotation registers the class as a client extension under the prefix teammanagement, the
 * same prefix that starts the service center key read in setupActions.
 */
@MXClientExtension(prefix="teammanagement")
public class ClientExtensionTeammanagement extends DefaultMediatrixClientExtension implements ReInitBundle {
	/**
	 * Null until the monitoring item is first clicked, and overwritten on every click; in this
	 * class it is read only right after being set, to hand its content pane to the split pane.
	 */
	private Monitoring monitoringFrame;
	/**
	 * Loaded once per instance through ERPSUtil.myClassLoader. Its values are both visible texts
	 * and the permission names passed to hasAnyPermission, so editing a permission entry changes
	 * the permission that is published and checked alike. A missing key makes getString throw
	 * MissingResourceException in whichever method reads it.
	 */
	private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages",ERPSUtil.myClassLoader);
	/**
	 * Both menu items stay null unless setupActions grants them; each setupActions call that
	 * passes a check creates a fresh item and adds it to its menu.
	 */
	private JMenuItem itemMonitoring;
	private JMenuItem itemAdmin;
	
	/**
	 * Returns the page only when the license holds and the operator has at least one of three team
	 * management permissions or any admin permission. The negated tests are joined by and, so one
	 * granted permission is enough: an operator holding only monitoring_some makes the third test
	 * false and gets the page.
	 */
	@Override
	public IConfigPage getProjectConfigPage(){
		if(LicenseHolder.getInstance().hasFunctionGroup("MEDIATRIX_PROVIDER")) {
			if(!API.getClientAPI().getConnectionAPI().getCurrentOperator().hasAnyPermission(RESOURCE_BUNDLE.getString("ClientExtensionTeammanagement.TreeNode.Permission.text.agentur"))
					&& !API.getClientAPI().getConnectionAPI().getCurrentOperator().hasAnyPermission(RESOURCE_BUNDLE.getString("ClientExtensionTeammanagement.TreeNode.Permission.text.monitoring"))
					&& !API.getClientAPI().getConnectionAPI().getCurrentOperator().hasAnyPermission(RESOURCE_BUNDLE.getString("ClientExtensionTeammanagement.TreeNode.Permission.text.monitoring_some"))
					&& !PermissionCheck.hasAnyAdminPermission(0)) {
				// Reached only when all four tests fail, for example for a licensed operator with
				// no team management permission and no admin permission.
				return null;
			}
			return new TMRoutingConfigurationView();
		}
		// Without the license there is no page, whatever permissions the operator holds.
		return null;
	}
	
	/**
	 * Only writes to the log. It gates nothing, so each of the three licensed methods below
	 * repeats the license check itself.
	 */
	@Override
	public void register() {
		if(LicenseHolder.getInstance().hasFunctionGroup("MEDIATRIX_PROVIDER")) {
			Log.message("Teammanagement:>"
					+ "\nTeammanagement:> Client Extension registered"
					+ "\nTeammanagement:>");
		}
		else {
			Log.message( "Teammanagement:> Functionality not licensed. Please contact your sales person.");
		}
	}
	
	/**
	 * Adds the monitoring and admin items in two independent blocks inside the license check: an
	 * operator can get either, both or neither. The monitoring item goes to the statistics menu
	 * and needs one of the three team management permissions. The admin item goes to the
	 * administration menu and uses a separate test.
	 */
	@Override
	public void setupActions(MainMenu menu, FastAccessBar tabs, MediaTrixShortCutPanel shortcut){
		if(LicenseHolder.getInstance().hasFunctionGroup("MEDIATRIX_PROVIDER")) {
			if(API.getClientAPI().getConnectionAPI().getCurrentOperator().hasAnyPermission(RESOURCE_BUNDLE.getString("ClientExtensionTeammanagement.TreeNode.Permission.text.agentur"))
					|| API.getClientAPI().getConnectionAPI().getCurrentOperator().hasAnyPermission(RESOURCE_BUNDLE.getString("ClientExtensionTeammanagement.TreeNode.Permission.text.monitoring"))
					|| API.getClientAPI().getConnectionAPI().getCurrentOperator().hasAnyPermission(RESOURCE_BUNDLE.getString("ClientExtensionTeammanagement.TreeNode.Permission.text.monitoring_some"))) { 
				
				itemMonitoring = new JMenuItem();
				itemMonitoring.setText(RESOURCE_BUNDLE.getString("ClientExtensionTeammanagement.JMenuItem.Monitoring.text"));
				
				menu.getStatistikMenu().add(itemMonitoring);
				
				itemMonitoring.addActionListener(new java.awt.event.ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						// The try covers only the hand-off to executeInEventDispatchThread. An
						// exception thrown from it is logged and the click has no further effect.
						try {
							EventDispatchExecutor.executeInEventDispatchThread(new Runnable() {
								
								@Override
								public void run() {
									// Each click builds a new Monitoring instance and replaces
									// whatever is on the right side of the split pane. The
									// listener below keeps its own monitoring, since the field
									// is replaced by the next click.
									final Monitoring monitoring = new Monitoring();
									monitoringFrame = monitoring;
									// The split pane is looked up on every click rather than kept
									// from setup, and it is stored in the field that the admin
									// handler also writes.
									SplitScreen = Start.getInstance().getSplitScreen();
									// Monitoring is a JFrame; the split screen takes its content.
									SplitScreen.setRightComponent(monitoringFrame.getContentPane());
									
									// The listener goes on the component just set as the right
									// side, which is the content of the new monitoring frame.
									SplitScreen.getRightComponent().addHierarchyListener(new HierarchyListener() {
										
										@Override
										public void hierarchyChanged(HierarchyEvent e) {
											// Hierarchy events fire for many changes, so cleanup
											// waits until the frame is no longer showing, for
											// example after another view, or the next monitoring,
											// replaces it in the split pane. The static
											// Monitoring.monitoringAktiv is not asked: the next
											// monitoring has already set it.
											if(!monitoring.getContentPane().isShowing()) {
												// Uses the monitoring captured for this listener,
												// not monitoringFrame, so each view closes its own
												// instance.
												monitoring.closeActions();
												// Removing the listener after cleanup keeps
												// closeActions from running again on later hierarchy
												// events. It is removed from the component that fired
												// the event: while the split pane swaps its right
												// side, that side is already gone.
												e.getComponent().removeHierarchyListener(this);
											}
										}
									});
								}
							});
							
						}catch (Exception e1) {
							Log.exception(e1);
						}	
					}
				});
			}
			
			// Reads teammanagement.frame from the service center, with "1" passed as the fallback.
			// Integer.parseInt throws NumberFormatException on a non-numeric value such as "yes",
			// which leaves setupActions before the admin item is built.
			int adminMenu = Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter().getStringValue("teammanagement.frame", "1"));
			
			// Any admin permission alone is enough, whatever adminMenu holds; the agentur
			// permission counts only when adminMenu is 1. Example: with the value "0", an operator
			// who holds agentur but no admin permission gets no admin item; with "1" the same
			// operator gets it.
			if((adminMenu == 1 && API.getClientAPI().getConnectionAPI().getCurrentOperator().hasAnyPermission(RESOURCE_BUNDLE.getString("ClientExtensionTeammanagement.TreeNode.Permission.text.agentur"))) || PermissionCheck.hasAnyAdminPermission(0)) { 
				itemAdmin = new JMenuItem();
				itemAdmin.setText(RESOURCE_BUNDLE.getString("ClientExtensionTeammanagement.JMenuItem.Admin.text"));
				
				menu.getAdministrationMenu().add(itemAdmin);
				
				itemAdmin.addActionListener(new java.awt.event.ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							EventDispatchExecutor.executeInEventDispatchThread(new Runnable() {
								
								@Override
								public void run() {
									// Each click builds a new controller and stores it in the
									// static field, so every instance and any code reading
									// controller sees the one from the most recent click.
									controller = new TMConfigurationController();
									SplitScreen = Start.getInstance().getSplitScreen();
									// Both sides of the split pane come from this one controller
									// instance: the agency tree on the left, the configuration
									// view on the right.
									SplitScreen.setLeftComponent(controller.showAgencyTree());
									SplitScreen.setRightComponent(controller.showAgencyConfiguration());
								}
							});
							
						}catch (Exception e1) {
							Log.exception(e1);
						}	
					}
				});
			}
		}
	}
	
	/**
	 * Set by both click handlers right before use. It is package-private and not static, so each
	 * extension instance holds its own reference.
	 */
	MediaTrixSplitPane SplitScreen;
	/**
	 * Static, so one controller is shared by all instances of the extension and replaced on every
	 * admin click.
	 */
	static TMConfigurationController controller;

	/**
	 * Does nothing. Because RESOURCE_BUNDLE is final, texts and permission names keep the values
	 * loaded when the instance was built.
	 */
	@Override
	public void reInitBundle() {
		
	}
	/**
	 * When licensed, returns a list with exactly one root node and three children: agentur,
	 * monitoring_some and monitoring. Each child gets its permission name and display text from
	 * the bundle. Without the license it returns null, not an empty list.
	 */
	@Override
	public List<PermissionNameNode> getProjectPermissionNames() {
		if(LicenseHolder.getInstance().hasFunctionGroup("MEDIATRIX_PROVIDER")) {
			String nodeName = RESOURCE_BUNDLE.getString("ClientExtensionTeammanagement.TreeNode.Permission.text");
			List<PermissionNameNode> list = new ArrayList<PermissionNameNode>();
			PermissionNameNode node = new PermissionNameNode(nodeName);
			node.addChild(new PermissionNameNode(	RESOURCE_BUNDLE.getString("ClientExtensionTeammanagement.TreeNode.Permission.text.agentur"),
					 								RESOURCE_BUNDLE.getString("ClientExtensionTeammanagement.TreeNode.Permission.Teammanagement.Admin.text")));
			node.addChild(new PermissionNameNode(	RESOURCE_BUNDLE.getString("ClientExtensionTeammanagement.TreeNode.Permission.text.monitoring_some"),
					 								RESOURCE_BUNDLE.getString("ClientExtensionTeammanagement.TreeNode.Permission.Teammanagement.Monitoring.text")));
			PermissionNameNode monitoringAll = new PermissionNameNode(RESOURCE_BUNDLE.getString("ClientExtensionTeammanagement.TreeNode.Permission.text.monitoring"), 
					   												  RESOURCE_BUNDLE.getString("ClientExtensionTeammanagement.TreeNode.Permission.Teammanagement.MonitoringAlle.text"));
			node.addChild(monitoringAll);
			list.add(node);
			return list;
		}
		return null;
	}	
	
	/**
	 * Every wrapper below has this shape: its TM_ name is passed as both the first and second
	 * argument of exchange, 0 as the third and the caller's list as the fourth. The cast is
	 * unchecked: a reply that is not a List throws ClassCastException here, null passes through,
	 * and wrong element types fail only where the caller reads the elements.
	 */
	@SuppressWarnings("unchecked")
	public static List<Object> requeueQuestion(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requeueQuestion", "TM_requeueQuestion", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> directRequeue(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_directRequeue", "TM_directRequeue", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> singleModeListAgenturen(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_singleModeListAgenturen", "TM_singleModeListAgenturen", 0, parameter);
	}

	/**
	 * In the void wrappers the reply from exchange is dropped, so the caller learns nothing back
	 * except exceptions thrown by exchange itself.
	 */
	@SuppressWarnings("unchecked")
	public static void changeQuestion(List<Object> parameter) {
		API.getClientAPI().getConnectionAPI().exchange("TM_changeQuestion", "TM_changeQuestion", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static void releaseQuestion(List<Object> parameter) {
		API.getClientAPI().getConnectionAPI().exchange("TM_releaseQuestion", "TM_releaseQuestion", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static void deleteQuestion(List<Object> parameter) {
		API.getClientAPI().getConnectionAPI().exchange("TM_deleteQuestion", "TM_deleteQuestion", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestZustaendigkeitProjekt(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestZustaendigkeitProjekt", "TM_requestZustaendigkeitProjekt", 0, parameter);
	}

	/**
	 * deleteSchwellwert, saveSchwellwert and requestSchwellwerte all return the reply list, so a
	 * caller can read the result of a write as well as of a read.
	 */
	@SuppressWarnings("unchecked")
	public static List<Object> deleteSchwellwert(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_deleteSchwellwert", "TM_deleteSchwellwert", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> saveSchwellwert(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_saveSchwellwert", "TM_saveSchwellwert", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestSchwellwerte(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestSchwellwerte", "TM_requestSchwellwerte", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestAlterungsmonitoringData(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestAlterungsmonitoringData", "TM_requestAlterungsmonitoringData", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestProfile(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestProfile", "TM_requestProfile", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestMonitoringHistory(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestMonitoringHistory", "TM_requestMonitoringHistory", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestMitarbeiterMonitoringData(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestMitarbeiterMonitoringData", "TM_requestMitarbeiterMonitoringData", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestMonitoringData(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestMonitoringData", "TM_requestMonitoringData", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> setNewTeilprojektRouting(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_setNewTeilprojektRouting", "TM_setNewTeilprojektRouting", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestTeilprojektZustaendigkeit(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestTeilprojektZustaendigkeit", "TM_requestTeilprojektZustaendigkeit", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestTeilprojektRouting(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestTeilprojektRouting", "TM_requestTeilprojektRouting", 0, parameter);
	}

	/**
	 * closeQuestion, like changeQuestion, releaseQuestion and deleteQuestion, returns nothing,
	 * while requeueQuestion and directRequeue return the reply.
	 */
	@SuppressWarnings("unchecked")
	public static void closeQuestion(List<Object> parameter) {
		API.getClientAPI().getConnectionAPI().exchange("TM_closeQuestion", "TM_closeQuestion", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static void changeAgentur(List<Object> parameter) {
		API.getClientAPI().getConnectionAPI().exchange("TM_changeAgentur", "TM_changeAgentur", 0, parameter);
	}

	/**
	 * Despite its name, this wrapper is void: whatever exchange answers is discarded.
	 */
	@SuppressWarnings("unchecked")
	public static void requestItemOwner(List<Object> parameter) {
		API.getClientAPI().getConnectionAPI().exchange("TM_requestItemOwner", "TM_requestItemOwner", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestZustaendigkeit(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestZustaendigkeit", "TM_requestZustaendigkeit", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static void setEinstellungen(List<Object> parameter) {
		API.getClientAPI().getConnectionAPI().exchange("TM_setEinstellungen", "TM_setEinstellungen", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestEinstellungen(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestEinstellungen", "TM_requestEinstellungen", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestEmaillist(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestEmaillist", "TM_requestEmaillist", 0, parameter);
	}

	/**
	 * Unlike setEinstellungen, this setter returns the reply list to its caller.
	 */
	@SuppressWarnings("unchecked")
	public static List<Object> setEmaillist(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_setEmaillist", "TM_setEmaillist", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> existAgentur(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_existAgentur", "TM_existAgentur", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestRoutingPlanMonth(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestRoutingPlanMonth", "TM_requestRoutingPlanMonth", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestBlacklist(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestBlacklist", "TM_requestBlacklist", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestActiveRouting(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestActiveRouting", "TM_requestActiveRouting", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> setNewRoutingPlan(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_setNewRoutingPlan", "TM_setNewRoutingPlan", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestEmptyRouting(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestEmptyRouting", "TM_requestEmptyRouting", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestZugewieseneMitarbeiter(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestZugewieseneMitarbeiter", "TM_requestZugewieseneMitarbeiter", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestMitarbeiterList(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestMitarbeiterList", "TM_requestMitarbeiterList", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestComboBoxList(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestComboBoxList", "TM_requestComboBoxList", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestRoutingTable(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestRoutingTable", "TM_requestRoutingTable", 0, parameter);
	}

	/**
	 * removeAgentur returns nothing, while setAgentur below returns the reply.
	 */
	@SuppressWarnings("unchecked")
	public static void removeAgentur(List<Object> parameter) {
		API.getClientAPI().getConnectionAPI().exchange("TM_removeAgentur", "TM_removeAgentur", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> setAgentur(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_setAgentur", "TM_setAgentur", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestAgencyProjectCon(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestAgencyProjectCon", "TM_requestAgencyProjectCon", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestAgenturList(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestAgenturList", "TM_requestAgenturList", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> addLog(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_addLog", "TM_addLog", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> requestAgencySubProjects(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_requestAgencySubProjects", "TM_requestAgencySubProjects", 0, parameter);
	}

	/**
	 * The element type TMAgency is only declared. Nothing checks the elements until the caller
	 * reads one as TMAgency.
	 */
	@SuppressWarnings("unchecked")
	public static List<TMAgency> getAgencyforProject(List<Object> parameter) {
		return (List<TMAgency>) API.getClientAPI().getConnectionAPI().exchange("TM_getAgencyforProject", "TM_getAgencyforProject", 0, parameter);
	}

	/**
	 * setAgencyLock and getAgencyLock both hand back the reply list, so the caller can inspect the
	 * outcome of setting a lock too.
	 */
	@SuppressWarnings("unchecked")
	public static List<Object> setAgencyLock(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_setAgencyLock", "TM_setAgencyLock", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> getAgencyLock(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_getAgencyLock", "TM_getAgencyLock", 0, parameter);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> getSchemeforProject(List<Object> parameter) {
		return (List<Object>) API.getClientAPI().getConnectionAPI().exchange("TM_getSchemeforProject", "TM_getSchemeforProject", 0, parameter);
	}

	/**
	 * The void counterpart of getSchemeforProject: it sends the list and ignores the reply.
	 */
	@SuppressWarnings("unchecked")
	public static void setSchemeforProject(List<Object> parameter) {
		API.getClientAPI().getConnectionAPI().exchange("TM_setSchemeforProject", "TM_setSchemeforProject", 0, parameter);
	}

	/**
	 * Same unchecked rule as above, with elements typed as TMRoutingData; a different element type
	 * surfaces only when the caller reads one.
	 */
	@SuppressWarnings("unchecked")
	public static List<TMRoutingData> getConfiguration(List<Object> parameter) {
		return (List<TMRoutingData>) API.getClientAPI().getConnectionAPI().exchange("TM_getConfiguration", "TM_getConfiguration", 0, parameter);
	}

}
