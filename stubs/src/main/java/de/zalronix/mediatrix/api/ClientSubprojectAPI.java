// Stand-in for the host (help-desk system): subproject look-ups on the client.
package de.zalronix.mediatrix.api;

public interface ClientSubprojectAPI {
  String getSubprojectName(int id);
}
