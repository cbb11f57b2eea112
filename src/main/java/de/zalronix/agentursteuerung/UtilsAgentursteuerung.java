/*
 * Client-side helpers for the agency control: they send question changes and requeues as server
 * events, read service-center settings and pick the first permission the current operator holds.
 * They also keep JXTable column layout and sort order in the user profile. changeQuestion and
 * sendServerEvent send a list of the project id followed by the parameter map.
 * changeQuestionServer instead calls DBEvents directly with a list holding only the map and userId
 * -1. Layout is stored as "view-model-width" groups joined by commas: getTableColumnOrdering
 * writes it, and convertTableColumnOrderingFromProfile parses it for
 * restoreTableColumnOrderingFromProfile.
 */
package de.zalronix.agentursteuerung;

import de.zalronix.agentursteuerung.serverevent.DBEvents;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.base.client.UserProfile;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.data.Permission;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.DefaultRowSorter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

import org.jdesktop.swingx.JXTable;

public class UtilsAgentursteuerung
{

  /** Die Konstanten fuer die DB-Tasks */
  public static int NO_TASK = 0;
  /**
   * Task codes sent under the "task" key by changeQuestion and changeQuestionServer.
   */
  public static int FRAGE_ERLEDIGEN = 1;
  public static int FRAGE_FREIGEBEN = 2;
  public static int FRAGE_MX_FIX = 5;
  public static int FRAGE_ERLEDIGEN_E = 6;
  public static int FRAGE_UEBERWACHT = 7;

  public static int SELBE_AGENTUR = -2;
  public static int DIREKTEWIEDERVORLAGE = -3;

  /**
   * Sends the "changeQuestion" event with the project id and the parameters, ignores the reply and
   * returns true in every case.
   */
  public boolean changeQuestion(int frage, int typ, int zu_teilprojekt, int von_teilprojekt, int zu_agentur,
          boolean history, int dbTask)
  {
    System.out.println("UtilsAgentursteuerung.changeQuestion()");
    Map<String, Object> customParams = new HashMap<String, Object>();
    customParams.put("task", dbTask);
    customParams.put("history", history);
    customParams.put("frage", frage);
    customParams.put("typ", typ);
    customParams.put("zu_teilprojekt", zu_teilprojekt);
    customParams.put("von_teilprojekt", von_teilprojekt);
    customParams.put("zu_agentur", zu_agentur);
    // Needs a logged-in operator on the client connection to fill in the user id.
    customParams.put("userId", API.getClientAPI().getConnectionAPI().getCurrentOperator().getId());

    List<Object> serverParameter = new ArrayList<Object>();
    int projektId = getEventPerformerProjectId();
    serverParameter.add(projektId);
    serverParameter.add(customParams);

    API.getClientAPI().getConnectionAPI().sendServerEvent("changeQuestion", serverParameter);

    System.out.println("Agentursteuerung:> Verarbeite Frage - " + dbTask);

    return true;
  }

  public boolean directRequeue(int frage, int von_agent, int zu_agent, int zu_teilprojekt, int von_teilprojekt,
          boolean history, boolean updateZuweisung)
  {
    System.out.println("UtilsAgentursteuerung.directRequeue()");
    Map<String, Object> customParams = new HashMap<String, Object>();
    customParams.put("frage", frage);
    customParams.put("von_agent", von_agent);
    customParams.put("zu_agent", zu_agent);
    customParams.put("zu_teilprojekt", zu_teilprojekt);
    customParams.put("von_teilprojekt", von_teilprojekt);
    customParams.put("history", history);
    customParams.put("updateZuweisung", updateZuweisung);

    List<Object> sendServerEvent = UtilsAgentursteuerung.sendServerEvent(customParams, "requeueQuestion");
    // Returns the first Boolean in the reply; an empty reply or one without a Boolean yields
    // false.
    if (sendServerEvent.size() > 0)
    {
      for (Object object : sendServerEvent)
      {
        if (object instanceof Boolean)
        {
          return (Boolean) object;
        }
      }
    }

    return false;
  }

