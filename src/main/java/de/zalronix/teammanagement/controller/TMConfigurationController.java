package de.zalronix.teammanagement.controller;

import de.zalronix.agentursteuerung.ui.MXMitarbeiter;
import de.zalronix.agentursteuerung.ui.TMAgency;
import de.zalronix.agentursteuerung.ui.TMConfigurationView;
import de.zalronix.agentursteuerung.ui.Teilprojekt;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.client.dialog.AbstractPageChangeListeningPanel;
import de.zalronix.mediatrix.client.dialog.Start;
import de.zalronix.mediatrix.client.util.Misc;
import de.zalronix.mediatrix.modules.tools.logger.Log;
import de.zalronix.mediatrix.util.ERPSUtil;
import de.zalronix.teammanagement.model.TMConfigurationData;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Controller für die Konfiguration von Agenturen.<BR>
 * Inhalt:<BR>
 * Agenturenkonfiguration und -auswahl, Operatorenzuordnung zu Agenturen,
 * Zuordnung von Teilprojekten zu Agenturen.
 */
public class TMConfigurationController  extends AbstractPageChangeListeningPanel {

    private static final long serialVersionUID = 779964552883752174L;
	
	//Interne Modelklasse für die Datenhaltung
	private final TMConfigurationData model;    

	//Interne View
	private final TMConfigurationView view;
		
	// Kopie des Zustands vor dem Anlegen/Ändern: Agentur, Operatoren, Teilprojekte
	final List<Object> tmpList = new ArrayList<Object>();

	//Merkt sich die ausgesuchte Agentur
	private TMAgency agentur;
	
	//Formatierung für Anzeige des Zeitstempels
	final SimpleDateFormat sdf = new SimpleDateFormat("EEE d. MMM  yyyy, HH:mm ");
		
