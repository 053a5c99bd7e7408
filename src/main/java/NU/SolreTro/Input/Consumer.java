package NU.SolreTro.Input;

import NU.SolreTro.EventRecord_NormalTest;
import NU.SolreTro.Match.Detector;
import NU.SolreTro.Match.TraceKey;
import NU.SolreTro.Output.Communication;
import NU.SolreTro.SysConfig;
import NU.SolreTro.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads events from a source and hands them, per trace key, to a fresh copy of the configured
 * detector.
 */
public abstract class Consumer {
    protected Detector detector;
    /**
     * Given to every detector made here; null where no scheduler is reached.
     */
    protected Communication communication = null;
    protected Map<TraceKey, Detector> detectors = new HashMap<>();
    protected Map<TraceKey, List<EventRecord_NormalTest>> batches = new HashMap<>();
    protected Map<TraceKey, Integer> recordCount = new HashMap<>();
    protected Map<TraceKey, Integer> fedCount = new HashMap<>();

    public void setDetector(Detector detector) {
        this.detector = detector;
    }

    public abstract void start();

    /**
     * Sends the record to its key's detector at once for the set signatures, and batches it for the
     * sequence signatures. A key's first record makes its detector, as DumpFileConsumer does for a
     * file.
     */
    protected void dispatch(EventRecord_NormalTest record) throws ReflectiveOperationException {
        TraceKey tk = new TraceKey(record.threadID, record.processID, record.pcid);
        if (!detectors.containsKey(tk)) {
            Detector newDetector = detector.getClass().getConstructor(TraceKey.class).newInstance(tk);
            newDetector.setPublisher(detector.getPublisher());
            newDetector.communication = communication;
            detectors.put(tk, newDetector);
            batches.put(tk, new ArrayList<>());
            recordCount.put(tk, 0);
            fedCount.put(tk, 0);
            ActiveMQConsumer.detectionDetails.put(tk.pcid, "detectionDetails/details_pcid" + tk.pcid + ".txt");
            ActiveMQConsumer.detectionReport.put(tk.pcid, "detectionReport/report_pcid" + tk.pcid + ".txt");
        }
        record.originalOrder = recordCount.get(tk);
        recordCount.put(tk, record.originalOrder + 1);
        detectors.get(tk).inputInit(record);
        batches.get(tk).add(record);
        if (recordCount.get(tk) % ActiveMQConsumer.MaxCacheNumber == 0) {
            flush(tk);
        }
    }

    /**
     * Feeds every key's pending records to its detector.
     */
    protected void flush() {
        detectors.keySet().forEach(this::flush);
    }

    private void flush(TraceKey tk) {
        List<EventRecord_NormalTest> preprocessed = Utils.phfTracePreProcess(batches.get(tk),
                DumpFileConsumer.minLengthOfConsecutiveBlock, DumpFileConsumer.maxLengthOfConsecutiveBlock,
                SysConfig.getInt("NumberOfBlockToKeep", 10), true);
        batches.get(tk).clear();
        for (EventRecord_NormalTest record : preprocessed) {
            record.order = fedCount.get(tk);
            fedCount.put(tk, record.order + 1);
            detectors.get(tk).inputPHF(record);
        }
    }
}
