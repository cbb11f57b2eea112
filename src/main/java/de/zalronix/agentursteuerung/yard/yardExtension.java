/*
 * Registers the six routing methods in the shared registry in a fixed order, which becomes the
 * order of getAllElements and so of the list RoutingTask receives.
 */
package de.zalronix.agentursteuerung.yard;

import de.zalronix.agentursteuerung.yard.extension.Backuprouting;
import de.zalronix.agentursteuerung.yard.extension.Nulldistribution;
import de.zalronix.agentursteuerung.yard.extension.Prozentrouting;
import de.zalronix.agentursteuerung.yard.extension.Servicelevelrouting;
import de.zalronix.agentursteuerung.yard.extension.Superteamdistribution;
import de.zalronix.agentursteuerung.yard.extension.Teilprojektrouting;

public class yardExtension {

    public void register(){
        // Each call to register adds new instances again, because the registry never checks for
        // duplicates.
        RoutingMethodRegistry.getInstance().registerMethod(new Prozentrouting());
        RoutingMethodRegistry.getInstance().registerMethod(new Servicelevelrouting());
        RoutingMethodRegistry.getInstance().registerMethod(new Teilprojektrouting());
        // Methoden, die ein Routingplan oder yard.task.defaulttemplate waehlen kann
        RoutingMethodRegistry.getInstance().registerMethod(new Superteamdistribution());
        RoutingMethodRegistry.getInstance().registerMethod(new Nulldistribution());
        RoutingMethodRegistry.getInstance().registerMethod(new Backuprouting());
    }
    
    
}
