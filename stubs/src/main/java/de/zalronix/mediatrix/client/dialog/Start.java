// Stand-in for the host (help-desk system): the client's start and main window (singleton) with
// the menu bar, the split screen (inbox left, the extensions' project configuration pages and the
// permission tree right) and the status line. main() does what the host does at a start: tables
// and sample data, login, loading the plug-in's server and client classes, opening the window.
package de.zalronix.mediatrix.client.dialog;

import de.zalronix.agentursteuerung.ClientAnswerViewer;
import de.zalronix.agentursteuerung.ClientLogin;
import de.zalronix.agentursteuerung.ClientMailInbox;
import de.zalronix.agentursteuerung.ClientObjectControl;
import de.zalronix.agentursteuerung.ClientQAView;
import de.zalronix.agentursteuerung.ClientQuestionView;
import de.zalronix.agentursteuerung.RoutingExtensionAgentursteuerung;
import de.zalronix.agentursteuerung.ServerEventPerformerAgentursteuerung;
import de.zalronix.agentursteuerung.ServerMonitorRule;
import de.zalronix.agentursteuerung.ServerSystemRule;
import de.zalronix.agentursteuerung.extension.ClientExtensionAgentursteuerung;
import de.zalronix.agentursteuerung.extension.ClientExtensionTeammanagement;
import de.zalronix.agentursteuerung.extension.ServerExtensionTeammanagement;
import de.zalronix.base.dbpooling.DBSchema;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.api.interfaces.IConfigPage;
import de.zalronix.mediatrix.client.ClientRegistry;
import de.zalronix.mediatrix.client.NotifyEndpoint;
import de.zalronix.mediatrix.client.Sitzung;
import de.zalronix.mediatrix.client.dialog.objects.profile.PermissionNameNode;
import de.zalronix.mediatrix.client.dialog.singlemode.QuestionTablePanel;
import de.zalronix.mediatrix.client.dialog.util.MediaTrixSplitPane;
import de.zalronix.mediatrix.modules.tools.logger.Log;
import de.zalronix.mediatrix.client.util.ReInitBundle;
import de.zalronix.mediatrix.client.util.Repository;
import de.zalronix.mediatrix.data.Operator;
import de.zalronix.mediatrix.data.Project;
import de.zalronix.mediatrix.modules.businessrules.DefaultMediatrixClientExtension;
import de.zalronix.mediatrix.modules.chat.FastAccessBar;
import de.zalronix.mediatrix.server.ServerRegistry;

