/*
 * Holds one event's fields as plain public values that the pipeline rewrites in place.
 * Consumer.dispatch sets originalOrder to the record's arrival count within its trace key.
 * Consumer.flush sets order to the record's position among the records kept after preprocessing,
 * so on that path the constructor's values for these two are replaced.
 */
package NU.SolreTro;

/**
 * One event as the detector sees it. It is also the JSON form of an ActiveMQ event.
 */
public class EventRecord_NormalTest {
    public int originalOrder;
    public String absoluteTime;
    public String eventType;
    public String pcid;
    public String processID;
    public String threadID;
    public String processName;
    public String parameter;
    public int order;
    public String relativeTime;

    public EventRecord_NormalTest(int originalOrder, String absoluteTime, String eventType, String pcid,
            String processID, String threadID, String processName, String parameter, int order,
            String relativeTime) {
        this.originalOrder = originalOrder;
        this.absoluteTime = absoluteTime;
        this.eventType = eventType;
        this.pcid = pcid;
        this.processID = processID;
        this.threadID = threadID;
        this.processName = processName;
        this.parameter = parameter;
        this.order = order;
        this.relativeTime = relativeTime;
    }
}
