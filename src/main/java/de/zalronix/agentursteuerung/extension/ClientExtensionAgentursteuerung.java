/*
 * Plugs the agency-control tools into the host client as an extension, offering a config page, a
 * permission tree and two menu items only to operators holding at least one of three permissions
 * whose names come from the resource bundle. setupActions builds a monitoring item and an admin
 * item, and each item opens its own window. A window is reused while one is open, unless the
 * multi-instance setting is non-zero, and open windows are tracked through static flags on
 * Monitoring and AgentursteuerungWindow. reInitBundle reloads the bundle and relabels both items,
 * so it relies on setupActions having created them; setupActions calls it last to set the first
 * labels.
 */
package de.zalronix.agentursteuerung.extension;

import de.zalronix.agentursteuerung.monitoring.Monitoring;
import de.zalronix.agentursteuerung.ui.Agentursteuerung;
import de.zalronix.agentursteuerung.ui.AgentursteuerungWindow;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.api.interfaces.IConfigPage;
import de.zalronix.mediatrix.client.dialog.MainMenu;
import de.zalronix.mediatrix.client.dialog.MediaTrixShortCutPanel;
import de.zalronix.mediatrix.client.dialog.objects.profile.PermissionNameNode;
import de.zalronix.mediatrix.client.util.ReInitBundle;
import de.zalronix.mediatrix.modules.businessrules.DefaultMediatrixClientExtension;
import de.zalronix.mediatrix.modules.businessrules.MXClientExtension;
import de.zalronix.mediatrix.modules.chat.FastAccessBar;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

@MXClientExtension(prefix = "agentursteuerung")
public class ClientExtensionAgentursteuerung extends DefaultMediatrixClientExtension implements ReInitBundle{

	/**
	 * Newest monitoring window; in single-instance mode it is the one focused when another open is
	 * requested.
	 */
	private Monitoring monitoringFrame;
	