	private final ResourceBundle RESOURCE_BUNDLE =
        MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);
	
	/**
	 * Konstruktor.
	 * Hier Zusammenbau von Model, View und Listeners.
	 */
	public TMConfigurationController() {
		super();
		//Model und View initialisieren
		model = new TMConfigurationData();
		view = new TMConfigurationView();
		// Model an View binden
		view.setspAgencies(model.getJTreeAgenturen());
		view.setEmailTypes(model.getEmailTypes()); 
		// Initial load uses agency id 0 until an agency is selected in the tree.
		view.setScrollPaneAllOperators(model.getJTableOperators(0, true));
		view.setScrollPaneAssignedOperators(model.getJTableAppropriateOperators(0));
		view.setScrollPaneAllSubProject(model.getJListAllSubProjects(0, true));
		view.setScrollPaneAppropriateSubProject(model.getJListAgencySubProjects(0));
		//Sicht deaktivieren
		view.setIsEnabledAllImportantComponents(false);
		//Listeners zur view hinzufügen
		addListener();
		// Update User Interface
	    view.updateUI();
	}

	/* Liefert den linken Teil der View (Agenturenbaum). */
	public Component showAgencyTree() {
		return view.getLeftComponent();
	}
	
	/* Liefert den rechten Teil der View (Agenturenkonfiguration). */
	public Component showAgencyConfiguration() {
		return view.getRightComponent();			
	}	
	
	//Listeners zur view hinzufügen
	private void addListener() {
		// Listener für den Baum
		view.setAgencyTreeListener(new tslTreeList());
		// Listener für die einzelnen Buttons	
		view.setNewAgencyListener(new createNewAgency());
		view.setEditAgencyListener(new editSelectedAgency());
		view.setDeleteAgencyListener(new deleteSelectedAgency());
		view.setSaveAgencyListener(new SaveAgencyCreateOrEdit());
		view.setCancelAgencyListener(new CancelAgencyCreateOrEdit());
		view.setAddOperatorListener(new addOperator());
		view.setRemoveOperatorListener(new removeOperator());
		view.setAddAllOperatorListener(new addAllOperators());
		view.setRemoveAllOperatorListener(new removeAllOperators());
		view.setAddTpListener(new addSubProject());
		view.setRemoveTpListener(new removeSubProject());		
		view.setAddAllTpListener(new addAllSubProject());
		view.setRemoveAllTpListener(new removeAllSubProject());		
	}
	
    /**
     * TreeSelectionListener für die Agenturenauswahl.
     * Hier werden die Details, Operatoren und Teilprojekte der Agentur angezeigt.
     */
    public class tslTreeList implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            /* Hole den Knoten, der gerade selektiert wurde */
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) view.getAgenciesTree().getLastSelectedPathComponent();

            /* Der Knoten ist nicht NULL */
            if (node != null) {
                //Buttons freischalten sobald ein Knoten ausgewählt ist
                view.setBtnEnable(true);
                //alle Daten in TableView der Operatoren entfernen
                model.getDtmAgencyOperators().setRowCount(0);
                //den Wert des selektierten Knotens ermitteln
                String nodeVal = node.getUserObject().toString();
            	/* Überprüfe, ob der Knoten der Eintrag "AgenturenAdministration.23" ist */
            	if (nodeVal.equals(RESOURCE_BUNDLE.getString("AgenturenAdministration.23"))) {
        			//alle Daten aus den Operatorentabellen und Teilprojektlisten löschen
        			model.getDtmAgencyOperators().setRowCount(0);
        			model.getDtmOperators().setRowCount(0);
        			model.getDlmAppropriateSubProject().clear();
	        		model.getDlmAllSubProject().clear();
	        		view.setAgencyDetails(null, "", 0, "", null, false);
            		view.updateUI();
            	// Überprüfe, ob der Knoten eine neu angelegte Agentur ist
        		}else if (nodeVal.equals(RESOURCE_BUNDLE.getString("AgenturenAdministration.22"))){
        			// The placeholder for a new agency shows editable, empty details and all
        			// operators and sub-projects for id 0.
        			view.setAgencyDetails(null, "", 0, "", null, true);
	        		// Bindet die Operatoren der Tabelle an die Daten an
	        		model.setTableOperatorData(model.getDtmOperators(), model.getOperators(0, true));
	        		// Bindet die Daten an die Liste der Teilprojekte an
	        		model.setListSubProjectData(model.getDlmAllSubProject(), model.getAllSubProjects(0, true));
	        	// Agentur ist selektiert
        		}
                else {
                	// Knoten wird ein Agentur-Objekt zugewiesen
                	agentur = (TMAgency) node.getUserObject();	
                	//Daten in der rechten Hälfte der Agenturensteuerung setzen
                	String agencyId = Integer.toString(agentur.getId());
                	String changdby = API.getClientAPI().getOperatorAPI().getOperatorNameForId(agentur.getChangedby());
            		// getChangedat is treated as milliseconds since the epoch.
            		String changedat = sdf.format(new Date(agentur.getChangedat()));
                	view.setAgencyDetails(agencyId, agentur.getName(), agentur.getForecast(),
                			changdby + " am " + changedat,	agentur.getLiegezeiten(), false);
	        	
	        		// Abfrage auf Sperre, wenn gesperrt wird der Sperrvermerk angezeigt
		    		List<Object> agencyLock = model.getAgencyLock(Integer.parseInt(view.getAgencyId()));
		    		// A lock counts only when both operator id (index 0) and timestamp (index 1)
		    		// are non-zero.
		    		if (((Integer)agencyLock.get(0)) != 0 && ((Long)agencyLock.get(1)) != 0) {
		    			String changdbyLock = API.getClientAPI().getOperatorAPI().getOperatorNameForId((Integer)agencyLock.get(0));
		    			String changedatLock = sdf.format(new Date((Long)agencyLock.get(1)));
		    			view.setAgencyLock(changdbyLock + " am " + changedatLock);
		    		}
		    		else {
		    			view.setAgencyLock("");
		    		}

	        		// Bindet die Operatoren der Tabelle an die Daten an
	        		model.setTableOperatorData(model.getDtmAgencyOperators(), model.getAppropriateOperators(agentur.getId()));
	        		// The flag passed to getOperators depends on whether the agency already has
	        		// assigned operators.
	        		if (model.getDtmAgencyOperators().getRowCount() > 0){
	        			model.setTableOperatorData(model.getDtmOperators(), model.getOperators(agentur.getId(), false));
	        		} else {
	        			model.setTableOperatorData(model.getDtmOperators(), model.getOperators(agentur.getId(), true));
	        		}	        		
	        		// Bindet die Daten an die Liste der Teilprojekte an
	        		model.setListSubProjectData(model.getDlmAllSubProject(), model.getAllSubProjects(agentur.getId(), true));
	        		// Bindet die Daten an die Liste der zugeordneten Teilprojekte an
	        		model.setListSubProjectData(model.getDlmAppropriateSubProject(), model.getAgencySubProjects(agentur.getId()));
	        		// Zugeordnete Teilprojekte aus der Liste aller Teilprojekte entfernen
	        		if (model.getDlmAppropriateSubProject().getSize() > 0){
	        			// Removes from the all-list every sub-project whose id matches an assigned
	        			// one, so an entry shows in only one of the two lists.
	        			for (int i=0; i < model.getDlmAppropriateSubProject().getSize(); i++){
	        				Teilprojekt tpapp = (Teilprojekt)model.getDlmAppropriateSubProject().get(i);
	        				for (int j=0; j < model.getDlmAllSubProject().getSize(); j++){
	        					Teilprojekt tpall = (Teilprojekt)model.getDlmAllSubProject().get(j);
	        					if (tpall.getId() == tpapp.getId()) {
	        						model.getDlmAllSubProject().removeElementAt(j);
	        					}
	        				}
	        			}
	        		}
	        		// Update User Interface
	        		view.updateUI();
             	}
            // Knoten ist NULL       
		    } else {
              //rechte Seite der Agenturensteuerung setzen
		      view.setAgencyDetails(null, "", 0, "", null, false);
              view.updateUI();
		    }
		}
    }	

    /**
     * ActionListener für den "Neue Agentur anlegen" Button.
     */
    public class createNewAgency implements ActionListener {

		public void actionPerformed(ActionEvent e) {
	        //deaktiviert den Baum
	        view.getAgenciesTree().setEnabled(false);
	        //setzt die Buttons "Neue Agentur anlegen, Löschen und Ändern" unsichtbar
	        view.getPanelControls().setVisible(false);
	        //setzte die Buttons "Agentur speichern und Abbrechen" sichtbar
	        view.getPanelControlsAddOrEdit().setVisible(true);
	        //setzt die rechte Seite der Agenturensteuerung
	        view.setAgencyDetails(null, "", 0, "", null, true);
	        //erzeugt einen neuen Knoten in der View
	        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(RESOURCE_BUNDLE.getString("AgenturenAdministration.22"));
	        //erzeugt einen neuen Knoten im Model
	        model.getTreeModel().insertNodeInto(newNode, model.getRootNode(), model.getRootNode().getChildCount());
	        //erzeugt einen Pfad für den neuen Knoten
	        TreeNode[] nodes = model.getTreeModel().getPathToRoot(newNode);
	        // The path is built from the model's root path so the tree can scroll to and select
	        // the new node.
	        TreePath path = new TreePath(nodes);
	        //erzeugt eine neue Instanz einer Agentur
	        agentur = new TMAgency();
	        //alte Kopien der Listen werden aufgehoben
	        tmpList.add(agentur);
	        // The outer row list is copied so later addRow and removeRow calls leave this snapshot
	        // unchanged. compare() reads entry 1 and checks it by its toString text.
	        tmpList.add(new Vector(model.getDtmAgencyOperators().getDataVector()));
	        model.getDlmAppropriateSubProject().clear();
	        // The list was cleared just before, so the snapshot is the text of an empty list.
	        // compare() reads it as entry 2.
	        tmpList.add(new String(model.getDlmAppropriateSubProject().toString()));
	        // Sorge fuer Scrollen, oder bleibe an der aktuellen Position stehen
	        view.getAgenciesTree().scrollPathToVisible(path);
	        // Selecting the new node fires tslTreeList. Its placeholder branch then loads all
	        // operators and sub-projects for id 0.
	        view.getAgenciesTree().setSelectionPath(path);
		}
    }
    
    /**
     * ActionListener für den "Änder Agentur" Button.
     */
    public class editSelectedAgency implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (view.getAgencyId().isEmpty()) {
				return;
			}
        	//Abfrage auf Sperre
    		List<Object> agencyLock = model.getAgencyLock(Integer.parseInt(view.getAgencyId()));
    		// Editing starts only when no lock is set, meaning both entries are 0. Otherwise the
    		// dialog names the lock holder.
    		if (((Integer)agencyLock.get(0)) == 0 && ((Long)agencyLock.get(1)) == 0) {
    	        //deaktiviert den Baum
    	        view.getAgenciesTree().setEnabled(false);
    	        //alte Kopien der Listen werden aufgehoben
    	        tmpList.add(agentur);
    	        // This snapshot has the same layout as for a new agency: agency, copy of operator
    	        // rows, sub-project text.
    	        tmpList.add(new Vector(model.getDtmAgencyOperators().getDataVector()));
    	        tmpList.add(new String(model.getDlmAppropriateSubProject().toString()));
	            // Update des Lock Feldes
    	        agencyLock = model.setAgencyLock(Integer.parseInt(view.getAgencyId()), API.getClientAPI().getConnectionAPI().getCurrentOperator().getId());
    	        String changdby = API.getClientAPI().getOperatorAPI().getOperatorNameForId((Integer)agencyLock.get(0));
	    		String changedat = sdf.format(new Date((Long)agencyLock.get(1)));
	    		view.setAgencyLock(changdby + " am " + changedat);
    	        // Buttons "Agentur speichern und Abbrechen" anzeigen und Bearbeitung freischalten
    	        view.getPanelControls().setVisible(false);
    	        view.getPanelControlsAddOrEdit().setVisible(true);
    	        // Input is enabled only after the lock was taken, so two clients cannot edit the
    	        // same agency at once.
    	        view.setIsEnabledAllImportantComponents(true);
    		}else{
    			// The dialog names the operator who holds the lock.
    			JOptionPane.showMessageDialog(Start.getInstance(), view.getAgencyName() + " " + RESOURCE_BUNDLE.getString("AgenturenAdministration.32") + " " + API.getClientAPI().getOperatorAPI().getOperatorNameForId((Integer)agencyLock.get(0)));
    		}
		}
    }

    /**
     * ActionListener für den "Lösche Agentur" Button.
     */
    public class deleteSelectedAgency implements ActionListener {
		public void actionPerformed(ActionEvent e) {
		   // Nothing happens when no node is selected.
		   if (!view.getAgenciesTree().isSelectionEmpty()){
			//hole den letzten selektierten Knoten der View
		    DefaultMutableTreeNode node = (DefaultMutableTreeNode) view.getAgenciesTree().getLastSelectedPathComponent();
		    //Abfrage auf Sperre
    		List<Object> agencyLock = view.getAgencyId().isEmpty() ? null : model.getAgencyLock(Integer.parseInt(view.getAgencyId()));
    		if (agencyLock == null || (((Integer)agencyLock.get(0)) == 0 && ((Long)agencyLock.get(1)) == 0)) {
	        	// node is Agentur
	    		if (node != null) {
	    			String nodeValue = node.getUserObject().toString();
	    			// The entry labelled with key 23 cannot be deleted; only a message is shown.
	    			if (nodeValue.equals(RESOURCE_BUNDLE.getString("AgenturenAdministration.23"))){
	    				JOptionPane.showMessageDialog(null, RESOURCE_BUNDLE.getString("AgenturenAdministration.24") + nodeValue + RESOURCE_BUNDLE.getString("AgenturenAdministration.25"));	    			
	    			}	else {
	    				// Dialog Bestätigung 
	    				int answer = JOptionPane.showConfirmDialog(null,RESOURCE_BUNDLE.getString("AgenturenAdministration.26")+node.getUserObject().toString()+RESOURCE_BUNDLE.getString("AgenturenAdministration.27"),RESOURCE_BUNDLE.getString("AgenturenAdministration.28"),JOptionPane.OK_CANCEL_OPTION);
	    				// Deletion runs only on OK; cancelling the dialog leaves everything
	    				// unchanged.
	    				if (answer == JOptionPane.OK_OPTION) {
	    					// Agentur löschen
	    		        	model.deleteSelectedAgency(Integer.parseInt(view.getAgencyId()));	
	        				// setzt die rechte Seite der Agenturensteuerung
	    		        	view.setAgencyDetails(null, "", 0, "", null, false);
		        			//Iconänderung
		        			view.getAgenciesTree().updateUI();
		    			}
	    			} 
	    		}
		    } else {
		    	// The lock text shown in the view names who holds the agency.
		    	JOptionPane.showMessageDialog(null, view.getAgencyName() + " " + RESOURCE_BUNDLE.getString("AgenturenAdministration.32") + " " + view.getAgencyLock());
		    }
		   }
		}
	}
    
    /**
     * ActionListener für den "Agentur speichern" Button.
     */
    public class SaveAgencyCreateOrEdit implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// List für die Datenübergabe für die Agentur
			List<Object> parameter = new ArrayList<Object>();
			// Liest die Werte der Liegezeiten aus der GUI
			Map<Integer, Integer> liegezeitenToSave = view.getEmailTypesValues();
			// parameter is filled in this fixed order: id, name, forecast, operators, Liegezeiten,
			// sub-projects, changing operator.
			int agencyOldId = 0;
			parameter.clear();
			// AgentutId übergeben
			if (view.getAgencyId().equals("")) {
				parameter.add(new Integer(0));
			}else{
				agencyOldId = Integer.parseInt(view.getAgencyId());
				parameter.add(agencyOldId);
			}
			// Ist der Agenturname gesetzt?
			if (!view.getAgencyName().equals("")) {
				// AgenturenName hinzufügen
				parameter.add(view.getAgencyName());
				// Vorhersage initialisieren und hinzufügen
				parameter.add(view.getAgencyForecast());
				//Liste auf die gesetzten Mitarbeiter 
				List<MXMitarbeiter> operatorToSave = new ArrayList<MXMitarbeiter>();
				// Liste der selektierten Operatoren
				for (int n=0; n<model.getDtmAgencyOperators().getRowCount(); n++) {
					// Column layout of a row: 0 name, 1 login, 2 role (may be null, then stored as
					// ""), 3 operator id as Integer.
					Vector<Object> rowValue = new Vector<Object>();
					rowValue = (Vector)model.getDtmAgencyOperators().getDataVector().get(n);
					MXMitarbeiter mx = new MXMitarbeiter();
					mx.setName(rowValue.get(0).toString());
					mx.setLogin(rowValue.get(1).toString());
					if (rowValue.get(2) == null) {
						mx.setRolle("");
					} else {
						mx.setRolle(rowValue.get(2).toString());
					}
					mx.setId((Integer)rowValue.get(3));
					operatorToSave.add(mx);
				}
				// Hinzufuegen der selektierten Operatoren
				parameter.add(operatorToSave);
				// Liegezeitenzuordnung
				parameter.add(liegezeitenToSave);
				// Liste der selektierten Teilprojekte
				List<Teilprojekt> subProjectListToSave = new ArrayList<Teilprojekt>();
					for (int i=0; i<model.getDlmAppropriateSubProject().size(); i++) {
						Teilprojekt tp = (Teilprojekt)model.getDlmAppropriateSubProject().get(i);	        					
						subProjectListToSave.add(tp);
					}
					//Hinzufuegen der selektierten Teilprojekte
					parameter.add(subProjectListToSave);
					// Operator von dem die Änderung kommt.
					parameter.add(API.getClientAPI().getConnectionAPI().getCurrentOperator().getId());
					// Setzt die Agenturendaten und gibt Id, Änderer und Änderungszeitpunkt zurück
					List<Object> saveResult = model.setAgenturen(parameter);
					// Index 0 of the result is the agency id, 1 the changing operator, 2 the
					// change time in milliseconds. With an empty result the GUI keeps its values
					// and the lock is not released.
					if (!saveResult.isEmpty()) {
						// Setzt die neuen Daten in der GUI insbesondere die neue Id
						view.setAgencyId(""+saveResult.get(0));
						view.setAgencyChanged(API.getClientAPI().getOperatorAPI().getOperatorNameForId((Integer)saveResult.get(1))+" am " +sdf.format(new Date((Long)saveResult.get(2))));
						//Gibt den Lock wieder frei
						model.setAgencyLock((Integer)saveResult.get(0), new Integer(0));
					}
			// Ohne Agenturname wird nicht gespeichert
			}else{
				// Without a name nothing is saved and cancel() runs while the edit buttons are
				// still visible, so its change check applies.
				Misc.showErrorDialog(null, RESOURCE_BUNDLE.getString("AgenturenAdministration.29"),RESOURCE_BUNDLE.getString("AgenturenAdministration.30"));			
				if (!cancel()) {
					return;
				}
			}
		    //Platzhalter für Agenturensperre nullen
		    view.setAgencyLock("");
	        //aktiviert den Baum
			view.setIsEnabledAllImportantComponents(false);
	        view.getAgenciesTree().setEnabled(true);
	        // Iconänderung
	        view.getAgenciesTree().updateUI();
	        //setzt die Buttons " speichern und abbrechen" unsichtbar
	        view.getPanelControlsAddOrEdit().setVisible(false);
	        //setzt die Buttons "Neue Agentur anlegen, Löschen und Ändern" sichtbar
	        view.getPanelControls().setVisible(true);
	        // Kopie des Zustands verwerfen; die naechste Bearbeitung legt eine neue an
	        tmpList.clear();
		}
    }	

    /**
     * ActionListener für den "Abbrechen" Button.
     */
    public class CancelAgencyCreateOrEdit implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			cancel();
		}
    }	

    /**
     * Verwirft die Änderungen beim Anlegen oder Ändern einer Agentur,
     * bei veränderten Daten nach Rückfrage. Liefert false, wenn abgebrochen wurde.
     */
	public boolean cancel() {
		/* Nur prüfen, wenn gerade angelegt oder geändert wird */
		if (!view.getPanelControls().isShowing()) {
			/* Daten unveraendert: direkt zuruecksetzen, sonst nachfragen */
			if (compare() == true){
				// View zurücksetzen und temporäre Liste löschen
				cleanUpIfCanceled();
				tmpList.clear();
			}else{
				int ret = Misc.ConfirmDialog(Start.getInstance(), RESOURCE_BUNDLE.getString("AgenturenAdministration.31"));
				// -1 from the confirm dialog keeps the edit open and reports false, which blocks a
				// page change.
				if (ret == -1) {
					return false;
				}
				// View zurücksetzen und temporäre Liste löschen
				cleanUpIfCanceled();
				tmpList.clear();
			}
		}
		return true;
	}
	
	/** Setzt alle Einstellungen bei cancel auf die Vorherigen 
	 */
	public void cleanUpIfCanceled(){
		try {
			//setzt die Buttons " speichern und abbrechen" unsichtbar
			view.getPanelControlsAddOrEdit().setVisible(false);
			//setzt die Buttons "Neue Agentur anlegen, Löschen und Ändern" sichtbar
			view.getPanelControls().setVisible(true);
			view.setBtnEnable(false);
			// An existing agency only gets its lock released by setting operator 0. Without an id
			// the unsaved new entry is handled with deleteSelectedAgency(0).
			if (!view.getAgencyId().isEmpty()){
				model.setAgencyLock(Integer.parseInt(view.getAgencyId()), new Integer(0));
			}
			else{
				model.deleteSelectedAgency(0);
			}
			view.setIsEnabledAllImportantComponents(false);
			view.getAgenciesTree().setEnabled(true);
			view.getAgenciesTree().clearSelection();
			//Iconänderung
			view.getAgenciesTree().updateUI();
			model.getDtmAgencyOperators().setRowCount(0);
			model.getDlmAppropriateSubProject().clear();
			view.updateUI();
		} catch (NumberFormatException e1) {
			Log.exception(e1);
		}				
	}
	/** Vergleicht die Liste der alten Einstellungen mit den aktuellen 
	 */
	public boolean compare() {
			//erzeuge neues Agenturobjekt, welches die alten Agentureinstellungen speichert
			TMAgency tmpAg = new TMAgency();
			if (!tmpList.isEmpty())
				tmpAg = (TMAgency)tmpList.get(0);		
			try {
				// A non-null name in the snapshot means an existing agency is being edited.
				// Otherwise the new-agency check applies. An empty tmpList falls back to a fresh
				// TMAgency.
				boolean hasName = tmpAg.getName() != null;
				if (hasName) {
					// Aenderung
					if (tmpAg.getName().equals(view.getAgencyName())
							&&
							tmpAg.getForecast() == view.getAgencyForecast()
							&& 
							((tmpAg.getLiegezeiten().equals(view.getEmailTypesValues()) ? true : false))
							&&
							tmpList.get(1).toString().equals(model.getDtmAgencyOperators().getDataVector().toString())
							&&
							tmpList.get(2).toString().equals(model.getDlmAppropriateSubProject().toString()))
						return true;
					else
						return false;
				} else {
					// Neue Agentur: unveraendert, wenn nichts eingegeben wurde
					if(!view.getAgencyName().isEmpty()
							||
							view.getAgencyForecast() != 0
							||
							model.getDtmAgencyOperators().getRowCount() != 0
							||
							!model.getDlmAppropriateSubProject().isEmpty())
						return false;
					else
						return true;
				}		
			} catch(Exception e) {
				// Any error during comparison counts as unchanged, so cancel() resets without
				// asking.
				Log.exception(e);
				return true;
			}
	}

    /**
     * ActionListener für den "zu Agentur zuordnen" Button.
     */
    public class addOperator implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			// Ausgewählte Operatoren (mehrere) der Agentur zuordnen
			int[] oldItemPos = view.getAllOperators().getSelectedRows();
			for (int i = 0; i < oldItemPos.length; i++) {
				// JTable returns selected rows in ascending order, and each removeRow shifts later
				// rows up by one, so the number already moved is subtracted. With rows 2 and 5
				// selected, row 2 is taken first and the former row 5 is then found at 5 - 1 = 4.
				Vector<Object> row = (Vector)model.getDtmOperators().getDataVector().get(oldItemPos[i] - i);
				model.getDtmAgencyOperators().addRow(row);
				model.getDtmOperators().removeRow(oldItemPos[i] - i);
			}
		}
    }	
    /**
     * ActionListener für den "von Agentur entfernen" Button.
     */
    public class removeOperator implements ActionListener {
		public void actionPerformed(ActionEvent e) {
	    	// Ausgewählte Operatoren (mehrere) von der Agentur entfernen
			int[] oldItemPos = view.getAssignedOperators().getSelectedRows();
			for (int i = 0; i < oldItemPos.length; i++) {
				// Same index shift as when adding: selected rows are ascending, and each removal
				// moves the following rows up by one.
				Vector<Object> row = (Vector)model.getDtmAgencyOperators().getDataVector().get(oldItemPos[i] - i);
				model.getDtmOperators().addRow(row);
				model.getDtmAgencyOperators().removeRow(oldItemPos[i] - i);
			}	    
		}
    }
    
    /**
     * ActionListener für den "alle zu Agentur zuordnen" Button.
     */
    public class addAllOperators implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			int row_count = view.getAllOperators().getRowCount();
			// Rows are copied in order and the source table is emptied in one step afterwards, so
			// indices do not shift during the loop.
			for (int i=0;i<row_count;i++) {
				Vector<Object> model_row = (Vector)model.getDtmOperators().getDataVector().get(i);
				model.getDtmAgencyOperators().addRow(model_row);
			}
			//alle Daten aus der Tabelle der Operatoren entfernen
			model.getDtmOperators().setRowCount(0);
		}
    }
    
    /**
     * ActionListener für den "alle von Agentur entfernen" Button.
     */
    public class removeAllOperators implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Same order as when adding all: copy first, then empty the assigned table.
			int row_count = view.getAssignedOperators().getRowCount();
			for (int i=0;i<row_count;i++) {
				Vector<Object> model_row = (Vector)model.getDtmAgencyOperators().getDataVector().get(i);
				model.getDtmOperators().addRow(model_row);
			}
			//alle Daten aus der Tabelle der zugeordneten Operatoren entfernen
			model.getDtmAgencyOperators().setRowCount(0);
		}
    }

    /**
     * ActionListener für den "zu Agentur zuordnen" Button.
     */
    public class addSubProject implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
	        // Jedes selektierte Teilprojekt wird nacheinander nach rechts transportiert
				int[] oldItemPos = view.getScrollPaneAllSubProject().getSelectedIndices();
				for (int i = 0; i < oldItemPos.length; i++) {
					Teilprojekt tp = null;
					try {
						// Selected indices are ascending and each remove shifts the rest, hence
						// the subtraction of i, the number already moved.
						tp = (Teilprojekt) model.getDlmAllSubProject().get(oldItemPos[i] - i);
						} catch (Exception e) {
						Log.exception(e);
					}
					model.getDlmAppropriateSubProject().addElement(tp);
					model.getDlmAllSubProject().remove(oldItemPos[i] - i);
				}
		}
    }	
    
    /**
     * ActionListener für den "von Agentur entfernen" Button.
     */
    public class removeSubProject implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
	        // Jedes selektierte Teilprojekt wird nacheinander nach links transportiert
				int[] oldItemPos = view.getScrollPaneAppropriateSubProject().getSelectedIndices();
				for (int i = 0; i < oldItemPos.length; i++) {
					Teilprojekt tp = null;
					try {
						// The same shift applies here, because each remove from the assigned list
						// moves the following entries up.
						tp = (Teilprojekt) model.getDlmAppropriateSubProject().get(oldItemPos[i] - i);
						} catch (Exception e) {
						Log.exception(e);
					}
					model.getDlmAllSubProject().addElement(tp);
					model.getDlmAppropriateSubProject().remove(oldItemPos[i] - i);
				}
			}	    
    }
    
    /**
     * ActionListener für den "alle zu Agentur zuordnen" Button.
     */
    public class addAllSubProject implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
	        // Alle Teilprojekte werden nach rechts transportiert
				try {
					// The finally block empties the source list even if copying stops on an error.
					for (int i = 0; i < model.getDlmAllSubProject().size(); i++) {
						Teilprojekt tp = null;
						tp = (Teilprojekt) model.getDlmAllSubProject().get(i);
						model.getDlmAppropriateSubProject().addElement(tp);
					}
				} catch (Exception e) {
					Log.exception(e);
				} finally {
					model.getDlmAllSubProject().removeAllElements();
				}
		}
    }
    
    /**
     * ActionListener für den "alle von Agentur entfernen" Button.
     */
    public class removeAllSubProject implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
        // Alle zugeordneten Teilprojekte werden nach links transportiert
			try {
				// The assigned list is emptied in finally even if copying fails.
				for (int i = 0; i < model.getDlmAppropriateSubProject().size(); i++) {
					Teilprojekt tp = null;
					tp = (Teilprojekt) model.getDlmAppropriateSubProject().get(i);
					model.getDlmAllSubProject().addElement(tp);
				}
			} catch (Exception e) {
				Log.exception(e);
			} finally {
				model.getDlmAppropriateSubProject().removeAllElements();
			}
		}	    
    }
	/**
	 * Wird beim Seitenwechsel aufgerufen.
	 * Rückgabe true erlaubt den Seitenwechsel, false verhindert ihn.
	 */
    public boolean queryChangePanel(ActionEvent e) {
		// The page may only change when cancel() reports true, that is, after confirmation or with
		// no changes.
		return cancel();
    }
}
