package NU.SolreTro.Match;

import java.util.List;

/**
 * One entry of a signature file: its elements ("EventType @ parameter"), the window they must fit
 * in, and the two figures whose quotient is its credit.
 */
public class SigResults {
    public List<String> sig;
    public int windowsize;
    public double coverage;
    public double falsePositiveShare;
}
