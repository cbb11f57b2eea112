// Stand-in for the host (help-desk system): client login hooks.
package de.zalronix.mediatrix.api.interfaces.businessrules.client;

public interface IClientLogin {
  void postLogin(String a0);
  void postLogout(String a0);
  boolean preLogin(String a0);
  int preLogout(String a0);
}
