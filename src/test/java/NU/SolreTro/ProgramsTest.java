/*
 * Runs each input path end to end through Manager, the way the mains wire it, with a WFADetector
 * on an empty TraceKey as template. The paths are a trace file replay, lines on standard input,
 * and ActiveMQ queues on an embedded broker. Each expects a remoteshell alarm. The standard input
 * and ActiveMQ tests also slip in a non-event line, which must be skipped without ending the run.
 */
package NU.SolreTro;

import NU.SolreTro.Input.ActiveMQConsumer;
import NU.SolreTro.Input.Consumer;
import NU.SolreTro.Input.DumpFileConsumer;
import NU.SolreTro.Input.ObjectConsumer;
import NU.SolreTro.Match.TraceKey;
import NU.SolreTro.Match.WFADetector;
import NU.SolreTro.Output.ActiveMQPublisher;
import NU.SolreTro.Output.Publisher;
import NU.SolreTro.Output.Result;

import jakarta.jms.Connection;
import jakarta.jms.MessageProducer;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each program's job, joined as its main joins it.
 */
public class ProgramsTest {
    List<Result> results = new ArrayList<>();

    void run(Consumer consumer, Publisher publisher) {
        Manager manager = new Manager();
        manager.setConsumer(consumer);
        // The empty key is never matched; Consumer.dispatch builds a copy of this detector's class
        // for each real key through the TraceKey constructor.
        manager.setDetector(new WFADetector(new TraceKey(), false, false, false));
        manager.setPublisher(publisher);
        manager.start();
    }

    Publisher collector() {
        // File replay and standard input both give pcid -1, so their report is deleted to keep
        // earlier runs out of the startsWith check.
        new File("detectionReport/report_pcid-1.txt").delete();
        return new Publisher() {
            @Override
            public void output(Result result) {
                results.add(result);
            }
        };
    }

    @Test
    public void fileReplayDetectsRemoteShell() throws Exception {
        Publisher publisher = collector();
        run(new DumpFileConsumer(List.of("testTraces/ZYTrace/tid6952_pid8132_pcid82.txt")), publisher);
        assertEquals("remoteshell", results.get(0).newAlarmedPhf);
        // The report path and its "tid:-1" show that the replay writes -1 for both pcid and tid.
        assertTrue(Files.readString(Path.of("detectionReport/report_pcid-1.txt")).startsWith("remoteshell on tid:-1"));
    }

    @Test
    public void standardInputDetectsRemoteShellAndSkipsOtherLines() {
        Publisher publisher = collector();
        // Line two is not JSON. ObjectConsumer skips it, so both calls still reach one key, tid 9
        // and pid 90.
        System.setIn(new ByteArrayInputStream((
                "{\"eventName\":\"SystemCall\",\"threadID\":\"9\",\"processID\":\"90\",\"arguments\":{\"SystemCall\":\"NtCreateNamedPipeFile\"}}\n"
                + "not an event\n"
                + "{\"eventName\":\"SystemCall\",\"threadID\":\"9\",\"processID\":\"90\",\"arguments\":{\"SystemCall\":\"NtCreateUserProcess\"}}\n")
                .getBytes()));
        run(new ObjectConsumer(), publisher);
        assertEquals(1, results.size());
        // Exactly one Result, compared through Result.toString, with pcid -1 as ObjectConsumer
        // fills it.
        assertEquals("Result [pid=90, tid=9, pcid=-1, phf2Credit={remoteshell=2.0}, newAlarmedPhf=remoteshell]",
                results.get(0).toString());
    }

    @Test
    public void activeMQEventsGiveResultAndSchedulerReport() throws Exception {
        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        // Port 61616 is where ActiveMQConnectionFactory's no-argument constructor connects by
        // default, so the consumer and the publisher find this broker.
        broker.addConnector("tcp://localhost:61616");
        broker.start();
        try {
            Thread program = new Thread(() -> run(new ActiveMQConsumer(), new ActiveMQPublisher()));
            // ActiveMQConsumer.start loops on receive, so a daemon thread keeps it from holding
            // the JVM open after the test.
            program.setDaemon(true);
            program.start();
            Connection connection = new ActiveMQConnectionFactory("tcp://localhost:61616").createConnection();
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageProducer events = session.createProducer(session.createQueue("Events"));
            for (String call : new String[] {"NtCreateNamedPipeFile", "NtClose", "NtCreateUserProcess"}) {
                // The JSON names match EventRecord_NormalTest's fields. The NtClose between the
                // two calls does not stop the remoteshell match.
                events.send(session.createTextMessage("{\"eventType\":\"SystemCall\",\"parameter\":\"SystemCall:" + call
                        + "\",\"threadID\":\"5\",\"processID\":\"50\",\"pcid\":\"4\",\"absoluteTime\":\"" + call + "\"}"));
            }
            events.send(session.createTextMessage("not an event"));
            // The events reach inputPHF only at the flush that follows a second with no message,
            // so the wait allows up to 20 seconds. A null on timeout makes getText throw.
            TextMessage result = (TextMessage) session.createConsumer(session.createQueue("Results")).receive(20000);
            assertEquals("{\"pid\":\"50\",\"tid\":\"5\",\"pcid\":\"4\",\"phf2Credit\":{\"remoteshell\":2.0},\"newAlarmedPhf\":\"remoteshell\"}",
                    result.getText());
            // ActiveMQConsumer built Communication on its session, and the per-key detector uses
            // it to send this "tid pid phf" text.
            TextMessage report = (TextMessage) session.createConsumer(session.createQueue("Scheduler")).receive(5000);
            assertEquals("tid:5 pid:50 phf:remoteshell", report.getText());
            connection.close();
        } finally {
            // In finally, so the port is freed even when an assertion fails.
            broker.stop();
        }
    }
}
