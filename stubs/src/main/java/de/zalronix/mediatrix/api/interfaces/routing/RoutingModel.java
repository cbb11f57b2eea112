// Stand-in for the host (help-desk system): a server routing model (chooses the next question for an operator).
package de.zalronix.mediatrix.api.interfaces.routing;
import java.util.*;
import java.sql.Connection;
import de.zalronix.mediatrix.data.Operator;
import de.zalronix.mediatrix.data.Question;
import de.zalronix.mediatrix.server.connect.NoQuestionsWaitingException;
import java.sql.SQLException;
public interface RoutingModel {
  String getName();
  Question getNextQuestion(Connection a0, int a1, Operator a2, String a3, List<Integer> a4, List<Integer> a5, int a6, int a7, long a8, String a9) throws SQLException, NoQuestionsWaitingException;
  int getRoutingId();
  boolean prefetchAllowed();
  Question prefetchQuestion(Connection a0, int a1, Operator a2, String a3, List<Integer> a4, List<Integer> a5, int a6, int a7, long a8, String a9) throws SQLException, NoQuestionsWaitingException;
  void register();
}
