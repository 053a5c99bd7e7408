/*
 * Holds a pc id, thread id, process id and a list of event strings, with plain getters and
 * setters. The no-argument constructor gives every id -1 and an empty modifiable list.
 */
package NU.SolreTro;

import java.util.ArrayList;
import java.util.List;

public class SourceData {
    int pcid;
    int threadid;
    int processid;
    List<String> events;

    /**
     * Sets -1 for every id and a new empty list, so getEvents never returns null for an object
     * built this way.
     */
    public SourceData() {
        this.pcid = -1;
        this.threadid = -1;
        this.processid = -1;
        this.events = new ArrayList<>();
    }

    public SourceData(int pcid, int threadid, int processid, List<String> events) {
        this.pcid = pcid;
        this.threadid = threadid;
        this.processid = processid;
        // The list is stored by reference, so later changes to the caller's list show up through
        // getEvents.
        this.events = events;
    }

    public int getPcid() {
        return pcid;
    }

    public void setPcid(int pcid) {
        this.pcid = pcid;
    }

    public int getThreadid() {
        return threadid;
    }

    public void setThreadid(int threadid) {
        this.threadid = threadid;
    }

    public int getProcessid() {
        return processid;
    }

    public void setProcessid(int processid) {
        this.processid = processid;
    }

    public List<String> getEvents() {
        return events;
    }

    /**
     * Replaces the stored reference; passing null makes getEvents return null.
     */
    public void setEvents(List<String> events) {
        this.events = events;
    }
}
