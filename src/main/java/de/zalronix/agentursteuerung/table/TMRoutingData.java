package de.zalronix.agentursteuerung.table;

import de.zalronix.agentursteuerung.extension.ClientExtensionTeammanagement;
import de.zalronix.agentursteuerung.ui.TMAgency;
import de.zalronix.agentursteuerung.ui.TimeSpan;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Serializable routing definition: name, colour, time spans, type and per-agent routing configs.
 */
public class TMRoutingData implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name = null;
    private String description ;
    private int id ;
    /**
     * Defaults to white in "#rrggbb" form, "#ffffff".
     */
    private String color = String.format("#%02x%02x%02x", Color.WHITE.getRed(), Color.WHITE.getGreen(), Color.WHITE.getBlue());
    private List<TimeSpan> times = new ArrayList<TimeSpan>();
    private final List<TMRoutingConfig> routingConfigList = new ArrayList<TMRoutingConfig>();
    private TMRoutingType type = null;


    public TMRoutingData(TMRoutingType type) {
        this.type = type;
    }
    
    
    
    /**
     * Leaves type null. toString and getAll need a type set.
     */
    public TMRoutingData (){
        
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setTimes(List<TimeSpan> times) {
        this.times = times;
    }

    public List<TimeSpan> getTimes() {
        return times;
    }

    

    /**
     * Table row values. Color.decode needs color in a parsable form such as "#rrggbb". JsonIgnore
     * keeps this derived array out of JSON.
     */
    @JsonIgnore
    public Object[] getAll() {
        return new Object[]{Color.decode(color), this.name, this.getType().getType(), this.description};
    }

    /**
     * Liefert die Bezeichnung des Routingtyps dieses Objekts.
     * 
     */
    @Override
    public String toString() {
        return type.getType();
    }// end of toString

   
    public TMRoutingType getType() {
        return type;
    }
    
    
    /**
     * Rebuilds the internal list in place and returns that same list object, not a copy.
     */
    public List<TMRoutingConfig> loadAgentConfigList(int projectId, TMRoutingType type){
        routingConfigList.clear();

        List<Object> parameter = new ArrayList<Object>();
        parameter.add(projectId);
        
      List<TMAgency> agencyforProject = ClientExtensionTeammanagement.getAgencyforProject(parameter);

      
        
        HashMap<String, TMRoutingConfig> configMap = new HashMap<String, TMRoutingConfig>();
        // An agency can appear once per subproject. Entries are merged by name, keeping the first
        // id and forecast seen.
        for (TMAgency agent : agencyforProject) {
            TMRoutingConfig rc = configMap.get(agent.getName());
            if (rc == null) {
                rc = new TMRoutingConfig();
                rc.setAgentName(agent.getName());
                rc.setAgencyId(agent.getId());
                configMap.put(agent.getName(), rc);
                rc.setForecast(agent.getForecast());
                routingConfigList.add(rc);
            }
            // Only relative routing gets per-subproject entries, each starting at 0 percent.
            if (type == TMRoutingType.RELATIVEROUTING) {
                rc.setSubproProcent(agent.getSpId(), 0.0);
            }

        }//end for agent

            
        
        return routingConfigList;
    }
    
    
    /**
     * Ersetzt die routingConfigList durch die uebergebene Liste, sofern diese nicht leer ist.
     * Agenten, die namentlich schon in der bisherigen routingConfigList vorkommen, erhalten
     * dabei deren bisherige AgenturId.
     * @param configList 
     */
    public void setRoutingConfigList(List<TMRoutingConfig> configList) {
        HashMap<String, Integer> tempConfigMap = new HashMap<String, Integer>();
        
        

            // An empty list leaves the current configs unchanged.
            if (!(configList.isEmpty())){
                
             
                //Alle Agenten werden in die tempConfigMap(Hilfsvariable) geschrieben um die Agentenids vom jetzigen Stadium zubehalten um sie später bei der neuen Liste zu integrieren
                for (int i = 0; i < routingConfigList.size(); i++) {
                    tempConfigMap.put(routingConfigList.get(i).getAgentName(), routingConfigList.get(i).getAgencyId());
                }
                /*
                 * - Die Schnittmenge zwischen den Beiden Listen wird gebildet 
                 * - Der eigentliche Name des Agenten wird bei der Schnittmenge gespeichert und die AgentenId abgeglichen
                 * - AgentenId wird von der vorher gespeicherten uebernommen
                 */
                for (int i = 0; i < configList.size(); i++) {
                    String tempName = configList.get(i).getAgentName();
                    if (tempConfigMap.containsKey(tempName)) {

                        // Entries of the passed list are modified in place.
                        configList.get(i).setAgencyId(tempConfigMap.get(tempName));

                    }
                }

                // The existing list object is refilled, so references from getAgentConfigList see
                // the new content.
                routingConfigList.clear();
                routingConfigList.addAll(configList);
            }
        
    }// end of setRoutingConfigList

   

    /**
     * Returns the live internal list, not a copy.
     */
    public List<TMRoutingConfig> getAgentConfigList() {
       return routingConfigList;
       
        
    }// end of getAgentConfigList
    
    
    
}
