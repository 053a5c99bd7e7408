/*
 * Describes one match result: phf name and number, signature number, thread and process, used
 * range, and a copy of the evidence nodes. It also carries a dispatch-message flag, two window
 * sizes read from SysConfig, and two match flags that start false. Equality and hashing cover only
 * the identifying fields and the evidence, so results that differ only in flags, windows or serial
 * number count as equal.
 */
package NU.SolreTro.Match;

import NU.SolreTro.SysConfig;

import java.util.Arrays;

public class CacheResult {
	/**
	 * A class-wide counter that goes up by one each time a result is built.
	 */
	public static int RESULT_NO = 1;
	
	/**
	 * Field initializers run before the constructor body increments the counter, so the first
	 * result gets 1 and the second gets 2.
	 */
	int no = RESULT_NO;
	String phfName;
	int phfNo;
	int sigNo;
	String tid;
	String pid;
	int usedRange;
	WFANode[] evidence;
	boolean hasDispatchMsg;
	int netEventWindow;
	int getMsgWindow;
	boolean networkMatch;
	boolean msgMatch;
    public CacheResult(String phfName, int phfNo, int sigNo, String tid, String pid, int usedRange, WFANode[] evidence, boolean hasDispatchMsg) {
        this.phfName = phfName;
        this.phfNo = phfNo;
        this.sigNo = sigNo;
        this.tid = tid;
        this.pid = pid;
        this.usedRange = usedRange;
        // Only the array is copied; the WFANode objects are shared with the caller. A null
        // evidence array throws a NullPointerException here.
        this.evidence = Arrays.copyOf(evidence, evidence.length);
        this.hasDispatchMsg = hasDispatchMsg;
        // The window sizes are read when each result is built, so SysConfig must already be
        // loaded.
        this.netEventWindow = SysConfig.getInt("NetworkEventWinodowSize", 10);
        this.getMsgWindow = SysConfig.getInt("GetMessageWindowSize", 10);
        this.networkMatch = false;
        this.msgMatch = false;
        ++RESULT_NO;
    }
    
    
    /**
     * Hashes the same fields that equals compares, so equal results always get equal hash codes.
     */
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(this.evidence);
        result = prime * result + (this.phfName == null ? 0 : this.phfName.hashCode());
        result = prime * result + this.phfNo;
        result = prime * result + (this.pid == null ? 0 : this.pid.hashCode());
        result = prime * result + this.sigNo;
        result = prime * result + (this.tid == null ? 0 : this.tid.hashCode());
        result = prime * result + this.usedRange;
        return result;
    }

    /**
     * The serial number, hasDispatchMsg, the window sizes and the match flags are left out of the
     * comparison.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        CacheResult other = (CacheResult)obj;
        if (this.phfName == null) {
            if (other.phfName != null) {
                return false;
            }
        } else if (!this.phfName.equals(other.phfName)) {
            return false;
        }
        if (this.phfNo != other.phfNo) {
            return false;
        }
        if (this.pid == null) {
            if (other.pid != null) {
                return false;
            }
        } else if (!this.pid.equals(other.pid)) {
            return false;
        }
        if (this.sigNo != other.sigNo) {
            return false;
        }
        if (this.tid == null) {
            if (other.tid != null) {
                return false;
            }
        } else if (!this.tid.equals(other.tid)) {
            return false;
        }
        if (this.usedRange != other.usedRange) {
            return false;
        }
        // Compares the evidence element by element using WFANode.equals.
        return Arrays.equals(this.evidence, other.evidence);
    }
}
