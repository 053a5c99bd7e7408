/*
 * Defines a node whose successor array is indexed by event number and which keeps one predecessor
 * link. Equality and hashing look only at the node's positions and time text.
 */
package NU.SolreTro.Match;

/**
 * Node with one successor slot per event number and a single predecessor link.
 */
public class WFANode {
    /**
     * The array size is fixed by the event count given to the constructor.
     */
    WFANode[] succ;
    WFANode pred;
    /**
     * Set to -1 by the constructor as the initial value.
     */
    int pos;
    int originalPos;
    String absoluteTime;
    long debugNo = -1;

    WFANode(int eventCnt) {
        succ = new WFANode[eventCnt];
        pred = null;
        pos = -1;
    }


    /**
     * The links are left out of the hash, so hashing never walks into neighbouring nodes, and two
     * distinct nodes with the same positions and time hash alike.
     */
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result
                + (absoluteTime == null ? 0 : absoluteTime.hashCode());
        result = prime * result + originalPos;
        result = prime * result + pos;
        return result;
    }

    /**
     * Nodes with equal pos, originalPos and absoluteTime are equal even when their links differ.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        WFANode other = (WFANode) obj;
        if (originalPos != other.originalPos)
            return false;
        if (pos != other.pos)
            return false;
        if (absoluteTime == null) {
            if (other.absoluteTime != null)
                return false;
        } else if (!absoluteTime.equals(other.absoluteTime))
            return false;
        return true;
    }
}
