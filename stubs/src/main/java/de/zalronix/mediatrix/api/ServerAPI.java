// Stand-in for the host (help-desk system): the server facade.
package de.zalronix.mediatrix.api;

import de.zalronix.mediatrix.api.server.ISQuestion;

public interface ServerAPI {
  ServerOperatorAPI getOperatorAPI();
  ISQuestion getQuestionAPI();
  ServerSendAPI getSendAPI();
}
