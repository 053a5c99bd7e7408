/*
 * Turns plain-text trace files into records and runs them through a detector in fixed-size
 * batches. Each line of a file holds an event type, optionally followed by " @ " and a parameter.
 * All records of a file share one placeholder TraceKey and one new detector of the same class as
 * the inherited prototype. Each batch is preprocessed by Utils.phfTracePreProcess, numbered
 * through the shared fedCount map, and fed one record at a time to inputPHF; the records left over
 * after the last full batch go through the same steps.
 */
package NU.SolreTro.Input;

import NU.SolreTro.EventRecord_NormalTest;
import NU.SolreTro.Match.Detector;
import NU.SolreTro.Match.TraceKey;
import NU.SolreTro.Utils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class DumpFileConsumer extends Consumer{
    /**
     * These three static settings are passed unchanged as the block arguments of every
     * phfTracePreProcess call below.
     */
    public static int numberOfBlocksToKeep = 2;
    public static int minLengthOfConsecutiveBlock = 1;
    public static int maxLengthOfConsecutiveBlock = 500;
    protected List<String> files = null;
    protected int idCount = 0;
    protected int MaxCacheNumber = 10000;
    protected int currentCacheNumber = 0;
    protected int maxBlockSize = 500;

    /**
     * Stores the caller's list as given; start walks it in list order.
     */
    public DumpFileConsumer(List<String> files){
        this.files = files;
    }

    @Override
    public void start() {
        // An exception from one file is printed and the loop moves on to the next file.
        files.forEach(f -> {
            try {
                consumerFromFile(f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Parses one JSON text into a record with Gson.
     */
    static EventRecord_NormalTest convertETWJson2Object(String json) {
        return new Gson().fromJson(json, EventRecord_NormalTest.class);
    }

    private void consumerFromFile(String fileName) throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
        System.out.println("START CONSUMERING :" + fileName);
        String data;
        List<EventRecord_NormalTest> syscallrecords = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {
            while ((data = br.readLine()) != null) {
                // A line without the separator gives one piece, so its parameter is empty. An
                // empty line gives an empty event type. With extra separators only the second
                // piece is kept: "open @ a @ b" yields parameter "a".
                String[] splitResults = data.split(" @ ");

                String eventType = splitResults[0];
                String parameter;
                if (splitResults.length == 1) {
                    parameter = "";
                } else {
                    parameter = splitResults[1];
                }

                // Every identifying field is the placeholder "-1" or -1; only the event type and
                // the parameter come from the line.
                EventRecord_NormalTest record = new EventRecord_NormalTest(-1, "-1", eventType,
                        "-1", "-1", "-1",
                        "-1", parameter, -1, "-1");
                syscallrecords.add(record);
            }
        }
        // The timestamp is taken after the whole file is read, so the start and end times cover
        // preprocessing and detection only.
        System.out.println("Start Timestamp: " + System.currentTimeMillis());

        // The key's "-1" fields match the placeholder ids of the records. The prototype's class
        // must have a public constructor taking a TraceKey; if it doesn't, getConstructor throws
        // NoSuchMethodException and start prints it.
        TraceKey tk = new TraceKey("-1", "-1", "-1");
        // create new Detector for processing new key
        Detector newDetector = detector.getClass().getConstructor(TraceKey.class)
                .newInstance(tk);
        // The new detector sends its output through the same publisher as the prototype.
        newDetector.setPublisher(detector.getPublisher());

        int count = 0;
        List<EventRecord_NormalTest> preprocessed = new ArrayList<>();
        // fedCount gives each record a running order across all batches for this key.
        fedCount.put(tk, 0);

        // Registers the details and report paths for id "-1" in ActiveMQConsumer's shared static
        // maps.
        ActiveMQConsumer.detectionDetails.put("-1", "detectionDetails/details_pcid-1.txt");
        ActiveMQConsumer.detectionReport.put("-1", "detectionReport/report_pcid-1.txt");

        for (EventRecord_NormalTest inputRecord : syscallrecords) {
            preprocessed.add(inputRecord);
            // A zero-based index within the whole file, set before preprocessing runs.
            inputRecord.originalOrder = count;
            ++count;
            // The batch limit comes from ActiveMQConsumer.MaxCacheNumber, not from this class's
            // own fields. With a limit of 3, a batch is processed when count reaches 3, 6, and so
            // on.
            if (count % ActiveMQConsumer.MaxCacheNumber == 0) {
                // The preprocessed list replaces the batch, and only its records are written and
                // fed to the detector.
                preprocessed = Utils.phfTracePreProcess(preprocessed, minLengthOfConsecutiveBlock,
                        maxLengthOfConsecutiveBlock, numberOfBlocksToKeep, true);
                // Each batch reopens this fixed path with a FileWriter that truncates it, so the
                // file holds only the last full batch.
                try (BufferedWriter bw = new BufferedWriter(new FileWriter("testTraces/ZYTrace/tid6952_pid8132_pcid82.txt_preprocessed"))) {
                    for (EventRecord_NormalTest realInputRecord : preprocessed) {
                        bw.write(realInputRecord.eventType + " @ " + realInputRecord.parameter);
                        bw.newLine();
                        // The order continues across batches: if the first batch yields 5 records
                        // they get 0 to 4, and the next batch starts at 5.
                        realInputRecord.order = fedCount.get(tk);
                        fedCount.put(tk, fedCount.get(tk) + 1);
                        newDetector.inputPHF(realInputRecord);
                    }
                }
                preprocessed.clear();
            }
        }
        // This handles the tail that is smaller than one batch, and the list is empty when the
        // record count is an exact multiple of the limit. Tail records are fed to the detector but
        // not written to the file.
        preprocessed = Utils.phfTracePreProcess(preprocessed, minLengthOfConsecutiveBlock,
                maxLengthOfConsecutiveBlock, numberOfBlocksToKeep, true);
        for (EventRecord_NormalTest realInputRecord : preprocessed) {
            realInputRecord.order = fedCount.get(tk);
            fedCount.put(tk, fedCount.get(tk) + 1);
            newDetector.inputPHF(realInputRecord);
        }
        preprocessed.clear();
        System.out.println("End Timestamp: " + System.currentTimeMillis());
    }

}