  /**
   * Server-side counterpart of changeQuestion. It uses the caller's connection and calls DBEvents
   * in-process instead of sending an event, and it always returns true.
   */
  public boolean changeQuestionServer(Connection con, int frage, int typ, int zu_teilprojekt, int von_teilprojekt,
          int zu_agentur, boolean history, int dbTask)
  {
    System.out.println("UtilsAgentursteuerung.changeQuestionServer()");
    Map<String, Object> customParams = new HashMap<String, Object>();
    customParams.put("task", dbTask);
    customParams.put("history", history);
    customParams.put("frage", frage);
    customParams.put("typ", typ);
    customParams.put("zu_teilprojekt", zu_teilprojekt);
    customParams.put("von_teilprojekt", von_teilprojekt);
    customParams.put("zu_agentur", zu_agentur);
    // Fixed at -1 here, where changeQuestion uses the current operator's id.
    customParams.put("userId", -1);

    List<Object> serverParameter = new ArrayList<Object>();
    serverParameter.add(customParams);

    DBEvents serverDBEvents = new DBEvents();
    serverDBEvents.changeQuestion(con, serverParameter);

    return true;
  }

  public static List<Object> sendServerEvent(Map<String, Object> customParameter, String serverEvent)
  {
    List<Object> serverParameter = new ArrayList<Object>();
    serverParameter.add(getEventPerformerProjectId());
    serverParameter.add(customParameter);
    List<Object> serverResultSet = (List<Object>) API.getClientAPI().getConnectionAPI()
            .sendServerEvent(serverEvent, serverParameter);

    // A null or empty reply becomes a new empty list, so callers never receive null.
    if (serverResultSet != null && serverResultSet.size() > 0)
    {
      return serverResultSet;
    }

    return new ArrayList<Object>();
  }

