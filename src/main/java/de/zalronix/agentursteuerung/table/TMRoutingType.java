/*
 * Lists five routing kinds, each carrying a display label that getType returns and that
 * TMRoutingData shows as its type.
 */
package de.zalronix.agentursteuerung.table;

public enum TMRoutingType {
    PROZENTROUTING("Absolute Distribution"), 
    RELATIVEROUTING("Relative Distribution"), 
    SERVICELEVELROUTING("Dynamische Distribution"), 
    SUPERTEAMROUTING("Superteam Distribution"), 
    NULLROUTING("Null Distribution");
    private String type = null;

    private TMRoutingType(String type) {
        this.type = type;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }
    
}
