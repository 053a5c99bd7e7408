/*
 * Plain data holder for one traced event and its string arguments.
 */
package NU.SolreTro;

import java.util.Map;

public class EventRecord {

    public String eventName;
    public String threadID;
    public String processID;
    public Map<String, String> arguments; // System call arguments
}
