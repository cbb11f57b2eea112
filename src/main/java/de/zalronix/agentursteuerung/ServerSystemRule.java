/*
 * Implements the server business-rule hooks. Every hook except updateSingleMode is a no-op or
 * returns a fixed value: an empty collection, 0, an empty byte array or true. updateSingleMode
 * works in up to two stages on the caller's list. First, for an operator found in ar_mitarbeiter,
 * it drops every entry whose question is not assigned to that operator's agencies. Second, when
 * agentursteuerung.mailinbox.spalte is 0, it reads each remaining question's agency and rewrites
 * the entry's reservedFor text through SetSingleModeReservedFor, which draws operator display
 * names from a static cache.
 */
package de.zalronix.agentursteuerung;

import com.google.common.base.Function;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Lists;
import com.sun.mail.smtp.SMTPMessage;

import de.zalronix.base.Global;
import de.zalronix.base.dbpooling.DBConnection;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.api.interfaces.businessrules.server.IServerSystem;
import de.zalronix.mediatrix.data.Email;
import de.zalronix.mediatrix.data.Operator;
import de.zalronix.mediatrix.data.Profile;
import de.zalronix.mediatrix.data.SingleMode;
import de.zalronix.mediatrix.modules.tools.logger.Log;
import de.zalronix.mediatrix.server.connect.SqlInBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang.StringUtils;

public class ServerSystemRule implements IServerSystem
{
  @Override
  public void OnShutDown()
  {
  }
  @Override
  public void OnStartUp()
  {
  }
  
  @Override
  public List<PropertyKey> addPropertyKeys()
  {
    return Collections.emptyList();
  }

  @Override
  public int checkFunction(final Object source, final String function, final String argument, final Object data, final boolean check)
  {
    return 0;
  }

  @Override
  public byte[] getEmailRfc822(final Connection con, final Email email)
  {
    return new byte[0];
  }

  @Override
  public Map postExecuteInquiry(final Connection con, final Object inquiry, final Object result, final Map params)
  {
    return Collections.emptyMap();
  }

  @Override
  public void postSendEmail(final Connection con, final SMTPMessage message, final Email email)
  {
  }

  @Override
  public void postSendEmail(final Connection con, final MimeMessage message, final Email email)
  {
  }

  @Override
  public void postSendEmailExceptionCheck(final Connection con, final MessagingException exception, final SMTPMessage message,
          final Email email)
  {
  }

  @Override
  public void postSendEmailExceptionCheck(final Connection con, final MessagingException exception, final MimeMessage message,
          final Email email)
  {
  }

  @Override
  public Map preExecuteInquiry(final Connection con, final String inquiry, final int type, final Object source,
          final Object target, final Object data, final Map params)
  {
    return Collections.emptyMap();
  }

  @Override
  public boolean preSendEmail(final Connection con, final SMTPMessage message, final Email email)
  {
    return true;
  }

  @Override
  public boolean preSendEmail(final Connection con, final MimeMessage message, final Email email)
  {
    return true;
  }

  /**
   * Stateless shared function that turns each SingleMode into its question id as a decimal string,
   * the form makeSQLIn is given below.
   */
  private static final GetQuestionId GET_QUESTION_ID = new GetQuestionId();

  private static final class GetQuestionId implements Function<SingleMode, String>
  {
    @Override
    public String apply(final SingleMode input)
    {
      return Integer.toString(input.getQuestionId());
    }
  }

  /**
   * Guava cache with no size limit, expiry or refresh, and nothing in this class invalidates it.
   * Each operator id is loaded on its first get and kept for the life of the class, so later name
   * or login changes are not picked up.
   */
  private static final LoadingCache<Integer, String> OPERATORNAME_CACHE = CacheBuilder.newBuilder().build(
          OperatornameCache.INSTANCE);

  private static final class OperatornameCache extends CacheLoader<Integer, String>
  {
    private static final OperatornameCache INSTANCE = new OperatornameCache();

    @Override
    public String load(final Integer key) throws Exception
    {
      // A cache loader receives no caller connection, so it opens its own through DBConnection;
      // finally closes it even when the load or the Operator cast throws.
      Connection con = null;
      try
      {
        con = new DBConnection().getConnection();
        final Profile operator = API.getServerAPI().getOperatorAPI().load(con, key);
        final StringBuilder sb = new StringBuilder();
        // Builds "name (login)": an operator named Support with login sup1 gives "Support (sup1)".
        sb.append(operator.getName());
        sb.append(" (");
        sb.append(((Operator) operator).getLogin());
        sb.append(')');
        return sb.toString();
      }
      finally
      {
        DbUtils.closeQuietly(con);
      }
    }
  }

