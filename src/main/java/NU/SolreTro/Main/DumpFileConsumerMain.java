package NU.SolreTro.Main;

import NU.SolreTro.Input.DumpFileConsumer;
import NU.SolreTro.Manager;
import NU.SolreTro.Match.TraceKey;
import NU.SolreTro.Match.WFADetector;
import NU.SolreTro.Output.StdPublisher;
import NU.SolreTro.SysConfig;

import java.io.IOException;
import java.util.Arrays;

/**
 * Replays the trace files named as arguments through DumpFileConsumer, matches them with a
 * WFADetector and prints results through StdPublisher.
 */
public class DumpFileConsumerMain {
    public static void main(String[] args) throws IOException {
        SysConfig.load("DebugConfig.xml");
        Manager manager = new Manager();
        manager.setConsumer(new DumpFileConsumer(Arrays.asList(args)));
        manager.setDetector(new WFADetector(new TraceKey(), false, false, false));
        manager.setPublisher(new StdPublisher());
        manager.start();
    }
}
