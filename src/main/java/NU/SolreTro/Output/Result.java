/*
 * Mutable, public-field holder for one result's identifiers, per-key credit values and alarmed
 * entry, with a readable text form.
 */
package NU.SolreTro.Output;

import java.util.HashMap;
import java.util.Map;

public class Result {
    public String pid;
    public String tid;
    public String pcid;
    public Map<String, Double> phf2Credit = new HashMap<>();
    public String newAlarmedPhf;

    @Override
    public String toString() {
        // Null fields print as "null", and the map prints through its own toString.
        return "Result [pid=" + pid +
                ", tid=" + tid + ", pcid=" + pcid + ", phf2Credit=" + phf2Credit +
                ", newAlarmedPhf=" + newAlarmedPhf + "]";
    }
}
