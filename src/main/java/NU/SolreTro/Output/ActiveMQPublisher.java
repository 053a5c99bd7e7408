package NU.SolreTro.Output;

import com.google.gson.Gson;
import jakarta.jms.Connection;
import jakarta.jms.JMSException;
import jakarta.jms.MessageProducer;
import jakarta.jms.Session;
import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Sends each Result as JSON in a text message to queue Results on the broker at ActiveMQ's default
 * address. It connects on the first Result.
 */
public class ActiveMQPublisher extends Publisher {
    private Session session = null;
    private MessageProducer producer;

    @Override
    public void output(Result result) {
        try {
            if (session == null) {
                Connection connection = new ActiveMQConnectionFactory().createConnection();
                connection.start();
                session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
                producer = session.createProducer(session.createQueue("Results"));
            }
            producer.send(session.createTextMessage(new Gson().toJson(result)));
        } catch (JMSException e) {
            e.printStackTrace();
        }
    }
}
