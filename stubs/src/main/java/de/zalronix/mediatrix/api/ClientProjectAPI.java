// Stand-in for the host (help-desk system): project look-ups on the client.
package de.zalronix.mediatrix.api;

public interface ClientProjectAPI {
  String getProjectName(int id);
}
