// Stand-in for the host (help-desk system): no question is waiting for the operator.
package de.zalronix.mediatrix.server.connect;

public class NoQuestionsWaitingException extends Exception {

  private static final long serialVersionUID = 1L;
}