  /**
   * Rewrites a SingleMode's reservedFor text from a question-id to agency-name map. Entries whose
   * question has no agency, or an empty name, are left untouched.
   */
  private static final class SetSingleModeReservedFor implements Function<SingleMode, Void>
  {
    final private Map<Integer, String> assignedAgencies;

    public SetSingleModeReservedFor(final Map<Integer, String> assignedAgencies)
    {
      this.assignedAgencies = assignedAgencies;
    }

    @Override
    public Void apply(final SingleMode sm)
    {
      final String agencyName = assignedAgencies.get(sm.getQuestionId());
      if (StringUtils.isNotEmpty(agencyName))
      {
        final StringBuilder sb = new StringBuilder();
        sb.append('[').append(agencyName).append("] ");
        // A positive reservedFor value is an operator id: a question in agency Nord reserved for
        // an operator cached as "Support (sup1)" becomes "[Nord] Support (sup1)". If the load
        // fails, Guava wraps the failure in ExecutionException; it is logged and only the prefix
        // remains.
        if (sm.getQuestionReservedFor() > 0)
        {
          try
          {
            final String string = OPERATORNAME_CACHE.get(sm.getQuestionReservedFor());
            sb.append(string);
          }
          catch (ExecutionException e)
          {
            Log.exception(e);
          }
        }
        else if (sm.getQuestionStatus().equals("wiedervorlage"))
        {
          // An unreserved question in status wiedervorlage instead gets a subproject marker, so
          // subproject 7 gives "[Nord] <:TP:7>".
          sb.append("<:TP:").append(sm.getSubprojectId()).append('>');
        }
        // Set whenever an agency exists, so an unreserved question in any other status ends up as
        // just "[Nord] ".
        sm.setReservedFor(sb.toString());
      }

      // Void permits only null; the function is used purely for its side effect.
      return null;
    }
  }

  @Override
  public Map<Object, Object> updateSingleMode(final Connection con, final List<SingleMode> singlemode,
          final Map<String, Object> map)
  {

    // The map must hold an Integer under "operatorId"; a missing key makes the intValue call throw
    // NullPointerException.
    Integer opid = (Integer) map.get("operatorId");
    if (isAgenturMitarbeiter(con, opid.intValue())) // für Agenturteilnehmer
    {
      // Question ids assigned to the operator's agencies; an SQL error there yields the ids read
      // so far, possibly none, so more entries get removed.
      List<Integer> itemList = openItems(con, (Integer) map.get("operatorId"));
      List<SingleMode> additional = new ArrayList<>();

      // Only the value 1 enables keeping questions reserved for this operator; a non-numeric
      // setting throws NumberFormatException here.
      boolean checkPersonalRequeue = Integer.valueOf(
              Global.getProperty("agentursteuerung.agenturunabhaenigewiedervorlagen", "0")) == 1;

      // Removing through the iterator avoids the ConcurrentModificationException a for-each loop
      // would raise. The caller's list is changed in place, so it must support removal.
      Iterator<SingleMode> it = singlemode.iterator();
      while (it.hasNext())
      {
        SingleMode sm = it.next();
        if (!itemList.contains(sm.getQuestionId()))
        {
          // With the setting at 0, every question outside the agency list is removed. With 1, a
          // question outside it stays only if it is reserved for opid.
          if (!checkPersonalRequeue || sm.getQuestionReservedFor() != opid)
          {
            it.remove();
          }
        }
      }
    }
    // The default is "1", so the agency lookup below runs only when the setting is explicitly 0.
    int extraColumn = Integer.parseInt(Global.getProperty("agentursteuerung.mailinbox.spalte",
            "1"));
    if (extraColumn == 0)
    { // keine weiteren Spaltendaten
      // Lists.transform returns a lazy view, so the ids reflect the list after the filtering
      // above.
      final List<String> questionIds = Lists.transform(singlemode, GET_QUESTION_ID);
      final String sqlIn = SqlInBuilder.DEFAULT_INSTANCE.makeSQLIn("frage", questionIds, true);
      if (StringUtils.isNotEmpty(sqlIn))
      {
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Capacity of size*4/3 keeps the map under HashMap's default 0.75 load factor for one
        // agency per question, avoiding a rehash.
        final Map<Integer, String> assignedAgencies = new HashMap<>(singlemode.size() * 4 / 3);
        try
        {
          // The IN clause is appended to the query text rather than bound as a parameter.
          ps = con.prepareStatement("select frage, name from ar_fragezuagentur inner join ar_agentur on agentur=id where " + sqlIn);
          rs = ps.executeQuery();
          while (rs.next())
          {
            final int questionId = rs.getInt("frage");
            final String agencyName = rs.getString("name");
            // A question linked to several agencies keeps the name from the last row read.
            assignedAgencies.put(questionId, agencyName);
          }
          final SetSingleModeReservedFor transformer = new SetSingleModeReservedFor(assignedAgencies);
          for (final SingleMode sm : singlemode)
          {
            transformer.apply(sm);
          }
        }
        catch (final SQLException e)
        {
          Log.exception(e);
        }
        catch (Throwable t)
        {
          t.printStackTrace();
        }
        finally
        {
          // Only the result set and statement are closed; the connection belongs to the caller.
          DbUtils.closeQuietly(rs);
          DbUtils.closeQuietly(ps);
        }
      }
    }

    return Collections.emptyMap();
  }

