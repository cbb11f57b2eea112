// Stand-in for the host (help-desk system): the server's routing models.
package de.zalronix.mediatrix.server.routing;

import de.zalronix.mediatrix.api.interfaces.routing.RoutingModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RoutingModelRegistry {

  private static final RoutingModelRegistry INSTANCE = new RoutingModelRegistry();

  private final List<RoutingModel> models = new CopyOnWriteArrayList<>();

  public static RoutingModelRegistry getInstance() {
    return INSTANCE;
  }

  public void registerModel(RoutingModel model) {
    models.add(model);
  }

  public List<RoutingModel> getModels() {
    return models;
  }
}
