package NU.SolreTro.Output;

import jakarta.jms.JMSException;
import jakarta.jms.MessageProducer;
import jakarta.jms.Session;

/**
 * Tells the scheduler, through queue Scheduler, which thread and process showed which phf, so that
 * it can act on the detection.
 */
public class Communication {
    private final Session session;
    private final MessageProducer producer;

    public Communication(Session session) throws JMSException {
        this.session = session;
        this.producer = session.createProducer(session.createQueue("Scheduler"));
    }

    public void SendReportToSchdular(String tid, String pid, String phf) {
        try {
            producer.send(session.createTextMessage("tid:" + tid + " pid:" + pid + " phf:" + phf));
        } catch (JMSException e) {
            e.printStackTrace();
        }
    }
}
