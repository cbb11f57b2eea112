/*
 * Registers AgenturDefaultRoutingModel with the server's routing model registry, under method
 * prefix agentursteuerung.
 */
package de.zalronix.agentursteuerung;

import de.zalronix.mediatrix.modules.businessrules.DefaultMediatrixExtension;
import de.zalronix.mediatrix.server.routing.RoutingModelRegistry;

public class RoutingExtensionAgentursteuerung extends DefaultMediatrixExtension {
    
    @Override
    public String getMethodPrefix() {
        return "agentursteuerung";
    }

    
    /**
     * Prints a banner, then registers a new model instance on each call.
     */
    @Override
    public void register() {
        System.out.println("Agentursteuerung:>\nAgentursteuerung:> Routing Extension registered\nAgentursteuerung:>");
        
        // *** Einbinden des Routingmodells
        RoutingModelRegistry.getInstance().registerModel(new AgenturDefaultRoutingModel());
        
    }

    
}
