/*
 * Wiring must follow start's order. The template detector gets the publisher first, because
 * Consumer.dispatch copies the template's publisher into each per-key detector it creates.
 * consumer.start may not return, since ActiveMQConsumer loops until an exception ends it.
 */
package NU.SolreTro;

import NU.SolreTro.Input.Consumer;
import NU.SolreTro.Match.Detector;
import NU.SolreTro.Output.Publisher;

/**
 * Joins a consumer, a detector and a publisher, and starts the consumer.
 */
public class Manager {
    private Consumer consumer;
    private Detector detector;
    private Publisher publisher;

    public void setConsumer(Consumer consumer) {
        this.consumer = consumer;
    }

    public void setDetector(Detector detector) {
        this.detector = detector;
    }

    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    public void start() {
        detector.setPublisher(publisher);
        consumer.setDetector(detector);
        consumer.start();
    }
}
