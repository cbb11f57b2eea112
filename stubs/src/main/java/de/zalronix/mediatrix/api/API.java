// Stand-in for the host (help-desk system): static entry point to the client and server APIs.
package de.zalronix.mediatrix.api;

import de.zalronix.mediatrix.client.ClientDienste;
import de.zalronix.mediatrix.server.ServerDienste;

public class API {

  private static final ClientAPI CLIENT = new ClientDienste();
  private static final ServerAPI SERVER = new ServerDienste();

  public static ClientAPI getClientAPI() {
    return CLIENT;
  }

  public static ServerAPI getServerAPI() {
    return SERVER;
  }
}