	/**
	 * Panel inside the most recently built admin frame.
	 */
	private AgentursteuerungWindow adminWindows;
	/**
	 * Admin frame last shown; raised instead of showing a new one when single-instance mode finds
	 * an admin window active.
	 */
	private JFrame adminFrameOffen;
	/**
	 * Source of permission names, titles and menu labels; reInitBundle replaces it, so every
	 * lookup uses the current bundle.
	 */
	private ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);

	
	/**
	 * Both items are created only in setupActions and stay null when the permission gate there
	 * fails.
	 */
	private JMenuItem itemMonitoring;
	private JMenuItem itemAdmin;
	
	/**
	 * Each hasAnyPermission call gets a one-name array, so the three calls act as an OR over the
	 * agentur, monitoring and monitoring_some permissions; without any of them the result is null.
	 */
	public IConfigPage getProjectConfigPage() {
		if(API.getClientAPI().getConnectionAPI().getCurrentOperator().hasAnyPermission(new String[]{
        		RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.TreeNode.Permission.text.agentur")}) ||
        		API.getClientAPI().getConnectionAPI().getCurrentOperator().hasAnyPermission(new String[]{
                		RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.TreeNode.Permission.text.monitoring")}) ||
                		API.getClientAPI().getConnectionAPI().getCurrentOperator().hasAnyPermission(new String[]{
                				RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.TreeNode.Permission.text.monitoring_some")})
        		) {
		return new Agentursteuerung();
		} else {
			return null;
			}
	}
	
	@Override
    public void register() {
        // Only prints a banner to standard output; no menus or state are set up here.
        System.out.println(
                "Agentursteuerung:>\n"+
                "Agentursteuerung:> Client Extension registered\n" +
                "Agentursteuerung:>"
            );
	}
	
	/**
	 * Same three-permission gate as getProjectConfigPage; if it fails, nothing is added and
	 * reInitBundle is not called.
	 */
	public void setupActions(MainMenu menu, FastAccessBar tabs, MediaTrixShortCutPanel shortcut) {
        if(API.getClientAPI().getConnectionAPI().getCurrentOperator().hasAnyPermission(new String[]{
        		RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.TreeNode.Permission.text.agentur")}) ||
        		API.getClientAPI().getConnectionAPI().getCurrentOperator().hasAnyPermission(new String[]{
                		RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.TreeNode.Permission.text.monitoring")}) ||
                		API.getClientAPI().getConnectionAPI().getCurrentOperator().hasAnyPermission(new String[]{
                				RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.TreeNode.Permission.text.monitoring_some")})
        		) {
         
	         itemMonitoring = new JMenuItem();
	         menu.getStatistikMenu().add(itemMonitoring);
	         itemMonitoring.addActionListener(new ActionListener()
	        { 	            
	              @Override
	              public void actionPerformed(ActionEvent e)
	              {                 
	                 // Setting defaults to "0", meaning one window at a time; any other number
	                 // opens a new window on every click, and a non-numeric value makes parseInt
	                 // throw.
	                 int multiMonitoring = Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter().getStringValue("agentursteuerung.monitoring.multiInstanz", "0"));
	                 // Read from a static field, so in single-instance mode the flag decides
	                 // between opening a window and focusing the stored one.
	                 boolean monitoringAktiv = Monitoring.monitoringAktiv;
	                 if(multiMonitoring == 0){
		                 if(monitoringAktiv == false){
		                    monitoringFrame = new Monitoring();
		                 	monitoringFrame.setVisible(true);
		                 }
		                 else{
		                 // Focuses whatever monitoringFrame holds, which is the window opened by
		                 // this extension's last click.
		                 monitoringFrame.requestFocus();
		                 }
	                 }
	                 else{
	                	 // Overwrites monitoringFrame, so only the newest of several windows stays
	                	 // referenced.
	                	 monitoringFrame = new Monitoring();
	                	 monitoringFrame.setVisible(true);
	                 }
	              }
	         });       
	         itemAdmin = new JMenuItem();         
	         
	         // The admin item always gets its listener and labels, but joins the administration
	         // menu only when "agentursteuerung.frame" is 1 (its default) and the operator has the
	         // agentur permission.
	         int adminMenu = Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter().getStringValue("agentursteuerung.frame", "1"));
	         if(adminMenu == 1 && API.getClientAPI().getConnectionAPI().getCurrentOperator().hasAnyPermission(new String[]{
	         		 RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.TreeNode.Permission.text.agentur")})){
		        menu.getAdministrationMenu().add(itemAdmin); 
		     }
	         itemAdmin.addActionListener(new ActionListener()
	               { 	            
	                   @Override
	                   public void actionPerformed(ActionEvent e){ 
	                	   // Admin windows read the same multi-instance key as monitoring, with
	                	   // the same "0" default.
	                	   int multiAdmin = Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter().getStringValue("agentursteuerung.monitoring.multiInstanz", "0"));
		                   boolean adminAktiv = AgentursteuerungWindow.adminAktiv;
			        	   // A frame and panel are built on every click before the mode check; in
			        	   // single-instance mode with an admin window active, this new frame is
			        	   // never shown and adminFrameOffen is raised instead.
			        	   JFrame adminFrame = new JFrame();
			               adminWindows = new AgentursteuerungWindow();
			               adminFrame.add(adminWindows);
			               adminFrame.addWindowListener(new java.awt.event.WindowAdapter()
		                       { 
		                           @Override
		                           public void windowClosing(WindowEvent ev)
		                          {
		                               // Clearing the static flag on close lets the next
		                               // single-instance click open a fresh frame rather than
		                               // raising the closed one.
		                               AgentursteuerungWindow.adminAktiv = false;
		                          }
		                       });
			               adminFrame.setTitle(RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.JFrame.Title.text"));
			               adminFrame.setIconImage(Toolkit.getDefaultToolkit().getImage(Monitoring.class.getResource("/icon/mediatrix.png")));
			               // The frame is disposed on close; the listener above has already run in
			               // windowClosing by then.
			               adminFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			               // Opens at screen position 100,100 with a size of 850 by 730 pixels.
			               adminFrame.setBounds(100, 100, 850, 730);
			               if(multiAdmin == 0){
				               if(adminAktiv == false){
				            	   adminFrameOffen = adminFrame;
				            	   adminFrame.setVisible(true);
			                }
			                else{
			            	   adminFrameOffen.toFront();
			            	   adminFrameOffen.requestFocus();
			                }
			               }
			               else{
				               adminFrameOffen = adminFrame;
				               adminFrame.setVisible(true);
				              }
	                   } 
                });
	         
	         // Must stay after both items exist, because reInitBundle calls setText on each.
	         reInitBundle();
		}
	}
	
	@Override
	public List<PermissionNameNode> getProjectPermissionNames() {
		// One root node with three children; each child pairs a permission string that the
		// permission checks use (agentur, monitoring_some, monitoring) with a second bundle text.
		String nodeName = RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.TreeNode.Permission.text");
		List<PermissionNameNode> list = new ArrayList<PermissionNameNode>();
		PermissionNameNode node = new PermissionNameNode(nodeName);
		node.addChild(new PermissionNameNode(RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.TreeNode.Permission.text.agentur"),
		RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.TreeNode.Permission.Agentursteuerung.Admin.text")));
		node.addChild(new PermissionNameNode(RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.TreeNode.Permission.text.monitoring_some"),
		RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.TreeNode.Permission.Agentursteuerung.Monitoring.text")));
		node.addChild(new PermissionNameNode(RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.TreeNode.Permission.text.monitoring"),
		RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.TreeNode.Permission.Agentursteuerung.MonitoringAlle.text")));
		list.add(node);
		return list;
	}

    @Override
    public void reInitBundle() {
        // Permission names are also read from this bundle, so reloading it changes the strings
        // that the permission checks compare against, not only the labels.
        RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);
            itemMonitoring.setText(RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.JMenuItem.Monitoring.text"));
            itemAdmin.setText(RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.JMenuItem.Admin.text"));
      }
}