import java.io.IOException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public class Start extends JFrame {

  private static final long serialVersionUID = 1L;

  public static Color commonBackgroundColor = new Color(238, 238, 238);

  private static Start instance;

  private final MediaTrixSplitPane splitScreen = new MediaTrixSplitPane();
  private final JPanel startStatuszeile = new JPanel(new BorderLayout());
  private final MainMenu mainMenu = new MainMenu();
  /** Die Projektkonfiguration: je Seite einer Erweiterung ein Reiter, dazu der Reiter "Rechte". */
  private final JTabbedPane konfiguration = new JTabbedPane();

  private Start() {
    super("Mediatrix");
    getContentPane().add(splitScreen, BorderLayout.CENTER);
    getContentPane().add(startStatuszeile, BorderLayout.SOUTH);
    startStatuszeile.setBackground(commonBackgroundColor);
  }

  public static synchronized Start getInstance() {
    if (instance == null) {
      instance = new Start();
    }
    return instance;
  }

  public MediaTrixSplitPane getSplitScreen() {
    return splitScreen;
  }

  public JPanel getStartStatuszeile() {
    return startStatuszeile;
  }

  public MainMenu getMainMenu() {
    return mainMenu;
  }

  public JTabbedPane getKonfiguration() {
    return konfiguration;
  }

  /**
   * Start des Clients: Tabellen und Beispieldaten anlegen, Mitarbeiter aus der Einstellung "login"
   * anmelden, die Klassen des Plug-ins laden wie der Host, das Hauptfenster oeffnen.
   */
  public static void main(String[] args) throws Exception {
    DBSchema.createMissing(true);
    Operator operator = Sitzung.anmelden();
    klassenLaden();

    SwingUtilities.invokeAndWait(() -> getInstance().aufbauen());
    ClientRegistry.getLogin().postLogin(operator.getLogin());
    try {
      NotifyEndpoint.starten();
    } catch (IOException e) {
      // ein zweiter Client auf diesem Rechner: der erste nimmt die Nachrichten an
      System.out.println("Benachrichtigungs-Endpunkt nicht gestartet: " + e);
    }
    SwingUtilities.invokeAndWait(() -> getInstance().setVisible(true));
  }

  /** Erzeugt und registriert die Server- und Client-Klassen des Plug-ins. */
  public static void klassenLaden() {
    ServerRegistry.registerEventPerformer(new ServerEventPerformerAgentursteuerung());
    ServerRegistry.registerExtension(new ServerExtensionTeammanagement());
    ServerRegistry.registerExtension(new RoutingExtensionAgentursteuerung());
    ServerRegistry.registerSystemRule(new ServerSystemRule());
    ServerRegistry.registerMonitorRule(new ServerMonitorRule());

    ClientRegistry.registerLogin(new ClientLogin());
    ClientRegistry.registerMailInbox(new ClientMailInbox());
    ClientRegistry.registerQuestionView(new ClientQuestionView());
    ClientRegistry.registerQuestionAnswerView(new ClientQAView());
    ClientRegistry.registerAnswerView(new ClientAnswerViewer());
    ClientRegistry.registerObjectsControl(new ClientObjectControl());
    ClientRegistry.registerExtension(new ClientExtensionAgentursteuerung());
    ClientRegistry.registerExtension(new ClientExtensionTeammanagement());
  }

  /**
   * Baut das Fenster (im EDT): Menues der Erweiterungen, ihre Konfigurationsseiten fuer das
   * Projekt aus "agentursteuerung.project", den Rechtebaum und den Posteingang.
   */
  public void aufbauen() {
    setJMenuBar(mainMenu);
    Project projekt = new Project();
    projekt.setId(Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter()
        .getStringValue("agentursteuerung.project", "0")));
    DefaultMutableTreeNode rechte = new DefaultMutableTreeNode("Rechte");

    for (DefaultMediatrixClientExtension erweiterung : ClientRegistry.getExtensions()) {
      erweiterung.setupActions(mainMenu, new FastAccessBar(), new MediaTrixShortCutPanel());
      if (erweiterung instanceof ReInitBundle) {
        // ein Fehler einer Erweiterung haelt den Start nicht auf
        try {
          ((ReInitBundle) erweiterung).reInitBundle();
        } catch (RuntimeException e) {
          Log.exception(e);
        }
      }
      IConfigPage seite = erweiterung.getProjectConfigPage();
      if (seite != null) {
        seite.init(projekt);
        seite.enableElements();
        konfiguration.addTab(seite.getTabName(), seiteMitSpeichern(seite, projekt));
      }
      List<PermissionNameNode> knoten = erweiterung.getProjectPermissionNames();
      if (knoten != null) {
        for (PermissionNameNode k : knoten) {
          rechte.add(k);
        }
      }
    }
    // Der Rechte-Editor des Hosts, hier nur zum Ansehen.
    JTree rechteBaum = new JTree(rechte);
    for (int i = 0; i < rechteBaum.getRowCount(); i++) {
      rechteBaum.expandRow(i);
    }
    konfiguration.addTab("Rechte", new JScrollPane(rechteBaum));

    QuestionTablePanel posteingang = new QuestionTablePanel();
    Repository.putObject("FrageTablePanel", posteingang);
    posteingang.laden();
    splitScreen.setLeftComponent(posteingang);
    splitScreen.setRightComponent(konfiguration);
    splitScreen.setResizeWeight(0.4);

    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    addWindowListener(new java.awt.event.WindowAdapter() {
      @Override
      public void windowClosing(java.awt.event.WindowEvent e) {
        String login = Sitzung.getOperator().getLogin();
        ClientRegistry.getLogin().preLogout(login);
        Sitzung.abmelden();
        ClientRegistry.getLogin().postLogout(login);
      }
    });
    setSize(1280, 960);
  }

  /** Die Seite mit dem Knopf "Übernehmen" des Hosts, der datatransfer aufruft. */
  private static JPanel seiteMitSpeichern(IConfigPage seite, Project projekt) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(seite, BorderLayout.CENTER);
    JPanel knoepfe = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton speichern = new JButton("Übernehmen");
    speichern.addActionListener(e -> seite.datatransfer(projekt));
    knoepfe.add(speichern);
    panel.add(knoepfe, BorderLayout.SOUTH);
    return panel;
  }
}
