package NU.SolreTro.Match;

import NU.SolreTro.EventRecord_NormalTest;
import NU.SolreTro.Output.Communication;
import NU.SolreTro.Output.Publisher;

/**
 * Matches the events of one trace key and hands its results to the publisher.
 */
public abstract class Detector {
    protected Publisher publisher;
    /**
     * Tells the scheduler of a detection; null where no scheduler is reached.
     */
    public Communication communication = null;

    public Publisher getPublisher() {
        return publisher;
    }

    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    /**
     * Takes one preprocessed event for the sequence signatures.
     */
    public abstract void inputPHF(EventRecord_NormalTest record);

    /**
     * Takes one event for the set signatures.
     */
    public abstract void inputInit(EventRecord_NormalTest record);

    public abstract void detect(boolean forSequence);
}
