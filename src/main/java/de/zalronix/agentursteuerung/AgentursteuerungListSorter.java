/*
 * Compares list entries by name, choosing the branch from the first argument's type; the second
 * argument is cast to that same type.
 */
package de.zalronix.agentursteuerung;

import de.zalronix.agentursteuerung.ui.TMAgency;
import de.zalronix.agentursteuerung.ui.Teilprojekt;

import java.util.Comparator;

public class AgentursteuerungListSorter implements Comparator<Object>{
    public int compare(Object o1, Object o2) {
        if(o1 instanceof TMAgency){
            return ((TMAgency)o1).getName().compareTo(((TMAgency)o2).getName());
        }
        else if(o1 instanceof Teilprojekt){
            return ((Teilprojekt)o1).getName().compareTo(((Teilprojekt)o2).getName());
        }
        else if(o1 instanceof String){
            return o1.toString().compareTo(o2.toString()); 
            
        }
        // Any other type compares as equal to everything.
        return 0;
    }


}
