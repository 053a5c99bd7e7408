/*
 * Turns each line of standard input into an EventRecord_NormalTest and passes it to
 * Consumer.dispatch, which groups records by thread, process and pcid; pcid is always "-1" here. A
 * line that Gson cannot map, or one that makes dispatch throw, is printed and skipped.
 */
package NU.SolreTro.Input;

import NU.SolreTro.EventRecord;
import NU.SolreTro.EventRecord_NormalTest;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.stream.Collectors;

/**
 * Reads standard input, one JSON EventRecord per line, until it ends.
 */
public class ObjectConsumer extends Consumer {

    @Override
    public void start() {
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        String line;
        try {
            while ((line = br.readLine()) != null) {
                try {
                    EventRecord event = new Gson().fromJson(line, EventRecord.class);
                    // The arguments become "name:value", several joined by ";". Fields that an
                    // EventRecord lacks are set to -1, as DumpFileConsumer does.
                    String parameter = event.arguments == null ? "" : event.arguments.entrySet().stream()
                            .map(argument -> argument.getKey() + ":" + argument.getValue())
                            .collect(Collectors.joining(";"));
                    // The loop never flushes itself, so a key's records reach inputPHF only when
                    // dispatch reaches MaxCacheNumber or at the flush after input ends.
                    dispatch(new EventRecord_NormalTest(-1, "-1", event.eventName, "-1",
                            event.processID, event.threadID, "-1", parameter, -1, "-1"));
                } catch (RuntimeException | ReflectiveOperationException e) {
                    System.out.println("Skipped a line that is not an event: " + e);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This also runs after an IOException, so records read before the failure are still fed to
        // their detectors.
        flush();
    }
}