  /**
   * Gibt das ProjektID zurück, welches das Event ausführt.
   */
  public static int getEventPerformerProjectId()
  {
    // The project id comes from the service-center setting agentursteuerung.project, -1 when
    // unset; a non-numeric value throws NumberFormatException.
    return Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter()
            .getStringValue("agentursteuerung.project", "-1"));
  }

  /**
   * Wenn das Projekt("agentursteuerung.monitoring.tabs") auf 1 gesetzt ist, werden die Daten für jeden Agenturen bei
   * Hinwechsel auf Tabs abgerufen. Sonst, nur für eine ausgewählte Agentur
   */
  public static boolean isAllDataFechtingOnTabs()
  {
    // Only the exact value 1 returns true; any other number, including the default 0, returns
    // false.
    if (Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter().getStringValue(
            "agentursteuerung.monitoring.tabs", "0")) == 1)
    {
      return true;
    }

    return false;
  }

  /**
   * Gibt den UserPermission zurück.
   */
  public static Permission getUserPermission(int customer)
  {

    // The bundle is loaded on every call and supplies the permission names.
    ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle(
            "de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);
    Permission perm = new Permission(RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.TreeNode.Permission.text.agentur"), true,
            getEventPerformerProjectId());
    Permission perm_monitoring = new Permission(RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.TreeNode.Permission.text.monitoring"),
            true, getEventPerformerProjectId());
    Permission perm_monitoring_some = new Permission(RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.TreeNode.Permission.text.monitoring_some"),
            true, getEventPerformerProjectId());

    List<Permission> permissionList = new ArrayList<>();
    permissionList.add(perm);
    permissionList.add(perm_monitoring);
    permissionList.add(perm_monitoring_some);

    // Checked in the order agentur, monitoring, monitoring_some; the first one the operator holds
    // is returned, and null if none.
    for (Permission permission : permissionList)
    {
      if (API.getClientAPI().getConnectionAPI().getCurrentOperator().hasPermission(permission))
      {
        return permission;
      }
    }

    return null;
  }

  public static String getConstraintsFromUserProfile(String name)
  {
    UserProfile up = UserProfile.getUserProfile();
    return up.getConstraints(name);
  }

  public static void setConstraintsToUserProfile(String name, String value)
  {
    UserProfile up = UserProfile.getUserProfile();
    up.setConstraints(name, value);
  }

  public static String getTableColumnOrdering(JXTable table)
  {
    StringBuffer stringBuffer = new StringBuffer();
    if (table != null)
    {
      for (int i = 0; i < table.getColumnCount(); i++)
      {
        // Each group is view index, model index and width. Two columns swapped with widths 80 and
        // 120 give "0-1-80,1-0-120".
        String columnValue = i + "-" + table.convertColumnIndexToModel(i) + "-"
                + table.getColumnModel().getColumn(i).getWidth();
        if (stringBuffer.length() > 0)
        {
          stringBuffer.append("," + columnValue);
        }
        else
        {
          stringBuffer.append(columnValue);
        }
      }
    }
    return stringBuffer.toString();
  }

  public static void restoreTableColumnOrderingFromProfile(JXTable table, String constraints)
  {
    List<Map<String, Integer>> conList = convertTableColumnOrderingFromProfile(constraints);

    if (conList.size() > 0)
    {
      for (Map<String, Integer> map : conList)
      {
        // Groups are applied in stored order, each moving the model column from its current view
        // position to the saved one. The width then goes to whichever column now sits at
        // viewIndex.
        table.moveColumn(table.convertColumnIndexToView(map.get("modelIndex")), map.get("viewIndex"));
        table.getColumnModel().getColumn(map.get("viewIndex"))
                .setPreferredWidth(map.get("width"));
      }
    }
    else
    {
      // An empty result, including one from a single-column string, only logs and leaves the table
      // unchanged.
      System.out.println("UtilsAgentursteuerung.restoreTableColumnOrderingFromProfile(): Es wurden keine Einstellungen gefunden.");
    }

  }

  public static void restoreColumnSort(JXTable table, String identifier)
  {
    String constraintsFromUserProfile = getConstraintsFromUserProfile(identifier);
    if (constraintsFromUserProfile != null && !constraintsFromUserProfile.isEmpty())
    {
      // The stored form is "column;ORDER", for example "2;ASCENDING". Any text other than
      // ASCENDING is treated as DESCENDING.
      String[] splittedValue = constraintsFromUserProfile.split(";");
      int column = Integer.parseInt(splittedValue[0]);
      SortOrder sortOrder = null;
      if (splittedValue[1].equals(SortOrder.ASCENDING.toString()))
      {
        sortOrder = SortOrder.ASCENDING;
      }
      else
      {
        sortOrder = SortOrder.DESCENDING;
      }

      // A column index at or past the model's column count skips sorting entirely. The row sorter
      // must be a DefaultRowSorter for the cast to work.
      if (column < table.getModel().getColumnCount())
      {
        DefaultRowSorter sorter = ((DefaultRowSorter) table.getRowSorter());
        ArrayList list = new ArrayList();
        list.add(new RowSorter.SortKey(column, sortOrder));
        sorter.setSortKeys(list);
        sorter.sort();
      }
    }
  }

  public static List<Map<String, Integer>> convertTableColumnOrderingFromProfile(String constraints)
  {
    List<Map<String, Integer>> convertList = new ArrayList<Map<String, Integer>>();
    // A comma is required, so a one-column string like "0-0-75" parses to an empty list.
    if (constraints != null && !constraints.isEmpty() && constraints.contains(","))
    {

      String[] columnGroups = constraints.split(",");
      for (String columnGroup : columnGroups)
      {
        Map<String, Integer> columnMap = new HashMap<String, Integer>();
        // Each group must have three numeric parts; otherwise parseInt or the array access throws.
        String[] columnValues = columnGroup.split("-");
        columnMap.put("viewIndex", Integer.parseInt(columnValues[0]));
        columnMap.put("modelIndex", Integer.parseInt(columnValues[1]));
        columnMap.put("width", Integer.parseInt(columnValues[2]));
        convertList.add(columnMap);
      }
    }
    return convertList;
  }

  /**
   * The Alterungsmonitoring has the individual column ordering and is saved like
   * "tblAlterungsmonitoring.<intervall>.<range>" in the user dependent profile. It need to be check...
   * 
   * @param filterIntervall
   * @param filterRange
   * @return boolean
   */
  public static boolean hasAlterungsmonitoringTableColumnOrderingFromProfile(String filterIntervall, String filterRange)
  {
    // The key combines interval and range, so interval week and range 3 look up
    // "tblAlterungsmonitoring.week.3".
    String savedTableOrdering = UtilsAgentursteuerung.getConstraintsFromUserProfile(
            "tblAlterungsmonitoring." + filterIntervall + "." + filterRange);
    if (savedTableOrdering != null && !savedTableOrdering.isEmpty())
    {
      return true;
    }

    return false;
  }

}
