/*
 * Names one trace by thread, process and pcid, and serves as the map key in Consumer, so each
 * distinct triple gets its own detector and batch. Null parts equal null, so the no-argument key
 * equals any other key whose parts are all null.
 */
package NU.SolreTro.Match;

import java.util.Objects;

/**
 * Thread, process and machine of a trace. Equal and hashed by all three.
 */
public class TraceKey {
    public String tid;
    public String pid;
    public String pcid;

    public TraceKey() {
    }

    public TraceKey(String tid, String pid, String pcid) {
        this.tid = tid;
        this.pid = pid;
        this.pcid = pcid;
    }

    @Override
    public int hashCode() {
        return Objects.hash(tid, pid, pcid);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TraceKey)) {
            return false;
        }
        TraceKey other = (TraceKey) obj;
        return Objects.equals(tid, other.tid) && Objects.equals(pid, other.pid) && Objects.equals(pcid, other.pcid);
    }
}
