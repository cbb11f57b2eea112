// Stand-in for the host (help-desk system): an operator with rights (host table rechte) and
// responsibilities (host table zustaendigkeit).
package de.zalronix.mediatrix.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Operator extends Profile {

  private static final long serialVersionUID = 1L;

  private String login;
  private final List<Permission> permissions = new ArrayList<>();
  private final Set<Integer> zustaendigkeiten = new HashSet<>();
  private boolean routing;
  private BitSet routingmodelList = new BitSet();

  public String getLogin() {
    return login;
  }

  public void setLogin(String login) {
    this.login = login;
  }

  public List<Permission> getPermissions() {
    return permissions;
  }

  public Set<Integer> getZustaendigkeiten() {
    return zustaendigkeiten;
  }

  public BitSet getRoutingmodelList() {
    return routingmodelList;
  }

  public void setRoutingmodelList(BitSet routingmodelList) {
    this.routingmodelList = routingmodelList;
  }

  /** Hat der Mitarbeiter einen der Begriffe, gleich in welchem Projekt? */
  public boolean hasAnyPermission(String... terms) {
    List<String> gesucht = Arrays.asList(terms);
    return permissions.stream().anyMatch(p -> gesucht.contains(p.getTerm()));
  }

  /** Hat der Mitarbeiter den Begriff fuer das Projekt der Permission? */
  public boolean hasPermission(Permission permission) {
    return permissions.stream().anyMatch(p -> p.getTerm().equals(permission.getTerm())
        && p.getProjectId() == permission.getProjectId());
  }

  public boolean isResponsible(int teilprojekt) {
    return zustaendigkeiten.contains(teilprojekt);
  }

  /** Gewichtete (Routing-)Verteilung statt der einfachen Warteschlange. */
  public boolean isRouting() {
    return routing;
  }

  public void setRouting(boolean routing) {
    this.routing = routing;
  }
}
