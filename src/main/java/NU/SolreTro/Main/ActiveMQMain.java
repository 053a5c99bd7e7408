/*
 * Entry point that loads DebugConfig.xml, prints the tuning values it supplies, and wires a
 * message-queue consumer, a WFADetector built on an empty TraceKey with three flags set to false,
 * and a message-queue publisher into a Manager. The config must be loaded before any getInt call,
 * and all three components must be set before start.
 */
package NU.SolreTro.Main;

import NU.SolreTro.Input.ActiveMQConsumer;
import NU.SolreTro.Input.Consumer;
import NU.SolreTro.Manager;
import NU.SolreTro.Match.Detector;
import NU.SolreTro.Match.TraceKey;
import NU.SolreTro.Match.WFADetector;
import NU.SolreTro.Output.ActiveMQPublisher;
import NU.SolreTro.Output.Publisher;
import NU.SolreTro.SysConfig;

import java.io.IOException;

public class ActiveMQMain {
    public static void main(String[] args) throws IOException {
        SysConfig.load("DebugConfig.xml");
        // The printout lets a run's log show which window sizes and limits were in effect.
        System.out.println("DispatchMessageWindowSize:"+ SysConfig.getInt("DispatchMessageWindowSize",10));
        System.out.println("GetMessageWindowSize:"+ SysConfig.getInt("GetMessageWindowSize",10));
        // The key is spelled "NetworkEventWinodowSize" here and in CacheResult, so a config file
        // must use the same spelling.
        System.out.println("NetworkEventWinodowSize:"+ SysConfig.getInt("NetworkEventWinodowSize",10));
        System.out.println("MatchFrequency:"+ SysConfig.getInt("MatchFrequency",10));
        System.out.println("NumberOfBlockToKeep:"+ SysConfig.getInt("NumberOfBlockToKeep",10));
        System.out.println("RemoteDesktopMaxMatch:"+ SysConfig.getInt("RemoteDesktopMaxMatch",5));
        Manager manager = new Manager();
        Consumer consumer = new ActiveMQConsumer();
        Detector detector = new WFADetector(new TraceKey(),false,false,false);
        Publisher publisher = new ActiveMQPublisher();
        manager.setConsumer(consumer);
        manager.setDetector(detector);
        manager.setPublisher(publisher);

        // Start is called only after the consumer, detector and publisher are all set.
        manager.start();

    }
}
