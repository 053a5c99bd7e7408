package NU.SolreTro.Input;

import NU.SolreTro.Output.Communication;

import jakarta.jms.Connection;
import jakarta.jms.Message;
import jakarta.jms.MessageConsumer;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;
import org.apache.activemq.ActiveMQConnectionFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives events from queue Events on the broker at ActiveMQ's default address, each the JSON of
 * one EventRecord_NormalTest, and runs until stopped.
 */
public class ActiveMQConsumer extends Consumer {
    /**
     * Output file of each pcid, for the match details and for the reports.
     */
    public static Map<String, String> detectionDetails = new HashMap<>();
    public static Map<String, String> detectionReport = new HashMap<>();
    public static int MaxCacheNumber = 10000;

    // Every detector writes into these folders.
    static {
        new File("detectionDetails").mkdir();
        new File("detectionReport").mkdir();
    }

    /**
     * Pending records are fed to the detectors once no message has come for a second.
     */
    @Override
    public void start() {
        try {
            Connection connection = new ActiveMQConnectionFactory().createConnection();
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageConsumer receiver = session.createConsumer(session.createQueue("Events"));
            communication = new Communication(session);
            while (true) {
                Message message = receiver.receive(1000);
                if (message == null) {
                    flush();
                    continue;
                }
                try {
                    dispatch(DumpFileConsumer.convertETWJson2Object(((TextMessage) message).getText()));
                } catch (RuntimeException | ReflectiveOperationException e) {
                    System.out.println("Skipped a message that is not an event: " + e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
