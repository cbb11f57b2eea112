/*
 * Starts the routing daemon: it prints the version, points configuration lookup at a fixed
 * directory, reads the debug level and task interval from properties, registers the routing
 * methods in the registry singleton and schedules a RoutingTask with them. main returns after
 * scheduling; the Timer's non-daemon thread keeps the process alive.
 */
package de.zalronix.agentursteuerung.yard;

import de.zalronix.agentursteuerung.yard.interfaces.RoutingMethod;
import de.zalronix.base.Global;

import java.io.IOException;
import java.util.List;
import java.util.Timer;

/**
 * Für die Intervallsteuerung des YARD ist dieser Daemon. Die Routing-Aufgaben<br /> 
 * laufen über einen Timer in einem eigenen Thread.
 * 
 */
public class RoutingDaemon {
	
	public static void main (String [] args) throws IOException {
    
    System.out.println("ITyX Mediatrix Agentursteuerung (" + RoutingDaemon.class.getPackage().getImplementationVersion() + ")");
    Global.changePathToConfig("/herehome/user/unit/mediatrix21");	

    // Both flags only print an info line here.
    for (String s : args) {
      if (s.equals("--renew")) {
        System.out.println("INFO: Bereits zugewiesene Fragen werden entfernt und neu verteilt");
      } else if (s.equals("--update")) {
        System.out.println("INFO: Konfiguration wird neugeladen");
      }
    }
    

    System.out.print("Lade Konfigurationen...");
    // Konfiguration laden
    int yardDebug          = Integer.parseInt(Global.getProperty("yard.debug", "1"));
    System.out.print("Debug: " + yardDebug);
    
    // The interval is configured in minutes and converted to milliseconds below, e.g. the default
    // 30 becomes 1 800 000.
    int yardTaskInterval   = Integer.parseInt(Global.getProperty("yard.task.interval", "30"));
    System.out.println(" ; TaskInterval: " + yardTaskInterval + " Minuten");
    // muss in ms umgerechnet werden
    yardTaskInterval *= 60 * 1000;
    
    // Verzögerung schalten
    int yardTaskDelay   = 1000;
    
    System.out.print("Lade Routing Methoden...");
    yardExtension        yard = new yardExtension();
    RoutingMethodRegistry registry   = RoutingMethodRegistry.getInstance();
    // Routing Methoden registrieren
    yard.register();
    // Registrierte Routing Methoden holen
    List<RoutingMethod> allMethods = registry.getAllElements();
    System.out.println(" " + allMethods.size() + " geladen");
    
    System.out.println("Starte TimerTask");
    
    Timer timer = new Timer();
    RoutingTask task = new RoutingTask(yardDebug, allMethods);
    // The first run starts after one second; at fixed rate, delayed runs are caught up in quick
    // succession.
    timer.scheduleAtFixedRate(task, 1000, yardTaskInterval);
    
  }
  
}