  /**
   * prüft, ob ein Operator ein Agenturteilnehmer ist. Dazu wird in der Agenturtabelle ar_mitarbeiter nach der mxid
   * gesucht.
   * 
   * @param pCon
   * @param pOperatorId
   * @return boolean
   */
  private boolean isAgenturMitarbeiter(Connection pCon, int pOperatorId)
  {
    Statement st = null;
    ResultSet rs = null;
    try
    {
      st = pCon.createStatement();
      // The operator id is inserted into the SQL as a quoted literal.
      rs = st.executeQuery("SELECT * FROM ar_mitarbeiter WHERE mxid='" + pOperatorId + "'");
      if (rs != null)
      {
        // The loop returns on the first row, so true means at least one matching row exists.
        while (rs.next())
        {
          return true;
        }
      }
    }
    catch (SQLException sqle)
    {
      sqle.printStackTrace();
      // A query failure counts as agency membership, so updateSingleMode then applies the agency
      // filter.
      return true;
    }
    finally
    {
      DbUtils.closeQuietly(rs);
      DbUtils.closeQuietly(st);
    }
    return false;
  }

  /**
   * Sammelt alle Frage-Id's einer Agentur
   * 
   * @param con
   * @param pOperatorId
   * @return List<Integer>
   */
  private List<Integer> openItems(Connection con, int pOperatorId)
  {
    List<Integer> openItems = new ArrayList<>();

    PreparedStatement st = null;
    ResultSet rs = null;

    try
    {
      // Fetch size hint, default 5000 rows per round trip; a non-numeric setting throws
      // NumberFormatException, which is not caught here.
      int fetchSize = Integer.valueOf(Global.getProperty("agentursteuerung.fetchsize",
              "5000"));
      if (Integer.valueOf(Global.getProperty("agentursteuerung.agenturunabhaenigewiedervorlagen",
              "0")) == 1)
      {
        // Joins assignments with the operator's agency memberships. An operator in two agencies
        // sharing a question gets that id twice, which does not affect the contains check in
        // updateSingleMode.
        st = con.prepareStatement("SELECT fa.frage FROM ar_fragezuagentur fa "
                + "INNER JOIN ar_mitarbeiter m  ON fa.agentur = m.agentur "
                + "WHERE m.mxid = ? ");
        st.setFetchSize(fetchSize);
        st.setInt(1, pOperatorId);
      }
      else
      {
        st = con.prepareStatement("SELECT fa.frage FROM ar_fragezuagentur fa "
                + "INNER JOIN ar_mitarbeiter m  ON fa.agentur = m.agentur " + "WHERE m.mxid = ?");
        st.setFetchSize(fetchSize);
        st.setInt(1, pOperatorId);

      }
      rs = st.executeQuery();
      if (rs != null)
      {
        while (rs.next())
        {
          openItems.add(rs.getInt("frage"));
        }
      }
    }
    catch (SQLException sqle)
    {
      sqle.printStackTrace();
    }
    finally
    {
      // Each close has its own try, so a failing rs.close still lets the statement close.
      if (rs != null)
      {
        try
        {
          rs.close();
        }
        catch (SQLException sqle)
        {
          sqle.printStackTrace();
        }
      }
      if (st != null)
      {
        try
        {
          st.close();
        }
        catch (SQLException sqle)
        {
          sqle.printStackTrace();
        }
      }
    }
    return openItems;
  }

}
