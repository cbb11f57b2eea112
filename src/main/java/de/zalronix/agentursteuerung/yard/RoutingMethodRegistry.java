/*
 * Process-wide singleton keeping routing methods in registration order; getInstance is
 * synchronized for lazy creation, and getAllElements hands out the live list, not a copy.
 */
package de.zalronix.agentursteuerung.yard;

import de.zalronix.agentursteuerung.yard.interfaces.RoutingMethod;

import java.util.ArrayList;
import java.util.List;

public class RoutingMethodRegistry {

    private List<RoutingMethod> registry= new ArrayList<RoutingMethod>();
    private static RoutingMethodRegistry instance;
    

    public static synchronized RoutingMethodRegistry getInstance(){
        if(instance==null){
            instance= new RoutingMethodRegistry();
        }
        return instance;
    }
    
    public void registerMethod(RoutingMethod rm){
        registry.add(rm);
    }

    public List<RoutingMethod> getAllElements(){
        return registry;
    }

    
}
