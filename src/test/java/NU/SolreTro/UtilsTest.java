/*
 * Checks that phfTracePreProcess cuts repeated blocks, with traces written as space-separated
 * tokens. Also checks that SysConfig falls back to the default only for keys DebugConfig.xml
 * lacks.
 */
package NU.SolreTro;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

public class UtilsTest {
    /**
     * Each token is "type" or "type:parameter".
     */
    static String preprocess(String trace, boolean withParameter) {
        List<EventRecord_NormalTest> records = new ArrayList<>();
        for (String token : trace.split(" ")) {
            String[] parts = token.split(":");
            records.add(new EventRecord_NormalTest(-1, "-1", parts[0], "-1", "-1", "-1", "-1",
                    parts.length > 1 ? parts[1] : "", -1, "-1"));
        }
        // Blocks of 1 to 500 events are tried and 2 copies are kept.
        return Utils.phfTracePreProcess(records, 1, 500, 2, withParameter).stream()
                .map(record -> record.parameter.isEmpty() ? record.eventType : record.eventType + ":" + record.parameter)
                .collect(Collectors.joining(" "));
    }

    @Test
    public void preprocessCutsRepeatedBlocksToTheKeptCopies() {
        assertEquals("A A B", preprocess("A A A A B", true));
        assertEquals("A B A B C", preprocess("A B A B A B C", true));
        // No block repeats more than twice in a row from any position, so nothing is cut.
        assertEquals("A B A A B", preprocess("A B A A B", true));
        assertEquals("A:1 A:2 A:3", preprocess("A:1 A:2 A:3", true));
        // Without parameters the three A tokens form one block repeated three times, which is cut
        // to two; the kept copies still carry parameters 1 and 2.
        assertEquals("A:1 A:2", preprocess("A:1 A:2 A:3", false));
    }

    @Test
    public void missingSettingFallsBackToDefault() throws IOException {
        SysConfig.load("DebugConfig.xml");
        // The result is 5, not 99, so the value came from the file.
        assertEquals(5, SysConfig.getInt("RemoteDesktopMaxMatch", 99));
        assertEquals(99, SysConfig.getInt("NoSuchSetting", 99));
    }
}
